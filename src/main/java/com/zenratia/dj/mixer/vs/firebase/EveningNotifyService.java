/*
 * Schedules the first evening alarm that wakes EveningReceiver, and tries to keep the service
 * alive. onCreate works out the next time matching the evening hour and minute held in
 * FireBaseHelper. It stores that time as an extra under KEY_EVENING_TRIGGER_TIME and arms an
 * AlarmManager broadcast with request code 5678. EveningReceiver then re-arms the same
 * PendingIntent one day later, starting from that stored time. onTaskRemoved restarts the service,
 * onDestroy sends a "NeverKill" broadcast, and onStartCommand asks to be recreated after a kill.
 */
package com.zenratia.dj.mixer.vs.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

public class EveningNotifyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        Log.e("Evening Service :: ", "Evening Service Start...");
        // onCreate runs once per service instance, so the alarm is armed only when a new instance
        // is created; a later startService call on a running service reaches only onStartCommand.
        GenerateAlarm();
    }

    private void GenerateAlarm() {

        // Builds today's date at the configured hour and minute, with seconds and milliseconds set
        // to zero so the alarm lands on the exact minute.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        mCalendar.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        Calendar c = Calendar.getInstance();
        // If that moment has already passed today, the alarm moves to tomorrow. With a 20:00
        // setting, starting at 21:30 gives 20:00 tomorrow, while starting at 19:00 keeps 20:00
        // today.
        if (c.after(mCalendar)) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long evening_trigger_time = mCalendar.getTimeInMillis();

        Intent evening_intent = new Intent(this, EveningReceiver.class);
        evening_intent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, evening_trigger_time);
        // The receiver class and request code 5678 match EveningReceiver and ReBootReceiver, so
        // all three refer to one PendingIntent. FLAG_UPDATE_CURRENT replaces its extra with this
        // trigger time.
        PendingIntent evening_pending_intent = PendingIntent.getBroadcast(this, 5678, evening_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // Clears any alarm still held by that PendingIntent before setting it again.
        alarmManager.cancel(evening_pending_intent);

        // Uses the strongest exact alarm the platform offers: Doze-exempt exact from API 23, exact
        // from API 19, and before that a plain RTC alarm that does not wake the device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), evening_pending_intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), evening_pending_intent);
        } else {
            alarmManager.set(AlarmManager.RTC, mCalendar.getTimeInMillis(), evening_pending_intent);
        }

        Log.e("Evening Alarm:", "Evening alarm start...");
    }

    @Override
    public void onDestroy() {
        Log.e("Evening Service :: ", "Evening Service destroyed...");
        Intent broadcastIntent = new Intent();
        // Announces the shutdown as a broadcast with the "NeverKill" action, for any receiver
        // registered for it.
        broadcastIntent.setAction("NeverKill");
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("Task Removed :: ", "Evening Task Removed...");
        // Starting the service again after the task is swiped away creates a new instance, and its
        // onCreate re-arms the alarm.
        Intent restartServiceIntent = new Intent(this, EveningNotifyService.class);
        startService(restartServiceIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after killing it. The intent may
        // then arrive as null, which does no harm because it is not read here.
        return Service.START_STICKY;
    }
}
