/*
 * The home screen shown after login. On creation it subscribes to the Firebase "all" topic and
 * posts the instance-ID token to a registration endpoint. On the first resume, guarded by the
 * static started flag, it loads the product list through spiceManager and copies the result into
 * the shared LauncherApplicaction.data. setViews then draws the summary, and VerificarBotones,
 * HabilitarBotones and AcomodarBotones build a grid of up to nine shortcut buttons from flags in
 * that data. Button handlers and fragment callbacks send further requests whose responses open
 * detail activities. A separate push path, setPush through setData, keeps its state in static
 * GlobalVariables and Digevo.
 */
package cl.calmeno.launcher.b2cclients.activities;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.app.LauncherApplicaction;
import cl.calmeno.launcher.b2cclients.fragments.Authentication.AuthenticationDialogFragment;
import cl.calmeno.launcher.b2cclients.fragments.Authentication.FingerprintUiHelper;
import cl.calmeno.launcher.b2cclients.fragments.FragmentDialogError;
import cl.calmeno.launcher.b2cclients.fragments.seguros.FragmentMainInsurances;
import cl.calmeno.launcher.b2cclients.interfaces.MainInvestmentFragmentListener;
import cl.calmeno.launcher.b2cclients.model.Insurance;
import cl.calmeno.launcher.b2cclients.model.PerformedRequest;
import cl.calmeno.launcher.b2cclients.networking.ConsolidadoCorredoraRequest;
import cl.calmeno.launcher.b2cclients.networking.ConsolidatedFFMMRequest;
import cl.calmeno.launcher.b2cclients.networking.InsuranceDetailRequest;
import cl.calmeno.launcher.b2cclients.networking.ProductListRequest;
import cl.calmeno.launcher.b2cclients.networking.RequestRefundGenericRequest;
import cl.calmeno.launcher.b2cclients.networking.SingletonRequestQueue;
import cl.calmeno.launcher.b2cclients.responses.AccesoCSResponse;
import cl.calmeno.launcher.b2cclients.responses.ConsolidadoCorredoraResponse;
import cl.calmeno.launcher.b2cclients.responses.ConsolidateFFMMResponse;
import cl.calmeno.launcher.b2cclients.responses.InsuranceDetailResponse;
import cl.calmeno.launcher.b2cclients.responses.ProductListResponse;
import cl.calmeno.launcher.b2cclients.util.CRJSON;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import cl.calmeno.launcher.b2cclients.util.Device;
import cl.calmeno.launcher.b2cclients.util.GeneralUtils;
import cl.calmeno.launcher.b2cclients.util.smp.IntentReceiver;
import cl.calmeno.launcher.b2cclients.util.smp.controllers.Digevo;
import cl.calmeno.launcher.b2cclients.util.smp.controllers.digevoRest;
import cl.calmeno.launcher.b2cclients.util.smp.global.GlobalVariables;
import cl.calmeno.launcher.b2cclients.util.smp.models.Perfil;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the callback target for three interfaces: insurance list clicks
 * (onClickInsuranceItem), investment fragment clicks (onClickListener) and fingerprint results
 * (onAuthenticated, onAuthenticationFailed, onError).
 */
public class ActivityMainV2 extends BaseActivity implements FragmentMainInsurances.MainInsuranceFragmentListener, MainInvestmentFragmentListener, FingerprintUiHelper.Callback {
    /**
     * Extra key under which displayConsolidateFFMM passes the whole consolidated-funds response to
     * ActivityConsolidateFFMM.
     */
    public static final String CONSOLIDATE_DATA = "consolidate_data";
    /**
     * Tags compared in onClickListener to decide which consolidated view to request;
     * TAG_MUTUAL_FUND currently matches a branch with no action.
     */
    public static final String TAG_MUTUAL_FUND = "tagMutualFund";
    public static final String TAG_TRADER = "tagTrader";
    public static final String TAG_CONSOLIDATE_FFMM = "tagConsolidateFFMM";
    /**
     * Target of the LoadImage task; it is assigned in setViews before the task is started, so
     * onPostExecute always finds it set.
     */
    private ImageView imagenCampaHome;

    /**
     * Fragment tag for the logout confirmation dialog shown by logOut.
     */
    private static final String kSessionFragmentTag = "EXPIRED_SESSION";
    /**
     * Used only by getFacebookPageURL, both as the plain web fallback and as the href inside the
     * app deep link for newer app versions.
     */
    public static String FACEBOOK_URL = "https://www.facebook.com/Sample-Insurer/";
    public static String FACEBOOK_PAGE_ID = "Sample-Insurer";

    /**
     * Fragment tag under which the fingerprint AuthenticationDialogFragment is shown.
     */
    private static final String DIALOG_FRAGMENT_TAG = "My Fragment";
    /**
     * Because this flag is static it outlives any single instance, so a recreated ActivityMainV2
     * in the same process skips getProducts in onResume unless the flag is set back to false.
     */
    public static boolean started = false;
    public static boolean login = false;

    /**
     * Progress dialog shown only while setPushNotification configures push; getPerfil cancels it
     * and the exception path in setPushNotification dismisses it.
     */
    private ProgressDialog dialog;

    private CharSequence currentTittle;
    /**
     * Holds the application context, not the activity, so it does not tie the static field to this
     * screen's lifetime; it stays null until the first onCreate runs.
     */
    public static Context context;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Rebuilt from scratch on every successful "Ver Solicitudes" response and then handed to
     * openMedicalServicesPerformed.
     */
    private ArrayList<PerformedRequest> performedRequests;

    /**
     * Banner container; it only receives a click listener when both a campaign image and a usable
     * banner link are present.
     */
    private LinearLayout llBanner;

    private boolean isReceiverRegistered;

    /**
     * Request code handed to the Play services error dialog so a result for that dialog can be
     * told apart from other activity results.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The application context and the static LauncherApplicaction.mainActivity are stored
        // before the token request starts, because instance(), getContext() and several handlers
        // read them later.
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_main_v2);
        LauncherApplicaction.mainActivity = this;

        // Topic subscription is independent of the token callback below, so it is made whether or
        // not the token fetch succeeds.
        FirebaseMessaging.getInstance().subscribeToTopic("all");
        // The token arrives asynchronously; the listener runs later on completion, and a failed
        // task is only logged, so no device registration is sent in that case.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(getLocalClassName(), "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();
                        // The device is registered before the token is logged, so registration
                        // does not depend on the log string resource.
                        registerDevice(token);
                        // Log
                        String msg = getString(R.string.msg_token_fmt) + token;
                        Log.d(getLocalClassName(), msg);
                    }
                });
    }

    /**
     * Sends one POST with the FCM token to the cloud-messaging registration endpoint. The response
     * is only logged and failures are only printed, so nothing on screen depends on it. The body
     * is built here as a JSON string and forced into the request through getBody, because the
     * request is created with a null JSON payload.
     */
    private void registerDevice(String fcmToken) {
        // The app id is split across four string resources and concatenated in order one to four;
        // changing the order of the pieces changes the id that is sent.
        String app_id = getString(R.string.appId1)+getString(R.string.appId2)+getString(R.string.appId3)+getString(R.string.appId4);

        final String mRequestBody;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("app_id",app_id);
            jsonObject.put("deviceToken",fcmToken);
            // apid is always sent as the number 0 here; the real push id is only sent by
            // setPushNotification through digevoRest.
            jsonObject.put("apid",0);
            JSONObject personalData = new JSONObject();
            personalData.put("userName",LauncherApplicaction.RUT);
            // personalData is stored as a string that holds JSON text, not as a nested object. For
            // a RUT of 12345678-9 the value is the text {"userName":"12345678-9"}, which is
            // escaped inside the outer JSON. The personalData object built on the line above is
            // not what gets sent.
            jsonObject.put("personalData","{\"userName\":\""+LauncherApplicaction.RUT+"\"}");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put above threw, the partially filled object is still serialized and sent, since
        // the exception is only printed.
        mRequestBody = jsonObject.toString();
        // Passing null as the JSON argument means Volley has no body of its own; the getBody
        // override below supplies mRequestBody instead.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                URLConstants.server("https://api.sample-insurer.example/WS_CloudMessaging_App/api/RegisterDevice"), null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i(getClass().getSimpleName(), response.toString());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("volley", "Error: " + error.getMessage());
                error.printStackTrace();
            }
        }
        ) {
            @Override
            public byte[] getBody() {
                try {
                    // Encodes the prepared string as UTF-8; a null body string yields a request
                    // without a body.
                    return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                    return null;
                }
            }
        };

        // Adding request to request queue
        SingletonRequestQueue.getInstance(this).addToRequestQueue(jsonObjReq);
    }


    /**
     * Chooses between the installed Facebook app and the browser. getPackageInfo throws when the
     * package is absent, and the broad catch turns that, or any other failure, into the web
     * intent. The returned intent is not started here, so the caller decides when to launch it.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/BYEuEApqmoB"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sample-insurer"));
        }
    }

    /**
     * Returns the static application context; callers get null if no ActivityMainV2 has been
     * created yet in this process.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * setGlobalVariables must run first because it creates GlobalVariables.DIGEVO, which both
     * branches use. A stored Digevo app id means the profile is loaded; otherwise the user is
     * subscribed with the stored RUT.
     */
    private void setPush() {
        setGlobalVariables();

        if (Digevo.getDlappid() != null) {
            getPerfil();
        } else {
            suscribePushService();
        }
    }

    /**
     * Back does not return to the login screen. It starts EndingActivity with NEW_TASK and
     * CLEAR_TASK, which removes this activity and everything else in the task.
     */
    @Override
    public void onBackPressed() {
        Intent startMain = new Intent(this, EndingActivity.class);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
    }

    /**
     * Returns the static reference set in onCreate, so the result is null before the first
     * creation and may point to the most recently created instance.
     */
    public static ActivityMainV2 instance() {
        return LauncherApplicaction.mainActivity;
    }

    /**
     * Reads the saved RUT, which defaults to null when absent, and hands it to DIGEVO with two
     * empty fields. DIGEVO must already exist, which setPush guarantees by calling
     * setGlobalVariables first. A JSONException is only logged.
     */
    public void suscribePushService() {

        try {
            String rut = CRSharedData.getStringPreference("user_rut",null,LauncherApplicaction.mainActivity);
            GlobalVariables.DIGEVO.saveUserData(rut,"","",LauncherApplicaction.mainActivity);
        } catch (JSONException e) {
            Log.v("JSON Exception ", e.getMessage());
        }


    }

    /**
     * Closes the push-setup progress dialog if it is still up, asks DIGEVO for the user's data and
     * then refreshes the interest lists through setData.
     */
    public void getPerfil() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        Log.wtf("log", "getting perfil");

        GlobalVariables.DIGEVO.getUserData(LauncherApplicaction.mainActivity);

        setData();

    }





    @Override
    public void onResume() {
        super.onResume();

        // Runs the product load once per process rather than on every resume, so returning from a
        // detail screen does not reload the home data.
        if (!started) {
            getProducts();
            started = true;
        }

    }


    @Override
    protected void onPause() {
        // The flag is cleared along with the unregistration, so a later registration step can tell
        // that the receiver is no longer active.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;
        super.onPause();
    }

    /**
     * Returns true only when Play services reports SUCCESS. A user-resolvable problem shows the
     * platform's error dialog and returns false. Any other problem finishes the activity and also
     * returns false, so callers should stop on false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i("ActivityMainV2", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The order matters. The API URL and a fresh Perfil are set, and DIGEVO is created, before
     * setPushNotification runs, because setPushNotification ends in setData, which reads and
     * writes GlobalVariables.DIGEVO and PERFIL.
     */
    private void setGlobalVariables() {
        digevoRest.API_URL = LauncherApplicaction.mainActivity.getResources().getString(R.string.api_url);
        GlobalVariables.PERFIL = new Perfil();
        GlobalVariables.DIGEVO = new Digevo(LauncherApplicaction.mainActivity.getResources().getString(R.string.digevo_key), LauncherApplicaction.mainActivity);
        LauncherApplicaction.mainActivity.setPushNotification();
    }

    public String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else { //older versions of fb app
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL; //normal web url
        }
    }

    /**
     * Configures push notifications only once. Because setIntentReceiver below fills the receiver,
     * the block is skipped on later calls. It then reads the push id from the preferences. With an
     * id, it registers the device through digevoRest and refreshes interests; with no preferences
     * or no id, it returns without further work.
     */
    public void setPushNotification() {
        // This section is only relevant if you haven't already set a custom push notification builder
        if (PushManager.shared().getIntentReceiver() == null) {

            // A non-cancelable blocking dialog is shown while the builder is configured; it is
            // closed by getPerfil or by the exception branch below.
            dialog = new ProgressDialog(LauncherApplicaction.mainActivity);
            dialog.setMessage("Espere un momento por favor...");
            dialog.setCancelable(false);
            dialog.show();

            //configure the pre-defined layout
            try {
                CustomPushNotificationBuilder nb = new CustomPushNotificationBuilder();
                // The layout and id fields tell the builder which views in R.layout.notification
                // receive the icon, subject and message of each push.
                nb.statusBarIconDrawableId = R.mipmap.ic_launcher_chilena;

                nb.layout = R.layout.notification;
                nb.layoutIconDrawableId = R.mipmap.ic_launcher_chilena;
                nb.layoutIconId = R.id.icon;
                nb.layoutSubjectId = R.id.subject;
                nb.layoutMessageId = R.id.message;

                PushManager.shared().setNotificationBuilder(nb);
                // Setting the receiver here also makes the null check above false on later calls,
                // which is what limits this setup to one run.
                PushManager.shared().setIntentReceiver(IntentReceiver.class);

                UAirship.shared().getAnalytics().activityStarted(LauncherApplicaction.mainActivity);
            } catch (Exception e) {
                Log.v("ActivityMainV2", "setPushNotification exception: " + e);
                e.printStackTrace();
                // On failure the dialog is dismissed and the method returns before the push id is
                // read, so no registration or interest refresh happens.
                dialog.dismiss();
                return;
            }

        }

        PushPreferences prefs = PushManager.shared().getPreferences();
        if (prefs == null)
            return;

        //Print the app's APID
        String appid = prefs.getPushId();
        System.out.println("App APID: " + appid);

        // Without a push id there is nothing to register, so setData is also skipped.
        if (appid != null) {
            Digevo.setApid(appid);
            Log.wtf("log", "set apid:" + appid);

            digevoRest digevorest = new digevoRest();
            digevorest.addParam("app_id", Digevo.getDlappid());
            digevorest.addParam("apid", appid);
            // Uses the same string-encoded personalData format as registerDevice, with the static
            // RUT inserted between the quotes.
            digevorest.addParam("personalData", "{\"userName\":\"" + LauncherApplicaction.RUT + "\"}");
            digevorest.setMethod(digevoRest.RequestMethod.POST);
            String resp = "";
            try {
                // execute starts the call against the registerDevice resource string, and get is
                // read right after it, so setData below runs only once that call has returned or
                // thrown. Any exception is only printed.
                digevorest.execute(LauncherApplicaction.mainActivity.getResources().getString(R.string.registerDevice));
                resp = digevorest.get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setData();

        }
    }

    /**
     * Loads interests into DIGEVO, then copies the selected ones into the profile and all of them
     * into the global INTERESES list. The copies are new ArrayLists, so adding or removing entries
     * in the globals later does not change DIGEVO's own collections.
     */
    public void setData() {

        GlobalVariables.DIGEVO.loadInterests(LauncherApplicaction.mainActivity);

        GlobalVariables.PERFIL.setIntereses(new ArrayList<>(GlobalVariables.DIGEVO.getSelectedInterests()));
        GlobalVariables.INTERESES = new ArrayList<>(GlobalVariables.DIGEVO.getInterests());

    }
    /**
     * Draws the home summary from LauncherApplicaction.data, so it must run after that data is
     * filled, as getProducts and displayMovementFFMM do. Both product sections start visible and
     * enabled. They are then hidden by their show flags and greyed and disabled when a blocking
     * message is active. It also wires the section, logout and Facebook clicks.
     */
    private void setViews(){
        TextView textName = (TextView) findViewById(R.id.textViewWelcomeName);
        TextView textProductos = (TextView) findViewById(R.id.textProductos);
        TextView textSeguros = (TextView) findViewById(R.id.textViewSeguros);
        LinearLayout layoutSeguros = (LinearLayout) findViewById(R.id.layoutSeguros);
        TextView textInversion = (TextView) findViewById(R.id.textViewInversion);
        LinearLayout layoutInversions = (LinearLayout) findViewById(R.id.layoutInversion);
        imagenCampaHome = (ImageView) findViewById(R.id.imagenCampaHome);
        llBanner = (LinearLayout) findViewById(R.id.ll_banner);

        layoutSeguros.setVisibility(View.VISIBLE);
        layoutSeguros.setAlpha(1);
        layoutSeguros.setEnabled(true);
        layoutInversions.setVisibility(View.VISIBLE);
        layoutInversions.setAlpha(1);
        layoutInversions.setEnabled(true);
        // The image address counts as missing when it is null, empty or the literal text "null";
        // only in the other cases is the banner image downloaded.
        if(LauncherApplicaction.data.getImagenCampaHome() != null && !LauncherApplicaction.data.getImagenCampaHome().equals("") && !LauncherApplicaction.data.getImagenCampaHome().equals("null")){
            Log.v("ActivityMainV2","Imagen: " + LauncherApplicaction.data.getImagenCampaHome());
            // The download runs on a background thread in LoadImage, and the image is set on the
            // UI thread once it completes.
            new LoadImage().execute(LauncherApplicaction.data.getImagenCampaHome());
            // The banner becomes clickable only when the link passes the same null, empty and
            // "null" test, here case-insensitive; otherwise the banner has no listener.
            if(!(LauncherApplicaction.data.getLinkBanner1() == null || LauncherApplicaction.data.getLinkBanner1().equalsIgnoreCase("") || LauncherApplicaction.data.getLinkBanner1().equalsIgnoreCase("null"))){
                llBanner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(LauncherApplicaction.data.getLinkBanner1()));
                        startActivity(browserIntent);
                    }
                });
            }
        }else{
            Log.v("ActivityMainV2","Sin imagen");
        }
        // A section that is switched off is removed from the layout entirely with GONE; the alpha
        // and enabled changes only matter if it is shown again.
        if(!LauncherApplicaction.data.isMostarInversiones()){
            layoutInversions.setEnabled(false);
            layoutInversions.setAlpha(0.5f);
            layoutInversions.setVisibility(View.GONE);
        }
        if(!LauncherApplicaction.data.isMostrarSeguros()){
            layoutSeguros.setEnabled(false);
            layoutSeguros.setAlpha(0.5f);
            layoutSeguros.setVisibility(View.GONE);
        }
        if(LauncherApplicaction.data.getNombreCliente() != null){
            textName.setText(LauncherApplicaction.data.getCapitalLetterName());
        }
        if(LauncherApplicaction.data.getTotalSeguros() != null){
            if (LauncherApplicaction.data.isMostrarSaldoSeguros()) {
                // The pattern has a quoted dollar sign as a literal prefix and grouped digits; the
                // raw total is a string that GeneralUtils turns into this formatted text.
                String textTotalInsurances = GeneralUtils.stringFromStringNumber("'$'#,###,###", LauncherApplicaction.data.getTotalSeguros());
                textSeguros.setText(textTotalInsurances);
                // setBackground only exists from API 16, so older devices use the deprecated
                // setBackgroundDrawable with the same rounded drawable.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    textSeguros.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.text_rounder_border_a));
                } else {
                    textSeguros.setBackground(this.getResources().getDrawable(R.drawable.text_rounder_border_a));
                }
            }else{
                // A hidden balance clears the text and makes the background transparent, so no
                // empty bordered box remains.
                textSeguros.setText("");
                textSeguros.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            }
        }
        if(LauncherApplicaction.data.getTotalInversion() != null){
            if (LauncherApplicaction.data.isMostrarSaldoInversiones()) {
                String textTotalInvestment = GeneralUtils.stringFromStringNumber("'$'#,###,###", LauncherApplicaction.data.getTotalInversion());
                textInversion.setText(textTotalInvestment);
            }else{
                textInversion.setText("");
                textInversion.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
            }
        }
        TextView textSaldoBloqueo = (TextView) findViewById(R.id.textMensajeBloqueo);
        // A blocking message greys out and disables both sections but leaves them visible, unless
        // a show flag already hid them above; the message text is only replaced when one is
        // provided.
        if(LauncherApplicaction.data.isMostrarMensajeBloqueo()){
            textSaldoBloqueo.setVisibility(View.VISIBLE);
            layoutSeguros.setEnabled(false);
            layoutSeguros.setAlpha(0.5f);
            layoutInversions.setEnabled(false);
            layoutInversions.setAlpha(0.5f);
            if(LauncherApplicaction.data.getMensajeBloqueo() != null){
                textSaldoBloqueo.setText(LauncherApplicaction.data.getMensajeBloqueo());
            }
        }else{
            textSaldoBloqueo.setVisibility(View.GONE);
        }

        // These listeners are attached unconditionally; whether a section can be used depends on
        // the enabled state and visibility set above.
        findViewById(R.id.layoutSeguros).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSeguros = new Intent(LauncherApplicaction.mainActivity, ActivitySeguros.class);
                LauncherApplicaction.mainActivity.startActivity(intentSeguros);
            }
        });
        findViewById(R.id.layoutInversion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentInversion = new Intent(LauncherApplicaction.mainActivity, ActivityInversiones.class);
                LauncherApplicaction.mainActivity.startActivity(intentInversion);
            }
        });
        // Logout only opens the confirmation dialog; the cancel answer returns through
        // onDialogNegativeClick.
        findViewById(R.id.imageButtonLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });
        findViewById(R.id.imagenFacebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                // The URL from getFacebookPageURL is a deep link when the app is installed and a
                // web address otherwise, so the same ACTION_VIEW intent opens either the app or a
                // browser.
                String facebookUrl = getFacebookPageURL(getApplicationContext());
                facebookIntent.setData(Uri.parse(facebookUrl));
                startActivity(facebookIntent);
            }
        });


    }

    @Override
    public void onAuthenticationFailed() {
    }

    /**
     * Rebuilds the button grid after a successful fingerprint check. fingerPrintAvailable reads
     * the stored preference again, so the fingerprint button drops out once
     * finger_print_authentication_enabled is true. It relies on getBotonesHome being non-null,
     * which getProducts checks before it builds the grid.
     */
    @Override
    public void onAuthenticated() {
        ArrayList<String> arrayBotones = VerificarBotones();
        HabilitarBotones(arrayBotones.size());
        AcomodarBotones(arrayBotones);
    }

    @Override
    public void onError() {
        Log.i(ActivityMainV2.class.getSimpleName(),"Entro por onError");
    }
    /**
     * First hides all nine slots, then shows the first cantBotones of them in order, so a shorter
     * list never leaves earlier buttons visible. For example, a count of 4 shows layouts 1 to 4
     * and keeps 5 to 9 gone; a count above 9 shows all nine.
     */
    private void HabilitarBotones(int cantBotones){
        LinearLayout layoutButton1 = (LinearLayout) findViewById(R.id.layoutButton1);
        LinearLayout layoutButton2 = (LinearLayout) findViewById(R.id.layoutButton2);
        LinearLayout layoutButton3 = (LinearLayout) findViewById(R.id.layoutButton3);
        LinearLayout layoutButton4 = (LinearLayout) findViewById(R.id.layoutButton4);
        LinearLayout layoutButton5 = (LinearLayout) findViewById(R.id.layoutButton5);
        LinearLayout layoutButton6 = (LinearLayout) findViewById(R.id.layoutButton6);
        LinearLayout layoutButton7 = (LinearLayout) findViewById(R.id.layoutButton7);
        LinearLayout layoutButton8 = (LinearLayout) findViewById(R.id.layoutButton8);
        LinearLayout layoutButton9 = (LinearLayout) findViewById(R.id.layoutButton9);

        layoutButton1.setVisibility(View.GONE);
        layoutButton2.setVisibility(View.GONE);
        layoutButton3.setVisibility(View.GONE);
        layoutButton4.setVisibility(View.GONE);
        layoutButton5.setVisibility(View.GONE);
        layoutButton6.setVisibility(View.GONE);
        layoutButton7.setVisibility(View.GONE);
        layoutButton8.setVisibility(View.GONE);
        layoutButton9.setVisibility(View.GONE);

        if(cantBotones>0)setLayoutVisible(layoutButton1);
        if(cantBotones>1)setLayoutVisible(layoutButton2);
        if(cantBotones>2)setLayoutVisible(layoutButton3);
        if(cantBotones>3)setLayoutVisible(layoutButton4);
        if(cantBotones>4)setLayoutVisible(layoutButton5);
        if(cantBotones>5)setLayoutVisible(layoutButton6);
        if(cantBotones>6)setLayoutVisible(layoutButton7);
        if(cantBotones>7)setLayoutVisible(layoutButton8);
        if(cantBotones>8)setLayoutVisible(layoutButton9);

    }

    /**
     * The order of the checks sets the order of the grid. Each server flag counts only when it is
     * exactly the string "true", so "True" or null leave the button out. Seven flags plus
     * fingerprint plus profile give at most nine entries, matching the nine slots. For example,
     * with only pagarSeguro and contacto true and no fingerprint offer, the result is pagarSeguro,
     * contacto, profile, which fills three slots.
     */
    private  ArrayList<String> VerificarBotones(){
        ArrayList<String> arrayListBotones = new ArrayList<String>();

        if(LauncherApplicaction.data.getBotonesHome().pagarSeguro !=null && LauncherApplicaction.data.getBotonesHome().pagarSeguro.equals("true"))arrayListBotones.add("pagarSeguro");

        if(LauncherApplicaction.data.getBotonesHome().aporteFFMM !=null && LauncherApplicaction.data.getBotonesHome().aporteFFMM.equals("true"))arrayListBotones.add("aporteFFMM");

        if(LauncherApplicaction.data.getBotonesHome().formularios !=null && LauncherApplicaction.data.getBotonesHome().formularios.equals("true"))arrayListBotones.add("formularios");

        if(LauncherApplicaction.data.getBotonesHome().solicitarReembolso !=null && LauncherApplicaction.data.getBotonesHome().solicitarReembolso.equals("true"))arrayListBotones.add("solicitarReembolso");

        if(LauncherApplicaction.data.getBotonesHome().contacto !=null && LauncherApplicaction.data.getBotonesHome().contacto.equals("true"))arrayListBotones.add("contacto");

        if(LauncherApplicaction.data.getBotonesHome().verSolicitudes !=null && LauncherApplicaction.data.getBotonesHome().verSolicitudes.equals("true"))arrayListBotones.add("verSolicitudes");

        if(LauncherApplicaction.data.getBotonesHome().accesoCS360 !=null && LauncherApplicaction.data.getBotonesHome().accesoCS360.equals("true"))arrayListBotones.add("accesoCS360");

        if(fingerPrintAvailable())arrayListBotones.add("fingerPrint");

        // The profile entry is always added and always last, so the list is never empty and at
        // least one slot is shown.
        arrayListBotones.add("profile"); // Debe estar siempre el último

        return arrayListBotones;
    }

    // Offered only when the device supports fingerprints and the user hasn't enabled it yet
    private boolean fingerPrintAvailable(){
        boolean mReturn=false;
        Boolean registered=false;
        registered=CRSharedData.getBooleanPreference("finger_print_authentication_enabled",false,this);
        // The API 23 check comes first and && short-circuits, so isHardwarePresent, which uses
        // FingerprintManager, is never reached on older devices from here.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                isHardwarePresent() && !registered
                ) {mReturn=true;}

        return mReturn;
    }
    /**
     * Returns true only when a fingerprint sensor exists and at least one fingerprint is enrolled.
     * getSystemService(Class) and FingerprintManager need API 23, so callers must check the SDK
     * version first, as fingerPrintAvailable does. A SecurityException, for example from a missing
     * permission, or a NullPointerException is treated as not available.
     */
    public boolean isHardwarePresent(){
        FingerprintManager fingerprintManager= getSystemService(FingerprintManager.class);
        if(fingerprintManager==null)return false;
        boolean mReturn=true;

        try {
            mReturn=fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException | NullPointerException se) {
            mReturn=false;
        }

        return mReturn;
    }

    /**
     * Fills each visible slot with the button named at the same list position, so index i maps to
     * slot i+1. An index above 8 would keep slot 9, the last one assigned, but VerificarBotones
     * never yields more than nine names. A name with no matching branch leaves its slot's image,
     * text and click as the layout defines them.
     */
    private void AcomodarBotones(ArrayList<String> arrayListBotones){
        ImageButton image1 = (ImageButton) findViewById(R.id.button1);
        ImageButton image2 = (ImageButton) findViewById(R.id.button2);
        ImageButton image3 = (ImageButton) findViewById(R.id.button3);
        ImageButton image4 = (ImageButton) findViewById(R.id.button4);
        ImageButton image5 = (ImageButton) findViewById(R.id.button5);
        ImageButton image6 = (ImageButton) findViewById(R.id.button6);
        ImageButton image7 = (ImageButton) findViewById(R.id.button7);
        ImageButton image8 = (ImageButton) findViewById(R.id.button8);
        ImageButton image9 = (ImageButton) findViewById(R.id.button9);

        TextView text1 = (TextView) findViewById(R.id.textButton1);
        TextView text2 = (TextView) findViewById(R.id.textButton2);
        TextView text3 = (TextView) findViewById(R.id.textButton3);
        TextView text4 = (TextView) findViewById(R.id.textButton4);
        TextView text5 = (TextView) findViewById(R.id.textButton5);
        TextView text6 = (TextView) findViewById(R.id.textButton6);
        TextView text7 = (TextView) findViewById(R.id.textButton7);
        TextView text8 = (TextView) findViewById(R.id.textButton8);
        TextView text9 = (TextView) findViewById(R.id.textButton9);

        // Starting with slot 1 keeps the pair non-null even before the first index comparison.
        TextView textoAmamodar = text1;
        ImageButton imageAmamodar = image1;
        for(int i = 0; i < arrayListBotones.size(); i++){
            if(i == 0){
                textoAmamodar = text1;
                imageAmamodar = image1;
            }
            if(i == 1){
                textoAmamodar = text2;
                imageAmamodar = image2;
            }
            if(i == 2){
                textoAmamodar = text3;
                imageAmamodar = image3;
            }
            if(i == 3){
                textoAmamodar = text4;
                imageAmamodar = image4;
            }
            if(i == 4){
                textoAmamodar = text5;
                imageAmamodar = image5;
            }
            if(i == 5){
                textoAmamodar = text6;
                imageAmamodar = image6;
            }
            if(i == 6){
                textoAmamodar = text7;
                imageAmamodar = image7;
            }
            if(i == 7){
                textoAmamodar = text8;
                imageAmamodar = image8;
            }
            if(i == 8){
                textoAmamodar = text9;
                imageAmamodar = image9;
            }

            // The names must match the strings added in VerificarBotones exactly; each setter
            // replaces the slot's image, label and click listener.
            if(arrayListBotones.get(i).equals("pagarSeguro"))setButtonPagaTuSeguro(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("formularios"))setButtonFormularios(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("solicitarReembolso"))setButtonReembolsoOnline(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("contacto"))setButtonContacto(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("verSolicitudes"))setButtonVerSolicitudes(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("fingerPrint"))setButtonAutenticacion(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("profile"))setButtonProfile(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("accesoCS360"))setButtonAccesoCS360(imageAmamodar, textoAmamodar);
            if(arrayListBotones.get(i).equals("telemedicina"))setButtonTelemedicina(imageAmamodar, textoAmamodar);

        }


    }

    /**
     * main is captured because this inside the anonymous listener refers to the listener, not the
     * activity.
     */
    private void setButtonProfile(ImageButton image, TextView text){
        image.setImageResource(R.drawable.ic_profile);
        final Activity main=this;
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(getClass().getSimpleName(),"Entro por Profile");
                Intent profileActivity = new Intent(main,ProfileActivity.class);
                startActivity(profileActivity);
            }
        });
        text.setText(R.string.profile);

    }

    /**
     * Sets the image to fill the button with no padding, keeping its aspect ratio; a click here is
     * only logged.
     */
    private void setButtonTelemedicina(ImageButton image, TextView text) {
        image.setImageResource(R.drawable.telemedicina);
        image.setPadding(0,0,0,0);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        text.setText(R.string.telemedicina);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(getClass().getSimpleName(),"Entro por Telemedicina");
            }
        });
    }

    /**
     * Gets a one-time link for CS360 access and opens it in a browser. The body is a hand-built
     * string whose json field is JSON text wrapped in single quotes. It is filled from stored
     * api_token, user_rut, token_cs, the app version and platform "2". Missing preferences default
     * to empty strings, so the request is still sent with empty fields. Each response returns a
     * new token that is stored for the next request.
     */
    private void setButtonAccesoCS360(ImageButton image, TextView text) {
        image.setImageResource(R.drawable.ic_acceso_cs360);
        image.setPadding(0,0,0,0);
        image.setAdjustViewBounds(true);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        text.setText(R.string.acceso_cs360);
        final Activity main=this;
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(getClass().getSimpleName(),"Entro por Acceso CS360");
                launchRingDialog(null,"Cargando");

                final String mRequestBody = "{\"id\":2,\"method\":\"AccesoCS\",\"json\":'{\"AccesoCSRequest\":{\"key\":\"" +
                        CRSharedData.getStringPreference("api_token","",main) +
                        "\", \"rut\":\"" +
                        CRSharedData.getStringPreference("user_rut","",main) +
                        "\",\"version\":\"" +
                        Device.getAppVersion(main) +
                        "\",\"plataforma\":\"2\",\"tokencsentrada\":\"" +
                        CRSharedData.getStringPreference("token_cs","",main) + "\"}}'}";

                JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                        URLConstants.server("https://services2.sample-insurer.example:9443//MiddlewareAppMF/api/middleware/2"), null,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // The loading dialog is dismissed first on every response, so
                                // neither the success nor the error message is shown underneath
                                // it.
                                mRingProgressDialog.dismiss();
                                Log.i(getClass().getSimpleName(),response.toString());
                                AccesoCSResponse acs = new AccesoCSResponse(response.toString());
                                if (acs.noErrors()) {
                                    try {
                                        // The returned token is stored before the link is opened,
                                        // so the next access sends it even if launching the
                                        // browser fails.
                                        CRSharedData.setStringPreference("token_cs",acs.getTokencssalida(),main);

                                        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                        String url = acs.getLink();
                                        sendIntent.setData(Uri.parse(url));
                                        startActivity(sendIntent);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                        displayMessage(getString(R.string.error_generico));
                                    }
                                }
                                else {
                                    // A response flagged with errors shows the server's own
                                    // description instead of opening anything.
                                    displayMessage(acs.getDescription());
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure also dismisses the dialog and shows the
                        // generic server error.
                        mRingProgressDialog.dismiss();
                        VolleyLog.d("volley", "Error: " + error.getMessage());
                        error.printStackTrace();
                        showErrorMessage(getString(R.string.error_server_error));
                    }
                }
                ) {
                    @Override
                    public byte[] getBody() {
                        try {
                            return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                        } catch (UnsupportedEncodingException uee) {
                            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                            return null;
                        }
                    }
                };

                // Adding request to request queue
                SingletonRequestQueue.getInstance(main).addToRequestQueue(jsonObjReq);

            }
        });

    }

    /**
     * Asks for the user's performed requests and opens MedicalServicesPerformedActivity with them.
     * The request body nests the key and RUT under SolicitudesRealizadasRequest inside an id and
     * method wrapper and is sent through spiceManager.
     */
    private void setButtonVerSolicitudes(ImageButton image, TextView text) {
        image.setImageResource(R.drawable.ic_ver_solicitudes_home);
        final Activity main=this;
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(getClass().getSimpleName(),"Entro por Ver Solicitudes");
                launchRingDialog(null,"Cargando");
                try {

                    JSONObject accessData = new JSONObject();
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("key",CRSharedData.getStringPreference("api_token","",main));
                    jsonBody.put("rut",CRSharedData.getStringPreference("user_rut","",main));
                    accessData.put("SolicitudesRealizadasRequest",jsonBody);

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("id",2);
                    jsonObject.put("method","SolicitudesRealizadas");
                    jsonObject.put("json", accessData);

                    RequestRefundGenericRequest request = new RequestRefundGenericRequest(main, jsonObject);
                    spiceManager.execute(request, new RequestListener<String>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            getmRingProgressDialog().dismiss();
                            showErrorMessage(getResources().getString(R.string.error_server_error));
                        }

                        @Override
                        public void onRequestSuccess(String response) {
                            try {
                                // SR_SolicitadasResponse and its MostrarSolicitudReembolso boolean
                                // are required; if either is missing, getJSONObject or getBoolean
                                // throws, and the catch below shows the generic error.
                                JSONObject jsonObject = CRJSON.newObj(response);
                                Log.i(getLocalClassName(), jsonObject.toString());
                                performedRequests = new ArrayList<>();
                                JSONObject sr_solicitadasResponse = jsonObject.getJSONObject("SR_SolicitadasResponse");
                                Boolean MostrarSolicitudReembolso = jsonObject.getJSONObject("SR_SolicitadasResponse").getBoolean("MostrarSolicitudReembolso");
                                // Missing or null liquidaciones leaves the list empty, and the
                                // screen is still opened.
                                if(sr_solicitadasResponse.has("liquidaciones") && !sr_solicitadasResponse.isNull("liquidaciones")) {
                                    Object chkLiquidacion = sr_solicitadasResponse.getJSONObject("liquidaciones").get("Liquidacion");
                                    // Liquidacion can arrive as an array or as a single object.
                                    // Both are handled, so one settlement yields a list of one,
                                    // and a value of any other type is ignored.
                                    if (chkLiquidacion instanceof JSONArray) {
                                        JSONArray liquidacion = jsonObject.getJSONObject("SR_SolicitadasResponse").getJSONObject("liquidaciones").getJSONArray("Liquidacion");
                                        for (int x = 0; x < liquidacion.length(); x++) {
                                            performedRequests.add(new PerformedRequest(liquidacion.getJSONObject(x)));
                                        }
                                    } else if (chkLiquidacion instanceof JSONObject) {
                                        JSONObject liquidacion = jsonObject.getJSONObject("SR_SolicitadasResponse").getJSONObject("liquidaciones").getJSONObject("Liquidacion");
                                        performedRequests.add(new PerformedRequest(liquidacion));
                                    }
                                }
                                // The dialog is dismissed before the next activity starts, so it
                                // is not left on screen behind it.
                                getmRingProgressDialog().dismiss();
                                openMedicalServicesPerformed(performedRequests, MostrarSolicitudReembolso);
                            } catch (JSONException e) {
                                getmRingProgressDialog().dismiss();
                                e.printStackTrace();
                                displayMessage(getString(R.string.error_generico));
                            }
                        }
                    });
                } catch (JSONException e) {
                    Log.v(getClass().getSimpleName(),e.getMessage());
                    displayMessage("ERROR",e.getMessage());
                    getmRingProgressDialog().dismiss();
                }

            }
        });
        text.setText(R.string.ver_solicitudes);

    }

    /**
     * Only makes the slot visible; the slot's content is set separately by AcomodarBotones.
     */
    private void setLayoutVisible(LinearLayout layout){
        layout.setVisibility(View.VISIBLE);
    }
    private void setButtonPagaTuSeguro(ImageButton image, TextView text){
        image.setImageResource(R.drawable.ic_pagatuseguro_home);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        text.setText(R.string.paga_tu_seguro);
    }

    /**
     * Opens the fingerprint dialog with the static main activity reference and shows it through
     * the support fragment manager under DIALOG_FRAGMENT_TAG. This class implements
     * FingerprintUiHelper.Callback, and its onAuthenticated rebuilds the grid.
     */
    private void setButtonAutenticacion(ImageButton image, TextView text){
        image.setImageResource(R.drawable.ic_fp_home);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Home","Clickeo en Autenticacion");
                AuthenticationDialogFragment authFrag=new AuthenticationDialogFragment(LauncherApplicaction.mainActivity);
                authFrag.show(getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
            }
        });
        text.setText(R.string.autenticar);

    }

    private void setButtonFormularios(ImageButton image, TextView text){
        image.setImageResource(R.drawable.ic_formularios_home);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                intent = new Intent(LauncherApplicaction.mainActivity, ActivityFormularios.class);
                LauncherApplicaction.mainActivity.startActivity(intent);
            }
        });
        text.setText(R.string.formularios);

    }

    /**
     * Opens the refund form and passes the refund policy that getProducts stored under the
     * "policy" extra key.
     */
    private void setButtonReembolsoOnline(ImageButton image, TextView text){
        image.setImageResource(R.drawable.ic_reembolso_home);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent;
                intent = new Intent(LauncherApplicaction.mainActivity, ActivityNewRequestRefound.class);
                intent.putExtra("policy",LauncherApplicaction.data.getPolizaSolicitudReembolso());
                LauncherApplicaction.mainActivity.startActivity(intent);
            }
        });
        text.setText(R.string.reembolso_web);
    }

    private void setButtonContacto(ImageButton image, TextView text){
        image.setImageResource(R.drawable.ic_contacto_home);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                intent = new Intent(LauncherApplicaction.mainActivity, ActivityContacto.class);
                LauncherApplicaction.mainActivity.startActivity(intent);
            }
        });
        text.setText(R.string.contacto);
    }



    /**
     * Keeps the title in currentTittle and shows it in the support action bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        currentTittle = title;
        getSupportActionBar().setTitle(currentTittle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The negative answer of a dialog such as the logout confirmation only closes it, leaving the
     * session as it was.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        dialog.dismiss();
    }

    /**
     * Builds the confirmation dialog from title, question, confirm and cancel strings. It uses the
     * framework fragment manager because FragmentDialogError works with android.app dialogs, as
     * onDialogNegativeClick's parameter type shows.
     */
    private void logOut() {
        dialogError = new FragmentDialogError(getString(R.string.logout), getString(R.string.logout_question), getString(R.string.logout_close), getString(R.string.cancel));
        dialogError.show(getFragmentManager(), kSessionFragmentTag);
    }

    /**
     * Loads everything the home screen needs. On success with no errors it copies the response
     * into LauncherApplicaction.data, draws the views, builds the button grid and shows any
     * generic message. A session-expired response shows the session message. Any other error, or a
     * network failure, shows a message and finishes the screen, since the home cannot be drawn
     * without this data.
     */
    private void getProducts() {
        launchRingDialog(null, getString(R.string.loading));
        ProductListRequest request = new ProductListRequest(this);
        spiceManager.execute(request, new RequestListener<ProductListResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(spiceException.getLocalizedMessage());
                displayMessageAndFinish(LauncherApplicaction.mainActivity.getString(R.string.error_no_connection));
            }

            @Override
            public void onRequestSuccess(ProductListResponse productListResponse) {
                mRingProgressDialog.dismiss();

                if (productListResponse.noErrors()) {

                    // All fields are copied before setViews and VerificarBotones run, because both
                    // read only LauncherApplicaction.data and not the response.
                    LauncherApplicaction.data.setOtherInsurances(productListResponse.getOtherInsurances());
                    LauncherApplicaction.data.setSaveInsurances(productListResponse.getSaveInsurances());
                    LauncherApplicaction.data.setMutualFunds(productListResponse.getMutualFunds());
                    LauncherApplicaction.data.setTrader(productListResponse.getTraders());
                    LauncherApplicaction.data.setTotalInversion(productListResponse.getTotalInversion());
                    LauncherApplicaction.data.setMostrarCorredora(productListResponse.isMostrarCorredora());
                    LauncherApplicaction.data.setMostrarFFMM(productListResponse.isMostrarFFMM());
                    LauncherApplicaction.data.setMostrarSeguros(productListResponse.isMostrarSeguros());
                    LauncherApplicaction.data.setSaldoCajaECB(productListResponse.getSaldoEnCaja());
                    LauncherApplicaction.data.setNombreCliente(productListResponse.getNombreCliente());
                    LauncherApplicaction.data.setTotalSeguros(productListResponse.getTotalSeguros());
                    LauncherApplicaction.data.setTotalPatrimonio(productListResponse.getTotalPatrimonio());
                    LauncherApplicaction.data.setMostrarRentaVariable(productListResponse.isMostrarRentaVariable());
                    LauncherApplicaction.data.setMostrarAcciones(productListResponse.isMostrarAcciones());
                    LauncherApplicaction.data.setMostrarSimultaneas(productListResponse.isMostrarSimultaneas());
                    LauncherApplicaction.data.setMostrarRentaFija(productListResponse.isMostrarRentaFija());
                    LauncherApplicaction.data.setMostrarIntermediacion(productListResponse.isMostrarIntermediacion());
                    LauncherApplicaction.data.setMostrarPactos(productListResponse.isMostrarPactos());
                    LauncherApplicaction.data.setMostrarDerivados(productListResponse.isMostrarDerivados());
                    LauncherApplicaction.data.setMostrarForward(productListResponse.isMostrarForward());
                    LauncherApplicaction.data.setMostrarSwap(productListResponse.isMostrarSwap());
                    LauncherApplicaction.data.setMostrarFondos(productListResponse.isMostrarFondos());
                    LauncherApplicaction.data.setMostrarFondosInversion(productListResponse.isMostrarFondosInversion());
                    LauncherApplicaction.data.setMostrarSaldoCaja(productListResponse.isMostrarSaldoCaja());
                    LauncherApplicaction.data.setProductosCorredora(productListResponse.getProductosCorredora());
                    LauncherApplicaction.data.setFondos(productListResponse.getFondos());
                    LauncherApplicaction.data.setMostarInversiones(productListResponse.isMostrarInversiones());
                    LauncherApplicaction.data.setMostrarSolicitudRescates(productListResponse.isMostrarSolicitudRescates());
                    LauncherApplicaction.data.setMostrarSolicitudAportes(productListResponse.isMostrarSolicitudAportes());
                    LauncherApplicaction.data.setMostrarSaldoSeguros(productListResponse.isMostrarSaldoSeguros());
                    LauncherApplicaction.data.setMostrarSaldoInversiones(productListResponse.isMostrarSaldoInversiones());
                    LauncherApplicaction.data.setMostrarMensajeBloqueo(productListResponse.isMostrarMensajeBloqueo());
                    LauncherApplicaction.data.setMensajeBloqueo(productListResponse.getMensajeBloqueo());
                    LauncherApplicaction.data.setPolizaSolicitudReembolso(productListResponse.getPolizaSolicitudReembolso());
                    LauncherApplicaction.data.setMostrarSolicitudReembolso(productListResponse.isMostrarSolicitudReembolso());
                    LauncherApplicaction.data.setImagenFormulariosReembolsos(productListResponse.getImagenFormulariosReembolso());
                    LauncherApplicaction.data.setBotonesHome(productListResponse.getBotonesHome());
                    LauncherApplicaction.data.setColorBarra(productListResponse.getColorBarra());
                    LauncherApplicaction.data.setImagenCampaHome(productListResponse.getImagenCampaHome());
                    LauncherApplicaction.data.setLinkBanner1(productListResponse.getLinkBanner1());
                    setViews();
                    // The grid is skipped when no button flags arrived, because VerificarBotones
                    // reads fields of that object directly.
                    if(LauncherApplicaction.data.getBotonesHome() != null) {
                        ArrayList<String> arrayBotones = VerificarBotones();
                        HabilitarBotones(arrayBotones.size());
                        AcomodarBotones(arrayBotones);
                    }
                    // An empty message or the literal text "null" means there is nothing to show;
                    // only other text opens a message dialog.
                    if(!(productListResponse.getMensajeGenericoAceptar().equalsIgnoreCase("null") || productListResponse.getMensajeGenericoAceptar().equalsIgnoreCase(""))) {
                        displayMessage(productListResponse.getMensajeGenericoAceptar());
                    }

                } else {

                    if (productListResponse.isSessionExpired()) {
                        showSessionMessage("Error", productListResponse.getDescription());
                    }
                    else{
                        displayMessageAndFinish(productListResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Requests the detail of the tapped insurance and opens the matching detail screen. ins is
     * used in the callback, so it must stay effectively final. An expired session shows the
     * session message, and any other error shows the server's description.
     */
    @Override
    public void onClickInsuranceItem(Insurance ins) {
        launchRingDialog(null, getString(R.string.loading));
        InsuranceDetailRequest request = new InsuranceDetailRequest(ins, this);
        spiceManager.execute(request, new RequestListener<InsuranceDetailResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(InsuranceDetailResponse insuranceDetailResponse) {
                mRingProgressDialog.dismiss();
                if (insuranceDetailResponse.noErrors()) {
                    openInsuranceDetail(ins, insuranceDetailResponse);
                } else {
                    if (insuranceDetailResponse.isSessionExpired()) {
                        showSessionMessage(getString(R.string.error),insuranceDetailResponse.getDescription());
                    } else {
                        displayMessage(insuranceDetailResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Each tag is compared on its own, so at most one branch runs for a given value.
     * TAG_CONSOLIDATE_FFMM loads the consolidated funds, TAG_TRADER loads the brokerage
     * consolidation, and TAG_MUTUAL_FUND or an unknown tag does nothing.
     */
    @Override
    public void onClickListener(String tag) {
        if (tag.compareTo(TAG_MUTUAL_FUND) == 0) {
        }
        if (tag.compareTo(TAG_CONSOLIDATE_FFMM) == 0) {
            getConsolidateFFMM();

        }
        if (tag.compareTo(TAG_TRADER) == 0) {
            getConsolidadoAcciones();
        }
    }

    /**
     * Requests the brokerage consolidation and, when the response has no errors, opens
     * ActivityConsolidadoAcciones with it; an expired session or other error is reported like the
     * other detail requests.
     */
    private void getConsolidadoAcciones(){
        launchRingDialog(null, getString(R.string.loading));
        ConsolidadoCorredoraRequest mConsolidadoCorredoraRequest = new ConsolidadoCorredoraRequest(this);
        spiceManager.execute(mConsolidadoCorredoraRequest, new RequestListener<ConsolidadoCorredoraResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(ConsolidadoCorredoraResponse consolidadoCorredoraResponse) {
                mRingProgressDialog.dismiss();
                if (consolidadoCorredoraResponse.noErrors()) {
                    displayConsolidadoAcciones(consolidadoCorredoraResponse);
                } else {
                    if (consolidadoCorredoraResponse.isSessionExpired()) {
                        showSessionMessage("Error", consolidadoCorredoraResponse.getDescription());
                    } else {
                        displayMessage(consolidadoCorredoraResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Requests the consolidated mutual-fund data and, when the response has no errors, passes it
     * to displayConsolidateFFMM; an expired session or other error is reported as in
     * getConsolidadoAcciones.
     */
    private void getConsolidateFFMM() {
        launchRingDialog(null, getString(R.string.loading));
        ConsolidatedFFMMRequest request = new ConsolidatedFFMMRequest(this);
        spiceManager.execute(request, new RequestListener<ConsolidateFFMMResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(ConsolidateFFMMResponse consolidateFFMMResponse) {
                mRingProgressDialog.dismiss();
                if (consolidateFFMMResponse.noErrors()) {
                    displayConsolidateFFMM(consolidateFFMMResponse);
                } else {
                    if (consolidateFFMMResponse.isSessionExpired()) {
                        showSessionMessage("Error", consolidateFFMMResponse.getDescription());
                    } else {
                        displayMessage(consolidateFFMMResponse.getDescription());
                    }
                }
            }
        });
    }

    private void displayConsolidateFFMM(ConsolidateFFMMResponse consolidateFFMMResponse) {
        Intent i = new Intent(this, ActivityConsolidateFFMM.class);
        // The whole response object travels in the intent, so its type must be Serializable or
        // Parcelable for this putExtra call to compile.
        i.putExtra(CONSOLIDATE_DATA, consolidateFFMMResponse);
        startActivity(i);
    }

    private void displayConsolidadoAcciones(ConsolidadoCorredoraResponse response){
        Intent i = new Intent(this, ActivityConsolidadoAcciones.class);
        i.putExtra("ConsolidadoCorredora", response);
        this.startActivity(i);
    }

    /**
     * Refreshes only the insurances, funds, traders and total investment, then redraws the
     * summary. Unlike getProducts, it does not rebuild the button grid, and an error shows a
     * message without finishing the screen.
     */
    private void displayMovementFFMM() {
        launchRingDialog(null, getString(R.string.loading));
        ProductListRequest request = new ProductListRequest(this);
        spiceManager.execute(request, new RequestListener<ProductListResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                showErrorMessage(getResources().getString(R.string.error_server_error));
            }

            @Override
            public void onRequestSuccess(ProductListResponse productListResponse) {
                mRingProgressDialog.dismiss();
                if (productListResponse.noErrors()) {
                    LauncherApplicaction.data.setOtherInsurances(productListResponse.getOtherInsurances());
                    LauncherApplicaction.data.setSaveInsurances(productListResponse.getSaveInsurances());
                    LauncherApplicaction.data.setMutualFunds(productListResponse.getMutualFunds());
                    LauncherApplicaction.data.setTrader(productListResponse.getTraders());
                    LauncherApplicaction.data.setTotalInversion(productListResponse.getTotalInversion());
                    setViews();

                } else {
                    if (productListResponse.isSessionExpired()) {
                        showSessionMessage("Error", productListResponse.getDescription());
                    } else {
                        displayMessage(productListResponse.getDescription());
                    }
                }
            }
        });
    }

    /**
     * Saving policies open SavingsInsurancesActivity and every other policy type opens
     * IndividualInsurancesActivity; both receive the same two extras.
     */
    private void openInsuranceDetail(Insurance insurance, InsuranceDetailResponse response) {
        Intent intent;

        if (insurance.getPolicyType() == Insurance.InsuranceType.SAVING) {
            intent = new Intent(this, SavingsInsurancesActivity.class);
        } else {
            intent = new Intent(this, IndividualInsurancesActivity.class);
        }

        intent.putExtra("INSURANCE_DETAIL_DATA", response);
        intent.putExtra("INSURANCE_DATA", insurance);

        startActivity(intent);
    }

    /**
     * Opens MedicalServicesPerformedActivity with the same insurance and detail extras used by
     * openInsuranceDetail.
     */
    private void openSettlements(Insurance insurance, InsuranceDetailResponse response) {
        Intent intent;

        intent = new Intent(this, MedicalServicesPerformedActivity.class);
        intent.putExtra("INSURANCE_DATA", insurance);
        intent.putExtra("INSURANCE_DETAIL_DATA", response);

        startActivity(intent);
    }

    /**
     * The list is put as a Serializable into an inner Bundle, and that Bundle and the flag are
     * added under keys taken from string resources; the receiving screen has to read them with the
     * same resource keys.
     */
    private void openMedicalServicesPerformed(ArrayList<PerformedRequest> arrayListPerformedRequest, Boolean MostrarSolicitudReembolso) {
        Intent intent = new Intent(this, MedicalServicesPerformedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(getString(R.string.performedRequests), arrayListPerformedRequest);
        intent.putExtra(getString(R.string.performedRequestsBundle),bundle);
        intent.putExtra(getString(R.string.mostrarSolicitudReembolso), MostrarSolicitudReembolso);
        startActivity(intent);
    }

    /**
     * Starts a new home screen from the given activity with no extras; the view argument does not
     * affect the intent.
     */
    public static void launch(Activity activity, View view) {
        Intent intent = new Intent(activity, ActivityMainV2.class);

        activity.startActivity(intent);
    }

    /**
     * Downloads the campaign image in the background and shows it in imagenCampaHome on the UI
     * thread.
     */
    private class LoadImage extends AsyncTask<String, Integer, Drawable> {

        protected Drawable doInBackground(String... args) {
            // The URL content is cast to an InputStream and closed by try-with-resources. A bad
            // URL, network error or unexpected content type lands in the catch below and yields
            // null.
            try (InputStream is = (InputStream) new URL(args[0]).getContent()) {
                return Drawable.createFromStream(is, "imagenCampaHome");
            } catch (Exception e) {
                Log.v("ActivityMainV2", "Exception: " + e);
                return null;
            }
        }
        protected void onPreExecute(){
        }

        protected void onProgressUpdate(Integer... progress){
        }

        protected void onPostExecute(Drawable result){
            // A null result clears the image, so a failed download leaves the banner without a
            // picture rather than stopping the screen.
            imagenCampaHome.setImageDrawable(result);
        }

        /**
         * Cancellation is only logged; the image view is left as it was.
         */
        protected void onCancelled(){
            Log.v("ActivityMainV2", "Tarea Cancelada");
        }

    }
}
