/*
 * Chooses a path by the intent's action and ignores any other action. A received push becomes a
 * NotificationData stamped with the current local time and saved through DBOperations. An opened
 * notification starts ActivityMainV2. A finished registration hands the push id to Digevo's static
 * field.
 */
package cl.calmeno.launcher.b2cclients.util.smp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cl.calmeno.launcher.b2cclients.activities.ActivityMainV2;
import cl.calmeno.launcher.b2cclients.util.smp.controllers.Digevo;
import cl.calmeno.launcher.b2cclients.util.smp.controllers.db.DBOperations;
import cl.calmeno.launcher.b2cclients.util.smp.models.NotificationData;

/**
 * Receives the push platform's events: stores each message received, opens the app when a
 * notification is tapped and keeps the push id once the device is registered.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.ACTION_PUSH_RECEIVED.equals(action)) {
			NotificationData notification = new NotificationData();
			// A push without this extra is stored with notification id 0.
			notification.setNotification_id(intent.getIntExtra(PushManager.EXTRA_NOTIFICATION_ID, 0));
			notification.setMessage(intent.getStringExtra(PushManager.EXTRA_ALERT));
			// Locale.US keeps the digits ASCII whatever the device language, and the pattern
			// carries no zone, so the time is the device's local time.
			notification.setDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date()));
			DBOperations.saveNotification(context, notification);
		} else if (PushManager.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent launch = new Intent(context, ActivityMainV2.class);
			// A receiver's context has no task of its own, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launch);
		} else if (PushManager.ACTION_REGISTRATION_FINISHED.equals(action)) {
			Digevo.setApid(intent.getStringExtra(PushManager.EXTRA_APID));
		}
	}
}
