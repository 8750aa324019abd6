/*
 * Posts dosage reminder notifications each time a broadcast arrives. onReceive loads today's
 * dosage rows from the local SQLite helper into parallel lists. A row is posted when its date is
 * today, its dosage status is "1", its notification status is "0" and Utility.getDateDifference
 * gives "0 minutes ago" for its date and time. Today's snooze rows, read into SnoozeModel objects,
 * go through the same steps but need a dosage status of "0". Before each post, str_name is set to
 * the row's name and then buildLocalNotification is called, which plays a sound and returns a
 * builder titled with that name; tapping the notification opens NotificationActivity with the
 * row's ids as extras.
 */
package com.valleza.nasob12.LocalNotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.valleza.nasob12.Activity.NotificationActivity;
import com.valleza.nasob12.Model.SnoozeModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;
import com.valleza.nasob12.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * A new helper is created from the receiving Context at the start of every onReceive call.
     */
    Sqlitedatabase sqlitedatabase;
    /**
     * Title of the next notification. buildLocalNotification reads it from this field instead of
     * taking it as a parameter, so onReceive sets it just before each call.
     */
    String str_name;
    /**
     * Large icon, decoded again from R.mipmap.ic_logo on every buildLocalNotification call.
     */
    Bitmap bitmap;
    /**
     * Parallel lists with one entry per dosage cursor row, in cursor order. Index i of every list
     * describes the same row, so each row adds to all eight lists in one step, and the first loop
     * reads them all by the same index.
     */
    ArrayList<String>arrayListUserID,arrayListproductID,arrayListid,arrayListdate,arrayListtime,arrayListname,arraydosagestatus,arraynotificationstatus;
    /**
     * The same id is used to create the channel in onReceive and to build the notification, so
     * both must match for the notification to post on Android O and later.
     */
    String channelId = "channel-01";
    String channelName = "Channel Name";
    /**
     * From Android O the channel's importance decides how the notification is shown, and
     * setPriority in the builder has no effect there.
     */
    int importance = NotificationManager.IMPORTANCE_LOW;

    /**
     * One model per snooze cursor row; the second loop's index i picks the model and also sets its
     * notification id and request code.
     */
    ArrayList<SnoozeModel>snoozeModels = new ArrayList<>();

    /**
     * Creates the empty lists that onReceive fills.
     */
    public AlarmReceiver() {
        this.arrayListUserID = new ArrayList<>();
        this.arrayListproductID = new ArrayList<>();
        this.arrayListid = new ArrayList<>();
        this.arrayListdate = new ArrayList<>();
        this.arrayListtime = new ArrayList<>();
        this.arrayListname = new ArrayList<>();
        this.arraydosagestatus = new ArrayList<>();
        this.arraynotificationstatus = new ArrayList<>();
    }

    /**
     * True for null or for a sequence of length zero; a string made only of spaces counts as not
     * empty.
     */
    public boolean isEmpty (CharSequence str){
        return str == null || str.length() == 0;
    }

    /**
     * Runs on the main thread for each broadcast, so the database reads and the MediaPlayer setup
     * below all finish before it returns.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        sqlitedatabase = new Sqlitedatabase(context);
        // One index serves both loops; in the second loop it counts snooze models instead of
        // dosage rows.
        int i;

        arrayListproductID.clear();
        arrayListdate.clear();
        arrayListid.clear();
        arrayListtime.clear();
        arrayListname.clear();
        arraydosagestatus.clear();
        arraynotificationstatus.clear();
        snoozeModels.clear();

        // Today's date as yyyy-MM-dd. It is both the query argument and the value each row's date
        // is compared with.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDate = simpleDateFormat.format(new Date());

        // Only the user id column is looked up by name; the other fields come from positions 2 to
        // 8, so they rely on the column order of the cursor display_dosagerecord1 returns.
        Cursor cursor = sqlitedatabase.display_dosagerecord1(currentDate);
        // moveToFirst is false on an empty cursor; then nothing is added and the first loop does
        // not run.
        if (cursor.moveToFirst()){
            do {
                String userID = cursor.getString(cursor.getColumnIndex(Sqlitedatabase.user_id1));
                String productId = cursor.getString(2);
                String dosageid = cursor.getString(3);
                String dosageDate = cursor.getString(4);
                String dosageTime = cursor.getString(5);
                String dosageName = cursor.getString(6);
                String dosage_status = cursor.getString(7);
                String dosage_notification_status = cursor.getString(8);
                arrayListUserID.add(userID);
                arrayListproductID.add(productId);
                arrayListid.add(dosageid);
                arrayListdate.add(dosageDate);
                arrayListtime.add(dosageTime);
                arrayListname.add(dosageName);
                arraydosagestatus.add(dosage_status);
                arraynotificationstatus.add(dosage_notification_status);
            }while (cursor.moveToNext());
        }
        cursor.close();

        Date currentdate = null,dosageDate = null;
        // Built without a Locale, so it uses the default one, like the formatter that made
        // currentDate.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        for (i = 0; i <arrayListdate.size(); i++) {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            try {
                // Strict parsing rejects out-of-range fields such as month 13 instead of rolling
                // them into the next year.
                sdf.setLenient(false);
                String StrDosageDate = arrayListdate.get(i);
                currentdate = sdf.parse(currentDate);
                dosageDate = sdf.parse(StrDosageDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Both values are midnight of their day in the default time zone, so compareTo returns
            // 0 only when the row's date is today.
            cal1.setTime(currentdate);
            cal2.setTime(dosageDate);

            if (cal1.compareTo(cal2) == 0) {
                // Lets through only rows whose dosage status is "1" and whose notification is not
                // yet marked sent ("0"). The same test is repeated below together with the time
                // check.
                if (arraynotificationstatus.get(i).equals("0") && arraydosagestatus.get(i).equals("1")) {
                    String main_dosage_id = null;
                    // Each row of this cursor overwrites main_dosage_id, so column 3 of the last
                    // row wins. With no rows it stays null, and the MainDosageID extra is then
                    // null.
                    Cursor record_details = sqlitedatabase.display_record_detail(arrayListUserID.get(i), arrayListproductID.get(i));
                    if (record_details.moveToFirst()) {
                        do {
                            main_dosage_id = record_details.getString(3);
                        } while (record_details.moveToNext());
                    }
                    record_details.close();

                    Date selected_Date = null;
                    // Date and time are joined with one space and parsed as 12-hour time with an
                    // AM/PM marker, such as 08:30 PM. Locale.US fixes the marker text to AM and PM
                    // whatever the device language.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
                    try {
                        sdf1.setLenient(false);
                        String strdate = arrayListdate.get(i) + " " + arrayListtime.get(i);
                        selected_Date = sdf1.parse(strdate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The result is compared below as exact text, so its wording must stay exactly
                    // as the check expects.
                    String latest_date = Utility.getDateDifference(selected_Date);
                    Log.d("Jordan", "Name : " + arrayListname.get(i) + " Current Date : " + arrayListtime.get(i) + " Latest : " + latest_date + " DStatus : " + arraydosagestatus.get(i) + " NStatus : " + arraynotificationstatus.get(i));

                    // Notify only when the dosage time falls in the current minute
                    if (latest_date.equals("0 minutes ago") && arraynotificationstatus.get(i).equals("0") && arraydosagestatus.get(i).equals("1")) {

                        // The status is written as "1" before the notification is posted; any
                        // later pass that reads "1" for this row skips it.
                        sqlitedatabase.UpdateDosageNotificationStatus(arrayListUserID.get(i), "1");

                        // Must be set before buildLocalNotification, which uses it as the title.
                        str_name = arrayListname.get(i);

                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Channels exist only from Android O. Creating a channel whose id already
                        // exists reuses it, and setSound(null, null) keeps the channel silent, so
                        // the sound comes from the MediaPlayer in buildLocalNotification.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                            notificationChannel.setSound(null, null);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        // NotificationActivity gets the row's identifiers from these extras;
                        // MainDosageID is null when the detail cursor had no rows.
                        Intent intent1 = new Intent(context, NotificationActivity.class);
                        intent1.putExtra("Name", arrayListname.get(i));
                        intent1.putExtra("UserID", arrayListUserID.get(i));
                        intent1.putExtra("DosageID", arrayListid.get(i));
                        intent1.putExtra("ProductID", arrayListproductID.get(i));
                        intent1.putExtra("MainDosageID", main_dosage_id);
                        intent1.putExtra("Date", arrayListdate.get(i));
                        // If NotificationActivity is already in the task, the activities above it
                        // are closed before the intent is delivered.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // FLAG_UPDATE_CURRENT overwrites the extras of an existing PendingIntent
                        // with the same request code, so each row gets its own code, i + 5. For
                        // example, row 2 uses code 7.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, (i + 5), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Under GROUP_ALERT_SUMMARY a group member that is not a summary makes no
                        // sound or vibration of its own.
                        Notification notification = buildLocalNotification(context, pendingIntent)
                                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                                .setGroup("My group")
                                .setGroupSummary(false)
                                .build();

                        NotificationManager manager = NotificationHelper.getNotificationManager(context);
                        // The notification id is the row index, so a later post with the same
                        // index replaces the notification already showing under that id.
                        manager.notify(i, notification);

                    }
                }
            }
        }

        // Columns 1 to 9 are read in the same order as SnoozeModel's constructor arguments.
        Cursor snoorecord = sqlitedatabase.GetSnoozeRecord(currentDate);
        // An exception while reading stops the loop, but models already added are kept and still
        // checked, and the cursor is closed after the catch.
        try {
            if (snoorecord.moveToFirst()) {
                do {

                    String snooze_name = snoorecord.getString(1);
                    String snooze_userid = snoorecord.getString(2);
                    String snooze_dosageid = snoorecord.getString(3);
                    String snooze_productid = snoorecord.getString(4);
                    String snooze_maindosageid = snoorecord.getString(5);
                    String snooze_date = snoorecord.getString(6);
                    String snooze_time = snoorecord.getString(7);
                    String snooze_status = snoorecord.getString(8);
                    String snooze_notification_status = snoorecord.getString(9);

                    snoozeModels.add(new SnoozeModel(snooze_name,snooze_userid,snooze_dosageid,snooze_productid,snooze_maindosageid,snooze_date,snooze_time,snooze_status,snooze_notification_status));
                }while (snoorecord.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        snoorecord.close();

        Date cur_date = null,snooze_date = null;
        Date snoozedate = null;

        // Same test on today's date as in the dosage loop, applied to each snooze model's own
        // date.
        for (i=0;i<snoozeModels.size();i++){
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            try {
                sdf.setLenient(false);
                cur_date = sdf.parse(currentDate);
                snooze_date = sdf.parse(snoozeModels.get(i).getSnooze_date());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            cal1.setTime(cur_date);
            cal2.setTime(snooze_date);

            if (cal1.compareTo(cal2) == 0){
                // At this step only the notification status must be "0"; the dosage status is
                // checked below together with the time.
                if (snoozeModels.get(i).getSnooze_notificationstatus().equals("0")) {
                    // Same strict 12-hour AM/PM parse as for dosage rows, using the snooze date
                    // and time.
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);
                    try {
                        sdf1.setLenient(false);
                        snoozedate = sdf1.parse(snoozeModels.get(i).getSnooze_date() + " " + snoozeModels.get(i).getSnooze_time());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String latest_date = Utility.getDateDifference(snoozedate);
                    Log.d("Jordan","Snooze Name : " + snoozeModels.get(i).getSnooze_name() + " Snooze Date : " + snoozeModels.get(i).getSnooze_date() + " Snooze Time : " + snoozeModels.get(i).getSnooze_time() + " Latest : " + latest_date + " DSnooze : " + snoozeModels.get(i).getSnooze_dosagestatus());

                    // The status test reads the snooze row at index i.
                    if (latest_date.equals("0 minutes ago") && snoozeModels.get(i).getSnooze_notificationstatus().equals("0") && snoozeModels.get(i).getSnooze_dosagestatus().equals("0")){

                        // Keyed by the snooze row's user id, and written before posting, as in the
                        // dosage branch.
                        sqlitedatabase.UpdateSnoozeDosageNotificationStatus(snoozeModels.get(i).getSnooze_userid(),"1");

                        // Title for the buildLocalNotification call below.
                        str_name = snoozeModels.get(i).getSnooze_name();

                        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                        // Unlike the dosage branch, this does not clear the channel's sound.
                        // Creating an id that already exists does not change its settings, so
                        // whichever branch first creates the channel decides its sound.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                            notificationManager.createNotificationChannel(notificationChannel);
                        }

                        Intent intent1 = new Intent(context,NotificationActivity.class);
                        intent1.putExtra("Name", snoozeModels.get(i).getSnooze_name());
                        intent1.putExtra("UserID", snoozeModels.get(i).getSnooze_userid());
                        intent1.putExtra("DosageID", snoozeModels.get(i).getSnooze_dosageid());
                        intent1.putExtra("ProductID", snoozeModels.get(i).getSnooze_productid());
                        intent1.putExtra("MainDosageID", snoozeModels.get(i).getSnooze_maindosageid());
                        intent1.putExtra("Date", snoozeModels.get(i).getSnooze_date());
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        // Snooze request codes follow those of all of today's dosage rows, so the
                        // two kinds of PendingIntent stay apart.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, i + 5 + arrayListdate.size(), intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                        // Same group settings as dosage notifications, so this one also makes no
                        // sound or vibration of its own.
                        Notification notification = buildLocalNotification(context, pendingIntent)
                                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                                .setGroup("My group")
                                .setGroupSummary(false)
                                .build();

                        NotificationManager manager = NotificationHelper.getNotificationManager(context);
                        // Snooze notification ids follow the ids of all of today's dosage rows, so
                        // a snooze never replaces a dosage notification.
                        manager.notify(i + arrayListdate.size(), notification);

                    }

                }
            }
        }

    }

    /**
     * Plays the bundled note_bells sound at once and returns a builder for a high-priority
     * notification on channelId. The builder is titled with str_name, opens notificationIntent on
     * tap and is dismissed when tapped. The sound starts as soon as this method runs, whether or
     * not the caller then posts the notification; callers add the group settings and call build().
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent notificationIntent) {

        // The android.resource scheme points to the raw resource by package name and numeric
        // resource id.
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.note_bells);
        // Stored in the bitmap field and used as the large icon.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        // MediaPlayer.create returns null if the resource cannot be prepared; then nothing plays.
        MediaPlayer mp = MediaPlayer.create(context, uri);
        if (mp != null) {
            // Plays once instead of repeating.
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

        // The vibration pattern starts with a wait and then alternates on and off: wait 1 s,
        // vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s. The light blinks red, 3 s on and 3 s
        // off, on devices that have one.
        return new NotificationCompat.Builder(context, channelId)
                .setContentIntent(notificationIntent)
                .setSmallIcon(R.mipmap.ic_logo)
                .setLargeIcon(bitmap)
                .setContentTitle(str_name)
                .setVibrate(new long[]{1000,1000,1000,1000,1000})
                .setLights(Color.RED,3000,3000)
                .setContentText("Naso B12")
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(channelId);
    }
}
