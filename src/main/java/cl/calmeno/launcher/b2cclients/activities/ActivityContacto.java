/*
 * Contact screen with a call button and a Facebook button, both handled by onClick against the
 * bound fields. The call button posts an access record with the stored api token, user rut and app
 * version to the middleware through the shared Volley queue. It then opens the dialer at once
 * without waiting for the reply, which is only logged. The Facebook button opens the address
 * chosen by getFacebookPageURL.
 */
package cl.calmeno.launcher.b2cclients.activities;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.networking.SingletonRequestQueue;
import cl.calmeno.launcher.b2cclients.util.CRSharedData;
import cl.calmeno.launcher.b2cclients.util.Device;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class ActivityContacto extends BaseActivity implements View.OnClickListener{

    Button buttonLlamenos;
    Button buttonEscribanos;
    Button buttonFacebook;

    /**
     * Used by getFacebookPageURL: the page id for older Facebook app versions, and the web address
     * for newer ones and as the fallback when the app is missing.
     */
    public static String FACEBOOK_PAGE_ID = "Example-Insurer";
    public static String FACEBOOK_URL = "https://www.facebook.com/Example-Insurer-000000000000000/";

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactenos);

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

        setViews();
    }

    private void setViews(){
        buttonLlamenos = (Button) findViewById(R.id.buttonLlamenos);
        buttonFacebook = (Button) findViewById(R.id.buttonFacebook);

        // The activity itself is the listener; onClick tells the buttons apart by reference.
        buttonLlamenos.setOnClickListener(this);
        buttonFacebook.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v==buttonLlamenos){

            // Session values come from shared preferences and default to empty strings when
            // absent, in which case the request still goes out.
            String api_token = CRSharedData.getStringPreference("api_token", "", this);
            String user_rut = CRSharedData.getStringPreference("user_rut", "", this);
            String app_version = Device.getAppVersion(this);
            CRSharedData.getStringPreference("token_cs", "", this);

            // The outer object carries id "2" and method "AccesoContacto". Its "json" member is
            // the inner AccesoContactoRequest written as a single-quoted string rather than a
            // nested object, with plataforma fixed at "2".
            String jsonBody = "{" +
                    "\"id\":\"2\"," +
                    "\"method\":\"AccesoContacto\"," +
                    "\"json\":" +
                    "'{\"AccesoContactoRequest\" : {\"key\":\""+api_token+"\"," +
                    "\"rut\":\""+user_rut+"\"," +
                    "\"version\":\""+app_version+"\"," +
                    "\"plataforma\":\"2\"" +
                    "}}'" +
                    "}";
            // Formulate the request and handle the response.
            final String mRequestBody = jsonBody;

            // Passing null as the request object means the body comes only from the getBody
            // override below.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    URLConstants.server("https://services.middleware.example:9443//MiddlewareAppMF/api/middleware/2"), null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // A successful reply is only logged; nothing on screen depends on it.
                            Log.i(this.getClass().getSimpleName(),response.toString());
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    mRingProgressDialog.dismiss();
                    VolleyLog.d("volley", "Error: " + error.getMessage());
                    error.printStackTrace();
                }
            }) {
                @Override
                public byte[] getBody() {
                    try {
                        // The body is sent as UTF-8 bytes; an unsupported encoding is logged and
                        // the request goes out with no body.
                        return mRequestBody == null ? null : mRequestBody.getBytes("utf-8");
                    } catch (UnsupportedEncodingException uee) {
                        VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, "utf-8");
                        return null;
                    }
                }
            };

            // Access the RequestQueue through your singleton class.
            SingletonRequestQueue.getInstance(this).addToRequestQueue(jsonObjectRequest);

            // ACTION_DIAL only fills the dialer with the number from resources; the user still has
            // to place the call.
            Intent callPhone = new Intent(Intent.ACTION_DIAL);
            callPhone.setData(Uri.parse("tel:"+getString(R.string.ZURICH_PHONE)));
            startActivity(callPhone);
        }
        if (v==buttonFacebook){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String facebookUrl = getFacebookPageURL(getApplicationContext());
            intent.setData(Uri.parse(facebookUrl));
            startActivity(intent);
        }
    }
    public  String getFacebookPageURL(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + FACEBOOK_URL;
            } else {
                return "fb://page/" + FACEBOOK_PAGE_ID;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return FACEBOOK_URL;
        }
    }
}
