// Stand-in for Firebase's FirebaseMessagingService: a Service that turns the intents it is started
// with (action com.google.firebase.MESSAGING_EVENT) into onNewToken / onMessageReceived calls.
// A message intent carries its data as string extras; the extra "gcm.notification.body" makes it
// a notification message.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    public static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    // The real library initialises itself when the process starts; here the service does it, for
    // a process started just to deliver a message.
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseApp.initializeApp(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            if (extras.containsKey(EXTRA_TOKEN)) {
                onNewToken(extras.getString(EXTRA_TOKEN));
            } else {
                Map<String, String> data = new HashMap<>();
                for (String key : extras.keySet()) {
                    if (!key.equals(EXTRA_NOTIFICATION_BODY)) {
                        data.put(key, String.valueOf(extras.get(key)));
                    }
                }
                String body = extras.getString(EXTRA_NOTIFICATION_BODY);
                onMessageReceived(new RemoteMessage(data,
                        body == null ? null : new RemoteMessage.Notification(body)));
            }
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
