/*
 * Fetches the how-to-use HTML for the session's user type as soon as the screen opens, and shows
 * it in a WebView. onCreate starts the request right away behind a non-cancelable progress dialog.
 * The callback either wraps the server's HTML in a page with a justified body and a font declared
 * from the app's assets, or shows a retry toast. No session token is sent, so the login screen can
 * open this screen too.
 */
package com.valleza.nasob12.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import com.valleza.nasob12.Model.ApplicationDetailModel;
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
 * Shows the how-to-use text of the session's user type, as the reminder screen does.
 */
public class HowToUseActivity extends AppCompatActivity {

    WebView tv_howtouse;
    ProgressDialog progressDialog;
    /**
     * Built once per screen; it carries only the user_type key.
     */
    JSONObject jsonObject = new JSONObject();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_use);

        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_howtouse = findViewById(R.id.txt_howtouse);
        API apiService = RestClass.getClient().create(API.class);

        progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();

        try {
            // A SessionManager is created here only to read the user type and is not kept. In
            // org.json a null value removes the key, so an empty session sends an empty object.
            jsonObject.put("user_type", new SessionManager(getApplicationContext()).getUserDetails().get(SessionManager.USER_TYPE));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        apiService.APPLICATION_DETAIL_MODEL_CALL(jsonObject.toString()).enqueue(new Callback<ApplicationDetailModel>() {
            @Override
            public void onResponse(Call<ApplicationDetailModel> call, Response<ApplicationDetailModel> response) {
                if (response.isSuccessful()) {
                    // The server's text goes between the body tags unescaped, so it is rendered as
                    // markup, not shown as plain text.
                    String text = "<html><head>"
                            + "<style>@font-face {font-family: 'arial';src: url('file:///android_asset/fonts/ACME-REGULAR.TTF');}body {font-family: 'verdana';}</style></head>"
                            + "<body style='text-align:justify; font-family:arial'>"
                            + response.body().getHowToUse()
                            + "</body></html>";
                    // The HTML is given as UTF-8 text, and empty strings are used for both the
                    // base URL and the history URL.
                    tv_howtouse.loadDataWithBaseURL("", text, "text/html", "utf-8", "");
                } else {
                    // A non-2xx reply leaves the WebView blank and shows a retry toast; the dialog
                    // is still dismissed below.
                    Toast.makeText(HowToUseActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ApplicationDetailModel> call, Throwable t) {
                // On a transport failure the page also stays blank.
                progressDialog.dismiss();
                Toast.makeText(HowToUseActivity.this, R.string.try_again, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
