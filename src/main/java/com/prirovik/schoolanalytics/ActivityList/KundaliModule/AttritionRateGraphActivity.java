/*
 * Works out the organisation and institute ids, then loads the yearly attrition figures and draws
 * one bar per year. The figures come from the SCHOOL_KUNDALI preferences cache, or from Util when
 * that entry is empty. onCreate sets orgId, insId and pastResponse before it starts
 * LoadAttritionRate, because the task reads those fields. doInBackground leaves its result in the
 * shared response field, and onPostExecute parses that field on the UI thread. The refresh button
 * blanks the cached entry and relaunches this activity, so the new instance finds no cache and
 * fetches again.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prirovik.schoolanalytics.Pojo.KeyValueData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the attrition rate (students who left, in percent) per academic year as a bar chart. The response is cached in
 * SCHOOL_KUNDALI under ATTRITION_RATE_RESPONSE, and a network fetch happens only when that entry is empty.
 */
public class AttritionRateGraphActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate. The progress dialog in LoadAttritionRate is built from it,
     * so it must be set before the task starts.
     */
    private Context context;
    private Util util;
    /**
     * response is written by doInBackground and read by onPostExecute. pastResponse holds the
     * cached JSON, or an empty string when nothing is cached, and it decides whether a network
     * call happens.
     */
    private String response, pastResponse;
    /**
     * These stay 0 unless onCreate resolves them, and they are passed to the fetch as they stand.
     */
    private int orgId,insId;

    private ImageView btnRefresh;
    private Dialog dialog;
    private ProgressDialog progDailog;
    private LinearLayout layParent, layNoRecord;
    private BarChart barChart;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's up arrow is handled, and it closes the screen; false is returned for
        // every item.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attrition_rate_graph);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Attrition Rate");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = AttritionRateGraphActivity.this;

            util = new Util();

            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
            barChart = (BarChart) findViewById(R.id.barChart);
            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new confirm dialog is built on each tap and kept in the field, so the Yes
                    // and No listeners can dismiss it.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_confirm_refresh);
                    dialog.show();
                    // Full width, content height.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setCanceledOnTouchOutside(false);

                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            SharedPreferences params = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = params.edit();
                            // An empty string marks the cache as empty, which doInBackground
                            // treats the same as null. commit() writes before returning, so the
                            // instance started next already reads the cleared value.
                            editor.putString("ATTRITION_RATE_RESPONSE", "");
                            editor.commit();
                            // Starting a new instance and finishing this one runs onCreate again
                            // with the emptied cache, which forces a fresh fetch.
                            Intent intent = new Intent(AttritionRateGraphActivity.this, AttritionRateGraphActivity.class);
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
            // This is the stored login JSON. If parsing it or any later step in this try throws,
            // the catch below skips both the cache read and the task, so nothing loads.
            String params = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getString("params", null);
            try {
                JSONArray paramsArray = new JSONArray(params);
                // The expected shape is element 0 with a status and element 1 with a data array
                // whose first object holds orgId and insId. If the status is not SUCCESS, both ids
                // stay 0, but the cache is still read and the task still runs.
                String status = paramsArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject paramsObj = paramsArray.getJSONObject(1).getJSONArray("data")
                            .getJSONObject(0);
                    SharedPreferences orgDetails = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if (orgDetails != null) {
                        // A stored Org_Id is used only when it parses to a non-zero number. "0" or
                        // a missing key (default "0") falls back to the login's orgId. An empty
                        // value skips parsing, and because orgId is still 0 on a fresh instance it
                        // also falls back. A non-numeric value makes parseInt throw, and nothing
                        // loads.
                        if (!orgDetails.getString("Org_Id", "0").equals("")) {
                            orgId = Integer.parseInt(orgDetails.getString("Org_Id", "0"));
                            if (orgId == 0) {
                                orgId = paramsObj.getInt("orgId");
                            }
                        } else if (orgId == 0) {
                            orgId = paramsObj.getInt("orgId");
                        }
                    }
                    SharedPreferences InstituteDetails = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                    if (InstituteDetails != null) {
                        // The institute id follows the same rule: a non-zero stored Ins_Id wins,
                        // while "0", a missing key or an empty value takes insId from the login
                        // data.
                        if (!InstituteDetails.getString("Ins_Id", "0").equals("")) {
                            insId = Integer.parseInt(InstituteDetails.getString("Ins_Id", "0"));
                            if (insId == 0) {
                                insId = paramsObj.getInt("insId");
                            }
                        } else if (insId == 0) {
                            insId = paramsObj.getInt("insId");
                        }
                    }
                }
                SharedPreferences params1 = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                if (params1 != null) {
                    // A missing key yields an empty string, which the task reads as no cache.
                    pastResponse = params1.getString("ATTRITION_RATE_RESPONSE", "");
                }
                // This starts only after the ids and pastResponse are set, because doInBackground
                // reads them on a worker thread.
                new AttritionRateGraphActivity.LoadAttritionRate().execute(null, null);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs in three steps: a spinner, then cache-or-fetch off the UI thread, then the chart or the
     * no-record layout. It passes data through the outer activity's fields, not through its
     * parameters or result, and its result is always null.
     */
    public class LoadAttritionRate extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so it blocks input until onPostExecute dismisses it.
            progDailog = new ProgressDialog(AttritionRateGraphActivity.this.context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                progDailog.dismiss();
                // A null response, from a fetch that returned null or threw, shows the no-record
                // layout.
                if (response == null) {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                } else {
                    // A response that does not parse, or lacks the expected elements, throws into
                    // the catch below. The dialog is already dismissed by then and the layouts
                    // stay as they were.
                    JSONArray respArray = new JSONArray(response);
                    JSONObject statusObj = respArray.getJSONObject(0);
                    if (statusObj.getString("status").equals("SUCCESS")) {
                        List<KeyValueData> dataList = new ArrayList<>();
                        JSONObject dataObj = respArray.getJSONObject(1);
                        JSONArray dataArray = dataObj.getJSONArray("data");
                        // An empty data array also counts as no record; returning early skips
                        // setting up an empty chart.
                        if (dataArray.length() == 0) {
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                            return;
                        }
                        for (int i = 0; i < dataArray.length(); i++) {
                            KeyValueData keyValueData = new KeyValueData();

                            JSONObject dataObjChild = dataArray.getJSONObject(i);
                            keyValueData.setKey(dataObjChild.getString("ayrYear"));
                            // getInt truncates a fractional number, so a rate of 4.7 is plotted as
                            // 4.
                            keyValueData.setValue(dataObjChild.getInt("attritionRate"));
                            dataList.add(keyValueData);
                        }

                        ArrayList<BarEntry> data = new ArrayList<>();
                        ArrayList<String> xAxisValues = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++) {
                            // Each bar's x index is its position in the response, and the label at
                            // the same index in xAxisValues names it. For example, rates 5 and 3
                            // become BarEntry(5, 0) and BarEntry(3, 1), labelled by their ayrYear
                            // strings.
                            BarEntry barEntry = new BarEntry(dataList.get(i).getValue(), i);
                            data.add(barEntry);
                            xAxisValues.add(dataList.get(i).getKey());
                        }
                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);

                        BarDataSet dataSetMain = new BarDataSet(data, "Attrition Rate");
                        BarData barData = new BarData(xAxisValues, dataSetMain);
                        barChart.setData(barData);
                        // Forces a redraw with the new data.
                        barChart.invalidate();
                    }else{
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Null and empty both mean no cache, so the empty string written by the refresh
                // button forces this fetch.
                if (pastResponse == null || pastResponse.equals("")) {
                    response = util.loadAttritionRateDetails(orgId, insId);
                    SharedPreferences params1 = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = params1.edit();
                    // Whatever the fetch returned is stored, so a non-SUCCESS reply is also served
                    // from the cache on later visits until refresh blanks it. If the fetch throws,
                    // nothing is stored and response stays null. commit() runs synchronously here,
                    // off the UI thread.
                    editor.putString("ATTRITION_RATE_RESPONSE", response);
                    editor.commit();
                } else {
                    response = pastResponse;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }
}
