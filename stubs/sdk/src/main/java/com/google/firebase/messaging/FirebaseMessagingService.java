// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: the host delivers a message by calling onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    /** Called when a new registration token is made; a subclass that keeps the token overrides this. */
    public void onNewToken(String token) {
    }

    /** Messages arrive through onMessageReceived, not through binding. */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
