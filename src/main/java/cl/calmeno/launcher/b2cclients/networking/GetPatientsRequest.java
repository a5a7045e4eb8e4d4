/*
 * Requests the patient list with a GET whose parameters travel in the URL, and returns the
 * server's reply as an unparsed string. The constructor captures the saved token and user rut.
 * requestURL packs them with the app credentials into a JSON string placed in the "json" query
 * parameter beside "method". Unlike the POST requests here, it neither parses the reply nor
 * refreshes the saved token.
 */
package cl.calmeno.launcher.b2cclients.networking;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class GetPatientsRequest extends SpiceRequest<String> {

    private static final String TAG = "GetPatientsRequest";

    private static final String kRequestMethodValue = "ListaPacientes";

    private Activity mActivity;
    private String mToken;
    private String mUserRut;




    public GetPatientsRequest(Activity activity){
        super(String.class);
        mActivity = activity;
        mToken = CRSharedData.getStringPreference("api_token","", mActivity);
        mUserRut = CRSharedData.getStringPreference("user_rut","",mActivity);
    }


    @Override
    public String loadDataFromNetwork() throws Exception {
        Log.i(TAG, kRequestMethodValue);



        // Callers receive the body string exactly as BaseRequest.executeGET returns it.
        return BaseRequest.executeGET(requestURL());


    }


    private String requestURL() throws JSONException{
        String json = BaseRequest.JSONFromArrays(
                new String[]{"usuarioApp","passApp", "key","rut"},
                new String[]{"APP_USER_PLACEHOLDER","APP_PASSWORD_PLACEHOLDER", mToken,mUserRut});

        // appendQueryParameter percent-encodes the JSON, so its quotes and braces survive inside
        // the URL.
        Uri.Builder uri = Uri.parse(URLConstants.server("https://middleware.service.example:9443//MiddlewareAppMF/api/middleware/1"))
                .buildUpon();
        uri.appendQueryParameter("method", kRequestMethodValue);
        uri.appendQueryParameter("json",json);


        return uri.toString();
    }
}
