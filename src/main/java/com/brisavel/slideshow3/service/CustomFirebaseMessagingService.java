package com.brisavel.slideshow3.service;

import android.util.Log;

import com.brisavel.sollara.ConfigurationManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Each received message overwrites the flag, upgrade marker and text saved by the previous one, so
 * only the latest message is kept.
 */
public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";                                                // Log tag of this service

    /**
     * The store name and keys must match wherever these values are read back; changing them leaves
     * earlier saved values unreachable.
     */
    public static String NOTIFICATION_CONFIG    = "Notification";
    public static String KEY_NOTIFICATION       = "NOTIFICATION";
    /**
     * This is also the data-payload key checked on receipt; only its presence counts, not its
     * value.
     */
    public static String KEY_NOTIFICATION_UPGRADE = "UPGRADE";
    public static String KEY_NOTIFICATION_MESSAGE = "MESSAGE";

    /**
     * Called when message is received
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        //A data-only message has no notification part, and so no text
        String body = (remoteMessage.getNotification() != null) ? remoteMessage.getNotification().getBody() : null;

        //Print sender and Notification text
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + body);

        //Record stuff into the notification configuration
        ConfigurationManager config = new ConfigurationManager(this.getApplicationContext(), NOTIFICATION_CONFIG);

        //Record that we have a notification waiting
        config.putBoolean(KEY_NOTIFICATION, true);

        //Record whether or not this is a upgrade notification
        if(remoteMessage.getData().containsKey(KEY_NOTIFICATION_UPGRADE)){                        //If this notification is for a upgrade
            config.putBoolean(KEY_NOTIFICATION_UPGRADE, true);                                    //Record that it is a upgrade notification
        }
        else                                {                                                 //Else this notification is not for a upgrade
            config.putBoolean(KEY_NOTIFICATION_UPGRADE, false);                                   //Record that it is not
        }

        //Record notification message
        config.putString(KEY_NOTIFICATION_MESSAGE, body);    //Save notification to record



    }
}
