/*
 * RecyclerView adapter that shows a flat list of Insurance items as cards. Each card shows the
 * plan, the policy number and the balance. Its button passes the bound Insurance to the
 * MainInsuranceFragmentListener given to the constructor. Holders are created once per card view
 * and rebound through onBindViewHolder as cards scroll back into use.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.interfaces.MainInsuranceFragmentListener;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class RecicleViewAdapterSegurosIndividualesConAhorro extends RecyclerView.Adapter<RecicleViewAdapterSegurosIndividualesConAhorro.InsuranceViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, as given; its size is the item count and its order is the display order.
     */
    ArrayList<Insurance> datos;

    MainInsuranceFragmentListener mainInsuranceFragmentListener;

    public RecicleViewAdapterSegurosIndividualesConAhorro(Context context, ArrayList<Insurance> datos, MainInsuranceFragmentListener main) {
        this.datos = datos;

        this.mainInsuranceFragmentListener = main;
    }


    @Override
    public InsuranceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the parent's layout parameters apply and
        // RecyclerView adds the view itself.
        View vista = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_seguro_individual_con_ahorro, parent, false);

        // The findViewById lookups happen once here and are reused on every later bind of this
        // card.
        InsuranceViewHolder viewHolder = new InsuranceViewHolder(vista, mainInsuranceFragmentListener);
        vista.setOnClickListener(this);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecicleViewAdapterSegurosIndividualesConAhorro.InsuranceViewHolder viewHolder, int position) {

        // Looks up the item by adapter position; every field is rewritten by bindData.
        viewHolder.bindData(datos.get(position));

    }

    @Override
    public int getItemCount() {
        return datos.size();
    }

    @Override
    public void onClick(View v) {
    }

    public static class InsuranceViewHolder extends RecyclerView.ViewHolder {

        private View view;

        private TextView textViewPlan;
        private TextView textViewPoliza;
        private TextView textViewSaldo;
        private ImageView button;

        private MainInsuranceFragmentListener mainInsuranceFragmentListener;

        public InsuranceViewHolder(View view, MainInsuranceFragmentListener mainInsuranceFragmentListener){
            super(view);
            textViewPlan = (TextView) view.findViewById(R.id.textViewPlan);
            textViewPoliza = (TextView) view.findViewById(R.id.textViewPoliza);
            textViewSaldo = (TextView) view.findViewById(R.id.textViewSaldo);
            // The cast requires the layout's button to be an ImageButton, or the constructor
            // throws ClassCastException.
            button = (ImageButton) view.findViewById(R.id.button);

            this.mainInsuranceFragmentListener = mainInsuranceFragmentListener;
        }

        public void bindData(Insurance insurance){

            // Every field is written on each bind, empty when its value is absent, so a recycled
            // card shows nothing of the previous item.
            textViewPlan.setText(insurance.getPlan());

            // The number is shown only when positive; for 12345 the text is the numero_poliza
            // string, a space, then 12345.
            if(insurance.getPolicyNumber() > 0){
                textViewPoliza.setText(itemView.getContext().getString(R.string.numero_poliza)+" "+insurance.getPolicyNumber());
            } else {
                textViewPoliza.setText("");
            }

            if(insurance.getBalanc() > 0){
                // The pattern and amount go to GeneralUtils.stringFromNumber, which builds the
                // displayed balance.
                textViewSaldo.setText(GeneralUtils.stringFromNumber("'$' #,###,###", insurance.getBalanc()));
            } else {
                textViewSaldo.setText("");
            }

            // The handler reads the insurance from this tag, so a tap reports whichever item was
            // last bound to this card.
            button.setTag(insurance);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mainInsuranceFragmentListener.onClickInsuranceItem((Insurance) v.getTag());
                }
            });
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

    }

}
