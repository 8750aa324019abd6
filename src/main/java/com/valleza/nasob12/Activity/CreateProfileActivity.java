/*
 * Collects a new family member's name, gender, email, age, city and mobile number, checks them in
 * a fixed order, and posts them with the logged-in user's token. onCreate reads the session
 * details once into the user map and wires up the views. The submit listener does the rest: it
 * builds the body in the shared jsonObject field and shows a non-cancelable progress dialog until
 * the asynchronous callback handles the reply. On status 1 it opens the home screen and closes
 * itself; on status 2 it clears the session and returns to login.
 */
package com.valleza.nasob12.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Model.AddMemberModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adds a family member, with the same checks, in the same order, as a member's profile update.
 */
public class CreateProfileActivity extends AppCompatActivity {

    EditText et_name, et_email, et_age, et_city, et_number;
    RadioGroup radioGroup;
    Button btn_submit;
    TextView txt_use;
    SessionManager sessionmanager;
    /**
     * A snapshot of the session taken in onCreate; the token sent later comes from this map, so a
     * session change after the screen opens is not seen.
     */
    HashMap<String, String> user = new HashMap<>();
    API apiService;
    ProgressDialog progressDialog;
    /**
     * Reused on every submit; each request puts all six keys again, so it carries only the current
     * form's values.
     */
    JSONObject jsonObject = new JSONObject();

    /**
     * True only for null or zero length; a field holding only spaces counts as filled.
     */
    public boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_profile);

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        txt_use = findViewById(R.id.txt_use);
        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateProfileActivity.this, HowToUseActivity.class));
            }
        });

        sessionmanager = new SessionManager(getApplicationContext());
        user = sessionmanager.getUserDetails();
        apiService = RestClass.getClient().create(API.class);

        et_name = findViewById(R.id.edt_name);
        et_email = findViewById(R.id.edt_email);
        et_age = findViewById(R.id.edt_age);
        et_city = findViewById(R.id.edt_city);
        et_number = findViewById(R.id.edt_mobile);
        radioGroup = findViewById(R.id.rg_gender);
        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_name = et_name.getText().toString();
                // Only the email is lowercased, and no field is trimmed, so leading and trailing
                // spaces are kept in what is sent.
                String str_email = et_email.getText().toString().toLowerCase();
                String str_age = et_age.getText().toString();
                String str_city = et_city.getText().toString();
                String str_number = et_number.getText().toString();
                // The first failing check wins and shows one toast. Gender is checked right after
                // the name, before the other text fields; a checked id of -1 means no radio button
                // in the group is selected.
                if (isEmpty(str_name)) {
                    Toast.makeText(CreateProfileActivity.this, R.string.please_enter_name, Toast.LENGTH_SHORT).show();
                } else if (radioGroup.getCheckedRadioButtonId() == -1) {
                    Toast.makeText(CreateProfileActivity.this, R.string.please_select_gender, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_email)) {
                    Toast.makeText(CreateProfileActivity.this, R.string.please_enter_email, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_age)) {
                    Toast.makeText(CreateProfileActivity.this, R.string.please_enter_age, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_city)) {
                    Toast.makeText(CreateProfileActivity.this, R.string.please_enter_city_name, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_number)) {
                    Toast.makeText(CreateProfileActivity.this, R.string.please_enter_mobile_number, Toast.LENGTH_SHORT).show();
                } else if (str_number.length() <= 9) {
                    // Reached when the number has nine characters or fewer: 987654321 (9) lands
                    // here, while 9876543210 (10) is sent. Only the length is checked, not the
                    // characters.
                    Toast.makeText(CreateProfileActivity.this, R.string.please_check_mobile, Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(CreateProfileActivity.this, R.style.MyAlertDialogStyle);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    // Validation already ensured a button is checked, so this id is not -1 and the
                    // lookup finds the selected RadioButton.
                    RadioButton radioButton = findViewById(radioGroup.getCheckedRadioButtonId());
                    // The label is compared to the exact text Male; any other label, including a
                    // translated one, maps to F.
                    String gender = radioButton.getText().toString().equals("Male") ? "M" : "F";
                    try {
                        jsonObject.put("name", str_name);
                        jsonObject.put("email", str_email);
                        // Age goes out as the typed string, not as a number.
                        jsonObject.put("age", str_age);
                        jsonObject.put("gender", gender);
                        jsonObject.put("city", str_city);
                        jsonObject.put("contact_no", str_number);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The token is read by key from the map captured in onCreate, and the body is
                    // sent as a JSON string.
                    apiService.ADD_MEMBER_MODEL_CALL(user.get("user_token"), jsonObject.toString()).enqueue(new Callback<AddMemberModel>() {
                        @Override
                        public void onResponse(Call<AddMemberModel> call, Response<AddMemberModel> response) {
                            if (response.isSuccessful()) {
                                int status = response.body().getStatus();
                                Toast.makeText(CreateProfileActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                // The home screen is started before this one finishes, so going
                                // back from home does not reopen the filled form.
                                if (status == 1) {
                                    startActivity(new Intent(CreateProfileActivity.this, NavigationMainActivity.class));
                                    finish();
                                } else if (status == 2) {
                                    // Status 2 clears the stored login; the two flags start login
                                    // in a new task and drop every screen below it.
                                    sessionmanager.clearsession();
                                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                // A non-2xx HTTP reply gets a generic retry message, and the body
                                // is ignored.
                                Toast.makeText(CreateProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<AddMemberModel> call, Throwable t) {
                            // Network or parsing failures dismiss the dialog and show the same
                            // retry message.
                            progressDialog.dismiss();
                            Toast.makeText(CreateProfileActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
