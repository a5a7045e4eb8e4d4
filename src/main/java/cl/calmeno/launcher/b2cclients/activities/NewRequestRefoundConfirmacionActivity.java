/*
 * Shows the confirmation screen after a refund request is submitted, then may lead the user
 * through a rating flow. onCreate reads the request id and a JSON "output" object from the intent,
 * shows the id and the estimated settlement message, and opens the first rating dialog when
 * ActivarVentanaCalificar is 1. From that dialog, Cancel opens a free-text opinion dialog and
 * Accept opens a second dialog that offers the store comments link. Both final choices call
 * callServicioCalificar, which posts the rating through the shared Volley queue and only logs the
 * reply. Every dialog takes its texts from the same output field.
 */
package cl.calmeno.launcher.b2cclients.activities;

import cl.calmeno.launcher.b2cclients.constants.GeneralConstants;
import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.networking.SingletonRequestQueue;
import cl.calmeno.launcher.b2cclients.util.CRJSON;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import cl.calmeno.launcher.b2cclients.util.Device;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class NewRequestRefoundConfirmacionActivity extends BaseActivity {

    private Button buttonVolver;

    /**
     * Parsed from the "output" extra in onCreate; every dialog reads its title text, and the store
     * link, from this object.
     */
    private JSONObject output;

    private String idSolicitud;

    private TextView tvSubtitle4;

    private TextView tvSubtitle5;

    private String msjFechaEstimadaLiquidacion;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_request_refound_confirmacion);

        Intent intent = getIntent();
        idSolicitud = intent.getStringExtra("idSolicitud");
        // This must be set before showDialogMensaje runs further down, because the dialogs read
        // their titles from output.
        output = CRJSON.newObj(getIntent().getStringExtra("output"));

        buttonVolver = (Button) findViewById(R.id.buttonVolver);
        buttonVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), ActivityMainV2.class);
                // With CLEAR_TOP, if ActivityMainV2 is already in the task, the activities above
                // it, this one included, are removed, so Back will not return to this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

        tvSubtitle4 = (TextView) findViewById(R.id.tvSubtitle4);
        tvSubtitle4.setText(idSolicitud);

        // optString returns an empty string when the key is absent, so tvSubtitle5 shows nothing
        // instead of throwing.
        msjFechaEstimadaLiquidacion = output.optString("MsjFechaEstimadaLiquidacion");

        tvSubtitle5 = (TextView) findViewById(R.id.tvSubtitle5);
        tvSubtitle5.setText(msjFechaEstimadaLiquidacion);

        try {
            // getInt throws when the key is missing or not numeric, and the catch then skips the
            // rating flow. A value of 1 opens the dialog; 0 or any other number does not.
            if (output.getInt("ActivarVentanaCalificar") == 1) {
                showDialogMensaje("mensaje1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Only this activity is closed. The Volver button instead restarts the main screen.
        finish();
    }


    /**
     * Reached from Cancel on the first rating dialog. If MsjCalificarP03 is missing, the dialog
     * still opens with the layout's own title. Accept sends the typed text with publish flag "0".
     * Empty text shows a warning and leaves the dialog open.
     */
    void showDialogOpinion() {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_calificar, null);

        final EditText etCalificar = (EditText) dialogView.findViewById(R.id.etCalificar);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle1);
        Button btAceptar = (Button) dialogView.findViewById(R.id.btAceptar);
        Button btCancelar = (Button) dialogView.findViewById(R.id.btCancelar);

        try {
            tvTitle.setText(output.getString("MsjCalificarP03"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        btCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });

        btAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // length() counts characters, so text that is only spaces still passes and is
                // sent.
                if (etCalificar.length() != 0) {

                    callServicioCalificar(etCalificar.getText().toString(), "0");

                    dialog.dismiss();
                } else
                    displayMessage("IMPORTANTE", "Ingrese un comentario");

            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setView(dialogView);

        dialog.show();
    }

    /**
     * Builds a VentanaCalificarRequest from the stored token and rut (empty when not stored), the
     * comment, the app version, a platform code and the publish flag. It serializes that as text
     * inside an envelope with id 2 and method "VentanaCalificar". The call is fire-and-forget:
     * both listeners only log, so callers dismiss their dialogs without waiting.
     */
    private void callServicioCalificar(String txValoracionUsuario, String bisPublicar) {

        //Construye el json
        JSONObject obj = new JSONObject();  //Objet principal

        JSONObject innerObj = new JSONObject(); //Variable para VentanaCalificarRequest

        try {

            innerObj.put("key", CRSharedData.getStringPreference("api_token", "", this));
            innerObj.put("rut", CRSharedData.getStringPreference("user_rut", "", this));
            innerObj.put("comentarios", txValoracionUsuario);
            innerObj.put("version", Device.getAppVersion(this));
            innerObj.put("plataforma", "2");//Android
            innerObj.put("AceptaCalificar", bisPublicar);

            obj.put("VentanaCalificarRequest", innerObj);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even if a put above failed, so the string then lacks the fields after the
        // failing one.
        String jsonString = obj.toString();

        //Construct the base url of the REST service;
        String requestUrl = URLConstants.server("https://services.example:9443//MiddlewareAppMF/api/middleware/2");
        // The method and the whole JSON body go in the POST body, so the key and rut stay out of
        // the URL.
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("id", 2);
            envelope.put("method", "VentanaCalificar");
            // The inner request goes in as a string, so the server gets escaped JSON text here,
            // not a nested object as in the profile request.
            envelope.put("json", jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request =
                new JsonObjectRequest(Request.Method.POST, requestUrl, envelope,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i(getClass().getSimpleName(), "Response: " + response);
                            }
                        },


                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i(getClass().getSimpleName(), "error: " + error.toString());
                            }
                        });
        // The timeout comes from GeneralConstants.KDEFAULTTIMEOUT. The retry count and backoff
        // multiplier are Volley's defaults.
        request.setRetryPolicy(new DefaultRetryPolicy(
                GeneralConstants.KDEFAULTTIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Queuing is asynchronous, so this method returns before any reply arrives.
        SingletonRequestQueue.getInstance(this).addToRequestQueue(request);
    }

    /**
     * "mensaje1", matched ignoring case, shows the MsjCalificarP01 variant; any other code shows
     * the MsjCalificarP02 variant. When the variant's title key is missing, the method returns
     * before show(), so no dialog appears.
     */
    void showDialogMensaje(String codigoMensaje) {

        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.custom_dialog_calificar_2, null);

        getPackageName();

        Button btAceptar = (Button) dialogView.findViewById(R.id.btAceptar);
        Button btCancelar = (Button) dialogView.findViewById(R.id.btCancelar);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tvTitle1);

        if (codigoMensaje.equalsIgnoreCase("mensaje1")) {

            try {
                tvTitle.setText(output.getString("MsjCalificarP01"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            btCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Declining the first dialog does not end the flow: it asks for a written
                    // opinion instead.
                    showDialogOpinion();
                }
            });

            btAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    dialog.dismiss();
                    // Accepting moves on to the second variant. Any code other than "mensaje1"
                    // selects it.
                    showDialogMensaje("mensaje2");

                }
            });

        } else {

            try {
                tvTitle.setText(output.getString("MsjCalificarP02"));
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }

            // Only this variant relabels its buttons. The first keeps the labels from the layout.
            btAceptar.setText(getString(R.string.dialogAcept));
            btCancelar.setText(getString(R.string.dialogCancelar));

            btCancelar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            btAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The rating is sent with comment "T" and publish flag "1" before the link is
                    // looked up, so it goes out even if the link cannot be opened.
                    callServicioCalificar("T", "1");
                    dialog.dismiss();

                    // A missing StoreCommentsLink hits the inner catch and returns silently. Any
                    // other failure, such as ActivityNotFoundException when no app can handle the
                    // URL, reaches the outer catch and shows fatal_error_calificar.
                    try {
                        try {
                            String url = output.getString("StoreCommentsLink");
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(url));
                            startActivity(i);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                    } catch (Exception e) {

                        e.printStackTrace();
                        displayMessage(getString(R.string.fatal_error_calificar));
                    }
                }
            });

        }

        // The transparent window background leaves only the inflated custom layout visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setView(dialogView);

        dialog.show();
    }

}
