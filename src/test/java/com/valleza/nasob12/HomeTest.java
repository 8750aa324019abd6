/*
 * Drives the home screen against the test server. The first test checks that opening home writes
 * the server's video link into the session, caches a member's course in the local SQLite tables,
 * and shows the member list. It also checks that the add button and two drawer items open their
 * screens. The second test checks that with five members the add button shows a limit dialog and
 * starts nothing. The third test checks that a session the server rejects is cleared along with
 * all three local tables, and that the login start screen opens.
 */
package com.valleza.nasob12;

import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valleza.nasob12.Activity.CreateProfileActivity;
import com.valleza.nasob12.Activity.FamilyMemberActivity1;
import com.valleza.nasob12.Activity.FeedbackActivity;
import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.StartActivity;
import com.valleza.nasob12.Model.AddDosageRecordItemModel;
import com.valleza.nasob12.Model.AddDosageRecordItemModel1;
import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ServerTestBase {

    private String token;

    /**
     * Each call adds one member to the signed-in account through the server, so adding N names
     * gives a home list of N + 1, counting the owner.
     */
    private void addMembers(String... names) throws Exception {
        for (String name : names) {
            addMember(token, name);
        }
    }

    /** Opens the home screen and waits until its member list is loaded. */
    private NavigationMainActivity home(int members) throws Exception {
        // The adapter is attached only after the member request answers, so the helper waits for
        // it before counting rows.
        NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        final RecyclerView list = home.findViewById(R.id.rv_member);
        await(() -> list.getAdapter() != null);
        assertEquals(members, list.getAdapter().getItemCount());
        return home;
    }

    private String opened(NavigationMainActivity home) {
        // Each call takes the next started intent off the queue, so later calls see the screen
        // opened after it.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeSeedsTheLocalCourseListsMembersAndLeadsOn() throws Exception {
        token = signIn("Asha", "asha@example.com");
        addMembers("Binu");
        // A type "m" course gives 4 doses 7 days apart, which is why four local dose rows are
        // expected later on.
        AddDosageRecordModel course = call(api.ADD_DOSAGE_RECORD_MODEL_CALL(token, json("product_type", "2", "patient_type", "m",
                "p_m_id", "2", "dosage_type", "m", "dosage_date", "2030-01-07", "dosage_time", "9:30")));
        // Blanks the stored video link so that the later equality check shows home copying the
        // server's link into the session.
        context.getSharedPreferences("nasob12", 0).edit().putString(SessionManager.USER_Video, "").commit();

        NavigationMainActivity home = home(2);
        RecyclerView list = home.findViewById(R.id.rv_member);
        assertEquals("Binu", ((TextView) row(list, 1).findViewById(R.id.txt_name)).getText().toString());
        assertReboundRowDropsOldPhoto(list, 1);
        assertEquals(call(api.GET_MEMBER_MODEL_CALL(token)).getVideoLink(),
                new SessionManager(context).getUserDetails().get(SessionManager.USER_Video));
        Sqlitedatabase db = new Sqlitedatabase(context);
        Cursor header = db.display_record_detail("2", "2");
        header.moveToFirst();
        // The course header row stores the course id in column 3 and the time in column 4, with
        // the server's "9:30" rewritten as "09:30 AM".
        assertEquals(course.getId() + "|09:30 AM", header.getString(3) + "|" + header.getString(4));
        Cursor rows = db.display_dosagerecord();
        assertEquals(4, rows.getCount());
        for (AddDosageRecordItemModel dose : course.getDosageList()) {
            rows.moveToNext();
            // Rows are read in the same order as the server's dose list, so the two orders must
            // match; each row keeps member "2", product "2", the dose id and date, the 12-hour
            // time, the name "Binu" and the values "1" and "0".
            assertEquals("2|2|" + dose.getId() + "|" + dose.getDosageDate() + "|09:30 AM|Binu|1|0",
                    rows.getString(1) + "|" + rows.getString(2) + "|" + rows.getString(3) + "|" + rows.getString(4)
                            + "|" + rows.getString(5) + "|" + rows.getString(6) + "|" + rows.getString(7) + "|" + rows.getString(8));
        }

        // With two members, the add button opens profile creation instead of showing the limit
        // dialog.
        home.findViewById(R.id.fab).performClick();
        assertEquals(CreateProfileActivity.class.getName(), opened(home));
        shadowOf(home).clickMenuItem(R.id.nav_family_members);
        assertEquals(FamilyMemberActivity1.class.getName(), opened(home));
        shadowOf(home).clickMenuItem(R.id.nav_feedback);
        assertEquals(FeedbackActivity.class.getName(), opened(home));
    }

    @Test
    public void atFiveMembersTheAddButtonOnlyShowsTheLimit() throws Exception {
        token = signIn("Asha", "asha@example.com");
        // The owner plus these four makes five, which is the count at which the add button stops
        // opening the form.
        addMembers("Binu", "Chitra", "Dev", "Esha");
        NavigationMainActivity home = home(5);

        home.findViewById(R.id.fab).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.five_member),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Nothing is started; the dialog carrying the five_member text is all the user sees.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void endedSessionClearsTheSessionAndLocalTablesAndOpensLogin() throws Exception {
        // The session is written directly, with a token that signIn did not issue, so the home
        // screen's server call treats the session as ended.
        new SessionManager(context).createLoginSession("1", "Asha", "F", "asha@example.com", "9876543210", "m",
                "unknown-token", "Pune", "40", "email", "", "");
        Sqlitedatabase db = new Sqlitedatabase(context);
        // Seeds a course header, one dose row and one snooze row, so that the clearing of each
        // table can be asserted afterwards.
        db.insert_record1("1", "1", "5", "Asha", "09:30 AM", "0",
                Collections.singletonList(new AddDosageRecordItemModel1("7", "2030-01-07", "09:30 AM", "1")));
        db.InsertSnoozeRecord("Asha", "1", "7", "1", "5", "2030-01-07", "09:45 AM", "0", "0");

        final NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class).setup().get();
        // The redirect happens only after the server replies, so the test polls instead of
        // checking straight after setup.
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one screen is started on logout, with nothing queued after the start screen.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(new SessionManager(context).isLoggedIn());
        assertEquals(0, db.display_dosagerecord().getCount());
        assertEquals(0, db.display_record_detail("1", "1").getCount());
        assertEquals(0, db.GetSnoozeRecord("2030-01-07").getCount());
    }
}
