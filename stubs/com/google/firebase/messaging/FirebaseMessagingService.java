package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (push service, not served
 * here). The app's service overrides onMessageReceived; each data message reaches it there.
 */
public class FirebaseMessagingService extends Service {

    /**
     * No message ever arrives in this stub, so nothing calls this method; the library calls it for
     * each incoming message.
     */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
