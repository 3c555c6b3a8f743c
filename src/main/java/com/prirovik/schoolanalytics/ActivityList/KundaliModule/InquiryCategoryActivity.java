/*
 * Shows a grouped bar chart of complaint, feedback and inquiry counts for each inquiry category of
 * one organization and institute. onCreate works out orgId and insId, reads any cached reply
 * stored under INV_CAT_RESPONSE, and then starts LoadInquiryCategoryAnalysis. That task uses the
 * cached reply if it is non-empty; otherwise it calls util.loadInquiryAnalysis and caches the
 * result. onPostExecute parses the reply and shows either the chart layout or the no-record
 * layout. The refresh button blanks the cache and relaunches the activity, so the next load goes
 * to the server.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.prirovik.schoolanalytics.Pojo.KeyValueData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InquiryCategoryActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private ProgressDialog progDailog;
    private int orgId, insId;
    private LinearLayout layParent, layNoRecord;
    private BarChart barChart;
    private String response, pastResponse;
    private ImageView btnRefresh;
    private Dialog dialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity, but false is returned for every item, including
        // home, so the event is never reported as consumed.
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiry_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Inquiry Analysis");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }


        context = this;
        util = new Util();
        layParent = (LinearLayout)findViewById(R.id.layParent);
        layNoRecord = (LinearLayout)findViewById(R.id.layNoRecord);
        barChart = (BarChart) findViewById(R.id.barChart);

        try {
            SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String params = settings.getString("params", null);
            // The stored params are read as a JSON array whose element 0 carries the status and
            // whose element 1 holds a data array of organization records.
            JSONArray jParamsList = new JSONArray(params);
            JSONObject jStatusAll = jParamsList.getJSONObject(0);
            JSONObject jDataAll;
            String status = jStatusAll.getString("status");
            // Ids are resolved only on SUCCESS; any other status leaves orgId and insId at 0, and
            // the load still runs with those values.
            if (status.equals("SUCCESS")) {
                jDataAll = jParamsList.getJSONObject(1);
                JSONArray jArrOrganization = jDataAll.getJSONArray("data");
                JSONObject jOrgObj = jArrOrganization.getJSONObject(0);

                SharedPreferences prefs = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if (prefs != null) {
                    // A stored Org_Id wins unless it parses to 0. A missing key defaults to "0",
                    // and an empty value takes the else branch; in both cases the first record's
                    // orgId is used. Example: "12" gives 12, while a missing key gives 0 and so
                    // falls back. A non-numeric value makes parseInt throw, and the outer catch
                    // then skips the rest of setup, including the load.
                    if (!prefs.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(prefs.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = jOrgObj.getInt("orgId");
                        }
                    } else {
                        if (orgId == 0) {
                            orgId = jOrgObj.getInt("orgId");
                        }
                    }
                }

                SharedPreferences prefs2 = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if (prefs2 != null) {
                    // insId follows the same rule as orgId, using Ins_Id from the Institute
                    // preferences and insId from the first record as the fallback.
                    if (!prefs2.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(prefs2.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = jOrgObj.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = jOrgObj.getInt("insId");
                        }
                    }
                }
            }

            btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new confirmation dialog is built on each tap; the Yes and No handlers both
                    // dismiss the most recently built one.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_confirm_refresh);
                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);
                    Button btnYes = (Button)dialog.findViewById(R.id.btnYes);
                    Button btnNo = (Button)dialog.findViewById(R.id.btnNo);
                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Blanking the cached reply makes the new instance's doInBackground
                            // see an empty pastResponse and fetch from the server instead.
                            SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE).edit();
                            editor.putString("INV_CAT_RESPONSE", "");
                            editor.commit();

                            // Relaunching the screen, instead of re-running the task, repeats the
                            // id resolution and cache read from scratch.
                            Intent intent = new Intent(InquiryCategoryActivity.this, InquiryCategoryActivity.class);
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

            SharedPreferences prefs3 = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE);
            if (prefs3 != null) {
                // An empty default stands for no cache, which doInBackground treats the same as
                // null.
                pastResponse = prefs3.getString("INV_CAT_RESPONSE", "");
            }

            LoadInquiryCategoryAnalysis loadInquiryCategoryAnalysis = new LoadInquiryCategoryAnalysis();
            // The string arguments are never read by doInBackground.
            loadInquiryCategoryAnalysis.execute(new String[]{null, null});

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads the reply off the main thread, from cache or server, then builds the three bar
     * datasets and swaps the visible layout on the main thread.
     */
    public class LoadInquiryCategoryAnalysis extends AsyncTask<String, String, String> {

        /**
         * Holds the reply for onPostExecute. It stays null when there was no cache hit and the
         * fetch threw before response was ever set.
         */
        private String resInquiryCategory;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancelable spinner blocks the screen until onPostExecute dismisses it, whether
            // or not parsing succeeds.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                progDailog.dismiss();
                // A null reply, a non-SUCCESS status and an empty data array all lead to the same
                // toast and no-record layout.
                if (resInquiryCategory == null) {
                    Toast.makeText(context, "Inquiry category details not found!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    return;
                }
                // The reply is a JSON array: element 0 holds the status and element 1 holds the
                // data array of category rows.
                JSONArray arr = new JSONArray(resInquiryCategory);
                JSONObject jObj = arr.getJSONObject(0);
                String status = jObj.getString("status");

                if (!status.equals("SUCCESS")) {
                    Toast.makeText(context, "Inquiry category details not found!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    return;
                }

                ArrayList<BarEntry> entries2 = new ArrayList<>();
                ArrayList<BarEntry> entries = new ArrayList<>();
                ArrayList<BarEntry> entries3 = new ArrayList<>();
                ArrayList<KeyValueData> listInquiryAnalysis = new ArrayList<KeyValueData>();

                JSONObject jDataObj = arr.getJSONObject(1);
                JSONArray jdata = jDataObj.getJSONArray("data");

                if (jdata.length() == 0) {
                    Toast.makeText(context, "Inquiry category details not found!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    return;
                }

                // Every row gives the same x index i to all three datasets, so the bars for one
                // category sit together at index i.
                for (int i = 0; i < jdata.length(); i++) {
                    KeyValueData inquiryCategory = new KeyValueData();
                    JSONObject jobjCategory = jdata.getJSONObject(i);
                    inquiryCategory.setKey(jobjCategory.getString("inqCat"));

                    // A missing count key makes getDouble throw. The catch below leaves the
                    // spinner dismissed but both layouts unchanged.
                    BarEntry v1e2 = new BarEntry((float) jobjCategory.getDouble("complaintCount"), i);
                    entries.add(v1e2);

                    BarEntry v2e2 = new BarEntry((float) jobjCategory.getDouble("FeedbackCount"), i);
                    entries2.add(v2e2);

                    BarEntry v3e2 = new BarEntry((float) jobjCategory.getDouble("InquiryCount"), i);
                    entries3.add(v3e2);

                    listInquiryAnalysis.add(inquiryCategory);
                }

                ArrayList<String> labels = new ArrayList<String>();
                // Labels are added in row order, so label j names the bars placed at x index j.
                for (int j = 0; j < listInquiryAnalysis.size(); j++) {
                    labels.add(listInquiryAnalysis.get(j).getKey());
                }

                // Complaint keeps the chart's default color, Feedback is set to green, and Inquiry
                // takes the ColorTemplate COLORFUL_COLORS list.
                BarDataSet dataset = new BarDataSet(entries, "Complaint");
                BarDataSet dataset2 = new BarDataSet(entries2, "Feedback");
                dataset2.setColor(Color.rgb(0, 155, 0));
                BarDataSet dataset3 = new BarDataSet(entries3, "Inquiry");
                dataset3.setColors(ColorTemplate.COLORFUL_COLORS);

                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                // The insertion order fixes the bar order inside each category group: Feedback,
                // then Inquiry, then Complaint.
                dataSets.add(dataset2);
                dataSets.add(dataset3);
                dataSets.add(dataset);

                BarData data = new BarData(labels, dataSets);

                // The chart layout is made visible only after all rows have parsed, so a parse
                // failure never shows a half-built chart.
                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);
                barChart.setData(data);
                barChart.invalidate();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A non-empty cached reply skips the network entirely, so the data stays stale
                // until refresh blanks the cache.
                if (pastResponse != null && !pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // The fetched reply is cached as soon as it returns. If the fetch throws, the
                    // write is skipped and response keeps its previous value.
                    response = util.loadInquiryAnalysis(orgId, insId);
                    SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE).edit();
                    editor.putString("INV_CAT_RESPONSE", response);
                    editor.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // Copies the activity-level response into the task field that onPostExecute reads; the
            // null return value is not used.
            resInquiryCategory = response;
            return null;
        }
    }

}
