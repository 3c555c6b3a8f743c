/*
 * Shows a bar chart of donated book counts per academic year for one organization and institute.
 * onCreate resolves orgId and insId from stored preferences, reads any cached response from the
 * SCHOOL_KUNDALI preferences into pastResponse, and then starts LoadBookDonation. The task's
 * doInBackground fills the shared response field from that cache or from util.loadLibraryExpenses,
 * and stores fresh results back in the cache. onPostExecute then parses response on the UI thread
 * into chart bars or the no-record layout. The refresh button clears the cache and restarts the
 * activity, so the next load goes to the network.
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

public class BookDonationGraphFragment extends AppCompatActivity {

    private Util util;

    private Context context;

    private LinearLayout layParent;

    /**
     * Zero means the id is not yet resolved; onCreate replaces it with a stored or login-derived
     * id before the load task reads it.
     */
    private int orgId = 0;
    private int insId = 0;

    private ProgressDialog progDailog;

    /**
     * Raw JSON that doInBackground writes on the worker thread and onPostExecute reads afterwards;
     * it stays null if the cache is empty and the fetch throws, which leads to the no-record view.
     */
    private String response;

    private BarChart barChart;

    private LinearLayout layNoRecord;

    private Dialog dialog;
    private ImageView btnRefresh;

    /**
     * Cached JSON from an earlier load, read in onCreate before the task starts; an empty string
     * means the task fetches from the network.
     */
    private String pastResponse;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is handled, and it closes the activity; the method returns
        // false for every item, including home.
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
        setContentView(R.layout.activity_book_donation_graph_fragment);

        // Any exception during setup, such as one from parsing the stored user params, is caught
        // at the end and skips everything after it, including the refresh button listener and the
        // load task.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Book Donation");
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


            final SharedPreferences prefsUser = context.getSharedPreferences("user", Context.MODE_PRIVATE);

            String userParams = prefsUser.getString("params",null);

            // The params are expected to be an array whose first object carries a status and whose
            // second holds a data array; the first entry of that data array supplies the fallback
            // ids.
            JSONArray jsonArrayRoot = new JSONArray(userParams);

            if (jsonArrayRoot.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray jsonArrayData = jsonArrayRoot.getJSONObject(1).getJSONArray("data");
                JSONObject jsonObject = jsonArrayData.getJSONObject(0);


                final SharedPreferences prefsOrganization = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);

                if (prefsOrganization != null) {
                    // A stored Org_Id wins unless it parses to 0 or is empty; in those cases the
                    // login data's orgId is used. For example, Org_Id "7" gives orgId 7, while
                    // "0", "" or a missing key falls back. A non-numeric value makes parseInt
                    // throw and ends setup in the catch.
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
                    // Same resolution as for orgId, using the Ins_Id preference and the login
                    // data's insId.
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

            btnRefresh = (ImageView)findViewById(R.id.btnRefresh);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A new confirmation dialog is built on each tap; touches outside it are
                    // ignored, so only Yes or No closes it.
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
                            // Blanking the cached response before relaunching makes the new
                            // instance see an empty pastResponse and fetch again instead of
                            // reusing the cache.
                            SharedPreferences prefs = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = prefs.edit();
                            edit.putString("INV_LIB_DATA_RESPONSE", "");
                            edit.commit();

                            // Starting a fresh instance and finishing this one reruns onCreate,
                            // and with it the whole id resolution and load.
                            Intent i = new Intent(BookDonationGraphFragment.this, BookDonationGraphFragment.class);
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

            // This must be read before execute, because doInBackground chooses between cache and
            // network from this field.
            final SharedPreferences prefsChart = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
            if (prefsChart != null) {
                pastResponse = prefsChart.getString("INV_LIB_DATA_RESPONSE", "");
            }

            LoadBookDonation loadBookDonation = new LoadBookDonation();
            loadBookDonation.execute(null,null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /* Async task to load book donation counts, using the cached response when present */
    public class LoadBookDonation extends AsyncTask<String, String, String> {

        /**
         * Runs on the UI thread before doInBackground; the spinner cannot be cancelled by the user
         * and is dismissed first thing in onPostExecute.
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
                // Dismissed before any parsing, so the spinner closes even if the JSON below
                // throws.
                progDailog.dismiss();

                // A null response, a non-SUCCESS status or an empty bookDonations array all show
                // layNoRecord and hide the chart container.
                if(response != null ){
                    JSONArray jsonArrayRoot = new JSONArray(response);

                    if ( jsonArrayRoot.getJSONObject(0).getString("status").equals("SUCCESS")) {

                        ArrayList<KeyValueData> arrListBookDonation = new ArrayList<>();

                        // Element 1 of the response array holds bookDonations, a list of objects
                        // with ayrYear and donatedBookCount fields.
                        JSONObject jsonObject = jsonArrayRoot.getJSONObject(1);

                        JSONArray jsonArrayData = jsonObject.getJSONArray("bookDonations");

                        if(jsonArrayData.length() == 0){
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        }else{

                            // Each entry becomes a key/value pair in response order; a missing
                            // field throws, the catch below takes it, and the views keep their
                            // earlier visibility because that is only set after the loop.
                            for(int i = 0;i < jsonArrayData.length();i++){
                                KeyValueData data = new KeyValueData();

                                JSONObject jsonObjectAcaYear = jsonArrayData.getJSONObject(i);

                                data.setKey(jsonObjectAcaYear.getString("ayrYear"));
                                data.setValue(jsonObjectAcaYear.getInt("donatedBookCount"));

                                arrListBookDonation.add(data);
                            }

                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            ArrayList<BarEntry> barEntries = new ArrayList<>();

                            ArrayList<String> theLabel = new ArrayList<String>();

                            // Bar i and label i share index i, so the x-axis order follows the
                            // response. For example, entries for years A with 12 books and B with
                            // 5 give BarEntry(12, 0) and BarEntry(5, 1), labelled A and B.
                            for (int i = 0; i < arrListBookDonation.size(); i++) {
                                barEntries.add(new BarEntry(arrListBookDonation.get(i).getValue(), i));
                                theLabel.add(arrListBookDonation.get(i).getKey());
                            }

                            BarDataSet barDataSet = new BarDataSet(barEntries, "Book Donation");

                            BarData theData = new BarData(theLabel, barDataSet);

                            barChart.setData(theData);
                            // invalidate forces the chart to redraw with the new data.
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
                // A non-empty cache is used as is, with no network call, until the refresh button
                // clears it.
                if (pastResponse != null && !pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // The fetched result is written to INV_LIB_DATA_RESPONSE so later opens reuse
                    // it; if the call throws, nothing is cached and response keeps its previous
                    // value, null on a first load.
                    response = util.loadLibraryExpenses(orgId, insId);

                    SharedPreferences prefs = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("INV_LIB_DATA_RESPONSE", response);
                    edit.commit();

                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
            // The return value is unused; onPostExecute reads the response field instead.
            return null;
        }
    }
}
