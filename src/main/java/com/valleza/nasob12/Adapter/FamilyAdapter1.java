/*
 * Shows the same family member rows as FamilyAdapter: name, age, contact number, gender label and
 * photo, with the logged-in user's row using the session image. Session details are read once, in
 * the constructor, and compared with each member on bind. A tap on the main member opens the
 * user's own profile screen with no extras. A tap on any other member opens the member profile
 * with Status "0" and the record's details. This adapter adds no row animation and keeps the
 * default item ids.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valleza.nasob12.Activity.FamilyMemberProfileActivity;
import com.valleza.nasob12.Activity.ProfileActivity;
import com.valleza.nasob12.Activity.SplashActivity;
import com.valleza.nasob12.Model.GetMemberItemModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class FamilyAdapter1 extends RecyclerView.Adapter<FamilyAdapter1.Holder>{

    Context mContext;
    SessionManager sessionmanager;
    /**
     * Starts as an empty map but is replaced in the constructor by the map from the session
     * manager.
     */
    HashMap<String, String> user=new HashMap<>();
    ArrayList<GetMemberItemModel> arrayList;


    public FamilyAdapter1(Context mContext, ArrayList<GetMemberItemModel> arrayList) {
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

        // Inflated without a parent; RecyclerView attaches the row when it lays it out.
        View v= LayoutInflater.from(mContext).inflate(R.layout.family_member_item,null);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final GetMemberItemModel memberItemModel=arrayList.get(position);
        holder.tv_name.setText(memberItemModel.getName());
        holder.tv_age.setText(mContext.getString(R.string.age)+" "+memberItemModel.getAge());
        holder.tv_number.setText(mContext.getString(R.string.number)+" "+memberItemModel.getContactNo());
        // Only an exact "M" gives the male label; every other value, empty included, shows female.
        if(memberItemModel.getGender().equals("M"))
        {
            holder.tv_gender.setText(mContext.getString(R.string.gender_male));
        }
        else
        {
            holder.tv_gender.setText(mContext.getString(R.string.gender_female));
        }
        // A recycled row shows the default image again until its own loads, and a load still
        // pending for its previous member is cancelled.
        Picasso.with(mContext).cancelRequest(holder.circularImageView);
        holder.circularImageView.setImageResource(R.mipmap.ic_logo);
        // Name and age must both equal the session values for a row to be treated as the logged-in
        // user, so two members sharing a name but not an age are told apart.
        if(user.get("user_name").equals(memberItemModel.getName()) && user.get("user_age").equals(memberItemModel.getAge())){
            if(!TextUtils.isEmpty(user.get("user_image"))) {
                // A session image starting with "http" is used as is; otherwise it is a relative
                // path appended to SplashActivity.main_url.
                if ((user.get("user_image")).substring(0, 4).equals("http")) {
                    Picasso.with(mContext).load(user.get("user_image")).into(holder.circularImageView);
                } else {
                    Picasso.with(mContext).load(SplashActivity.main_url+user.get("user_image")).into(holder.circularImageView);
                }
            }
        }else {
            // Member images are always relative to main_url. Without one, the ic_logo placeholder
            // stays.
            if(!TextUtils.isEmpty(memberItemModel.getImage())){
                Picasso.with(mContext).load(SplashActivity.main_url+memberItemModel.getImage()).into(holder.circularImageView);
            }
        }

        holder.ll_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // An is_main_member value of "1" marks the account holder, whose details live in
               // ProfileActivity, so no extras are passed.
               if(memberItemModel.getIs_main_member().equals("1")){
                   mContext.startActivity(new Intent(mContext,ProfileActivity.class));
               }else {
                   Intent intent=new Intent(mContext,FamilyMemberProfileActivity.class);
                   intent.putExtra("Id",memberItemModel.getId());
                   intent.putExtra("Name",memberItemModel.getName());
                   intent.putExtra("Age",memberItemModel.getAge());
                   intent.putExtra("City",memberItemModel.getCity());
                   intent.putExtra("Contact",memberItemModel.getContactNo());
                   // Status "0" here differs from the "1" that FamilyAdapter sends. Unlike that
                   // adapter, no DosageID extra is added.
                   intent.putExtra("Status","0");
                   intent.putExtra("Product",memberItemModel.getProductType());
                   intent.putExtra("Email",memberItemModel.getEmail());
                   intent.putExtra("Image",memberItemModel.getImage());
                   intent.putExtra("DosageStatus",String.valueOf(memberItemModel.getIsDosagedateExpire()));
                   intent.putExtra("Gender",memberItemModel.getGender());
                   mContext.startActivity(intent);
               }
            }
        });
    }

    /**
     * One row per list entry; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return arrayList.size();
    }


}
