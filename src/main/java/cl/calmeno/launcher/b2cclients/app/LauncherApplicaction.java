/*
 * Sets up process-wide state when the app starts. It stores the application context, creates the
 * shared LauncherData holder and reads the API base URL from resources into digevoRest. Public
 * static fields hold state that other classes read and write directly. initDB reads the database
 * name, path and expected version from resources. It rebuilds the database when the stored
 * information is missing or its version differs, and otherwise configures push notifications from
 * credentials kept in that database. touch passes user activity on to ApplockManager.
 */
package cl.calmeno.launcher.b2cclients.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import cl.calmeno.launcher.b2cclients.R;
import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.responses.MensajeLoginResponse;
import cl.calmeno.launcher.b2cclients.sessionController.ApplockManager;
import cl.calmeno.launcher.b2cclients.util.smp.IntentReceiver;
import cl.calmeno.launcher.b2cclients.util.smp.controllers.db.DBHelper;
import cl.calmeno.launcher.b2cclients.util.smp.controllers.db.DBOperations;
import cl.calmeno.launcher.b2cclients.util.smp.controllers.digevoRest;
import cl.calmeno.launcher.b2cclients.util.smp.global.GlobalData;
import cl.calmeno.launcher.b2cclients.util.smp.global.GlobalVariables;
import cl.calmeno.launcher.b2cclients.util.smp.models.DataBaseInformation;

import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Logger;
import com.urbanairship.UAirship;
import com.urbanairship.push.CustomPushNotificationBuilder;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

public class LauncherApplicaction extends Application {

	public static ActivityMainV2 mainActivity;
	public static LauncherData data;
	public static MensajeLoginResponse loginData;
	public static String RUT;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Set in onCreate, so getContext returns null until the application object has been created.
	 */
	private static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		mContext = this;
		//To use the LauncherData everywhere in the app.
		data = new LauncherData();
		//Initialize URL and other variables
		initGlobalVariables();
	}

	public static Context getContext() {
		return mContext;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}


	public void initGlobalVariables(){
		digevoRest.API_URL = this.getResources().getString(R.string.api_url);
	}

	private void initDB(){
		DBHelper.DB_NAME = this.getString(R.string.db_name);
		// Turns the full file path into its directory by removing the name, e.g.
		// "/data/app/databases/x.db" becomes "/data/app/databases/" for name "x.db".
		// String.replace removes every occurrence of the name, not just the trailing one.
		DBHelper.DB_PATH = this.getDatabasePath(DBHelper.DB_NAME).getPath().replace(DBHelper.DB_NAME, "");
		GlobalData.DB_VERSION = this.getResources().getString(R.string.db_version);

		DataBaseInformation dbInfo = DBOperations.getDataBaseInformation(this);
		// The database is deleted and recreated by opening and closing a new DBHelper. Failures
		// while deleting are only printed, so recreation still runs. This branch does not return,
		// so push setup below still runs against the fresh database.
		if(dbInfo==null){
			try{
				DBHelper.removeDB(this);
			}catch(Exception e){
				e.printStackTrace();
			}
			DBHelper dbHelper = new DBHelper(this);
			dbHelper.open();
			dbHelper.close();
		}else{
			if(dbInfo.getVersion()==null){
				try{
					DBHelper.removeDB(this);
				}catch(Exception e){
					e.printStackTrace();
				}
				DBHelper dbHelper = new DBHelper(this);
				dbHelper.open();
				dbHelper.close();
				// Returning here means push is not configured on a run that rebuilt the database.
				return;
			}else{
				// Any textual difference triggers a rebuild, not only an older version: "10"
				// against "10.0" also counts as a mismatch.
				if(dbInfo.getVersion().compareTo(GlobalData.DB_VERSION)!=0){
					try{
						DBHelper.removeDB(this);
					}catch(Exception e){
						e.printStackTrace();
					}
					DBHelper dbHelper = new DBHelper(this);
					dbHelper.open();
					dbHelper.close();
					return;
				}
			}
		}

		GlobalVariables.URBANAIRSHIP_DATA = DBOperations.getUrbanAirShipData(this);
		// With no stored credentials, push is never set up and takeOff is not called.
		if(GlobalVariables.URBANAIRSHIP_DATA!=null){
			AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
			//Set analytics values
			options.analyticsEnabled = false;
			options.analyticsServer = "";

			//Set production to true
			options.inProduction = true;

			//Set app credentials
			options.developmentAppKey = GlobalVariables.URBANAIRSHIP_DATA.getKeyDeveloper();
			options.developmentAppSecret = GlobalVariables.URBANAIRSHIP_DATA.getKeyDeveloperPassword();
			options.productionAppKey = GlobalVariables.URBANAIRSHIP_DATA.getKey();
			options.productionAppSecret = GlobalVariables.URBANAIRSHIP_DATA.getKeyPassword();
			options.gcmSender = GlobalVariables.URBANAIRSHIP_DATA.getProyectId();

			// Takeoff needs a sender id plus at least one of the two app keys. If either condition
			// fails, push stays unconfigured and nothing is logged.
			if(options.gcmSender!=null)
				if(options.developmentAppKey!=null || options.productionAppKey!=null){
					UAirship.takeOff(this, options);
					//Optional logging level
					Logger.logLevel = Log.VERBOSE;
					//Enable push
					PushManager.enablePush();

					//Custom notification to add the icon on statusBar.
					CustomPushNotificationBuilder cBuilder  = new CustomPushNotificationBuilder();
					cBuilder.statusBarIconDrawableId = R.mipmap.ic_launcher_chilena;
					cBuilder.layout =R.layout.notification;
					cBuilder.layoutIconDrawableId = R.mipmap.ic_launcher_chilena;
					cBuilder.layoutIconId = R.id.icon;
					cBuilder.layoutSubjectId = R.id.subject;
					cBuilder.layoutMessageId = R.id.message;

					PushManager.shared().setNotificationBuilder(cBuilder);

					PushManager.shared().setIntentReceiver(IntentReceiver.class);
					try {
						PushPreferences preferences = PushManager.shared().getPreferences();

						// Returning only skips the push id logging, since nothing else follows in
						// this method.
						if (preferences == null) return;

						String appChannelId = preferences.getPushId();
						System.out.println("App APID: " + appChannelId);
						Log.v("LAUNCHER", "register with serverid" + appChannelId);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	}

	/**
	 * Resetea el timer para el bloqueo por inactividad
	 */
	public void touch(){
		ApplockManager.getInstance().updateTouch();
	}

}
