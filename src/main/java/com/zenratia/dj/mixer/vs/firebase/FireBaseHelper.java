/*
 * Application subclass holding static, non-final key strings and hour/minute values for a morning
 * and an evening trigger time.
 */
package com.zenratia.dj.mixer.vs.firebase;

import android.app.Application;

public class FireBaseHelper extends Application {

    public static String KEY_MORNING_TRIGGER_TIME = "morning_trigger_time";
    public static String KEY_EVENING_TRIGGER_TIME = "evening_trigger_time";

    public static int morning_alarm_hour = 9;
    public static int morning_alarm_minute = 30;

    /**
     * Hours are 24-hour, so 20 with minute 0 means 8 PM.
     */
    public static int evening_alarm_hour = 20;
    public static int evening_alarm_minute = 0;

}
