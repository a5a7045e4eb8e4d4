/*
 * Stand-in for the Urban Airship push SDK (no registry serves this old SDK): the options object
 * with the members the app sets. No push service behind it.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public boolean analyticsEnabled;
	public String analyticsServer;
	public boolean inProduction;
	public String developmentAppKey;
	public String developmentAppSecret;
	public String productionAppKey;
	public String productionAppSecret;
	public String gcmSender;

	public static AirshipConfigOptions loadDefaultOptions(Context context) {
		return new AirshipConfigOptions();
	}
}
