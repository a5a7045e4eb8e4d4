/*
 * Stand-in for the Firebase Cloud Messaging client's FirebaseMessagingService (the registry serves
 * FCM only in AndroidX-based versions, and it needs Google's push servers). A service started with
 * a "com.google.firebase.MESSAGING_EVENT" intent hands the intent's extras to onMessageReceived
 * as a RemoteMessage, on the main thread, and then stops itself.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
