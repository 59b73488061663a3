/*
 * Receives Firebase Cloud Messaging callbacks. onNewToken passes each refreshed registration token
 * to sendRegistrationToServer, which logs it. onMessageReceived logs the sender and payload, reads
 * the "message", "image" and "AnotherActivity" data keys, and checks a stored REMOVE_ADS flag
 * before the notification step. sendNotification builds a notification on the "id_product"
 * channel. Tapping it opens MainActivity with the AnotherActivity value as an extra.
 */
package com.zenratia.dj.mixer.vs.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenratia.dj.mixer.vs.MainActivity;
import com.zenratia.dj.mixer.vs.R;

public class MyFireBaseMessagingService extends FirebaseMessagingService {
    /**
     * Log tag for this service's debug output.
     */
    private static final String TAG = "FireBaseMessageService";
    public static final String FIRE_BASE_TOKEN = "fire_base_token";
    Bitmap bitmap;
    String channel_id = "";

    @Override
    public void onNewToken(String s) {
        // Lets the Firebase base class run its own token handling before the token is logged.
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token: " + s);
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {
        Log.d("token", "" + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // getData() returns an empty map when the message carries no data payload, so this line is
        // skipped then.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // getNotification() is null for data-only messages, which is why it is checked before the
        // body is read.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        String notify_message, notify_image, another_activity;

        // Each key may be missing from the payload, and a missing key yields null here.
        notify_message = remoteMessage.getData().get("message");
        notify_image = remoteMessage.getData().get("image");
        another_activity = remoteMessage.getData().get("AnotherActivity");

        // The launcher icon is decoded on each message and kept in the bitmap field as the large
        // icon.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // FastSave setup and the notification step are guarded together, so a failure is logged
        // instead of ending the callback with an exception.
        try {

            FastSave.init(getApplicationContext());
            boolean remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            remove_ad = true;
            if (!remove_ad) {
                sendNotification(notify_message, bitmap, another_activity);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }

    private void sendNotification(String notify_message, Bitmap large_icon, String another_activity) {

        // This channel id differs from the alarm receivers' "FCM Channel", so pushed messages get
        // their own user-adjustable channel on API 26 and later.
        channel_id = "id_product";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            channel = new NotificationChannel(channel_id, "Product", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications regarding our products");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channel_id);
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Passes the payload's AnotherActivity value to MainActivity, or null when the payload
        // lacks it.
        intent.putExtra("AnotherActivity", another_activity);
        // Uses request code 0 with FLAG_ONE_SHOT, so the tap intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notification_icon = getNotificationIcon();

        builder.setLargeIcon(large_icon);
        builder.setSmallIcon(notification_icon);

        // The title is always the app name; only the body text comes from the message.
        builder.setContentTitle(getApplication().getResources().getString(R.string.app_name));
        builder.setContentText(notify_message);
        // BigTextStyle lets a long message expand instead of being cut to one line.
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notify_message));

        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The random id from 0 to 999 lets notifications stack; a repeated id replaces the older
        // notification.
        notificationManager.notify(getRandomInteger(1000, 0), builder.build());
    }

    public int getRandomInteger(int maximum, int minimum) {
        // Returns a value in [minimum, maximum): with (1000, 0), Math.random() below 1 gives at
        // most 999.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }


    private int getNotificationIcon() {
        // From API 21 on, the small icon is the eu_consent_ic_stat_notify drawable; earlier
        // versions use the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.eu_consent_ic_stat_notify : R.mipmap.ic_launcher;
    }

}
