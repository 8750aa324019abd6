/*
 * Login screen: takes an email and password, sends them to the server, and on success saves the
 * returned profile and token through SessionManager before opening the home screen. The login
 * button's listener checks both fields, shows a non-cancelable progress dialog, fills the shared
 * jsonObject field and enqueues the request. The callback dismisses the dialog on every path.
 * There is no status 2 branch here because no session exists yet, so any status other than 1 just
 * shows the server's message.
 */
package com.valleza.nasob12.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Model.LoginModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen: checks email and password with the server and stores the session.
 */
public class StartActivity extends AppCompatActivity {

    EditText et_email, et_password;
    Button btn_login;
    TextView txt_use;
    SessionManager sessionmanager;
    API apiService;
    ProgressDialog progressDialog;
    /**
     * Reused on every attempt; the email and password keys are overwritten each time.
     */
    JSONObject jsonObject = new JSONObject();

    /**
     * True only for null or zero length; the email is trimmed before this check, but the password
     * is not.
     */
    public boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        sessionmanager = new SessionManager(getApplicationContext());
        apiService = RestClass.getClient().create(API.class);

        et_email = findViewById(R.id.edt_email);
        et_password = findViewById(R.id.edt_password);
        btn_login = findViewById(R.id.btn_login);
        txt_use = findViewById(R.id.txt_use);

        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartActivity.this, HowToUseActivity.class));
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = et_email.getText().toString().trim().toLowerCase();
                String password = et_password.getText().toString();

                if (isEmpty(email)) {
                    Toast.makeText(StartActivity.this, R.string.enter_email, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(password)) {
                    Toast.makeText(StartActivity.this, R.string.enter_password, Toast.LENGTH_SHORT).show();
                } else {
                    // A new dialog is made for each attempt, and the callback dismisses the one
                    // stored here.
                    progressDialog = new ProgressDialog(StartActivity.this, R.style.MyAlertDialogStyle);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    try {
                        jsonObject.put("email", email);
                        jsonObject.put("password", password);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // No token is sent, since this call is what obtains one.
                    apiService.LOGIN_MODEL_CALL(jsonObject.toString()).enqueue(new Callback<LoginModel>() {
                        @Override
                        public void onResponse(Call<LoginModel> call, Response<LoginModel> response) {
                            if (response.isSuccessful()) {
                                LoginModel body = response.body();
                                if (body.getStatus() == 1) {
                                    // All twelve reply fields are stored in one call, and their
                                    // order must match createLoginSession's parameters, because
                                    // many of them are strings and a swap would still compile.
                                    sessionmanager.createLoginSession(body.getId(), body.getName(), body.getGender(), body.getEmail(), body.getContactNo(), body.getUserType(), body.getToken(), body.getCity(), body.getAge(), body.getLoginType(), body.getImage(), body.getVideoLink());

                                    // CLEAR_TASK together with NEW_TASK drops this login screen
                                    // and everything below it, so going back from home exits the
                                    // app, and no finish call is needed.
                                    Intent intent = new Intent(StartActivity.this, NavigationMainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else {
                                    // A status other than 1 shows the server's message and keeps
                                    // the typed email and password in place.
                                    Toast.makeText(StartActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // A non-2xx HTTP reply shows a generic retry message.
                                Toast.makeText(StartActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<LoginModel> call, Throwable t) {
                            // Transport failures show the same message; unlike the other screens,
                            // the toast comes before the dismiss, and the result is the same.
                            Toast.makeText(StartActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
