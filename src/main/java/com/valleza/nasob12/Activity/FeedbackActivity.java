/*
 * Sends the signed-in user's free-text feedback to the server. onCreate reads the session token
 * and wires the back and submit buttons. On submit, empty text is rejected; otherwise the text is
 * wrapped in a JSON object and posted with the token. The reply's string status decides whether
 * the field is cleared, the session is ended or only the server message is shown.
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
import android.widget.Toast;

import com.valleza.nasob12.Model.FeedbackModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackActivity extends AppCompatActivity {

    EditText et_feedback;
    Button button;

    HashMap<String, String> user = new HashMap<String, String>();
    SessionManager sessionmanager;
    API apiService;

    ProgressDialog progressDialog;

    /**
     * Reused for every submission; putting the same "feedback" key overwrites the previous text,
     * so each request carries only the latest entry.
     */
    JSONObject jsonObject = new JSONObject();

    /**
     * Only null or zero length count as empty, so feedback of "   " passes the check and is sent.
     */
    public boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        ImageView img_back = findViewById(R.id.img_back);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        sessionmanager = new SessionManager(getApplicationContext());
        user = sessionmanager.getUserDetails();

        apiService = RestClass.getClient().create(API.class);

        et_feedback = findViewById(R.id.edt_feedback);
        button = findViewById(R.id.btn_submit);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = et_feedback.getText().toString();

                // Empty input shows a prompt and sends nothing, so no progress dialog is opened.
                if (isEmpty(feedback)){
                    Toast.makeText(FeedbackActivity.this, R.string.enter_feedback, Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog = new ProgressDialog(FeedbackActivity.this, R.style.MyAlertDialogStyle);
                    progressDialog.setMessage(getString(R.string.please_wait));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    try {
                        // Produces a body such as {"feedback":"Great app"}; the JSONException
                        // branch only logs the error, and the request is still sent.
                        jsonObject.put("feedback", feedback);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    apiService.FEEDBACK_MODEL_CALL(user.get("user_token"), jsonObject.toString()).enqueue(new retrofit2.Callback<FeedbackModel>() {
                        @Override
                        public void onResponse(Call<FeedbackModel> call, Response<FeedbackModel> response) {

                            if (response.isSuccessful()){
                                // The status arrives here as a string, so it is compared with "1"
                                // and "2" as text rather than as a number.
                                String status = response.body().getStatus();

                                if (status.equals("1")) {
                                    Toast.makeText(FeedbackActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    // Clearing the field on success means a second tap right away
                                    // hits the empty check instead of sending the same text again.
                                    et_feedback.setText("");
                                } else if (status.equals("2")){
                                    Toast.makeText(FeedbackActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                    // Status 2 clears the session and opens StartActivity in a new
                                    // task over a cleared stack.
                                    sessionmanager.clearsession();
                                    Intent i = new Intent(getApplicationContext(), StartActivity.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(i);
                                } else {
                                    Toast.makeText(FeedbackActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(FeedbackActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            }
                            // Dismissed after every response branch; onFailure does the same when
                            // the request fails.
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onFailure(Call<FeedbackModel> call, Throwable t) {
                            Toast.makeText(FeedbackActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                            progressDialog.dismiss();
                        }
                    });
                }
            }
        });
    }
}
