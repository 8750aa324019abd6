/*
 * Takes the current password and a new one typed twice, and checks locally that all three are
 * filled in and that the two new entries match. It then sends the old and new password to the
 * server along with the session token. The submit listener runs the whole flow: a failed check
 * shows a toast and stops, otherwise a non-cancelable progress dialog appears, the body is built
 * in the shared jsonObject field and the request is enqueued. The asynchronous callback dismisses
 * the dialog and acts on the server's status: 1 closes the screen, and 2 wipes the session and
 * restarts at login.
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
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Model.ChangePwdModel;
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
 * Changes the account's password; the new one is typed twice.
 */
public class ChangePasswordActivity extends AppCompatActivity {

    EditText et_old, et_new, et_confirm;
    Button btn_submit;
    TextView txt_use;
    SessionManager sessionmanager;
    API apiService;
    ProgressDialog progressDialog;
    /**
     * Reused on every submit; each put overwrites the same two keys, so a second attempt sends
     * only the latest values and never piles up entries.
     */
    JSONObject jsonObject = new JSONObject();

    /**
     * True only for null or zero length, so a password of spaces passes and is sent exactly as
     * typed.
     */
    public boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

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
                startActivity(new Intent(ChangePasswordActivity.this, HowToUseActivity.class));
            }
        });

        sessionmanager = new SessionManager(getApplicationContext());
        apiService = RestClass.getClient().create(API.class);

        et_old = findViewById(R.id.edt_old_password);
        et_new = findViewById(R.id.edt_new_password);
        et_confirm = findViewById(R.id.edt_confirm_password);
        btn_submit = findViewById(R.id.btn_submit);

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_old = et_old.getText().toString();
                String str_new = et_new.getText().toString();
                String str_confirm = et_confirm.getText().toString();
                // The checks run in this order and stop at the first failure, so each click shows
                // at most one toast; with old filled and both new fields empty, only the
                // new-password prompt appears. The match test is an exact, case-sensitive equals.
                if (isEmpty(str_old)) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.enter_old_password, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_new)) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.enter_new_password, Toast.LENGTH_SHORT).show();
                } else if (isEmpty(str_confirm)) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.enter_confirm_password, Toast.LENGTH_SHORT).show();
                } else if (!str_new.equals(str_confirm)) {
                    Toast.makeText(ChangePasswordActivity.this, R.string.password_not_match, Toast.LENGTH_SHORT).show();
                } else {
                    // Not cancelable, so the back key cannot hide it while the request is pending;
                    // every branch of both callbacks dismisses it.
                    progressDialog = new ProgressDialog(ChangePasswordActivity.this, R.style.MyAlertDialogStyle);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    try {
                        jsonObject.put("old_password", str_old);
                        jsonObject.put("new_password", str_new);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The token is passed apart from the JSON string body; the callback runs
                    // later, after this click handler has returned.
                    apiService.CHANGE_PWD_MODEL_CALL(sessionmanager.getUserDetails().get(SessionManager.USER_TOKEN), jsonObject.toString()).enqueue(new Callback<ChangePwdModel>() {
                        @Override
                        public void onResponse(Call<ChangePwdModel> call, Response<ChangePwdModel> response) {
                            if (response.isSuccessful()) {
                                // Any status other than 1 or 2 only shows the server's message and
                                // leaves the form open for another try.
                                int status = response.body().getStatus();
                                Toast.makeText(ChangePasswordActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                if (status == 1) {
                                    finish();
                                } else if (status == 2) {
                                    // Status 2 clears the stored login and starts the login screen
                                    // in a fresh task; together the two flags remove this and
                                    // every earlier screen from the back stack.
                                    sessionmanager.clearsession();
                                    Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            } else {
                                // A non-2xx HTTP reply gets a generic retry message, and its body
                                // is not read.
                                Toast.makeText(ChangePasswordActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<ChangePwdModel> call, Throwable t) {
                            // Transport errors such as no connection, a timeout or an unreadable
                            // reply land here and get the same retry message as an HTTP error.
                            progressDialog.dismiss();
                            Toast.makeText(ChangePasswordActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
