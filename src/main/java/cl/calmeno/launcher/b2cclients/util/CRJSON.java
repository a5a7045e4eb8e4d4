/*
 * Static helpers around org.json that catch JSONException, print it and fall back to a default:
 * null for objects and strings, 0 for numbers, false for flags. The path helpers walk nested
 * objects one key at a time.
 */
package cl.calmeno.launcher.b2cclients.util;

import org.json.JSONException;
import org.json.JSONObject;

public class CRJSON extends JSONObject {

	
	public CRJSON(String json) throws JSONException{
		super(json);

	}
	public static JSONObject newObj(String json) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;

	}
	
	//Funcion que devuelve el JSONObject indicado de un jsonObject padre.
	public static JSONObject getJSON(String[] keys, JSONObject jsonObject) {
		JSONObject object = null;
		try {
			object = jsonObject;
			// Each key steps one level down, so {"xml","response"} returns root.xml.response; a
			// missing or non-object step throws, and the result becomes null.
			for (int i = 0; i < keys.length; i++) {
				object = object.getJSONObject(keys[i]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}
	
	public static String getString(String[] keys, JSONObject jsonObject) {
		String value = null;
		try {
			JSONObject json = jsonObject;
			// Every key but the last must name an object, and the last names the value; at least
			// one key is required.
			for (int i = 0; i < keys.length-1; i++) {
				json = json.getJSONObject(keys[i]);
			}
			
			value = json.getString(keys[keys.length-1]);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;

	}
	
	//Devuelvo un int de un jsonObject, cuya llave es conocida
	public static int getInt(String key, JSONObject jsonObject) {
		// A failure also returns 0, so a stored zero and a missing key look the same.
		int integer = 0;
		try {
			integer =  jsonObject.getInt(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return integer;
	}
	

	//Devuelvo un double de un jsonObject, cuya llave es conocida
	public static double getDouble(String key, JSONObject jsonObject) {
		double doub = 0;
		try {
			doub =  jsonObject.getDouble(key);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return doub;
	}
	
	public static boolean getBoolean(String[] keys, JSONObject jsonObject) {
	

		return Boolean.parseBoolean(getString(keys, jsonObject));
	}

	
}
