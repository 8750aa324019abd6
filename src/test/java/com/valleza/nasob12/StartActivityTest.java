/*
 * Exercises the login screen against the server: valid credentials store the session and open
 * home, a refused login shows the server's message, and empty fields are rejected with a toast.
 * login() builds a fresh activity on each call, types both fields and clicks once; callers wait
 * for the network answer themselves.
 */
package com.valleza.nasob12;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.StartActivity;
import com.valleza.nasob12.Retrofit.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StartActivityTest extends ServerTestBase {

    private StartActivity login(String email, String password) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((EditText) start.findViewById(R.id.edt_email)).setText(email);
        ((EditText) start.findViewById(R.id.edt_password)).setText(password);
        start.findViewById(R.id.btn_login).performClick();
        return start;
    }

    @Test
    public void loginOpensHomeListingTheOwner() throws Exception {
        // The account is registered through the API rather than a screen, so only the login itself
        // goes through StartActivity.
        register("Ravi Kumar", "ravi@example.com", "secret");
        final StartActivity start = login("ravi@example.com", "secret");
        await(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(NavigationMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ravi@example.com", new SessionManager(context).getUserDetails().get(SessionManager.User_Email));

        // Home is built from the very intent the login started, then idled until its member list
        // has an adapter; the single registered account must give one row, showing the registered
        // name.
        NavigationMainActivity home = Robolectric.buildActivity(NavigationMainActivity.class, next).setup().get();
        final RecyclerView members = home.findViewById(R.id.rv_member);
        await(() -> members.getAdapter() != null);
        assertEquals(1, members.getAdapter().getItemCount());
        // row() measures and lays out the list at 1080 by 1920 so its view holders exist before
        // the name is read.
        assertEquals("Ravi Kumar", ((TextView) row(members, 0).findViewById(R.id.txt_name)).getText().toString());
    }

    @Test
    public void refusedLoginShowsTheAnswersMessage() throws Exception {
        register("Ravi Kumar", "ravi@example.com", "secret");
        final StartActivity start = login("ravi@example.com", "wrong");
        // A refused login opens no screen to wait for, so the test waits for a toast; its text is
        // the server's message, not a string resource.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // The refused login must neither start a screen nor store a session.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(new SessionManager(context).isLoggedIn());
    }

    @Test
    public void emptyFieldsShowAMessage() {
        // Each toast is asserted right after the click with no await, so it must be shown
        // synchronously; the email is checked before the password.
        login("", "secret");
        assertEquals(context.getString(R.string.enter_email), ShadowToast.getTextOfLatestToast());
        login("ravi@example.com", "");
        assertEquals(context.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
    }
}
