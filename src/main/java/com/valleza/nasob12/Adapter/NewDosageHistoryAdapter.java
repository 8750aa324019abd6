/*
 * Lists past dosage courses as numbered rows, each showing the start and end date on one line.
 * Tapping a row opens NewNasoB12CalenderActivity for that course. DateConvert turns the server's
 * year-month-day strings into a readable form for display.
 */
package com.valleza.nasob12.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleza.nasob12.Activity.NewNasoB12CalenderActivity;
import com.valleza.nasob12.Model.NewDosageHistoryItem;
import com.valleza.nasob12.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewDosageHistoryAdapter extends RecyclerView.Adapter<NewDosageHistoryAdapter.Holder>{

    Context mContext;
    ArrayList<NewDosageHistoryItem> arrayList;

    public NewDosageHistoryAdapter(Context mContext, ArrayList<NewDosageHistoryItem> arrayList) {
        this.mContext=mContext;
        this.arrayList=arrayList;
    }

    public class Holder  extends RecyclerView.ViewHolder{
        TextView tv_startdate,tv_enddate,tv_number_counter;
        LinearLayout ll_dosage;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_startdate=itemView.findViewById(R.id.txt_startdate);
            tv_enddate=itemView.findViewById(R.id.txt_enddate);
            tv_number_counter=itemView.findViewById(R.id.txt_dosage_no);
            ll_dosage=itemView.findViewById(R.id.ll_dosage_bg);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v= LayoutInflater.from(mContext).inflate(R.layout.new_dosage_history_item, null);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The counter is 1-based: position 0 shows "1".
        holder.tv_number_counter.setText(String.valueOf(position+1));
        // Both converted dates go into the start-date view, joined by " To ".
        holder.tv_startdate.setText(DateConvert(arrayList.get(position).getStartDate())+" To "+DateConvert(arrayList.get(position).getEndDate()));
        holder.ll_dosage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click reads the list at the captured position when tapped. ID carries the
                // member's PMId, Dosage the course's own id, and Type is fixed to "m".
                Intent intent = new Intent(mContext, NewNasoB12CalenderActivity.class);
                intent.putExtra("ID", arrayList.get(position).getPMId());
                intent.putExtra("Type", "m");
                intent.putExtra("Dosage", arrayList.get(position).getId());
                intent.putExtra("Name", arrayList.get(position).getName());
                intent.putExtra("Product", arrayList.get(position).getProductType());
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Parses the pattern yyyy-MM-dd and formats it as dd MMM yyyy in the default locale. The day
     * moves first and the month becomes its short name. New formatter objects are made on every
     * call.
     */
    public String DateConvert(String sdate) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = input.parse(sdate);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy");
        String stdate = output.format(date);
        return stdate;
    }
}
