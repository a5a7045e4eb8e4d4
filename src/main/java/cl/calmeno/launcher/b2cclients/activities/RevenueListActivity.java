/*
 * Lists the revenue entries of one insurance policy. initDataSource reads an
 * InsuranceDetailResponse and an Insurance from the intent extras, and initViews puts the plan and
 * policy number in the header. setData then inflates one item per Revenue into a vertical
 * container, each item made of five label/value rows. onCreate must call initDataSource first,
 * because the other two steps read the fields it sets.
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
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.Revenue;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class RevenueListActivity extends BaseActivity {

    private Toolbar toolbar;

    private ArrayList<Revenue> revenues;

    private Insurance insurance;

    /**
     * Five row labels, index-aligned with mData and rows in getItemView.
     */
    private String[] mNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revenue_list);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        initDataSource();
        initViews();
        setData();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        TextView textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        TextView textViewData = (TextView) findViewById(R.id.textViewData);

        textViewTitle.setText(insurance.getPlan());
        textViewData.setText(getString(R.string.numero_poliza) + " " + insurance.getPolicyNumber());
    }

    private void initDataSource() {

        // Both objects are read as Serializable extras under "INSURANCE_DETAIL_DATA" and
        // "INSURANCE_DATA".
        InsuranceDetailResponse response = (InsuranceDetailResponse) getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA");
        revenues = response.getInsuRevenues();

        insurance = (Insurance) getIntent().getExtras().getSerializable("INSURANCE_DATA");

        mNames = new String[]{
                getString(R.string.revenue_detail_date),
                getString(R.string.revenue_detail_revenue_amount),
                getString(R.string.revenue_detail_pay_way),
                getString(R.string.revenue_detail_bonus_amount),
                getString(R.string.revenue_detail_transition)
        };
    }

    private void setData() {

        LinearLayout nosavings_insurance_revenues = (LinearLayout) findViewById(R.id.nosavings_insurance_revenues);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The null check is part of the loop condition, so a null list, like an empty one, adds no
        // items. Items are added in list order.
        for (int i = 0; revenues != null && i < revenues.size(); i++) {
            nosavings_insurance_revenues.addView(getItemView(revenues.get(i), inflater));
        }
    }

    private View getItemView(Revenue revenue, LayoutInflater inflater) {
        View itemView = inflater.inflate(R.layout.item_revenue_detail, null);

        String[] mData = new String[5];
        // The date uses the pattern dd/MM/yyyy. Index 2 is the raw payment method, and the three
        // amounts use the same currency pattern.
        mData[0] = GeneralUtils.stringFromDate("dd/MM/yyyy", revenue.getRevenueDate());
        mData[1] = GeneralUtils.stringFromNumber("'$' #,###,###", revenue.getRevenueAmount());
        mData[2] = revenue.getPayWay();
        mData[3] = GeneralUtils.stringFromNumber("'$' #,###,###", revenue.getBonusAmount());
        mData[4] = GeneralUtils.stringFromNumber("'$' #,###,###", revenue.getTransitionAmount());

        // Entry i of rows, mNames and mData describe the same field, so reordering one array
        // without the others mislabels the values.
        View[] rows = new View[5];
        rows[0] = itemView.findViewById(R.id.revenue_row_date);
        rows[1] = itemView.findViewById(R.id.revenue_row_amount);
        rows[2] = itemView.findViewById(R.id.revenue_row_pay_way);
        rows[3] = itemView.findViewById(R.id.revenue_row_bonus_amount);
        rows[4] = itemView.findViewById(R.id.revenue_row_transition);

        // Each row view holds its own property_name and property_value views, so lookups are done
        // inside the row, not in the whole item.
        for (int i = 0; i < rows.length; i++) {

            TextView name = (TextView) rows[i].findViewById(R.id.property_name);
            TextView value = (TextView) rows[i].findViewById(R.id.property_value);

            name.setText(mNames[i]);
            value.setText(mData[i]);
        }

        return itemView;
    }
}
