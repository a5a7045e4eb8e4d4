/*
 * Shows the derivatives page with up to two plain cards, forward and swap. Their balances come
 * from the derivados object of getProductosCorredora() on LauncherApplicaction.data, and each card
 * is gated by its own flag and a non-null amount. onCreateView inflates the same page layout as
 * the consolidated view and calls setViews. setViews formats each amount with "'$' #,###,###" and
 * appends a card without a button through addView. The host activity is not cast or used, so any
 * activity can hold this fragment.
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

public class FragmentDerivados extends Fragment {

    /**
     * Column in rootView that addView appends to; assigned at the start of setViews.
     */
    private LinearLayout mainLayout;

    private View rootView;

    public static FragmentDerivados newInstance(int posicion) {
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE", posicion);

        FragmentDerivados fragment = new FragmentDerivados();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Only calls super: no listener is taken from the host because these cards have no click
     * action.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Detaches a previous view from its parent before a new one replaces it.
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
        if (LauncherApplicaction.data.isMostrarForward()) {
            // A null products or derivados object throws inside the try, so only this card is
            // skipped and the swap card is still attempted.
            try {
                String monto = LauncherApplicaction.data.getProductosCorredora().derivados.forward;
                String title = getString(R.string.forward).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (LauncherApplicaction.data.isMostrarSwap()) {
            try {
                String monto = LauncherApplicaction.data.getProductosCorredora().derivados.swap;
                String title = getString(R.string.swap).toUpperCase();
                if (monto != null) {
                    addView(title, GeneralUtils.stringFromStringNumber("'$' #,###,###", monto));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates card_simple without a parent, so its root layout attributes are dropped and
     * mainLayout gives it default params. The card is appended after any earlier ones.
     */
    private void addView(String title, String data) {
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.card_simple, null);

        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        TextView textViewData = (TextView) view.findViewById(R.id.textViewData);

        textViewTitle.setText(title);
        textViewData.setText(data);
        mainLayout.addView(view);

    }
}
