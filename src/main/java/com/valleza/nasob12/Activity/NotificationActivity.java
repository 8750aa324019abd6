/*
 * Full-screen dosage reminder: it lets the user confirm a dose as taken or snooze it, and also
 * shows usage instructions, a YouTube player and a rotating image slideshow. The Intent extras
 * identify the dosage, and the same ids are reused by both actions. Confirming posts status "2" to
 * the server, clears local snooze data and opens NewNasoB12CalenderActivity. Snoozing picks a time
 * at least five minutes ahead, stores it in Sqlitedatabase and posts a confirmation notification.
 * The back key is blocked until one of the two is chosen.
 */
package com.valleza.nasob12.Activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.valleza.nasob12.Adapter.SlidingImage_Adapter;
import com.valleza.nasob12.LocalNotification.NotificationHelper;
import com.valleza.nasob12.Model.ApplicationDetailModel;
import com.valleza.nasob12.Model.DosageStatusUpdateModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.RangeTimePicker1;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationActivity extends YouTubeBaseActivity implements TimePickerDialog.OnTimeSetListener, YouTubePlayer.OnInitializedListener {


    /**
     * Filled from the session's "user_video" link when the pattern below finds an id; it stays ""
     * otherwise.
     */
    public String VIDEO_ID = "";
    String str_name, str_dosage_id, str_product, str_userid, str_dosagelist_id,str_date;
    Button btn_dosage_taken, btn_snooze;
    Sqlitedatabase sqlitedatabase;

    WebView tv_howtouse;
    ScrollView scrollView;

    /**
     * Slides shown by the pager; the timer wraps around using its length.
     */
    private static final Integer[] IMAGES = {R.drawable.a1, R.drawable.a2, R.drawable.a3};
    ViewPager viewPager;
    Timer timer;

    private YouTubePlayerView youTubeView;
    /**
     * Takes the text after "watch?v=", "/videos/" or "embed/" up to the first '#', '&' or '?'. For
     * example, ".../watch?v=abc123&t=5" gives "abc123".
     */
    String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";

    SessionManager sessionmanager;
    API apiService;
    ProgressDialog progressDialog;
    /**
     * One object is shared by the details request and the dosage-taken request. Keys put here in
     * onCreate remain when the dosage fields are added later, so the update body also carries
     * "user_type".
     */
    JSONObject jsonObject = new JSONObject();
    HashMap<String, String> user = new HashMap<>();
    String Temp="0";

    Bitmap bitmap;

    /**
     * Used both to create the Android O+ channel and to build the notification, so the two must
     * name the same channel.
     */
    String channelId = "channel-01";
    String channelName = "Channel Name";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    /**
     * Reads the session and Intent extras, wires the two action buttons, loads the usage text,
     * starts the player and starts the slideshow timer. The details request is sent without a user
     * token.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);


        ImageView img_back=findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        sessionmanager = new SessionManager(this);
        user = sessionmanager.getUserDetails();
        apiService = RestClass.getClient().create(API.class);
        sqlitedatabase = new Sqlitedatabase(this);

        Intent intent = getIntent();
        str_name = intent.getStringExtra("Name");
        str_product = intent.getStringExtra("ProductID");
        str_userid = intent.getStringExtra("UserID");
        str_dosage_id = intent.getStringExtra("DosageID");
        str_dosagelist_id = intent.getStringExtra("MainDosageID");
        str_date=intent.getStringExtra("Date");

        btn_dosage_taken = findViewById(R.id.dosagetaken);
        btn_snooze = findViewById(R.id.snoozedosage);
        tv_howtouse = findViewById(R.id.txt_howtouse);
        scrollView = findViewById(R.id.scrollable);
        youTubeView = findViewById(R.id.youtube_view);

        viewPager = findViewById(R.id.pager);

        Pattern compiledPattern = Pattern.compile(pattern);
        // Matcher throws NullPointerException if the session has no "user_video" entry.
        Matcher matcher = compiledPattern.matcher(user.get("user_video"));

        if (matcher.find()) {
            Log.i("video_id", matcher.group());   //<-- id will be here
            VIDEO_ID = matcher.group();
        }

        youTubeView.initialize(getResources().getString(R.string.googleapikey), this);

        btn_snooze.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Calendar.add rolls past midnight, so 23:58 plus five minutes gives 00:03.
                Date date = new Date();
                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(date);
                calendar1.add(Calendar.MINUTE, 5);


                // Now plus five minutes is both the dialog's starting time and its setMin
                // argument. The chosen time comes back through onTimeSet because this activity is
                // the listener.
                RangeTimePicker1 dialog = new RangeTimePicker1(NotificationActivity.this, NotificationActivity.this, calendar1.get(Calendar.HOUR_OF_DAY), calendar1.get(Calendar.MINUTE), false);
                dialog.setMin(calendar1.get(Calendar.HOUR_OF_DAY), calendar1.get(Calendar.MINUTE));
                dialog.show();
            }
        });

        btn_dosage_taken.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NotificationActivity.this);
                alertDialogBuilder.setTitle("Confirm Dosage Taken");
                alertDialogBuilder.setMessage("Are you sure you want to mark it as taken?");
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, int id) {

                                // The dialog is created only after "Yes"; a "No" leaves the screen
                                // untouched.
                                progressDialog = new ProgressDialog(NotificationActivity.this);
                                progressDialog.setMessage(getString(R.string.please_wait));
                                progressDialog.setCancelable(false);
                                progressDialog.show();

                                try {

                                    jsonObject.put("dosage_list_id", str_dosage_id);
                                    jsonObject.put("patient_dosage_id", str_dosagelist_id);
                                    jsonObject.put("p_m_id", str_userid);
                                    // "2" is the same code the calendar screen shows as "Taken".
                                    jsonObject.put("status", "2");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                apiService.DOSAGE_STATUS_UPDATE_MODEL_CALL(user.get("user_token"), jsonObject.toString()).enqueue(new Callback<DosageStatusUpdateModel>() {
                                    @Override
                                    public void onResponse(Call<DosageStatusUpdateModel> call, Response<DosageStatusUpdateModel> response) {
                                        // Only the HTTP result is checked here; the body's own
                                        // status field is not read.
                                        if (response.isSuccessful()) {

                                            // Both local rows are keyed by str_userid, which holds
                                            // the "UserID" extra.
                                            sqlitedatabase.DeleteSnoozeRecord(str_userid);
                                            sqlitedatabase.delete_single(str_userid);

                                            Toast.makeText(NotificationActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                                            // No "flag" extra is set, so back on the calendar
                                            // screen opens NavigationMainActivity.
                                            Intent intent = new Intent(NotificationActivity.this, NewNasoB12CalenderActivity.class);
                                            intent.putExtra("Type", "m");
                                            intent.putExtra("Dosage", "last");
                                            intent.putExtra("ID", str_userid);
                                            intent.putExtra("Name", str_name);
                                            intent.putExtra("Product", str_product);
                                            finish();
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(NotificationActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                                        }
                                        progressDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<DosageStatusUpdateModel> call, Throwable t) {
                                        Toast.makeText(NotificationActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                                        progressDialog.dismiss();
                                    }
                                });
                            }
                        });

                alertDialogBuilder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        // This dialog blocks the screen until the usage-text request finishes or fails.
        progressDialog = new ProgressDialog(NotificationActivity.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            jsonObject.put("user_type", user.get("user_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiService.APPLICATION_DETAIL_MODEL_CALL(jsonObject.toString()).enqueue(new Callback<ApplicationDetailModel>() {
            @Override
            public void onResponse(Call<ApplicationDetailModel> call, Response<ApplicationDetailModel> response) {
                if (response.isSuccessful()) {

                    // The server's usage HTML is wrapped in a page that loads a bundled asset font
                    // and justifies the text. The empty base URL is passed to loadDataWithBaseURL.
                    String text = "<html><head>"
                            + "<style>@font-face {font-family: 'arial';src: url('file:///android_asset/fonts/ACME-REGULAR.TTF');}body {font-family: 'verdana';}</style></head>"
                            + "<body style='text-align:justify; font-family:arial'>"
                            + response.body().getHowToUse()
                            + "</body></html>";
                    tv_howtouse.loadDataWithBaseURL("", text, "text/html", "utf-8", "");

                } else {
                    Toast.makeText(NotificationActivity.this, "Please Try Again!!!", Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApplicationDetailModel> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NotificationActivity.this, "Please Try Again!!!", Toast.LENGTH_SHORT).show();
            }
        });

        // image slideshow code -------------------------------

        viewPager.setAdapter(new SlidingImage_Adapter(this, IMAGES));

        // Auto start of viewpager
        TimerTask swipeTimer = new TimerTask() {
            // TimerTask runs on a background thread, so the page change is posted to the pager's
            // UI thread.
            @Override
            public void run() {
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps from the last slide to the first; with three images, index 2
                        // advances to 0.
                        viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % IMAGES.length);
                    }
                });
            }
        };

        // First advance after 3000 ms, then every 3000 ms, until onDestroy cancels the timer.
        timer = new Timer();
        timer.schedule(swipeTimer, 3000, 3000);

    }

    /**
     * Called by the snooze time dialog. It asks for confirmation, stores the snooze time and posts
     * a local notification, then closes the screen.
     */
    @Override
    public void onTimeSet(final TimePicker view, int hourOfDay, int minute) {

        // Only a zero minute is padded, giving "00"; any other minute is used as is.
        final String str_minute = minute == 0 ? "0" + minute : "" + minute;
        final String str_hour = String.valueOf(hourOfDay);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NotificationActivity.this);
        alertDialogBuilder.setMessage("Are you sure, you want to snooze this dosage?");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                        try {

                            // The time is parsed as 24-hour and stored as 12-hour; for example,
                            // hour 14 and minute 30 give "14:30", stored as "02:30 PM".
                            String s = str_hour + ":" + str_minute;

                            SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                            Date date = sdf1.parse(s);

                            Cursor search = sqlitedatabase.CheckSnoozeRecord(str_userid, str_product);

                            // At most one snooze row is kept per (UserID, ProductID). An existing
                            // row is updated and its notification status reset to "0"; otherwise a
                            // new row is inserted. The cursor is closed on both paths before the
                            // writes.
                            if (search.moveToFirst()) {

                                search.close();

                                sqlitedatabase.UpdateSnoozeTime(str_userid, str_product, sdf.format(date));
                                sqlitedatabase.UpdateSnoozeDosageNotificationStatus(str_userid,"0");

                            } else {
                                search.close();
                                sqlitedatabase.InsertSnoozeRecord(str_name, str_userid, str_dosage_id, str_product, str_dosagelist_id,str_date, sdf.format(date),"0","0");

                            }

                            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                            // Notification channels exist only from Android O onward; creating one
                            // again with the same id does not add a second channel.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                NotificationChannel mNotificationChannel = new NotificationChannel(channelId, channelName, importance);
                                notificationManager.createNotificationChannel(mNotificationChannel);
                            }

                            Intent notificationIntent = new Intent(NotificationActivity.this, NavigationMainActivity.class);
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take
                            // this Intent's extras instead of creating a new one.
                            PendingIntent pendingIntent = PendingIntent.getActivity(NotificationActivity.this, NotificationHelper.ALARM_TYPE_RTC, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            Notification notification = buildLocalNotification(NotificationActivity.this, pendingIntent, "Your Snooze Time Successfully Updated").setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                                    .setGroup("My group").setGroupSummary(false).build();

                            // The fixed id 100000 means each new snooze confirmation replaces the
                            // previous one instead of stacking.
                            NotificationHelper.getNotificationManager(NotificationActivity.this).notify(100000, notification);
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(NotificationActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        // The slideshow stops with the screen.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Back never closes this screen; it only shows a reminder. Leaving happens through finish()
     * after a dose is confirmed or a snooze is saved.
     */
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NotificationActivity.this);
        alertDialogBuilder.setMessage("Please select dosage taken or snooze dosage.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Plays the default notification sound at once and returns a builder that callers can extend
     * before build(). On Android O and later the channel's settings take precedence over the
     * vibration, lights and priority set here.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent, String str_text)
    {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        Uri ring1 = Settings.System.DEFAULT_NOTIFICATION_URI;
        // MediaPlayer.create returns null when the sound cannot be prepared; then nothing plays.
        MediaPlayer mp = MediaPlayer.create(this, ring1);
        if (mp != null) {
            mp.setLooping(false);
            // The player is released once the sound has played.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    player.release();
                }
            });
            mp.start();
        }

        // The vibration pattern alternates off and on periods in milliseconds, starting with a
        // 1000 ms delay. The lights blink red for 3000 ms on and 3000 ms off.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_logo)
                .setLargeIcon(bitmap)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setContentTitle("Naso B12")
                .setContentText(str_text)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(channelId);
        return builder;
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {

        Toast.makeText(this, "Failed to initialize.", Toast.LENGTH_LONG).show();

    }

    /**
     * Only a null player is checked here; no video is cued or played.
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean b) {

        if (null == youTubePlayer) return;
    }
}
