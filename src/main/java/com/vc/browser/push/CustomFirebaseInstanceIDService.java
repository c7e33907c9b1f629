/*
 * Receives Firebase instance ID token refreshes. Each time, it reads the current token from
 * FirebaseInstanceId, writes it to the debug log and passes it to sendRegistrationToServer.
 */
package com.vc.browser.push;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d( "FirebaseIDService", "Refreshed token: " + refreshedToken );

        sendRegistrationToServer( refreshedToken );
    }

    private void sendRegistrationToServer(String token) {
    }
}
