/*
 * Shows a bar chart of donated inventory counts, with one bar for each entry in the server's
 * inventoryDonations array, for one organization and institute. onCreate wires the refresh button,
 * works out orgId and insId, reads any cached reply stored under INV_LIB_DATA_RESPONSE, and starts
 * LoadInventoryExpenses. That task uses the cache if it is non-empty; otherwise it calls
 * util.loadLibraryExpenses and caches the result. onPostExecute reads the shared response field
 * directly and switches between the chart layout and the no-record layout, without any toast.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class InventoryDataTableAcitity extends AppCompatActivity {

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
        setContentView(R.layout.activity_inventory_donation_graph_fragment);

        try {
            // This outer try covers the toolbar and view lookups; a failure there skips the
            // refresh wiring and the load.
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Inventory Data");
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

            btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
            // The refresh button is wired before the inner try, so it keeps working even when id
            // resolution or the cache read throws.
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                            SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE).edit();
                            // Blanking the cached reply makes the relaunched screen's
                            // doInBackground fetch from the server instead.
                            editor.putString("INV_LIB_DATA_RESPONSE", "");
                            editor.commit();

                            // Relaunching the screen repeats the id resolution and cache read from
                            // scratch, then finish removes this instance.
                            Intent intent = new Intent(InventoryDataTableAcitity.this, InventoryDataTableAcitity.class);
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
                SharedPreferences settings = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String params = settings.getString("params", null);
                // The stored params are read as a JSON array whose element 0 carries the status
                // and whose element 1 holds a data array of organization records.
                JSONArray jParamsList = new JSONArray(params);
                JSONObject jStatusAll = jParamsList.getJSONObject(0);
                JSONObject jDataAll;
                String status = jStatusAll.getString("status");
                // Ids are resolved only on SUCCESS; any other status leaves orgId and insId at 0,
                // and the load still runs with those values.
                if (status.equals("SUCCESS")) {
                    jDataAll = jParamsList.getJSONObject(1);
                    JSONArray jArrOrganization = jDataAll.getJSONArray("data");
                    JSONObject jOrgObj = jArrOrganization.getJSONObject(0);

                    SharedPreferences prefs = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if (prefs != null) {
                        // A stored Org_Id wins unless it parses to 0. A missing key defaults to
                        // "0", and an empty value takes the else branch; in both cases the first
                        // record's orgId is used. Example: "7" gives 7, while a missing key gives
                        // 0 and so falls back. A non-numeric value makes parseInt throw, and the
                        // inner catch skips the load.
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

                SharedPreferences prefs3 = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE);
                if (prefs3 != null) {
                    // An empty default stands for no cache, which doInBackground treats the same
                    // as null.
                    pastResponse = prefs3.getString("INV_LIB_DATA_RESPONSE", "");
                }

                LoadInventoryExpenses loadInventoryExpenses = new LoadInventoryExpenses();
                // The string arguments are never read by doInBackground.
                loadInventoryExpenses.execute(new String[]{null, null});

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches or reuses the donation reply off the main thread, then builds a single-dataset bar
     * chart on the main thread.
     */
    public class LoadInventoryExpenses extends AsyncTask<String, String, String> {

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
                // The activity-level response field is read here. AsyncTask makes writes done in
                // doInBackground visible to onPostExecute.
                if (response == null) {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    return;
                }

                // The reply is a JSON array: element 0 holds the status and element 1 holds the
                // inventoryDonations array.
                JSONArray arr = new JSONArray(response);
                JSONObject jObj = arr.getJSONObject(0);
                String status = jObj.getString("status");
                if (status.equals("SUCCESS")) {
                    ArrayList<BarEntry> entries = new ArrayList<>();
                    ArrayList<KeyValueData> listInvDonation = new ArrayList<KeyValueData>();

                    JSONObject jDataObj = arr.getJSONObject(1);
                    JSONArray jdata = jDataObj.getJSONArray("inventoryDonations");

                    // An empty inventoryDonations array returns before the layouts are swapped, so
                    // the no-record view is shown instead of an empty chart.
                    if (jdata.length() == 0) {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                        return;
                    }

                    // Each row supplies ayrYear as the label key and donatedInventoryCount, read
                    // with getInt, as the value. A missing key throws, and the catch below leaves
                    // both layouts unchanged.
                    for (int i = 0; i < jdata.length(); i++) {
                        KeyValueData donationYear = new KeyValueData();
                        JSONObject jobjyear = jdata.getJSONObject(i);
                        donationYear.setKey(jobjyear.getString("ayrYear"));
                        donationYear.setValue(jobjyear.getInt("donatedInventoryCount"));
                        listInvDonation.add(donationYear);
                    }

                    // The row's position becomes the x index and its count the bar height; for
                    // example, a second row with count 5 becomes a bar of height 5 at index 1.
                    for (int i = 0; i < listInvDonation.size(); i++) {
                        BarEntry v1e2 = new BarEntry(listInvDonation.get(i).getValue(), i);
                        entries.add(v1e2);
                    }

                    ArrayList<String> labels = new ArrayList<String>();
                    // Labels are added in the same order as the entries, so label j names the bar
                    // at x index j.
                    for (int j = 0; j < listInvDonation.size(); j++) {
                        labels.add(listInvDonation.get(j).getKey());
                    }

                    // The single dataset keeps the chart's default color, and its name appears in
                    // the legend.
                    BarDataSet dataset = new BarDataSet(entries, "Inventory Donation");
                    BarData data = new BarData(labels, dataset);
                    barChart.setData(data);
                    barChart.invalidate();
                } else {
                    // Any status other than SUCCESS falls back to the no-record layout.
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                    return;
                }

                // An empty year list, a failed reply and a null reply have already returned above.
                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // A non-empty cached reply skips the network, so the chart stays stale until
                // refresh blanks the cache.
                if (pastResponse != null && !pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // The fetched reply is cached as soon as it returns. If the fetch throws, the
                    // write is skipped and response keeps its previous value.
                    response = util.loadLibraryExpenses(orgId, insId);
                    SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE).edit();
                    editor.putString("INV_LIB_DATA_RESPONSE", response);
                    editor.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; onPostExecute reads the response field instead.
            return null;
        }
    }

}
