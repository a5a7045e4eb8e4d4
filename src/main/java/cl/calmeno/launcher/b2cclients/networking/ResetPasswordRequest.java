/*
 * Asks the middleware to recover a user's password for a given RUT and parses the reply into a
 * ResetPasswordResponse. The constructor normalises the RUT. loadDataFromNetwork then posts the
 * body from bodyRequest, which carries the fixed app user and password fields and the RUT under
 * method RecuperaClave.
 */
package cl.calmeno.launcher.b2cclients.networking;

import android.app.Activity;

import cl.calmeno.launcher.b2cclients.responses.ResetPasswordResponse;

import com.octo.android.robospice.request.SpiceRequest;

import org.json.JSONException;

public class ResetPasswordRequest extends SpiceRequest<ResetPasswordResponse> {
	private static final String TAG = "ResetPasswordRequest";
	private String mUserRut;
	private static final String kRequestMethodValue = "RecuperaClave";
	private Activity mActivity;

	public ResetPasswordRequest(String userRut, Activity activity) {
		super(ResetPasswordResponse.class);
		// Removes every dot, so 1.234.567-8 becomes 1234567-8. userRut must be non-null, or the
		// constructor throws.
		mUserRut = userRut.replace(".", "");
		mActivity = activity;
	}

	@Override
	public ResetPasswordResponse loadDataFromNetwork() throws Exception {

		String params = bodyRequest();
		String jsonString = BaseRequest.executePOST(params);
		return new ResetPasswordResponse(jsonString);
	}

	private String bodyRequest() throws JSONException {

		// The audit log is built with an empty token instead of the stored api_token that the
		// other calls pass.
		String auditLog = BaseRequest.buildAuditLogString(mUserRut, "",
				mActivity);

		// Build JSON arrays string.
		String arraysStr = BaseRequest.JSONFromArrays(new String[] {
				"usuarioApp", "passApp", "rut" },
                new String[] { "APP_USER",
						"APP_PASSWORD", mUserRut });

		return BaseRequest.buildBody(kRequestMethodValue, arraysStr, auditLog);
	}

}
