/*
 * Handles the evening alarm broadcast. It loads the app name and the evening message, checks a
 * stored REMOVE_ADS flag before the notification step, and then schedules the next evening alarm.
 * The next time is the trigger time carried in the intent plus one day, not the arrival time of
 * this broadcast, so the chain stays on the original clock time. Request code 5678 and the extra
 * key are shared with EveningNotifyService and ReBootReceiver, so each re-arm replaces the single
 * pending evening alarm. sendNotification creates its channel on API 26 and later, and its
 * notification opens MainActivity when tapped.
 */
package com.zenratia.dj.mixer.vs.firebase;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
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
import com.zenratia.dj.mixer.vs.MainActivity;
import com.zenratia.dj.mixer.vs.R;
import com.zenratia.dj.mixer.vs.eu_consent_Helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class EveningReceiver extends BroadcastReceiver {

    /**
     * These fields are filled in by onReceive and read by sendNotification and SetAlarm, so they
     * hold useful values only once onReceive has set them.
     */
    String notify_title = "";
    String notify_message = "";
    Context mContext;
    Bitmap bmp_icon;
    String channel_id;
    /**
     * Stays zero until onReceive reads the intent extra; SetAlarm must run after that assignment.
     */
    long triggerTime = 0;

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.e("Evening Receiver:", "Evening Receiver called!");

        mContext = context;
        notify_title = context.getResources().getString(R.string.app_name);
        // trim() strips surrounding whitespace from the shared message. This runs outside the try
        // block, so a null message would throw before rescheduling.
        notify_message = eu_consent_Helper.firebase_evening_message.trim();

        // Icon decoding, FastSave setup and the notification step share one try block. A failure
        // there is logged, and the rescheduling below still runs.
        try {
            bmp_icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            FastSave.init(mContext);
            boolean remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
            remove_ad = true;
            if (!remove_ad) {
                sendNotification(notify_message, bmp_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "Exception in Notification!");
        }

        // Falls back to the current time when the intent carries no trigger-time extra.
        triggerTime = intent.getLongExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, System.currentTimeMillis());
        Log.e("Evening Trigger Time 1:", String.valueOf(getDate(triggerTime, "dd-MM-yyyy HH:mm")));
        // Adds one day (86,400,000 ms) to the stored time. An alarm stored for 20:00 but delivered
        // late at 20:07 still yields 20:00 on the next day.
        triggerTime += TimeUnit.DAYS.toMillis(1);
        Log.e("Evening Trigger Time 2:", String.valueOf(getDate(triggerTime, "dd-MM-yyyy HH:mm")));
        SetAlarm();
    }

    /**
     * Re-arms the evening alarm for triggerTime, which onReceive must have advanced before calling
     * this.
     */
    private void SetAlarm() {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        mCalendar.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        Calendar c = Calendar.getInstance();
        if (c.after(mCalendar)) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent evening_intent = new Intent(mContext, EveningReceiver.class);
        // Stores the advanced time in the extra again, so the next delivery adds another day to
        // it.
        evening_intent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, triggerTime);
        // Same receiver class and request code as the other evening schedulers, so
        // FLAG_UPDATE_CURRENT swaps the new extra into the shared PendingIntent.
        PendingIntent evening_pending_intent = PendingIntent.getBroadcast(mContext, 5678, evening_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // No cancel is needed first, because setting an alarm with a matching PendingIntent
        // replaces the one already pending.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, evening_pending_intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, evening_pending_intent);
        } else {
            alarmManager.set(AlarmManager.RTC, triggerTime, evening_pending_intent);
        }

        Log.e("Evening Alarm:", "Evening alarm start from receiver...");
    }

    /**
     * Formats a millisecond timestamp with the given SimpleDateFormat pattern in the default time
     * zone and locale; here it feeds the log lines.
     */
    public static String getDate(final long timeStamp, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeStamp);
        return sdf.format(cal.getTime());
    }

    private void sendNotification(String notify_message, Bitmap large_icon) {

        // The channel id is fixed. On API 26 and later, createNotificationChannel on an existing
        // id leaves the user's importance setting unchanged.
        channel_id = "FCM Channel";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channel_id);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel;
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            channel = new NotificationChannel(channel_id, "Product", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notifications regarding our app");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId(channel_id);
        }

        Intent intent = new Intent(mContext, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tap intent uses request code 0 and FLAG_ONE_SHOT, so it can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notification_icon = getNotificationIcon();

        builder.setLargeIcon(large_icon);
        builder.setSmallIcon(notification_icon);

        builder.setContentTitle(notify_title);
        builder.setContentText(notify_message);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notify_message));

        builder.setAutoCancel(true);
        builder.setSound(defaultSoundUri);
        builder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // A random id keeps earlier notifications from being replaced, unless two draws happen to
        // collide.
        notificationManager.notify(getRandomInteger(1000, 0), builder.build());
    }

    public int getRandomInteger(int maximum, int minimum) {
        // Gives a value in [minimum, maximum). Math.random() is below 1, so the arguments (1000,
        // 0) give an id from 0 to 999.
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // Uses the monochrome status icon from API 21 (Lollipop) on, and the launcher icon on
        // older versions.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.eu_consent_ic_stat_notify : R.mipmap.ic_launcher;
    }

}
