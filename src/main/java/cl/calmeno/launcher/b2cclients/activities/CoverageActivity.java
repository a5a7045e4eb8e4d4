/*
 * Lists the coverages of each insured client from an InsuranceDetailResponse received as the
 * "INSURANCE_DETAIL_DATA" extra. onCreate sets up the toolbar, then initDataSources reads the
 * clients and three row labels, initViews finds the container, and setData builds the views. That
 * order is required, because setData needs both the data and the container. Each client becomes an
 * inflated block with a name header, and below it one detail block per coverage; each detail block
 * holds three label and value rows.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Client;
import cl.calmeno.launcher.b2cclients.model.Coverage;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import java.util.ArrayList;

public class CoverageActivity extends BaseActivity {


    public static final String TAG = "CoverageActivity";
    /**
     * Can be null; setData then adds no client blocks.
     */
    private ArrayList<Client> insuClients;
    private LinearLayout mClientContent;
    /**
     * Three labels whose positions match the views and content arrays in getCovergaView.
     */
    private String[] mNames;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coverage);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling and then finishes explicitly as well.
                CoverageActivity.this.onBackPressed();
                CoverageActivity.this.finish();
            }
        });
        initDataSources();
        initViews();
        setData();


    }

    private void setActionBar(){
        ActionBar actionBar;
        actionBar = getActionBar();
        actionBar.setIcon(getResources().getDrawable(R.drawable.lanzador_movil));
    }

    private void initViews() {
        mClientContent = (LinearLayout) findViewById(R.id.client_content_layout);
    }

    private void initDataSources() {
        // The extra must be present; the response is cast directly from the serializable extra.
        InsuranceDetailResponse response = (InsuranceDetailResponse)getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA");
        insuClients = response.getInsuClients();
        // Order is coverage, general condition, insured, matching indexes 0, 1 and 2 in
        // getCovergaView.
        mNames = new String[] {getString(R.string.coverage),getString(R.string.coverage_detail_general),getString(R.string.coverage_detail_insuredl)};
    }

    private void setData() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // The null check sits in the loop condition, so a missing list and an empty one both leave
        // the container empty.
        for (int i = 0; insuClients != null && i < insuClients.size(); i++) {
            View v = getClientView(insuClients.get(i),inflater);
            mClientContent.addView(v);
        }

    }

    private View getClientView(Client client, LayoutInflater inflater) {
        // Inflated without a parent; the caller adds the view to mClientContent.
        View v = inflater.inflate(R.layout.item_coverage_client,null);
        LinearLayout coverageClient = (LinearLayout) v.findViewById(R.id.coverage_client_main_content);
        TextView clientName = (TextView) v.findViewById(R.id.coverage_client_name);

        String displayName = client.getName();

        // A null or empty name falls back to getRut(), so the header is only blank if that value
        // is blank too.
        if(displayName == null) {
            displayName =client.getRut();
        }else if (displayName.length() ==0)
        {
            displayName =client.getRut();
        }

        clientName.setText(displayName);



        // One detail block per coverage, appended under the client header in list order.
        for (int i = 0; i < client.getCoverages().size(); i++) {
            View view = getCovergaView(client.getCoverages().get(i),inflater);
            coverageClient.addView(view);

        }


        return v;
    }

    private View getCovergaView(Coverage coverage, LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.item_coverage_detail, null);
        /** Coverage Detail rows includes name,general condition and insured **/
        View[] views = new View[3];
        /** Here we assign each view (every row uses the same layout) **/
        views[0] = v.findViewById(R.id.coverage_row_coverage);
        views[1] = v.findViewById(R.id.coverage_row_general);
        views[2] = v.findViewById(R.id.coverage_row_insured);

        /** Here we assign each content (the views should match the content) **/
        String[] content = new String[3];
        content[0] = coverage.getName();
        content[1] = coverage.getGeneralCondition();
        // The insured value is formatted with this fixed pattern through
        // GeneralUtils.stringFromNumber instead of being shown as a raw number.
        content[2] = GeneralUtils.stringFromNumber("'UF' #.####",coverage.getInsured());

        // i indexes views, mNames and content in parallel; all three have length 3.
        for (int i = 0; i < views.length; i++) {
            setRowContent(views[i],mNames[i],content[i]);
        }

        return v;
    }

    /**
     * Every row shares one layout holding property_name and property_value.
     */
    private void setRowContent(View view, String name , String value) {
        TextView mName = (TextView) view.findViewById(R.id.property_name);
        TextView mValue = (TextView) view.findViewById(R.id.property_value);

        mName.setText(name);
        mValue.setText(value);

    }



}
