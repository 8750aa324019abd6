/*
 * Checks which screen the launcher's activity opens: the login screen when no session is stored,
 * and the home screen after signIn has stored one.
 */
package com.valleza.nasob12;

import android.content.Intent;

import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.SplashActivity;
import com.valleza.nasob12.Activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends ServerTestBase {

    /**
     * Resolves the manifest's launcher intent and asserts it is the splash. It then returns the
     * class of the first activity the splash starts during setup, without idling the looper.
     */
    private String launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void freshInstallOpensLogin() {
        assertEquals(StartActivity.class.getName(), launch());
    }

    @Test
    public void storedSessionOpensHome() throws Exception {
        signIn("Asha", "asha@example.com");
        assertEquals(NavigationMainActivity.class.getName(), launch());
    }
}
