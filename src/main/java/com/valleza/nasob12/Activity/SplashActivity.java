package com.valleza.nasob12.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.valleza.nasob12.R;
import com.valleza.nasob12.Retrofit.SessionManager;

/**
 * Launcher: opens the home screen when a session is stored, else the login screen.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The server root: RestClass builds on it, and stored image paths are appended to it. The
     * system property nasob12.main_url sets it.
     */
    public static String main_url = System.getProperty("nasob12.main_url", "http://localhost:8080/");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        SessionManager sessionmanager = new SessionManager(getApplicationContext());
        // Only a result of 1 counts as logged in; every other value leads to the login screen.
        if (sessionmanager.checkLogin() == 1) {
            startActivity(new Intent(SplashActivity.this, NavigationMainActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, StartActivity.class));
        }
        // Finishing here means Back from the next screen exits instead of returning to the splash.
        finish();
    }
}
