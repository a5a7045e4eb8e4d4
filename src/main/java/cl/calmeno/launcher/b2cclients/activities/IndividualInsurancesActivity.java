/*
 * Shows a summary of one policy, with its policy number and plan, from the "INSURANCE_DATA" and
 * "INSURANCE_DETAIL_DATA" extras, and reveals extra buttons according to flags in the detail
 * response. The calls in onCreate must run as initDataSources, initViews, setData. initViews reads
 * haveBeneficiario and mInsDetail, and setData fills the rows and buttons that initViews found.
 * The coverage plan button downloads a PDF through spiceManager from the base class, with the
 * shared progress and error dialogs. The main button opens a different detail screen depending on
 * the policy type.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.networking.PDFRequest;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.responses.ObtenerArchivoResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

public class IndividualInsurancesActivity extends BaseActivity {


    private Activity activity;

    private Insurance mIns;
    private InsuranceDetailResponse mInsDetail;
    private View[] rows;
    private String[] names;
    private String[] values;
    private Button buttonSegurosMas;
    private Button buttonBeneficiarios;
    private Button buttonRequestRefund;
    private Button buttonPlanCoberturas;

    private Toolbar toolbar;
    private TextView titleTextView;

    /**
     * Set in initDataSources, which must run before initViews reads it.
     */
    private boolean haveBeneficiario = false;

    /**
     * Same value as the literal extra key used when launching the refund screen.
     */
    public static final String KPlolicy = "policy";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;

        setContentView(R.layout.activity_individual_insurances);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                IndividualInsurancesActivity.this.onBackPressed();
                IndividualInsurancesActivity.this.finish();
            }
        });

        initDataSources();
        initViews();
        setData();

        mInsDetail.getDescription();
    }


    private void initViews() {

        // Two rows, in the same order as the names and values arrays built in initDataSources.
        rows = new View[] {
                findViewById(R.id.nosaving_insurance_policy_number),
                findViewById(R.id.nosaving_insurance_plan)

        };

        titleTextView = (TextView) findViewById(R.id.nosaving_insurance_title_section);
        // Temporary title; setData replaces it based on the policy type.
        titleTextView.setText(R.string.asegurados_dependientes);

        buttonSegurosMas = (Button) findViewById(R.id.buttonSegurosMas);
        buttonSegurosMas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToDetailedItemsInsurances();
            }
        });

        buttonBeneficiarios = (Button) findViewById(R.id.buttonBeneficiarios);

        // Shown only when the detail has a beneficiary list; otherwise the button keeps the
        // visibility set in the layout.
        if(haveBeneficiario) {
            buttonBeneficiarios.setVisibility(View.VISIBLE);
            buttonBeneficiarios.setText(getString(R.string.asegurados_dependientes));
            buttonBeneficiarios.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goToDetailedBeneficiarios();
                }
            });
        }

        Log.v("IndividualInsurancesAct","isMostrarSolicitudReembolso: "+mInsDetail.isMostrarSolicitudReembolso());
        Log.v("IndividualInsurancesAct","isShowRequestRefund: "+mInsDetail.isShowRequestRefund());

        // Both flags must be true for the refund button to appear.
        if (mInsDetail.isShowRequestRefund()&&mInsDetail.isMostrarSolicitudReembolso()) {

            buttonRequestRefund = (Button) findViewById(R.id.buttonRequestRefund);
            buttonRequestRefund.setVisibility(View.VISIBLE);
            buttonRequestRefund.setText(getString(R.string.request_refund).toUpperCase());
            buttonRequestRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The refund screen is started from the static
                    // LauncherApplicaction.mainActivity rather than from this screen, and the
                    // policy comes from LauncherApplicaction.data, not from mIns.
                    Intent intent = new Intent(LauncherApplicaction.mainActivity,ActivityNewRequestRefound.class);

                    intent.putExtra("policy", LauncherApplicaction.data.getPolizaSolicitudReembolso());

                    LauncherApplicaction.mainActivity.startActivity(intent);
                }
            });
        }

        Log.v("IndividualInsurancesAct","isMostrarPDFCoberturas: "+mInsDetail.isMostrarPDFCoberturas());

        // Button appears only when the response enables the coverage PDF.
        if (mInsDetail.isMostrarPDFCoberturas()) {
            buttonPlanCoberturas = (Button) findViewById(R.id.buttonPlanCoberturas);
            buttonPlanCoberturas.setVisibility(View.VISIBLE);
            buttonPlanCoberturas.setText(getString(R.string.plan_coberturas).toUpperCase());
            buttonPlanCoberturas.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendDowloadPDF();
                }
            });
        }

    }

    public void sendDowloadPDF() {

        // The progress dialog opened here is closed on success below, and on failure through
        // showErrorMessage.
        launchRingDialog(null, getString(R.string.loading));

        Log.v("IndividualInsurancesAct","getRutaPdfCoberturas: "+mInsDetail.getRutaPdfCoberturas());

        PDFRequest pdfRequest = new PDFRequest(mInsDetail.getRutaPdfCoberturas(), this);

        spiceManager.execute(pdfRequest, new RequestListener<ObtenerArchivoResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(ObtenerArchivoResponse obtenerArchivoResponse) {

                mRingProgressDialog.dismiss();

                // On an error response, an expired session gets the session dialog, which clears
                // the token and returns to login; any other error gets a plain message.
                if (obtenerArchivoResponse.noErrors()) {

                    // A successful response with no file content closes the progress dialog and
                    // shows nothing.
                    if (obtenerArchivoResponse.getArchivoBase64() != null){
                        displayPDF(obtenerArchivoResponse.getArchivoBase64());
                    }


                } else {
                    if (obtenerArchivoResponse.isSessionExpired()) {
                        showSessionMessage("Error",obtenerArchivoResponse.getDescription());
                    } else {
                        displayMessage(obtenerArchivoResponse.getDescription());
                    }

                }

            }
        });
    }

    private void displayPDF(String archivoBase64) {

        GeneralUtils.displayPDF(this, archivoBase64);

    }

    private void initDataSources() {
        mIns = (Insurance) getIntent().getExtras().getSerializable("INSURANCE_DATA");
        // Both extras are read without checks; the mIns fields feed values just below.
        mInsDetail = (InsuranceDetailResponse) getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA");

         /* Setting the names for each row (View) */
        names = new String[] {getString(R.string.policy),getString(R.string.name)};

        /* Setting the proper values for eah row (order matters) */
        values = new String[] {mIns.getPolicyNumber()+"", mIns.getPlan()};

        // Only null is checked, so an empty beneficiary list still enables the button.
        if (mInsDetail.getBeneficiarios()!=null) {
            haveBeneficiario = true;
        }

    }

    private void setData() {

        for (int i = 0; i < rows.length; i++) {

            TextView mName = (TextView) rows[i].findViewById(R.id.property_name);
            TextView mValue = (TextView) rows[i].findViewById(R.id.property_value);

            mName.setText(names[i]);
            mValue.setText(values[i]);
        }

        // Stays empty for any other policy type, so the button then shows no text.
        String buttonMas = "";
        if (mIns.getPolicyType() == Insurance.InsuranceType.NOSAVING) {
            buttonMas = getString(R.string.individual_insurances_renevues);
        } else if (mIns.getPolicyType() == Insurance.InsuranceType.COLLECTIVELIFE) {
            buttonMas = getString(R.string.individual_insurances_coverage);
        } else if (mIns.getPolicyType() == Insurance.InsuranceType.COLLECTIVEHEALTH) {
            buttonMas = getString(R.string.settlement);
        }
        buttonSegurosMas.setText(buttonMas);

        // Every type other than NOSAVING gets the collective title.
        if (mIns.getPolicyType() == Insurance.InsuranceType.NOSAVING) {
            titleTextView.setText(getString(R.string.nosavings_individual_insurances));
        } else {
            titleTextView.setText(getString(R.string.nosavings_collective_insurances));
        }
    }

    private void goToDetailedBeneficiarios() {
        Intent intent = new Intent(this, ActivityBeneficiarios.class);
        // The whole detail response is passed, under the BENEFICIARIOS_DATA key.
        intent.putExtra("BENEFICIARIOS_DATA", mInsDetail);
        startActivity(intent);
    }

    private void goToDetailedItemsInsurances() {
        // NOSAVING opens RevenueListActivity, COLLECTIVELIFE opens CoverageActivity, and any other
        // type opens SettlementsActivity.
        Intent intent;
        // decidir si es individual collective o sin ahorro
        // nosaving
        if (mIns.getPolicyType() == Insurance.InsuranceType.NOSAVING) {
            intent = new Intent(this, RevenueListActivity.class);
        }
        // vida
        else if (mIns.getPolicyType() == Insurance.InsuranceType.COLLECTIVELIFE) {
            intent = new Intent(this, CoverageActivity.class);
        }
        // salud colectivo
        else {
            intent = new Intent(this, SettlementsActivity.class);
            intent.putExtra("INSURANCE_DATA", mIns);
        }
        // Both extras go to every target; CoverageActivity, for one, reads INSURANCE_DETAIL_DATA.
        intent.putExtra("INSURANCE_DATA", mIns);
        intent.putExtra("INSURANCE_DETAIL_DATA", mInsDetail);
        startActivity(intent);
    }

    private void setActionBar(){
    }
}
