/*
 * Fetches the login message for the Android platform with a GET and parses it into a
 * MensajeLoginResponse. It uses no token or rut, so it does not depend on a prior sign-in.
 * requestURL builds the URL from the method name and a one-field JSON query parameter.
 */
package cl.calmeno.launcher.b2cclients.networking;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.responses.MensajeLoginResponse;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class MensajeLoginRequest extends SpiceRequest<MensajeLoginResponse> {

    private static final String TAG = "MensajeLoginRequest";

    private static final String kRequestMethodValue = "MensajeLogin";

    private Activity mActivity;

    private static final String kPlataforma = "Android";



    public MensajeLoginRequest(Activity activity){
        super(MensajeLoginResponse.class);
        mActivity = activity;
    }


    @Override
    public MensajeLoginResponse loadDataFromNetwork() throws Exception {
        // requestURL runs twice, once for the log and once for the call; both runs give the same
        // URL since it depends only on constants.
        Log.i(TAG, requestURL());


        return new MensajeLoginResponse(BaseRequest.executeGET(requestURL()));
    }


    private String requestURL() throws JSONException{
        // Yields a JSON object with "plataforma" set to "Android".
        String json = BaseRequest.JSONFromArrays(
                new String[]{"plataforma"},
                new String[]{kPlataforma});

        Uri.Builder uri = Uri.parse(URLConstants.server("https://middleware.service.example:9443//MiddlewareAppMF/api/middleware/1"))
                .buildUpon();
        uri.appendQueryParameter("method", kRequestMethodValue);
        uri.appendQueryParameter("json",json);


        return uri.toString();
    }
}
