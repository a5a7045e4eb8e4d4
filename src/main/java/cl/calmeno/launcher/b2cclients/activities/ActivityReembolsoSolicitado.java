/*
 * Shows the details of a requested medical-expense reimbursement and lets the user open each
 * attached document. The reimbursement arrives as a serializable intent extra. Its submitted
 * documents and its refund documents are inflated as rows into two sections, and each row's button
 * is tagged with its SRDocumento. When a button's view reaches detailSee, write-storage permission
 * is checked first; if a runtime request is needed, the tapped view is kept so
 * onRequestPermissionsResult can resume. The file is then downloaded through spiceManager and its
 * base64 content is shown as an image or a PDF, depending on the document's extension.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import cl.calmeno.launcher.b2cclients.model.SRDocumento;
import cl.calmeno.launcher.b2cclients.networking.PDFRequest;
import cl.calmeno.launcher.b2cclients.responses.ObtenerArchivoResponse;
import cl.calmeno.launcher.b2cclients.responses.SolicitudReembolsoDetalleResponse;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.Thing;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Objects;

public class ActivityReembolsoSolicitado extends BaseActivity {

    private static final String TAG = "ReembolsoSolicitado";

    private Toolbar toolbar;
    private LinearLayout mDocumentsSubmittedContent;
    private LinearLayout mDevolutionDetailContent;
    private View mDocumentsSubmittedTitleView;
    private View mDevolutionDetailTitleView;
    /**
     * Last view passed to detailSee, whose tag holds the document to open; it is read back after a
     * permission grant, so it must be set before any permission result is handled.
     */
    private View mView;

    /**
     * Set only by initDataSources, and dereferenced by initViews and setData, so it must be loaded
     * before either runs.
     */
    private SolicitudReembolsoDetalleResponse solicitudReembolsoDetalleResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reembolso_solicitado);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        toolbar.setTitle("Reembolso Gastos Médicos");

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the normal back handling and then finishes explicitly, so the activity
                // closes even if a back handler consumes the press.
                ActivityReembolsoSolicitado.this.onBackPressed();
                ActivityReembolsoSolicitado.this.finish();
            }

        });

        // Order matters: views and data both read the response loaded here, and setData adds rows
        // to the containers found by initViews.
        initDataSources();
        initViews();
        setData();
    }

    private void initDataSources() {
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, so callers must always start
        // this activity with the response stored under this key.
        solicitudReembolsoDetalleResponse = (SolicitudReembolsoDetalleResponse) extras.getSerializable("REEMBOLSO_SOLICITADO_DATA");
    }

    private void initViews() {


        mDocumentsSubmittedContent = (LinearLayout) findViewById(R.id.main_content_documents_submitted);
        mDevolutionDetailContent = (LinearLayout) findViewById(R.id.main_content_devolution_detail);

        this.mDocumentsSubmittedTitleView = findViewById(R.id.section_documents_summited_title);
        this.mDevolutionDetailTitleView = findViewById(R.id.section_devolution_detail_title);

        configSectionTitleView(mDevolutionDetailTitleView, "Detalle Devolución");
        configSectionTitleView(mDocumentsSubmittedTitleView, "Documentos presentados");

        // The section titles are only ever switched to VISIBLE here and never hidden, so when a
        // flag is false the title keeps the layout's own visibility; setData still fills both row
        // lists regardless of these flags.
        if (solicitudReembolsoDetalleResponse.solicitudReembolsoDetalle.showDoctos()) {
            mDocumentsSubmittedTitleView.setVisibility(View.VISIBLE);
        }
        if (solicitudReembolsoDetalleResponse.solicitudReembolsoDetalle.showDevolucion()) {
            mDevolutionDetailTitleView.setVisibility(View.VISIBLE);
        }
    }

    private void setData() {
        View view;
        SRDocumento srDocumento;
        TextView textViewTitle, textViewDescription;

        LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // The list getter is called on every iteration; an empty list simply leaves the section
        // without rows.
        for (int i = 0; i < solicitudReembolsoDetalleResponse.solicitudReembolsoDetalle.getDocumentosSR().size(); i++) {
            srDocumento = solicitudReembolsoDetalleResponse.solicitudReembolsoDetalle.getDocumentosSR().get(i);
            // Inflating with a null parent means the item root's XML layout params are not
            // applied, so addView gives the row default params for the container.
            view = mInflater.inflate(R.layout.item_document_submitted, null);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);

            final View detailSeeButton = view.findViewById(R.id.button_detail_see);
            // The tag is how detailSee and onRequestPermissionsResult recover which document a
            // tapped button belongs to.
            detailSeeButton.setTag(srDocumento);

            textViewTitle.setText(srDocumento.titulo);
            textViewDescription.setText(srDocumento.glosa);
            this.mDocumentsSubmittedContent.addView(view);

        }

        // Refund documents use the same row layout and tagging as the submitted ones, but go into
        // the devolution container.
        for (int i = 0; i < solicitudReembolsoDetalleResponse.solicitudReembolsoDetalle.getDocumentosDevolucion().size(); i++) {
            srDocumento = solicitudReembolsoDetalleResponse.solicitudReembolsoDetalle.getDocumentosDevolucion().get(i);
            view = mInflater.inflate(R.layout.item_document_submitted, null);
            textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
            textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);

            final View detailSeeButton = view.findViewById(R.id.button_detail_see);
            detailSeeButton.setTag(srDocumento);

            textViewTitle.setText(srDocumento.titulo);
            textViewDescription.setText(srDocumento.glosa);
            this.mDevolutionDetailContent.addView(view);
        }

    }

    private void configSectionTitleView(View view, String title) {
        ((TextView)view.findViewById(R.id.property_name)).setText(title);
    }

    public void detailSee(View v) {
        mView = v;

        // When this returns false, a permission request has just been started and the document
        // opens later from onRequestPermissionsResult.
        if (isStoragePermissionGranted()) {

            SRDocumento srDocumento = (SRDocumento) v.getTag();

            // Uppercasing makes the match case-insensitive, so "jpg" or "Jpg" go to the image
            // viewer; every other extension, including "JPEG" or "PNG", takes the PDF path.
            if (Objects.equals(srDocumento.extension.toUpperCase(), "JPG")) {
                detailSeeJPG(srDocumento);
            } else {
                detailSeePDF(srDocumento);
            }
        }
    }

    public void detailSeeJPG(SRDocumento srDocumento) {
        Log.v("detailSeeJPG","Entro a detailSeeJPG");

        // The progress dialog opened here is dismissed at the start of the success callback.
        launchRingDialog(null, getString(R.string.loading));
        Log.v(TAG, "getUrlJPG: " + srDocumento.getUrl());
        // The same PDFRequest fetches images too; it only returns the file as a base64 string, and
        // the viewer is chosen by the caller.
        PDFRequest pdfRequest = new PDFRequest(srDocumento.url, this);
        spiceManager.execute(pdfRequest, new RequestListener<ObtenerArchivoResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(final ObtenerArchivoResponse resp) {
                mRingProgressDialog.dismiss();
                // With no errors but a null base64 payload, nothing is displayed. An expired
                // session gets the session dialog, and any other error shows the server's
                // description.
                if (resp.noErrors()) {
                    if (resp.getArchivoBase64() != null) {
                        displayJPG(resp.getArchivoBase64());
                    }
                } else {
                    if (resp.isSessionExpired()) {
                        showSessionMessage("Error", resp.getDescription());
                    } else {
                        displayMessage(resp.getDescription());
                    }
                }
            }
        });
    }

    public void detailSeePDF(SRDocumento srDocumento) {

        launchRingDialog(null, getString(R.string.loading));
        Log.v("SettlementsActivity", "getUrlPDF: " + srDocumento.getUrl());
        // Same flow as detailSeeJPG; only the final viewer differs.
        PDFRequest pdfRequest = new PDFRequest(srDocumento.url, this);
        spiceManager.execute(pdfRequest, new RequestListener<ObtenerArchivoResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(final ObtenerArchivoResponse resp) {
                mRingProgressDialog.dismiss();
                if (resp.noErrors()) {
                    if (resp.getArchivoBase64() != null) {
                        displayPDF(resp.getArchivoBase64());
                    }
                } else {
                    if (resp.isSessionExpired()) {
                        showSessionMessage("Error", resp.getDescription());
                    } else {
                        displayMessage(resp.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Decoding and launching the viewer are left to GeneralUtils; these wrappers only pass this
     * activity as the context.
     */
    private void displayPDF(String archivoBase64) {
        GeneralUtils.displayPDF(this, archivoBase64);
    }
    private void displayJPG(String archivoBase64) {
        GeneralUtils.displayJPG(this, archivoBase64);
    }

    /**
     * Builds the App Indexing view action for this page.
     */
    public Action getIndexApiAction() {
        // Nothing in this class calls this, and onStart and onStop below only delegate to the
        // superclass.
        Thing object = new Thing.Builder()
                .setName("ActivityReembolsoSolicitado Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public boolean isStoragePermissionGranted() {
        // Runtime permissions exist only from API 23 (M); on older versions the manifest grant at
        // install is enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG,"Permission is granted");
                return true;
            } else {
                Log.v(TAG,"Permission is revoked");
                // Request code 1 is not checked when the result comes back. The method returns
                // false right away, and the grant is reported asynchronously to
                // onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v(TAG,"Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is inspected, and the request code is ignored. On a denial nothing
        // happens, and the next tap asks again.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(TAG,"Permission: "+permissions[0]+ "was "+ grantResults[0]);
            //resume tasks needing this permission
            SRDocumento srDocumento = (SRDocumento) mView.getTag();
            if (Objects.equals(srDocumento.extension.toUpperCase(), "JPG")) {
                detailSeeJPG(srDocumento);
            } else {
                detailSeePDF(srDocumento);
            }
        }
    }
}
