/*
 * Shows the signed-in user's family members in a list, and on a first open with an empty local
 * dosage table it fills that table from the server before loading members. onCreateView wires the
 * views and counts the local dosage rows. It then either starts the dosage download or goes
 * straight to CallService, and the dosage callback calls CallService on every outcome. CallService
 * fetches the members with the session token, rebuilds the stored session with the returned video
 * link, fills the adapter and dismisses the one progress dialog shown in onCreateView. The member
 * list field also enforces the five-member limit on the add button.
 */
package com.valleza.nasob12.Activity;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valleza.nasob12.Adapter.FamilyAdapter;
import com.valleza.nasob12.Model.AddDosageRecordItemModel1;
import com.valleza.nasob12.Model.AllDosageGetModel1;
import com.valleza.nasob12.Model.AllDosageGetModel2;
import com.valleza.nasob12.Model.AllDosageGetModel3;
import com.valleza.nasob12.Model.AllDosageGetModel4;
import com.valleza.nasob12.Model.GetMemberItemModel;
import com.valleza.nasob12.Model.GetMemberModel;
import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.API;
import com.valleza.nasob12.Retrofit.RestClass;
import com.valleza.nasob12.Retrofit.SessionManager;
import com.valleza.nasob12.Retrofit.Sqlitedatabase;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FamilyMemberActivity extends Fragment {

    View view;

    /**
     * Session values loaded once in onCreateView; its user_token authorises both requests, and
     * CallService writes its entries back into the rebuilt session.
     */
    HashMap<String, String> user = new HashMap<String, String>();
    SessionManager sessionmanager;
    API apiService;
    FamilyAdapter familyAdapter;

    JSONObject jsonObject = new JSONObject();

    /**
     * Replaced by the server's member list on each status-1 response; its size gates the add
     * button, so it stays 0 until the first load succeeds.
     */
    ArrayList<GetMemberItemModel> getMemberItemModelArrayList = new ArrayList<>();
    /**
     * Server dosage entries from the last successful download; they are only read while being
     * copied into the local database.
     */
    ArrayList<AllDosageGetModel2> allDosageGetModel2ArrayList = new ArrayList<>();

    RecyclerView recyclerView;
    /**
     * Created in onCreateView in both branches before any request and dismissed only in
     * CallService's callbacks, so every path has to end in CallService.
     */
    ProgressDialog progressDialog;
    Sqlitedatabase sqlitedatabase;
    /**
     * Values read from the local dosage table; only the count is used, to decide whether the
     * server dosages get downloaded.
     */
    ArrayList<String> arrayListUserID = new ArrayList<>();

    public static CircularImageView img_profile;

    private final int PICK_IMAGE_CAMERA = 1;
    private final int PICK_IMAGE_GALLERY = 2;

    FloatingActionButton fab;
    TextView txt_use;

    /**
     * True only for null or zero length; a string of spaces such as " " counts as non-empty.
     */
    public boolean isEmpty(CharSequence str) {
        return (str == null || str.length() == 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.home_fimily_member, container, false);
        // Installs a VM policy with no checks or penalties enabled, replacing any VM policy set
        // before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        sessionmanager = new SessionManager(getActivity());
        user = sessionmanager.getUserDetails();

        apiService = RestClass.getClient().create(API.class);
        sqlitedatabase = new Sqlitedatabase(getActivity());

        fab = view.findViewById(R.id.fab);

        txt_use = view.findViewById(R.id.txt_use);

        txt_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), HowToUseActivity.class));
            }
        });

        recyclerView = view.findViewById(R.id.rv_member);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fewer than five loaded members opens profile creation, and five or more shows a
                // notice instead; for example, 4 members allow a new profile but 5 do not.
                if (getMemberItemModelArrayList.size() < 5) {
                    startActivity(new Intent(getActivity(), CreateProfileActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setMessage(getString(R.string.five_member));
                    // The notice can only be closed with its buttons, and both of them just
                    // dismiss it.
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

        // Reads every local dosage row and keeps the column-index-1 value; the cursor is closed
        // straight afterwards, so it is not held while a request runs.
        Cursor cursor = sqlitedatabase.display_dosagerecord();
        if (cursor.moveToFirst()) {
            do {
                arrayListUserID.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();

        // An empty local table means no dosages are stored on this device yet, so they are
        // downloaded and saved before members load; otherwise only the member list is fetched.
        if (arrayListUserID.size() == 0) {

            progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            // Enqueued asynchronously, so onCreateView returns the view before this callback runs;
            // Retrofit delivers the callback on the main thread.
            apiService.ALL_DOSAGE_GET_MODEL_1_CALL(user.get("user_token")).enqueue(new Callback<AllDosageGetModel1>() {
                @Override
                public void onResponse(Call<AllDosageGetModel1> call, Response<AllDosageGetModel1> response) {
                    if (response.isSuccessful()) {
                        if (response.body().getStatus() == 1) {

                            allDosageGetModel2ArrayList = (ArrayList<AllDosageGetModel2>) response.body().getList();

                            // Turns each server entry into one insert: the entry's name plus its
                            // patient-dosage header fields, and one AddDosageRecordItemModel1 per
                            // dosage in its list. For two entries, one with an empty PMId and one
                            // with three dosages, this gives a single insert_record1 call carrying
                            // three items.
                            for (int i = 0; i < allDosageGetModel2ArrayList.size(); i++) {
                                ArrayList<AddDosageRecordItemModel1> addDosageRecordItemModel1ArrayList = new ArrayList<>();

                                AllDosageGetModel3 allDosageGetModel3 = allDosageGetModel2ArrayList.get(i).getPatientDosage();

                                // Entries whose PMId is null or empty are skipped and never stored
                                // locally.
                                if (!isEmpty(allDosageGetModel3.getPMId())) {
                                    String name = allDosageGetModel2ArrayList.get(i).getName();
                                    String PMId = allDosageGetModel3.getPMId();
                                    String productType = allDosageGetModel3.getProductType();
                                    String mainDosageId = allDosageGetModel3.getId();
                                    String mainDosageTime = allDosageGetModel3.getDosageTime();

                                    ArrayList<AllDosageGetModel4> allDosageGetModel4ArrayList = (ArrayList<AllDosageGetModel4>) allDosageGetModel3.getDosageList();

                                    for (int j = 0; j < allDosageGetModel4ArrayList.size(); j++) {
                                        String dosageId = allDosageGetModel4ArrayList.get(j).getId();
                                        String dosageDate = allDosageGetModel4ArrayList.get(j).getDosageDate();
                                        String dosageTime = allDosageGetModel4ArrayList.get(j).getDosageTime();
                                        String pushDosageStatus = allDosageGetModel4ArrayList.get(j).getStatus();

                                        AddDosageRecordItemModel1 addDosageRecordItemModel1 = new AddDosageRecordItemModel1(dosageId, dosageDate, dosageTime, pushDosageStatus);

                                        addDosageRecordItemModel1ArrayList.add(addDosageRecordItemModel1);
                                    }

                                    // Stores the header, the literal "0" as the sixth argument and
                                    // the collected dosage items; this runs once per kept entry.
                                    sqlitedatabase.insert_record1(PMId, productType, mainDosageId, name, mainDosageTime, "0", addDosageRecordItemModel1ArrayList);
                                }
                            }
                        } else {
                           Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        }
                        // Members are loaded whatever the dosage outcome, and that member request
                        // is also what dismisses the progress dialog.
                        CallService();
                    } else {
                        Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                        CallService();
                    }
                }

                @Override
                public void onFailure(Call<AllDosageGetModel1> call, Throwable t) {
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                    CallService();
                }
            });
        } else {
            progressDialog = new ProgressDialog(getActivity(), R.style.MyAlertDialogStyle);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();

            CallService();
        }


        return view;
    }

    /**
     * Fetches the member list for the session token and updates the list, the stored session and
     * the shared member count. Callers must show progressDialog first, because both callbacks
     * dismiss it.
     */
    public void CallService() {
        apiService.GET_MEMBER_MODEL_CALL(user.get("user_token")).enqueue(new Callback<GetMemberModel>() {
            @Override
            public void onResponse(Call<GetMemberModel> call, Response<GetMemberModel> response) {
                if (response.isSuccessful()) {
                    int status = response.body().getStatus();

                    if (status == 1) {

                        // Copies each session value out of the map loaded in onCreateView, so the
                        // session can be recreated with the same values plus this response's video
                        // link.
                        String user_id = user.get("user_id");
                        String user_name = user.get("user_name");
                        String user_gender = user.get("user_gender");
                        String user_email = user.get("user_email");
                        String user_mobile = user.get("user_mobile");
                        String user_type = user.get("user_type");
                        String user_token = user.get("user_token");
                        String user_city = user.get("user_city");
                        String user_age = user.get("user_age");
                        String user_login = user.get("user_login");
                        String user_image = user.get("user_image");

                        // The session is cleared and rebuilt rather than edited, so after each
                        // status-1 response the stored video link is the one just returned.
                        sessionmanager.clearsession();

                        sessionmanager = new SessionManager(getActivity());
                        sessionmanager.createLoginSession(user_id, user_name, user_gender, user_email, user_mobile, user_type, user_token, user_city, user_age, user_login, user_image, response.body().getVideoLink());

                        getMemberItemModelArrayList.clear();
                        // clear() only empties the previous list object; the field then points at
                        // the response's list, which the new adapter receives.
                        getMemberItemModelArrayList = (ArrayList<GetMemberItemModel>) response.body().getData();

                        familyAdapter = new FamilyAdapter(getActivity(), getMemberItemModelArrayList);
                        recyclerView.setAdapter(familyAdapter);

                        // Publishes the member count through a static field on
                        // NavigationMainActivity for use outside this fragment.
                        NavigationMainActivity.member_count = getMemberItemModelArrayList.size();
                    } else if (status == 2) {
                        // Status 2 ends the session: stored user data and local dosage records are
                        // erased, the server message is shown, and StartActivity opens in a new
                        // task with the old task cleared, so Back cannot return here.
                        sessionmanager.clearsession();
                        sqlitedatabase.delete_record();
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Intent i = new Intent(getActivity(), StartActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();
                }
                // Dismissed after every response branch; onFailure does the same for network
                // errors.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<GetMemberModel> call, Throwable t) {
                Toast.makeText(getActivity(), R.string.try_again, Toast.LENGTH_SHORT).show();

                progressDialog.dismiss();
            }
        });
    }
}
