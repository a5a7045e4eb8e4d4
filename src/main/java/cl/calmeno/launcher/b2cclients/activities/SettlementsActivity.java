/*
 * Lists an insurance's settlements in three sections, paid, pending and rejected, built from the
 * settlement list inside the INSURANCE_DETAIL_DATA extra. onCreate runs initDataSources before
 * initViews, because initViews reads the section titles that initDataSources loads; setData then
 * inflates one item per settlement into its section and reveals that section's title. The clicked
 * view's tag carries its Settlement, and seeMore uses it to either download a PDF (paid, rejected)
 * or fetch the request detail (pending). Each of these is a spiceManager request that runs behind
 * the ring dialog. A PDF waits in vPdf64 while the storage permission is requested, and
 * onRequestPermissionsResult shows it afterwards.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.Settlement;
import cl.calmeno.launcher.b2cclients.networking.PDFRequest;
import cl.calmeno.launcher.b2cclients.networking.SendSettlementRequest;
import cl.calmeno.launcher.b2cclients.networking.SolicitudReembolsoDetalleRequest;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.responses.ObtenerArchivoResponse;
import cl.calmeno.launcher.b2cclients.responses.SendSettlementResponse;
import cl.calmeno.launcher.b2cclients.responses.SolicitudReembolsoDetalleResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class SettlementsActivity extends BaseActivity {

    /**
     * Only tryToSendEmail reads this; it goes into the send-by-email request.
     */
    private Insurance insurance;
    private LinearLayout mPaidContent;
    private LinearLayout mPendingContent;
    private LinearLayout mRejectedContent;
    private View mPaidTitleView;
    private View mPendingTitleView;
    private View mRejectedTitleView;
    /**
     * Index 0 is paid, 1 is pending and 2 is rejected, matching the three configSectionTitleView
     * calls in initViews.
     */
    private String[] mSectionTitles;
    private String[] mNames;
    /**
     * May be null; the loop in setData then adds no items.
     */
    private ArrayList<Settlement> insuSettlements;
    private static final String TAG = "SettlementsActivity";
    private Toolbar toolbar;
    /**
     * Keeps the last downloaded PDF so that it can still be opened once the storage permission is
     * granted in a later callback.
     */
    private String vPdf64;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settlements);
        toolbar= (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
                finish();
            }
        });
        // Must come before initViews, because initViews indexes mSectionTitles, which is still
        // null until this call sets it.
        initDataSources();
        initViews();
        setData();

    }

    private void initViews() {
        mPaidContent = (LinearLayout)findViewById(R.id.main_content_paid_settlements);
        mRejectedContent = (LinearLayout)findViewById(R.id.main_content_rejected_settlements);
        mPendingContent = (LinearLayout)findViewById(R.id.main_content_pending_settlements);

        mPaidTitleView = findViewById(R.id.settlement_section_paid_title);
        mPendingTitleView = findViewById(R.id.settlement_section_pending_title);
        mRejectedTitleView = findViewById(R.id.settlement_section_rejected_title);

        // Sets the title texts only; each title becomes visible in setData, and only once its
        // section receives at least one settlement.
        configSectionTitleView(mPaidTitleView, mSectionTitles[0]);
        configSectionTitleView(mPendingTitleView, mSectionTitles[1]);
        configSectionTitleView(mRejectedTitleView, mSectionTitles[2]);
    }


    private void goToReembolsoSolicitado(SolicitudReembolsoDetalleResponse data) {

        // Hands the fetched detail to the next screen as a serializable extra.
        Intent i = new Intent(this, ActivityReembolsoSolicitado.class);
        i.putExtra("REEMBOLSO_SOLICITADO_DATA", data);
        startActivity(i);
    }

    private void initDataSources() {
        // Throws if the Intent has no extras or no detail object, because the cast result is
        // dereferenced at once.
        this.insuSettlements = ((InsuranceDetailResponse)getIntent().getExtras().getSerializable("INSURANCE_DETAIL_DATA")).getInsuSettlements();
        this.insurance = (Insurance)getIntent().getExtras().getSerializable("INSURANCE_DATA");
        mSectionTitles = new String[] {getString(R.string.settlement_detail_paid), getString(R.string.settlement_detail_pending), getString(R.string.settlement_detail_rejected)};
        mNames = new String[] {getString(R.string.settlement_detail_date), getString(R.string.settlement_detail_refund)};
    }

    private void setData() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Always false, so every settlement whose isMostrarPDF is false gets a disabled button at
        // half alpha and no tag.
        Boolean value = false;

        // The null check sits inside the loop condition, so a missing list simply adds nothing.
        for(int i=0;insuSettlements!=null && i < insuSettlements.size(); i++) {

            Settlement myItem = insuSettlements.get(i);

            Log.v(TAG, "ID: " + myItem.getId() );
            Log.v(TAG, "isMostrarPDF: " + myItem.isMostrarPDF() );
            Log.v(TAG, "--------------------" );

            // Each type goes to its own container, and a settlement whose type matches none of the
            // three adds no view at all.
            if(myItem.getType() == Settlement.SettlementType.PAID){
                mPaidTitleView.setVisibility(View.VISIBLE);
                View item = getGenericItemView(myItem,inflater);
                // With isMostrarPDF set, the two-argument overload shows the button and tags it
                // with the settlement; otherwise the disabled variant is used.
                if(myItem.isMostrarPDF()){
                    configPaidItem(item, myItem);
                }else{
                    configPaidItem(item, myItem, value);
                }
                configPaidItem(item,myItem);
                mPaidContent.addView(item);
            }else if(myItem.getType() == Settlement.SettlementType.PENDING){
                mPendingTitleView.setVisibility(View.VISIBLE);
                View item = getGenericItemView(myItem,inflater);

                if(myItem.isMostrarPDF()){
                    configPaidItem(item, myItem);
                }else{
                    configPaidItem(item, myItem, value);
                }

                mPendingContent.addView(item);
                // Called after the item is added; it has no body, so pending items get no extra
                // setup here.
                configButtonAnular(item,myItem);

            }else if(myItem.getType() == Settlement.SettlementType.REJECTED){
                mRejectedTitleView.setVisibility(View.VISIBLE);
                View item = getGenericItemView(myItem,inflater);

                if(myItem.isMostrarPDF()){
                    configPaidItem(item, myItem);
                }else{
                    configPaidItem(item, myItem, value);
                }

                mRejectedContent.addView(item);

            }
        }
    }

    private View getGenericItemView(Settlement myItem,LayoutInflater inflater){
        // Inflated with no parent, so the caller adds the view to its section container
        // afterwards.
        View itemView = inflater.inflate(R.layout.item_settlement_detail, null);

        TextView textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        TextView textViewStatus = (TextView) itemView.findViewById(R.id.textViewStatus);
        TextView textViewTotal = (TextView) itemView.findViewById(R.id.textViewTotal);
        LinearLayout buttonSendByEmail = (LinearLayout) itemView.findViewById(R.id.button_send_settlement_by_email);

        textViewTotal.setText(myItem.getMonto());
        // Shows the date as dd/MM/yyyy followed by " - " and the settlement id, so two settlements
        // on the same day stay apart.
        textViewDate.setText(GeneralUtils.stringFromDate("dd/MM/yyyy", myItem.getDate())+" - "+myItem.getId());
        textViewStatus.setText(myItem.getDetalle() );
        return itemView;
    }

    private void configButtonAnular(View item, Settlement settlement) {

    }

    private void configPaidItem(View item, Settlement settlement) {

        // The tag set here is what seeMore and sendDowloadPDF read back from the clicked view.
        View sendButton = item.findViewById(R.id.button_send_settlement_by_email);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setTag(settlement);
    }

    /**
     * A false enabled value leaves the button disabled at alpha 0.5 with no tag. A true one
     * restores full alpha and sets the tag. A null one throws when unboxed.
     */
    private void configPaidItem(View item, Settlement settlement, Boolean enabled) {

        View sendButton = item.findViewById(R.id.button_send_settlement_by_email);
        sendButton.setVisibility(View.VISIBLE);
        sendButton.setEnabled(enabled);

        if(!enabled){
            sendButton.setAlpha((float) 0.5);
        }else{
            sendButton.setAlpha((float) 1.0);
            sendButton.setTag(settlement);
        }


    }

    private void configSectionTitleView(View titleView, String sectionTitle) {
        // Each section title view reuses the property_name text view of the shared row layout.
        TextView title = (TextView) titleView.findViewById(R.id.property_name);
        title.setText(sectionTitle);
    }

    public void anularSeguro(View view) {
        final Settlement mySettlement = (Settlement)view.getTag();
    }

    public void seeMore(View view) {

        // The Settlement comes from the view's tag, so only buttons that were tagged in
        // configPaidItem lead anywhere.
        Settlement mySettlement = (Settlement)view.getTag();

        // Paid and rejected settlements open their PDF, while pending ones fetch the request
        // detail.
        if(mySettlement.getType() == Settlement.SettlementType.PAID){

            sendDowloadPDF(view);

        }else if(mySettlement.getType() == Settlement.SettlementType.PENDING){

            detailSee(mySettlement);

        }else if(mySettlement.getType() == Settlement.SettlementType.REJECTED){

            sendDowloadPDF(view);

        }
    }

    public void detailSee(Settlement mySettlement){
        this.launchRingDialog(null,getString(R.string.loading));
        // The request takes the id as a string, along with the complaint date and the PDF URL of
        // the settlement.
        SolicitudReembolsoDetalleRequest request = new SolicitudReembolsoDetalleRequest(
                this,
                String.valueOf(mySettlement.getId()),
                mySettlement.getComplaintDate(),
                mySettlement.getUrlPDF()
        );
        spiceManager.execute(request, new RequestListener<SolicitudReembolsoDetalleResponse>() {
            @Override public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(SolicitudReembolsoDetalleResponse data) {
                // On success the dialog is dismissed first, and then one of three outcomes
                // follows: open the detail screen, show a session message, or show the server's
                // description.
                mRingProgressDialog.dismiss();

                if (data.noErrors()) {

                    Log.v("Result", data.toString());
                    goToReembolsoSolicitado(data);

                } else if (data.isSessionExpired()) {
                    showSessionMessage(getString(R.string.error), data.getDescription());
                } else {
                    displayMessage(data.getDescription());
                }
            }
        });
    }

    public void sendDowloadPDF(View view) {
        final Settlement mySettlement = (Settlement)view.getTag();

        this.launchRingDialog(null,getString(R.string.loading));

        Log.v(TAG, "getUrlPDF: "+mySettlement.getUrlPDF( ));

        // Fetches the file at the settlement's PDF URL; the response carries the file as base64.
        PDFRequest request = new PDFRequest(mySettlement.getUrlPDF(), this);
        spiceManager.execute(request, new RequestListener<ObtenerArchivoResponse>() {
            @Override public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(ObtenerArchivoResponse data) {
                mRingProgressDialog.dismiss();

                if (data.noErrors()) {

                    // A response without errors but with no file only dismisses the dialog.
                    if (data.getArchivoBase64() != null) {
                        displayPDF( data.getArchivoBase64());
                    }

                } else if (data.isSessionExpired()) {
                    showSessionMessage("Error", data.getDescription());
                } else {
                    displayMessage(data.getDescription());
                }
            }
        });
    }

    private void displayPDF(String pdfBase64){
        // Stored before the permission check, because a permission request returns false here and
        // the PDF is shown later from onRequestPermissionsResult.
        vPdf64 = pdfBase64;

        if(isStoragePermissionGranted()) {

            GeneralUtils.displayPDF(this, pdfBase64);
        }

    }

    public  boolean isStoragePermissionGranted() {
        // On API 23 and above the permission is checked at run time, and a missing grant triggers
        // a request with code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {

                Log.v(TAG,"Permission is revoked");
                // Asking for the permission does not block, so the caller gets false now and
                // learns the outcome in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked and the request code is not compared, so this shows the
        // stored vPdf64 whenever that first entry was granted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);

            GeneralUtils.displayPDF(this, vPdf64);
        }
    }

    private void tryToSendEmail(Settlement settlement, String userEmail){

        // Shows the ring dialog, which is dismissed again once the send request succeeds.
        this.launchRingDialog(null,"Enviando");

        // Sends the given settlement of this insurance to userEmail.
        SendSettlementRequest sendSettlementRequest = new SendSettlementRequest(insurance, settlement, userEmail, this);

        spiceManager.execute(sendSettlementRequest, new RequestListener<SendSettlementResponse>() {
            @Override public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(SendSettlementResponse data) {
                mRingProgressDialog.dismiss();

                // A response without errors shows the success text, and any other shows the
                // server's description.
                if (data.noErrors()) {
                    displayMessage("Envio Exitoso",getString(R.string.settlements_email_sended_ok));

                } else {
                    displayMessage(data.getDescription());
                }
            }
        });
    }

    private void setActionBar() {


    }
}
