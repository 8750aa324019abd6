package com.valleza.nasob12.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.valleza.nasob12.LocalNotification.NotificationHelper;
import com.valleza.nasob12.R;

/**
 * Home screen: shows the family member list (FamilyMemberActivity) and starts the reminder alarm;
 * its menu leads to the family members and the feedback screens.
 */
public class NavigationMainActivity extends AppCompatActivity {

    /**
     * The number of members the home list last loaded.
     */
    public static int member_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation_main);

        // Runs on every creation, rotation included. The same request code with
        // FLAG_UPDATE_CURRENT replaces the existing alarm rather than adding a second one.
        NotificationHelper.scheduleRepeatingRTCNotification(this);

        // Only on first creation: after recreation the fragment manager restores the fragment
        // itself, and replacing it again would reset it.
        if (savedInstanceState == null) {
            // FamilyMemberActivity is a fragment here, added through the framework fragment
            // manager.
            getFragmentManager().beginTransaction().replace(R.id.frame_container, new FamilyMemberActivity()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.navigation_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.nav_family_members) {
            startActivity(new Intent(this, FamilyMemberActivity1.class));
            return true;
        } else if (item.getItemId() == R.id.nav_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
