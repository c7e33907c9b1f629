package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's FirebaseInstanceIdService (push service, not served here). The app's
 * service overrides onTokenRefresh, which runs when the token changes. Creating the service
 * gives FirebaseInstanceId the application context it keeps the token in.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseInstanceId.getInstance().context = getApplicationContext();
    }

    /**
     * Nothing in this stub calls onTokenRefresh, not even when getToken first makes a token; the
     * library calls it whenever a new token is issued.
     */
    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
