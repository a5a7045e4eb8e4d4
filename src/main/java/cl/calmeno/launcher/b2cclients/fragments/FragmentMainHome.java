/*
 * Turns data handed to the constructor into a home summary screen: two lists of insurance
 * policies, mutual-fund rows, trader rows, a total and a cash balance. onCreate unpacks the stored
 * arguments into fields. onCreateView then runs setView, which binds views and hides sections per
 * the three show flags, then setData, which fills rows and amounts, then setOnListeners, which
 * retags the two detail click targets. Clicks on rows and detail areas are passed to the host
 * activity through two listener interfaces that onAttach requires it to implement.
 */
package cl.calmeno.launcher.b2cclients.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentMainInsurances;
import cl.calmeno.launcher.b2cclients.interfaces.MainInvestmentFragmentListener;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.MutualFund;
import cl.calmeno.launcher.b2cclients.model.Trader;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

/**
 * Home summary screen: insurance lists, a mutual-fund block, a trader block and a cash balance.
 * All data comes in through the constructor, which keeps it in the arguments; onCreate reads it
 * back into fields, also when the system re-creates the fragment.
 */
public class FragmentMainHome extends Fragment {

    private LinearLayout linearLayoutProtectAndSave;
    private LinearLayout linearLayoutProtectionAndSaveList;
    private LinearLayout linearLayoutInsurances;
    private LinearLayout linearLayoutProtectionList;
    private LinearLayout linearLayoutMutualFundsSummaries;
    private LinearLayout linearLayoutMutualSummariesDetail;
    private LinearLayout linearLayoutTraderSummaries;
    private LinearLayout linearLayoutProtectionTraderSummariesDetail;
    private LinearLayout linearLayoutMutualFundsMain;
    private LinearLayout linearLayoutTraderMain;
    private LinearLayout linearLayoutInsurancesMain;
    /**
     * Policies shown in two lists; only the first list shows a formatted balance per row.
     */
    private ArrayList<Insurance> saveInsurance, otherInsurances;
    private ArrayList<MutualFund> mutualFunds;
    private ArrayList<Trader> traders;
    /**
     * Total investment amount as a numeric string; setData parses it with Double.parseDouble.
     */
    private String totalInversion;
    private TextView textViewTotalInversiones, textViewFFMMSaldo, textViewInvestmentSaldo, textViewInvestmentCajaECB;
    /**
     * The three show flags only hide sections in setView; setData can also hide the fund and
     * trader sections when their list is null, but never shows a section again.
     */
    private boolean mostrarSeguros = false ;
    private boolean mostrarFFMM = false ;
    private boolean mostrarCorredora = false ;
    private String saldoCajaECB;
    /**
     * Kept as a field so a later onCreateView can detach a previous view before inflating again.
     */
    private View rootView;

    /**
     * Both listeners are the host activity itself, cast in onAttach, and they receive every click
     * this screen handles.
     */
    private MainInvestmentFragmentListener mMainInvestmentListener;
    private FragmentMainInsurances.MainInsuranceFragmentListener mMainInsurancesListener;

    /**
     * Everything goes into the arguments bundle rather than into fields, so the values come back
     * when the system re-creates the fragment through the no-argument constructor; the lists must
     * be serializable for putSerializable.
     */
    public FragmentMainHome(ArrayList<Insurance> saveInsurance, ArrayList<Insurance> otherInsurances,
                            ArrayList<MutualFund> mutualFunds, ArrayList<Trader> traders,
                            String totalInversion, boolean mostrarSeguros , boolean mostrarFFMM
                            , boolean mostrarCorredora, String saldoCajaECB) {
        // Keys here must match the keys read back in onCreate one for one.
        Bundle args = new Bundle();
        args.putSerializable("saveInsurance", saveInsurance);
        args.putSerializable("otherInsurances", otherInsurances);
        args.putSerializable("mutualFunds", mutualFunds);
        args.putSerializable("traders", traders);
        args.putString("totalInversion", totalInversion);
        args.putBoolean("mostrarSeguros", mostrarSeguros);
        args.putBoolean("mostrarFFMM", mostrarFFMM);
        args.putBoolean("mostrarCorredora", mostrarCorredora);
        args.putString("saldoCajaECB", saldoCajaECB);
        setArguments(args);
    }

    // The system re-creates the fragment (after a rotation or a restored process) through this one.
    public FragmentMainHome() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Requires an arguments bundle; with the no-argument constructor alone, getArguments()
        // returns null and this line throws. The casts are unchecked, so a wrong type under a key
        // fails only when an element is used.
        this.saveInsurance = (ArrayList<Insurance>) args.getSerializable("saveInsurance");
        this.otherInsurances = (ArrayList<Insurance>) args.getSerializable("otherInsurances");
        this.mutualFunds = (ArrayList<MutualFund>) args.getSerializable("mutualFunds");
        this.traders = (ArrayList<Trader>) args.getSerializable("traders");
        this.totalInversion = args.getString("totalInversion");
        this.mostrarSeguros = args.getBoolean("mostrarSeguros");
        this.mostrarFFMM = args.getBoolean("mostrarFFMM");
        this.mostrarCorredora = args.getBoolean("mostrarCorredora");
        this.saldoCajaECB = args.getString("saldoCajaECB");
    }

    /**
     * Runs before onCreateView, so both listeners are set before any click handler can fire.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The activity must implement both interfaces; if either cast fails, a new
        // ClassCastException with the activity's text replaces the original.
        try {
            mMainInsurancesListener = (FragmentMainInsurances.MainInsuranceFragmentListener) activity;
            mMainInvestmentListener = (MainInvestmentFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ListSelectionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches any earlier root view from its parent; the field is then replaced by a fresh
        // inflation below.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // Order matters: setData and setOnListeners use the view fields that setView binds, and
        // setOnListeners must run after setData so its tags win.
        setView();
        setData();
        setOnListeners();
        return rootView;
    }

    private void setView() {
        linearLayoutProtectAndSave = (LinearLayout) rootView.findViewById(R.id.linearLayoutProtectAndSave);
        linearLayoutProtectionAndSaveList = (LinearLayout) rootView.findViewById(R.id.linearLayoutProtectionAndSaveList);
        linearLayoutInsurances = (LinearLayout) rootView.findViewById(R.id.linearLayoutInsurances);
        linearLayoutProtectionList = (LinearLayout) rootView.findViewById(R.id.linearLayoutProtectionList);
        linearLayoutMutualFundsSummaries = (LinearLayout) rootView.findViewById(R.id.linearLayoutMutualFundsSummaries);
        linearLayoutMutualSummariesDetail = (LinearLayout) rootView.findViewById(R.id.linearLayoutMutualSummariesDetail);
        linearLayoutTraderSummaries = (LinearLayout) rootView.findViewById(R.id.linearLayoutTraderSummaries);
        linearLayoutProtectionTraderSummariesDetail = (LinearLayout) rootView.findViewById(R.id.linearLayoutProtectionTraderSummariesDetail);
        linearLayoutMutualFundsMain = (LinearLayout) rootView.findViewById(R.id.linearLayoutMutualFundsMain);
        linearLayoutTraderMain = (LinearLayout) rootView.findViewById(R.id.linearLayoutTraderMain);
        linearLayoutInsurancesMain = (LinearLayout) rootView.findViewById(R.id.linearLayoutInsurancesMain);
        textViewTotalInversiones = (TextView) rootView.findViewById(R.id.textViewTotalInversiones);
        textViewFFMMSaldo = (TextView) rootView.findViewById(R.id.textViewFFMMSaldo);
        textViewInvestmentSaldo = (TextView) rootView.findViewById(R.id.textViewInvestmentSaldo);
        textViewInvestmentCajaECB = (TextView) rootView.findViewById(R.id.textViewInvestmentCajaECB);


        // A false flag hides the whole section no matter what data arrived.
        if (!mostrarSeguros)
        {
            linearLayoutInsurancesMain.setVisibility(View.GONE);
        }

        if (!mostrarFFMM)
        {
            linearLayoutMutualFundsMain.setVisibility(View.GONE);
        }

        if (!mostrarCorredora)
        {
            linearLayoutTraderMain.setVisibility(View.GONE);
        }
    }

    private void setData() {
        // Both insurance sections start hidden and are shown only when their list has at least one
        // entry.
        linearLayoutProtectAndSave.setVisibility(View.GONE);
        linearLayoutInsurances.setVisibility(View.GONE);

        if (totalInversion != null) {

            // The total is parsed as-is, so a dot is read as a decimal point, unlike the fund and
            // trader balances below, which have their dots stripped first.
            String textoTotalInversiones = GeneralUtils.stringFromNumber("'$'#,###,###",
                    Double.parseDouble(totalInversion));

            textViewTotalInversiones.setText(" " + textoTotalInversiones);
        }

        // A null or empty list leaves the section hidden and adds no rows.
        if (saveInsurance != null && saveInsurance.size() > 0) {
            linearLayoutProtectAndSave.setVisibility(View.VISIBLE);

            LayoutInflater mInflater = (LayoutInflater) (getActivity().getSystemService(FragmentActivity.LAYOUT_INFLATER_SERVICE));

            for (int i = 0; i < saveInsurance.size(); i++) {

                Insurance currentInsurance = saveInsurance.get(i);

                // Inflated with no parent, so the layout attributes on the item's root are not
                // applied, and addView below gives default LinearLayout parameters.
                View view = mInflater.inflate(R.layout.item_home_insurance, null);

                TextView textViewPolicy = (TextView) view.findViewById(R.id.textViewPolicy);
                TextView textViewPlan = (TextView) view.findViewById(R.id.textViewPlan);
                TextView textViewSaldo = (TextView) view.findViewById(R.id.textViewSaldo);


                ImageView imageViewButton = (ImageView) view.findViewById(R.id.imageViewImageButton);
                // The tag carries this row's Insurance, so the click handler reads the policy back
                // from the clicked view.
                imageViewButton.setTag(saveInsurance.get(i));
                imageViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Insurance insurance =(Insurance) v.getTag();
                        mMainInsurancesListener.onClickInsuranceItem(insurance);
                    }
                });

                // The balance is formatted only when a plan is present; otherwise the saldo view
                // keeps its layout text.
                if (currentInsurance.getPlan() != null) {
                    // Keeps only the part before the first dot: a string "12345.67" becomes
                    // "12345" and parses to 12345.0; the replaceAll finds no dot left after the
                    // split.
                    String texto = ""+currentInsurance.getBalanc();

                    String textoSaldo = GeneralUtils.stringFromNumber("'$'#,###,###",
                            Double.parseDouble(texto.split("\\.")[0].replaceAll("\\.","")));

                    textViewSaldo.setText(textoSaldo);
                }

                textViewPolicy.setText(""+currentInsurance.getPolicyNumber());
                textViewPlan.setText(currentInsurance.getPlan());


                // Rows are appended in list order.
                linearLayoutProtectionAndSaveList.addView(view);
            }
        }

        if (otherInsurances != null && otherInsurances.size() > 0) {
            linearLayoutInsurances.setVisibility(View.VISIBLE);

            LayoutInflater mInflater = (LayoutInflater) (getActivity().getSystemService(FragmentActivity.LAYOUT_INFLATER_SERVICE));

            for (int i = 0; i < otherInsurances.size(); i++) {

                Insurance currentInsurance = otherInsurances.get(i);

                View view = mInflater.inflate(R.layout.item_home_insurance, null);

                TextView textViewPolicy = (TextView) view.findViewById(R.id.textViewPolicy);
                TextView textViewPlan = (TextView) view.findViewById(R.id.textViewPlan);
                TextView textViewSaldo = (TextView) view.findViewById(R.id.textViewSaldo);
                // The saldo view in this list stays hidden, so the balance text set further down
                // is not visible.
                textViewSaldo.setVisibility(View.GONE);

                ImageView imageViewButton = (ImageView) view.findViewById(R.id.imageViewImageButton);
                imageViewButton.setTag(otherInsurances.get(i));
                imageViewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Insurance insurance =(Insurance) v.getTag();
                        mMainInsurancesListener.onClickInsuranceItem(insurance);
                    }
                });

                textViewPolicy.setText(""+currentInsurance.getPolicyNumber());
                textViewPlan.setText(currentInsurance.getPlan());

                if (currentInsurance.getPlan() != null) {
                    String texto = ""+currentInsurance.getBalanc();
                    String textoSaldo = GeneralUtils.stringFromNumber("'$'#,###,###",
                            Double.parseDouble(texto.replaceAll("\\.","")));

                    textViewSaldo.setText(textoSaldo);
                }

                linearLayoutProtectionList.addView(view);
            }
        }

        //FONDOS
        if(mutualFunds == null){

            // A null list hides the fund section; an empty list leaves it shown with no rows and
            // no total.
            linearLayoutMutualFundsMain.setVisibility(View.GONE);

        }else {

            LayoutInflater mInflater = (LayoutInflater) (getActivity().getSystemService(FragmentActivity.LAYOUT_INFLATER_SERVICE));

            for(int i = 0; i < mutualFunds.size(); i ++){
                MutualFund currentFunds = mutualFunds.get(i);

                // Null entries are skipped but still count in i, so a null first entry leaves the
                // total unset and the next entry is listed as a row.
                if (currentFunds != null ) {

                    View view = mInflater.inflate(R.layout.item_insvestment, null);

                    TextView textViewParameter = (TextView) view.findViewById(R.id.textViewParameter);
                    TextView textViewValue = (TextView) view.findViewById(R.id.textViewValue);

                    // The first entry holds the total balance; the rest are listed individually
                    if(i != 0){

                        // A row is still added when name or balance is null; that text view keeps
                        // its layout text.
                        if(currentFunds.getName() != null )
                        {
                            // Three tabs indent the fund name under the section heading.
                            String textoParametro = "\t\t\t" + currentFunds.getName();
                            textViewParameter.setText(textoParametro);
                        }

                        if(currentFunds.getBalance() != null )
                        {
                            String textoValue = GeneralUtils.stringFromNumber("'$'#,###,###",
                                    Double.parseDouble(currentFunds.getBalance().replaceAll("\\.","")));

                            textViewValue.setText(textoValue);
                        }

                        linearLayoutMutualFundsSummaries.addView(view);

                    }else if(currentFunds.getBalance() != null) {
                        // The first entry fills the section total instead of adding a row.
                        String saldo = GeneralUtils.stringFromNumber("'$'#,###,###",
                                Double.parseDouble(currentFunds.getBalance().replaceAll("\\.","")));

                        textViewFFMMSaldo.setText(saldo);
                    }
                }
            }
        }

        if(traders == null){

            // Same rule as funds: null hides the trader section, empty shows it without rows.
            linearLayoutTraderMain.setVisibility(View.GONE);

        }else {

            LayoutInflater mInflater = (LayoutInflater) (getActivity().getSystemService(FragmentActivity.LAYOUT_INFLATER_SERVICE));

            for(int i = 0; i < traders.size(); i ++){
                Trader currentTrader = traders.get(i);

                if (currentTrader != null ) {

                    View view = mInflater.inflate(R.layout.item_insvestment, null);

                    TextView textViewParameter = (TextView) view.findViewById(R.id.textViewParameter);
                    TextView textViewValue = (TextView) view.findViewById(R.id.textViewValue);

                    // As with funds, entry 0 sets textViewInvestmentSaldo and later entries become
                    // rows.
                    if(i != 0){

                        if(currentTrader.getName() != null )
                        {
                            String textoParametro = "\t\t\t" + currentTrader.getName();
                            textViewParameter.setText(textoParametro);
                        }
                        
                        if(currentTrader.getBalance() != null )
                        {
                            // Same dot stripping as the fund balances, so "2.000" parses to
                            // 2000.0.
                            String textoValue = GeneralUtils.stringFromNumber("'$'#,###,###",
                                    Double.parseDouble(currentTrader.getBalance().replaceAll("\\.","")));

                            textViewValue.setText(textoValue);
                        }

                        linearLayoutTraderSummaries.addView(view);

                    }else if(currentTrader.getBalance() != null) {
                        String saldo = GeneralUtils.stringFromNumber("'$'#,###,###",
                                Double.parseDouble(currentTrader.getBalance().replaceAll("\\.","")));

                        textViewInvestmentSaldo.setText(saldo);
                    }


                }
            }
        }

        // The listener reads its label from the view's tag at click time, so a later setTag
        // changes what it reports.
        linearLayoutMutualSummariesDetail.setTag("tagMutualFund");
        linearLayoutMutualSummariesDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = (String) v.getTag();
                mMainInvestmentListener.onClickListener(label);
            }
        });

        // This listener and tag are set again, unchanged, in setOnListeners.
        linearLayoutProtectionTraderSummariesDetail.setTag("tagTrader");
        linearLayoutProtectionTraderSummariesDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = (String) v.getTag();
                mMainInvestmentListener.onClickListener(label);
            }
        });

        // Same parsing as the other balances: with dots removed, "750.000" parses to 750000.0.
        if (saldoCajaECB != null) {

            String textoSaldoCajaECB = GeneralUtils.stringFromNumber("'$'#,###,###",
                    Double.parseDouble(saldoCajaECB.replaceAll("\\.","")));

            textViewInvestmentCajaECB.setText(textoSaldoCajaECB);
        }

    }

    /**
     * Runs after setData, so the fund detail tag becomes "tagConsolidateFFMM" and clicks report
     * that label instead of "tagMutualFund".
     */
    private void setOnListeners() {

        // Replaces the tag set in setData; the replaced listener is dropped because a view holds
        // only one click listener.
        linearLayoutMutualSummariesDetail.setTag("tagConsolidateFFMM");
        linearLayoutMutualSummariesDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = (String) v.getTag();
                mMainInvestmentListener.onClickListener(label);
            }
        });
        linearLayoutProtectionTraderSummariesDetail.setTag("tagTrader");
        linearLayoutProtectionTraderSummariesDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = (String) v.getTag();
                mMainInvestmentListener.onClickListener(label);
            }
        });

    }
}
