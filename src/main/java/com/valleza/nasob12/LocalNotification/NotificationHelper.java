package com.valleza.nasob12.LocalNotification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * The repeating one-minute alarm that delivers AlarmReceiver, and the notification manager the
 * screens post with. ALARM_TYPE_RTC is the alarm's request code, which the screens reuse for their
 * notifications' PendingIntents.
 */
public class NotificationHelper {

    public static final int ALARM_TYPE_RTC = 100;

    /**
     * Starts (or replaces) the alarm; it fires at the start of every minute from the next one on.
     */
    public static void scheduleRepeatingRTCNotification(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Rounds to the next whole minute. Example: a call at 10:15:42 fires first at 10:16:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.MINUTE, 1);

        Intent intent = new Intent(context, AlarmReceiver.class);
        // The same request code and intent match the existing PendingIntent, so a new call
        // replaces the alarm instead of adding one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, ALARM_TYPE_RTC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From API 19 setRepeating is inexact, so deliveries may drift from the minute boundary.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 60 * 1000, alarmIntent);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
