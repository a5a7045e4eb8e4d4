/*
 * Builds the consolidated investments page as a column of cards, one per product balance read from
 * the app-wide LauncherApplicaction.data. A card appears only when its show flag is on and its
 * balance string is non-null. onAttach keeps the host as ActivityInversiones, and onCreateView
 * inflates the page and calls setViews. setViews formats each balance with the pattern "'$'
 * #,###,###" through GeneralUtils.stringFromStringNumber and passes it to addView. Cards given a
 * tag route clicks on their button to the host activity, which tells them apart by that tag, and
 * each balance is read in its own try block, so an exception there drops only that card.
 */
package cl.calmeno.launcher.b2cclients.fragments.inversiones;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.activities.ActivityInversiones;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

public class FragmentConsolidado extends Fragment {

    /**
     * Column that addView appends cards to; setViews assigns it before its first addView call, and
     * addView would fail on a null field if called earlier.
     */
    private LinearLayout mainLayout;

    private View rootView;
    /**
     * Static, so every instance shares it and it holds the value from the most recent newInstance
     * call, independent of the per-instance "PAGE" argument.
     */
    public static int posicion;

    /**
     * Host activity, kept from onAttach; addView registers it as the click listener of tagged card
     * buttons, which requires ActivityInversiones to be a View.OnClickListener.
     */
    private ActivityInversiones activity;

    /**
     * The page index goes into the arguments Bundle under "PAGE", which the framework keeps across
     * fragment recreation, and is also copied to the shared static field.
     */
    public static FragmentConsolidado newInstance(int posicion) {
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE", posicion);

        FragmentConsolidado fragment = new FragmentConsolidado();
        fragment.setArguments(bundle);
        FragmentConsolidado.posicion = posicion;

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host of any other type makes onAttach throw a ClassCastException whose message starts
        // with the host's toString.
        try {
            this.activity = (ActivityInversiones) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ListSelectionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If an earlier view still sits in a parent it is detached first, before rootView is
        // overwritten by the fresh inflation below.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_inversiones_consolidado, container, false);
        // Must follow the inflation, since setViews looks up mainLayout inside rootView.
        setViews();
        return rootView;
    }

    private void setViews() {
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainLayout);
        // For these five cards the flag is checked outside the try, while the product object is
        // read inside it. For example, with isMostrarRentaVariable true but rentaVariable null,
        // the NullPointerException is caught and printed, that card is skipped, and the remaining
        // cards are still built.
        if (LauncherApplicaction.data.isMostrarFondos()) {
            try {
                String monto = LauncherApplicaction.data.getFondos().saldoFondos;
                String title = getString(R.string.fondos).toUpperCase();
                if (monto != null) {
                    // The tag is what the activity's click handler receives to tell this card's
                    // button from the others.
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), "TAG_FONDO_MUTUO");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarRentaVariable()) {
            try {
                String monto = LauncherApplicaction.data.getProductosCorredora().rentaVariable.saldoRentaVariable;
                String title = getString(R.string.renta_variable).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), "TAG_RENTA_VARIABLE");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarRentaFija()) {
            try {
                String monto = LauncherApplicaction.data.getProductosCorredora().rentaFija.saldoRentaFija;
                String title = getString(R.string.renta_fija).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), "TAG_RENTA_FIJA");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarDerivados()) {
            try {
                String monto = LauncherApplicaction.data.getProductosCorredora().derivados.saldoDerivados;
                String title = getString(R.string.derivados).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), "TAG_DERIVADOS");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarSaldoCaja()) {
            try {
                String monto = LauncherApplicaction.data.getProductosCorredora().saldoCajaECB;
                String title = getString(R.string.saldo_caja_ecb).toUpperCase();
                if (monto != null) {
                    // A null tag makes addView hide the button, so this card offers no click
                    // action.
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // From here on the show flag is read from the product object itself, inside the try, so a
        // missing product object skips only that card.
        try {
            // A null getProductosCorredora() or cuotasCFI throws here and lands in the catch,
            // skipping only this card.
            if (LauncherApplicaction.data.getProductosCorredora().cuotasCFI.mostrar) {
                String monto = LauncherApplicaction.data.getProductosCorredora().cuotasCFI.saldo;
                String title = getString(R.string.cuotas_cfi).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (LauncherApplicaction.data.getProductosCorredora().forward.mostrar) {
                String monto = LauncherApplicaction.data.getProductosCorredora().forward.saldo;
                String title = getString(R.string.forward).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (LauncherApplicaction.data.getProductosCorredora().swap.mostrar) {
                String monto = LauncherApplicaction.data.getProductosCorredora().swap.saldo;
                String title = getString(R.string.swap).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (LauncherApplicaction.data.getProductosCorredora().admCartera.mostrar) {
                String monto = LauncherApplicaction.data.getProductosCorredora().admCartera.saldo;
                String title = getString(R.string.adm_cartera).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (LauncherApplicaction.data.getProductosCorredora().pershing.mostrar) {
                String monto = LauncherApplicaction.data.getProductosCorredora().pershing.saldo;
                String title = getString(R.string.pershing).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto), null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates one clickable card, fills its title and value, and appends it to mainLayout. Cards
     * therefore appear in the order setViews calls this method. It returns the card's inner
     * layout.
     */
    private LinearLayout addView(String title, String data, String onClickTag) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the card's root layout attributes are not applied and
        // mainLayout.addView gives it default layout params.
        CardView cardView = (CardView) inflater.inflate(R.layout.card_simple_clickeable, null);

        TextView textViewTitle = (TextView) cardView.findViewById(R.id.textViewTitle);
        TextView textViewData = (TextView) cardView.findViewById(R.id.textViewData);
        LinearLayout linearLayout = (LinearLayout) cardView.findViewById(R.id.mainLayout);
        ImageButton clickButton = (ImageButton) cardView.findViewById(R.id.button);
        // Tagged cards get their tag and the host as listener; untagged ones set the button to
        // GONE so it takes no space.
        if (onClickTag != null) {
            clickButton.setTag(onClickTag);
            clickButton.setOnClickListener(activity);
        } else {
            clickButton.setVisibility(View.GONE);
        }

        textViewTitle.setText(title);
        textViewData.setText(data);
        mainLayout.addView(cardView);
        return linearLayout;

    }
}
