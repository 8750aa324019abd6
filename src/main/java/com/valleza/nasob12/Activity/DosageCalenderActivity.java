/*
 * Collects a dosage type, a start date and a start time from the user, sends them to a remote API
 * and, when the server accepts them, stores the returned dosage schedule locally and opens the
 * calendar screen. onCreate reads the patient id, patient type and name from the launching intent
 * and wires the listeners. The date listener sets str_Date, which the time listener reads to
 * decide whether the earliest selectable time is bounded. onTimeSet writes str_time, and the
 * button handler needs both values plus a checked radio button before it builds a JSON body, posts
 * it with the session token and branches on the response status.
 */
package com.valleza.nasob12.Activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.valleza.nasob12.Model.AddDosageRecordItemModel;
import com.valleza.nasob12.Model.AddDosageRecordModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.RangeTimePicker1;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DosageCalenderActivity extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    EditText et_time, et_date;
    /**
     * str_Date and str_time start null and are filled only by the date and time callbacks.
     * str_selected_dosage stays "1" in this class and is sent as product_type and forwarded to the
     * next screen.
     */
    String str_time, str_ptype, str_Date, str_selected_dosage = "1", str_dosagetype,str_name;
    Button btn_calculation;
    ProgressDialog progressDialog;
    SessionManager sessionmanager;
    /**
     * Replaced in onCreate by the session's user details; only its "user_token" entry is read, for
     * the API call.
     */
    HashMap<String, String> user = new HashMap<>();
    RadioGroup radioGroup;
    RadioButton radioButton_treatment, radioButton_maintain;
    TextView txt_use;
    API apiService;
    /**
     * One object is reused across button taps; put overwrites the same six keys, so each request
     * carries the latest selections.
     */
    JSONObject jsonObject = new JSONObject();
    /**
     * Replaced wholesale by the list in a successful response before it is written to the local
     * database.
     */
    ArrayList<AddDosageRecordItemModel> dosageRecordItemModelArrayList = new ArrayList<>();
    Sqlitedatabase sqlitedatabase;
    String str_userid;

    /**
     * True for null or zero length, which covers both the initial null fields and the "" that
     * onDateSet writes into str_time.
     */
    public boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dosage_calender);

        ImageView imgBack = findViewById(R.id.img_back);
        txt_use = findViewById(R.id.txt_use);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DosageCalenderActivity.this, HowToUseActivity.class);
                startActivity(intent);
            }
        });

        // Extras "ID", "Ptype" and "Name" are passed on unchanged to the request body and to the
        // next activity, so a missing extra travels on as null.
        Intent intent = getIntent();
        str_userid = intent.getStringExtra("ID");
        str_ptype = intent.getStringExtra("Ptype");
        str_name = intent.getStringExtra("Name");

        apiService = RestClass.getClient().create(API.class);
        sessionmanager = new SessionManager(getApplicationContext());
        user = sessionmanager.getUserDetails();

        sqlitedatabase = new Sqlitedatabase(DosageCalenderActivity.this);

        btn_calculation = findViewById(R.id.btn_datecalculation);
        radioGroup = findViewById(R.id.rg_dosage);
        et_time = findViewById(R.id.edt_time);
        et_date = findViewById(R.id.edt_date);
        radioButton_treatment = findViewById(R.id.rb_treatment);
        radioButton_maintain = findViewById(R.id.rb_maintain);

        radioButton_treatment.setText(R.string.naso_deficiency);
        radioButton_maintain.setText(R.string.naso_maintenance);

        // The earliest time is bounded to now plus five minutes when no date is chosen yet or the
        // chosen date is today; any later date gets an unbounded picker. Both cases open at now
        // plus five minutes.
        et_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isEmpty(str_Date)) {
                    Calendar rightTime = Calendar.getInstance();
                    Date date = new Date();
                    rightTime.setTime(date);
                    // Adding minutes can roll past midnight: at 23:58 the picker gets hour 0 and
                    // minute 3 as its start and minimum.
                    rightTime.add(Calendar.MINUTE, 5);

                    int hour = rightTime.get(Calendar.HOUR_OF_DAY);
                    int minute = rightTime.get(Calendar.MINUTE);

                    RangeTimePicker1 dialog = new RangeTimePicker1(DosageCalenderActivity.this, DosageCalenderActivity.this, hour, minute, false);
                    dialog.setMin(rightTime.get(Calendar.HOUR_OF_DAY), rightTime.get(Calendar.MINUTE));
                    dialog.show();
                } else {
                    // Today is formatted and parsed back so that both values are midnight of their
                    // day; str_Date is unpadded, as in "2-3-5" style fields, and the numeric
                    // pattern still parses it.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Locale locale = Locale.getDefault();
                    String date = new SimpleDateFormat("yyyy-MM-dd", locale).format(new Date());

                    Calendar c1 = Calendar.getInstance();
                    Calendar c2 = Calendar.getInstance();

                    Date d1 = null;
                    Date d2 = null;

                    try {
                        sdf.setLenient(false);
                        d1 = sdf.parse(date);

                        d2 = sdf.parse(str_Date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    c1.setTime(d1);

                    c2.setTime(d2);

                    // Only restrict the earliest selectable time when the chosen date is today
                    if (c1.compareTo(c2) == 0) {

                        // Both calendars hold midnight, so compareTo returns 0 only when the
                        // chosen date is today.
                        Calendar rightTime = Calendar.getInstance();
                        Date date1 = new Date();
                        rightTime.setTime(date1);
                        rightTime.add(Calendar.MINUTE, 5);

                        int hour = rightTime.get(Calendar.HOUR_OF_DAY);
                        int minute = rightTime.get(Calendar.MINUTE);

                        RangeTimePicker1 dialog = new RangeTimePicker1(DosageCalenderActivity.this, DosageCalenderActivity.this, hour, minute, false);
                        dialog.setMin(rightTime.get(Calendar.HOUR_OF_DAY), rightTime.get(Calendar.MINUTE));
                        dialog.show();
                    } else {
                        // For a later date only the picker's initial position is set; no minimum
                        // is applied.
                        Calendar rightTime = Calendar.getInstance();
                        Date date1 = new Date();
                        rightTime.setTime(date1);
                        rightTime.add(Calendar.MINUTE, 5);

                        int hour = rightTime.get(Calendar.HOUR_OF_DAY);
                        int minute = rightTime.get(Calendar.MINUTE);
                        RangeTimePicker1 dialog = new RangeTimePicker1(DosageCalenderActivity.this, DosageCalenderActivity.this, hour, minute, false);
                        dialog.show();
                    }
                }

            }

        });

        // The picker opens on today and is limited from the current moment to six months ahead,
        // computed when the field is tapped.
        et_date.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                int year1 = cal.get(Calendar.YEAR);
                int month1 = cal.get(Calendar.MONTH);
                int day1 = cal.get(Calendar.DAY_OF_MONTH);

                Calendar rightTime = Calendar.getInstance();
                Date date = new Date();
                rightTime.setTime(date);
                rightTime.add(Calendar.MONTH, 6);

                DatePickerDialog datePickerDialog = new DatePickerDialog(DosageCalenderActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month+1. Picking the 5th of
                        // March gives month 2, shown as "5-3-<year>" and stored as "<year>-3-5".
                        et_date.setText(day + "-" + (month+1) + "-" + year);
                        str_Date = year + "-" + (month+1) + "-" + day;
                        // A time picked before may already have passed today, so it is picked again.
                        if (str_Date.equals(new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date()))) {
                            str_time = "";
                            et_time.setText("");
                        }
                    }
                }, year1, month1, day1);
                datePickerDialog.show();

                DatePicker datePicker = datePickerDialog.getDatePicker();
                // The limits are set after show() on the dialog's own DatePicker; the maximum uses
                // the six-month value computed above.
                datePicker.setMinDate(System.currentTimeMillis());
                datePicker.setMaxDate(rightTime.getTimeInMillis());
            }
        });


        // Checks run in a fixed order (dosage type, then date, then time), and only the first
        // missing one is reported with a toast.
        btn_calculation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (radioGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(DosageCalenderActivity.this, R.string.select_dosage_type, Toast.LENGTH_SHORT).show();
                } else {
                    if (isEmpty(str_Date)) {
                        Toast.makeText(DosageCalenderActivity.this, R.string.select_date, Toast.LENGTH_SHORT).show();
                    } else if (isEmpty(str_time)) {
                        Toast.makeText(DosageCalenderActivity.this, R.string.dosage_time, Toast.LENGTH_SHORT).show();
                    } else {
                        // The non-cancelable dialog blocks further taps until onResponse or
                        // onFailure dismisses it.
                        progressDialog = new ProgressDialog(DosageCalenderActivity.this);
                        progressDialog.setMessage(getString(R.string.please_wait));
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        int selectedId = radioGroup.getCheckedRadioButtonId();

                        RadioButton radioButton = findViewById(selectedId);

                        // The treatment button maps to "t"; any other checked button in the group
                        // maps to "m".
                        if (radioButton.getId() == R.id.rb_treatment) {
                            str_dosagetype = "t";
                        } else {
                            str_dosagetype = "m";
                        }

                        // A JSONException here is only logged, and the request is still sent with
                        // whatever keys were set.
                        try {
                            jsonObject.put("product_type", str_selected_dosage);
                            jsonObject.put("patient_type", str_ptype);
                            jsonObject.put("p_m_id", str_userid);
                            jsonObject.put("dosage_type", str_dosagetype);
                            jsonObject.put("dosage_date", str_Date);
                            jsonObject.put("dosage_time", str_time);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The token comes from the session map and the body is sent as the JSON
                        // string. The callback runs later, after onClick has returned.
                        Call<AddDosageRecordModel> AddDosageRecordModel_caller = apiService.ADD_DOSAGE_RECORD_MODEL_CALL(user.get("user_token"), jsonObject.toString());
                        AddDosageRecordModel_caller.enqueue(new Callback<AddDosageRecordModel>() {
                            @Override
                            public void onResponse(Call<AddDosageRecordModel> call, Response<AddDosageRecordModel> response) {
                                progressDialog.dismiss();
                                if (response.isSuccessful()) {

                                    // Status 1 means accepted, 2 means the session is no longer
                                    // valid, and anything else is shown as a server message.
                                    if (response.body().getStatus() == 1) {
                                        try {
                                            // The dosage list is cast to ArrayList, so the cast
                                            // throws if the model returns another List type; the
                                            // catch below would then skip storing and navigation.
                                            dosageRecordItemModelArrayList = (ArrayList<AddDosageRecordItemModel>) response.body().getDosageList();
                                            // The old rows for this patient id are deleted before
                                            // the insert, so only the latest schedule per patient
                                            // is kept. The insert takes product type, record id,
                                            // name, dosage time, the literal "0" and the item
                                            // list.
                                            sqlitedatabase.delete_single(str_userid);
                                            sqlitedatabase.insert_record(str_userid, String.valueOf(response.body().getProductType()),
                                                    String.valueOf(response.body().getId()), str_name, response.body().getDosageTime(), "0", dosageRecordItemModelArrayList);

                                            // The calendar screen gets the patient type, id, name
                                            // and product, plus "last" as the Dosage extra. This
                                            // activity is not finished, so it stays on the back
                                            // stack.
                                            Intent intent = new Intent(DosageCalenderActivity.this, NewNasoB12CalenderActivity.class);
                                            intent.putExtra("Type", str_ptype);
                                            intent.putExtra("Dosage", "last");
                                            intent.putExtra("ID", str_userid);
                                            intent.putExtra("Name",str_name);
                                            intent.putExtra("Product", str_selected_dosage);
                                            startActivity(intent);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (response.body().getStatus() == 2) {
                                        // The server's message is shown, the stored session is
                                        // cleared and StartActivity opens with CLEAR_TASK and
                                        // NEW_TASK, which removes every activity in the task.
                                        try {
                                            Toast.makeText(DosageCalenderActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                            sessionmanager.clearsession();
                                            Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    } else {
                                        // Any status other than 1 or 2 only shows the server's
                                        // message; the selections stay in place for another try.
                                        try {
                                            Toast.makeText(DosageCalenderActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    // A non-2xx HTTP response gets a generic retry toast; a body
                                    // is read only on the successful branch.
                                    Toast.makeText(DosageCalenderActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                                }

                            }

                            @Override
                            public void onFailure(Call<AddDosageRecordModel> call, Throwable t) {
                                // Network or conversion failures also dismiss the dialog and show
                                // the same retry toast.
                                progressDialog.dismiss();
                                Toast.makeText(DosageCalenderActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        String str_minute;

        if (minute < 10) {
            str_minute = "0" + minute;
        } else {
            str_minute = String.valueOf(minute);
        }

        // Formatting errors are only logged, so the field may keep its old text while str_time is
        // still updated below.
        try {
            String _24HourTime = hourOfDay + ":" + str_minute;
            SimpleDateFormat f = new SimpleDateFormat("HH:mm");
            SimpleDateFormat f1 = new SimpleDateFormat("hh:mm a");
            Date d = f.parse(_24HourTime);
            et_time.setText(f1.format(d));
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Set after the display step and outside the try, so the request value is stored even when
        // formatting fails; this non-empty value is what the button handler checks.
        str_time = hourOfDay + ":" + str_minute;
    }


}
