/*
 * Reacts to each Instance ID token refresh by fetching the current token from FirebaseInstanceId,
 * logging it, then passing it to sendRegistrationToServer.
 */
package com.brisavel.slideshow3.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class CustomFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "CustomFirebaseIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // If getToken returns null, the string concatenation logs the word "null".
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {
    }
}
