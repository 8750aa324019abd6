/*
 * Shows a patient's dosage schedule as cards, one per record, with day, date, time, month, product
 * and a status label coloured for Scheduled, Taken or Missed. Tapping a Scheduled card whose date
 * number equals today's day of month opens a dialog. Choosing Taken there calls CallService, which
 * posts the status update to the server with the session token. On success it clears local records
 * for that p_m_id, finishes the calendar activity and opens NavigationMainActivity. On failure it
 * only shows a retry toast. The constructor takes a NewNasoB12CalenderActivity, which the success
 * path relies on when it casts the context to Activity.
 */
package com.valleza.nasob12.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Activity.NavigationMainActivity;
import com.valleza.nasob12.Activity.NewNasoB12CalenderActivity;
import com.valleza.nasob12.Model.DosageStatusUpdateModel;
import com.valleza.nasob12.Model.NewCalenderDosageRecord;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewCalenderAdapter extends RecyclerView.Adapter<NewCalenderAdapter.Holder>{

    Context mContext;
    ArrayList<NewCalenderDosageRecord> arrayList;
    API apiService;
    private HashMap<String, String> user;
    SessionManager sessionmanager;
    Sqlitedatabase sqlitedatabase;
    ProgressDialog progressDialog;
    /**
     * A single JSON body serves the adapter's whole life; each CallService call overwrites the
     * same four keys before sending.
     */
    JSONObject jsonObject = new JSONObject();

    /**
     * Requiring the activity type here guarantees mContext is an Activity, which the finish() in
     * CallService's success callback needs.
     */
    public NewCalenderAdapter(NewNasoB12CalenderActivity mContext, ArrayList<NewCalenderDosageRecord> arrayList) {
        this.mContext=mContext;
        this.arrayList=arrayList;
        apiService= RestClass.getClient().create(API.class);
        sessionmanager = new SessionManager(mContext);
        user = sessionmanager.getUserDetails();
        sqlitedatabase = new Sqlitedatabase(mContext);
    }

    public class Holder  extends RecyclerView.ViewHolder{
        TextView tv_day,tv_time,tv_month,tv_date,tv_status,tv_product;
        LinearLayout ll_dosage,ll_month;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_day=itemView.findViewById(R.id.txt_day);
            tv_time=itemView.findViewById(R.id.txt_time);
            tv_month=itemView.findViewById(R.id.txt_month);
            tv_date=itemView.findViewById(R.id.txt_date);
            tv_status=itemView.findViewById(R.id.txt_status);
            tv_product=itemView.findViewById(R.id.txt_product_type);
            ll_dosage=itemView.findViewById(R.id.ll_dosage_bg);
            ll_month=itemView.findViewById(R.id.ll_month);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(mContext).inflate(R.layout.dosage_record_item, null);
        return new Holder(v);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Today's day of month without a leading zero, for example "5" on the fifth. It is
        // captured at bind time and compared with the record's date on click.
        final String date=String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        final NewCalenderDosageRecord dosageRecord=arrayList.get(position);
        // The raw status is shown first. The three known statuses replace it below with a
        // localized label and their own backgrounds. Any other status keeps the raw text and the
        // layout's default look.
        holder.tv_status.setText(dosageRecord.getStatus());

        if(dosageRecord.getStatus().equals("Scheduled")){
            holder.ll_dosage.setBackground(mContext.getResources().getDrawable(R.drawable.schedule_dosage_bg));
            holder.ll_month.setBackground(mContext.getResources().getDrawable(R.drawable.schedule_dosage_round));
            holder.tv_status.setText(R.string.scheduled);
        }else if(dosageRecord.getStatus().equals("Taken")){
            holder.ll_dosage.setBackground(mContext.getResources().getDrawable(R.drawable.taken_dosage_bg));
            holder.ll_month.setBackground(mContext.getResources().getDrawable(R.drawable.taken_dosage_round));
            holder.tv_status.setText(R.string.taken);
        }else if(dosageRecord.getStatus().equals("Missed")){
            holder.ll_dosage.setBackground(mContext.getResources().getDrawable(R.drawable.missed_dosage_bg));
            holder.ll_month.setBackground(mContext.getResources().getDrawable(R.drawable.missed_dosage_round));
            holder.tv_date.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_month.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.white));
            holder.tv_status.setText(R.string.missed);
        }
        holder.tv_day.setText(dosageRecord.getDay());
        holder.tv_date.setText(dosageRecord.getDate());
        holder.tv_time.setText(dosageRecord.getTime());
        holder.tv_month.setText(dosageRecord.getMonth());
        holder.tv_product.setText(dosageRecord.getProducttype());

        holder.ll_dosage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // matches() uses the record's date as a regex against today, tried as both "5" and
                // "05", so dates stored with or without a leading zero both match. Only the day
                // number is compared, not month or year. Taps on cards that are not Scheduled, or
                // not today's day, do nothing.
                if ((date.matches(dosageRecord.getDate()) || ("0" + date).matches(dosageRecord.getDate())) && dosageRecord.getStatus().equals("Scheduled")) {
                    final CharSequence[] options = {mContext.getResources().getString(R.string.taken), mContext.getResources().getString(R.string.cancel)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Select Dosage Option");
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The chosen option is identified by comparing its text with the same
                            // string resources that built the options array.
                            if (options[which].equals(mContext.getResources().getString(R.string.taken))) {
                                // Choosing Taken sends status "2" together with the record's
                                // dosage list id, dosage id and p_m_id.
                                CallService(dosageRecord.getStr_dosage_list_id(), dosageRecord.getStr_dosage_id(), dosageRecord.getStr_p_m_id(), "2");
                            } else if (options[which].equals(mContext.getResources().getString(R.string.cancel))) {
                                dialog.dismiss();
                            }
                        }
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, fills the shared JSON body, and posts it with the
     * session's user_token. The callback dismisses the dialog in every outcome. The parameters are
     * final because the callback reads str_p_m_id.
     */
    public void CallService(final String str_dosage_list_id, final String str_dosage_id, final String str_p_m_id, final String status) {
        progressDialog = new ProgressDialog(mContext,R.style.Theme_AppCompat_Light_Dialog_Alert);
        progressDialog.setMessage(mContext.getResources().getString(R.string.please_wait)); // Setting Message
        progressDialog.setCancelable(false);
        progressDialog.show(); // Display Progress Dialog

        // A JSONException is only logged; the request still goes out with whatever keys were set.
        try {
            jsonObject.put("dosage_list_id", str_dosage_list_id);
            jsonObject.put("patient_dosage_id", str_dosage_id);
            jsonObject.put("p_m_id", str_p_m_id);
            jsonObject.put("status", status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<DosageStatusUpdateModel> call=apiService.DOSAGE_STATUS_UPDATE_MODEL_CALL(user.get("user_token"),jsonObject.toString());
        call.enqueue(new Callback<DosageStatusUpdateModel>() {
            @Override
            public void onResponse(Call<DosageStatusUpdateModel> call, Response<DosageStatusUpdateModel> response) {
                if(response.isSuccessful())
                {
                    // On success, the snooze entry and the stored dosage record for this p_m_id
                    // are removed locally before the screen is left.
                    sqlitedatabase.DeleteSnoozeRecord(str_p_m_id);
                    sqlitedatabase.delete_single(str_p_m_id);
                    Toast.makeText(mContext,response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    ((Activity)mContext).finish();
                    // After the calendar activity finishes, the main navigation screen is started
                    // in its place.
                    Intent intent=new Intent(mContext,NavigationMainActivity.class);
                    mContext.startActivity(intent);
                }
                else
                {
                    Toast.makeText(mContext,R.string.try_again,Toast.LENGTH_SHORT).show();
                }
                // Dismissed after either branch, so the dialog never outlives a server response.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<DosageStatusUpdateModel> call, Throwable t) {
                Toast.makeText(mContext,R.string.try_again,Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Every position returns its own view type. RecyclerView therefore reuses a card's holder only
     * for that same position, and the colours set for one status stay with it.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
