/*
 * Shows the communication portal's menu of layout tiles, each opening another screen. onCreate
 * reads ugpId from the stored user params and then wires five tiles: SMS log, email log, inbox,
 * feedback and notification portal. Only the notification portal tile depends on ugpId; the other
 * four open their screens unconditionally. If the params cannot be read, ugpId stays 0 and the
 * portal tile refuses access.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCommunicationPortalOptions extends AppCompatActivity {

    private String params;
    /**
     * User group id from the stored params; it defaults to 0, which matches none of the groups
     * allowed into the notification portal.
     */
    private int ugpId;
    private Context context;


    private LinearLayout btnSmsLog, btnMailLog, btn_inbox, btn_feedback, btnNotificationPortal, btn_homenotifications;


    private ImageView btnRefresh;

    /**
     * The up arrow closes this screen; the method returns false for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_communication_portal_options);


        try{


            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            toolbar.setTitle("Communication Portal");

            setSupportActionBar(toolbar);


            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            btnRefresh = findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            context = this;


            // The network check only warns; the tiles are still wired when offline.
            boolean isNetwork = new CheckInternet().checkConnection(context);
            if(!isNetwork)
            {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }


            try
            {

                //getting user params
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                // A missing or malformed value throws and is caught below, so ugpId keeps its 0
                // default.
                params = sharedPreferences.getString("params", null);
                JSONArray jArr = new JSONArray(params);
                JSONObject jsonObject = jArr.getJSONObject(0);
                String status = jsonObject.getString("status");
                if (status.equals("SUCCESS")) {

                    JSONArray jsonArray = jArr.getJSONObject(1).getJSONArray("data");
                    JSONObject d = jsonArray.getJSONObject(0);
                    // ugpId is the only value this screen needs from the user params.
                    ugpId = d.getInt("ugpId");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }






            btnSmsLog = (LinearLayout)findViewById(R.id.btnSmsLog);
            btnMailLog = (LinearLayout)findViewById(R.id.btnMailLog);
            btn_inbox =  (LinearLayout)findViewById(R.id.btn_inbox);
            btn_feedback = (LinearLayout)findViewById(R.id.btn_feedback);
            btnNotificationPortal = (LinearLayout)findViewById(R.id.btnNotificationPortal);
            btnSmsLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The SMS and email logs open with the default transition, unlike the inbox,
                    // feedback and portal tiles, which override it.
                    Intent intent = new Intent(SelectCommunicationPortalOptions.this, SmsLogActivity.class);
                    startActivity(intent);


                }
            });

            btnMailLog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(SelectCommunicationPortalOptions.this, EmailLogActivity.class);
                    startActivity(intent);

                }
            });


            btn_inbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    Intent intent = new Intent(SelectCommunicationPortalOptions.this,  InboxViewActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP: if an InboxViewActivity is already in this task,
                    // the activities above it are cleared and that instance is brought forward
                    // instead of a new one being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                }
            });



            btn_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(SelectCommunicationPortalOptions.this, FeedbackActivity.class);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                }
            });

            btnNotificationPortal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // For example, ugpId 8 opens the portal, while 3, or the default 0 from
                    // unreadable params, gets the denial toast.
                    if(ugpId==1 || ugpId==8 || ugpId==7 || ugpId==2){  // only these user groups may open the portal

                        Intent intent = new Intent(SelectCommunicationPortalOptions.this,  NotificationPortalHomeActivity.class);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


                    }else{

                        // Uses the context field set earlier in onCreate, since inside the
                        // listener "this" would be the listener, not the activity.
                        Toast.makeText(context,"Access Denied! You don't have permission to access notification portal!",Toast.LENGTH_SHORT).show();

                    }


                }
            });


        }catch (Exception e){
            e.printStackTrace();
        }










    }
}
