/*
 * Reads whether the password was changed from a JSON reply. With no errors, it takes the renewed
 * token from the whole reply and the ClaveActualizada flag from xml.response.output, then logs the
 * flag.
 */
package cl.calmeno.launcher.b2cclients.responses;

import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONObject;

public class UserChangePasswordResponse extends BaseResponse {

	private static final String kUpdatedPasswordKey = "ClaveActualizada";
	private boolean updatedPassword;
	private static final String TAG = "UserChangePassResponse";

	public UserChangePasswordResponse(String response) {
		super(response);

		if (super.noErrors()) {
			JSONObject mainJSON = CRJSON.newObj(response);
			JSONObject innerJSON = CRJSON.getJSON(new String[]{"xml","response"}, mainJSON);
			this.newToken = super.getNewTokenKey(mainJSON);
			// True only for the text "true" in any case; an absent key or any other value gives
			// false.
			this.updatedPassword = CRJSON.getBoolean(new String[]{"output",kUpdatedPasswordKey}, innerJSON);
			Log.i(TAG, "updatedPassword Value: "+Boolean.toString(updatedPassword));
		}
	}
	
	public boolean isPasswordChanged() {
		return updatedPassword;
	}
}
