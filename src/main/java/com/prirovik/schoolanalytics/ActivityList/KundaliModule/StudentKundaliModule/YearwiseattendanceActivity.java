/*
 * Shows a student's attendance percentage per academic year as a bar chart, caching the server
 * response in the "SCHOOL_KUNDALI" preferences under the "ATTENDANCE" key. onCreate resolves
 * organization, institute and user ids from the stored login JSON and preference overrides, reads
 * the student ids from the launching intent, loads any cached response, then starts
 * LoadAttendanceDetails. Its background step calls Util only when the cache is empty and stores
 * what comes back. Its UI step turns the JSON array into KeyValueData pairs and feeds the chart,
 * or shows the no-record layout when there is no response. The refresh button clears the cache
 * entry and relaunches the activity with the same extras, so the next load goes to the server.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prirovik.schoolanalytics.Pojo.KeyValueData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class YearwiseattendanceActivity extends AppCompatActivity {
    private Context context;
    private ProgressDialog progDailog;
    private Util util;
    private Dialog dialog;
    /**
     * Identifiers sent with the request. orgId and insId prefer values saved in the "Organization"
     * and "Institute" preferences and fall back to the login JSON, while usrId, dscId and ugpId
     * come only from the login JSON.
     */
    private int orgId,insId,dscId,usrId,ugpId;
    private ImageView btnRefresh;
    private LinearLayout layParent, layNoRecord;
    private int stdId;
    private int divId;
    private int stuId;
    private BarChart barChart;
    /**
     * Filled from the launching intent extras, defaulting to 0 when an extra is absent; the
     * relaunch on refresh copies these extras forward.
     */
    private int ayrYear;
    /**
     * Raw JSON text for the chart, set by doInBackground and read by onPostExecute; it stays null
     * if the fetch throws before assigning it, which makes the screen show the no-record layout.
     */
    private String response;
    /**
     * Cached copy from the "ATTENDANCE" preference; an empty string means nothing is cached and
     * forces a server call.
     */
    private String pastResponse;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action bar's up arrow closes this screen, returning to the one that launched it.
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearwiseattendance);
        util = new Util();
        context = this;
        layParent = (LinearLayout) findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        barChart = (BarChart) findViewById(R.id.barChart);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new confirmation dialog is built on every tap and kept in a field so the inner
                // Yes and No listeners can dismiss it.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_confirm_refresh);
                dialog.show();
                // Applied after show() so the dialog fills the screen width while its height wraps
                // its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SharedPreferences sharedPreferences = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        SharedPreferences.Editor attUpdater = sharedPreferences.edit();
                        // Clearing this entry is what makes the relaunched instance find an empty
                        // pastResponse and fetch fresh data. commit() writes synchronously, so the
                        // value is already cleared before the new activity reads it.
                        attUpdater.putString("ATTENDANCE", "");
                        attUpdater.commit();
                        Intent intent = new Intent(YearwiseattendanceActivity.this, YearwiseattendanceActivity.class);
                        // Carrying the extras over keeps the same stuId and year, and finish()
                        // removes this instance so Back does not return to the old chart.
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();

                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        try {
            SharedPreferences userData = context.getSharedPreferences("user", MODE_PRIVATE);
            String userDetails = userData.getString("params", null);

            // Everything from here to the task launch shares one try block, so a parse failure in
            // the stored login JSON or a bad preference value skips the remaining steps, including
            // the load.
            JSONArray jsonArray = new JSONArray(userDetails);
            // The login JSON is an array whose element 0 holds "status" and whose element 1 holds
            // a "data" array; the first entry of that array carries the ids.
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject userJson = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                SharedPreferences sharedPreferences = context.getSharedPreferences("Organization", MODE_PRIVATE);
                if (sharedPreferences != null) {
                    // For example, Org_Id "12" gives orgId 12, and "0" parses to 0 and falls back
                    // to the login JSON's orgId. An empty string takes the else branch with the
                    // same fallback, and a non-numeric string throws into the catch.
                    if (!sharedPreferences.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = userJson.getInt("orgId");
                        }
                    } else {
                        // orgId is still at its field default of 0 in a fresh instance, so this
                        // branch reads the login value.
                        if (orgId == 0) {
                            orgId = userJson.getInt("orgId");
                        }
                    }
                }
                // Ins_Id follows the same rules as Org_Id above, falling back to the login JSON's
                // insId.
                sharedPreferences = context.getSharedPreferences("Institute", MODE_PRIVATE);
                if (sharedPreferences != null) {
                    if (!sharedPreferences.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(sharedPreferences.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = userJson.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = userJson.getInt("insId");
                        }
                    }
                }
                usrId = userJson.getInt("usrId");
                dscId = userJson.getInt("dscId");
                ugpId = userJson.getInt("ugpId");
            }
            Intent intent = getIntent();
            if (intent != null) {
                ayrYear = intent.getIntExtra("ayrYear", 0);
                stdId = intent.getIntExtra("stdId", 0);
                divId = intent.getIntExtra("divId", 0);
                stuId = intent.getIntExtra("stuId", 0);
            }
            SharedPreferences pastDetails = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE);
            if (pastDetails != null) {
                // The empty default marks "no cache" for doInBackground.
                pastResponse = pastDetails.getString("ATTENDANCE", "");
            }
            new LoadAttendanceDetails().execute(new String[]{null, null});


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works in three steps over the activity's fields. onPreExecute shows a spinner on the UI
     * thread, doInBackground fills response off it, and onPostExecute parses and draws back on the
     * UI thread.
     */
    public class LoadAttendanceDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            // Not cancelable, so the spinner blocks the screen until onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String temp) {
            super.onPostExecute(temp);
            try {
                // Dismissed before any parsing so the spinner goes away even when the JSON below
                // throws.
                progDailog.dismiss();

                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    // With any status other than SUCCESS the chart is skipped, but layParent is
                    // still shown below with the chart left without data.
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        ArrayList<KeyValueData> yearAtt = new ArrayList<>();
                        JSONArray yearData = jsonArray.getJSONObject(1).getJSONArray("data");
                        // Each data element becomes a pair of its "ayrYear" string and its integer
                        // "attendancePercentage". A missing or non-integer field throws, ending
                        // the method before the visibility changes.
                        for (int index = 0; index < yearData.length(); index++) {
                            KeyValueData current = new KeyValueData();
                            JSONObject currentData = yearData.getJSONObject(index);
                            current.setKey(currentData.getString(("ayrYear")));
                            current.setValue(currentData.getInt(("attendancePercentage")));
                            yearAtt.add(current);
                        }

                        /*
                        Chart Populating Procedure here
                         */

                        ArrayList<BarEntry> entries = new ArrayList<>();
                        ArrayList<String> labels = new ArrayList<String>();
                        // The x index is the list position, so bars and labels line up: a first
                        // element with key "Y1" and value 85 becomes BarEntry(85, 0) labelled
                        // "Y1".
                        for (int index = 0; index < yearAtt.size(); index++) {
                            entries.add(new BarEntry(yearAtt.get(index).getValue(), index));
                            labels.add(yearAtt.get(index).getKey());
                        }

                        BarDataSet dataSet = new BarDataSet(entries, "Attendance Analytics");
                        // The labels list supplies the x-axis text for each index used in the
                        // entries.
                        BarData data = new BarData(labels, dataSet);
                        barChart.setData(data);
                        // invalidate() makes the chart redraw with the new data.
                        barChart.invalidate();
                    }

                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                } else {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Only an empty or missing cache triggers the call through Util, which uses the
                // resolved org, institute, dsc and student ids.
                if (pastResponse == null || pastResponse.equals("")) {
                    response = util.loadYearWiseAttendanceDetails(orgId, insId, dscId, stuId);
                    SharedPreferences pastDetails = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pastDetails.edit();
                    // The raw response is saved so later visits reuse it until the refresh button
                    // clears the key.
                    editor.putString("ATTENDANCE", response);
                    editor.commit();
                } else {
                    // Cached text is used as is, with no call to Util.
                    response = pastResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result travels through the response field, so this return value carries nothing.
            return null;
        }
    }

}
