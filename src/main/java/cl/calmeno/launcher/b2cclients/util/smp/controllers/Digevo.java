/*
 * Sends each operation through call(), which adds the instance's key, the static push id and one
 * named parameter, blocks until the background request ends and parses the body as JSON.
 * saveUserData keeps the app id from the answer in a static field and in preferences, and each new
 * instance reloads it in its constructor. loadInterests refills both lists on every load.
 */
package cl.calmeno.launcher.b2cclients.util.smp.controllers;

import android.app.Activity;
import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import cl.calmeno.launcher.b2cclients.util.CRSharedData;

/**
 * Client of the push segmentation platform: registers the user with the device's push id and
 * reads the user's profile and interests, through digevoRest and its API_URL.
 */
public class Digevo {

	private static final String PREF_DLAPPID = "digevo_dlappid";
	/**
	 * Static, so the value saved by saveUserData or read back by a constructor is shared by every
	 * instance and by getDlappid; it is null until one of them sets it.
	 */
	private static String dlappid;
	/**
	 * Until IntentReceiver sets it, call() sends the apid parameter with an empty value.
	 */
	private static String apid;

	private final String key;
	private final ArrayList<String> interests = new ArrayList<String>();
	private final ArrayList<String> selectedInterests = new ArrayList<String>();

	public Digevo(String key, Context context) {
		this.key = key;
		dlappid = CRSharedData.getStringPreference(PREF_DLAPPID, null, context);
	}

	public static String getDlappid() {
		return dlappid;
	}

	public static void setApid(String value) {
		apid = value;
	}

	/** Registers the user; the platform answers the app id under which it knows this device. */
	public void saveUserData(String rut, String name, String email, Activity activity) throws JSONException {
		JSONObject user = new JSONObject();
		user.put("userName", rut);
		user.put("name", name);
		user.put("email", email);
		JSONObject answer = call(digevoRest.RequestMethod.POST, "users", "personalData", user.toString());
		// A failed call, an unparsable body or an answer without app_id leaves the stored id as it
		// was.
		if (answer != null && answer.has("app_id")) {
			dlappid = answer.getString("app_id");
			CRSharedData.setStringPreference(PREF_DLAPPID, dlappid, activity);
		}
	}

	public void getUserData(Activity activity) {
		call(digevoRest.RequestMethod.GET, "users", "app_id", dlappid);
	}

	public void loadInterests(Activity activity) {
		JSONObject answer = call(digevoRest.RequestMethod.GET, "interests", "app_id", dlappid);
		// Both lists are cleared before the answer is checked, so a failed load leaves them empty
		// rather than stale.
		interests.clear();
		selectedInterests.clear();
		if (answer != null) {
			copy(answer.optJSONArray("interests"), interests);
			copy(answer.optJSONArray("selected"), selectedInterests);
		}
	}

	public ArrayList<String> getSelectedInterests() {
		return selectedInterests;
	}

	public ArrayList<String> getInterests() {
		return interests;
	}

	private JSONObject call(digevoRest.RequestMethod method, String path, String name, String value) {
		digevoRest rest = new digevoRest();
		rest.addParam("key", key);
		rest.addParam("apid", apid);
		rest.addParam(name, value);
		rest.setMethod(method);
		try {
			// get() waits on the calling thread for doInBackground to return; a null body, a
			// non-JSON body or an exception while waiting all give null.
			String body = rest.execute(digevoRest.API_URL + path).get();
			return body == null ? null : new JSONObject(body);
		} catch (Exception e) {
			return null;
		}
	}

	private static void copy(JSONArray from, ArrayList<String> to) {
		// A null array adds nothing; optString turns a non-string element into its text form.
		for (int i = 0; from != null && i < from.length(); i++) {
			to.add(from.optString(i));
		}
	}
}
