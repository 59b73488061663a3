// Stand-in for Firebase Cloud Messaging (a push service, not rebuilt here): a plain Service whose
// callbacks are there to be overridden; nothing ever delivers a message or a token.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
