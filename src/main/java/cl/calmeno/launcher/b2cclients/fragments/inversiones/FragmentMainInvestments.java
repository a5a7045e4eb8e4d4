/*
 * Builds the investment summary page with two sections, mutual funds and trader accounts. Each
 * section lists name and balance rows from lists on LauncherApplicaction.data and has a detail row
 * that reports a tag string to the host. onCreateView inflates the layout, then runs setViews,
 * setData and setOnListeners in that order, because the later two use the container fields
 * setViews assigns. The lists are captured by field initializers when the fragment object is
 * built, not re-read each time the view is created. A null list hides its whole section, and null
 * entries in a list are skipped.
 */
package cl.calmeno.launcher.b2cclients.fragments.inversiones;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.interfaces.MainInvestmentFragmentListener;
import cl.calmeno.launcher.b2cclients.model.MutualFund;
import cl.calmeno.launcher.b2cclients.model.Trader;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class FragmentMainInvestments extends Fragment {

    /**
     * Runs at construction, including inside newInstance, so LauncherApplicaction.data must be
     * non-null by then. A list that data replaces afterwards is not picked up by this instance.
     */
    private ArrayList<Trader> traders = LauncherApplicaction.data.getTrader();
    private ArrayList<MutualFund> mutualFunds = LauncherApplicaction.data.getMutualFunds();
    private LinearLayout linearLayoutMutualFundsSummaries;
    private LinearLayout linearLayoutTraderSummaries;

    private View rootView;
    private LinearLayout linearLayoutMutualSummariesDetail;
    private LinearLayout linearLayoutProtectionTraderSummariesDetail;
    /**
     * Host listener cast in onAttach; both detail-row click handlers forward their tag strings to
     * it.
     */
    private MainInvestmentFragmentListener mMainInvestmentListener;
    private LinearLayout linearLayoutMutualFundsMain;
    private LinearLayout linearLayoutTraderMain;

    public static FragmentMainInvestments newInstance(int posicion) {
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE", posicion);

        FragmentMainInvestments fragment = new FragmentMainInvestments();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mMainInvestmentListener = (MainInvestmentFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ListSelectionListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a previous view from its parent before rootView is replaced.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        rootView = inflater.inflate(R.layout.fragment_investments, container, false);
        setViews();
        // setData and setOnListeners must run after setViews; calling them earlier would
        // dereference null layout fields.
        setData();
        setOnListeners();
        return rootView;
    }

    private void setViews() {
        linearLayoutMutualFundsSummaries = (LinearLayout) rootView.findViewById(R.id.linearLayoutMutualFundsSummaries);
        linearLayoutMutualSummariesDetail = (LinearLayout) rootView.findViewById(R.id.linearLayoutMutualSummariesDetail);
        linearLayoutTraderSummaries = (LinearLayout) rootView.findViewById(R.id.linearLayoutTraderSummaries);
        linearLayoutProtectionTraderSummariesDetail = (LinearLayout) rootView.findViewById(R.id.linearLayoutProtectionTraderSummariesDetail);
        linearLayoutMutualFundsMain = (LinearLayout) rootView.findViewById(R.id.linearLayoutMutualFundsMain);
        linearLayoutTraderMain = (LinearLayout) rootView.findViewById(R.id.linearLayoutTraderMain);
    }

    private void setData() {
        // A null list hides the whole mutual funds section. An empty list keeps the section
        // visible with no rows.
        if (mutualFunds == null) {
            linearLayoutMutualFundsMain.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < mutualFunds.size(); i++) {
                MutualFund mutualFund = mutualFunds.get(i);
                if (mutualFund != null) {
                    // Each row is inflated without a parent and appended in list order.
                    View itemInsvestment = inflater.inflate(R.layout.item_insvestment, null);
                    TextView textViewParameter = (TextView) itemInsvestment.findViewById(R.id.textViewParameter);
                    TextView textViewValue = (TextView) itemInsvestment.findViewById(R.id.textViewValue);
                    // A null name or balance leaves that TextView with whatever text the item
                    // layout declares.
                    if (mutualFund.getName() != null) {
                        textViewParameter.setText(mutualFund.getName());
                    }
                    if (mutualFund.getBalance() != null) {
                        // Mutual fund balances are shown exactly as received, with no number
                        // formatting, unlike trader balances below.
                        textViewValue.setText(mutualFund.getBalance());
                    }
                    linearLayoutMutualFundsSummaries.addView(itemInsvestment);
                }
            }
        }

        // Same rule as the mutual funds section: a null list hides the trader section.
        if (traders == null) {
            linearLayoutTraderMain.setVisibility(View.GONE);
        } else {
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            for (int i = 0; i < traders.size(); i++) {
                Trader trader = traders.get(i);
                if (trader != null) {
                    View itemInsvestment = inflater.inflate(R.layout.item_insvestment, null);
                    TextView textViewParameter = (TextView) itemInsvestment.findViewById(R.id.textViewParameter);
                    TextView textViewValue = (TextView) itemInsvestment.findViewById(R.id.textViewValue);
                    if (trader.getName() != null) {
                        textViewParameter.setText(trader.getName());
                    }
                    if (trader.getBalance() != null) {
                        // Dots are removed as thousands separators before parsing: "1.234.567"
                        // becomes "1234567" and parses to 1234567.0. Any other non-numeric
                        // character makes Double.parseDouble throw NumberFormatException, and
                        // nothing in this method catches it.
                        double num = Double.parseDouble(trader.getBalance().replaceAll("\\.", ""));
                        String numberToShow = GeneralUtils.stringFromNumber("'$'#,###,###", num);
                        textViewValue.setText(numberToShow);
                    }
                    linearLayoutTraderSummaries.addView(itemInsvestment);
                }
            }
        }
    }

    private void setOnListeners() {
        // The tag is the string the listener receives for this row; it matches the tag
        // FragmentFondosMutuos gives its mutual funds card.
        linearLayoutMutualSummariesDetail.setTag("tagConsolidateFFMM");
        linearLayoutMutualSummariesDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainInvestmentListener.onClickListener((String) view.getTag());
            }
        });
        // "tagTrader" is the string the host receives when the trader detail row is clicked.
        linearLayoutProtectionTraderSummariesDetail.setTag("tagTrader");
        linearLayoutProtectionTraderSummariesDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMainInvestmentListener.onClickListener((String) view.getTag());
            }
        });
    }
}
