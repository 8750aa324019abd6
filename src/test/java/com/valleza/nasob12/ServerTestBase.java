package com.valleza.nasob12;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.valleza.nasob12.Activity.SplashActivity;
import com.valleza.nasob12.Model.LoginModel;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.function.BooleanSupplier;

import retrofit2.Call;
import standin.BackendServer;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in on a free local port for each test and points the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    protected BackendServer server;
    protected Application context;
    protected API api;

    @Before
    public void startServer() {
        // Port 0 gives each test its own free port.
        server = BackendServer.start(0);
        // main_url is set before RestClass.getClient() is called below, so the client can take
        // this server's address.
        SplashActivity.main_url = server.url();
        context = RuntimeEnvironment.getApplication();
        api = RestClass.getClient().create(API.class);
        // The device's part: the sounds the app plays, which MediaPlayer.create must know.
        Uri bells = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.note_bells);
        for (Uri sound : new Uri[]{bells, Settings.System.DEFAULT_NOTIFICATION_URI}) {
            // MediaInfo(500, 0) gives the sound a 500 ms duration and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    @After
    public void stopServer() {
        // Runs after every test, failed ones too, so ports and threads are released.
        server.stop();
    }

    /** JSON text of key, value, key, value, ... */
    protected static String json(String... keyValues) throws Exception {
        JSONObject object = new JSONObject();
        // Needs an even number of arguments; a lone last key throws
        // ArrayIndexOutOfBoundsException. json("email", "a", "password", "b") gives
        // {"email":"a","password":"b"}.
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put(keyValues[i], keyValues[i + 1]);
        }
        return object.toString();
    }

    protected static <T> T call(Call<T> call) throws Exception {
        // Retrofit's body() is null for non-2xx responses. BackendServer refuses with HTTP 200 and
        // status 0, so refusals still come back as a body.
        return call.execute().body();
    }

    protected void register(String name, String email, String password) throws Exception {
        // Fixed profile values: gender M, age 40, city Pune, contact 9876543210. The profile tests
        // depend on these.
        call(api.REGISTRATION_MODEL_CALL(json("name", name, "email", email, "password", password,
                "gender", "M", "age", "40", "city", "Pune", "contact_no", "9876543210")));
    }

    /** Registers an account and stores its session as the login screen does; returns the token. */
    protected String signIn(String name, String email) throws Exception {
        // The password is always "secret"; tests log in with it.
        register(name, email, "secret");
        LoginModel m = call(api.LOGIN_MODEL_CALL(json("email", email, "password", "secret")));
        new SessionManager(context).createLoginSession(m.getId(), m.getName(), m.getGender(), m.getEmail(), m.getContactNo(),
                m.getUserType(), m.getToken(), m.getCity(), m.getAge(), m.getLoginType(), m.getImage(), m.getVideoLink());
        return m.getToken();
    }

    /** The row view at a position of a list, laid out as on a screen. */
    protected static View row(RecyclerView list, int position) {
        // Lays the list out at 1080×1920. Until then no view holder exists,
        // findViewHolderForAdapterPosition gives null, and reading itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A member row bound again for a member without a photo no longer shows the photo it showed. */
    protected static void assertReboundRowDropsOldPhoto(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        ImageView photo = holder.itemView.findViewById(R.id.imageView);
        // No binding sets this red drawable, so assertNotSame shows that the rebind replaced it.
        Drawable old = new ColorDrawable(Color.RED);
        photo.setImageDrawable(old);
        list.getAdapter().bindViewHolder(holder, position);
        assertNotSame(old, photo.getDrawable());
    }

    /** Adds a member, aged 12, to the account of the token. */
    protected void addMember(String token, String name) throws Exception {
        call(api.ADD_MEMBER_MODEL_CALL(token, json("name", name, "email", name.toLowerCase() + "@example.com", "age", "12",
                "gender", "M", "city", "Pune", "contact_no", "9876543211")));
    }

    /** Runs the main looper, where Retrofit delivers its answers, until the condition holds. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s, before the test fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The sleep gives the server threads and the HTTP call time to finish between looper
            // runs.
            Thread.sleep(20);
        }
        fail("condition not reached");
    }
}
