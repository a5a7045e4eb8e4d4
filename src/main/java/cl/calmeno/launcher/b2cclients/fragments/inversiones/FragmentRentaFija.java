/*
 * Builds the fixed-income summary screen. onCreateView inflates a layout holding a vertical
 * container. setViews then reads the broker product data kept statically in
 * LauncherApplicaction.data. For each of up to three amounts whose display flag is set and whose
 * value is non-null, it calls addView to append one title-and-amount card. Cards always appear in
 * this order: intermediacion, pactos, then saldoSimultaneasFinancista.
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
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

public class FragmentRentaFija extends Fragment {
    private View rootView;

    /*
   * Components
   * */
    private LinearLayout mainLayout;

    /**
     * Stores the page number in the arguments bundle under "PAGE", because arguments survive the
     * framework recreating the fragment and constructor parameters do not.
     */
    public static FragmentRentaFija newInstance(int page) {

        Bundle args = new Bundle();
        args.putInt("PAGE", page);
        FragmentRentaFija fragment = new FragmentRentaFija();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // If this instance already built a view, that old root is detached from any parent it
        // still has before a newly inflated one replaces it.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        // attachToRoot is false, so the container only supplies layout parameters and the
        // framework adds the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_inversiones_consolidado, container, false);
        setViews();

        return rootView;
    }

    private void setViews() {
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);

        // Any exception inside the try is only printed and that card is skipped while the others
        // still render. Examples are a null product object, or getString on a detached fragment.
        if (LauncherApplicaction.data.isMostrarIntermediacion()) {
            try {
                String intermediacion = LauncherApplicaction.data.getProductosCorredora().rentaFija.intermediacion;
                String Label = getString(R.string.intermediacion).toUpperCase();
                // A null amount produces no card. The pattern, in DecimalFormat syntax, puts a
                // quoted literal $ and a space before an integer grouped in thousands.
                if (intermediacion != null)

                    addView(Label, GeneralUtils.stringFromStringNumber("'$' #,###,###", intermediacion));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (LauncherApplicaction.data.isMostrarPactos()) {
            try {
                String pactos = LauncherApplicaction.data.getProductosCorredora().rentaFija.pactos;
                String Label = getString(R.string.pactos).toUpperCase();
                if (pactos != null)

                    addView(Label, GeneralUtils.stringFromStringNumber("'$' #,###,###", pactos));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // This flag is read outside the try, so an exception while reading it leaves setViews
        // instead of being caught like the two blocks above.
        if (LauncherApplicaction.data.getProductosCorredora().rentaFija.mostrarSimultaneasFinancista) {
            try {
                String saldoSimultaneasFinancista = LauncherApplicaction.data.getProductosCorredora().rentaFija.saldoSimultaneasFinancista;
                // The title is a literal string rather than a string resource, upper-cased like
                // the other labels.
                String Label = "Simultáneas Financista".toUpperCase();
                if (saldoSimultaneasFinancista != null)
                    addView(Label, GeneralUtils.stringFromStringNumber("'$' #,###,###", saldoSimultaneasFinancista));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflating with a null parent drops the layout_ attributes on the card's root, so the card
     * gets mainLayout's default LinearLayout parameters. getActivity() must be non-null, which
     * holds because this runs only from onCreateView.
     */
    private void addView(String title, String data) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View resultView = inflater.inflate(R.layout.card_simple, null);

        TextView tvTitle = (TextView) resultView.findViewById(R.id.textViewTitle);
        TextView tvData = (TextView) resultView.findViewById(R.id.textViewData);

        tvTitle.setText(title);
        tvData.setText(data);

        // Cards are appended, so their order on screen is the order of the addView calls in
        // setViews.
        mainLayout.addView(resultView);
    }
}
