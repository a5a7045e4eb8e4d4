/*
 * Reads and writes simple values in one private SharedPreferences file, and whole files in the
 * app's private storage. Each preference call opens the same named file from the given Context.
 * Writers commit before returning, so a later read sees the new value.
 */
package cl.calmeno.launcher.b2cclients.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class CRSharedData {

	private static final String PREFERENCE_FILE = "AP_PREF_FILE";


	public static String getStringPreference(String key, String defaultValue, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		return prefs.getString(key, defaultValue);
	}


	public static boolean getBooleanPreference(String key, boolean defaultValue, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defaultValue);
	}



	public static void setStringPreference(String key, String value, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(key, value);
		// commit() writes synchronously on the calling thread, unlike apply().
		prefsEditor.commit();
	}


	public static void setBooleanPreference(String key, boolean value, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putBoolean(key, value);
		prefsEditor.commit();
	}

	/**
	 * Remueve una key de las SharedPreferences
	 * @param key a remover
	 * @param context 
	 */
	public static void removePreference(String key, Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.remove(key);
		prefsEditor.commit();
	}

	
	public static void createFile(String fileName, byte[] data, Context context) {
		// MODE_PRIVATE replaces any existing file of that name; try-with-resources closes the
		// stream even when write fails, and errors are only printed.
		try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			outputStream.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static String readFile(String fileName, Context context) {
		String ret = "";
		try (FileInputStream inputStream = context.openFileInput(fileName)) {
			ret = IOUtils.toString(inputStream, "UTF-8");

		}catch(IOException exc) {
			exc.printStackTrace();
			// A null result, rather than the empty string, tells callers that the file could not
			// be opened or read, for example when it was never created.
			return null;
		}
		return ret;
	}
	
}
