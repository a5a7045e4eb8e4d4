/*
 * Lists the user's refund requests, which arrive through the launching intent, and lets the user
 * open each request's PDF or detail. onCreate sets up the toolbar and the optional new-request
 * button. loadData then inflates one row per PerformedRequest, colours its status circle and tags
 * the row with its request. seeMore routes a tap by settlement type either to sendDowloadPDF,
 * which fetches a base64 file, or to detailSee, which fetches the detail and opens
 * ActivityReembolsoSolicitado. Showing a PDF needs write-storage permission, so the last fetched
 * file is kept in vPdf64 for onRequestPermissionsResult to show once permission is granted.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.Manifest;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.model.PerformedRequest;
import cl.calmeno.launcher.b2cclients.networking.PDFRequest;
import cl.calmeno.launcher.b2cclients.networking.SolicitudReembolsoDetalleRequest;
import cl.calmeno.launcher.b2cclients.responses.ObtenerArchivoResponse;
import cl.calmeno.launcher.b2cclients.responses.SolicitudReembolsoDetalleResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

public class MedicalServicesPerformedActivity extends BaseActivity {
    private static final String kSessionFragmentTag = "EXPIRED_SESSION";
    /**
     * Log tag used by the storage permission checks.
     */
    private static final String TAG = "MedicalServicesPerforme";
    private LinearLayout llPerformedRequestsContent;
    private ArrayList<PerformedRequest> performedRequests;
    private Toolbar toolbar;
    /**
     * Base64 content of the last downloaded PDF, kept so it can still be shown after the
     * asynchronous permission prompt returns.
     */
    private String vPdf64;
    private Button buttonSolicitarReembolso;
    /**
     * Whether the new refund request button is shown; read from the intent, and true when the
     * extra is absent.
     */
    private boolean mostrarSolicitudReembolso;

    private String rut, token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_services_performed);
        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });

        setTitle(R.string.reembolsos);
        // The list comes inside a nested bundle extra, and both the bundle and the serializable
        // are looked up by string-resource keys, so the caller must supply that bundle under the
        // same keys.
        performedRequests = (ArrayList) getIntent().getBundleExtra(getString(R.string.performedRequestsBundle)).getSerializable(
                getString(R.string.performedRequests));
        mostrarSolicitudReembolso = getIntent().getBooleanExtra(getString(R.string.mostrarSolicitudReembolso),true);

        llPerformedRequestsContent = (LinearLayout) findViewById(R.id.llPerformedRequestsContent);
        // The button is found and wired only when it is to be shown; otherwise it is left
        // untouched and keeps the visibility set in the layout.
        if (mostrarSolicitudReembolso) {
            buttonSolicitarReembolso = (Button) findViewById(R.id.buttonSolicitarReembolso);
            buttonSolicitarReembolso.setVisibility(View.VISIBLE);
            buttonSolicitarReembolso.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new-request screen is started from the application's stored main
                    // activity rather than from this one, and its policy also comes from shared
                    // application data.
                    Intent intent = new Intent(LauncherApplicaction.mainActivity, ActivityNewRequestRefound.class);
                    intent.putExtra("policy", LauncherApplicaction.data.getPolizaSolicitudReembolso());
                    LauncherApplicaction.mainActivity.startActivity(intent);
                }
            });
        }
        loadData();
    }

    private void loadData() {
        LayoutInflater inflater =
                (LayoutInflater) MedicalServicesPerformedActivity.this.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        // Each item view is inflated without a parent and then appended, so rows keep the order of
        // the list; an empty list leaves the container empty.
        for (PerformedRequest data : performedRequests) {
            View itemView = inflater.inflate(R.layout.item_medical_service_performed, null);
            ((TextView) itemView.findViewById(R.id.tvTituloNuevo)).setText(data.getTituloNuevo());
            ((TextView) itemView.findViewById(R.id.tvLinea1)).setText(data.getLinea1());
            ((TextView) itemView.findViewById(R.id.tvLinea2)).setText(data.getLinea2());
            ((TextView) itemView.findViewById(R.id.tvEstado)).setText(data.getEstado());
            ((TextView) itemView.findViewById(R.id.tvSubEstado)).setText(data.getSubEstado());
            ImageView ivCircle = (ImageView) itemView.findViewById(R.id.ivCircle);

            // Status circle, compared ignoring case: 'Pendiente' gives gray, 'Rechazada' gives
            // red, and any other settlement type, such as 'Pagada' or an unknown value, gives
            // green.
            if (data.getTipoLiquidacion().equalsIgnoreCase("Pendiente")) {
                ivCircle.setImageResource(R.drawable.gray_circle);
            } else if (data.getTipoLiquidacion().equalsIgnoreCase("Rechazada")) {
                ivCircle.setImageResource(R.drawable.red_circle);
            } else {
                ivCircle.setImageResource(R.drawable.green_circle);
            }

            // The arrow is active only when the mostrarPDF string equals 'true' ignoring case; for
            // example 'TRUE' enables it, while 'false' or 'yes' leaves it dimmed and disabled.
            if (data.getMostrarPDF().equalsIgnoreCase("true")){
                configItem(itemView,data,true);
            }else{
                configItem(itemView,data,false);
            }
            llPerformedRequestsContent.addView(itemView);
        }
    }

    /**
     * Shows the arrow in every row, enabled at full opacity when active and disabled at half
     * opacity otherwise; the row view is tagged with its request so that a tap can recover it.
     */
    private void configItem(View itemView,PerformedRequest data,Boolean active){
        View vArrow = itemView.findViewById(R.id.imArrow);
        vArrow.setVisibility(View.VISIBLE);
        vArrow.setEnabled(active);
        if (!active) {
            vArrow.setAlpha(0.5f);
        }else{
            vArrow.setAlpha(1f);
        }
        itemView.setTag(data);
    }

    /**
     * Reads the request from the tag of the view passed in and acts only when its PDF flag is
     * 'true'. 'Pagada' or 'Rechazada' download the PDF, 'Pendiente' loads the detail, and any
     * other type does nothing.
     */
    public void seeMore(View vArrow) {
        PerformedRequest data = (PerformedRequest) vArrow.getTag();
        if (data.getMostrarPDF().equalsIgnoreCase("true")){
            if (data.getTipoLiquidacion().equalsIgnoreCase("Pagada") || data.getTipoLiquidacion().equalsIgnoreCase("Rechazada")) {
                sendDowloadPDF(vArrow);
            }else if(data.getTipoLiquidacion().equalsIgnoreCase("Pendiente")){
                detailSee(data);
            }
        }
    }

    /**
     * Shows a loading dialog, then asks the server for the refund detail using the request id as
     * text, its report date and its PDF url.
     */
    public void detailSee(PerformedRequest data) {
        launchRingDialog(null, getString(R.string.loading));
        SolicitudReembolsoDetalleRequest request = new SolicitudReembolsoDetalleRequest(this, String.valueOf(data.getId()), data.getFechaDenuncia(), data.getUrlPdf());
        spiceManager.execute(request, new RequestListener<SolicitudReembolsoDetalleResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(SolicitudReembolsoDetalleResponse response) {
                // The dialog is closed before the response is inspected. On success the detail
                // screen opens, an expired session gets the session message, and any other answer
                // shows the server's description.
                mRingProgressDialog.dismiss();
                if (response.noErrors()) {
                    Log.v("Result", response.toString());
                    goToReembolsoSolicitado(response);
                } else if (response.isSessionExpired()) {
                    showSessionMessage(getString(R.string.error), response.getDescription());
                } else {
                    displayMessage(response.getDescription());
                }
            }
        });
    }

    /**
     * Fetches the file at the request's PDF url, reading the request from the tag of the given
     * view just as seeMore does.
     */
    public void sendDowloadPDF(View vArrow) {
        PerformedRequest data = (PerformedRequest) vArrow.getTag();
        launchRingDialog(null, getString(R.string.loading));
        Log.v("SettlementsActivity", "getUrlPDF: " + data.getUrlPdf());
        PDFRequest request = new PDFRequest(data.getUrlPdf(), this);
        spiceManager.execute(request, new RequestListener<ObtenerArchivoResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(ObtenerArchivoResponse response) {
                mRingProgressDialog.dismiss();
                if (response.noErrors()) {
                    // A successful answer without file content shows nothing.
                    if (response.getArchivoBase64() != null) {
                        MedicalServicesPerformedActivity.this.displayPDF(response.getArchivoBase64());
                    }
                } else if (response.isSessionExpired()) {
                    showSessionMessage("Error", response.getDescription());
                } else {
                    displayMessage(response.getDescription());
                }
            }
        });
    }

    /**
     * The content is stored before the permission check because, if the check opens a permission
     * prompt, onRequestPermissionsResult later shows the file from this field.
     */
    private void displayPDF(String archivoBase64) {
        vPdf64 = archivoBase64;
        if (MedicalServicesPerformedActivity.this.isStoragePermissionGranted()) {
            GeneralUtils.displayPDF(this, archivoBase64);
        }
    }


    /**
     * On Android 6.0 (API 23) and later the permission is checked at runtime; if it is missing it
     * is requested with request code 1 and false is returned. Earlier versions grant it at
     * install, so true is returned.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {

                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            Log.v(TAG, "Permission is granted");
            return true;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any request code is accepted. Only the first grant result decides whether the stored PDF
        // is shown, and a denial or an empty result shows nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
            GeneralUtils.displayPDF(this, vPdf64);
            //resume tasks needing this permission
        }
    }

    /**
     * Passes the whole detail response as an intent extra for the detail screen to read under
     * REEMBOLSO_SOLICITADO_DATA.
     */
    private void goToReembolsoSolicitado(SolicitudReembolsoDetalleResponse response){
        Intent intent = new Intent(this, ActivityReembolsoSolicitado.class);
        intent.putExtra("REEMBOLSO_SOLICITADO_DATA", response);
        startActivity(intent);
    }

}
