/*
 * Shows a family member's profile, filled from intent extras, and lets the user edit, delete or
 * re-photograph the member or change the dosage time, each through a Retrofit call carrying the
 * session's user_token. onCreate binds views, chooses the photo source, shows or hides sections by
 * the Status extra, fetches dosage records into Sqlitedatabase when none are stored, and wires the
 * click handlers. A new photo goes through selectImage, the camera or gallery, then the cropper,
 * and ends in onActivityResult, which sets a downscaled preview and calls CallWebService to upload
 * it. The time picker leads to onTimeSet, which confirms, posts the time and rewrites the member's
 * local dosage rows.
 */
package com.valleza.nasob12.Activity;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.valleza.nasob12.ImageCompress;
import com.valleza.nasob12.LocalNotification.NotificationHelper;
import com.valleza.nasob12.Model.AddDosageRecordItemModel1;
import com.valleza.nasob12.Model.DosageUpdateItemModel;
import com.valleza.nasob12.Model.DosageUpdateModel;
import com.valleza.nasob12.Model.GetDosageItemRecord;
import com.valleza.nasob12.Model.GetDosageRecord;
import com.valleza.nasob12.Model.RemoveModelClass;
import com.valleza.nasob12.Model.UpdateMemberModel;
import com.valleza.nasob12.Model.UploadImageModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.RangeTimePicker1;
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
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * The activity passes itself to RangeTimePicker1 as the time listener, and onTimeSet below handles
 * the chosen hour and minute.
 */
public class FamilyMemberProfileActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    EditText et_name, et_email, et_age, et_city, et_number;
    Button btn_update,btn_change_dosage , btn_create_dosage;
    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to send a
     * camera or gallery result to the cropper, and treats
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE as the third case.
     */
    private final int PICK_IMAGE_CAMERA = 1;
    private final int PICK_IMAGE_GALLERY = 2;
    TextView tv_name , txt_use;
    /**
     * These fields carry state between onCreate, the click handlers and the callbacks: str_id keys
     * every request, local query and launched screen, str_product and str_dosagestatus steer the
     * dosage buttons, str_dosageid is sent by onTimeSet, and str_time holds the last picked time.
     */
    String str_id, str_name, str_email, str_age, str_city, str_number , str_gender , str_status , str_product , str_dosageid , str_time;
    CircularImageView img_profile, img_camera;
    /**
     * Holds the logo decoded each time buildLocalNotification runs; it becomes the notification's
     * large icon.
     */
    Bitmap bitmap;
    /**
     * First holds the camera output file URI set by dispatchTakePictureIntent, then is replaced by
     * the cropper's result URI; onActivityResult decodes this URI for the preview.
     */
    Uri selectedImage;
    ImageView  img_edit , img_delete ;
    RadioGroup radioGroup;
    RadioButton rb_male , rb_female;
    LinearLayout ll_dosage, linearLayoutprofile;
    /**
     * File path that CallWebService uploads; for a file: crop result it is the path returned by
     * ImageCompress.compressImage, not the previewed file itself.
     */
    String selectedImagePath;
    SessionManager sessionmanager;
    API apiService;
    /**
     * One dialog field shared by every request on this screen: each request assigns a new
     * non-cancelable dialog and its callback dismisses whatever the field holds when the callback
     * runs, so requests are expected to run one at a time.
     */
    ProgressDialog progressDialog;
    LinearLayout ll_mydosage, ll_dosagehistory;
    Sqlitedatabase sqlitedatabase;
    /**
     * Session values from SessionManager.getUserDetails; this screen reads user_token for every
     * call, and user_name, user_age and user_image to decide whose photo to show.
     */
    HashMap<String, String> user = new HashMap<>();
    /**
     * Request bodies kept as fields: jsonObject for the member update, jsonObject1 for the dosage
     * fetch. put replaces the value under an existing key, so a second update tap sends the latest
     * input values rather than stale ones.
     */
    JSONObject jsonObject = new JSONObject();
    JSONObject jsonObject1 = new JSONObject();
    /**
     * Columns 1 and 2 of the local dosage cursor; only their sizes are used, to decide whether to
     * fetch from the server and which calendar screen to open.
     */
    ArrayList<String> arrayList = new ArrayList<>();
    ArrayList<String> arrayList1 = new ArrayList<>();
    /**
     * Channel id, name and importance; the update and delete callbacks create the channel on API
     * 26 and up just before posting, and buildLocalNotification targets the same channelId.
     */
    String channelId = "channel-01";
    String channelName = "Channel Name";
    int importance = NotificationManager.IMPORTANCE_HIGH;
    String str_image , str_dosagestatus;
    /**
     * Body of the delete request; it carries only p_m_id.
     */
    JSONObject delete_object = new JSONObject();
    /**
     * getDosageItemRecordArrayList holds the server's records, dosageRecordItemModelArrayList
     * their converted copies for insert_record1, and dosageUpdateItemModels the list returned by a
     * time change for insert_record2. The second list starts empty for each activity instance and
     * is only ever appended to.
     */
    ArrayList<GetDosageItemRecord> getDosageItemRecordArrayList = new ArrayList<>();
    ArrayList<AddDosageRecordItemModel1> dosageRecordItemModelArrayList = new ArrayList<>();
    ArrayList<DosageUpdateItemModel> dosageUpdateItemModels = new ArrayList<>();

    /**
     * Returns true only for null or zero length; whitespace counts as content, so a name made of a
     * single space passes the update check.
     */
    public boolean isEmpty(CharSequence cs) {
        if (cs == null || cs.length() == 0) {
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member_profile);
        ImageView img_up = findViewById(R.id.img_back);
        img_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Installs a VM policy built with no checks, replacing the default one. For apps targeting
        // API 24 and up the default throws when a file: URI leaves the app, as the one from
        // dispatchTakePictureIntent does inside the camera intent.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        sessionmanager = new SessionManager(getApplicationContext());
        user = sessionmanager.getUserDetails();
        // This one API instance serves all five calls on the screen, and each call passes
        // user.get("user_token") as its first argument.
        apiService = RestClass.getClient().create(API.class);
        sqlitedatabase = new Sqlitedatabase(FamilyMemberProfileActivity.this);
        et_name = findViewById(R.id.edt_name);
        et_email = findViewById(R.id.edt_email);
        et_age = findViewById(R.id.edt_age);
        et_city = findViewById(R.id.edt_city);
        et_number = findViewById(R.id.edt_mobile);
        txt_use = findViewById(R.id.txt_use);
        radioGroup = findViewById(R.id.rg_gender);
        rb_male = findViewById(R.id.rb_male);
        rb_female  = findViewById(R.id.rb_female);
        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyMemberProfileActivity.this , HowToUseActivity.class);
                startActivity(intent);
            }
        });
        img_edit = findViewById(R.id.img_edit);
        img_delete = findViewById(R.id.img_delete);
        tv_name = findViewById(R.id.txt_name);
        btn_update = findViewById(R.id.btn_update);
        img_profile = findViewById(R.id.profile_image);
        img_camera = findViewById(R.id.img_change);

        ll_mydosage = findViewById(R.id.ll_mydosage);
        ll_dosagehistory = findViewById(R.id.ll_dosagehistory);

        linearLayoutprofile = findViewById(R.id.ll_profile);
        ll_dosage = findViewById(R.id.dosage);

        btn_change_dosage = findViewById(R.id.change_dosage);
        btn_create_dosage = findViewById(R.id.create_dosage);

        Intent intent = getIntent();
        // Every extra is read as a String. The Id extra becomes str_id, which identifies this
        // member in all requests, local queries and launched screens.
        str_id = intent.getStringExtra("Id");
        et_name.setText(intent.getStringExtra("Name"));
        et_email.setText(intent.getStringExtra("Email"));
        et_age.setText(intent.getStringExtra("Age"));
        et_city.setText(intent.getStringExtra("City"));
        et_number.setText(intent.getStringExtra("Contact"));
        str_status = intent.getStringExtra("Status");
        str_product = intent.getStringExtra("Product");
        str_image = intent.getStringExtra("Image");
        str_dosagestatus = intent.getStringExtra("DosageStatus");
        str_gender = intent.getStringExtra("Gender");
        // A Gender of exactly "M" checks the male button and any other non-empty value checks
        // female; null or empty leaves neither checked, so the update validation will ask for a
        // gender.
        if (!isEmpty(str_gender)) {
            if (str_gender.equals("M")) {
                rb_male.setChecked(true);
            } else {
                rb_female.setChecked(true);
            }
        }

        // str_name starts as the Name extra and is passed to every screen launched from here;
        // btn_update overwrites it with the edited text.
        str_name = intent.getStringExtra("Name");
        // DosageID is read only here and is sent by onTimeSet as patient_dosage_id.
        str_dosageid = intent.getStringExtra("DosageID");

        // When the member's name and age match the signed-in user's session values, the session
        // photo is shown instead of the Image extra. Both comparisons are exact string matches, so
        // "30" and "30 " differ.
        if (user.get("user_name").equals(et_name.getText().toString()) && user.get("user_age").equals(et_age.getText().toString())) {
            if(!isEmpty(user.get("user_image"))){
                // A value starting with http, which also covers https, is loaded as a full URL;
                // anything else is taken as a path and prefixed with SplashActivity.main_url.
                if(user.get("user_image").substring(0, 4).equals("http")){
                    Picasso.with(FamilyMemberProfileActivity.this).load(user.get("user_image")).into(img_profile);
                }else {
                    Picasso.with(FamilyMemberProfileActivity.this).load(SplashActivity.main_url + user.get("user_image")).into(img_profile);
                }

                // str_image is replaced so the dosage history screen receives the same photo that
                // is shown here.
                str_image = user.get("user_image");
            }
        }else {
            // For any other member the Image extra is treated as a path relative to
            // SplashActivity.main_url.
            if(!isEmpty(str_image) ){
                Picasso.with(FamilyMemberProfileActivity.this).load(SplashActivity.main_url + str_image).into(img_profile);
            }
        }

        // Only the exact string "true" darkens the create button's text; the same check in its
        // click handler decides between opening the calendar and showing the alert.
        if (str_dosagestatus.equals("true")){
            btn_create_dosage.setTextColor(getResources().getColor(R.color.black));
        }

        // A Status of "1" shows the name as plain text and hides the profile form and the edit,
        // delete and camera icons; any other value keeps the form but hides the dosage section and
        // both dosage buttons.
        if (str_status.equals("1")) {
            tv_name.setText(intent.getStringExtra("Name"));
            tv_name.setVisibility(View.VISIBLE);
            linearLayoutprofile.setVisibility(View.GONE);
            img_edit.setVisibility(View.GONE);
            img_delete.setVisibility(View.GONE);
            img_camera.setVisibility(View.GONE);
        } else {
            ll_dosage.setVisibility(View.GONE);

            btn_change_dosage.setVisibility(View.GONE);
            btn_create_dosage.setVisibility(View.GONE);

        }


        // Enables the inputs, reveals btn_update and hides this icon, then focuses et_name and
        // asks for the soft keyboard.
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_name.setEnabled(true);
                et_email.setEnabled(true);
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

        btn_create_dosage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (str_dosagestatus.equals("true")){
                    Intent intent = new Intent(FamilyMemberProfileActivity.this, DosageCalenderActivity.class);
                    intent.putExtra("ID", str_id);
                    intent.putExtra("Ptype", "m");
                    intent.putExtra("Name", str_name);
                    // finish() is called before startActivity, so this screen leaves the back
                    // stack and pressing back from the calendar does not return here.
                    finish();
                    startActivity(intent);
                }else {
                    // The alert is non-cancelable, so the user must tap Ok to close it; nothing
                    // else happens on this path.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FamilyMemberProfileActivity.this);

                    alertDialogBuilder.setTitle("Alert");
                    alertDialogBuilder.setIcon(getResources().getDrawable(R.mipmap.ic_alert));
                    alertDialogBuilder.setMessage("This option will be activated once you complete you current dosing schedule. After that when you buy a new bottle of Naso B12 select this option and set up a new dosage schedule.");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                           dialog.dismiss();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();

                    alertDialog.show();
                }

            }
        });

        btn_change_dosage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date currentDate = new Date();
                Calendar cal = Calendar.getInstance();
                cal.setTime(currentDate);
                // The picker opens five minutes ahead of now, and Calendar carries any overflow:
                // 14:57 opens at 15:02 and 23:58 opens at 0:03.
                cal.add(Calendar.MINUTE, 5);
                // This activity is passed as the listener, so the confirmed time reaches
                // onTimeSet.
                RangeTimePicker1 mTimePicker = new RangeTimePicker1(FamilyMemberProfileActivity.this, FamilyMemberProfileActivity.this, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false);
                mTimePicker.setTitle("Dosage Update Time");
                mTimePicker.show();

            }
        });

        // Both lists are cleared before each read so their sizes reflect only this query.
        arrayList.clear();
        arrayList1.clear();
        // Reads the local dosage rows for this member and product; the cursor is closed once
        // columns 1 and 2 have been copied.
        Cursor cursor = sqlitedatabase.display_record_detail(str_id , str_product );
        if (cursor.moveToFirst()) {
            do {
                arrayList.add(cursor.getString(1));
                arrayList1.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // With no local rows, the latest schedule is fetched from the server and written to
        // Sqlitedatabase through insert_record1, behind a blocking dialog.
        if (arrayList.size() == 0) {
            progressDialog = new ProgressDialog(FamilyMemberProfileActivity.this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            try {

                jsonObject1.put("product_type", str_product);
                jsonObject1.put("patient_type", "m");
                // The string "last" is sent as patient_dosage_id, together with the member id and
                // product type.
                jsonObject1.put("patient_dosage_id", "last");
                jsonObject1.put("p_m_id", str_id);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            // On Android, Retrofit's enqueue delivers these callbacks on the main thread, so the
            // dialog and database calls inside them run there.
            apiService.GET_DOSAGE_RECORD_CALL(user.get("user_token"), jsonObject1.toString()).enqueue(new Callback<GetDosageRecord>() {
                @Override
                public void onResponse(Call<GetDosageRecord> call, Response<GetDosageRecord> response) {

                    // Only HTTP success with status 1 stores anything; every other outcome just
                    // dismisses the dialog, and ll_mydosage's own query later decides which screen
                    // opens.
                    if (response.isSuccessful() && response.body().getStatus() == 1) {
                        getDosageItemRecordArrayList = (ArrayList<GetDosageItemRecord>) response.body().getDosages();
                        for (int i = 0; i < getDosageItemRecordArrayList.size(); i++) {
                            String id = getDosageItemRecordArrayList.get(i).getId();
                            String date = getDosageItemRecordArrayList.get(i).getDosageDate();
                            String time = getDosageItemRecordArrayList.get(i).getDosageTime();
                            String status = getDosageItemRecordArrayList.get(i).getStatus();
                            // Each server record is copied field by field (id, date, time, status)
                            // into the model type that insert_record1 takes.
                            dosageRecordItemModelArrayList.add(new AddDosageRecordItemModel1(id, date, time, status));
                        }
                        // Stored under this screen's str_id and str_name, but with the product
                        // type, record id and dosage time taken from the response.
                        sqlitedatabase.insert_record1(str_id, String.valueOf(response.body().getProductType()), response.body().getId(), str_name, response.body().getDosageTime(), "0", dosageRecordItemModelArrayList);
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<GetDosageRecord> call, Throwable t) {
                    progressDialog.dismiss();
                }
            });

        }

        img_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  check permission

                if (ContextCompat.checkSelfPermission(FamilyMemberProfileActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(FamilyMemberProfileActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // If either permission is missing, both are requested with code 200 and the
                    // chooser does not open on this tap; selectImage runs only when both are
                    // already granted.
                    ActivityCompat.requestPermissions(FamilyMemberProfileActivity.this, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                } else {
                    selectImage();
                }

            }
        });

        ll_mydosage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The query is repeated on every tap, so rows written by the startup fetch, or by
                // other screens since onCreate, are counted.
                arrayList.clear();
                arrayList1.clear();
                Cursor cursor = sqlitedatabase.display_record_detail(str_id, str_product);
                if (cursor.moveToFirst()) {
                    do {
                        arrayList.add(cursor.getString(1));
                        arrayList1.add(cursor.getString(2));

                    } while (cursor.moveToNext());
                }
                cursor.close();

                // No local rows opens the setup calendar, DosageCalenderActivity; any row opens
                // the calendar for the latest dosage instead, with flag "1".
                if (arrayList.size() == 0 && arrayList1.size() == 0){
                    Intent intent = new Intent(FamilyMemberProfileActivity.this, DosageCalenderActivity.class);
                    intent.putExtra("ID", str_id);
                    intent.putExtra("Ptype", "m");
                    intent.putExtra("Name", str_name);
                    startActivity(intent);
                }else {
                    Intent in = new Intent(FamilyMemberProfileActivity.this, NewNasoB12CalenderActivity.class);
                    in.putExtra("Type", "m");
                    in.putExtra("Dosage", "last");
                    in.putExtra("ID", str_id);
                     in.putExtra("Name", str_name);
                    in.putExtra("Product" , str_product);
                    in.putExtra("flag" ,"1");
                    startActivity(in);
                }

            }
        });

        ll_dosagehistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A Product of "0" shows a no-history toast; any other value opens the history
                // screen with str_image, which may be the session photo chosen in onCreate.
                if (str_product.equals("0")) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.no_history, Toast.LENGTH_SHORT).show();
                } else {
                    Intent in = new Intent(FamilyMemberProfileActivity.this, NewDosageHistoryActivity.class);
                    in.putExtra("Type", "m");
                    in.putExtra("ID", str_id);
                    in.putExtra("Name", str_name);
                    in.putExtra("Product", str_product);
                    in.putExtra("Image", str_image);
                    startActivity(in);
                }
            }
        });

        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The str_ fields are overwritten from the inputs on every tap, even when
                // validation then stops. Email is lowercased before both the check and the
                // request.
                str_name = et_name.getText().toString();
                str_email = et_email.getText().toString().toLowerCase();
                str_age = et_age.getText().toString();
                str_city = et_city.getText().toString();
                str_number = et_number.getText().toString();
                // Checks run in the order name, gender, email, age, city, mobile, and only the
                // first failure is shown.
                if (isEmpty(str_name)) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.please_enter_name, Toast.LENGTH_SHORT).show();
                }else if (radioGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.please_select_gender , Toast.LENGTH_SHORT).show();
                }else if (isEmpty(str_email)) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.please_enter_email, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_age)) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.please_enter_age, Toast.LENGTH_SHORT).show();
                }  else if (isEmpty(str_city)) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.please_enter_city_name, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_number)) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.please_enter_mobile_number, Toast.LENGTH_SHORT).show();
                } else if (str_number.length() <= 9) {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.please_check_mobile, Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(FamilyMemberProfileActivity.this, R.style.MyAlertDialogStyle);
                    progressDialog.setMessage("Please Wait...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // Gender comes from the checked button's label: exactly "Male" gives M, and
                    // every other label gives F.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = findViewById(selectedId);
                    String gender = "F";
                    if (radioButton.getText().toString().equals("Male")) {
                        gender = "M";
                    }
                    try {

                        jsonObject.put("member_id", str_id);
                        jsonObject.put("name", str_name);
                        jsonObject.put("email", str_email);
                        jsonObject.put("age", str_age);
                        jsonObject.put("gender", gender);
                        jsonObject.put("city", str_city);
                        jsonObject.put("contact_no", str_number);


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The body is the JSON text of jsonObject, passed as a string alongside the
                    // token.
                    apiService.UPDATE_MEMBER_MODEL_CALL(user.get("user_token"), jsonObject.toString()).enqueue(new Callback<UpdateMemberModel>() {
                        @Override
                        public void onResponse(Call<UpdateMemberModel> call, Response<UpdateMemberModel> response) {

                            // Status 1 posts a notification and opens the main screen, 2 clears
                            // the session and returns to StartActivity, and any other status shows
                            // the server's message.
                            if (response.isSuccessful()) {
                                int status = response.body().getStatus();
                                if (status == 1) {
                                    // On API 26 and up a notification needs its channel to exist
                                    // before it can show; below that there are no channels and the
                                    // call is skipped.
                                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
                                    }

                                    Intent intent = new Intent(FamilyMemberProfileActivity.this, NavigationMainActivity.class);
                                    // With CLEAR_TOP, if NavigationMainActivity is already in the
                                    // task when the notification is tapped, the activities above
                                    // it are closed.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // The request code is NotificationHelper.ALARM_TYPE_RTC;
                                    // FLAG_UPDATE_CURRENT makes a matching existing PendingIntent
                                    // take this intent's extras.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(FamilyMemberProfileActivity.this, NotificationHelper.ALARM_TYPE_RTC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    // As a non-summary child in a group with GROUP_ALERT_SUMMARY,
                                    // the notification itself is silenced; the sound comes from
                                    // the MediaPlayer started inside buildLocalNotification.
                                    Notification normalNotification = buildLocalNotification(FamilyMemberProfileActivity.this, pendingIntent,"Successfully updated")
                                            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                                            .setGroup("My group")
                                            .setGroupSummary(false)
                                            .build();
                                    // Id 1 is used for both the update and the delete
                                    // notification, so a later one replaces the earlier one in the
                                    // shade.
                                    NotificationHelper.getNotificationManager(FamilyMemberProfileActivity.this).notify(1, normalNotification);

                                    // NavigationMainActivity is also started directly, without
                                    // finishing this screen.
                                    Intent in = new Intent(FamilyMemberProfileActivity.this, NavigationMainActivity.class);
                                    startActivity(in);

                                } else if (status == 2) {
                                    // The session is cleared first, then CLEAR_TASK with NEW_TASK
                                    // drops every activity in the task, this one included, before
                                    // StartActivity opens.
                                    sessionmanager.clearsession();
                                    Toast.makeText(FamilyMemberProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(FamilyMemberProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                            // The dialog is dismissed after whichever branch ran, including after
                            // startActivity and after the error toasts.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<UpdateMemberModel> call, Throwable t) {
                            progressDialog.dismiss();
                            Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });


        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FamilyMemberProfileActivity.this);

                alertDialogBuilder.setMessage(R.string.delete_record);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        progressDialog = new ProgressDialog(FamilyMemberProfileActivity.this, R.style.MyAlertDialogStyle);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getString(R.string.please_wait));
                        progressDialog.show();
                        try {

                            // Only p_m_id is sent; delete_object is a field, so repeated
                            // confirmations resend the same key with the same id.
                            delete_object.put("p_m_id", str_id);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        apiService.REMOVE_MODEL_CLASS_CALL(user.get("user_token"), delete_object.toString()).enqueue(new Callback<RemoveModelClass>() {
                            @Override
                            public void onResponse(Call<RemoveModelClass> call, Response<RemoveModelClass> response) {
                                // Unlike the update callback, this one dismisses the dialog before
                                // examining the response.
                                progressDialog.dismiss();
                                if (response.isSuccessful()) {
                                    // Status is compared here as the string "1", while the update
                                    // and upload callbacks compare an int 1.
                                    if (response.body().getStatus().equals("1")) {
                                        // The member's local rows are removed only after the
                                        // server confirms, so a failed request leaves the local
                                        // data untouched.
                                        sqlitedatabase.delete_single(str_id);
                                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            mNotificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, importance));
                                        }

                                        Intent intent = new Intent(FamilyMemberProfileActivity.this, NavigationMainActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        PendingIntent pendingIntent = PendingIntent.getActivity(FamilyMemberProfileActivity.this, NotificationHelper.ALARM_TYPE_RTC, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Notification normalNotification = buildLocalNotification(FamilyMemberProfileActivity.this, pendingIntent,"Successfully Removed Record")
                                                .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
                                                .setGroup("My group")
                                                .setGroupSummary(false)
                                                .build();
                                        NotificationHelper.getNotificationManager(FamilyMemberProfileActivity.this).notify(1, normalNotification);

                                        // Opens NavigationMainActivity without finishing this
                                        // screen, as the update path does.
                                        startActivity(new Intent(FamilyMemberProfileActivity.this, NavigationMainActivity.class));
                                    } else {
                                        Toast.makeText(FamilyMemberProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<RemoveModelClass> call, Throwable t) {
                                progressDialog.dismiss();
                                Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });


    }

    /**
     * Offers camera, gallery or cancel in a list dialog; the tapped entry is matched by its
     * localized text, so all three strings must stay distinct.
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.gallery), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.add_photo);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.take_photo))) {
                    try {
                        // Any exception while preparing the camera file or intent is printed, and
                        // the list dialog closes with no result.
                        dispatchTakePictureIntent();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (items[item].equals(getString(R.string.gallery))) {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_profile)), PICK_IMAGE_GALLERY);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Creates an empty timestamped JPEG in a folder under the public Pictures directory and asks
     * the camera to write into it.
     */
    private void dispatchTakePictureIntent() {
        final String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/NasoB12/";
        File newdir = new File(dir);
        // mkdirs returns false when the folder already exists; the result is not checked because
        // createNewFile below is attempted either way.
        newdir.mkdirs();
        // The name uses the 24-hour HH pattern. Two photos taken within one second share a file
        // name.
        String file = dir + DateFormat.format("yyyy-MM-dd_HHmmss", new Date()).toString() + ".jpg";
        File newfile = new File(file);
        try {
            newfile.createNewFile();
        } catch (IOException e) {
        }
        // Kept in a field because with EXTRA_OUTPUT the camera writes to this file and its result
        // intent may carry no Uri; onActivityResult reads it back for PICK_IMAGE_CAMERA.
        selectedImage = Uri.fromFile(newfile);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, selectedImage);
        startActivityForResult(cameraIntent, PICK_IMAGE_CAMERA);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled or failed result, including a cancelled crop, is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == PICK_IMAGE_CAMERA) {
                // Both sources go through the cropper, whose result returns here under
                // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE because it is started with this
                // activity.
                CropImage.activity(selectedImage).start(this);
            } else if (requestCode == PICK_IMAGE_GALLERY) {
                CropImage.activity(data.getData()).start(this);
            } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                try {
                    // An exception while reading the crop result or compressing ends the handling
                    // with nothing shown or uploaded.
                    CropImage.ActivityResult result = CropImage.getActivityResult(data);
                    selectedImage = result.getUri();

                    if (selectedImage == null) {
                        return;
                    } else {
                        // Only a file: result reaches the decode and upload below; its path is
                        // compressed and kept for CallWebService. For any other scheme every
                        // branch returns early, at most after logging a column value.
                        if (selectedImage.toString().startsWith("file:")) {
                            selectedImagePath = selectedImage.getPath();
                            selectedImagePath = ImageCompress.compressImage(selectedImagePath);
                        } else {
                            ContentResolver cr = getContentResolver();
                            Cursor cursor = cr.query(selectedImage, null, null, null, null);
                            // A null or empty cursor is closed if present and the result is
                            // dropped.
                            if (cursor == null || !cursor.moveToFirst()) {
                                if (cursor != null) {
                                    cursor.close();
                                }
                                return;
                            } else {
                                int index = cursor.getColumnIndex(MediaStore.Images.Media.CONTENT_TYPE);
                                if (index != -1) {
                                    selectedImagePath = cursor.getString(index);

                                    Log.d("TAG", "selectedImage  === " + selectedImagePath);
                                    cursor.close();
                                    return;

                                } else {
                                    cursor.close();
                                    return;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                InputStream is = null;
                try {

                    Bitmap b;
                    Bitmap scaledBitmap;

                    // Pixel budget for the preview, compared against width times height: 1,200,000
                    // pixels, about 1264 by 948 at 4:3.
                    int maxBitmapSize = 1200000;

                    is = getContentResolver().openInputStream(selectedImage);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A bounds-only decode fills outWidth and outHeight without allocating pixels;
                    // it spends the stream, so the stream is closed here and reopened for the real
                    // decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(is, null, options);
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int currentScale = 1;
                    // Finds the smallest integer scale whose area fits the budget. For 4000x3000
                    // (12,000,000 px), scale 2 gives 3,000,000, scale 3 gives 1,333,333 and scale
                    // 4 gives 750,000, so the loop stops at 4.
                    while (options.outWidth * options.outHeight * (1 / Math.pow(currentScale, 2)) > maxBitmapSize) {
                        currentScale++;
                    }

                    if (currentScale > 1) {
                        is = getContentResolver().openInputStream(selectedImage);
                        // Stepping back one scale (to 3 in the example) keeps the sampled decode
                        // roughly at or above the budget, so the exact scaling below shrinks it
                        // rather than enlarging it.
                        currentScale--;
                        options = new BitmapFactory.Options();
                        options.inSampleSize = currentScale;
                        b = BitmapFactory.decodeStream(is, null, options);
                        int decodedHeight = b.getHeight();
                        int decodedWidth = b.getWidth();
                        // Solves for a height h where h times h times the width-to-height ratio
                        // equals the budget. A 2000x1500 decode gives ratio 1.333, h =
                        // sqrt(900,000) ≈ 948.7 and heightRatio ≈ 0.632.
                        double targetHeight = Math.sqrt(maxBitmapSize / ((double) decodedWidth / decodedHeight));
                        double heightRatio = targetHeight / decodedHeight;

                        // Width gets the same ratio, so the aspect ratio is kept: 2000 x 0.632 ≈
                        // 1264, and the height truncates to 948, giving 1,198,272 pixels.
                        scaledBitmap = Bitmap.createScaledBitmap(b, (int) (decodedWidth * heightRatio), (int) targetHeight, true);
                        // The larger sampled bitmap is released at once, since only scaledBitmap
                        // is kept.
                        b.recycle();
                        System.gc();
                    } else {
                        is = getContentResolver().openInputStream(selectedImage);
                        // At scale 1 the image already fits the budget, so it is decoded at full
                        // size with no scaling.
                        scaledBitmap = BitmapFactory.decodeStream(is);
                    }
                    is.close();


                    // The preview comes from selectedImage, the cropped file, while the upload
                    // sends selectedImagePath, the compressed copy.
                    img_profile.setImageBitmap(scaledBitmap);

                    // The upload starts only after the preview has been set successfully. Any
                    // decode failure above skips it and shows a message.
                    CallWebService();

                } catch (Exception e) {
                    // Any failure to open or decode shows the retry toast and skips the upload.
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                } finally {
                    // A stream left open by a failed decode is closed here.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Uploads the file at selectedImagePath as a multipart request with the member id. On status 1
     * it shows the server's message and opens NavigationMainActivity; otherwise it shows that
     * message, or a retry toast on HTTP or network failure.
     */
    public void CallWebService() {
        progressDialog = new ProgressDialog(FamilyMemberProfileActivity.this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // selectedImagePath must already hold a file path, set in onActivityResult, before this is
        // called.
        File file = new File(selectedImagePath);
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);

        // Plain-text parts, patient_type "m" and member_id, accompany the file.
        RequestBody patient_type = RequestBody.create(MediaType.parse("text/plain"), "m");

        RequestBody member_id = RequestBody.create(MediaType.parse("text/plain"), str_id);

        apiService.UPLOAD_IMAGE_MODEL_CALL(user.get("user_token"), body, patient_type, member_id).enqueue(new Callback<UploadImageModel>() {
            @Override
            public void onResponse(Call<UploadImageModel> call, Response<UploadImageModel> response) {
                if (response.isSuccessful()) {
                    if (response.body().getStatus() == 1) {
                        Toast.makeText(FamilyMemberProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent in = new Intent(FamilyMemberProfileActivity.this, NavigationMainActivity.class);
                        startActivity(in);
                    } else {
                        Toast.makeText(FamilyMemberProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed after the toast and any navigation, on every response
                // path.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<UploadImageModel> call, Throwable t) {
                Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }


    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Minutes are padded to two digits, so 14:05 becomes "14:05". The hour is never padded, so
        // 9:30 becomes "9:30".
        String str_minute;
        if (minute < 10) {
            str_minute = "0" + minute;
        } else {
            str_minute = String.valueOf(minute);
        }

        // str_time is a field, so the Yes handler sends the time picked most recently.
        str_time = hourOfDay + ":" + str_minute;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FamilyMemberProfileActivity.this);

        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("Are you sure you want to change your dosage time?");
        alertDialogBuilder.setCancelable(false);
        // The request is sent only on Yes; No just closes the dialog.
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                progressDialog = new ProgressDialog(FamilyMemberProfileActivity.this, R.style.MyAlertDialogStyle);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.please_wait));
                progressDialog.show();
                JSONObject object = new JSONObject();
                try {
                    // JSONObject.put with a null value removes the key, so a missing DosageID
                    // extra sends no patient_dosage_id at all.
                    object.put("patient_dosage_id", str_dosageid);
                    object.put("member_id", str_id);
                    object.put("dosage_time", str_time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                apiService.DOSAGE_UPDATE_MODEL_CALL(user.get("user_token"), object.toString()).enqueue(new Callback<DosageUpdateModel>() {
                    @Override
                    public void onResponse(Call<DosageUpdateModel> call, Response<DosageUpdateModel> response) {
                        if (response.isSuccessful()) {
                            // Status is a string here and is compared with "1".
                            if (response.body().getStatus().equals("1")) {
                                dosageUpdateItemModels = (ArrayList<DosageUpdateItemModel>) response.body().getDosageList();
                                // delete_single runs before insert_record2 stores the returned
                                // list, so the new rows are written after the member's old ones
                                // are removed.
                                sqlitedatabase.delete_single(str_id);
                                sqlitedatabase.insert_record2(str_id, String.valueOf(response.body().getProductType()), String.valueOf(response.body().getId()), str_name, response.body().getDosageTime(), "0", dosageUpdateItemModels);
                                // Opens the calendar for the latest dosage, with the product type
                                // taken from the response rather than str_product.
                                Intent in = new Intent(FamilyMemberProfileActivity.this, NewNasoB12CalenderActivity.class);
                                in.putExtra("Type", "m");
                                in.putExtra("Dosage", "last");
                                in.putExtra("ID", str_id);
                                in.putExtra("Name", str_name);
                                in.putExtra("Product" , response.body().getProductType());
                                startActivity(in);
                            } else {
                                Toast.makeText(FamilyMemberProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                        // Dismissed after every response branch, including after the calendar is
                        // started.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<DosageUpdateModel> call, Throwable t) {
                        Toast.makeText(FamilyMemberProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                    }
                });
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns an unbuilt builder so callers can add group settings before build(). It sets the
     * content intent, logo icons, title and the given message on channelId, and starts the default
     * notification sound itself.
     */
    public NotificationCompat.Builder buildLocalNotification(Context context, PendingIntent pendingIntent, String alertMsg) {
        // The logo is decoded again on each call and stored in the bitmap field.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo);
        // MediaPlayer.create returns null when the sound cannot be prepared; then nothing plays.
        MediaPlayer mp = MediaPlayer.create(FamilyMemberProfileActivity.this, Settings.System.DEFAULT_NOTIFICATION_URI);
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
        // Plays the default notification sound directly, once per call, whatever the channel
        // settings are. Each build of a notification therefore also makes a sound from here.
        // Vibration and lights set here apply only below API 26. From API 26 the channel settings
        // govern them.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.ic_logo)
                .setLargeIcon(bitmap)
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setLights(Color.RED, 3000, 3000)
                .setContentTitle("Naso B12")
                .setContentText(alertMsg)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setChannelId(channelId);
        // In the vibrate pattern the first value is a delay and the rest alternate on and off:
        // wait 1 s, vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s. The light blinks red, 3 s on
        // and 3 s off.
        return builder;
    }


}
