/*
 * Offers a menu with three tappable tiles, each opening a separate screen for sending a
 * notification: to staff, to a standard or to a committee. onCreate sets up the toolbar, hides the
 * refresh button and warns with a toast when CheckInternet reports no connection. The warning does
 * not stop the tiles from working. Each tile starts its target activity and applies the same
 * slide-in and slide-out animation, leaving this activity on the back stack to return to.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;

public class NotificationPortalHomeActivity extends AppCompatActivity {

    private Context context;
    private ImageView btnRefresh;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow finishes this screen, and false lets any other item fall through
        // to default handling.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_portal_home);

        try
        {
            Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
            toolbar.setTitle("Notification Portal");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context=NotificationPortalHomeActivity.this;

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            // The shared toolbar layout includes a refresh button, but this screen has nothing to
            // reload, so it is hidden.
            btnRefresh.setVisibility(View.GONE);

            // The check only produces a warning; the tiles below are still wired, so a target
            // screen can be opened while offline.
            boolean isConnection = new CheckInternet().checkConnection(context);
            if (!isConnection) {
                Toast.makeText(NotificationPortalHomeActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            // Each of the three tiles follows the same pattern: start the target activity, then
            // call overridePendingTransition right after startActivity so the slide animation
            // replaces the default transition.
            LinearLayout notifyStaff=(LinearLayout)findViewById(R.id.notifyStaff);
            notifyStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NotificationPortalHomeActivity.this,NotifyStaffActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            LinearLayout notifyStd=(LinearLayout)findViewById(R.id.notifyStandard);
            notifyStd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NotificationPortalHomeActivity.this,NotifyStandardActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });

            LinearLayout notifyCmt=(LinearLayout)findViewById(R.id.notifyCmt);
            notifyCmt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(NotificationPortalHomeActivity.this,NotifyCommitteeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
