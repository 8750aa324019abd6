/*
 * Loads one member's dosage history from the server and lists it. The member id, product and
 * patient type arrive as Intent extras from the opening screen and go into the JSON body with the
 * session token; the Name extra is only displayed. The request starts in onCreate behind a
 * non-cancelable progress dialog. The callback then sets a NewDosageHistoryAdapter on the list,
 * shows the server's message, or clears the session on status 2.
 */
package com.valleza.nasob12.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Adapter.NewDosageHistoryAdapter;
import com.valleza.nasob12.Model.NewDosageHistory;
import com.valleza.nasob12.Model.NewDosageHistoryItem;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists a member's dosage courses with their date ranges; a row opens that course in the calendar.
 */
public class NewDosageHistoryActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    TextView txt_use, txt_name;
    SessionManager sessionmanager;
    ProgressDialog progressDialog;
    /**
     * Filled once in onCreate with the three extras below.
     */
    JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dosage_history);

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
                startActivity(new Intent(NewDosageHistoryActivity.this, HowToUseActivity.class));
            }
        });

        // The extras read are Name, ID, Product and Type; getStringExtra returns null for any that
        // are missing.
        Intent intent = getIntent();
        txt_name = findViewById(R.id.txt_name);
        txt_name.setText(intent.getStringExtra("Name"));

        recyclerView = findViewById(R.id.rv_history);
        // A vertical list in normal order, with the first item at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        sessionmanager = new SessionManager(getApplicationContext());
        API apiService = RestClass.getClient().create(API.class);

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            // In org.json, put with a null value removes the key, so a missing extra leaves that
            // field out of the body instead of sending null.
            jsonObject.put("p_m_id", intent.getStringExtra("ID"));
            jsonObject.put("product_type", intent.getStringExtra("Product"));
            jsonObject.put("patient_type", intent.getStringExtra("Type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The token is passed apart from the body; the list stays empty until the callback fills
        // it.
        apiService.NEW_DOSAGE_HISTORY_CALL(sessionmanager.getUserDetails().get(SessionManager.USER_TOKEN), jsonObject.toString()).enqueue(new Callback<NewDosageHistory>() {
            @Override
            public void onResponse(Call<NewDosageHistory> call, Response<NewDosageHistory> response) {
                if (response.isSuccessful()) {
                    int status = response.body().getStatus();
                    if (status == 1) {
                        // The list is filled only on status 1. The adapter takes an ArrayList,
                        // hence the cast of what getData returns.
                        recyclerView.setAdapter(new NewDosageHistoryAdapter(NewDosageHistoryActivity.this, (ArrayList<NewDosageHistoryItem>) response.body().getData()));
                    } else if (status == 2) {
                        Toast.makeText(NewDosageHistoryActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        // Status 2 shows the server's message, clears the stored login and
                        // restarts at login in a new task with the back stack cleared.
                        sessionmanager.clearsession();
                        Intent intent = new Intent(getApplicationContext(), StartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else {
                        // Any other status shows the server's message and leaves the list empty.
                        Toast.makeText(NewDosageHistoryActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx HTTP reply shows a retry message instead of the server's text.
                    Toast.makeText(NewDosageHistoryActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }
                // Runs on every branch above, so the non-cancelable dialog never stays on screen
                // after a reply.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<NewDosageHistory> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewDosageHistoryActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
