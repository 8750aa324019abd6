/*
 * Robolectric tests of the repeating reminder alarm. Each test stores doses or snoozes in the
 * local Sqlitedatabase, fires the alarm that NavigationMainActivity schedules, and checks which
 * notifications were posted and how the stored status changed. Setup gets a token from signIn and
 * adds member Binu, then waits until the current minute has at least ten seconds left and fixes
 * that moment in now. Every dose and snooze time is computed from now, so a time for "this minute"
 * is still due when the alarm runs.
 */
package com.valleza.nasob12;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.NotificationActivity;
import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AlarmReceiverTest extends ServerTestBase {

    /**
     * Passed to the course-creating call in storeCourse.
     */
    private String token;
    private Sqlitedatabase db;
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
    private Calendar now;

    @Before
    public void family() throws Exception {
        token = signIn("Asha", "asha@example.com");
        addMember(token, "Binu");
        db = new Sqlitedatabase(context);
        // Keep clear of a minute's end, so that a dose set for this minute is still due when the
        // alarm is delivered.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 50) {
            Thread.sleep(500);
        }
        // Taken after the wait, so time(0, ...) names the current minute and stays valid for at
        // least ten more seconds.
        now = Calendar.getInstance();
    }

    /**
     * Adds to a clone, so now is never moved and all calls share one base; for example, at
     * 14:07:20, time(30, "H:mm") gives "14:37" and time(-20, "hh:mm a") gives "01:47 PM".
     */
    private String time(int minutesFromNow, String pattern) {
        Calendar time = (Calendar) now.clone();
        time.add(Calendar.MINUTE, minutesFromNow);
        return new SimpleDateFormat(pattern, Locale.US).format(time.getTime());
    }

    /** Creates a course from today and stores it as the schedule form does. */
    private AddDosageRecordModel storeCourse(String memberId, String name, int minutesFromNow) throws Exception {
        // The course uses product type "1" and starts today; its time is in H:mm, such as "8:05",
        // while snooze times use hh:mm a.
        AddDosageRecordModel course = call(api.ADD_DOSAGE_RECORD_MODEL_CALL(token, json("product_type", "1", "patient_type", "m",
                "p_m_id", memberId, "dosage_type", "m", "dosage_date", today, "dosage_time", time(minutesFromNow, "H:mm"))));
        // Stores the course's doses locally with "0" as the status argument; notificationStatus
        // later reads "0" for a member whose dose was not alerted.
        db.insert_record(memberId, String.valueOf(course.getProductType()), String.valueOf(course.getId()), name,
                course.getDosageTime(), "0", course.getDosageList());
        return course;
    }

    /** Delivers the alarm that the home screen schedules; returns the notifications posted. */
    private List<Notification> alarm() {
        // Setting up the home activity is what schedules the alarm; the shadow then hands back the
        // next scheduled alarm, which must repeat every 60,000 ms, once a minute.
        NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        ShadowAlarmManager alarms = shadowOf(home.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(60 * 1000, alarm.interval);
        try {
            // Fires the PendingIntent directly instead of advancing the clock; a cancelled intent
            // fails the test.
            alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // Drain the main looper so that work posted by the receiver finishes before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns every notification currently posted, so a later call also sees the ones from
        // earlier firings.
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private static Intent opened(Notification notification) {
        // The intent the notification would start, with its extras.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /**
     * Scans every local dose row, taking column 1 as the member id and column 8 as the value
     * returned; all rows of that member must hold the same value or the assert fails, and null
     * means the member has no rows.
     */
    private String notificationStatus(String memberId) {
        Cursor rows = db.display_dosagerecord();
        String status = null;
        while (rows.moveToNext()) {
            if (rows.getString(1).equals(memberId)) {
                assertEquals(status == null ? rows.getString(8) : status, rows.getString(8));
                status = rows.getString(8);
            }
        }
        return status;
    }

    @Test
    public void dueDoseIsNotifiedInItsMinuteAndOnlyItsMemberIsMarkedSent() throws Exception {
        // Asha's dose is 30 minutes ahead and Binu's falls in this minute, so only Binu's is due.
        storeCourse("1", "Asha", 30);
        AddDosageRecordModel course = storeCourse("2", "Binu", 0);

        List<Notification> posted = alarm();
        assertEquals(1, posted.size());
        Intent intent = opened(posted.get(0));
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Binu", intent.getStringExtra("Name"));
        assertEquals("2", intent.getStringExtra("UserID"));
        // DosageID carries the dose's own id from the list, while MainDosageID carries the course
        // id.
        assertEquals(course.getDosageList().get(0).getId(), intent.getStringExtra("DosageID"));
        assertEquals("1", intent.getStringExtra("ProductID"));
        assertEquals(String.valueOf(course.getId()), intent.getStringExtra("MainDosageID"));
        assertEquals(today, intent.getStringExtra("Date"));

        // After the alarm, every row for member "2" reads "1" and member "1" stays at "0".
        assertEquals("1", notificationStatus("2"));
        assertEquals("0", notificationStatus("1"));
        // A second firing adds no notification, because Binu's rows are already marked.
        assertEquals(1, alarm().size());
    }

    @Test
    public void snoozeMovedToANewTimeAlertsAgain() {
        // The snooze starts 20 minutes in the past; as with all snooze times, it is written in
        // hh:mm a.
        db.InsertSnoozeRecord("Binu", "2", "7", "1", "3", today, time(-20, "hh:mm a"), "0", "1");
        // What the reminder screen does when the snooze is set again.
        db.UpdateSnoozeTime("2", "1", time(0, "hh:mm a"));
        db.UpdateSnoozeDosageNotificationStatus("2", "0");

        List<Notification> posted = alarm();
        assertEquals(1, posted.size());
        assertEquals("2", opened(posted.get(0)).getStringExtra("UserID"));
    }

    @Test
    public void ofTwoSnoozesDueTodayTheUnsentOneAlerts() {
        // Both snoozes are dated today; Asha's is set for this minute with last argument "0", and
        // Binu's is 20 minutes old with "1".
        db.InsertSnoozeRecord("Asha", "1", "5", "1", "2", today, time(0, "hh:mm a"), "0", "0");
        db.InsertSnoozeRecord("Binu", "2", "7", "1", "3", today, time(-20, "hh:mm a"), "0", "1");

        List<Notification> posted = alarm();
        assertEquals(1, posted.size());
        // Only Asha's snooze, for member "1", is expected to alert.
        assertEquals("1", opened(posted.get(0)).getStringExtra("UserID"));
    }
}
