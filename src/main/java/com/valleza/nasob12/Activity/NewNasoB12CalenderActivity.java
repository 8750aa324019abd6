/*
 * Fetches a patient's dosage schedule and shows it as a vertical list in which each row carries a
 * dosage's weekday, day, month, time and status. onCreate reads the patient and dosage ids from
 * the launching Intent and posts them with the session's user token. The response callback turns
 * each dosage record into a NewCalenderDosageRecord and hands the finished list to
 * NewCalenderAdapter. The back key either just closes this screen or opens NavigationMainActivity,
 * depending on whether the Intent carried a "flag" extra.
 */
package com.valleza.nasob12.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Adapter.NewCalenderAdapter;
import com.valleza.nasob12.Model.GetDosageItemRecord;
import com.valleza.nasob12.Model.GetDosageRecord;
import com.valleza.nasob12.Model.NewCalenderDosageRecord;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewNasoB12CalenderActivity extends AppCompatActivity {

    /**
     * Values copied from the launching Intent's extras; any extra the caller did not set stays
     * null.
     */
    String str_id,str_type,str_dosage,str_name,str_product,str_flag;
    RecyclerView recyclerView;
    NewCalenderAdapter newCalenderAdapter;
    API apiService;
    SessionManager sessionmanager;
    ProgressDialog progressDialog;
    /**
     * Session values from SessionManager; "user_token" is sent with the schedule request.
     */
    HashMap<String, String> user = new HashMap<>();
    JSONObject jsonObject = new JSONObject();
    ArrayList<GetDosageItemRecord> getDosageItemRecordArrayList = new ArrayList<>();
    /**
     * Adapter rows, appended in server order once per successful response.
     */
    ArrayList<NewCalenderDosageRecord> arrayList = new ArrayList<>();
    TextView txt_use;

    /**
     * True for null or zero length, so a missing "flag" extra and an empty one both count as empty
     * in onBackPressed.
     */
    public boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    /**
     * Sets up the views, shows a blocking progress dialog and starts the schedule request. The
     * list stays empty until the request returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_naso_b12_calender);

        ImageView back =findViewById(R.id.img_back);
        txt_use=findViewById(R.id.txt_use);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewNasoB12CalenderActivity.this,HowToUseActivity.class);
                startActivity(intent);
            }
        });
        apiService = RestClass.getClient().create(API.class);
        sessionmanager = new SessionManager(getApplicationContext());
        user = sessionmanager.getUserDetails();


        Intent intent=getIntent();
        str_id=intent.getStringExtra("ID");
        str_type=intent.getStringExtra("Type");
        str_dosage=intent.getStringExtra("Dosage");
        str_name=intent.getStringExtra("Name");
        str_product=intent.getStringExtra("Product");
        str_flag=intent.getStringExtra("flag");


        recyclerView=findViewById(R.id.rv_calender);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The dialog cannot be cancelled, so the screen stays blocked until onResponse or
        // onFailure dismisses it.
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // JSONObject.put drops a key whose value is null, so any missing Intent extra is left out
        // of the request body. A JSONException is only logged, and the request is still sent.
        try {

            jsonObject.put("product_type",str_product);
            jsonObject.put("patient_type",str_type);
            jsonObject.put("patient_dosage_id",str_dosage);
            jsonObject.put("p_m_id",str_id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Retrofit delivers these callbacks on the main thread, so the views and toasts can be
        // touched here directly.
        apiService.GET_DOSAGE_RECORD_CALL(user.get("user_token"),jsonObject.toString()).enqueue(new Callback<GetDosageRecord>() {
            @Override
            public void onResponse(Call<GetDosageRecord> call, Response<GetDosageRecord> response) {

                if (response.isSuccessful())
                {

                    // Status 1 means data, 2 ends the session, and any other value only shows the
                    // server's message.
                    int status=response.body().getStatus();

                    if (status==1) {
                        String str_status = null;
                        String str_producttype = response.body().getProductType();
                        String str_dosage_id = response.body().getId();

                        // Maps product code "1" or "2" to its label; every other code, including
                        // an unknown one, gets the third label.
                        if (str_producttype.equals("1")) {
                            str_producttype = "Naso B12";
                        } else if (str_producttype.equals("2")) {
                            str_producttype = "Naso Cobol";
                        } else str_producttype = "Naso MB";

                        // All rows share the response-level product label and dosage id; only the
                        // per-item fields differ.
                        getDosageItemRecordArrayList = (ArrayList<GetDosageItemRecord>) response.body().getDosages();

                        for (int j = 0; j < getDosageItemRecordArrayList.size(); j++) {

                            switch (getDosageItemRecordArrayList.get(j).getStatus()) {

                                case "1":
                                    str_status = "Scheduled";
                                    break;
                                case "2":
                                    str_status = "Taken";
                                    break;
                                case "3":
                                    str_status = "Missed";
                                    break;
                                default:
                                    break;
                            }

                            try {
                                // Turns a "yyyy-MM-dd" string into a full weekday name, a
                                // two-digit day and a short month name for the row. An item whose
                                // date does not parse throws ParseException and is skipped, so it
                                // never reaches the list.
                                Date dosageDate = new SimpleDateFormat("yyyy-MM-dd").parse(getDosageItemRecordArrayList.get(j).getDosageDate());

                                String str_week = (String) DateFormat.format("EEEE", dosageDate);
                                String str_date = (String) DateFormat.format("dd", dosageDate);
                                String str_month = (String) DateFormat.format("MMM", dosageDate);
                                String str_time = getDosageItemRecordArrayList.get(j).getDosageTime();
                                String str_dosage_list_id=getDosageItemRecordArrayList.get(j).getId();
                                String str_p_m_id=getDosageItemRecordArrayList.get(j).getPMId();

                                // The name comes from the Intent extra, not from the response.
                                arrayList.add(new NewCalenderDosageRecord(str_name, str_week, str_time, str_month, str_date, str_status, str_producttype,str_dosage_id,str_dosage_list_id,str_p_m_id));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // The adapter is built only after the loop, so it receives the complete
                        // list in one step.
                        newCalenderAdapter = new NewCalenderAdapter(NewNasoB12CalenderActivity.this,arrayList);
                        recyclerView.setAdapter(newCalenderAdapter);
                        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(NewNasoB12CalenderActivity.this, R.anim.slide_bottom_layout_animation);
                        recyclerView.setLayoutAnimation(layoutAnimationController);
                    }
                    else if(status==2)
                    {
                        // Status 2 wipes the session and restarts at StartActivity. CLEAR_TASK
                        // together with NEW_TASK removes every activity in the task, so back
                        // cannot return here.
                        Toast.makeText(NewNasoB12CalenderActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                        sessionmanager.clearsession();
                        Context context = getApplicationContext();
                        Intent intent = new Intent(context, StartActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    else {
                        Toast.makeText(NewNasoB12CalenderActivity.this,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }
                else {
                    Toast.makeText(NewNasoB12CalenderActivity.this,R.string.try_again,Toast.LENGTH_SHORT).show();
                }
                // Reached after every successful-HTTP branch, so the dialog closes whatever the
                // status.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GetDosageRecord> call, Throwable t) {
                progressDialog.dismiss();
                Toast.makeText(NewNasoB12CalenderActivity.this,R.string.try_again,Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * With a non-empty flag this screen just closes. Otherwise NavigationMainActivity is started
     * and this activity is not finished, so it stays on the back stack beneath it.
     */
    @Override
    public void onBackPressed() {
        if (!isEmpty(str_flag))
        {
            finish();
        }
        else
        {
            Intent in=new Intent(NewNasoB12CalenderActivity.this,NavigationMainActivity.class);
            startActivity(in);
        }
    }
}
