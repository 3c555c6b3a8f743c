/*
 * Shows a bar chart of inventory expenses per academic year for the current organization and
 * institute. onCreate wires the refresh button first, then resolves orgId and insId from stored
 * preferences, reads the cached response and starts LoadInventoryExpenses. The task shows a
 * spinner, takes the response from the cache or from the server (caching a fresh fetch), and
 * onPostExecute turns the "inventoryExpenses" array into bars. Confirming a refresh clears the
 * cache entry and relaunches the activity, so the data is fetched again.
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

public class InventoryExpensesGraphFragment extends AppCompatActivity {

    /**
     * This activity itself, used for preferences and dialogs.
     */
    private Context context;
    private Util util;
    /**
     * response carries the JSON from doInBackground to onPostExecute, since the task returns null.
     * pastResponse is the cached copy read in onCreate, "" when absent.
     */
    private String response, pastResponse;
    /**
     * Filled in onCreate before the task starts; both remain 0 if the user params status is not
     * SUCCESS.
     */
    private int orgId,insId;

    private ImageView btnRefresh;
    private Dialog dialog;
    /**
     * Shown by onPreExecute and dismissed at the start of onPostExecute.
     */
    private ProgressDialog progDailog;
    /**
     * layParent wraps the chart and layNoRecord is the empty state; on each path that completes
     * without an exception, onPostExecute makes one visible and hides the other.
     */
    private LinearLayout layParent, layNoRecord;
    private BarChart barChart;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow (android.R.id.home) finishes the activity; any other item returns false.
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
        // The layout has to be set before the findViewById calls that follow.
        setContentView(R.layout.activity_inventory_expense_graph_fragment);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Inventory Expenses");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = InventoryExpensesGraphFragment.this;

            util = new Util();

            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
            barChart = (BarChart) findViewById(R.id.barChart);
            // The refresh button is wired before the params parsing, so it works even when that
            // parsing throws.
            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Refresh opens a confirmation dialog instead of reloading at once.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_confirm_refresh);
                    dialog.show();
                    // The dialog fills the screen width, and its height fits the content.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Outside touches are ignored, so only the two buttons close it.
                    dialog.setCanceledOnTouchOutside(false);

                    Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                    Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Yes writes "" over the cached response. commit finishes the write
                            // before the new instance is started, so that instance fetches again.
                            SharedPreferences params = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                            SharedPreferences.Editor editor = params.edit();
                            editor.putString("INV_LIB_DATA_RESPONSE", "");
                            editor.commit();

                            // A fresh instance reruns onCreate against the empty cache, and this
                            // one is finished.
                            Intent intent = new Intent(InventoryExpensesGraphFragment.this, InventoryExpensesGraphFragment.class);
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


            // "params" is a JSON array with the status at index 0; the first object of "data" at
            // index 1 gives fallback orgId and insId. A null or malformed value throws, and the
            // catch below skips the cache read and the load task.
            String params = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getString("params", null);
            try {
                JSONArray paramsArray = new JSONArray(params);
                String status = paramsArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject paramsObj = paramsArray.getJSONObject(1).getJSONArray("data")
                            .getJSONObject(0);
                    // A non-zero Org_Id from the Organization preferences is used. A missing key
                    // defaults to "0", which parses to 0 and falls back to params. Example: "7"
                    // gives 7; a missing key gives the orgId from paramsObj.
                    SharedPreferences orgDetails = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if (orgDetails != null) {
                        if (!orgDetails.getString("Org_Id", "0").equals("")) {
                            orgId = Integer.parseInt(orgDetails.getString("Org_Id", "0"));
                            if (orgId == 0) {
                                orgId = paramsObj.getInt("orgId");
                            }
                        } else if (orgId == 0) {
                            orgId = paramsObj.getInt("orgId");
                        }
                    }
                    // insId is chosen the same way, from Ins_Id in the Institute preferences with
                    // paramsObj as the fallback.
                    SharedPreferences InstituteDetails = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                    if (InstituteDetails != null) {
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
                    // "" when no response has been cached, which makes doInBackground fetch.
                    pastResponse = params1.getString("INV_LIB_DATA_RESPONSE", "");
                }
                // The arguments are unused; the task reads everything from the activity fields.
                new InventoryExpensesGraphFragment.LoadInventoryExpenses().execute(null, null);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Inner, not static, so it shares the activity's fields for its input and its output.
     */
    public class LoadInventoryExpenses extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled and stays up until onPostExecute runs.
            progDailog = new ProgressDialog(InventoryExpensesGraphFragment.this.context);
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
                // null means the fetch gave no text or threw inside doInBackground.
                if (response == null) {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                } else {

                    // Index 0 holds the status; index 1 is an object with the "inventoryExpenses"
                    // array.
                    JSONArray respArray = new JSONArray(response);
                    JSONObject statusObj = respArray.getJSONObject(0);
                    if (statusObj.getString("status").equals("SUCCESS")) {
                        List<KeyValueData> inventoryExpenses = new ArrayList<>();
                        JSONObject dataObj = respArray.getJSONObject(1);
                        JSONArray dataArray = dataObj.getJSONArray("inventoryExpenses");

                        // No rows means the empty state is shown, and the return stops before the
                        // chart is touched.
                        if (dataArray.length() == 0) {
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                            return;
                        }
                        // Each row needs "ayrYear" and an integer "expenses"; otherwise
                        // JSONException goes to the catch below, and the visibility is left
                        // unchanged.
                        for (int i = 0; i < dataArray.length(); i++) {
                            KeyValueData keyValueData = new KeyValueData();

                            JSONObject dataObjChild = dataArray.getJSONObject(i);
                            keyValueData.setKey(dataObjChild.getString("ayrYear"));
                            keyValueData.setValue(dataObjChild.getInt("expenses"));
                            inventoryExpenses.add(keyValueData);
                        }

                        ArrayList<BarEntry> data = new ArrayList<>();
                        ArrayList<String> xAxisValues = new ArrayList<>();
                        // Each bar sits at its list index and takes the year key as its label.
                        // Example: ("A", 120) and ("B", 80) become entries (120, 0) and (80, 1)
                        // labelled "A" and "B".
                        for (int i = 0; i < inventoryExpenses.size(); i++) {
                            BarEntry barEntry = new BarEntry(inventoryExpenses.get(i).getValue(), i);
                            data.add(barEntry);
                            xAxisValues.add(inventoryExpenses.get(i).getKey());
                        }

                        // Here the chart is shown before its data is set; setData and invalidate
                        // then draw the bars.
                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);

                        BarDataSet dataSetMain = new BarDataSet(data, "Inventory Expenses");
                        // Labels and entries are matched by position, so both lists come from the
                        // same loop.
                        BarData barData = new BarData(xAxisValues, dataSetMain);
                        barChart.setData(barData);
                        barChart.invalidate();
                    }else{
                        // A non-SUCCESS status shows the empty state.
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
                // Fetch and cache the data only when no cached response exists
                if (pastResponse == null || pastResponse.equals("")) {
                    // Runs on the background thread and returns the raw JSON text for orgId and
                    // insId.
                    response = util.loadLibraryExpenses(orgId, insId);
                    SharedPreferences params1 = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = params1.edit();
                    // A null response removes the key, because putString with null acts as remove,
                    // so a later load fetches again.
                    editor.putString("INV_LIB_DATA_RESPONSE", response);
                    editor.commit();
                } else {
                    // The cached text is reused, and nothing is fetched.
                    response = pastResponse;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // onPostExecute ignores this value and reads the response field.
            return null;
        }
    }
}
