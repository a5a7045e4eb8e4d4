/*
 * Shows the funds page with up to four cards: mutual funds, investment funds, contribution
 * requests and redemption requests. All four read their amounts from getFondos() on
 * LauncherApplicaction.data, and each appears when its flag is on and its amount is non-null.
 * onAttach requires the host to implement MainInvestmentFragmentListener, and onCreateView
 * inflates the page and builds the cards through setViews and addView. Only the mutual funds card
 * passes a tag, so only its button is shown. That button sends "tagConsolidateFFMM" to the
 * listener, the same string FragmentMainInvestments sends from its mutual fund detail row.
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

public class FragmentFondosMutuos extends Fragment {

    private LinearLayout mainLayout;

    private View rootView;
    /**
     * Set in onAttach and read only when a card button is clicked, so clicks reach the host only
     * after the fragment is attached.
     */
    private MainInvestmentFragmentListener mInvestmentFragmentListener;


    public static FragmentFondosMutuos newInstance(int posicion) {
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE", posicion);

        FragmentFondosMutuos fragment = new FragmentFondosMutuos();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement MainInvestmentFragmentListener makes attachment fail with
        // a ClassCastException naming the host.
        try {
            mInvestmentFragmentListener = (MainInvestmentFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ListSelectionListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches the old view from its parent before it is replaced by a fresh inflation.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // Inflated without attaching, because the fragment manager adds the returned view to
        // container.
        rootView = inflater.inflate(R.layout.fragment_inversiones_fondos_mutuos, container, false);
        setViews();
        return rootView;
    }

    private void setViews() {
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        // Flags are checked outside the try, while getFondos() is read inside it. A null funds
        // object therefore only skips the card, and each of the four blocks fails independently.
        if (LauncherApplicaction.data.isMostrarFFMM()) {
            try {
                String monto = LauncherApplicaction.data.getFondos().saldoFondosMutuos;
                String title = getString(R.string.fondos_mutuos).toUpperCase();
                if (monto != null) {
                    // This tag is what the listener receives when the card's button is clicked.
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), "tagConsolidateFFMM");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarFondosInversion()) {
            try {
                String monto = LauncherApplicaction.data.getFondos().saldoFondosdeInversion;
                String title = getString(R.string.fondos_de_inversion).toUpperCase();
                if (monto != null) {
                    // A null tag leaves this card's button as the layout declares it, with no
                    // listener attached.
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarSolicitudAportes()) {
            try {
                String monto = LauncherApplicaction.data.getFondos().saldoAportes;
                String title = getString(R.string.solicitud_de_aportes).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarSolicitudRescates()) {
            try {
                String monto = LauncherApplicaction.data.getFondos().saldoRescates;
                String title = getString(R.string.solicitud_de_rescates).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inflates card_simple_with_button without a parent, sets title and value, and appends it to
     * mainLayout. The button is only made visible and given a listener when a tag is passed.
     */
    private void addView(String title, String data, String onClickTag) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.card_simple_with_button, null);

        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        TextView textViewData = (TextView) view.findViewById(R.id.textViewData);

        textViewTitle.setText(title);
        textViewData.setText(data);
        if (onClickTag != null) {
            ImageButton button = (ImageButton) view.findViewById(R.id.button);
            button.setVisibility(View.VISIBLE);
            button.setTag(onClickTag);
            // The click handler reads the tag back from the clicked view rather than from
            // onClickTag; both hold the same string, since the tag is set just above.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mInvestmentFragmentListener.onClickListener((String)view.getTag());
                }
            });
        }
        mainLayout.addView(view);

    }
}
