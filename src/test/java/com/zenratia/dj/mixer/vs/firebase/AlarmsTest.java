/*
 * Checks the app's daily reminder scheduling with Robolectric's shadow alarm manager. The morning
 * and evening notify services each schedule one alarm, at 9:30 and 20:00, when created and ask to
 * be restarted when stopped. Each receiver that an alarm carries schedules its next alarm exactly
 * one day after the trigger time it was given. The boot receiver schedules both alarms only on
 * ACTION_BOOT_COMPLETED. A push message is handled without a notification or an activity.
 */
package com.zenratia.dj.mixer.vs.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * Robolectric resets the application and its services between tests, so each test starts with
     * no alarms, notifications or started services.
     */
    final Application app = RuntimeEnvironment.getApplication();

    List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        // Alarm order is not relied on past the first one; the loops below match alarms by the
        // receiver class named in their intent.
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    static Intent carried(ShadowAlarmManager.ScheduledAlarm alarm) {
        // The Intent stored in the alarm's PendingIntent, which names the receiver and holds the
        // trigger-time extra.
        return shadowOf(alarm.operation).getSavedIntent();
    }

    // the alarm fires at the next hour:minute to come, and carries its own trigger time
    static void assertNext(ShadowAlarmManager.ScheduledAlarm alarm, Class<?> receiver, String key, int hour, int minute) {
        long now = System.currentTimeMillis();
        // Calendar uses the default time zone, so hour and minute are compared in local time.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
        // The window (now, now + 1 day] picks the next occurrence: at 10:00 the 9:30 alarm must be
        // tomorrow, 23.5 hours ahead.
        assertTrue(alarm.triggerAtTime > now && alarm.triggerAtTime <= now + TimeUnit.DAYS.toMillis(1));
        assertEquals(receiver.getName(), carried(alarm).getComponent().getClassName());
        // A missing extra reads as 0, which the window above already rules out as a trigger time.
        assertEquals(alarm.triggerAtTime, carried(alarm).getLongExtra(key, 0));
    }

    @Test
    public void servicesScheduleTheirAlarmAndComeBackWhenStopped() {
        // create() runs onCreate, which must have scheduled the morning alarm, the only one so
        // far.
        MorningNotifyService morning = Robolectric.buildService(MorningNotifyService.class).create().get();
        assertNext(alarms().get(0), MorningReceiver.class, FireBaseHelper.KEY_MORNING_TRIGGER_TIME, 9, 30);
        // A null intent stands for a restart by the system, and START_STICKY keeps the service
        // restartable.
        assertEquals(Service.START_STICKY, morning.onStartCommand(null, 0, 1));
        EveningNotifyService evening = Robolectric.buildService(EveningNotifyService.class).create().get();
        assertEquals(2, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            if (carried(alarm).getComponent().getClassName().equals(EveningReceiver.class.getName())) {
                assertNext(alarm, EveningReceiver.class, FireBaseHelper.KEY_EVENING_TRIGGER_TIME, 20, 0);
            }
        }

        morning.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService removes each entry as it reads it, so these two checks require
        // exactly this order: morning first, then evening.
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Removing the task must restart that same service, as seen in the started-service queue.
        evening.onTaskRemoved(new Intent());
        assertEquals(EveningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        morning.onTaskRemoved(new Intent());
        assertEquals(MorningNotifyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void receiversScheduleTheNextAlarmOneDayLater() {
        // The evening trigger is one millisecond later so the two expected values differ: trigger
        // T gives T + 86,400,000 for morning and T + 86,400,001 for evening.
        long trigger = System.currentTimeMillis() + 1000;
        new MorningReceiver().onReceive(app, new Intent().putExtra(FireBaseHelper.KEY_MORNING_TRIGGER_TIME, trigger));
        new EveningReceiver().onReceive(app, new Intent().putExtra(FireBaseHelper.KEY_EVENING_TRIGGER_TIME, trigger + 1));

        long day = TimeUnit.DAYS.toMillis(1);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            boolean isMorning = carried(alarm).getComponent().getClassName().equals(MorningReceiver.class.getName());
            long expected = isMorning ? trigger + day : trigger + 1 + day;
            assertEquals(expected, alarm.triggerAtTime);
            assertEquals(expected, carried(alarm).getLongExtra(isMorning
                    ? FireBaseHelper.KEY_MORNING_TRIGGER_TIME : FireBaseHelper.KEY_EVENING_TRIGGER_TIME, 0));
        }
        // One alarm per receiver, and receiving an alarm here posts no notification.
        assertEquals(2, alarms().size());
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void bootSchedulesBothAlarmsAndOtherActionsNone() {
        // Any action other than boot completed must leave the schedule empty.
        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        assertEquals(0, alarms().size());

        new ReBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(2, alarms().size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms()) {
            if (carried(alarm).getComponent().getClassName().equals(MorningReceiver.class.getName())) {
                assertNext(alarm, MorningReceiver.class, FireBaseHelper.KEY_MORNING_TRIGGER_TIME, 9, 30);
            } else {
                assertNext(alarm, EveningReceiver.class, FireBaseHelper.KEY_EVENING_TRIGGER_TIME, 20, 0);
            }
        }
    }

    @Test
    public void pushMessageIsReadWithoutNotification() {
        // onCreate runs before the token and message calls, as it would in a real start.
        MyFireBaseMessagingService service = Robolectric.buildService(MyFireBaseMessagingService.class).create().get();
        service.onNewToken("token-1");
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("message", "New beats are in");
        // The bundle carries a notification body as well, and still no notification may be posted
        // and no activity may start.
        message.putString("notification.body", "New beats are in");
        service.onMessageReceived(new RemoteMessage(message));
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
