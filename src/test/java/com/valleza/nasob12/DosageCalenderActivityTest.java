/*
 * Robolectric tests of the DosageCalenderActivity schedule form for member "2". They choose a
 * dosage type, a date and a time through the form's own dialogs and then submit. They check, in
 * turn, the validation toasts, the earliest time allowed for today, and what a valid submit sends,
 * stores locally and opens.
 */
package com.valleza.nasob12;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valleza.nasob12.Activity.DosageCalenderActivity;
import com.valleza.nasob12.Activity.NewNasoB12CalenderActivity;
import com.valleza.nasob12.Model.GetDosageItemRecord;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

public class DosageCalenderActivityTest extends DosageTestBase {

    private DosageCalenderActivity form;

    @Before
    public void open() {
        // The form is opened for member "2", Binu, with Ptype "m".
        form = Robolectric.buildActivity(DosageCalenderActivity.class,
                new Intent().putExtra("ID", "2").putExtra("Ptype", "m").putExtra("Name", "Binu")).setup().get();
    }

    /**
     * Sets the date dialog to today plus the given number of days and confirms; idling the looper
     * lets the form's date handling finish before the next step.
     */
    private void pickDate(int daysFromToday) {
        form.findViewById(R.id.edt_date).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sets a time in the form's time picker and returns what the field then shows. */
    private String pickTime(int hour, int minute) {
        form.findViewById(R.id.edt_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // On today's date the field can end up at a later time than the one set here, as the last
        // test checks.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ((EditText) form.findViewById(R.id.edt_time)).getText().toString();
    }

    private String submit() {
        // Returns the latest toast, which is the form's message for the first missing choice.
        form.findViewById(R.id.btn_datecalculation).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsTheScheduleStoresItAndOpensTheCalendar() throws Exception {
        form.findViewById(R.id.rb_maintain).performClick();
        pickDate(1);
        // Tomorrow at 08:05 is stored as "08:05 AM", and the first dose falls on tomorrow's date.
        pickTime(8, 5);
        submit();
        await(() -> shadowOf(form).peekNextStartedActivity() != null);

        List<GetDosageItemRecord> doses = doses("last");
        // The server holds four doses for this course.
        assertEquals(4, doses.size());
        assertEquals(day(1, "yyyy-MM-dd"), doses.get(0).getDosageDate());
        assertEquals("08:05 AM", doses.get(0).getDosageTime());
        Sqlitedatabase db = new Sqlitedatabase(context);
        // Locally there is one course row for member "2" and product "1", and one row for each of
        // the four doses.
        assertEquals(1, db.display_record_detail("2", "1").getCount());
        assertEquals(4, db.display_dosagerecord().getCount());
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(NewNasoB12CalenderActivity.class.getName(), next.getComponent().getClassName());
        // The same "last" string passed to doses is the Dosage extra that the calendar receives.
        assertEquals("last", next.getStringExtra("Dosage"));
        assertEquals("2", next.getStringExtra("ID"));
    }

    @Test
    public void checksTypeThenDateThenTime() {
        // Each submit shows only the first unmet check: the type comes first, then the date, then
        // the time.
        assertEquals(context.getString(R.string.select_dosage_type), submit());
        form.findViewById(R.id.rb_treatment).performClick();
        assertEquals(context.getString(R.string.select_date), submit());
        pickDate(1);
        assertEquals(context.getString(R.string.dosage_time), submit());
    }

    @Test
    public void timeIsAtLeastFiveMinutesAheadOnlyOnToday() throws Exception {
        // Wait until at least 15 seconds of the minute remain, so that earliest, now plus five
        // minutes, matches what the form computes when the picker opens.
        while (Calendar.getInstance().get(Calendar.SECOND) >= 45) {
            Thread.sleep(500);
        }
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MINUTE, 5);
        // Skipped when now plus five minutes lands exactly on 00:00, where picking 00:00 would
        // pass whether or not the limit works.
        assumeTrue(earliest.get(Calendar.HOUR_OF_DAY) * 60 + earliest.get(Calendar.MINUTE) > 0);
        pickDate(0);
        // For example, at 14:07:30, picking 00:00 on today shows 02:12 PM.
        assertEquals(new SimpleDateFormat("hh:mm a", Locale.US).format(earliest.getTime()), pickTime(0, 0));
        pickDate(1);
        // Tomorrow has no lower limit, so 00:00 stays as chosen and shows as 12:00 AM.
        assertEquals("12:00 AM", pickTime(0, 0));
    }
}
