/*
 * Runs a multi-step refund request screen. On creation it fetches the request data from the
 * server, then swaps fragments in one content frame as each step's callback fires: type selection,
 * amount, then either documents with photos or a request form, and finally submission. The loaded
 * SolicitudReembolso, monto, codigoTipoPrestacion and prestadorSaludSelected are filled in by
 * earlier callbacks and read when the confirmation body is built, so the type and amount steps
 * must run before onSolicitarSelected. Photo holder status changes update counters that decide
 * when another holder is added and whether the documents fragment's request control is enabled.
 */
package cl.calmeno.launcher.b2cclients.activities;

import cl.calmeno.launcher.b2cclients.constants.GeneralConstants;
import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound.NewRequestRefoundDocumentsFragment;
import cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound.NewRequestRefoundTypeFragment;
import cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound.NewRequestRefountMontoFragment;
import cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound.PhotoHolderFragment;
import cl.calmeno.launcher.b2cclients.fragments.NewRequestRefound.RequestFormFragment;
import cl.calmeno.launcher.b2cclients.model.Beneficiario;
import cl.calmeno.launcher.b2cclients.model.PrestadorSalud;
import cl.calmeno.launcher.b2cclients.model.SolicitudReembolso;
import cl.calmeno.launcher.b2cclients.networking.ActivityRequestRefundReq;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundGenericRequest;
import cl.calmeno.launcher.b2cclients.networking.SingletonRequestQueue;
import cl.calmeno.launcher.b2cclients.util.CRJSON;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every step fragment reports back through one of these four callback interfaces, and the activity
 * picks the next fragment from here.
 */
public class ActivityNewRequestRefound extends BaseActivity implements NewRequestRefoundTypeFragment.Callback,
        NewRequestRefountMontoFragment.Callback, NewRequestRefoundDocumentsFragment.Callback, PhotoHolderFragment.PhotoHolderCallback {
    private ActivityNewRequestRefound mActivity;
    private SolicitudReembolso solicitudReembolso;
    private String token;
    private String rut;
    private String policy;
    private Toolbar toolbar;
    private Button buttonSiguiente;
    private String monto;
    private String codigoTipoPrestacion;
    private PrestadorSalud prestadorSaludSelected;
    /**
     * Counts the photo holders so far. Together with photoEmpyCount starting at 1, the counters
     * assume one empty holder already exists when the documents step opens. New holders are added
     * only while this is below 5.
     */
    private int photoCount = 1;
    /**
     * Number of holders whose status is TO_ADD. When it drops to 0, photoHolderBack adds a fresh
     * holder.
     */
    private int photoEmpyCount = 1;
    /**
     * This and the next two counters track holders in UPLOAD_ERROR, UPLOAD_OK and UPLOADING.
     * checkFormStatus reads all three.
     */
    private int photoErrorCount = 0;
    private int photoCompleted = 0;
    private int photoInProgressCount = 0;
    private TextView etMontoReembolso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_request_refound);
        mActivity = this;
        toolbar = (Toolbar) findViewById(R.id.appbar);
        toolbar.setTitle("SOLICITAR REEMBOLSO");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //CARGAR INICIALMENTE LOS DATOS REQUERIDOS
        getSolicitudReembolso();
        //VISUALIZAR EL FRAGMENT VACIO
        NewRequestRefoundTypeFragment f = new NewRequestRefoundTypeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).commit();
    }

    /**
     * Caches the token and RUT in fields, but the confirmation request later re-reads both from
     * preferences. The load request itself is built only from the activity and the policy.
     */
    private void getSolicitudReembolso() {
        //GET TOKEN
        token = CRSharedData.getStringPreference("api_token", "", this);
        //GET RUT
        rut = CRSharedData.getStringPreference("user_rut", "", this);
        //GET POLICY
        policy = LauncherApplicaction.data.getPolizaSolicitudReembolso();
        //TOMAR LO DATOS DEL SERVIDOR
        launchRingDialog(null, "Cargando");
        ActivityRequestRefundReq req = new ActivityRequestRefundReq(mActivity, policy);
        spiceManager.execute(req, new RequestListener<String>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
                getmRingProgressDialog().dismiss();
            }

            @Override
            public void onRequestSuccess(String s) {
                Log.i(getLocalClassName(), s);
                JSONObject obj = CRJSON.newObj(s);
                try {
                    // If SolicitudReembolsoResponse or its exception object is missing, a
                    // JSONException is thrown here, and the catch shows the generic server error.
                    int number = obj.getJSONObject("SolicitudReembolsoResponse").getJSONObject("exception").getInt("number");
                    String description = obj.getJSONObject("SolicitudReembolsoResponse").getJSONObject("exception").getString("description");
                    if (number == 0) {
                        //en esta validación verificar que venga el campo email, en el caso de errores este campo es null.
                        String email = obj.getJSONObject("SolicitudReembolsoResponse").getJSONObject("DatosContacto").optString("Email", "null");
                        // Showing the contact message does not stop the flow: the data is still
                        // parsed and the type fragment is still shown.
                        if (email.equalsIgnoreCase("null")) {
                            String message = obj.getJSONObject("SolicitudReembolsoResponse").getString("MsjPrestacionNoPermitida");
                            displayCustomMessage("Atenci\u00f3n", message, "Ingresar datos de contacto", null);
                        }
                        solicitudReembolso = new SolicitudReembolso(obj, s);
                        NewRequestRefoundTypeFragment f =  NewRequestRefoundTypeFragment.newInstance(solicitudReembolso);
                        // Adding this to the back stack makes it the first entry, which
                        // onBackPressed treats as the bottom step.
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commit();
                    } else if (number == 100){
                        displayMessage(description);
                        solicitudReembolso = new SolicitudReembolso(obj, s);
                        NewRequestRefoundTypeFragment f =  NewRequestRefoundTypeFragment.newInstance(solicitudReembolso);
                        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f).addToBackStack(null).commit();
                    } else if (number == 6) {
                        showSessionMessage("Error", description);
                    } else {
                        displayFatalError(description);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayFatalError(getString(R.string.error_server_error));
                }
                // Runs after every branch, including the catch, so the dialog closes whatever the
                // response held.
                getmRingProgressDialog().dismiss();
            }
        });
    }

    @Override
    public void onSiguienteSelected(String montoReembolso, PrestadorSalud prestadorSaludSelected) {
        Log.i(getLocalClassName(), "Presionó Siguiente");
        monto = montoReembolso;
        this.prestadorSaludSelected = prestadorSaludSelected;
        NewRequestRefoundDocumentsFragment nrrdf = NewRequestRefoundDocumentsFragment.newInstance(montoReembolso, solicitudReembolso);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, nrrdf, "DocumentsFragment").addToBackStack(null).commit();
        //DETECTAR SI SE ACTIVA EL FOTO OK
        if (solicitudReembolso.getActivarFotoOK() == 1) {
            startFotoOKActivity();
        }
    }

    private void startFotoOKActivity() {
        Intent i = new Intent(this, FotoOKActivity.class);
        startActivity(i);
    }

    @Override
    public void onFotoOkSelected() {
      startFotoOKActivity();
    }

    @Override
    public void onValidatedFailed(String errorMessage) {
        displayMessage(errorMessage);
    }

    @Override
    public void onRequestForm(String montoReembolso) {
        monto = montoReembolso;
        RequestFormFragment rf = RequestFormFragment.newInstance(solicitudReembolso, montoReembolso);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, rf).addToBackStack(null).commit();
    }

    @Override
    public void onSolicitarSelected(Beneficiario beneficiario) {
        try {
            RequestRefoundConfirmationVolley(beneficiario);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the confirmation as a GET. The whole request object is serialized into the "json"
     * query parameter, and Uri.Builder percent-encodes it. If no type callback ran,
     * codigoTipoPrestacion is null, and JSONObject.put with a null value leaves that key out.
     */
    private void RequestRefoundConfirmationVolley(Beneficiario beneficiario) throws JSONException {
        launchRingDialog(null, "Enviando Solicitud...");
        //CREATE REQUEST BODY
        JSONObject jsonReq = new JSONObject();
        JSONObject jsonConfirmarSolicitudReembolsoRequest = new JSONObject();
        jsonConfirmarSolicitudReembolsoRequest.put("key", CRSharedData.getStringPreference("api_token", "", this));
        jsonConfirmarSolicitudReembolsoRequest.put("Rut", CRSharedData.getStringPreference("user_rut", "", this));
        jsonConfirmarSolicitudReembolsoRequest.put("idSolicitud", solicitudReembolso.getIdSolicitud());
        jsonConfirmarSolicitudReembolsoRequest.put("RutPaciente", beneficiario.getRutAsegurado());
        jsonConfirmarSolicitudReembolsoRequest.put("MontoSolicitud", monto);
        jsonConfirmarSolicitudReembolsoRequest.put("plataforma", "2");
        jsonConfirmarSolicitudReembolsoRequest.put("CodigoTipoPrestacion", codigoTipoPrestacion);
        // Sends "0" when no provider was set through onSiguienteSelected.
        jsonConfirmarSolicitudReembolsoRequest.put("CodigoIsapre", prestadorSaludSelected == null ? "0" : prestadorSaludSelected.getCodigo());
        jsonReq.put("ConfirmarSolicitudReembolsoRequest", jsonConfirmarSolicitudReembolsoRequest);
        //URL
        Uri.Builder builder = Uri.parse(URLConstants.server("https://services.example:9443//MiddlewareAppMF/api/middleware/2")).buildUpon();
        builder.appendQueryParameter("method", "ConfirmarSolicitudReembolso");
        builder.appendQueryParameter("id", "2");
        builder.appendQueryParameter("json", jsonReq.toString());
        String url = builder.build().toString();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET,
                url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                mRingProgressDialog.dismiss();
                Log.i(getClass().getSimpleName(), "Response: " + response);
                try {
                    // The response is read under "xml". Status 0 passes NumRemesa as the
                    // idSolicitud extra, together with the whole output object as a string. Any
                    // other status shows the description as a fatal error.
                    int number = response.getJSONObject("xml").getJSONObject("exception").getInt("number");
                    String description = response.getJSONObject("xml").getJSONObject("exception").getString("description");
                    if(number == 0){
                        String idSolicitud = response.getJSONObject("xml").getJSONObject("response").getJSONObject("output").getString("NumRemesa");
                        Intent i = new Intent(ActivityNewRequestRefound.this, NewRequestRefoundConfirmacionActivity.class);
                        i.putExtra("idSolicitud", idSolicitud);
                        i.putExtra("output", response.getJSONObject("xml").getJSONObject("response").getJSONObject("output").toString());
                        startActivity(i);
                        // Finishing here means that going back from the confirmation screen does
                        // not return to this form.
                        finish();
                    } else {
                        displayFatalError(description);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    displayFatalError(getString(R.string.error_server_error));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRingProgressDialog.dismiss();
                displayFatalError(getString(R.string.error_server_error));
            }
        });
        // Volley's DefaultRetryPolicy with 1 retry and a multiplier of 1.0 adds the current
        // timeout to itself before the retry. With a timeout of T, the first attempt waits T and
        // the single retry waits 2T.
        req.setRetryPolicy(new DefaultRetryPolicy(GeneralConstants.KCONFIRMACIONTIMEOUT, 1, 1.0F));
        SingletonRequestQueue.getInstance(this).addToRequestQueue(req);
    }


    /**
     * Builds the same confirmation as the Volley method, wrapped with id and method in one object
     * and run through spiceManager. It sends no CodigoIsapre, shows a non-zero status with
     * displayMessage instead of a fatal error, and only prints JSON errors.
     */
    private void RequestRefoundConfirmation(Beneficiario beneficiario) throws JSONException {
        launchRingDialog(null, "Enviando Solicitud...");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", 2);
        jsonObject.put("method", "ConfirmarSolicitudReembolso");
        JSONObject jsonConfirmarSolicitudReembolsoRequest = new JSONObject();
        JSONObject jsonReq = new JSONObject();
        jsonConfirmarSolicitudReembolsoRequest.put("key", CRSharedData.getStringPreference("api_token", "", this));
        jsonConfirmarSolicitudReembolsoRequest.put("Rut", CRSharedData.getStringPreference("user_rut", "", this));
        jsonConfirmarSolicitudReembolsoRequest.put("idSolicitud", solicitudReembolso.getIdSolicitud());
        jsonConfirmarSolicitudReembolsoRequest.put("RutPaciente", beneficiario.getRutAsegurado());
        jsonConfirmarSolicitudReembolsoRequest.put("MontoSolicitud", monto);
        jsonConfirmarSolicitudReembolsoRequest.put("CodigoTipoPrestacion", codigoTipoPrestacion);
        jsonConfirmarSolicitudReembolsoRequest.put("plataforma", "2");
        jsonReq.put("ConfirmarSolicitudReembolsoRequest", jsonConfirmarSolicitudReembolsoRequest);
        jsonObject.put("json", jsonReq);
        RequestRefundGenericRequest req = new RequestRefundGenericRequest(mActivity, jsonObject,"get");
        spiceManager.execute(req, new RequestListener<String>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
                getmRingProgressDialog().dismiss();
            }

            @Override
            public void onRequestSuccess(String s) {
                // Dismissed before parsing, so a JSONException below leaves no dialog open.
                getmRingProgressDialog().dismiss();
                Log.i(getLocalClassName(), s);
                JSONObject obj = CRJSON.newObj(s);
                try {
                    int number = obj.getJSONObject("xml").getJSONObject("exception").getInt("number");
                    String description = obj.getJSONObject("xml").getJSONObject("exception").getString("description");
                    if (number == 0) {

                        String id = obj.getJSONObject("xml").getJSONObject("response").getJSONObject("output").getString("NumRemesa");
                        Intent i = new Intent(ActivityNewRequestRefound.this, NewRequestRefoundConfirmacionActivity.class);
                        i.putExtra("idSolicitud", id);
                        i.putExtra("output", obj.getJSONObject("xml").getJSONObject("response").getJSONObject("output").toString());
                        startActivity(i);
                        finish();
                    } else {
                        displayMessage(description);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onValidatedRequestFailed(String errorMessage) {
        displayMessage(errorMessage);
    }

    @Override
    public void photoHolderBack(String photopath, String lastStatus, String newStatus) {
        Log.i(getLocalClassName(), "Entro por photoHolderBack");
        if (lastStatus == "TO_ADD") {
            photoEmpyCount--;
        }
        if (newStatus == "UPLOAD_OK") {
            photoCompleted++;
        }
        if (lastStatus == "UPLOAD_OK") {
            photoCompleted--;
        }
        if (newStatus == "TO_ADD") {
            photoEmpyCount++;
        }
        if (newStatus == "UPLOADING") {
            photoInProgressCount++;
        }
        if (lastStatus == "UPLOADING") {
            photoInProgressCount--;
        }
        if (lastStatus == "UPLOAD_ERROR") {
            photoErrorCount--;
        }
        if (newStatus == "UPLOAD_ERROR") {
            photoErrorCount++;
        }
        // Once photoCount reaches 5, no more holders are created, even when none is empty.
        if (photoCount < 5 && photoEmpyCount == 0) {
            //AGREGAR UN NUEVO SPACE HOLDER
            NewRequestRefoundDocumentsFragment f = (NewRequestRefoundDocumentsFragment) getSupportFragmentManager().findFragmentByTag("DocumentsFragment");
            // If the documents fragment is not found, the counters stay unchanged, and the next
            // status callback tries again.
            if (f != null) {
                f.createPhotoHolder(photoCount);
                // AGREGAR CONTADORES
                photoCount++;
                photoEmpyCount++; //SUMAR AL AGREGAR EL IMAGE HOLDER
            }
        }
        //VALIDAR ERRORES
        checkFormStatus();
    }

    /**
     * Enables the request only with no errors, at least one finished upload and none in progress.
     * For example, completed 2, errors 0 and inProgress 1 stays disabled until that upload ends.
     * It casts and uses the "DocumentsFragment" lookup without a null check, so it expects that
     * fragment to be in the manager.
     */
    private void checkFormStatus() {
        //SI NO HAY ERRORES Y HAY ENTRADAS SE PUEDE HABILITAR EL REQUEST BUTTON
        boolean enableRequestButton = photoErrorCount == 0 && photoCompleted > 0 &&
                photoInProgressCount == 0;
        NewRequestRefoundDocumentsFragment f = (NewRequestRefoundDocumentsFragment) getSupportFragmentManager().findFragmentByTag("DocumentsFragment");
        f.setEnabled(enableRequestButton);
        if (photoErrorCount > 0) {
            f.showLoadErrorMessage();
        } else {
            f.hideLoadErrorMessage();
        }
    }

    @Override
    public void onAmbulatorioSelected() {
        Log.i(getLocalClassName(), "Ambulatorio Selected");
        // This code is what is later sent as CodigoTipoPrestacion.
        codigoTipoPrestacion = "1";
        //AMBULATORIO
        NewRequestRefountMontoFragment f = NewRequestRefountMontoFragment.newInstance(solicitudReembolso.getMontoMaximoPermitido(),solicitudReembolso.getDeducible(), "ambulatoria",  solicitudReembolso);
        // Tagged "MontoFragment", with the maximum amount, the deductible and the kind
        // "ambulatoria" passed from the loaded request.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f, "MontoFragment").addToBackStack(null).commit();
        //DETECTAR SI SE ACTIVA EL FOTO OK
        if (solicitudReembolso.getActivarFotoOK() == 1) {
            startFotoOKActivity();
        }
    }

    @Override
    public void onDentalSelected() {
        Log.i(getLocalClassName(), "Dental Selected");
        // The dental path differs from the ambulatory one only in the code sent as
        // CodigoTipoPrestacion and the kind passed to the amount fragment.
        codigoTipoPrestacion = "4";
        NewRequestRefountMontoFragment f = NewRequestRefountMontoFragment.newInstance(solicitudReembolso.getMontoMaximoPermitido(),solicitudReembolso.getDeducible(), "dental", solicitudReembolso);
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, f, "MontoFragment").addToBackStack(null).commit();
        //DETECTAR SI SE ACTIVA EL FOTO OK
        if (solicitudReembolso.getActivarFotoOK() == 1) {
            startFotoOKActivity();
        }
    }

    @Override
    public void onBackPressed() {
        Log.i(getLocalClassName(), "onBackPressed" + getSupportFragmentManager().getBackStackEntryCount());
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }
}
