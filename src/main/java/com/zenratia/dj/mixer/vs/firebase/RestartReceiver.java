/*
 * On each broadcast it receives, starts the morning and evening notification services, as
 * foreground services on Android 8.0 and later and as plain started services before that.
 */
package com.zenratia.dj.mixer.vs.firebase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class RestartReceiver extends BroadcastReceiver {

    /**
     * Overwritten with the receiving context on every broadcast.
     */
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("Restart Receiver :: ", "Service Restarted...");

        this.mContext = context;

        Intent morningIntent = new Intent(mContext, MorningNotifyService.class);

        Intent eveningIntent = new Intent(mContext, EveningNotifyService.class);

        // From Android 8.0, apps in the background cannot start services directly; a foreground
        // start requires each service to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, morningIntent);
            ContextCompat.startForegroundService(context, eveningIntent);
        }
        else {
            mContext.startService(morningIntent);
            mContext.startService(eveningIntent);
        }
    }
}
