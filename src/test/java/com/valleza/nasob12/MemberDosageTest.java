/*
 * Opens member "2"'s profile in dosage mode (Status "1") with the extras built from the server's
 * member entry. The first test checks that the profile caches the member's "m" course in the local
 * tables. It then checks that the "my dosage" and history buttons open their screens, and that a
 * changed dose time reaches both the server and every local row. Once the local course is deleted,
 * "my dosage" opens the new-course calendar instead. The second test checks that "create dosage"
 * is refused while a course is running and opens the form once the newest course is past.
 */
package com.valleza.nasob12;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;

import com.valleza.nasob12.Activity.DosageCalenderActivity;
import com.valleza.nasob12.Activity.FamilyMemberProfileActivity;
import com.valleza.nasob12.Activity.NewDosageHistoryActivity;
import com.valleza.nasob12.Activity.NewNasoB12CalenderActivity;
import com.valleza.nasob12.Model.GetMemberItemModel;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberDosageTest extends DosageTestBase {

    private Sqlitedatabase db;

    /** Binu's profile in dosage mode, opened with the extras the home list puts for him. */
    private FamilyMemberProfileActivity profile() throws Exception {
        // The database handle is kept in a field so that tests can poll it while the profile loads
        // the course in the background.
        db = new Sqlitedatabase(context);
        // Index 1 is Binu, because the owner is listed first.
        GetMemberItemModel m = call(api.GET_MEMBER_MODEL_CALL(token)).getData().get(1);
        Intent intent = new Intent(context, FamilyMemberProfileActivity.class).putExtra("Id", m.getId()).putExtra("Name", m.getName())
                .putExtra("Age", m.getAge()).putExtra("City", m.getCity()).putExtra("Contact", m.getContactNo()).putExtra("Status", "1")
                .putExtra("Product", m.getProductType()).putExtra("Email", m.getEmail()).putExtra("Image", m.getImage())
                .putExtra("DosageID", m.getPatientDosageId()).putExtra("DosageStatus", String.valueOf(m.getIsDosagedateExpire()))
                .putExtra("Gender", m.getGender());
        return Robolectric.buildActivity(FamilyMemberProfileActivity.class, intent).setup().get();
    }

    /**
     * Clicks the view and returns the class of the screen it started, consuming that intent.
     */
    private static String opened(FamilyMemberProfileActivity screen, int viewId) {
        screen.findViewById(viewId).performClick();
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cachesTheCourseAndLeadsToCalendarTimeChangeAndHistory() throws Exception {
        int courseId = course(0, "m").getId();
        FamilyMemberProfileActivity screen = profile();
        // Caching happens after a server reply, so the test waits until the header row for member
        // "2" exists before counting the four dose rows.
        await(() -> db.display_record_detail("2", "1").getCount() == 1);
        assertEquals(4, db.display_dosagerecord().getCount());
        assertEquals(NewNasoB12CalenderActivity.class.getName(), opened(screen, R.id.ll_mydosage));
        assertEquals(NewDosageHistoryActivity.class.getName(), opened(screen, R.id.ll_dosagehistory));

        screen.findViewById(R.id.change_dosage).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Setting 21:05 on the picker should be stored as "09:05 PM" in 12-hour form.
        picker.updateTime(21, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NewNasoB12CalenderActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The server's first dose carries the new time, and the loop below requires every local
        // row's column 5 to carry it too.
        assertEquals("09:05 PM", doses(courseId).get(0).getDosageTime());
        Cursor local = db.display_dosagerecord();
        assertEquals(4, local.getCount());
        while (local.moveToNext()) {
            assertEquals("09:05 PM", local.getString(5));
        }

        // With the local rows for member "2" gone, "my dosage" opens the new-course calendar
        // instead of the course calendar.
        db.delete_single("2");
        assertEquals(DosageCalenderActivity.class.getName(), opened(screen, R.id.ll_mydosage));
    }

    @Test
    public void createDosageOpensTheFormOnlyOnceTheCourseHasEnded() throws Exception {
        course(0, "m");
        FamilyMemberProfileActivity screen = profile();
        // The course that began today has not ended, so the button shows an alert and starts
        // nothing.
        screen.findViewById(R.id.create_dosage).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // A second "m" course from 30 days ago ends on day -30 + 3 × 7 = -9; the profile is
        // reopened so that its extras reflect the server's member entry after this course.
        course(-30, "m");
        screen = profile();
        assertEquals(DosageCalenderActivity.class.getName(), opened(screen, R.id.create_dosage));
        // Opening the form also finishes the profile screen.
        assertTrue(screen.isFinishing());
    }
}
