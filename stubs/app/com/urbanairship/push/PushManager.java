/*
 * Stand-in for the Urban Airship push SDK's PushManager (no registry serves this old SDK): keeps
 * the notification builder and the receiver class, and gives a push id once push is enabled.
 * No push service behind it, so no intent is ever broadcast.
 */
package com.urbanairship.push;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	public static final String EXTRA_APID = "com.urbanairship.push.APID";

	private static final PushManager instance = new PushManager();
	private CustomPushNotificationBuilder notificationBuilder;
	private Class<?> intentReceiver;
	private PushPreferences preferences;

	public static void enablePush() {
		if (instance.preferences == null) {
			instance.preferences = new PushPreferences(UUID.randomUUID().toString());
		}
	}

	public static PushManager shared() {
		return instance;
	}

	public void setNotificationBuilder(CustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}

	public void setIntentReceiver(Class<?> receiver) {
		intentReceiver = receiver;
	}

	public Class<?> getIntentReceiver() {
		return intentReceiver;
	}

	public PushPreferences getPreferences() {
		return preferences;
	}
}
