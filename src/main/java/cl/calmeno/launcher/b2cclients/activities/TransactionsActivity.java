/*
 * Shows an insurance's transactions as a list of rows built by hand inside one layout. onCreate
 * must run its steps in order: initDataSources reads the four lists and the row titles from the
 * InsuranceDetailResponse sent with the intent, initViews finds the container, and setData appends
 * the rows. setData adds rows in a fixed order: bonuses, then loans, then rescues, then revenues.
 * Bonus and loan rows are built by getItemView from item_transaction. Rescue and revenue rows are
 * inflated from their own layouts and filled in place.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Bonus;
import cl.calmeno.launcher.b2cclients.model.Loan;
import cl.calmeno.launcher.b2cclients.model.Rescue;
import cl.calmeno.launcher.b2cclients.model.Revenue;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class TransactionsActivity extends BaseActivity {

    /**
     * Every row is appended here in the order setData adds it; initViews sets it, and setData
     * needs it set first.
     */
    private LinearLayout contentLayout;
    /**
     * The four lists are taken from the response by initDataSources; any of them may be null, and
     * setData then adds nothing for that group.
     */
    private ArrayList<Bonus> insuBonuses;
    private ArrayList<Loan> insuLoans;
    private ArrayList<Rescue> insuRescues;
    private ArrayList<Revenue> insuRevenues;
    private Toolbar toolbar;
    /**
     * Row titles in the same order as the lists: bonus, loans, rescue, revenue. setData reads only
     * indexes 0 and 1, because rescue and revenue rows take their titles from other strings.
     */
    private String[] titles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tapping the toolbar's navigation icon runs the normal back handling and then finishes
        // the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });
        // Order matters: setData reads the lists and titles set by initDataSources and appends to
        // the layout found by initViews, so calling it earlier would hit null fields.
        initDataSources();
        initViews();
        setData();
    }

    private void initViews() {
        contentLayout = (LinearLayout) findViewById(R.id.savings_insurance_transactions);
    }
    private void initDataSources() {
        // The response must be in the extras under this key; if it is missing, response is null
        // and the getter calls below throw.
        InsuranceDetailResponse response = (InsuranceDetailResponse) getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA");
        insuBonuses = response.getInsuBonuses();
        insuLoans = response.getInsuLoans();
        insuRescues = response.getInsuRescues();
        insuRevenues = response.getInsuRevenues();
        titles = new String[]{getString(R.string.transactions_bonus),getString(R.string.transactions_loans),getString(R.string.transactions_rescue),getString(R.string.transactions_revenue)};
    }

    /**
     * Runs four loops that share one inflater and one index, which is reset to 0 before each loop.
     * Each loop checks its list for null on every pass, so a null or empty list adds no rows.
     */
    private void setData() {
        int i = 0;
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        while (insuBonuses != null && i < insuBonuses.size()) {
            Bonus bonus = insuBonuses.get(i);
            // Bonus rows pass null as info, so getItemView fills the name, date, UF and peso
            // fields of item_transaction; titles[0] is the bonus label.
            View v =  getItemView(titles[0], GeneralUtils.stringFromDate("dd/MM/yy", bonus.getBonusDate()),
                    GeneralUtils.stringFromNumber("'UF' #.####", bonus.getPaidAmountUf()),
                    GeneralUtils.stringFromNumber("'$' #,###,###", bonus.getPaidAmountCLP()), null, R.layout.item_transaction, inflater);
            contentLayout.addView(v);
            i++;
        }
        i = 0;
        while (insuLoans !=null && i < insuLoans.size()) {
            Loan loan = insuLoans.get(i);
            View v =  getItemView(titles[1], GeneralUtils.stringFromDate("dd/MM/yy", loan.getRaiseDate()),
                    GeneralUtils.stringFromNumber("'UF' #.####", loan.getPaidAmountUf()),
                    GeneralUtils.stringFromNumber("'$' #,###,###", loan.getPaidAmountClp()), null, R.layout.item_transaction, inflater);
            contentLayout.addView(v);
            i++;
        }
        i = 0;
        while (insuRescues !=null && i < insuRescues.size()) {
            Rescue rescue = insuRescues.get(i);
            // Rescue rows use item_transaction_rescue and take their title from rescue_title. The
            // UF text is the raw value after a "UF " prefix, with no number pattern applied.
            View v = inflater.inflate(R.layout.item_transaction_rescue, null);
            TextView textViewTitle = (TextView)  v.findViewById(R.id.textViewTitle);
            TextView textViewDate = (TextView)  v.findViewById(R.id.textViewDate);
            TextView textViewPesos = (TextView)  v.findViewById(R.id.textViewPesos);
            TextView textViewUF = (TextView)  v.findViewById(R.id.textViewUF);
            textViewDate.setText(GeneralUtils.stringFromDate("dd/MM/yy", rescue.getPayDate()));
            textViewPesos.setText(GeneralUtils.stringFromNumber("'$' #,###,###", rescue.getRecuedAmountCLP()));
            textViewUF.setText("UF " + rescue.getRescuedAmountUf());
            textViewTitle.setText(getString(R.string.rescue_title));
            contentLayout.addView(v);
            i++;
        }
        i = 0;
        while (insuRevenues !=null && i < insuRevenues.size()) {
            // The section header is added inside the loop, so one goes before every revenue row; a
            // null or empty revenue list adds no header.
            addtittleSeccion(contentLayout, getString(R.string.colect_payment_title));
            Revenue revenue = insuRevenues.get(i);
            View v = inflater.inflate(R.layout.item_transaction_collect_payment, null);
            TextView textViewTitle = (TextView)  v.findViewById(R.id.textViewTitle);
            TextView textViewDate = (TextView)  v.findViewById(R.id.textViewDate);
            TextView textViewPesos = (TextView)  v.findViewById(R.id.textViewPesos);
            TextView textViewInfo = (TextView)  v.findViewById(R.id.textViewInfo);
            textViewTitle.setVisibility(View.GONE);
            textViewDate.setText(GeneralUtils.stringFromDate("dd/MM/yy", revenue.getRevenueDate()));
            textViewPesos.setText(GeneralUtils.stringFromNumber("'$' #,###,###", revenue.getRevenueAmount()));
            // The info view shows how the revenue was paid, as returned by getPayWay.
            textViewInfo.setText(revenue.getPayWay());
            textViewTitle.setText(getString(R.string.colect_payment_title));
            contentLayout.addView(v);
            i++;
        }
    }

    /**
     * Inflates resourceId with no parent and fills its text views; the caller adds the returned
     * view to contentLayout.
     */
    private View getItemView(String name, String desde, String montoUF, String montoCLP, String info, int resourceId, LayoutInflater inflater) {
        View view = inflater.inflate(resourceId, null);
        if (info != null) {
            LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.linearLayout_savings_insurances_title);
            TextView textViewName = (TextView)view.findViewById(R.id.property_name);
            textViewName.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            TextView textViewNameT = (TextView)view.findViewById(R.id.property_name);
            TextView textViewDesde = (TextView)view.findViewById(R.id.property_value_1);
            TextView textViewMontoUF = (TextView)view.findViewById(R.id.property_value_2);
            textViewMontoUF.setVisibility(View.GONE);
            TextView textViewMontoCLP= (TextView)view.findViewById(R.id.property_value_3);
            TextView textViewInfo= (TextView)view.findViewById(R.id.property_value_4);
            textViewNameT.setText(name);
            textViewNameT.setVisibility(View.GONE);
            textViewDesde.setText(desde);
            textViewMontoCLP.setText(montoCLP);
            textViewInfo.setText(info);
        } else {
            // Every caller in setData passes null as info, so this branch runs: name and date go
            // to property_name and property_value_1, and the UF and peso amounts go to
            // property_value_2 and property_value_3.
            TextView textViewName = (TextView)view.findViewById(R.id.property_name);
            TextView textViewDesde = (TextView)view.findViewById(R.id.property_value_1);
            TextView textViewMontoUF = (TextView)view.findViewById(R.id.property_value_2);
            TextView textViewMontoCLP= (TextView)view.findViewById(R.id.property_value_3);
            textViewName.setText(name);
            textViewDesde.setText(desde);
            textViewMontoUF.setText(montoUF);
            textViewMontoCLP.setText(montoCLP);
        }
        return view;
    }


    /**
     * Inflates group_item_b, puts text in its seccionName view and appends it to the given layout.
     * It gets its own inflater instead of reusing the one from setData.
     */
    private void addtittleSeccion(LinearLayout contentLayout, String text) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.group_item_b,null);
        TextView title = (TextView)view.findViewById(R.id.seccionName);
        title.setText(text);
        contentLayout.addView(view);
    }

    private void setActionBar(){
    }
}
