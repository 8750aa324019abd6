/*
 * Binds a list of family member records to rows of the family_member_item layout, showing name,
 * age, contact number, gender and a round photo. Session details are read once, in the
 * constructor. Each bind compares them with the row's member, so the row matching the logged-in
 * user takes its photo from the session rather than from the record. Tapping a row opens either
 * the member's profile or the dosage calendar, depending on the member's product type, and passes
 * the record's fields as intent extras. Each bound row also gets a slide-in animation.
 */
package com.valleza.nasob12.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleza.nasob12.Activity.DosageCalenderActivity;
import com.valleza.nasob12.Activity.FamilyMemberProfileActivity;
import com.valleza.nasob12.Activity.SplashActivity;
import com.valleza.nasob12.Model.GetMemberItemModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.Holder>{

    Context mContext;
    SessionManager sessionmanager;
    /**
     * Session details fetched once in the constructor; onBindViewHolder reads their user_name,
     * user_age and user_image keys on every bind.
     */
    HashMap<String, String> user;
    /**
     * The caller's list is kept by reference, so rows reflect its changes only after the caller
     * notifies the adapter.
     */
    ArrayList<GetMemberItemModel> arrayList;

    public FamilyAdapter(Context mContext, ArrayList<GetMemberItemModel> arrayList) {
        this.mContext=mContext;
        this.arrayList=arrayList;
        sessionmanager = new SessionManager(mContext);
        user = sessionmanager.getUserDetails();
    }

    public class Holder  extends RecyclerView.ViewHolder{
        TextView tv_name,tv_age,tv_gender,tv_number;
        LinearLayout ll_profile;
        CircularImageView circularImageView;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_name=itemView.findViewById(R.id.txt_name);
            tv_age=itemView.findViewById(R.id.txt_age);

            tv_gender=itemView.findViewById(R.id.txt_gender);
            tv_number=itemView.findViewById(R.id.txt_number);
            ll_profile=itemView.findViewById(R.id.ll_profile);
            circularImageView=itemView.findViewById(R.id.imageView);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with no parent; RecyclerView attaches the returned view itself when it lays out
        // the row.
        View v= LayoutInflater.from(mContext).inflate(R.layout.family_member_item,null);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final GetMemberItemModel memberItemModel=arrayList.get(position);
        holder.tv_name.setText(memberItemModel.getName());
        holder.tv_age.setText(mContext.getString(R.string.age)+" "+memberItemModel.getAge());
        holder.tv_number.setText(mContext.getString(R.string.number)+" "+memberItemModel.getContactNo());
        // Any gender value other than exactly "M", such as "m", "F" or an empty string, shows the
        // female label.
        if(memberItemModel.getGender().equals("M"))
        {
            holder.tv_gender.setText(R.string.gender_male);
        }
        else
        {
            holder.tv_gender.setText(R.string.gender_female);
        }
        // A recycled row shows the default image again until its own loads, and a load still
        // pending for its previous member is cancelled.
        Picasso.with(mContext).cancelRequest(holder.circularImageView);
        holder.circularImageView.setImageResource(R.mipmap.ic_logo);
        // A row counts as the logged-in user only when both its name and age strings equal the
        // session's user_name and user_age. Only then is the session image used instead of the
        // member's own.
        if(user.get("user_name").equals(memberItemModel.getName()) && user.get("user_age").equals(memberItemModel.getAge())){
            if(!TextUtils.isEmpty(user.get("user_image"))) {
                // Session images that start with "http" are loaded as full URLs. Anything else is
                // treated as a server path and prefixed with SplashActivity.main_url, so
                // "img/a.png" loads main_url + "img/a.png".
                if ((user.get("user_image")).substring(0, 4).equals("http")) {
                    Picasso.with(mContext).load(user.get("user_image")).into(holder.circularImageView);
                } else {
                    Picasso.with(mContext).load(SplashActivity.main_url+user.get("user_image")).into(holder.circularImageView);
                }
            }
        }else {
            // Member images always get the main_url prefix. With no image, the default logo set
            // above stays.
            if(!TextUtils.isEmpty(memberItemModel.getImage())){
                Picasso.with(mContext).load(SplashActivity.main_url+memberItemModel.getImage()).into(holder.circularImageView);
            }
        }

        holder.ll_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Product types "1", "2" and "3" open the full profile with Status "1", the dosage
                // id and the expiry flag as a string. Any other type goes straight to the dosage
                // calendar with only the id, the name and Ptype "m".
                if (memberItemModel.getProductType().equals("1") || memberItemModel.getProductType().equals("2") || memberItemModel.getProductType().equals("3")) {
                    Intent intent = new Intent(mContext, FamilyMemberProfileActivity.class);
                    intent.putExtra("Id", memberItemModel.getId());
                    intent.putExtra("Name", memberItemModel.getName());
                    intent.putExtra("Age", memberItemModel.getAge());
                    intent.putExtra("City", memberItemModel.getCity());
                    intent.putExtra("Contact", memberItemModel.getContactNo());
                    intent.putExtra("Status", "1");
                    intent.putExtra("Product", memberItemModel.getProductType());
                    intent.putExtra("Email", memberItemModel.getEmail());
                    intent.putExtra("Image", memberItemModel.getImage());
                    intent.putExtra("DosageID", memberItemModel.getPatientDosageId());
                    intent.putExtra("DosageStatus",String.valueOf(memberItemModel.getIsDosagedateExpire()));
                    intent.putExtra("Gender",memberItemModel.getGender());
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, DosageCalenderActivity.class);
                    intent.putExtra("ID", memberItemModel.getId());
                    intent.putExtra("Ptype", "m");
                    intent.putExtra("Name", memberItemModel.getName());
                    mContext.startActivity(intent);
                }
            }
        });
        // Runs on every bind, so a row slides in again each time it is rebound during scrolling.
        setanimations(holder.itemView);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Attaches slide_bottom as the view's animation; it plays when the view is next drawn.
     */
    private void setanimations(View viewToAnimation) {

        viewToAnimation.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.slide_bottom));
    }

    /**
     * The id is just the row position, so it follows the index, not the member.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }
}
