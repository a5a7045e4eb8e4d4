/*
 * Shows the Distribucion entries of an InsuranceDetailResponse, taken from the
 * "INSURANCE_DETAIL_DATA" extra, in a ListView through ArrayAdapterDistribuciones. onCreate reads
 * the data first, then finds the list, then attaches the adapter; setData depends on both earlier
 * steps.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.ArrayAdapterDistribuciones;
import cl.calmeno.launcher.b2cclients.model.Distribucion;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;

import java.util.ArrayList;

public class DistributionActivity extends BaseActivity {

    /**
     * Remains null if reading the extra fails.
     */
    private ArrayList<Distribucion> distribuciones;
    private ListView listView;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribucion);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DistributionActivity.this.onBackPressed();
                DistributionActivity.this.finish();
            }
        });

        initDataSources();
        initViews();
        setData();
    }

    private void setActionBar(){
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.listView);
    }

    private void initDataSources() {

        // Any failure while reading the extra, such as missing extras or a wrong type, is printed
        // and swallowed, leaving distribuciones null.
        try
        {

            InsuranceDetailResponse response = (InsuranceDetailResponse)getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA");
            distribuciones = response.getDistribuciones();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    private void setData() {

        // With no data, no adapter is set and the list stays empty.
        if(distribuciones==null)
        {
            return;
        }
        ArrayAdapterDistribuciones adapter = new ArrayAdapterDistribuciones(this, 0, distribuciones);
        listView.setAdapter(adapter);
    }

}
