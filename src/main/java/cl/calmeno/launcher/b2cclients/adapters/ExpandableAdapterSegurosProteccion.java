/*
 * Shows insurance groups as an expandable list, with each InsuranceGroup as a bold header row and
 * each of its insurances as a card row. Group and child lookups index straight into the
 * insuranceGroups list given to the constructor, so counts and rows follow that list as it stands
 * when the list view asks. Child rows are filled through the nested view holder. Its button hands
 * the bound Insurance to the MainInsuranceFragmentListener, which is passed from the adapter into
 * each holder.
 */
package cl.calmeno.launcher.b2cclients.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.interfaces.MainInsuranceFragmentListener;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.InsuranceGroup;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class ExpandableAdapterSegurosProteccion extends BaseExpandableListAdapter implements View.OnClickListener {

    /**
     * Passed into every child view holder, which calls it when a card's button is tapped.
     */
    MainInsuranceFragmentListener mainInsuranceFragmentListener;

    private Activity context;
    /**
     * Held by reference, as given, so the caller's later changes to the list change what the
     * adapter reports.
     */
    private ArrayList<InsuranceGroup> insuranceGroups;

    public ExpandableAdapterSegurosProteccion(Activity context, ArrayList<InsuranceGroup> insuranceGroups, MainInsuranceFragmentListener main){
        this.context = context;
        this.insuranceGroups = insuranceGroups;
        this.mainInsuranceFragmentListener = main;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-level lookup: the group by position, then the insurance within that group's
        // getSeguros list; positions out of range throw from the list.
        return insuranceGroups.get(groupPosition).getSeguros().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's index within its group, so the same index in two groups gives the same ID.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Insurance child = (Insurance) getChild(groupPosition, childPosition);
        LayoutInflater inflater = context.getLayoutInflater();

        if (convertView == null) {
            // Inflated with no parent, so the XML root's layout parameters are not applied.
            convertView = inflater.inflate(R.layout.card_seguro_individual_con_ahorro, null);
        }


        // A new holder, and so new findViewById lookups, is made on every call, even for a
        // recycled row, because nothing is stored on the view.
        InsuranceViewHolder viewHolder = new InsuranceViewHolder(convertView, mainInsuranceFragmentListener);
        convertView.setOnClickListener(this);

        // Writes the insurance into the card and re-points the card's button at it.
        viewHolder.bindData(child);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return insuranceGroups.get(groupPosition).getSeguros().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return insuranceGroups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return insuranceGroups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String group = ((InsuranceGroup) getGroup(groupPosition)).getTitleName();

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Reached only for a fresh row; a recycled header keeps its inflated layout and only
            // gets its text and typeface set again below.
            convertView = infalInflater.inflate(R.layout.group_item, null);
        }
        TextView textViewSeccionTitle = (TextView) convertView.findViewById(R.id.seccionName);
        textViewSeccionTitle.setTypeface(null, Typeface.BOLD);
        textViewSeccionTitle.setText(group);

        // Left non-clickable so touches on the header reach the list, which handles expanding and
        // collapsing the group.
        convertView.setClickable(false);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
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
            // The view is cast to ImageButton, so the layout's button must be an ImageButton or
            // the constructor throws ClassCastException.
            button = (ImageButton) view.findViewById(R.id.button);

            this.mainInsuranceFragmentListener = mainInsuranceFragmentListener;
        }

        public void bindData(Insurance insurance){

            // Plan and policy number are written on each bind, empty when absent, so a reused row
            // shows nothing of a previous child.
            textViewPlan.setText(insurance.getPlan());

            // The number is shown only when positive; for 12345 the text is the numero_poliza
            // string, a space, then 12345.
            if(insurance.getPolicyNumber() > 0){
                textViewPoliza.setText(itemView.getContext().getString(R.string.numero_poliza)+" "+insurance.getPolicyNumber());
            } else {
                textViewPoliza.setText("");
            }

            // The balance view is set to GONE on every bind, before any amount is considered.
            textViewSaldo.setVisibility(View.GONE);

            if(insurance.getBalanc() > 0){
                // The pattern and amount go to GeneralUtils.stringFromNumber, which builds the
                // displayed text.
                textViewSaldo.setText(GeneralUtils.stringFromNumber("'$' #,###,###", insurance.getBalanc()));
            }

            // The click handler reads the insurance back from this tag, so a tap reports whichever
            // insurance was last bound to this card.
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
