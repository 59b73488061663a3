/*
 * Re-arms both daily alarms after the device has finished booting, since alarms set with
 * AlarmManager are lost on reboot. On ACTION_BOOT_COMPLETED it works out the next morning and
 * evening times from FireBaseHelper's hours and minutes. It schedules broadcasts to
 * MorningReceiver with request code 1234 and to EveningReceiver with request code 5678, storing
 * each time under the key that receiver reads. These are the same PendingIntents the services and
 * receivers use, so each daily chain carries on from here.
 */
package com.zenratia.dj.mixer.vs.firebase;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.Calendar;

public class ReBootReceiver extends BroadcastReceiver {

    /**
     * Set at the start of onReceive and read by both alarm methods, which must therefore run after
     * that assignment.
     */
    Context mContext = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        mContext = context;

        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            MorningAlarm();
            EveningAlarm();
        }
    }

    private void MorningAlarm() {
        // Uses today's date at the morning hour and minute, with seconds and milliseconds zeroed.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.morning_alarm_hour);
        mCalendar.set(Calendar.MINUTE, FireBaseHelper.morning_alarm_minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        Calendar c = Calendar.getInstance();
        // A boot at 09:15 with a 07:00 setting rolls the alarm to 07:00 tomorrow; a boot at 06:30
        // keeps 07:00 today.
        if (c.after(mCalendar)) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long morning_trigger_time = mCalendar.getTimeInMillis();

        Intent morning_intent = new Intent(mContext, MorningReceiver.class);
        // MorningReceiver adds one day to this stored time, so the first alarm sets the clock time
        // for the rest of the chain.
        morning_intent.putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, morning_trigger_time);
        // FLAG_UPDATE_CURRENT writes this time into the shared morning PendingIntent, replacing
        // any extra left from before the reboot.
        PendingIntent morning_pending_intent = PendingIntent.getBroadcast(mContext, 1234, morning_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // API 23 and later get a Doze-exempt exact alarm, API 19 to 22 an exact alarm, and older
        // versions a non-waking RTC alarm.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, morning_trigger_time, morning_pending_intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, morning_trigger_time, morning_pending_intent);
        } else {
            alarmManager.set(AlarmManager.RTC, morning_trigger_time, morning_pending_intent);
        }
    }

    private void EveningAlarm() {
        // Same calculation for the evening hour and minute; a boot at 21:00 with a 20:00 setting
        // gives 20:00 tomorrow.
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.HOUR_OF_DAY, FireBaseHelper.evening_alarm_hour);
        mCalendar.set(Calendar.MINUTE, FireBaseHelper.evening_alarm_minute);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        Calendar c = Calendar.getInstance();
        if (c.after(mCalendar)) {
            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        long evening_trigger_time = mCalendar.getTimeInMillis();

        Intent evening_intent = new Intent(mContext, EveningReceiver.class);
        // EveningReceiver reads this extra and adds one day to it when the alarm fires.
        evening_intent.putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, evening_trigger_time);
        // Request code 5678 and EveningReceiver match EveningNotifyService and EveningReceiver, so
        // all of them address one evening alarm.
        PendingIntent evening_pending_intent = PendingIntent.getBroadcast(mContext, 5678, evening_intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // Version branches as for the morning alarm; the time passed here is the same instant
        // stored in the extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), evening_pending_intent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), evening_pending_intent);
        } else {
            alarmManager.set(AlarmManager.RTC, mCalendar.getTimeInMillis(), evening_pending_intent);
        }
    }
}
