/*
 * Shows a bar chart of donated inventory counts per academic year for the current organization and
 * institute. onCreate resolves orgId and insId from stored preferences and reads any cached server
 * response. It then wires the refresh button and starts LoadInventoryExpenses. That task follows
 * the AsyncTask order: onPreExecute shows a spinner, doInBackground either reuses the cached
 * response or fetches and caches a new one, and onPostExecute parses the response field into chart
 * bars. Confirming a refresh clears the cache and restarts the activity, so the new instance
 * fetches from the server again.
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

public class InventoryDonationGraphFragment extends AppCompatActivity {

    /**
     * Holds this activity; it is used for preferences, the refresh dialog and the progress dialog.
     */
    private Context context;
    private Util util;
    /**
     * response is written in doInBackground and read in onPostExecute, and is the only way data
     * passes between them. pastResponse is the cached JSON read in onCreate, or "" when nothing is
     * cached.
     */
    private String response, pastResponse;
    /**
     * Resolved once in onCreate and passed to the fetch; both stay 0 when the stored user params
     * are not SUCCESS.
     */
    private int orgId,insId;

    private ImageView btnRefresh;
    private Dialog dialog;
    /**
     * Created in onPreExecute and dismissed first thing in onPostExecute.
     */
    private ProgressDialog progDailog;
    /**
     * layParent holds the chart and layNoRecord the empty state; each result path that finishes
     * without an exception shows one and hides the other.
     */
    private LinearLayout layParent, layNoRecord;
    private BarChart barChart;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow (android.R.id.home) closes the screen; other items fall through and
        // false is returned.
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
        // Must run before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_inventory_donation_graph_fragment);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Inventory Donation");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            context = InventoryDonationGraphFragment.this;
            util = new Util();

            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
            barChart = (BarChart) findViewById(R.id.barChart);

            // The stored "params" value is a JSON array: element 0 carries the status and element
            // 1 holds "data", whose first object supplies fallback orgId and insId. If nothing is
            // stored, getString gives null and new JSONArray throws. The catch below then skips
            // the refresh wiring and the load task.
            String params = context.getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getString("params", null);
            try {
                JSONArray paramsArray = new JSONArray(params);
                String status = paramsArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject paramsObj = paramsArray.getJSONObject(1).getJSONArray("data")
                            .getJSONObject(0);
                    // Org_Id from the Organization preferences wins unless it reads as 0. The "0"
                    // default means a missing key parses to 0 and falls back to params. Example:
                    // Org_Id "12" gives orgId 12; no Org_Id gives "0", so orgId comes from
                    // paramsObj.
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
                    // insId follows the same rule as orgId: a non-zero Ins_Id from the Institute
                    // preferences wins, otherwise insId comes from paramsObj.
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
                btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

                // Refresh asks for confirmation before the cache is discarded.
                btnRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_confirm_refresh);
                        dialog.show();
                        // Stretches the dialog to the full screen width and wraps its height to
                        // the content.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Touching outside does not close the dialog, so the user has to pick Yes
                        // or No.
                        dialog.setCanceledOnTouchOutside(false);

                        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                // Empties the cached response. commit writes synchronously, so the
                                // instance started below reads "" and fetches fresh data.
                                SharedPreferences params = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                                SharedPreferences.Editor editor = params.edit();
                                editor.putString("INV_LIB_DATA_RESPONSE", "");
                                editor.commit();

                                // Starting a new instance and finishing this one runs onCreate
                                // again with an empty cache.
                                Intent intent = new Intent(InventoryDonationGraphFragment.this, InventoryDonationGraphFragment.class);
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

                // A missing key yields "", which doInBackground treats the same as no cache.
                SharedPreferences params1 = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                if (params1 != null) {
                    pastResponse = params1.getString("INV_LIB_DATA_RESPONSE", "");
                }
                // The null arguments are ignored; doInBackground reads only the activity fields.
                new InventoryDonationGraphFragment.LoadInventoryExpenses().execute(null, null);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A non-static inner class, so it can read and set the activity's fields directly.
     */
    public class LoadInventoryExpenses extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the spinner blocks the screen until onPostExecute dismisses it.
            progDailog = new ProgressDialog(InventoryDonationGraphFragment.this.context);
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
                // response is null when the fetch returned null, or when it threw in
                // doInBackground before assigning.
                if (response == null) {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                } else {

                    // Expected shape: element 0 holds "status", and element 1 is an object whose
                    // "inventoryDonations" array holds one entry per year.
                    JSONArray respArray = new JSONArray(response);
                    JSONObject statusObj = respArray.getJSONObject(0);
                    if (statusObj.getString("status").equals("SUCCESS")) {
                        List<KeyValueData> inventoryDonation = new ArrayList<>();
                        JSONObject dataObj = respArray.getJSONObject(1);
                        JSONArray dataArray = dataObj.getJSONArray("inventoryDonations");

                        // An empty list shows the empty state, and the return skips building the
                        // chart.
                        if (dataArray.length() == 0) {
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                            return;
                        }
                        // A missing "ayrYear", or a non-integer "donatedInventoryCount", throws
                        // JSONException. The catch below then leaves the layouts as they were.
                        for (int i = 0; i < dataArray.length(); i++) {
                            KeyValueData keyValueData = new KeyValueData();

                            JSONObject dataObjChild = dataArray.getJSONObject(i);
                            keyValueData.setKey(dataObjChild.getString("ayrYear"));
                            keyValueData.setValue(dataObjChild.getInt("donatedInventoryCount"));
                            inventoryDonation.add(keyValueData);
                        }

                        ArrayList<BarEntry> data = new ArrayList<>();
                        ArrayList<String> xAxisValues = new ArrayList<>();
                        // The bar's x index is its list position and its label is the year key.
                        // Example: items ("A", 5) and ("B", 3) give entries (5, 0) and (3, 1) with
                        // labels "A" and "B".
                        for (int i = 0; i < inventoryDonation.size(); i++) {
                            BarEntry barEntry = new BarEntry(inventoryDonation.get(i).getValue(), i);
                            data.add(barEntry);
                            xAxisValues.add(inventoryDonation.get(i).getKey());
                        }

                        BarDataSet dataSetMain = new BarDataSet(data, "Inventory Donation");
                        // Labels pair with entries by index, so both lists are built in the same
                        // loop and order.
                        BarData barData = new BarData(xAxisValues, dataSetMain);
                        barChart.setData(barData);
                        // Forces a redraw with the new data.
                        barChart.invalidate();
                    } else {
                        // A non-SUCCESS status shows the empty state; the return keeps the lines
                        // after this block from showing the chart.
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        return;
                    }
                    // Reached only after the chart data has been set.
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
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
                    // Runs off the main thread, and returns the raw JSON text for this
                    // organization and institute.
                    response = util.loadLibraryExpenses(orgId, insId);
                    SharedPreferences params1 = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = params1.edit();
                    // If the fetch returned null, putString with null removes the key, so the next
                    // load reads "" and fetches again.
                    editor.putString("INV_LIB_DATA_RESPONSE", response);
                    editor.commit();
                } else {
                    // A cached response is reused without contacting the server.
                    response = pastResponse;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The return value is unused; onPostExecute reads the response field instead.
            return null;
        }
    }
}
