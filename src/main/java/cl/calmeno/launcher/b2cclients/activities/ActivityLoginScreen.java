/*
 * Runs the login screen. It saves device details to shared preferences, then shows either a
 * RUT/password form or a fingerprint panel, depending on a stored flag and on whether
 * FingerprintUiHelper reports fingerprint auth as available. Both a typed login and a fingerprint
 * login go through performLogin, which opens the ring dialog and posts the credentials with
 * Volley; the Volley listeners dismiss that dialog. A success stores the token, RUT and jwt that
 * the next fingerprint login reads, then routes the user onward. View fields are bound lazily, so
 * setViews must run before setListeners and setEnviroments.
 */
package cl.calmeno.launcher.b2cclients.activities;

import cl.calmeno.launcher.b2cclients.constants.GeneralConstants;
import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.content.Intent;
import android.graphics.Typeface;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.Authentication.FingerprintUiHelper;
import cl.calmeno.launcher.b2cclients.networking.SingletonRequestQueue;
import cl.calmeno.launcher.b2cclients.responses.SigInResponse;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import cl.calmeno.launcher.b2cclients.util.Device;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;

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
 * Implements FingerprintUiHelper.Callback so the helper can report a recognised fingerprint
 * through onAuthenticated, and failures through onError and onAuthenticationFailed.
 */
public class ActivityLoginScreen extends BaseActivity implements FingerprintUiHelper.Callback{

    private static final String TAG = "ActivityLoginScreen";

    private EditText editTextRut;
    private EditText editTextPassword;
    private Button buttonAceptar;
    private TextView textViewPasswordForget;
    private TextView textViewServiceCondition;
    private LinearLayout layoutContacto;
    private TextView textViewMensajeParametrizable;
    private LinearLayout linearLayoutMensajeLogin;

    private FingerprintUiHelper mFingerprintUiHelper;
    private LinearLayout loginAutenthication;
    private LinearLayout fingerPrintAutenthication;
    private FingerprintManager.CryptoObject mCryptoObject;
    private Button buttonCerrarSesion;
    private LinearLayout llVersion;
    private TextView tvVersion;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Touches only preferences and no views, so it can run before the layout is inflated.
        setEnviromentVariables();

        setContentView(R.layout.activity_login);
        // Fingerprint setup runs before setViews so that, when fingerprint auth is available,
        // loginAutenthication is already GONE and setViews and setListeners skip binding the form
        // fields.
        if(autenticacionHuella()){
            setAutenticacionHuella();
        }
        setViews();
        setListeners();

        setEnviroments();

    }

    private void setEnviroments(){
        // getEnviroment is compared case-insensitively, so "develop" or "TESTING" also show the
        // banner. Any other value hides it.
        if (GeneralUtils.getEnviroment().equalsIgnoreCase("Develop") || GeneralUtils.getEnviroment().equalsIgnoreCase("Testing")){
            llVersion.setVisibility(View.VISIBLE);
            tvVersion.setText("Entorno: "+ GeneralUtils.getEnviroment() + " Versi\u00f3n: " + Device.getAppVersion(this) + " - " + Device.getAppVersionCode(this));
        }else {
            llVersion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // The helper is non-null only if the flag was set at onCreate or a failed response rebuilt
        // it. Listening restarts on every resume, paired with stopListening in onPause.
        if(mFingerprintUiHelper != null){
            this.mFingerprintUiHelper.startListening(mCryptoObject);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        if(mFingerprintUiHelper != null) {
            this.mFingerprintUiHelper.stopListening();
        }
    }

    private boolean autenticacionHuella() {
        // A missing preference reads as false, which means password login.
        return CRSharedData.getBooleanPreference("finger_print_authentication_enabled", false, this);

    }

    /**
     * Called again after failed responses, so each call builds a fresh helper over the same icon
     * and status views.
     */
    private void setAutenticacionHuella() {
        // Initialize the UI components.
        mFingerprintUiHelper = new FingerprintUiHelper(
                getSystemService(FingerprintManager.class),
                (ImageView) findViewById(R.id.fingerprint_icon),
                (TextView) findViewById(R.id.fingerprint_status), this);


        loginAutenthication = (LinearLayout) findViewById(R.id.loginAuthentication);


        // When the helper reports fingerprint auth available, the password form is hidden and the
        // fingerprint panel and close-session button are shown. Otherwise listening is stopped and
        // the form stays visible.
        if(mFingerprintUiHelper.isFingerprintAuthAvailable()) {
            loginAutenthication.setVisibility(View.GONE);
            fingerPrintAutenthication = (LinearLayout) findViewById(R.id.fingerprintAuthentication);
            fingerPrintAutenthication.setVisibility(View.VISIBLE);
            buttonCerrarSesion = (Button) findViewById(R.id.buttonCerrarSesion);
            buttonCerrarSesion.setVisibility(View.VISIBLE);
            buttonCerrarSesion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cerrarSesion();
                }
            });
        }else {
            mFingerprintUiHelper.stopListening();
        }

    }

    /**
     * The form must be made VISIBLE before setViews, because setViews binds the form fields only
     * when it is visible. Those fields were never bound in fingerprint mode. resetEditTextRut runs
     * last, so it clears the RUT that setViews just preloaded.
     */
    private void cerrarSesion() {
        loginAutenthication.setVisibility(View.VISIBLE);
        fingerPrintAutenthication.setVisibility(View.GONE);
        CRSharedData.setBooleanPreference("finger_print_authentication_enabled", false, this);
        setViews();
        setListeners();
        resetEditTextRut();
    }

    //metodo de inicializacion de los elementos (Views) de la vista.
    private void setViews() {
        // Still null here when fingerprint setup was skipped in onCreate.
        if(loginAutenthication == null)
            loginAutenthication = (LinearLayout) findViewById(R.id.loginAuthentication);
        // In fingerprint mode editTextRut, editTextPassword and buttonAceptar stay null. This is
        // why signInSuccessfull checks editTextPassword for null.
        if(loginAutenthication.getVisibility() == View.VISIBLE) {
            editTextRut = (EditText) findViewById(R.id.editTextRut);
            editTextPassword = (EditText)findViewById(R.id.editTextPassword);
            buttonAceptar = (Button) findViewById(R.id.buttonAceptar);
            textViewPasswordForget = (TextView)findViewById(R.id.textViewPasswordForget);
            preLoadEditTextRut();
            // In password mode the close-session button is looked up if needed and hidden.
            if(buttonCerrarSesion == null)
                buttonCerrarSesion = (Button) findViewById(R.id.buttonCerrarSesion);
            buttonCerrarSesion.setVisibility(View.GONE);
        }

        textViewServiceCondition = (TextView) findViewById(R.id.textViewServiceCondition);
        TextView textBienvenido = (TextView) findViewById(R.id.textBienvenido);
        // The font is created from the assets on every call, including each cerrarSesion.
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(), "www/fonts/roboto/Roboto-Medium.ttf");
        textViewServiceCondition.setTypeface(robotoMedium);
        textBienvenido.setTypeface(robotoMedium);
        textViewMensajeParametrizable = (TextView) findViewById(R.id.textViewMensajeParametrizable);
        linearLayoutMensajeLogin = (LinearLayout)findViewById(R.id.linearLayoutMensajeLogin);
        // The server message is rendered as HTML with clickable links. With no loginData, the
        // whole message block is hidden.
        if(LauncherApplicaction.loginData != null) {
            textViewMensajeParametrizable.setText(Html.fromHtml(LauncherApplicaction.loginData.getmMensaje()));
            textViewMensajeParametrizable.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            linearLayoutMensajeLogin.setVisibility(View.GONE);
        }



        layoutContacto = (LinearLayout)findViewById(R.id.layoutContacto);
        llVersion = (LinearLayout)findViewById(R.id.llVersion);
        tvVersion = (TextView)findViewById(R.id.tvVersion);
    }

    //metodo a asigna los eventos de los componentes (views) de la vista
    private void setListeners() {
        // Uses the same visibility test as setViews, so listeners are attached only to form fields
        // that were actually bound.
        if(loginAutenthication.getVisibility() == View.VISIBLE) {
            buttonAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryLogin();
                }
            });

            textViewPasswordForget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayRecoverPassword();
                }
            });

            // The RUT is reformatted on every focus change; hasFocus tells formatEditText whether
            // the field was entered or left.
            editTextRut.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    GeneralUtils.formatEditText((EditText) v, hasFocus);
                }
            });
        }

        textViewServiceCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayWebViewTermPolitics();
            }
        });

        layoutContacto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" +  getString(R.string.ZURICH_PHONE)));
                startActivity(intent);
            }
        });
    }

    private void displayWebViewTermPolitics() {
        Intent i = new Intent(this, ActivityWebViewTermsPolitics.class);
        // The page address is built by URLConstants.server from a string resource and passed under
        // the "url" extra.
        i.putExtra("url", URLConstants.server(getString(R.string.EA_TERMS_POLITICS)));
        startActivity(i);
    }



    //precarga el editTextRut en caso de que ya exista en las preferencias el campo rut
    private void preLoadEditTextRut() {
        // The stored RUT has its dashes removed and is then formatted as an unfocused field. For
        // example, "12345678-9" goes in as "123456789" before formatting.
        String rut = CRSharedData.getStringPreference("user_rut", null, this);
        if(rut != null){
            editTextRut.setText(rut.replace("-", ""));
            GeneralUtils.formatEditText(editTextRut, false);
        }
    }


    private void resetEditTextRut() {
        // Storing null removes the saved RUT, so preLoadEditTextRut finds nothing to load
        // afterwards.
        CRSharedData.setStringPreference("user_rut", null, this);
        editTextRut.setText("");
        editTextRut.setEnabled(true);
        editTextRut.requestFocus();
    }

    //lanza la ActivityMainV2
    private void goMainActivity() {
        // Clears the static started flag before launching, and passes the logo view to launch.
        ActivityMainV2.started = false;
        ActivityMainV2.launch(this, findViewById(R.id.imageViewLogo));
    }

    //metodo que lanza la ActivityRecoverPassword
    private void displayRecoverPassword(){
        Intent i = new Intent(this, ActivityRecoverPassword.class);
        startActivity(i);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen. It opens EndingActivity in a new task and
        // clears the current task's activities.
        Intent i = new Intent(this, EndingActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
    }

    //establece las varibales del entorno que utilizara la aplicacion
    private void setEnviromentVariables() {
        // These values are rewritten under fixed keys on every onCreate.
        String app_version = Device.getAppVersion(this);
        String deviceMac = Device.getDeviceId(this);
        String deviceOS = "Android " + Device.getDeviceOS(this) + " " + Device.getDeviceName();
        String packageName = Device.getPackageName(this);
        CRSharedData.setStringPreference("DEVICE_MAC",deviceMac,this);
        CRSharedData.setStringPreference("DEVICE_OS",deviceOS,this);
        CRSharedData.setStringPreference("APP_VERSION",app_version,this);
        CRSharedData.setStringPreference("PACKAGE_NAME", packageName,this);
    }

    //revisa si los campos estan vacios o contienen invalidos.
    private String validate() {
        // The empty check runs first, so an empty password gives the "all fields" message rather
        // than the invalid-characters one.
        if (editTextRut.getText().length() == 0 || editTextPassword.getText().length() == 0)
            return getString(R.string.error_debe_ingresar_todos_los_campos);

        String pass = editTextPassword.getText().toString();
        // A password containing a double or single quote is rejected; for example ab"c returns
        // error_caracters_invalidos. A null result means the input passed.
        if(pass.contains("\"") || pass.contains("'"))
            return getString(R.string.error_caracters_invalidos);
        return null;
    }

    //valida los campos editTextRut y editTextPassword. Si son correctos hace el llamado a la funcion performLogin()
    //de lo contrario muestra mensaje indicado por validate()
    private void tryLogin() {
        // Moving focus to the password field takes it off the RUT field, if the RUT field had it.
        // That fires the RUT focus listener, which formats the text before it is read below.
        editTextPassword.requestFocus();

        String error = validate();

        if(error == null){
            // Dots are removed before storing, so "12.345.678-9" is stored as "12345678-9".
            // performLogin gets the dotted text, and volleyPerfomLogin strips the dots again.
            LauncherApplicaction.RUT = editTextRut.getText().toString().replace(".", "");
            // A typed login passes an empty jwt.
            performLogin(editTextRut.getText().toString(), editTextPassword.getText().toString(), "");
        } else {
            displayMessage(error);
        }
    }

    //funcion que realiza el login
    private void performLogin(String rut, String password, String jwt) {
        // The dialog opens before the request is queued. Both Volley listeners dismiss it.
        launchRingDialog(null, getString(R.string.login_message));
        volleyPerfomLogin(rut, password, jwt);
    }

    //funcion que envia las credenciales del usuario al servidor para autenticarlo
    private void volleyPerfomLogin(final String rut, final String password, final String jwt) {

        JSONObject object = new JSONObject();
        try {
            object.put("usuarioApp", "APP_USER_PLACEHOLDER");
            object.put("passApp", "APP_PASSWORD_PLACEHOLDER");
            object.put("usuario", rut.replace(".", ""));
            object.put("password",password);
            // The jwt is sent only when the password equals "H" ignoring case, which is the marker
            // onAuthenticated passes. A typed "h" also matches, but tryLogin's jwt is "", so an
            // empty value is sent either way.
            object.put("jwt", password.equalsIgnoreCase("H") ? jwt : "");
            object.put("version", Device.getAppVersion(this));
            object.put("os", "Android " + Device.getDeviceOS(this) + " " + Device.getDeviceName());
            object.put("plataforma", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The credential object is serialised to a string and placed under "json" as a string
        // value, not as a nested object.
        final String json = object.toString();

        // The credentials go in the POST body, never in the URL.
        JSONObject body = new JSONObject();
        try {
            body.put("method", "VerificaUsuario");
            body.put("json", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String volleyURL = URLConstants.server("https://middleware.example:9443//MiddlewareAppMF/api/middleware/1");
        // Captures the activity for the anonymous listeners, where this refers to the listener
        // itself.
        final ActivityLoginScreen mContext = this;

        JsonObjectRequest loginRequest = new JsonObjectRequest(Request.Method.POST, volleyURL, body
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dismissal comes first, so every branch below closes the dialog.
                mRingProgressDialog.dismiss();

                Log.i(getClass().getSimpleName(),"Response received");

                SigInResponse sigInResponse = new SigInResponse(response.toString());

                // Of the error branches, only the update-required and generic branches rebuild and
                // restart the fingerprint helper. The with-products and without-products branches
                // leave the screen as it is.
                if(!sigInResponse.noErrors()){
                    //exceptionNumber = 97 es cuando se requiere actualizar la version.
                    if (sigInResponse.getExeptionNumber() == 97) {
                        displayUpdateMessage(sigInResponse.getDescription());
                        if(autenticacionHuella()) {
                            setAutenticacionHuella();
                            mFingerprintUiHelper.startListening(mCryptoObject);
                        }
                    } else if (sigInResponse.getExeptionNumber() == SigInResponse.ERROR_USUARIO_CON_PRODUCTOS) {
                        displayUserMessage(sigInResponse);
                    }  else if (sigInResponse.getExeptionNumber() == SigInResponse.ERROR_USUARIO_SIN_PRODUCTOS) {
                        displayUserWithoutProductsMessage(sigInResponse);
                    } else {
                        // Turns HTML line breaks into newlines for the plain dialog, so "A<br>B"
                        // shows as A and B on two lines.
                        displayMessage(sigInResponse.getDescription().replace("<br>", "\n"));
                        if(autenticacionHuella()) {
                            setAutenticacionHuella();
                            mFingerprintUiHelper.startListening(mCryptoObject);
                        }
                    }
                } else {
                    // user_rut and jwt saved here become the inputs of the next onAuthenticated
                    // call.
                    CRSharedData.setStringPreference("api_token",sigInResponse.getToken(),mContext);
                    CRSharedData.setStringPreference("user_rut",sigInResponse.getLoggedUser().getRut(),mContext);
                    CRSharedData.setStringPreference("jwt",sigInResponse.getJwt(),mContext);
                    signInSuccessfull(sigInResponse);
                    Log.i(TAG,"User:" + sigInResponse.getLoggedUser().getRut());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every Volley failure, such as a timeout, no network or an HTTP error status,
                // shows the same generic server error.
                mRingProgressDialog.dismiss();
                showErrorMessage(getResources().getString(R.string.error_server_error));
                if(autenticacionHuella()) {
                    setAutenticacionHuella();
                    mFingerprintUiHelper.startListening(mCryptoObject);
                }
                Log.i(getClass().getSimpleName(),"error: " + error.toString());
            }
        });

        // The timeout comes from GeneralConstants.KDEFAULTTIMEOUT. Volley's default retry count
        // and backoff multiplier are kept.
        loginRequest.setRetryPolicy(new DefaultRetryPolicy(GeneralConstants.KDEFAULTTIMEOUT,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes on the app-wide queue held by SingletonRequestQueue.
        SingletonRequestQueue.getInstance(this).addToRequestQueue(loginRequest);

    }

    private void signInSuccessfull(SigInResponse response) {
        // A temporary password takes priority. The change-password screen receives the email and
        // phone flags even if they are set. Only without a temporary password do those flags lead
        // to ActivityUpdateUserData; with neither, the main screen opens.
        if(response.getLoggedUser().isTemporaryPassword()) {
            Intent i = new Intent(this, ActivityChangePassword.class);
            // After a fingerprint login the password form was never bound, and no password was typed.
            i.putExtra("CURRENT_PASSWORD", editTextPassword == null ? "" : editTextPassword.getText().toString());
            i.putExtra("USER_REQUIRE_UPDATE_EMAIL", response.getLoggedUser().isUpdatedEmail());
            i.putExtra("USER_REQUIRE_UPDATE_PHONE", response.getLoggedUser().isUpdatedPhone());
            startActivity(i);
        }else{
            if(response.getLoggedUser().isUpdatedEmail() || response.getLoggedUser().isUpdatedPhone()) {
                Intent i = new Intent(this, ActivityUpdateUserData.class);
                i.putExtra("USER_REQUIRE_UPDATE_EMAIL", response.getLoggedUser().isUpdatedEmail());
                i.putExtra("USER_REQUIRE_UPDATE_PHONE", response.getLoggedUser().isUpdatedPhone());
                startActivity(i);
            } else {
                goMainActivity();
            }

        }
    }

    @Override
    public void onAuthenticated() {
        // Reads the RUT saved after the last successful login, then logs in with the "H" marker
        // and the saved jwt instead of a typed password.
        LauncherApplicaction.RUT = CRSharedData.getStringPreference("user_rut", null, this);
        performLogin(CRSharedData.getStringPreference("user_rut", null, this), "H", CRSharedData.getStringPreference("jwt", null, this));
    }

    @Override
    public void onError() {
        // Only logs, under ActivityMainV2's name; the fingerprint panel stays on screen.
        // onAuthenticationFailed below does the same.
        Log.i(ActivityMainV2.class.getSimpleName(), "Entro por OnError");
    }

    @Override
    public void onAuthenticationFailed() {
        Log.i(ActivityMainV2.class.getSimpleName(), "Entro por onAuthenticationFailed");
    }


    /**
     * Handles RoboSpice callbacks with branching like the Volley listener. It has no branch for
     * users without products and shows the error description without replacing <br>.
     */
    private final class LoginRequestListener implements RequestListener<SigInResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showErrorMessage(getResources().getString(R.string.error_server_error));
            if(autenticacionHuella()) {
                setAutenticacionHuella();
                mFingerprintUiHelper.startListening(mCryptoObject);
            }
        }

        @Override
        public void onRequestSuccess(SigInResponse sigInResponse) {
            mRingProgressDialog.dismiss();
            // On the update-required and generic errors the fingerprint helper is rebuilt and
            // restarted; the with-products branch shows the user message only.
            if(!sigInResponse.noErrors()){
                //exceptionNumber = 97 es cuando se requiere actualizar la version.
                if (sigInResponse.getExeptionNumber() == 97) {
                    displayUpdateMessage(sigInResponse.getDescription());
                    if(autenticacionHuella()) {
                        setAutenticacionHuella();
                        mFingerprintUiHelper.startListening(mCryptoObject);
                    }
                } else if (sigInResponse.getExeptionNumber() == SigInResponse.ERROR_USUARIO_CON_PRODUCTOS) {
                    displayUserMessage(sigInResponse);
                } else {
                    displayMessage(sigInResponse.getDescription());
                    if(autenticacionHuella()) {
                        setAutenticacionHuella();
                        mFingerprintUiHelper.startListening(mCryptoObject);
                    }
                }
            } else {
                // A success here goes straight to routing, without storing the token, RUT or jwt
                // as the Volley path does.
                signInSuccessfull(sigInResponse);
                Log.i(TAG,"User:" + sigInResponse.getLoggedUser().getRut());
            }
        }
    }

}
