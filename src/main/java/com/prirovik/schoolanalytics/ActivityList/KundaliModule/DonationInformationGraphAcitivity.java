/*
 * Shows a bar chart of donation funds per academic year, together with a total remaining amount,
 * for one organization and institute. onCreate wires the refresh button first, then resolves orgId
 * and insId from preferences, reads the cached DONATION_INFO_RESPONSE into pastResponse and starts
 * LoadDonationInformation. Its doInBackground fills the shared response field from that cache or
 * from util.loadDonationInformation, and caches fresh results. onPostExecute parses the JSON on
 * the UI thread into the total text, the chart or the no-record layout. Clearing the cache through
 * refresh and relaunching the activity forces the next load to fetch again.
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
import android.widget.TextView;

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

public class DonationInformationGraphAcitivity extends AppCompatActivity {

    private Context context;
    private Util util;

    private LinearLayout layParent;
    private LinearLayout layNoRecord;

    /**
     * Zero means the id is unresolved; onCreate fills in a stored or login-derived id before the
     * task reads these.
     */
    private int orgId = 0;
    private int insId = 0;

    private ProgressDialog progDailog;

    /**
     * Written by doInBackground off the UI thread and read by onPostExecute; it is null when there
     * is no cache and the fetch throws, which shows the no-record layout.
     */
    private String response;

    private BarChart barChart;

    private TextView txtTotalRemainingAmount;

    /**
     * Taken verbatim as a string from the response, so no number formatting is applied before
     * display.
     */
    private String totalRemainingAmount;

    private Dialog dialog;
    private ImageView btnRefresh;

    /**
     * Cached JSON read in onCreate before the task runs; empty means the task goes to the network.
     */
    private String pastResponse;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home arrow is acted on, by finishing the activity; false is returned for every
        // item.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_donation_information_graph_fragment);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Donation Information");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;
        util = new Util();

        layParent = (LinearLayout) findViewById(R.id.layParent);

        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);

        barChart = (BarChart)findViewById(R.id.barChart);

        txtTotalRemainingAmount = (TextView) findViewById(R.id.txtTotalRemainingAmount);

        btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
        // The listener is attached before the try block below, so the refresh button still works
        // when reading the user params fails.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A fresh dialog is created per tap; outside touches do not close it, leaving Yes
                // and No as the only ways out.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_confirm_refresh);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);

                Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Emptying the cached response means the relaunched instance reads an
                        // empty pastResponse and fetches new data.
                        SharedPreferences prefs = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = prefs.edit();
                        edit.putString("DONATION_INFO_RESPONSE", "");
                        edit.commit();

                        // Relaunching this same activity and finishing the current one reruns
                        // onCreate from scratch.
                        Intent i = new Intent(DonationInformationGraphAcitivity.this, DonationInformationGraphAcitivity.class);
                        startActivity(i);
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
            final SharedPreferences prefsUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);

            String userParams = prefsUser.getString("params",null);

            // The params are expected to be an array with a status object first and a data array
            // second; the first data entry supplies the fallback ids, and any parse failure skips
            // the rest of this block, including the load.
            JSONArray jsonArrayRoot = new JSONArray(userParams);

            if (jsonArrayRoot.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray jsonArrayData = jsonArrayRoot.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = jsonArrayData.getJSONObject(0);


                final SharedPreferences prefsOrganization = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);

                if (prefsOrganization != null) {
                    // A stored Org_Id is used unless it is empty or parses to 0; then the login
                    // data's orgId applies. For example, "12" gives orgId 12, while a missing key
                    // returns the default "0" and falls back. Non-numeric text throws from
                    // parseInt.
                    if (!prefsOrganization.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(prefsOrganization.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = jsonObject.getInt("orgId");
                        }
                    } else {
                        if (orgId == 0) {
                            orgId = jsonObject.getInt("orgId");
                        }
                    }
                }

                final SharedPreferences prefsInstitute = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);

                if (prefsInstitute != null) {
                    // Ins_Id follows the same rule, with the login data's insId as the fallback.
                    if (!prefsInstitute.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(prefsInstitute.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = jsonObject.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = jsonObject.getInt("insId");
                        }
                    }
                }
            }

            // Read before execute, because doInBackground decides from pastResponse whether to
            // call the network.
            final SharedPreferences prefsChart = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
            if (prefsChart != null) {
                pastResponse = prefsChart.getString("DONATION_INFO_RESPONSE", "");
            }

            LoadDonationInformation loadDonationInformation = new LoadDonationInformation();
            loadDonationInformation.execute(null,null);

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /* Async task to load donation funds per year, using the cached response when present */
    public class LoadDonationInformation extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread before the background work, showing a spinner the user cannot
         * cancel.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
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
                // Dismissed before parsing, so a JSON error below cannot leave the spinner
                // showing.
                progDailog.dismiss();

                // A null response, a non-SUCCESS status or an empty data array each show
                // layNoRecord and hide the chart container.
                if(response != null){
                    JSONArray jsonArrayRoot = new JSONArray(response);

                    if ( jsonArrayRoot.getJSONObject(0).getString("status").equals("SUCCESS")) {

                        ArrayList<KeyValueData> arrListDonationFunds = new ArrayList<>();

                        JSONObject jsonObject1 = jsonArrayRoot.getJSONObject(1);

                        JSONArray jsonArrayData = jsonObject1.getJSONArray("data");

                        // The total is read and displayed before the emptiness check, so it is
                        // updated even when the per-year list is empty; a missing
                        // totalRemainingAmount throws and skips the chart entirely.
                        totalRemainingAmount = jsonObject1.getString("totalRemainingAmount");

                        txtTotalRemainingAmount.setText("Total remaining amount: "+totalRemainingAmount);

                        if(jsonArrayData.length() == 0){
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        }else{

                            // Each object contributes its ayrYear as key and its funds as value,
                            // in response order; a missing field throws into the catch before any
                            // visibility changes.
                            for(int i = 0;i < jsonArrayData.length();i++){
                                KeyValueData data = new KeyValueData();

                                JSONObject jsonObject = jsonArrayData.getJSONObject(i);

                                data.setKey(jsonObject.getString("ayrYear"));
                                data.setValue(jsonObject.getInt("funds"));

                                arrListDonationFunds.add(data);
                            }

                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            ArrayList<BarEntry> barEntries = new ArrayList<>();

                            ArrayList<String> theLabel = new ArrayList<String>();

                            // Index i links each bar to its label, so the bars appear in response
                            // order. For example, years A with 300 and B with 150 become
                            // BarEntry(300, 0) and BarEntry(150, 1), labelled A and B.
                            for (int i = 0; i < arrListDonationFunds.size(); i++) {
                                barEntries.add(new BarEntry(arrListDonationFunds.get(i).getValue(), i));
                                theLabel.add(arrListDonationFunds.get(i).getKey());
                            }

                            BarDataSet barDataSet = new BarDataSet(barEntries, "Donation Information");

                            BarData theData = new BarData(theLabel, barDataSet);

                            barChart.setData(theData);
                            // invalidate forces a redraw with the new data set.
                            barChart.invalidate();

                        }
                    } else {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }else{
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {

            try {
                // A non-empty cache short-circuits the network call; it is reused on every open
                // until refresh blanks it.
                if (pastResponse != null && !pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // A fresh result is stored under DONATION_INFO_RESPONSE for reuse; if the call
                    // throws, nothing is written and response keeps its previous value.
                    response = util.loadDonationInformation(orgId, insId);
                    SharedPreferences prefs = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("DONATION_INFO_RESPONSE", response);
                    edit.commit();
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }

            // The return value is ignored; onPostExecute works from the response field.
            return null;
        }
    }
}
