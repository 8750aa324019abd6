/*
 * Sets up a "t" course for the owner ("1", product "1") starting today at 23:59, caches it
 * locally, and opens the reminder screen the way its notification would, for the course's first
 * dose. The tests check the how-to-use text, the three-slide pager and the video view. They check
 * that marking the dose taken updates the server, clears the local dose and snooze rows, and opens
 * the calendar for "last". The slideshow's timer thread must end when the screen is destroyed.
 * Each snooze must keep a single snooze row and post a confirmation, and back must only show a
 * message.
 */
package com.valleza.nasob12;

import android.app.Dialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.valleza.nasob12.Activity.NewNasoB12CalenderActivity;
import com.valleza.nasob12.Activity.NotificationActivity;
import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.Model.GetDosageRecord;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationActivityTest extends ServerTestBase {

    private String token;
    private Sqlitedatabase db;
    private AddDosageRecordModel course;
    /**
     * Computed once per test instance in yyyy-MM-dd, and used as the course start, the intent's
     * "Date" and the seeded snooze date.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());

    @Before
    public void dueDose() throws Exception {
        token = signIn("Asha", "asha@example.com");
        course = call(api.ADD_DOSAGE_RECORD_MODEL_CALL(token, json("product_type", "1", "patient_type", "m",
                "p_m_id", "1", "dosage_type", "t", "dosage_date", today, "dosage_time", "23:59")));
        db = new Sqlitedatabase(context);
        db.insert_record("1", "1", String.valueOf(course.getId()), "Asha", course.getDosageTime(), "0", course.getDosageList());
    }

    /** The reminder screen as the alarm's notification opens it. */
    private ActivityController<NotificationActivity> launch() {
        Intent intent = new Intent(context, NotificationActivity.class)
                .putExtra("Name", "Asha").putExtra("UserID", "1").putExtra("DosageID", course.getDosageList().get(0).getId())
                .putExtra("ProductID", "1").putExtra("MainDosageID", String.valueOf(course.getId())).putExtra("Date", today);
        return Robolectric.buildActivity(NotificationActivity.class, intent).setup();
    }

    private NotificationActivity open() {
        return launch().get();
    }

    /**
     * java.util.Timer names its threads "Timer-" plus a number by default, so this gathers every
     * live timer thread in the JVM.
     */
    private static Set<Thread> timerThreads() {
        Set<Thread> threads = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private int snoozeRows() {
        // Counts the rows that CheckSnoozeRecord returns for "1" and "1", the same key the screen
        // snoozes under.
        Cursor rows = db.CheckSnoozeRecord("1", "1");
        return rows.getCount();
    }

    @Test
    public void showsHowToUseSlidesAndVideoView() throws Exception {
        NotificationActivity screen = open();
        final WebView text = screen.findViewById(R.id.txt_howtouse);
        await(() -> shadowOf(text).getLastLoadDataWithBaseURL() != null);
        String howToUse = call(api.APPLICATION_DETAIL_MODEL_CALL(json("user_type", "m"))).getHowToUse();
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains(howToUse));
        // The pager is expected to hold three slides.
        assertEquals(3, ((ViewPager) screen.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull(screen.findViewById(R.id.youtube_view));
    }

    @Test
    public void takenUpdatesTheDoseRemovesLocalRowsAndOpensTheCalendar() throws Exception {
        // Seeds a snooze row so the test can show that taking the dose removes it too.
        db.InsertSnoozeRecord("Asha", "1", "1", "1", "1", today, "11:00 PM", "0", "1");
        final NotificationActivity screen = open();
        screen.findViewById(R.id.dosagetaken).performClick();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent calendar = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewNasoB12CalenderActivity.class.getName(), calendar.getComponent().getClassName());
        // After a dose is taken, the calendar is opened for "last" instead of a course id.
        assertEquals("last", calendar.getStringExtra("Dosage"));
        assertEquals("1", calendar.getStringExtra("ID"));
        assertEquals(0, db.display_dosagerecord().getCount());
        assertEquals(0, snoozeRows());
        GetDosageRecord stored = call(api.GET_DOSAGE_RECORD_CALL(token, json("product_type", "1", "patient_type", "m", "patient_dosage_id", "last", "p_m_id", "1")));
        // The server's first dose for the latest course now has status "2".
        assertEquals("2", stored.getDosages().get(0).getStatus());
    }

    @Test
    public void slideshowStopsWithTheScreen() throws Exception {
        // Timers already running are taken before launch, so that the set difference leaves only
        // the one the screen starts.
        Set<Thread> others = timerThreads();
        ActivityController<NotificationActivity> screen = launch();
        Set<Thread> slideshow = timerThreads();
        slideshow.removeAll(others);
        assertEquals(1, slideshow.size());
        screen.pause().stop().destroy();
        Thread timer = slideshow.iterator().next();
        // Waits up to two seconds for the timer thread to end; if it is still alive, destroying
        // the screen did not stop the slideshow.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    /** Snoozes through the time picker, moved by minutes past its starting time, and confirms. */
    private void snooze(int minutesLater) {
        NotificationActivity screen = open();
        screen.findViewById(R.id.snoozedosage).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker is set to now + 5 + minutesLater minutes: snooze(1) gives now + 6 and
        // snooze(3) gives now + 8, so the two saved times differ.
        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, 5 + minutesLater);
        picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work posted after the picker, so that the confirmation dialog
        // exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the snooze closes the reminder screen.
        assertTrue(screen.isFinishing());
    }

    private String snoozeTime() {
        Cursor rows = db.CheckSnoozeRecord("1", "1");
        rows.moveToFirst();
        // Column 7 of the snooze row holds the chosen time.
        return rows.getString(7);
    }

    @Test
    public void snoozeKeepsOneRowPerMemberAndProductAndConfirms() {
        snooze(1);
        assertEquals(1, snoozeRows());
        String first = snoozeTime();
        // The confirmation is posted as notification id 100000.
        assertEquals("Your Snooze Time Successfully Updated", shadowOf(context.getSystemService(NotificationManager.class))
                .getNotification(100000).extras.getString("android.text"));

        snooze(3);
        // The second snooze replaces the first row instead of adding one, so the count stays at 1
        // while the time changes.
        assertEquals(1, snoozeRows());
        assertFalse(first.equals(snoozeTime()));
    }

    @Test
    public void backOnlyShowsAMessage() {
        NotificationActivity screen = open();
        // Back is intercepted: a dialog asks for taken or snooze, and the screen stays open.
        screen.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Please select dosage taken or snooze dosage.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(screen.isFinishing());
    }
}
