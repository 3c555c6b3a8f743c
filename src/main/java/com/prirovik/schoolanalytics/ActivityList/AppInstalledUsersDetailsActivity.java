/*
 * Shows the installed-users details layout; the screen only inflates it and attaches no behaviour.
 */
package com.prirovik.schoolanalytics.ActivityList;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prirovik.schoolanalytics.R;

public class AppInstalledUsersDetailsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_installed_users_details);
    }
}
