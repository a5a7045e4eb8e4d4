/*
 * Reads the contactoAgregado flag from the output block of a JSON reply once the base class
 * reports no errors, also storing the renewed token taken from the whole reply and logging the
 * flag.
 */
package cl.calmeno.launcher.b2cclients.responses;

import android.util.Log;

import cl.calmeno.launcher.b2cclients.util.CRJSON;

import org.json.JSONObject;

public class UserDataUpdateResponse extends BaseResponse {
	
	private static final long serialVersionUID = -6910855180228794874L;
	
	private static final String kContactAddedKey = "contactoAgregado";
	private boolean contactAdded;
	private static final String TAG = "UserDataUpdateResponse";
	
	public UserDataUpdateResponse(String response) {
		super(response);
		if (super.noErrors()) {
			JSONObject xmljson = CRJSON.newObj(response);
			// The path already descends to output, so the flag key below is looked up directly in
			// it.
			JSONObject responseJSON = CRJSON.getJSON(new String[]{"xml","response","output"}, xmljson);
			this.newToken = super.getNewTokenKey(xmljson);
			contactAdded = CRJSON.getBoolean(new String[]{kContactAddedKey}, responseJSON);
			Log.i(TAG, "contactAdded Value: "+Boolean.toString(contactAdded));
		} 

	}

	public boolean isContactAdded() {
		return contactAdded;
	}

}
