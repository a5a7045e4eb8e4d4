/*
 * Reports the app's version name and code, the Android id, the OS release and the maker-plus-model
 * name, reading each afresh on every call with no state kept. The two version lookups ask the
 * package manager about this app's own package and fall back to an empty string or 0 when it is
 * not found.
 */
package cl.calmeno.launcher.b2cclients.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * What the app tells the server about itself and the device it runs on.
 */
public class Device {

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getAppVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceOS(Context context) {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceName() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}
}
