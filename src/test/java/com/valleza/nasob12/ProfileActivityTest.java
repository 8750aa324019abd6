/*
 * Drives the profile screen under Robolectric against the server ServerTestBase starts for each
 * test, and checks what the screen shows, what reaches the server and what lands in the stored
 * session. Before each test a fresh account is signed in and the activity is built. Tests then
 * click its views and use await to idle the main looper until a network answer has started the
 * next screen. The photo test plays the camera and the cropper by hand: it takes the screen's
 * startActivityForResult requests from the Robolectric shadow and answers them with receiveResult.
 */
package com.valleza.nasob12;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valleza.nasob12.Activity.ChangePasswordActivity;
import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.ProfileActivity;
import com.valleza.nasob12.Activity.StartActivity;
import com.valleza.nasob12.Model.GetMemberItemModel;
import com.valleza.nasob12.Retrofit.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileActivityTest extends ServerTestBase {

    /**
     * Session token of the signed-in account; owner() sends it, and the update test expects the
     * session to keep it unchanged.
     */
    private String token;
    private ProfileActivity profile;

    @Before
    public void openProfile() throws Exception {
        token = signIn("Ravi Kumar", "ravi@example.com");
        // Signing in comes first so the session already exists when setup() takes the activity
        // through create, start and resume.
        profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    /**
     * Waits for the screen to start another activity and checks its class. peekNextStartedActivity
     * leaves the intent queued, and getNextStartedActivity then removes it, so a second call sees
     * only later starts. If nothing starts within await's polling limit, the test fails.
     */
    private Intent awaitStarted(Class<?> screen) throws InterruptedException {
        await(() -> shadowOf(profile).peekNextStartedActivity() != null);
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Reads the account's member list straight from the server with the session token and returns
     * its first entry, which the tests compare with what the screen sent.
     */
    private GetMemberItemModel owner() throws Exception {
        return call(api.GET_MEMBER_MODEL_CALL(token)).getData().get(0);
    }

    /** Writes a real JPEG photo where the camera or the gallery keeps it. */
    static void writePhoto(String path) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Nothing is drawn, so a blank 80 by 60 image is written as a JPEG at quality 90;
            // try-with-resources closes the file before the screen is told the photo exists.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Runs the cropper the screen started and hands its result back. */
    static void crop(Activity screen) {
        // Takes the next queued for-result request, which must be the cropper's; in the camera
        // test the camera request has already been taken off the queue.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), request.intent.getComponent().getClassName());
        // The cropper is built from the screen's own request intent, so it receives the source
        // image the screen passed to it.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // receiveResult looks up the request code the screen used for this intent and delivers the
        // cropper's result data to the screen's onActivityResult, as Android does on return.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        // getNextStartedActivity removes each intent it returns, so this loop empties the queue
        // and the caller's later awaitStarted sees only what the upload's answer starts.
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // the camera, gallery and cropper intents; the upload's answer starts the next screen
        }
    }

    @Test
    public void editedProfileIsSentAndRewritesTheSession() throws Exception {
        // The fields start from the registered account that signIn created: its name and email,
        // and gender "M", which shows as the male button.
        assertEquals("Ravi Kumar", ((EditText) profile.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("ravi@example.com", ((EditText) profile.findViewById(R.id.edt_email)).getText().toString());
        assertTrue(((RadioButton) profile.findViewById(R.id.rb_male)).isChecked());

        // Editing has to be switched on first; the update button is checked to be visible only
        // after this click.
        profile.findViewById(R.id.img_edit).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_update).getVisibility());
        type(R.id.edt_name, "Ravi K");
        type(R.id.edt_city, "Mumbai");
        ((RadioButton) profile.findViewById(R.id.rb_female)).setChecked(true);
        // Sending the edit is asynchronous. awaitStarted idles the looper until the answer has
        // opened the home screen, and only then are the session, the server and the notification
        // checked.
        profile.findViewById(R.id.btn_update).performClick();
        awaitStarted(NavigationMainActivity.class);

        // The edited fields replace their session values while the token and email keep theirs;
        // the female button is stored as "F".
        Map<String, String> session = new SessionManager(context).getUserDetails();
        assertEquals("Ravi K", session.get(SessionManager.User_Name));
        assertEquals("Mumbai", session.get(SessionManager.USER_City));
        assertEquals("F", session.get(SessionManager.User_Gender));
        assertEquals(token, session.get(SessionManager.USER_TOKEN));
        assertEquals("ravi@example.com", session.get(SessionManager.User_Email));
        GetMemberItemModel owner = owner();
        assertEquals("Ravi K", owner.getName());
        assertEquals("Mumbai", owner.getCity());
        assertEquals("F", owner.getGender());
        // Exactly one notification must have been posted during the test, and it must carry the
        // success text.
        List<Notification> posted = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Successfully updated", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void updateChecksTheFieldsInOrder() {
        profile.findViewById(R.id.img_edit).performClick();
        // Empties every checked text field and the gender choice, so the first click fails on the
        // first rule.
        for (int id : new int[]{R.id.edt_name, R.id.edt_age, R.id.edt_city, R.id.edt_mobile}) {
            type(id, "");
        }
        ((RadioGroup) profile.findViewById(R.id.rg_gender)).clearCheck();
        // fill[i] supplies the field that messages[i] complains about, so each click gets one rule
        // further: name, gender, age, city, mobile.
        Runnable[] fill = {
                () -> type(R.id.edt_name, "Ravi"),
                () -> ((RadioButton) profile.findViewById(R.id.rb_male)).setChecked(true),
                () -> type(R.id.edt_age, "40"),
                () -> type(R.id.edt_city, "Pune"),
                () -> type(R.id.edt_mobile, "987654321"),
        };
        // There are six messages against five fills. The nine-digit mobile typed by the last fill
        // passes the empty check but not please_check_mobile, which the sixth click must show,
        // with nothing filled after it.
        int[] messages = {R.string.please_enter_name, R.string.please_select_gender, R.string.please_enter_age,
                R.string.please_enter_city_name, R.string.please_enter_mobile_number, R.string.please_check_mobile};
        for (int i = 0; i < messages.length; i++) {
            profile.findViewById(R.id.btn_update).performClick();
            assertEquals(context.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            if (i < fill.length) {
                fill[i].run();
            }
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws Exception {
        // With both permissions granted, the photo icon opens its choice dialog instead of asking
        // for permissions; item 0 must launch the camera, as the next assertion checks.
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.img_change).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult camera = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera's work is done by hand. The JPEG goes to the file path named in EXTRA_OUTPUT,
        // and the result comes back with no data because the image is already in that file.
        writePhoto(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(profile).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // crop empties the started-activity queue, so the await below sees only the screen that
        // the upload's answer starts.
        crop(profile);

        awaitStarted(NavigationMainActivity.class);
        // The upload is checked on the server's copy of the member and in the session, which must
        // hold the same path.
        String image = owner().getImage();
        assertTrue(image, image.startsWith("uploads/"));
        assertEquals(image, new SessionManager(context).getUserDetails().get(SessionManager.USER_Image));
    }

    @Test
    public void photoIconAsksAgainWhenARationaleIsDue() {
        // Neither permission is granted and a rationale is due for both. The click must therefore
        // skip the choice dialog and request the permissions again with request code 200.
        for (String permission : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}) {
            shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        profile.findViewById(R.id.img_change).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(200, shadowOf(profile).getLastRequestedPermission().requestCode);
    }

    @Test
    public void changePasswordLinkChangesThePasswordUsedToLogIn() throws Exception {
        profile.findViewById(R.id.ll_changepassword).performClick();
        // The link's own intent is used to build the change screen, so any extras it carries reach
        // that screen.
        Intent link = awaitStarted(ChangePasswordActivity.class);
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, link).setup().get();
        ((EditText) change.findViewById(R.id.edt_old_password)).setText("secret");
        ((EditText) change.findViewById(R.id.edt_new_password)).setText("fresh123");
        ((EditText) change.findViewById(R.id.edt_confirm_password)).setText("fresh123");
        change.findViewById(R.id.btn_submit).performClick();
        // The change screen finishing marks the server's answer as handled; the looper is idled
        // until then.
        await(change::isFinishing);

        // The new password must log in with status 1, and the old one must be refused with 0.
        assertEquals(1, (int) call(api.LOGIN_MODEL_CALL(json("email", "ravi@example.com", "password", "fresh123"))).getStatus());
        assertEquals(0, (int) call(api.LOGIN_MODEL_CALL(json("email", "ravi@example.com", "password", "secret"))).getStatus());
    }

    @Test
    public void logoutClearsTheSessionAndOpensStart() throws Exception {
        // Logout asks for confirmation first; the test presses the dialog's positive button and
        // then waits for the start screen.
        profile.findViewById(R.id.ll_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitStarted(StartActivity.class);
        assertFalse(new SessionManager(context).isLoggedIn());
    }
}
