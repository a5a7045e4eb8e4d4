/*
 * Shows the signed-in user's profile and lets them edit the phone, email or bank account. onCreate
 * sends a PerfilUsuario request through the RoboSpice spice manager while a progress dialog is
 * shown. loadProfile turns the string reply into a PerfilUsuario and loadFields writes it to the
 * views. Each edit button opens ModifyProfileActivity with the field name and the current profile.
 * A RESULT_OK reply replaces perfilUsuario with the returned object and refills the views without
 * a new server call.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.model.PerfilUsuario;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundGenericRequest;
import cl.calmeno.launcher.b2cclients.util.CRJSON;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends BaseActivity {

    /**
     * Shared by all three edit buttons, so onActivityResult does not tell which field was edited.
     */
    private static final int REQUEST_CODE_MODIFY_PROFILE = 1;
    private Toolbar toolbar;
    private TextView tvNombreCliente;
    private TextView tvRut;
    private TextView tvCelular;
    private TextView tvEmail;
    private TextView tvNumCuenta;
    private TextView tvDatosCuenta;
    private LinearLayout llCuentaBancaria;

    /**
     * Set from the server reply in loadProfile and replaced by the edit screen's result.
     * loadFields reads only this object, apart from the rut.
     */
    private PerfilUsuario perfilUsuario;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        toolbar = (Toolbar) findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
                finish();
            }
        });

        ImageButton ibEditarTelefono = (ImageButton) findViewById(R.id.ibEditarTelefono);
        ibEditarTelefono.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(ProfileActivity.this, ModifyProfileActivity.class);
                // "Dato" names the field: "Telefono", "Mail" or "Cuenta Bancaria". All three share
                // REQUEST_CODE_MODIFY_PROFILE, so their results are handled alike.
                intent.putExtra("Dato", "Telefono");
                // The edit screen's copy comes back through getSerializableExtra under
                // "PERFIL_USUARIO_RETURN" in onActivityResult.
                intent.putExtra("perfilUsuario", perfilUsuario);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_PROFILE);
            }
        });

        ImageButton ibEditarMail = (ImageButton) findViewById(R.id.ibEditarMail);
        ibEditarMail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, ModifyProfileActivity.class);
                intent.putExtra("Dato", "Mail");
                intent.putExtra("perfilUsuario", perfilUsuario);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_PROFILE);
            }
        });

        ImageButton ibEditarCuenta = (ImageButton) findViewById(R.id.ibEditarCuenta);
        ibEditarCuenta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, ModifyProfileActivity.class);
                intent.putExtra("Dato", "Cuenta Bancaria");
                intent.putExtra("perfilUsuario", perfilUsuario);
                startActivityForResult(intent, REQUEST_CODE_MODIFY_PROFILE);
            }
        });

        // Bound before getProfileData, because loadFields toggles this layout's visibility when
        // the reply arrives.
        llCuentaBancaria = (LinearLayout) findViewById(R.id.ll_cuenta_bancaria);

        // Only building the request can throw here. In that case nothing is sent and no progress
        // dialog opens.
        try {
            this.getProfileData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"Entrada":{"PerfilUsuarioRequest":{key, rut, poliza, origen "1"}}} and nests it as
     * an object under "json" in an envelope with id 2 and method "PerfilUsuario". The policy
     * number comes from the application-wide LauncherApplicaction.data. The reply arrives as a
     * String in the listener.
     */
    private void getProfileData() throws JSONException {

        JSONObject obj, entradaObj, perfilUsuarioObj;
        obj = new JSONObject();
        entradaObj = new JSONObject();
        perfilUsuarioObj = new JSONObject();
        // Missing preferences fall back to empty strings, so the request is still sent with blank
        // credentials.
        perfilUsuarioObj.put("key", CRSharedData.getStringPreference("api_token", "", this));
        perfilUsuarioObj.put("rut", CRSharedData.getStringPreference("user_rut", "", this));
        perfilUsuarioObj.put("poliza", LauncherApplicaction.data.getPolizaSolicitudReembolso());
        perfilUsuarioObj.put("origen", "1");
        entradaObj.put("PerfilUsuarioRequest", perfilUsuarioObj);
        obj.put("Entrada", entradaObj);


        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put("id", 2);
            jsonObject.put("method", "PerfilUsuario");
            jsonObject.put("json", obj);

            // The progress dialog is dismissed in both callbacks. On success, dismissal happens
            // even if parsing the result fails, which shows the server error message.
            launchRingDialog(null, "Cargando");

            RequestRefundGenericRequest request = new RequestRefundGenericRequest(this, jsonObject);
            getSpiceManager().execute(request, new RequestListener<String>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {

                    // On failure the error is shown and the progress dialog closed, and the fields
                    // keep the layout's defaults.
                    showErrorMessage(getResources().getString(R.string.error_server_error));
                    getmRingProgressDialog().dismiss();

                }

                @Override
                public void onRequestSuccess(String result) {
                    try {
                        // If parsing throws, the server error message is shown and the views are
                        // left as they were.
                        loadProfile(result);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showErrorMessage(getResources().getString(R.string.error_server_error));
                    }

                    getmRingProgressDialog().dismiss();

                }
            });

        } catch (JSONException e) {
            Log.v(getClass().getSimpleName(), e.getMessage());
        }
    }

    /**
     * Parses the reply and builds a new PerfilUsuario from it. Any JSONException goes up to
     * onRequestSuccess, which reports it. On success the views are refreshed.
     */
    private void loadProfile(String result) throws JSONException {

        JSONObject perfilObj = CRJSON.newObj(result);

        perfilUsuario = new PerfilUsuario(perfilObj);

        Log.i(getLocalClassName(), result);

        loadFields();
    }

    /**
     * Called after the first load and after every successful edit, so it looks up its views again
     * each time. The rut line comes from stored preferences, not from the profile. For example,
     * "12345678-9" loses its dash to become "123456789", is formatted by
     * GeneralUtils.rutStringFromText, and gets the prefix "Titular - ".
     */
    private void loadFields() {

        tvNombreCliente = (TextView) findViewById(R.id.tvNombreCliente);
        tvNombreCliente.setText(perfilUsuario.getNombreCliente());

        tvRut = (TextView) findViewById(R.id.tvRut);
        tvRut.setText("Titular - " + GeneralUtils.rutStringFromText(CRSharedData.getStringPreference("user_rut", "", this).replace("-", "")));

        tvCelular = (TextView) findViewById(R.id.tvCelular);
        tvCelular.setText(perfilUsuario.getCelular());

        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvEmail.setText(perfilUsuario.getEmail());


        // The bank section shows only when getMostrarCtaCte equals "true", ignoring case. Any
        // other value hides it with GONE, so it takes no space in the layout.
        if (perfilUsuario.getMostrarCtaCte().equalsIgnoreCase("true")) {
            llCuentaBancaria.setVisibility(View.VISIBLE);
            tvNumCuenta = (TextView) findViewById(R.id.tvNumCuenta);
            tvNumCuenta.setText(perfilUsuario.getNumCuenta());

            tvDatosCuenta = (TextView) findViewById(R.id.tvDatosCuenta);
            // Shown as account type and bank joined by " - ".
            tvDatosCuenta.setText(perfilUsuario.getTipoCuenta() + " - " + perfilUsuario.getBanco());
        } else {
            llCuentaBancaria.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, and any result other than RESULT_OK, leave the current profile
        // untouched.
        switch (requestCode) {
            case REQUEST_CODE_MODIFY_PROFILE:
                if (resultCode == RESULT_OK) {

                    perfilUsuario = (PerfilUsuario) data.getSerializableExtra("PERFIL_USUARIO_RETURN");
                    loadFields();
                }
                break;
        }
    }
}
