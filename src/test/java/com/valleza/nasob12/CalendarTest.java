/*
 * Robolectric tests of NewNasoB12CalenderActivity. Each test builds a course with the base class's
 * course helper, marks one dose taken on the server, opens the calendar with the extras the
 * history list sends, and reads the status text of each row. The first test also picks today's
 * scheduled dose and chooses the first dialog option. It then checks the server's dose status, the
 * next screen, and the local dose rows.
 */
package com.valleza.nasob12;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.NewNasoB12CalenderActivity;
import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends DosageTestBase {

    private NewNasoB12CalenderActivity calendar;

    /** The course's calendar with its rows shown, opened as the history list opens it. */
    private RecyclerView open(AddDosageRecordModel course) throws Exception {
        // Opens the calendar for member "2", Binu, with product "1" and the course id under
        // Dosage.
        Intent intent = new Intent(context, NewNasoB12CalenderActivity.class).putExtra("ID", "2").putExtra("Type", "m")
                .putExtra("Dosage", String.valueOf(course.getId())).putExtra("Name", "Binu").putExtra("Product", "1");
        calendar = Robolectric.buildActivity(NewNasoB12CalenderActivity.class, intent).setup().get();
        RecyclerView rows = calendar.findViewById(R.id.rv_calender);
        // The adapter appears only once the doses arrive, so wait for it before reading any row.
        await(() -> rows.getAdapter() != null);
        return rows;
    }

    private void markTaken(AddDosageRecordModel course, int dose) throws Exception {
        // Sets one dose's status to "2" on the server; the calendar then shows that row as Taken.
        call(api.DOSAGE_STATUS_UPDATE_MODEL_CALL(token, json("dosage_list_id", course.getDosageList().get(dose).getId(), "status", "2")));
    }

    /**
     * Returns the text of the row's status view, such as Missed, Taken or Scheduled.
     */
    private static String status(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.txt_status)).getText().toString();
    }

    @Test
    public void listsTheCoursesDosesAndTodaysScheduledDoseIsMarkedTaken() throws Exception {
        AddDosageRecordModel course = course(-4, "t");
        markTaken(course, 1);
        Sqlitedatabase db = new Sqlitedatabase(context);
        // Two local courses share the same dose list: Binu's own and one for member "1" with
        // course id "9".
        db.insert_record("2", "1", String.valueOf(course.getId()), "Binu", course.getDosageTime(), "0", course.getDosageList());
        db.insert_record("1", "1", "9", "Asha", "09:00 AM", "0", course.getDosageList());

        RecyclerView rows = open(course);
        // This course has eight doses; row 0 is past and unmarked, row 1 was marked taken, and row
        // 2 is dated today.
        assertEquals(8, rows.getAdapter().getItemCount());
        assertEquals("Missed", status(rows, 0));
        assertEquals("Taken", status(rows, 1));
        assertEquals("Scheduled", status(rows, 2));
        assertEquals(day(0, "dd"), ((TextView) row(rows, 2).findViewById(R.id.txt_date)).getText().toString());

        // Clicking today's Scheduled row opens a list dialog; item 0 is the option that sets
        // status "2" on the server.
        row(rows, 2).findViewById(R.id.ll_dosage_bg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Dosage status updated", ShadowToast.getTextOfLatestToast());
        assertEquals("2", doses(course.getId()).get(2).getStatus());
        // After the update the calendar starts the home screen.
        assertEquals(NavigationMainActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
        Cursor local = db.display_dosagerecord();
        // Eight rows remain and all of them belong to member "1", so the update dropped Binu's
        // local rows and kept the other member's.
        assertEquals(8, local.getCount());
        while (local.moveToNext()) {
            assertEquals("1", local.getString(1));
        }
    }

    @Test
    public void onlyTodaysScheduledDoseOpensTheOptions() throws Exception {
        AddDosageRecordModel course = course(-2, "t");
        markTaken(course, 1);
        RecyclerView rows = open(course);
        assertEquals("Missed", status(rows, 0));
        assertEquals("Taken", status(rows, 1));
        assertEquals("Scheduled", status(rows, 2));
        // None of rows 0 to 2 opens a dialog here, whether Missed, Taken or Scheduled; the latest
        // dialog stays the one from before the clicks.
        Dialog before = ShadowDialog.getLatestDialog();
        for (int position = 0; position < 3; position++) {
            row(rows, position).findViewById(R.id.ll_dosage_bg).performClick();
        }
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}
