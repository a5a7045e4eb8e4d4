/*
 * Stand-in for the Urban Airship push SDK (no registry serves this old SDK): takeOff keeps the
 * options; analytics records nothing. No push service behind it.
 */
package com.urbanairship;

import android.app.Activity;
import android.app.Application;

public class UAirship {

	public static class Analytics {
		public void activityStarted(Activity activity) {
		}
	}

	private static final UAirship instance = new UAirship();
	private final Analytics analytics = new Analytics();
	private AirshipConfigOptions options;

	public static void takeOff(Application application, AirshipConfigOptions options) {
		instance.options = options;
	}

	public static UAirship shared() {
		return instance;
	}

	public Analytics getAnalytics() {
		return analytics;
	}
}
