/*
 * Shows the signed-in user's profile from the session store, lets the user edit and save it to the
 * server, and lets the user replace the profile photo with one from the camera or the gallery.
 * Saving posts the edited fields as JSON with the user's token. A photo goes from the camera or
 * gallery to the crop screen and then to onActivityResult, which shrinks and shows the image and
 * calls CallWebService to upload the compressed file. After either server call reports status 1,
 * the session is rebuilt, a local notification is posted through buildLocalNotification, and
 * NavigationMainActivity is started. The fields user, sessionmanager, progressDialog,
 * selectedImage and selectedImagePath carry state between the listeners, the activity results and
 * the network callbacks.
 */
package com.valleza.nasob12.Activity;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.ImageCompress;
import com.valleza.nasob12.LocalNotification.NotificationHelper;
import com.valleza.nasob12.Model.UpdateUserModel;
import com.valleza.nasob12.Model.UploadImageModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    CircularImageView profile_image,img_camera;
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result; the crop
     * screen's result arrives under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE instead.
     */
    private final int PICK_IMAGE_CAMERA = 1;
    private final int PICK_IMAGE_GALLERY = 2;

    /**
     * Holds the camera output Uri set by dispatchTakePictureIntent, and later the cropped image
     * Uri set in onActivityResult.
     */
    Uri selectedImage;
    /**
     * Path of the file that CallWebService uploads. It is set in onActivityResult, to the
     * compressed file for file: Uris.
     */
    String selectedImagePath;

    RadioGroup radioGroup;
    Button btn_update;
    RadioButton rb_male,rb_female;

    EditText et_name,et_email,et_age,et_city,et_number;
    String str_name,str_age,str_city,str_gender,str_number;

    SessionManager sessionmanager;
    Sqlitedatabase sqlitedatabase;
    /**
     * Session values keyed by names such as user_token and user_id. It is filled in onCreate and
     * read again in both success callbacks before the session is rewritten.
     */
    HashMap<String, String> user = new HashMap<>();

    API apiService;
    /**
     * Shared by the save and upload flows: each flow builds a new dialog into this field, and its
     * callbacks dismiss whichever dialog the field holds at that moment.
     */
    ProgressDialog progressDialog;

    LinearLayout ll_mydosage,ll_dosagehistory,ll_changepwd,ll_logout;

    /**
     * Reused by every save. put replaces the same five keys each time, so each request carries
     * only the values from the latest tap.
     */
    JSONObject jsonObject = new JSONObject();

    ImageView img_edit;

    TextView txt_use;

    /**
     * Channel values used by both success paths. On Android 8 and later the channel is created
     * before each notification; creating a channel that already exists with the same id and values
     * does nothing more.
     */
    String channelId = "channel-01";
    String channelName = "Channel Name";
    int importance = NotificationManager.IMPORTANCE_HIGH;

    /**
     * Large icon for the notification, decoded again by buildLocalNotification on each call.
     */
    Bitmap bitmap;

    /**
     * Returns true for null or a zero-length value. Whitespace counts as content, so a field
     * holding "  " passes the save checks.
     */
    public boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        // An empty VM policy turns off the Android 7+ check that throws when a file: Uri leaves
        // the app. dispatchTakePictureIntent hands a file: Uri to the camera app, which that check
        // would stop.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        ImageView img_back = findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sessionmanager = new SessionManager(getApplicationContext());
        // Read once here to fill the form; both success callbacks read the session again before
        // rewriting it.
        user = sessionmanager.getUserDetails();

        // One Retrofit service instance serves both the profile update and the image upload.
        apiService = RestClass.getClient().create(API.class);

        sqlitedatabase = new Sqlitedatabase(this);

        ll_mydosage = findViewById(R.id.ll_mydosage);
        ll_dosagehistory = findViewById(R.id.ll_dosagehistory);
        ll_changepwd = findViewById(R.id.ll_changepassword);
        ll_logout = findViewById(R.id.ll_logout);
        et_name = findViewById(R.id.edt_name);
        et_email = findViewById(R.id.edt_email);
        et_age = findViewById(R.id.edt_age);
        et_city = findViewById(R.id.edt_city);
        et_number = findViewById(R.id.edt_mobile);
        img_edit = findViewById(R.id.img_edit);
        btn_update = findViewById(R.id.btn_update);
        txt_use = findViewById(R.id.txt_use);
        radioGroup = findViewById(R.id.rg_gender);
        rb_male = findViewById(R.id.rb_male);
        rb_female = findViewById(R.id.rb_female);

        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, HowToUseActivity.class);
                startActivity(i);
            }
        });

        profile_image = findViewById(R.id.profile_image);
        img_camera = findViewById(R.id.img_change);
        et_name.setText(user.get("user_name"));
        et_email.setText(user.get("user_email"));
        et_age.setText(user.get("user_age"));
        et_city.setText(user.get("user_city"));
        et_number.setText(user.get("user_mobile"));
        // Only the stored code "M" checks the male button; any other value checks the female
        // button.
        if (user.get("user_gender").equals("M"))
            rb_male.setChecked(true);
        else
            rb_female.setChecked(true);

        // A stored image value that starts with "http" is loaded as a full URL. Any other value is
        // treated as a path and prefixed with SplashActivity.main_url.
        if (!isEmpty(user.get("user_image"))) {
            if (user.get("user_image").substring(0,4).equals("http"))
                Picasso.with(this).load(user.get("user_image")).into(profile_image);
            else
                Picasso.with(this).load(SplashActivity.main_url + user.get("user_image")).into(profile_image);
        }

        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only when both camera and storage permission are granted.
                if (ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(ProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Both permissions are asked for together under request code 200, even if only
                    // one is missing.
                    ActivityCompat.requestPermissions(ProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                } else {
                    selectImage();
                }
            }
        });

        ll_changepwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ProfileActivity.this, ChangePasswordActivity.class);
                startActivity(i);
            }
        });

        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
                builder.setTitle(R.string.logout);
                builder.setIcon(R.mipmap.ic_logout_icon);
                builder.setMessage(R.string.are_you_logout);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The session is cleared before StartActivity is launched, so that screen
                        // sees no signed-in user.
                        sessionmanager.clearsession();

                        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes this activity and the rest of
                        // its task, so Back cannot return to the profile after logout.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });

                builder.create().show();
            }
        });

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // et_email is not enabled here, and the save request never sends an email, so the
                // email shown cannot be changed from this screen.
                et_name.setEnabled(true);
                et_age.setEnabled(true);
                et_city.setEnabled(true);
                et_number.setEnabled(true);
                rb_male.setEnabled(true);
                rb_female.setEnabled(true);
                btn_update.setVisibility(View.VISIBLE);
                img_edit.setVisibility(View.GONE);
                et_name.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et_name, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks below run in order and stop at the first failure with a single toast.
                // The request is sent only when every check passes.
                str_name = et_name.getText().toString();
                str_age = et_age.getText().toString();
                str_city = et_city.getText().toString();
                str_number = et_number.getText().toString();

                if (isEmpty(str_name)) {
                    Toast.makeText(ProfileActivity.this, R.string.please_enter_name, Toast.LENGTH_SHORT).show();
                } else if (radioGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(ProfileActivity.this, R.string.please_select_gender, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_age)) {
                    Toast.makeText(ProfileActivity.this, R.string.please_enter_age, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_city)) {
                    Toast.makeText(ProfileActivity.this, R.string.please_enter_city_name, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_number)) {
                    Toast.makeText(ProfileActivity.this, R.string.please_enter_mobile_number, Toast.LENGTH_SHORT).show();
                } else if (str_number.length() <= 9) {
                    Toast.makeText(ProfileActivity.this, R.string.please_check_mobile, Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(ProfileActivity.this);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.setIndeterminate(true);
                    progressDialog.show();

                    // Gender is taken from the checked button's label. The label text "Male" maps
                    // to "M", and any other label, including the female button's, maps to "F".
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = findViewById(selectedId);
                    str_gender = radioButton.getText().toString();

                    if (str_gender.equals("Male")) {
                        str_gender = "M";
                    } else {
                        str_gender = "F";
                    }

                    try {
                        jsonObject.put("name",str_name);
                        jsonObject.put("age",str_age);
                        jsonObject.put("city",str_city);
                        jsonObject.put("gender",str_gender);
                        jsonObject.put("contact_no",str_number);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The token goes as its own argument and the fields as one JSON string.
                    Call<UpdateUserModel> call = apiService.UPDATE_USER_MODEL_CALL(user.get("user_token"), jsonObject.toString());
                    call.enqueue(new Callback<UpdateUserModel>() {
                        @Override
                        public void onResponse(Call<UpdateUserModel> call, Response<UpdateUserModel> response) {
                            // The dialog is dismissed in every branch, before any toast or
                            // navigation.
                            if (response.isSuccessful()) {
                                progressDialog.dismiss();
                                // Status 1 saves the new values locally, status 2 signs the user
                                // out, and any other status shows the server's message and keeps
                                // the user on this screen.
                                int status = response.body().getStatus();

                                if (status == 1) {
                                    // Read again, as a photo uploaded since this screen opened
                                    // has changed the session.
                                    user = sessionmanager.getUserDetails();
                                    // Values not on the form are copied out first, because
                                    // clearsession wipes them; the new session is built from these
                                    // copies plus the edited fields.
                                    String ID = user.get("user_id");
                                    String EMAIL = user.get("user_email");
                                    String TYPE = user.get("user_type");
                                    String TOKEN = user.get("user_token");
                                    String LOGIN = user.get("user_login");
                                    String IMAGE = user.get("user_image");
                                    String VIDEO = user.get("user_video");

                                    sessionmanager.clearsession();

                                    // A fresh SessionManager is created after clearing, and the
                                    // new session is written through it.
                                    sessionmanager = new SessionManager(getApplicationContext());

                                    sessionmanager.createLoginSession(ID, str_name, str_gender, EMAIL, str_number, TYPE, TOKEN, str_city, str_age, LOGIN, IMAGE, VIDEO);

                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                                        notificationManager.createNotificationChannel(mChannel);
                                    }

                                    Intent notification_intent = new Intent(ProfileActivity.this, NavigationMainActivity.class);
                                    notification_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // Request code NotificationHelper.ALARM_TYPE_RTC with
                                    // FLAG_UPDATE_CURRENT means a later PendingIntent with the
                                    // same request code and target reuses this one with its extras
                                    // updated.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(ProfileActivity.this,
                                            NotificationHelper.ALARM_TYPE_RTC, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    android.app.Notification notification = buildLocalNotification(ProfileActivity.this, pendingIntent)
                                            .setGroupAlertBehavior(android.app.Notification.GROUP_ALERT_SUMMARY)
                                            .setGroup("My group")
                                            .setGroupSummary(false)
                                            .build();

                                    // Notification id 1 is also used by the upload path, so a new
                                    // notification from either flow replaces the one already
                                    // shown.
                                    NotificationHelper.getNotificationManager(ProfileActivity.this).notify(1, notification);

                                    // This activity is not finished, so Back from
                                    // NavigationMainActivity can return here.
                                    Intent i = new Intent(ProfileActivity.this, NavigationMainActivity.class);
                                    startActivity(i);
                                } else if (status == 2) {
                                    // The session is cleared and the task is reset to
                                    // StartActivity, as on logout, but after the server's message
                                    // has been shown.
                                    sessionmanager.clearsession();
                                    Toast.makeText(ProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }

                            }else {
                                progressDialog.dismiss();
                                Toast.makeText(ProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<UpdateUserModel> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(ProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    private void selectImage() {
        // The tapped item is identified by comparing its text with the same string resources used
        // to build this array.
        final CharSequence[] options = {getString(R.string.take_photo), getString(R.string.gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getString(R.string.take_photo))) {
                    try {
                        dispatchTakePictureIntent();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (options[item].equals(getString(R.string.gallery))) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_profile)), PICK_IMAGE_GALLERY);
                } else if (options[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void dispatchTakePictureIntent() {

        // Photos are written to a NasoB12 folder under the public Pictures directory, which is
        // created on first use.
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/NasoB12/");
        if (!storageDir.exists()) {
            storageDir.mkdirs();
        }
        // The HHmmss format makes the file name unique to the second. Two photos taken in the same
        // second share one path.
        String timeStamp = DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString();
        String photoPath = storageDir + "/" + timeStamp + ".jpg";
        File newfile = new File(photoPath);
        try {
            // Any failure to create the file is ignored, and the camera is still launched with the
            // Uri.
            newfile.createNewFile();
        } catch (IOException e) {
        }

        // Stored in the field because the camera branch of onActivityResult reads this Uri rather
        // than the returned intent.
        selectedImage = Uri.fromFile(newfile);

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
        startActivityForResult(takePictureIntent, PICK_IMAGE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK, such as a cancelled camera, gallery or crop, is ignored
        // and the current photo stays.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE_CAMERA) {

                // Camera and gallery results are not used directly; each is sent to the crop
                // screen, whose result comes back to this method.
                CropImage.activity(selectedImage)
                        .start(this);

            } else if (requestCode == PICK_IMAGE_GALLERY) {

                CropImage.activity(data.getData())
                        .start(this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {

                    // Any exception from here to the end of the crop branch that the inner handler
                    // does not catch is only printed.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);

                    selectedImage = result.getUri();
                    // With no Uri from the crop screen, nothing is shown or uploaded.
                    if (selectedImage == null)
                        return;
                    // Only file Uris are compressed and uploaded. In the other branch,
                    // selectedImagePath is set from the cursor and the method returns before any
                    // decoding or upload.
                    if (selectedImage.toString().startsWith("file:")) {
                        selectedImagePath = selectedImage.getPath();
                        // CallWebService reads the file at selectedImagePath, so the upload sends the
                        // compressed file rather than the displayed bitmap.
                        selectedImagePath = ImageCompress.compressImage(selectedImagePath);
                    } else {

                        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
                        if (cursor == null || !cursor.moveToFirst()) {
                            if (cursor != null)
                                cursor.close();
                            return;
                        }

                        // getColumnIndex returns -1 when the provider has no such column, and the
                        // method then returns without changing the photo.
                        int idx = cursor.getColumnIndex(MediaStore.Images.Media.CONTENT_TYPE);
                        if (idx == -1) {
                            cursor.close();
                            return;
                        }
                        selectedImagePath = cursor.getString(idx);
                        cursor.close();
                        Log.d("TAG", "selectedImage  === " + selectedImagePath);
                        return;
                    }

                    InputStream input = null;
                    try {

                        // The first pass reads only the image size, because inJustDecodeBounds
                        // decodes no pixels. This consumes the stream, so a second stream is
                        // opened for the real decode.
                        input = this.getContentResolver().openInputStream(selectedImage);
                        BitmapFactory.Options onlyBoundsOptions = new BitmapFactory.Options();
                        onlyBoundsOptions.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(input, null, onlyBoundsOptions);
                        try {
                            input.close();
                        } catch (IOException ex) {
                            ex.printStackTrace();
                        }

                        int originalWidth = onlyBoundsOptions.outWidth;
                        int originalHeight = onlyBoundsOptions.outHeight;
                        int inSampleSize = 1;

                        // Raises the factor until width times height divided by its square is at
                        // most 1,200,000. For 4000x3000 (12,000,000): 1 gives 12M, 2 gives 3M, 3
                        // gives about 1.33M, and 4 gives 750,000, so the loop stops at 4.
                        while ((originalWidth * originalHeight) * (1 / Math.pow(inSampleSize, 2)) > 1200 * 1000) {
                            inSampleSize++;
                        }

                        // This local variable hides the field of the same name; the field is set
                        // only by buildLocalNotification.
                        Bitmap bitmap = null;
                        input = getContentResolver().openInputStream(selectedImage);
                        if (inSampleSize > 1) {
                            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                            // The image is decoded at one step less than the factor found, so the
                            // bitmap stays larger than the target and the exact scale below brings
                            // it down.
                            bitmapOptions.inSampleSize = inSampleSize - 1;
                            Bitmap bitmap1 = BitmapFactory.decodeStream(input, null, bitmapOptions);
                            int currentHeight = bitmap1.getHeight();
                            int currentWidth = bitmap1.getWidth();

                            // scale to about 1.2 megapixels, keeping the aspect ratio
                            double newHeight = Math.sqrt(1200 * 1000.0 / ((double) currentWidth / currentHeight));
                            // For a decoded 2000x1500 bitmap, the ratio is 1.333, newHeight is
                            // sqrt(900000), about 948.7, and newWidth is about 1264.9, giving
                            // 1264x948, about 1.2 megapixels.
                            double newWidth = (newHeight / currentHeight) * currentWidth;

                            bitmap = Bitmap.createScaledBitmap(bitmap1, (int) newWidth, (int) newHeight, true);
                            // The intermediate bitmap is recycled as soon as the scaled copy
                            // exists, so both are not kept in memory.
                            bitmap1.recycle();
                            System.gc();

                        } else {
                            // An image already at or under 1,200,000 pixels is decoded at full
                            // size.
                            bitmap = BitmapFactory.decodeStream(input);
                        }

                        input.close();
                        profile_image.setImageBitmap(bitmap);
                        // The upload starts only after the bitmap is shown. An exception before
                        // this point shows the retry toast and skips the upload.
                        CallWebService();

                    } catch (Exception ex) {
                        Toast.makeText(ProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                    } finally {
                        // A stream left open by a failed decode is closed here.
                        if (input != null) {
                            try {
                                input.close();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void CallWebService() {
        // The dialog cannot be cancelled by the user, so it stays up until one of the callbacks
        // below dismisses it.
        progressDialog = new ProgressDialog(ProfileActivity.this);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // selectedImagePath must hold the path of a readable local file before this is called. The
        // file is sent as the multipart part named "image".
        File imageFile = new File(selectedImagePath);

        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");

        RequestBody file = RequestBody.create(MEDIA_TYPE_IMAGE, imageFile);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("image",
                imageFile.getName(), file);

        // The form part carries the fixed text "p" alongside the image, both as plain text.
        RequestBody imagetype = RequestBody.create(MediaType.parse("text/plain"), "p");

        // user_id and the token come from the session map as it stands when the upload starts.
        RequestBody user_id = RequestBody.create(MediaType.parse("text/plain"), user.get("user_id"));

        Call<UploadImageModel> call = apiService.UPLOAD_IMAGE_MODEL_CALL(user.get("user_token"), fileToUpload, imagetype, user_id);

        call.enqueue(new Callback<UploadImageModel>() {
            @Override
            public void onResponse(Call<UploadImageModel> call, Response<UploadImageModel> response) {

                if (response.isSuccessful()) {
                    // Only status 1 updates the session and navigates; any other status shows the
                    // server's message.
                    if (response.body().getStatus() == 1) {

                        // Read again, as a profile saved since this screen opened has changed the
                        // session.
                        user = sessionmanager.getUserDetails();
                        String ID = user.get("user_id");
                        String NAME = user.get("user_name");
                        String GENDER = user.get("user_gender");
                        String EMAIL = user.get("user_email");
                        String NUMBER = user.get("user_mobile");
                        String TYPE = user.get("user_type");
                        String TOKEN = user.get("user_token");
                        String CITY = user.get("user_city");
                        String AGE = user.get("user_age");
                        String LOGIN = user.get("user_login");
                        String VIDEO = user.get("user_video");

                        sessionmanager.clearsession();

                        sessionmanager = new SessionManager(getApplicationContext());

                        // Only the image changes, and it takes the value returned by the server;
                        // every other value is carried over from the session as it stands now.
                        sessionmanager.createLoginSession(ID, NAME, GENDER, EMAIL, NUMBER, TYPE, TOKEN, CITY, AGE, LOGIN, response.body().getImage(), VIDEO);

                        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel mChannel = new NotificationChannel(channelId, channelName, importance);
                            notificationManager.createNotificationChannel(mChannel);
                        }

                        Intent notification_intent = new Intent(ProfileActivity.this, NavigationMainActivity.class);
                        notification_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        PendingIntent pendingIntent = PendingIntent.getActivity(ProfileActivity.this,
                                NotificationHelper.ALARM_TYPE_RTC, notification_intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        android.app.Notification notification = buildLocalNotification(ProfileActivity.this, pendingIntent)
                                .setGroupAlertBehavior(android.app.Notification.GROUP_ALERT_SUMMARY)
                                .setGroup("My group")
                                .setGroupSummary(false)
                                .build();

                        NotificationHelper.getNotificationManager(ProfileActivity.this).notify(1, notification);

                        Intent i = new Intent(ProfileActivity.this, NavigationMainActivity.class);
                        startActivity(i);

                    } else {
                        Toast.makeText(ProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    // Dismissed after both status branches, so the dialog closes whether the
                    // upload was accepted or refused.
                    progressDialog.dismiss();
                }else {
                    Toast.makeText(ProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<UploadImageModel> call, Throwable t) {
                Toast.makeText(ProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();
            }
        });
    }

    /**
     * Builds, but does not post, the notification shared by both success paths. The caller adds
     * the group settings and calls notify.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent) {

        bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_logo);

        // The default notification sound is played here through a MediaPlayer, as soon as the
        // builder is made and apart from the notification's own alert.
        Uri notificationSound = Settings.System.DEFAULT_NOTIFICATION_URI;
        // MediaPlayer.create returns null when the sound cannot be prepared; then nothing plays.
        MediaPlayer mp = MediaPlayer.create(this, notificationSound);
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
        // The vibration pattern alternates pause and vibrate times in milliseconds: wait 1000,
        // vibrate 1000, wait 1000, vibrate 1000, wait 1000. High priority covers versions before
        // Android 8, where no channel importance applies.
        return new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_logo)
                .setLargeIcon(bitmap)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setContentTitle("Naso B12")
                .setContentText("Successfully updated")
                .setAutoCancel(true)
                .setPriority(android.app.Notification.PRIORITY_HIGH).setChannelId(channelId);
    }
}
