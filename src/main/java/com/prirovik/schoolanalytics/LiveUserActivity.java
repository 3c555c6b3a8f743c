/*
 * Lists the users currently online, for sessions whose user group id is 1, 2, 7 or 8. onCreate
 * reads the stored login JSON and the optional Organization and Institute preferences into the id
 * fields, then checks ugpId. If the check passes, it sets up the RecyclerView and layouts and
 * starts LoadLiveUsers. That task fetches the list off the main thread into the response field.
 * Its onPostExecute parses the list into LiveUsers objects and shows them through
 * LiveUserRecyAdapter with a total count.
 */
package com.prirovik.schoolanalytics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.LiveUsers;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.LiveUserRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveUserActivity extends AppCompatActivity {

    private RecyclerView liveUsersRecyView;
    private Context context;
    private ArrayList<LiveUsers> liveUsersArrayList;
    private ProgressDialog progDailog;
    private Util util;
    private String response;
    private LinearLayout layNoRecord, layParent;
    private int orgId = 0, insId = 0, dscId = 0, ayrYear = 0, ugpId = 0;
    private ImageView btnRefresh;
    private String params;
    private TextView txtTotalCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_user);

        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Live Users");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = LiveUserActivity.this;
            util = new Util();

            // A missing connection only shows a toast and does not stop the loading below.
            if (!new CheckInternet().checkConnection(context)) {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            btnRefresh = findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            try {
                SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                params = preferences.getString("params", null);
                // Element 0 of the stored array has a status and element 1 a "data" array whose
                // first object holds the ids. A null or malformed value throws here, is caught,
                // and leaves every id at 0.
                JSONArray jsonArray = new JSONArray(params);
                if (jsonArray.getJSONObject(0).getString("status")
                        .equals("SUCCESS")) {

                    JSONObject objx = jsonArray.getJSONObject(1)
                            .getJSONArray("data").getJSONObject(0);


                    try {
                        SharedPreferences organization = getSharedPreferences(
                                "Organization", MODE_PRIVATE);
                        if (organization != null) {
                            // A saved Org_Id takes precedence over the login data unless it is
                            // absent or "0"; for example, "12" gives orgId 12. A non-numeric value
                            // makes parseInt throw, so every id still unread stays 0.
                            if (!organization.getString("Org_Id", "0").equals(
                                    "")) {
                                orgId = Integer.parseInt(organization.getString(
                                        "Org_Id", "0"));
                                if (orgId == 0) {
                                    orgId = objx.getInt("orgId");
                                }
                            } else {
                                if (orgId == 0) {
                                    orgId = objx.getInt("orgId");
                                }
                            }
                        }
                        SharedPreferences institute = getSharedPreferences(
                                "Institute", MODE_PRIVATE);
                        if (institute != null) {
                            // Same precedence for the institute id, taken from the Institute
                            // preferences before the login data.
                            if (!institute.getString("Ins_Id", "0").equals("")) {
                                insId = Integer.parseInt(institute.getString(
                                        "Ins_Id", "0"));
                                if (insId == 0) {
                                    insId = objx.getInt("insId");
                                }
                            } else {
                                if (insId == 0) {
                                    insId = objx.getInt("insId");
                                }
                            }
                        }

                        ayrYear = objx.getInt("ayrYear");
                        dscId = objx.getInt("dscId");
                        // ugpId is read last, so a throw from any earlier getInt in this try also
                        // leaves it at 0.
                        ugpId = objx.getInt("ugpId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // ugpId stays 0 when the stored session can't be read, so the check also refuses then.
            if (ugpId != 1 && ugpId != 8 && ugpId != 7 && ugpId != 2) {
                Toast.makeText(context, "Access Denied! You don't have permission to view live users!", Toast.LENGTH_SHORT).show();
                // Returning here skips the view setup and never starts the task, so nothing is
                // fetched.
                return;
            }

            liveUsersRecyView = findViewById(R.id.liveUsersRecyView);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            liveUsersRecyView.setLayoutManager(linearLayoutManager);

            layParent = findViewById(R.id.layParent);
            layNoRecord = findViewById(R.id.layNoRecord);
            txtTotalCount = findViewById(R.id.txtTotalCount);


            // Started only after the lookups above, because onPostExecute writes to layParent,
            // layNoRecord, txtTotalCount and the RecyclerView.
            new LoadLiveUsers().execute(null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity; any item still returns false, so the selection is
        // reported as not consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Runs util.loadLiveUsers off the main thread behind a progress dialog. The reply travels
     * through the response field, so doInBackground returns null and onPostExecute reads the
     * field.
     */
    public class LoadLiveUsers extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                response = util.loadLiveUsers();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the progress dialog closes even if the parse below
            // throws.
            progDailog.dismiss();

            try {
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    // The reply must carry the lowercase status "success"; equals is
                    // case-sensitive, so any other casing takes the no-users branch.
                    if (jsonArray.getJSONObject(0).getString("status").equals("success")) {
                        liveUsersArrayList = new ArrayList<>();
                        JSONArray liveUsersArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        for (int j = 0; j < liveUsersArray.length(); j++) {
                            // Every entry needs all seven string keys; a missing one makes
                            // getString throw, which ends the parse before the layouts or adapter
                            // are touched.
                            JSONObject jsonObject = liveUsersArray.getJSONObject(j);
                            LiveUsers liveUsers = new LiveUsers();
                            liveUsers.setUserGroup(jsonObject.getString("userGroup"));
                            liveUsers.setUserName(jsonObject.getString("userName"));
                            liveUsers.setOnlineFrom(jsonObject.getString("onlineFrom"));
                            liveUsers.setIpAddress(jsonObject.getString("ipAddress"));
                            liveUsers.setSessionId(jsonObject.getString("sessionId"));
                            liveUsers.setOrgName(jsonObject.getString("orgName"));
                            liveUsers.setInsName(jsonObject.getString("insName"));

                            liveUsersArrayList.add(liveUsers);
                        }

                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);
                        // The count is the number of parsed entries; an empty "data" array still
                        // takes this branch and shows 0 above an empty list.
                        txtTotalCount.setText("Total Count : " + liveUsersArrayList.size());
                        LiveUserRecyAdapter liveUserRecyAdapter = new LiveUserRecyAdapter(liveUsersArrayList, context);
                        liveUsersRecyView.setAdapter(liveUserRecyAdapter);
                    } else {
                        // A non-success status and a null reply both hide the list and show the
                        // no-record layout with the same toast.
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "No live users!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No live users!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
