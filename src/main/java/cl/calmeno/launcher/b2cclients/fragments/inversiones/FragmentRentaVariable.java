/*
 * Builds the variable-income summary screen the same way as the fixed-income one, but each card
 * comes from a layout with a button. onAttach stores the host activity as a
 * MainInvestmentFragmentListener, and the button handlers read that field when clicked. setViews
 * adds cards for acciones, simultaneas and saldoSimultaneasFinanciado when their flags are set and
 * their values are non-null. Only the acciones card is given the tag "tagTrader", so it is the
 * only card whose button is made visible and wired to forward that tag to the listener.
 */
package cl.calmeno.launcher.b2cclients.fragments.inversiones;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.interfaces.MainInvestmentFragmentListener;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

public class FragmentRentaVariable extends Fragment {
    private View rootView;

    /*
    * Components
    * */
    private LinearLayout mainLayout;

    /*
    * Global Objects
    * */
    private MainInvestmentFragmentListener mInvestmentFragmentListener;

    /**
     * Stores the page number in the arguments bundle under "PAGE" so it survives the framework
     * recreating the fragment.
     */
    public static FragmentRentaVariable newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt("PAGE", page);
        FragmentRentaVariable fragment = new FragmentRentaVariable();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast fails fast with a ClassCastException when the host activity does not implement
        // the listener, rather than failing later on the first button click.
        try {
            mInvestmentFragmentListener = (MainInvestmentFragmentListener) activity;

        } catch (ClassCastException e) {

            throw new ClassCastException(activity.toString()
                    + " must implement ListSelectionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A root left over from an earlier onCreateView on this instance is detached from its
        // parent before a fresh one is inflated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        rootView = inflater.inflate(R.layout.fragment_inversiones_consolidado, container, false);
        setViews();
        return rootView;
    }

    private void setViews() {
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);

        // Exceptions inside each try, such as a null product object, are printed and only that
        // card is skipped.
        if (LauncherApplicaction.data.isMostrarAcciones()) {
            try {
                String acciones = LauncherApplicaction.data.getProductosCorredora().rentaVariable.acciones;
                String Label = getString(R.string.acciones).toUpperCase();
                // Passing "tagTrader" makes addView reveal and wire the card's button. The two
                // cards below pass null and keep whatever button state the layout defines.
                if (acciones != null)
                    addView(Label, GeneralUtils.stringFromStringNumber("'$' #,###,###", acciones), "tagTrader");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (LauncherApplicaction.data.isMostrarSimultaneas()) {
            try {
                String simultaneas = LauncherApplicaction.data.getProductosCorredora().rentaVariable.simultaneas;
                String Label = getString(R.string.simultaneas).toUpperCase();
                if (simultaneas != null)
                    addView(Label, GeneralUtils.stringFromStringNumber("'$' #,###,###", simultaneas), null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This flag is read outside the try, so an exception while reading it propagates out of
        // setViews.
        if (LauncherApplicaction.data.getProductosCorredora().rentaVariable.mostrarSimultaneasFinanciado) {
            try {
                String saldoSimultaneasFinanciado = LauncherApplicaction.data.getProductosCorredora().rentaVariable.saldoSimultaneasFinanciado;
                String Label = "Simultáneas Financiado".toUpperCase();
                if (saldoSimultaneasFinanciado != null)
                    addView(Label, GeneralUtils.stringFromStringNumber("'$' #,###,###", saldoSimultaneasFinanciado), null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The tag also works as a switch: null leaves the button untouched, and any other value makes
     * it visible and becomes the string reported on click.
     */
    private void addView(String title, String data, String tag) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View resultView = inflater.inflate(R.layout.card_simple_with_button, null);

        TextView tvTitle = (TextView) resultView.findViewById(R.id.textViewTitle);
        TextView tvData = (TextView) resultView.findViewById(R.id.textViewData);

        tvTitle.setText(title);
        tvData.setText(data);

        /*
        * Check for view and set tags
        * */
        if (tag != null) {
            ImageButton button = (ImageButton) resultView.findViewById(R.id.button);
            button.setVisibility(View.VISIBLE);
            button.setTag(tag);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tag is read back from the clicked view at click time, so the listener
                    // receives whatever tag the button holds then.
                    mInvestmentFragmentListener.onClickListener((String) view.getTag());
                }
            });
        }

        // Cards are appended, so screen order follows the order of the addView calls in setViews.
        mainLayout.addView(resultView);
    }
}
