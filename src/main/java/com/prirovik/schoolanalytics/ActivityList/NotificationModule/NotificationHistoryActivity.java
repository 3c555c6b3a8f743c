/*
 * Works out the organisation, institute and user ids from preferences and the stored login JSON.
 * LoadNotifications then fetches the notifications on a worker thread. Back on the UI thread, it
 * turns each entry into an Inbox row for InboxRecyAdapter, or shows the no-record layout when
 * there are none. Nothing is cached, so every launch fetches again.
 */
package com.prirovik.schoolanalytics.ActivityList.NotificationModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.Inbox;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.InboxRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The notifications sent to the signed-in user, newest first, shown as inbox rows (message,
 * sender, date).
 */
public class NotificationHistoryActivity extends AppCompatActivity {

    /**
     * These are set in onCreate and read by LoadNotifications. If the login JSON is missing, fails
     * to parse or is not SUCCESS, they stay 0 and the request is still sent.
     */
    private int orgId, insId, usrId;
    private Context context;
    private Util util;
    /**
     * params is the raw login JSON. resNotifications is the raw reply, written on the worker
     * thread and parsed in onPostExecute.
     */
    private String params, resNotifications;
    private ProgressDialog progDailog = null;
    private LinearLayout layParent, layNoRecord;
    private RecyclerView notificationRecyView;
    private ArrayList<Inbox> notifications;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Items other than the up arrow go on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Notifications");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ImageView imgRefresh = (ImageView) findViewById(R.id.btnRefresh);
        // The icon is hidden; this screen has no cache to clear.
        imgRefresh.setVisibility(View.GONE);

        this.context = this;
        util = new Util();

        // This only warns; loading below still runs, and a failed request ends in the empty-list
        // branch.
        if (!new CheckInternet().checkConnection(context)) {
            Toast.makeText(this.context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        notificationRecyView = (RecyclerView) findViewById(R.id.notificationRecyView);
        notificationRecyView.setLayoutManager(new LinearLayoutManager(context));

        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        layParent = (LinearLayout) findViewById(R.id.layParent);

        try {
            SharedPreferences preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
            this.params = preferences.getString("params", null);
            JSONArray jArrU = new JSONArray(params);

            if (jArrU.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jObjData = jArrU.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                // A stored Org_Id / Ins_Id wins; "0", "" or none falls back to the login's ids.
                String res = getSharedPreferences("Organization", Context.MODE_PRIVATE).getString("Org_Id", "0");
                // An empty value maps to 0 before parsing, since Integer.parseInt("") would throw.
                // Any other non-numeric value still throws, and the catch then skips usrId as
                // well.
                orgId = res.equals("") ? 0 : Integer.parseInt(res);
                if (orgId == 0) {
                    orgId = jObjData.getInt("orgId");
                }

                res = getSharedPreferences("Institute", Context.MODE_PRIVATE).getString("Ins_Id", "0");
                insId = res.equals("") ? 0 : Integer.parseInt(res);
                if (insId == 0) {
                    insId = jObjData.getInt("insId");
                }

                // usrId has no stored override; it always comes from the login data.
                usrId = jObjData.getInt("usrId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This is outside the try, so it starts even when resolving the ids failed.
        new LoadNotifications().execute(null, null);
    }

    public class LoadNotifications extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setCancelable(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // If this throws, resNotifications stays null, and parsing it in onPostExecute
                // fails into the empty list.
                resNotifications = util.getNotifications(orgId, insId, usrId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (progDailog != null) {
                progDailog.dismiss();
            }
            try {
                // The list is created before parsing, so the size check below works even when
                // parsing throws. Rows added before a failure are still shown.
                notifications = new ArrayList<>();
                JSONArray jArrNot = new JSONArray(resNotifications);
                // A reply whose status is not SUCCESS yields no rows.
                if (jArrNot.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray jArrData = jArrNot.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < jArrData.length(); i++) {
                        JSONObject jObjData = jArrData.getJSONObject(i);
                        Inbox inbox = new Inbox();
                        inbox.setMsgSubject(jObjData.getString("message"));
                        inbox.setMsgFrom(jObjData.getString("sender"));
                        inbox.setMsgDate(jObjData.getString("date"));
                        notifications.add(inbox);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Zero rows can come from an empty data array, a non-SUCCESS status or any parse
            // failure, and each gives a toast plus the no-record layout.
            if (notifications.size() == 0) {
                Toast.makeText(context, "No notifications!", Toast.LENGTH_SHORT).show();
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            } else {
                layNoRecord.setVisibility(View.GONE);
                layParent.setVisibility(View.VISIBLE);
                // A new adapter is attached each time the task finishes.
                notificationRecyView.setAdapter(new InboxRecyAdapter(notifications, context));
            }
        }
    }
}
