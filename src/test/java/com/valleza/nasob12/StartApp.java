/*
 * Launches the app as a user would and follows each screen that the previous one starts during
 * setup. It then lets network answers arrive, draws the last screen into a 1080 by 1920 bitmap and
 * writes it as a PNG. The server lives only for the duration of the method.
 */
package com.valleza.nasob12;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.valleza.nasob12.Activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): Robolectric, the app's host, launches the manifest's launcher
 * activity against the server stand-in on a local port (-Dport, default any free one) and saves
 * the screen it opens as target/screen.png. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.getInteger("port", 0));
        SplashActivity.main_url = server.url();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        // Each screen is built from the intent its predecessor started, so extras pass along. The
        // loop ends at the first screen that starts nothing during setup, and that screen is the
        // one drawn.
        while (intent != null) {
            Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
            screen = Robolectric.buildActivity(type, intent).setup().get();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        // Fifty idles with 20 ms pauses, about one second in all, let Retrofit answers reach the
        // main looper and fill the screen; unlike await, there is no condition to wait for.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        View root = screen.getWindow().getDecorView();
        // The decor view is measured and laid out at an exact 1080 by 1920 before drawing; NATIVE
        // graphics mode makes the draw produce real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory the runner starts in.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(screen.getClass().getSimpleName() + " shown, saved as " + png.getAbsolutePath() + "; server at " + server.url());
        server.stop();
    }
}
