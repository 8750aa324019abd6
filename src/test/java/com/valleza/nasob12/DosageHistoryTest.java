/*
 * Checks the dosage history screen for member "2" after two courses are set up through the server,
 * one of type "m" that began 30 days ago and one of type "t" that begins today. The test waits for
 * the list to load, then checks that it has two rows, with the newest course first and each row
 * showing its date range. Clicking the older row must open the calendar for that course's id.
 */
package com.valleza.nasob12;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valleza.nasob12.Activity.NewDosageHistoryActivity;
import com.valleza.nasob12.Activity.NewNasoB12CalenderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DosageHistoryTest extends DosageTestBase {

    /**
     * Builds a row's date text from day offsets relative to today, in the form "dd MMM yyyy To dd
     * MMM yyyy".
     */
    private static String range(int firstDay, int lastDay) {
        return day(firstDay, "dd MMM yyyy") + " To " + day(lastDay, "dd MMM yyyy");
    }

    @Test
    public void listsCoursesWithTheirRangesAndARowOpensItsOwnCourse() throws Exception {
        int older = course(-30, "m").getId();
        course(0, "t");
        NewDosageHistoryActivity history = Robolectric.buildActivity(NewDosageHistoryActivity.class, new Intent()
                .putExtra("ID", "2").putExtra("Name", "Binu").putExtra("Product", "1").putExtra("Image", "").putExtra("Type", "m")).setup().get();
        RecyclerView rows = history.findViewById(R.id.rv_history);
        await(() -> rows.getAdapter() != null);
        assertEquals(2, rows.getAdapter().getItemCount());
        // The "t" course has 8 doses 2 days apart, so it runs from day 0 to day 0 + 7 × 2 = 14.
        assertEquals(range(0, 14), ((TextView) row(rows, 0).findViewById(R.id.txt_startdate)).getText().toString());
        // The "m" course has 4 doses 7 days apart, so it runs from day -30 to day -30 + 3 × 7 =
        // -9.
        assertEquals(range(-30, -9), ((TextView) row(rows, 1).findViewById(R.id.txt_startdate)).getText().toString());

        // The history row passes its own course id as "Dosage", not the latest one, along with the
        // member "ID" it was given.
        row(rows, 1).findViewById(R.id.ll_dosage_bg).performClick();
        Intent opened = shadowOf(history).getNextStartedActivity();
        assertEquals(NewNasoB12CalenderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(older), opened.getStringExtra("Dosage"));
        assertEquals("2", opened.getStringExtra("ID"));
    }
}
