/*
 * Shows a list of Beneficiario items taken from an InsuranceDetailResponse that the launch intent
 * carries under "BENEFICIARIOS_DATA". onCreate reads that extra before inflating the layout. It
 * then finds the ListView and attaches an ArrayAdapterBeneficiarios only when a list was obtained.
 * With no extra, a null response or a failed cast, the list stays empty.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.adapters.ArrayAdapterBeneficiarios;
import cl.calmeno.launcher.b2cclients.model.Beneficiario;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;

import java.util.ArrayList;

public class ActivityBeneficiarios extends BaseActivity{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setEnviromentVariables();

        setContentView(R.layout.activity_beneficiarios);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow runs the default back handling and then calls finish(), so the
                // screen closes either way.
                onBackPressed();
                finish();
            }
        });

        setViews();
        // setList must follow setViews because it uses listView.
        setList();
        setListeners();

    }

    private void setupCustomActionBar() {


    }

    private void setViews(){
        listView = (ListView) findViewById(R.id.listView);

    }


    private void setList(){

        // No adapter is attached when the intent brought no beneficiary data, so the ListView
        // stays empty.
        if(beneficiarios!=null){
            adapter = new ArrayAdapterBeneficiarios(this, this, R.layout.activity_movement_ffmm, beneficiarios);
            listView.setAdapter(adapter);
        }
    }

    private void setEnviromentVariables() {
        if(getIntent().hasExtra("BENEFICIARIOS_DATA")){
            // Any failure while reading or casting the extra is printed and swallowed, which
            // leaves beneficiarios null.
            try{
                InsuranceDetailResponse response = (InsuranceDetailResponse) getIntent().getSerializableExtra("BENEFICIARIOS_DATA");
                if(response!=null){
                    beneficiarios = response.getBeneficiarios();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    private void setListeners() {

    }

    private Toolbar toolbar;
    private ArrayList<Beneficiario> beneficiarios;
    private ListView listView;
    private ArrayAdapterBeneficiarios adapter;

}
