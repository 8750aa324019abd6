/*
 * Lists the signed-in user's family members from the server as a standalone screen, with a back
 * button, a help link and an add button limited to five members. onCreate loads the session, wires
 * the views and then calls CallService once. CallService shows the progress dialog, requests the
 * members with the session token, and fills FamilyAdapter1 with a slide-in layout animation. It
 * reads the session without rewriting it and stores nothing locally.
 */
package com.valleza.nasob12.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Adapter.FamilyAdapter1;
import com.valleza.nasob12.Model.GetMemberItemModel;
import com.valleza.nasob12.Model.GetMemberModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FamilyMemberActivity1 extends AppCompatActivity{

    /**
     * Loaded once in onCreate; only user_token is read from it, to authorise the member request.
     */
    HashMap<String, String> user = new HashMap<String, String>();
    SessionManager sessionmanager;
    API apiService;
    FamilyAdapter1 familyAdapter;

    JSONObject jsonObject = new JSONObject();

    /**
     * Holds the last member list the server returned; its size gates the add button and is 0 until
     * the first successful response.
     */
    ArrayList<GetMemberItemModel> getMemberItemModelArrayList = new ArrayList<>();

    RecyclerView recyclerView;
    ProgressDialog progressDialog;

    FloatingActionButton fab;
    TextView txt_use;

    /**
     * True only for null or zero length; whitespace such as " " counts as non-empty.
     */
    public boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_member);

        // Installs a VM policy with no checks or penalties enabled, replacing any earlier VM
        // policy.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        ImageView img_back = findViewById(R.id.img_back);
        txt_use = findViewById(R.id.txt_use);

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to whatever opened it.
                finish();
            }
        });

        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyMemberActivity1.this, HowToUseActivity.class));
            }
        });

        sessionmanager = new SessionManager(this);
        user = sessionmanager.getUserDetails();

        apiService = RestClass.getClient().create(API.class);

        fab = findViewById(R.id.fab);

        recyclerView = findViewById(R.id.rv_member);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below five members the create-profile screen opens; with five or more a notice
                // appears, and both of its buttons just close it. For example, 4 members allow a
                // new profile but 5 do not.
                if (getMemberItemModelArrayList.size() < 5) {
                    startActivity(new Intent(FamilyMemberActivity1.this, CreateProfileActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(FamilyMemberActivity1.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage(getString(R.string.five_member));
                    builder.setCancelable(false);

                    builder.setPositiveButton(
                            R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    builder.setNegativeButton(
                            R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();

                }
            }
        });

        // The only call to CallService in this class, so the list loads once per creation and is
        // not refreshed on return from the create screen.
        CallService();
    }

    /**
     * Shows a new non-cancelable progress dialog, then requests the member list; every callback
     * branch dismisses that dialog.
     */
    public void CallService(){
        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        apiService.GET_MEMBER_MODEL_CALL(user.get("user_token")).enqueue(new retrofit2.Callback<GetMemberModel>() {
            @Override
            public void onResponse(Call<GetMemberModel> call, Response<GetMemberModel> response) {
                if (response.isSuccessful()){
                    int status = response.body().getStatus();

                    if (status == 1) {
                        getMemberItemModelArrayList.clear();
                        // clear() only empties the previous list object; the field then points at
                        // the response's list, which the new adapter receives.
                        getMemberItemModelArrayList = (ArrayList<GetMemberItemModel>) response.body().getData();

                        familyAdapter = new FamilyAdapter1(FamilyMemberActivity1.this, getMemberItemModelArrayList);
                        recyclerView.setAdapter(familyAdapter);

                        // Loads the slide_bottom layout animation and attaches it to the list that
                        // was just given its new adapter.
                        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(FamilyMemberActivity1.this, R.anim.slide_bottom_layout_animation);

                        recyclerView.setLayoutAnimation(controller);

                    } else if (status == 2){
                        // Status 2 clears the session, shows the server message and opens
                        // StartActivity in a new task with the old one cleared, so Back cannot
                        // return here.
                        sessionmanager.clearsession();
                        Toast.makeText(FamilyMemberActivity1.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(FamilyMemberActivity1.this, StartActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        Toast.makeText(FamilyMemberActivity1.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(FamilyMemberActivity1.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every response branch; onFailure does the same for network
                // errors.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GetMemberModel> call, Throwable t) {
                Toast.makeText(FamilyMemberActivity1.this, R.string.try_again, Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();
            }
        });
    }
}
