/*
 * Stand-in for the Firebase Cloud Messaging client's RemoteMessage (the registry serves FCM only in
 * AndroidX-based versions). A message is read from the extras Bundle of a MESSAGING_EVENT intent,
 * with the same keys as FCM: "from", the notification part under "gcm.notification.title" /
 * "gcm.notification.body", and every other key that is not an FCM one as data. Tests build a
 * message the same way, from a Bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private static final String KEY_FROM = "from";
    private static final String KEY_TITLE = "gcm.notification.title";
    private static final String KEY_BODY = "gcm.notification.body";

    private final Bundle bundle;
    private Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    public String getFrom() {
        return bundle.getString(KEY_FROM);
    }

    /**
     * The data payload: every String extra except "from", "message_type", "collapse_key" and the
     * "google." / "gcm." keys. Never null; empty for a notification-only message.
     */
    public Map<String, String> getData() {
        if (data == null) {
            Map<String, String> map = new HashMap<>();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                        && !key.equals(KEY_FROM) && !key.equals("message_type") && !key.equals("collapse_key")) {
                    map.put(key, (String) value);
                }
            }
            data = Collections.unmodifiableMap(map);
        }
        return data;
    }

    /**
     * Null when the message has neither a notification title nor a body (a data-only message).
     */
    public Notification getNotification() {
        if (bundle.getString(KEY_TITLE) == null && bundle.getString(KEY_BODY) == null) {
            return null;
        }
        return new Notification(bundle.getString(KEY_TITLE), bundle.getString(KEY_BODY));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
