/*
 * Follows the same flow as the homework screen. onCreate takes the student id from the intent and
 * the organization and institute ids from preferences, then LoadLibraryAnalysis either reuses the
 * cached response or fetches it through Util.loadLibraryAnalysis and caches it. The background
 * step leaves the JSON in the response field, and the UI-thread step turns each data row into one
 * bar labelled with its academic year. The refresh button blanks the cache and relaunches the
 * activity with the same extras, so the next load goes to the server.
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

/**
 * Shows the student's books issued per academic year (sent as "attritionRate") as a bar chart. The
 * server response is cached under LIBRARY_ANALYSIS_RESPONSE in the SCHOOL_KUNDALI preferences until
 * the user refreshes.
 */
public class LibraryAnalysisActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    /**
     * Each id defaults to 0. Only orgId, insId, dscId and stuId reach Util.loadLibraryAnalysis.
     */
    private int orgId,insId,usrId,dscId,ayrYear,stdId,divId,stuId;
    private LinearLayout layParent,layNoRecord;
    private BarChart barChart;
    private ImageView btnRefresh;
    private Dialog dialog;
    /**
     * response is handed from doInBackground to onPostExecute through this field. pastResponse is
     * the cached string, or "" when nothing is stored.
     */
    private String response,pastResponse;
    /**
     * Shown in onPreExecute and dismissed at the start of onPostExecute.
     */
    private ProgressDialog progDailog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Up finishes the activity, yet false is returned for all items.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_library_analysis);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Library Analysis");
        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        util = new Util();
        layParent = (LinearLayout)findViewById(R.id.layParent);
        layNoRecord = (LinearLayout)findViewById(R.id.layNoRecord);
        barChart = (BarChart)findViewById(R.id.barChart);
        btnRefresh =	(ImageView)findViewById(R.id.btnRefresh);

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(LibraryAnalysisActivity.this.context);
                dialog.setContentView(R.layout.dialog_confirm_refresh);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                Button btnYes = (Button)dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button)dialog.findViewById(R.id.btnNo);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // An empty value counts as no cache in doInBackground, so the relaunched
                        // instance fetches again. commit stores it synchronously, before the
                        // relaunch reads it.
                        SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE).edit();
                        editor.putString("LIBRARY_ANALYSIS_RESPONSE", "");
                        editor.commit();
                        Intent i = new Intent(LibraryAnalysisActivity.this, LibraryAnalysisActivity.class);
                        // Carries over the student ids so the relaunch shows the same student.
                        i.putExtras(getIntent());
                        startActivity(i);
                        LibraryAnalysisActivity.this.finish();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        Intent intent = getIntent();
        if(intent!=null){
            // Missing extras leave the ids at 0.
            ayrYear = intent.getIntExtra("ayrYear",0);
            stdId = intent.getIntExtra("stdId",0);
            divId = intent.getIntExtra("divId",0);
            stuId = intent.getIntExtra("stuId",0);
        }

        // A missing or malformed params string throws into the catch below, and then the load task
        // never starts.
        try {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String result = preferences.getString("params", null);
            JSONArray jsonArray = new JSONArray(result);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                JSONObject dataObject = dataArray.getJSONObject(0);
                SharedPreferences preferences0 = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if(preferences0!=null){
                    // A non-zero Org_Id from preferences is kept. The default "0" or an empty
                    // value falls back to the orgId in the login data, so "5" gives 5 and "0"
                    // gives the data's orgId.
                    if(!preferences0.getString("Org_Id","0").equals("")){
                        orgId = Integer.parseInt(preferences0.getString("Org_Id","0"));
                        if(orgId==0){
                            orgId = dataObject.getInt("orgId");
                        }
                    }else{
                        if(orgId==0) {
                            orgId = dataObject.getInt("orgId");
                        }
                    }
                }
                SharedPreferences preferences1 = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if(preferences1!=null){
                    // Same fallback as orgId, applied to the stored Ins_Id.
                    if(!preferences1.getString("Ins_Id","0").equals("")){
                        insId = Integer.parseInt(preferences1.getString("Ins_Id","0"));
                        if(insId==0){
                            insId = dataObject.getInt("insId");
                        }
                    }else {
                        if(insId==0) {
                            insId = dataObject.getInt("insId");
                        }
                    }
                }
            }

            SharedPreferences kundaliPreferences = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
            if(kundaliPreferences!=null){
                // The default "" marks a cache miss.
                pastResponse = kundaliPreferences.getString("LIBRARY_ANALYSIS_RESPONSE","");
            }

            //Async call to load library analysis
            new LoadLibraryAnalysis().execute(null, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Results are passed through the outer response field; the parameters and the return value
     * carry nothing.
     */
    public class LoadLibraryAnalysis extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A non-cancellable spinner that stays up until onPostExecute runs.
            progDailog = new ProgressDialog(LibraryAnalysisActivity.this.context);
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
                // A null response means the fetch threw, and then only the no-record layout is
                // shown.
                if (response != null) {
                    JSONArray resultArray = new JSONArray(response);
                    // When the status is not SUCCESS, the chart is left as it was, but the
                    // visibility switch below still runs.
                    if (resultArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        ArrayList<KeyValueData> allEntries = new ArrayList<>();
                        JSONArray dataArray = resultArray.getJSONObject(1).getJSONArray("data");
                        // Each row needs an "ayrYear" label and an integer "attritionRate", and a
                        // missing key throws into the catch. For example,
                        // {"ayrYear":"Y1","attritionRate":7} becomes key "Y1" with value 7.
                        for (int i = 0; i < dataArray.length(); i++) {
                            KeyValueData data = new KeyValueData();
                            JSONObject object = dataArray.getJSONObject(i);
                            data.setKey(object.getString("ayrYear"));
                            data.setValue(object.getInt("attritionRate"));
                            allEntries.add(data);
                        }

                        ArrayList<BarEntry> barEntriesGreen = new ArrayList<>();
                        ArrayList<String> xAxes = new ArrayList<String>();
                        for (int i = 0; i < allEntries.size(); i++) {
                            // Bar i takes row i's value at x index i, so the row above gives a bar
                            // of height 7 at index 0, labelled "Y1".
                            barEntriesGreen.add(new BarEntry((float) allEntries.get(i).getValue(), i));
                            xAxes.add(allEntries.get(i).getKey());
                        }
                        //Creating Legend
                        BarDataSet barDataSet = new BarDataSet(barEntriesGreen, "Books Issued");
                        // A single data set with no colour set, so the bars use the chart
                        // library's default colour.
                        BarData data = new BarData(xAxes, barDataSet);
                        barChart.setData(data);
                        barChart.invalidate();
                    }

                    // Reached for any non-null response that parses, including a non-SUCCESS
                    // status or an empty data list. In those cases the chart area is shown without
                    // new data.
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                }
                else {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {

            try{
                // A non-empty cached string skips the network.
                if(pastResponse!=null && !pastResponse.equals("")){
                    response = pastResponse;
                }else{
                   // If this throws, response stays as it was, usually null, and the cache is not
                   // written.
                   response = util.loadLibraryAnalysis(orgId,insId,dscId,stuId);
                   SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE).edit();
                   editor.putString("LIBRARY_ANALYSIS_RESPONSE",response);
                   editor.commit();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The return value is ignored, because onPostExecute reads response directly.
            return null;
        }
    }
}
