package com.prirovik.schoolanalytics;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * The launcher. It stores the app's version name in "VersionDetails"/"CurrentVersion" (read by
 * LoginActivity and MainActivity for the event log) and opens the login screen as the root of a
 * fresh task, so after a logout nothing of the earlier session stays behind it.
 */
public class SplashScreenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            SharedPreferences sharedPrefVersion = getSharedPreferences("VersionDetails", Context.MODE_PRIVATE);
            sharedPrefVersion.edit().putString("CurrentVersion", versionName).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
