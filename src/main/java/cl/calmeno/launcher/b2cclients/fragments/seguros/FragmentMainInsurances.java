/*
 * Shows the customer's insurance policies in two blocks, savings-linked policies and other
 * policies, inflating one row per Insurance. The constructor reads both lists from
 * LauncherApplicaction.data, and onAttach stores the host activity as this class's own
 * MainInsuranceFragmentListener. onCreateView runs setViews to look up the containers, then
 * setData to hide both blocks and fill and reveal those whose lists have items. Tapping a savings
 * row's more-information area, or another row's image button, hands that Insurance to the
 * listener's onClickInsuranceItem.
 */
package cl.calmeno.launcher.b2cclients.fragments.seguros;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class FragmentMainInsurances extends Fragment {
    private View rootView;

    /*
	 * Objects
	 * */
    private MainInsuranceFragmentListener mMainInsurancesListener;

    private ArrayList<Insurance> saveInsurance;
    private ArrayList<Insurance> otherInsurances;

    /*
	 * Layouts
	 * */
    private LinearLayout linearLayoutProtectAndSave;
    private LinearLayout linearLayoutInsurances;
    private LinearLayout linearLayoutList;
    private LinearLayout linearLayoutSaveInsurances;

    /**
     * Stores the page number in the arguments bundle under "PAGE" so it survives recreation.
     */
    public static FragmentMainInsurances newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt("PAGE", page);
        FragmentMainInsurances fragment = new FragmentMainInsurances();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The lists are fetched here once per instance, not in onCreateView. The framework also calls
     * this no-argument constructor when it recreates the fragment, which reads them again.
     */
    public FragmentMainInsurances() {
        saveInsurance = LauncherApplicaction.data.getSaveInsurances();
        otherInsurances = LauncherApplicaction.data.getOtherInsurances();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails fast with a ClassCastException when the host activity does not implement the
        // nested listener interface.
        try {
            mMainInsurancesListener = (MainInsuranceFragmentListener) activity;

        } catch (ClassCastException e) {

            throw new ClassCastException(activity.toString()
                    + " must implement ListSelectionListener");
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Detaches a root left from an earlier onCreateView on this instance before inflating a
        // new one.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        rootView = inflater.inflate(R.layout.fragment_insurances, container, false);

        // setViews must run before setData, because setData dereferences the layout fields that
        // setViews assigns.
        setViews();
        setData();
        return rootView;
    }

    private void setViews() {
        linearLayoutProtectAndSave = (LinearLayout) rootView.findViewById(R.id.linearLayoutProtectAndSave);
        linearLayoutInsurances = (LinearLayout) rootView.findViewById(R.id.linearLayoutInsurances);
        linearLayoutList = (LinearLayout) rootView.findViewById(R.id.linearLayoutList);
        // This lookup uses the same id as linearLayoutProtectAndSave, so both fields refer to one
        // view and savings rows are added straight into the protect-and-save block.
        linearLayoutSaveInsurances = (LinearLayout) rootView.findViewById(R.id.linearLayoutProtectAndSave);
    }

    private void setData() {
        // Each block is shown only when its list has items: the protect-and-save block when
        // saveInsurance does, the insurances block when otherInsurances does.
        linearLayoutProtectAndSave.setVisibility(View.GONE);
        linearLayoutInsurances.setVisibility(View.GONE);

        // A null list is treated like an empty one, and its block stays GONE.
        if (saveInsurance != null && saveInsurance.size() > 0) {
            linearLayoutProtectAndSave.setVisibility(View.VISIBLE);

            for (int i = 0; i < saveInsurance.size(); i++) {
                final Insurance insurance = saveInsurance.get(i);
                // Rows are inflated with no parent, so their root layout_ attributes are ignored
                // and the container's defaults apply.
                View vi = getActivity().getLayoutInflater().inflate(R.layout.item_save_insurance, null);

                TextView tvPolicy = (TextView) vi.findViewById(R.id.textViewPolicy);
                TextView tvPlan = (TextView) vi.findViewById(R.id.textViewPlan);
                TextView tvBalanceDate = (TextView) vi.findViewById(R.id.textViewBabalanceDate);
                TextView tvBalanceAmount = (TextView) vi.findViewById(R.id.textViewBalanceAmount);

                final LinearLayout linearLayoutProtectionAndSaveMoreInformation = (LinearLayout) vi.findViewById(R.id.linearLayoutProtectionAndSaveMoreInformation);
                // The view id holds the index into saveInsurance for the click handler
                linearLayoutProtectionAndSaveMoreInformation.setId(i);
                // Concatenating with an empty string makes the CharSequence overload of setText
                // take the number, rather than an overload that treats an int as a resource id.
                tvPolicy.setText("" + insurance.getPolicyNumber());
                tvPlan.setText(insurance.getPlan());

                // The balance date is formatted as two-digit day, two-digit month and four-digit
                // year separated by slashes, then prefixed with the saldo_al string and a space.
                String fecha = GeneralUtils.stringFromDate("dd/MM/yyyy", insurance.getBalanDate());

                tvBalanceDate.setText(getActivity().getString(R.string.saldo_al) + " " + fecha);

                // Unlike the investment cards, this pattern puts no space between the literal $
                // and the grouped amount.
                tvBalanceAmount.setText(GeneralUtils.stringFromNumber("'$'#,###,###", insurance.getBalanc()));

                linearLayoutProtectionAndSaveMoreInformation.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The id is read at click time to index saveInsurance, so the list must
                        // keep the same order and length it had when the rows were built.
                        mMainInsurancesListener.onClickInsuranceItem(saveInsurance.get(v.getId()));
                    }
                });

                linearLayoutSaveInsurances.addView(vi);
            }
        }

        if (otherInsurances != null && otherInsurances.size() > 0) {
            linearLayoutInsurances.setVisibility(View.VISIBLE);

            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Here the Insurance object itself is stored as the image button's tag, so the click
            // handler needs no index lookup.
            for (int i = 0; i < otherInsurances.size(); i++) {
                final Insurance insurance = otherInsurances.get(i);
                View vi = inflater.inflate(R.layout.item_insurance, null);

                TextView tvPolicy = (TextView) vi.findViewById(R.id.textViewPolicy);
                TextView tvPlan = (TextView) vi.findViewById(R.id.textViewPlan);

                LinearLayout linearLayoutButton = (LinearLayout) vi.findViewById(R.id.linearLayoutButton);
                // The button container is tagged with the row index as a string.
                linearLayoutButton.setTag("" + i);

                ImageView imageViewImageButton = (ImageView) vi.findViewById(R.id.imageViewImageButton);
                imageViewImageButton.setTag(insurance);
                imageViewImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Insurance tag = (Insurance) view.getTag();
                        mMainInsurancesListener.onClickInsuranceItem(tag);
                    }
                });

                tvPolicy.setText("" + insurance.getPolicyNumber());
                tvPlan.setText(insurance.getPlan());

                // Rows are appended in list order into the inner list container, not into
                // linearLayoutInsurances itself.
                linearLayoutList.addView(vi);
            }
        }
    }

    /*
	 * Listeners
	 * */
    public interface MainInsuranceFragmentListener {
        /**
         * Implemented by the host activity, which receives the Insurance of the tapped row from
         * either block.
         */
        public void onClickInsuranceItem(Insurance mInsurance);
    }
}
