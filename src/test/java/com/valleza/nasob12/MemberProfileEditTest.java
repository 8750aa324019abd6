/*
 * Opens member "2"'s profile in edit mode (Status "0", no DosageID) and checks each change against
 * the test server. An edit must send the new city and age, return home and post a success
 * notification. A delete must remove the member and only that member's local dose rows, even when
 * no notification sound can play. The photo icon must ask for missing permissions first; once both
 * are granted, a gallery photo is cropped and uploaded for this member only.
 */
package com.valleza.nasob12;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.valleza.nasob12.Activity.FamilyMemberProfileActivity;
import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.Model.GetMemberItemModel;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberProfileEditTest extends ServerTestBase {

    private String token;
    private FamilyMemberProfileActivity screen;

    @Before
    public void openMember() throws Exception {
        token = signIn("Asha", "asha@example.com");
        addMember(token, "Binu");
        // Index 1 is Binu, because the owner comes first in the server's list.
        GetMemberItemModel m = members().get(1);
        // The extras FamilyAdapter1 puts for a member other than the owner.
        Intent intent = new Intent(context, FamilyMemberProfileActivity.class).putExtra("Id", m.getId()).putExtra("Name", m.getName())
                .putExtra("Age", m.getAge()).putExtra("City", m.getCity()).putExtra("Contact", m.getContactNo()).putExtra("Status", "0")
                .putExtra("Product", m.getProductType()).putExtra("Email", m.getEmail()).putExtra("Image", m.getImage())
                .putExtra("DosageStatus", String.valueOf(m.getIsDosagedateExpire())).putExtra("Gender", m.getGender());
        screen = Robolectric.buildActivity(FamilyMemberProfileActivity.class, intent).setup().get();
    }

    private List<GetMemberItemModel> members() throws Exception {
        // Fetches a fresh list from the server on each call, so assertions see the state after the
        // screen's request.
        return call(api.GET_MEMBER_MODEL_CALL(token)).getData();
    }

    private void awaitHome() throws InterruptedException {
        // Waits for the asynchronous reply and consumes the home intent that signals success.
        await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(NavigationMainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Counts the local dose rows whose column 1 holds the given member id; the cursor is closed
     * after the scan.
     */
    private int localRows(String memberId) {
        Cursor rows = new Sqlitedatabase(context).display_dosagerecord();
        int count = 0;
        while (rows.moveToNext()) {
            count += rows.getString(1).equals(memberId) ? 1 : 0;
        }
        rows.close();
        return count;
    }

    @Test
    public void editedMemberIsSent() throws Exception {
        // The edit icon has to be clicked before the update button sends the fields.
        screen.findViewById(R.id.img_edit).performClick();
        ((EditText) screen.findViewById(R.id.edt_city)).setText("Nagpur");
        ((EditText) screen.findViewById(R.id.edt_age)).setText("13");
        screen.findViewById(R.id.btn_update).performClick();
        awaitHome();

        GetMemberItemModel binu = members().get(1);
        assertEquals("Nagpur", binu.getCity());
        assertEquals("13", binu.getAge());
        // The name was not edited and must stay unchanged on the server.
        assertEquals("Binu", binu.getName());
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        // Success is reported as a posted notification instead of a toast, so the first
        // notification's text is read.
        assertEquals("Successfully updated", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void deleteRemovesTheMemberAndOnlyItsLocalRows() throws Exception {
        Sqlitedatabase db = new Sqlitedatabase(context);
        // Gives the owner "1" and Binu "2" one "m" course each, cached locally, so there are 4
        // rows per member before the delete.
        for (String id : new String[]{"1", "2"}) {
            AddDosageRecordModel course = call(api.ADD_DOSAGE_RECORD_MODEL_CALL(token, json("product_type", "1", "patient_type", "m",
                    "p_m_id", id, "dosage_type", "m", "dosage_date", "2030-01-07", "dosage_time", "9:00")));
            db.insert_record(id, "1", String.valueOf(course.getId()), "x", course.getDosageTime(), "0", course.getDosageList());
        }
        // On a device with no usable notification sound.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Settings.System.DEFAULT_NOTIFICATION_URI), new IOException("no sound"));
        screen.findViewById(R.id.img_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitHome();

        // Only the owner remains on the server, Binu's 4 local rows are gone, and the owner's 4
        // rows are left in place.
        assertEquals(1, members().size());
        assertEquals(0, localRows("2"));
        assertEquals(4, localRows("1"));
    }

    @Test
    public void photoIconAsksForAMissingPermission() {
        // With only CAMERA granted, READ_EXTERNAL_STORAGE is still missing, so the icon requests
        // both permissions instead of showing the chooser dialog.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(R.id.img_change).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void galleryPhotoIsCroppedAndUploadedForTheMember() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        screen.findViewById(R.id.img_change).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, gallery.intent.getAction());
        File photo = new File(context.getFilesDir(), "picked.jpg");
        ProfileActivityTest.writePhoto(photo.getPath());
        // Returns the written photo file as the gallery result, then ProfileActivityTest.crop
        // carries the image through the crop step.
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ProfileActivityTest.crop(screen);

        awaitHome();
        // The uploaded path is stored against Binu only, and the owner's image stays empty.
        assertTrue(members().get(1).getImage().startsWith("uploads/"));
        assertEquals("", members().get(0).getImage());
    }
}
