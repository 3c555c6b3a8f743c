/*
 * Shows a student's homework record as a grouped bar chart, with on-time, late and not-submitted
 * counts for each row the server returns. onCreate reads the student id from the launching intent
 * and the organization and institute ids from stored preferences, then starts LoadHomeworkDetails.
 * That task reuses the HOMEWORK response cached in the SCHOOL_KUNDALI preferences when one is
 * stored, and otherwise fetches it through Util and caches it. Its background step leaves the JSON
 * in the shared response field, and its UI-thread step parses it and either fills the chart or
 * shows the no-record layout. The refresh button clears that cache and restarts the activity with
 * the same extras, which forces a fresh fetch.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule;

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
import com.prirovik.schoolanalytics.Pojo.KeyValueData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeworkActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    /**
     * onCreate resolves orgId and insId from preferences, and ayrYear, stdId, divId and stuId from
     * the intent, each defaulting to 0. Of these ids, only orgId, insId, dscId and stuId are
     * passed to Util.loadHomework.
     */
    private int orgId,insId,usrId,dscId,ayrYear,stdId,divId,stuId;
    private LinearLayout layParent,layNoRecord;
    private BarChart barChart;
    private ImageView btnRefresh;
    private Dialog dialog;
    /**
     * doInBackground writes response and onPostExecute reads it. pastResponse holds the cached
     * HOMEWORK string, where "" means nothing is cached, and it decides whether the server is
     * called at all.
     */
    private String response,pastResponse;
    /**
     * Created in onPreExecute and dismissed in onPostExecute, so only one load should run at a
     * time.
     */
    private ProgressDialog progDailog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen, but false is still returned for every item,
        // handled or not.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Homework");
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
        // Asks for confirmation before discarding the cached response, since a refresh costs a new
        // server call.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(HomeworkActivity.this.context);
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
                        // Blanking the value makes the restarted activity call the server, because
                        // doInBackground treats an empty HOMEWORK value as no cache. commit writes
                        // synchronously, so the empty value is in place before the new instance
                        // reads it.
                        SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE).edit();
                        editor.putString("HOMEWORK", "");
                        editor.commit();
                        Intent i = new Intent(HomeworkActivity.this, HomeworkActivity.class);
                        // Copies the launching extras so the new instance loads the same student.
                        i.putExtras(getIntent());
                        startActivity(i);
                        HomeworkActivity.this.finish();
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
            // A missing extra leaves the id at 0.
            ayrYear = intent.getIntExtra("ayrYear",0);
            stdId = intent.getIntExtra("stdId",0);
            divId = intent.getIntExtra("divId",0);
            stuId = intent.getIntExtra("stuId",0);
        }

        // If the stored params are missing or not in the expected shape, the exception lands in
        // the catch below before the task is started, so nothing is loaded.
        try {
            SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String result = preferences.getString("params", null);
            JSONArray jsonArray = new JSONArray(result);
            // The stored login response is a JSON array: element 0 carries the status, and element
            // 1 carries a data array whose first object holds the default orgId and insId.
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                JSONObject dataObject = dataArray.getJSONObject(0);
                SharedPreferences preferences0 = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if(preferences0!=null){
                    // A stored Org_Id wins unless it is 0. The default "0" parses to 0, and ""
                    // leaves the field at 0, so both fall back to the params orgId. For example,
                    // Org_Id "12" gives 12, while "0" uses dataObject's orgId. A non-numeric value
                    // makes parseInt throw into the catch.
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
                    // Follows the same rule as orgId: a non-zero Ins_Id is kept, and otherwise
                    // insId comes from the params data.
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
                // Gives "" when nothing is cached, which doInBackground treats as a miss.
                pastResponse = kundaliPreferences.getString("HOMEWORK","");
            }

            //Async call to load homework details
            new LoadHomeworkDetails().execute(null, null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The generic parameters are unused. The result travels through the outer response field
     * rather than the return value, which is always null.
     */
    public class LoadHomeworkDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled, so it blocks the screen until onPostExecute
            // dismisses it.
            progDailog = new ProgressDialog(HomeworkActivity.this.context);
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
                // response stays null only when the fetch threw. In that case the layouts keep
                // whatever visibility the layout file gives them.
                if (response != null) {
                    JSONArray resultArray = new JSONArray(response);
                    if (resultArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        ArrayList<BarEntry> barEntriesGreen = new ArrayList<>();
                        ArrayList<BarEntry> barEntriesYellow = new ArrayList<>();
                        ArrayList<BarEntry> barEntriesRed = new ArrayList<>();
                        ArrayList<KeyValueData> allEntries = new ArrayList<>();
                        // A successful response carries its rows in the data array of element 1.
                        JSONArray dataArray = resultArray.getJSONObject(1).getJSONArray("data");
                        // An empty list is reported the same way as a failed status, with a toast
                        // and the no-record layout.
                        if(dataArray.length()==0){
                            Toast.makeText(HomeworkActivity.this.context,"Homework details not found!",Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                            return;
                        }
                        // Each row needs a "data" label and numeric "On Time", "Late" and "Not
                        // Submitted" values, and any missing key throws into the catch. For
                        // example, row 0 {"data":"A","On Time":4,"Late":1,"Not Submitted":2} gives
                        // entries 4, 1 and 2 at x index 0.
                        for (int i = 0; i < dataArray.length(); i++) {
                            KeyValueData data = new KeyValueData();
                            JSONObject object = dataArray.getJSONObject(i);
                            data.setKey(object.getString("data"));
                            barEntriesGreen.add(new BarEntry((float) object.getDouble("On Time"), i));
                            barEntriesYellow.add(new BarEntry((float) object.getDouble("Late"), i));
                            barEntriesRed.add(new BarEntry((float) object.getDouble("Not Submitted"), i));
                            allEntries.add(data);
                        }

                        // Labels are added in the same order as the entries, so label i names the
                        // bar group at x index i.
                        ArrayList<String> xAxes = new ArrayList<String>();
                        for (int i = 0; i < allEntries.size(); i++) {
                            xAxes.add(allEntries.get(i).getKey());
                        }

                        //Creating Legend
                        BarDataSet barDataSet = new BarDataSet(barEntriesGreen, "On Time");
                        // Green for on time, amber for late and red for not submitted. The labels
                        // passed above become the legend text.
                        barDataSet.setColor(Color.rgb(0, 155, 0));
                        BarDataSet barDataSet1 = new BarDataSet(barEntriesYellow, "Late");
                        barDataSet1.setColor(Color.rgb(255, 193, 7));
                        BarDataSet barDataSet2 = new BarDataSet(barEntriesRed, "Not Submitted");
                        barDataSet2.setColor(Color.rgb(229, 57, 53));

                        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                        // The order of the list sets the order of the bars within each x group and
                        // of the legend: Late, Not Submitted, On Time.
                        dataSets.add(barDataSet1);
                        dataSets.add(barDataSet2);
                        dataSets.add(barDataSet);
                        // Uses the chart library's x-index form, pairing string x labels with
                        // entries positioned by index.
                        BarData data = new BarData(xAxes, dataSets);

                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);
                        barChart.setData(data);
                        // Forces a redraw with the new data.
                        barChart.invalidate();
                    } else {
                        // A non-SUCCESS status is handled like an empty list.
                        Toast.makeText(HomeworkActivity.this.context,"Homework details not found!",Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
            }catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... aurl) {

            try {
                // A non-empty cached string is used as is, so the server is only contacted after a
                // refresh or on the first visit.
                if(pastResponse!=null && !pastResponse.equals("")){
                    response = pastResponse;
                }else {
                    // If loadHomework throws, response keeps its earlier value, normally null, and
                    // nothing is cached.
                    response = util.loadHomework(orgId, insId, dscId, stuId);
                    SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE).edit();
                    editor.putString("HOMEWORK", response);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute ignores this value and reads response instead.
            return null;
        }
    }
}
