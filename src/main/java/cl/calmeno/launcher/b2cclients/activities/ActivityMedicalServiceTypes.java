/*
 * Loads the refund-request data for a policy and turns it into a list of selectable items. onStart
 * sends the request for the policy passed in the intent and shows a progress ring. On success the
 * response is parsed into a SolicitudReembolso, then a dialog opens with a local HTML page whose
 * JavaScript bridge can read the raw response and close the dialog, and one row is built for each
 * Prestacion. Tapping a row either shows the not-allowed message or opens ActivityRequestRefund
 * with the parsed request and the chosen item. Because this runs in onStart, the request, dialog
 * and rows are repeated each time the screen becomes visible again.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.FragmentDialogError;
import cl.calmeno.launcher.b2cclients.model.Prestacion;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;
import cl.calmeno.launcher.b2cclients.networking.ActivityRequestRefundReq;
import cl.calmeno.launcher.b2cclients.util.CRJSON;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import cl.calmeno.launcher.b2cclients.util.LoadImage;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMedicalServiceTypes extends BaseActivity {

    private static final String TAG = "MedicalServiceTypes";

    private Activity mActivity;
    private String token;
    private String rut;
    private String policy;
    /**
     * Parsed from the latest successful response and replaced on each reload; a failed parse keeps
     * the previous object.
     */
    private SolicitudReembolso solicitudReembolso;
    private String msjPrestacionNoPermitida;
    private LinearLayout medicalServicesTypesContent;
    private View medicalServiceTypeTitleView;
    private WebView webview;
    /**
     * A new dialog is built on every successful load; the JavaScript bridge keeps its own
     * reference so the page can close it.
     */
    private AlertDialog alertMensajePreliminar;
    private FragmentDialogError dialogError;
    private ArrayList<Prestacion> prestaciones;

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_medical_service_types);

        mActivity = this;


        toolbar = (Toolbar) findViewById(R.id.appbar);
        toolbar.setTitle("Solicitud de Reembolso");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow runs the normal back handling and then also finishes the activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityMedicalServiceTypes.this.onBackPressed();
                ActivityMedicalServiceTypes.this.finish();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        Log.i(TAG, "Entre en ON START");

        // The request is only queued here, and its listener runs later, so the container lookup in
        // initViews still happens before initData needs it.
        initDataMensajePreliminar();
        initViews();
    }

    /**
     * Builds the rows from the parsed request, one item_prestacion view per Prestacion in list
     * order; for example, three items give three rows and an empty list leaves the container
     * empty.
     */
    private void initData() {
        msjPrestacionNoPermitida = solicitudReembolso.getMsjPrestacionNoPermitida();
        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Clears the rows from an earlier load so that a reload in onStart does not add
        // duplicates.
        medicalServicesTypesContent.removeAllViews();

        for(int i=0;i<solicitudReembolso.getPrestaciones().size();i++){
            Prestacion prestacion = solicitudReembolso.getPrestaciones().get(i);

            View view = layoutInflater.inflate(R.layout.item_prestacion, null);
            TextView textViewGlosa = (TextView) view.findViewById(R.id.textViewGlosa);
            ImageView imageViewIcono = (ImageView) view.findViewById(R.id.imageViewIcono);

            textViewGlosa.setText(prestacion.getGlosa());

            // Each row starts its own icon download from the item's icon URL.
            new LoadImage(imageViewIcono).execute(prestacion.getUrlIcono());

            medicalServicesTypesContent.addView(view);
            // irPrestacion reads the item back from this tag, so every row must carry its
            // Prestacion.
            view.setTag(prestacion);
        }
    }

    /**
     * Receives the tapped row view and reads its Prestacion from the tag; a Permitido value of
     * "0", compared without case, is blocked and any other value goes on to the request form.
     */
    public void irPrestacion(View view){
        Prestacion prestacion = (Prestacion) view.getTag();
        if(prestacion.getPermitido().equalsIgnoreCase("0")) {
            displayMessage("Informaci\u00f3n", solicitudReembolso.getMsjPrestacionNoPermitida());
        }else{
            Intent intent = new Intent(this, ActivityRequestRefund.class);
            // The policy extra comes from the application-wide data, not from the policy field
            // this activity received.
            intent.putExtra("policy", LauncherApplicaction.data.getPolizaSolicitudReembolso());
            intent.putExtra("SOLICITUD_REEMBOLSO", solicitudReembolso);
            intent.putExtra("PRESTACION", prestacion);
            startActivity(intent);
        }
    }

    private void initViews(){
        medicalServicesTypesContent = (LinearLayout) findViewById(R.id.main_content_medical_service_types);
    }

    private void configSectionTitleView(View view, String title) {
        ((TextView) view.findViewById(R.id.property_name)).setText(title);
    }

    private void initDataMensajePreliminar() {
        setTitle(getResources().getString(R.string.solicitud_de_reembolso));

        token = CRSharedData.getStringPreference("api_token", "", this);
        rut = CRSharedData.getStringPreference("user_rut", "", this);
        // The policy extra chooses which refund data the request fetches.
        policy = getIntent().getStringExtra("policy");

        // Every callback branch dismisses this progress ring before it shows anything else.
        launchRingDialog(null, "Cargando");
        ActivityRequestRefundReq req = new ActivityRequestRefundReq(mActivity, policy);

        spiceManager.execute(req, new RequestListener<String>() {

            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // On a network failure the rows and the parsed request from any earlier load are
                // kept.
                showErrorMessage(getResources().getString(R.string.error_server_error));
                getmRingProgressDialog().dismiss();
            }

            @Override
            public void onRequestSuccess(String response) {
                Log.i(TAG, response);
                JSONObject json = CRJSON.newObj(response);

                // A response that fails parsing, such as an error answer without DatosContacto,
                // shows the server error and leaves the rows of an earlier load as they are.
                try {
                    solicitudReembolso = new SolicitudReembolso(json, response);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                    getmRingProgressDialog().dismiss();
                    showErrorMessage(getResources().getString(R.string.error_server_error));
                    return;
                }

                // The spinner closes first, then the message dialog opens and the rows are filled
                // in behind it.
                getmRingProgressDialog().dismiss();

                initViewMensajePreliminar(response);
                initData();
            }
        });
    }

    /**
     * Builds the dialog that shows the local message page and gives that page the raw response
     * text through the bridge.
     */
    private void initViewMensajePreliminar(final String data) {
        View view = LayoutInflater.from(this).inflate(R.layout.solicitud_mensaje_preliminar, null);

        webview = (WebView) view.findViewById(R.id.webview);

        // Remote inspection of the WebView is turned on only on KitKat or later and only in
        // debuggable builds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        WebSettings webSettings = webview.getSettings();
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);

        // The dialog is created before the bridge because the bridge needs it to handle dismiss
        // calls from the page.
        alertMensajePreliminar = new AlertDialog.Builder(this).create();

        JSINterface jsInterface = new JSINterface(this, webview, data, alertMensajePreliminar);
        // The bridge is added before loadUrl, so the page can see JSConnection when it loads.
        webview.addJavascriptInterface(jsInterface, "JSConnection");

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only the local message page stays in the WebView, where the bridge is attached.
                // Web links and other schemes are handed to the system.
                if (!url.startsWith("file:///android_asset/")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component and the selector makes the system resolve the link
                    // through intent filters rather than an explicit target.
                    i.setComponent(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        i.setSelector(null);
                    }
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "No activity found for " + url);
                    }
                    // Returning true stops the WebView from loading the URL itself. Only local
                    // asset pages return false and load inside the WebView.
                    return true;
                }
                return false;
            }
        });

        // The bridge and the link handling apply to this asset page.
        webview.loadUrl("file:///android_asset/www/mensajePreliminar.html");
        alertMensajePreliminar.setView(view);
        alertMensajePreliminar.show();
    }

    /**
     * The page calls the public annotated methods as JSConnection.userDataCallback() and
     * JSConnection.dismiss().
     */
    public class JSINterface {

        private static final String TAG = "JSINterface";

        Context mContext;
        WebView webview;
        String data;
        AlertDialog alertMensajePreliminar;

        public JSINterface(Context c, WebView webview, String data, AlertDialog alertMensajePreliminar) {
            mContext = c;

            this.webview = webview;
            this.data = data;
            this.alertMensajePreliminar = alertMensajePreliminar;
        }

        @JavascriptInterface
        public void userDataCallback() {
            // Bridge calls arrive on a background thread, so the WebView call is posted to the
            // WebView's own thread.
            webview.post(new Runnable() {
                String jsonData;

                @Override
                public void run() {
                    // Escape for a single-quoted JavaScript string literal
                    String escaped = jsonData == null ? null : jsonData.replace("\\", "\\\\")
                            .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
                    // A null response joins as the text null, so the page receives the string
                    // 'null'.
                    webview.loadUrl("javascript:userDataCallback('" + escaped + "')");
                }

                // Stores the response in the Runnable and returns it, so post receives a Runnable
                // already holding the data.
                public Runnable init(String jsonData) {
                    this.jsonData = jsonData;
                    return (this);
                }
            }.init(data));

        }

        @JavascriptInterface
        public void dismiss(){
            Log.i(TAG, "Entro en dismiss");
            // Lets the page close the dialog that holds it.
            alertMensajePreliminar.dismiss();
        }

    }
}
