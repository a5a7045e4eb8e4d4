/*
 * Asks the middleware, through a GET with method EnviaFormulario, to send a blank form of a given
 * type to an email address. loadDataFromNetwork builds the URL through requestURL at send time, so
 * the user RUT is read from shared preferences at that moment rather than when the request is
 * created.
 */
package cl.calmeno.launcher.b2cclients.networking;

import cl.calmeno.launcher.b2cclients.constants.URLConstants;
import android.app.Activity;
import android.net.Uri;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class SendFormRequest extends SpiceRequest<String> {

	private static final String TAG = "SendFormRequest";
	private static final String kRequestMethodValue = "EnviaFormulario";
	private static final String kFormTypeKey = "tipoForm";
	private static final String kEmailKey = "email";
	private static final String kRut = "rut";
	private final Activity mActivity;
	private String mEmail;
	private int mType;
	
	public SendFormRequest(int type, String email, 
			              Activity activity) {
		super(String.class);
		mActivity = activity;
		mEmail = email;
		mType = type;
	}
	
	@Override
	public String loadDataFromNetwork() throws Exception {
		
		return BaseRequest.executeGET(requestURL());
	}
	
	
	/**
	 * Uri.Builder encodes each query value, so the JSON needs no manual escaping. The result is
	 * the base URL followed by ?method=EnviaFormulario&json=<encoded JSON>. The type is sent as
	 * decimal text, so 3 becomes "3".
	 */
	private String requestURL() throws JSONException {
		
		// Create JSON container array for request
		String json = BaseRequest.JSONFromArrays(
				new String[] { "usuarioApp",
						"passApp", kFormTypeKey, kEmailKey, kRut },
                new String[] { "APP_USER",
						"APP_PASSWORD", String.valueOf(mType), 
						mEmail, CRSharedData.getStringPreference("user_rut", "", mActivity) } );
		
		// Build the URL
		Uri.Builder uriBuilder = Uri.parse(URLConstants.server("https://middleware.example:9443//MiddlewareAppMF/api/middleware/1")).buildUpon();
		uriBuilder.appendQueryParameter("method", kRequestMethodValue);
		uriBuilder.appendQueryParameter("json", json);
		
		return uriBuilder.toString();
	}
}
