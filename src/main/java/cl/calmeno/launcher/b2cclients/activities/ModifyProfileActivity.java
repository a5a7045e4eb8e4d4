/*
 * Edits one part of the user's profile (email, phone or bank account), chosen by the 'Dato' extra,
 * by hosting the matching fragment and acting on its callbacks. A fragment reports either a
 * validation message, which is only displayed, or new values. New values become a JSON payload
 * together with the stored API token and rut. Both save paths wrap that payload in an id and
 * method envelope and send it through RequestRefundGenericRequest. Only once the server's answer
 * reports no error is the profile object changed, returned to the caller with RESULT_OK and the
 * screen closed.
 */
package cl.calmeno.launcher.b2cclients.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.Profile.ModifyCtaBancariaFragment;
import cl.calmeno.launcher.b2cclients.fragments.Profile.ModifyMailFragment;
import cl.calmeno.launcher.b2cclients.fragments.Profile.ModifyTelefonoFragment;
import cl.calmeno.launcher.b2cclients.model.Banco;
import cl.calmeno.launcher.b2cclients.model.PerfilUsuario;
import cl.calmeno.launcher.b2cclients.model.TipoCuenta;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundGenericRequest;
import cl.calmeno.launcher.b2cclients.responses.BaseResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyProfileActivity extends BaseActivity implements ModifyTelefonoFragment.ModifyTelefonoFragmentCallback,
        ModifyMailFragment.ModifyMailFragmentCallback, ModifyCtaBancariaFragment.ModifyCtaBancariaFragmentCallback {

    private Toolbar toolbar;
    /**
     * Profile received from the caller; this same object is updated and sent back as the result.
     */
    private PerfilUsuario perfilUsuario;
    /**
     * Which field is being edited; any value other than 'Mail' or 'Telefono' opens the bank
     * account editor.
     */
    private String dato;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_profile);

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

        // Both extras are required, because the extras bundle and 'Dato' must be non-null for the
        // comparisons below, and the profile is handed to whichever fragment is created.
        dato = getIntent().getExtras().getString("Dato");
        perfilUsuario = (PerfilUsuario) getIntent().getExtras().getSerializable("perfilUsuario");

        // The comparison ignores case, so 'mail' also picks the email editor, while a value such
        // as 'Cuenta' falls through to the bank account editor.
        if(dato.equalsIgnoreCase("Mail")){
            toolbar.setTitle(R.string.editar_mail);

            ModifyMailFragment modifyMailFragment = ModifyMailFragment.newInstance(perfilUsuario);
            // Replace whatever is in the fragment_container view with this fragment,
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, modifyMailFragment).commit();
        }else if(dato.equalsIgnoreCase("Telefono")){
            toolbar.setTitle(R.string.editar_telefono);

            ModifyTelefonoFragment modifyTelefonoFragment = ModifyTelefonoFragment.newInstance(perfilUsuario);
            // Replace whatever is in the fragment_container view with this fragment,
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, modifyTelefonoFragment).commit();
        }else{
            toolbar.setTitle(R.string.editar_cuenta_bancaria);

            ModifyCtaBancariaFragment modifyCtaBancariaFragment = ModifyCtaBancariaFragment.newInstance(perfilUsuario);
            // Replace whatever is in the fragment_container view with this fragment,
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, modifyCtaBancariaFragment).commit();
        }
    }


    /**
     * Validation failures from any of the three fragments are only displayed and nothing is sent.
     */
    @Override
    public void modifyTelefonoFragmentCallbackValidatedFailed(String mensjeError) {
        displayMessage(mensjeError);
    }

    @Override
    public void modifyTelefonoFragmentCallbackSaveChanges(String numeroCelular) {
        Log.i(getLocalClassName(), "Modify Email");


        // Both update flags are sent as true on every save, so a phone save sends the profile's
        // current email along with the new number.
        JSONObject json = new JSONObject();
        try {
            json.put("key", CRSharedData.getStringPreference("api_token", "", this));
            json.put("rut", CRSharedData.getStringPreference("user_rut", "", this));
            json.put("actualizaemail", true);
            json.put("actualizacelular", true);
            json.put("email", perfilUsuario.getEmail());
            json.put("celular", numeroCelular);

            // Uses id 1 and method AgregaMedioContacto. The new number and the current email are
            // passed again separately so the success handler can write them into the profile.
            updateContact(1, "AgregaMedioContacto", json, "get", numeroCelular, perfilUsuario.getEmail());


        } catch (JSONException e) {
            e.printStackTrace();
        }





    }

    @Override
    public void modifyMailFragmentCallbackValidatedFailed(String mensjeError) {
        displayMessage(mensjeError);
    }

    @Override
    public void modifyMailFragmentCallbackSaveChanges(String email) {
        Log.i(getLocalClassName(), "Modify Email");


        // Mirrors the phone save: the new email is sent with the profile's current phone number,
        // and both update flags are true.
        JSONObject json = new JSONObject();
        try {
            json.put("key", CRSharedData.getStringPreference("api_token", "", this));
            json.put("rut", CRSharedData.getStringPreference("user_rut", "", this));
            json.put("actualizaemail", true);
            json.put("actualizacelular", true);
            json.put("email", email);
            json.put("celular", perfilUsuario.getCelular());

            // The current phone is passed back unchanged so the success handler rewrites it
            // together with the new email.
            updateContact(1, "AgregaMedioContacto", json, "get", perfilUsuario.getCelular(), email);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void modifyCtaBancariaFragmentCallbackValidatedFailed(String mensjeError) {
        displayMessage(mensjeError);
    }

    @Override
    public void modifyCtaBancariaFragmentCallbackSaveChanges(TipoCuenta tipoCtaSeleccionado, Banco bncoSeleccionado, String nroCta) {
        Log.i(getLocalClassName(), "Modify Cta Bancaria");

        // Account type and bank codes are sent as strings, and the policy number comes from shared
        // application data rather than from the profile.
        JSONObject json = new JSONObject();
        try {
            json.put("key", CRSharedData.getStringPreference("api_token", "", this));
            json.put("rut", CRSharedData.getStringPreference("user_rut", "", this));
            json.put("Poliza", LauncherApplicaction.data.getPolizaSolicitudReembolso());
            json.put("CodTipoCuenta", String.valueOf(tipoCtaSeleccionado.getCodTipoCta()));
            json.put("CodBanco", String.valueOf(bncoSeleccionado.getCodBanco()));
            json.put("lsNumeroCuenta", nroCta);

            // Uses id 2. The chosen type and bank objects are passed along so their names can be
            // written into the profile after success.
            updateFormData(2, "CambiaFormaPagoColectivo", json, "get", tipoCtaSeleccionado, bncoSeleccionado, nroCta);


        } catch (JSONException e) {
            e.printStackTrace();
        }



    }


    /**
     * Lanza petición para actualizar la cuenta bancaria del usuario.
     */
    public void updateFormData(int id, String method, JSONObject json, String get, final TipoCuenta tipoCtaSeleccionado, final Banco bncoSeleccionado, final String nroCta) {
        // The loading dialog is shown before the envelope is built; the envelope holds the id, the
        // method name and the payload nested as a JSON object, and get is forwarded to the request
        // unchanged.
        JSONObject params = new JSONObject();
        try {

            launchRingDialog(null, "Guardando...");

            params.put("id", id);
            params.put("method", method);
            params.put("json", json);
            RequestRefundGenericRequest request = new RequestRefundGenericRequest(this, params, get);
            spiceManager.execute(request, new RequestListener<String>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // On a transport failure the error is shown, the dialog closes, and the screen
                    // stays open with the profile unchanged.
                    showErrorMessage(getResources().getString(R.string.error_server_error));
                    getmRingProgressDialog().dismiss();
                }

                @Override
                public void onRequestSuccess(final String response) {
                    // An answer whose body reports an error is shown and, as on failure, the
                    // screen stays open; otherwise the profile is updated locally, returned under
                    // PERFIL_USUARIO_RETURN with RESULT_OK, and the screen closes.
                    Log.v("ActivityRequestRefund", "onRequestSuccess Respuesta: " + response);
                    BaseResponse responseError = new BaseResponse(response);
                    if (!responseError.noErrors()) {
                        showErrorMessage(responseError.getDescription());
                        return;
                    }

                    // The profile stores the display names of the chosen type and bank, not their
                    // codes.
                    perfilUsuario.setNumCuenta(nroCta);
                    perfilUsuario.setBanco(bncoSeleccionado.getNombre());
                    perfilUsuario.setTipoCuenta(tipoCtaSeleccionado.getNombre());
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("PERFIL_USUARIO_RETURN", perfilUsuario);
                    setResult(Activity.RESULT_OK, returnIntent);

                    getmRingProgressDialog().dismiss();
                    finish();

                }
            });

        } catch (JSONException e) {
            // A JSON error while building the envelope is only logged and no request is sent.
            Log.v(getLocalClassName(), e.getMessage());
        }
    }



    /**
     * Lanza petición para actualizar el email y el celular del usuario.
     */
    private void updateContact(int id, String method, JSONObject json, String get, final String celular, final String email) throws JSONException {
        // Follows the same envelope and request flow as updateFormData, but on success only the
        // email and phone are written into the profile.
        JSONObject params = new JSONObject();
        try {

            launchRingDialog(null, "Guardando...");

            params.put("id", id);
            params.put("method", method);
            params.put("json", json);
            RequestRefundGenericRequest request = new RequestRefundGenericRequest(this, params, get);
            spiceManager.execute(request, new RequestListener<String>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    showErrorMessage(getResources().getString(R.string.error_server_error));
                    // A transport failure closes the dialog after showing the error and leaves the
                    // profile untouched.
                    getmRingProgressDialog().dismiss();
                }

                @Override
                public void onRequestSuccess(final String response) {
                    Log.v("ActivityRequestRefund", "onRequestSuccess Respuesta: " + response);
                    BaseResponse responseError = new BaseResponse(response);
                    if (!responseError.noErrors()) {
                        showErrorMessage(responseError.getDescription());
                        return;
                    }

                    // Same contract as the bank account update: the profile changes only after the
                    // server accepts it, then it is returned and the screen closes.
                    perfilUsuario.setEmail(email);
                    perfilUsuario.setCelular(celular);
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("PERFIL_USUARIO_RETURN", perfilUsuario);
                    setResult(Activity.RESULT_OK, returnIntent);

                    getmRingProgressDialog().dismiss();
                    finish();



                }
            });

        } catch (JSONException e) {
            // A JSON error while building the envelope is only logged, so no request goes out and
            // the screen stays open.
            Log.v(getLocalClassName(), e.getMessage());
        }
    }











}
