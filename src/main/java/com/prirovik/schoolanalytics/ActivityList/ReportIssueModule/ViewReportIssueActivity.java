/*
 * Shows the issues reported by the signed-in user. onCreate reads orgId, insId and usrId from the
 * login JSON stored in the "user" SharedPreferences, binds the views, then starts
 * LoadIssuesDetails. That task shows a blocking spinner and fetches the reply through
 * Util.getIssuesDetails on a background thread. Back on the UI thread it turns the reply into
 * IssueDetails objects for ViewReportIssuesRecyAdapter. A null reply, a non-SUCCESS status or an
 * empty list switches the screen to the no-record layout. The floating button replaces this screen
 * with MakeSuggestionActivity.
 */
package com.prirovik.schoolanalytics.ActivityList.ReportIssueModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.IssueDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.ViewReportIssuesRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewReportIssueActivity extends AppCompatActivity {
    private Context context;
    private RecyclerView issuesDetailsRecyView;
    private Util util;
    /**
     * Sent with the issue request. They stay 0 when the stored login status is not SUCCESS, or
     * when reading the login JSON throws before they are assigned.
     */
    private int orgId=0,insId=0,usrId=0;
    /**
     * Each LoadIssuesDetails run creates a new dialog in onPreExecute and keeps it here so
     * onPostExecute can dismiss it. Because it is not cancelable, it blocks the screen until the
     * reply is handled.
     */
    private ProgressDialog progDailog=null;
    private ArrayList<IssueDetails> issuesDetailsArrayList;
    /**
     * onPostExecute shows one of these and hides the other: layParent holds the issue list, and
     * layNoRecord holds the empty-state message.
     */
    private LinearLayout layParent,layNoRecord;
    private FloatingActionButton btnReportIssue;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) finishes the activity. Every path returns
        // false, so the selection is not reported as consumed.
        int id=item.getItemId();
        if (id == android.R.id.home) {
            ViewReportIssueActivity.this.finish();
        }else{
            return false;
        }
        return false;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report_issue);
        try{
            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            toolbar.setTitle("Report Issue");
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            context=this;
            util=new Util();
            /*read login details from SharedPreferences file*/
            SharedPreferences sharedPreferences= context.getSharedPreferences("user", Context.MODE_PRIVATE);
            String params=sharedPreferences.getString("params", null);
            // params is expected to be a JSON array: element 0 carries the status, and element 1
            // carries a data array whose first object is the user. If params cannot be parsed, the
            // catch at the end skips the rest of onCreate, so no views are bound and the task
            // never starts.
            JSONArray jsonArray=new JSONArray(params);
            if(jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject userDetails = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                orgId = userDetails.getInt("orgId");
                insId = userDetails.getInt("insId");
                usrId = userDetails.getInt("usrId");
            }
            layParent=(LinearLayout)findViewById(R.id.layParent);
            layNoRecord=(LinearLayout)findViewById(R.id.layNoRecord);
            btnReportIssue=(FloatingActionButton)findViewById(R.id.btnReportIssue);
            issuesDetailsRecyView=(RecyclerView)findViewById(R.id.issuesDetailsRecyView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            issuesDetailsRecyView.setLayoutManager(layoutManager);
            // The task must start after the ids and views are set, because doInBackground reads
            // the ids and onPostExecute writes to layParent, layNoRecord and
            // issuesDetailsRecyView.
            new LoadIssuesDetails().execute(null,null);
            btnReportIssue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(ViewReportIssueActivity.this,MakeSuggestionActivity.class);
                    startActivity(intent);
                    // Finishing removes this screen from the back stack, so leaving the suggestion
                    // screen does not return to this list.
                    ViewReportIssueActivity.this.finish();
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * doInBackground stores the raw reply in the response field and returns null. onPostExecute
     * therefore reads response and ignores its s argument.
     */
    public class LoadIssuesDetails extends AsyncTask<String,String,String>{
        private String response;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Built on the activity context assigned in onCreate.
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissed first, so the spinner goes away even if parsing below throws.
                progDailog.dismiss();
                // response is null when the fetch threw or Util returned null. Both cases are
                // shown the same way as an empty list.
                if (response == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No issue reported!", Toast.LENGTH_SHORT).show();
                }else{
                    // The reply is expected to hold a status in element 0 and a data array of
                    // issue objects in element 1. If any issue lacks one of the keys read below,
                    // getString/getInt throws, the catch only prints it, and both layouts keep
                    // their previous visibility.
                    JSONArray jsArray = new JSONArray(response);
                    if (jsArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        issuesDetailsArrayList = new ArrayList<>();
                        JSONArray issuesArray = jsArray.getJSONObject(1).getJSONArray("data");
                        for (int c = 0; c < issuesArray.length(); c++) {
                            JSONObject objectAtIndex = issuesArray.getJSONObject(c);
                            IssueDetails object = new IssueDetails();
                            object.setMdlName(objectAtIndex.getString("mdlName"));
                            object.setSctDescription(objectAtIndex.getString("sctDescription"));
                            object.setSctId(objectAtIndex.getInt("sctId"));
                            object.setSctTitle(objectAtIndex.getString("sctTitle"));
                            object.setSctReportingDate(objectAtIndex.getString("sctReportingDate"));
                            object.setSctExpDueDate(objectAtIndex.getString("sctExpDueDate"));
                            object.setSctPriorityUhml(objectAtIndex.getString("sctPriorityUhml"));
                            object.setSctTypeBe(objectAtIndex.getString("sctTypeBe"));
                            object.setSctProgressStatusNircj(objectAtIndex.getString("sctProgressStatusNircj"));
                            issuesDetailsArrayList.add(object);
                        }
                        // A SUCCESS reply with an empty data array ends here. For example, "data":
                        // [] leaves size 0 and shows the no-record view.
                        if(issuesDetailsArrayList.size()<1){
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "No issue reported!", Toast.LENGTH_SHORT).show();
                        }else{
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                            // Each completed load builds a new adapter from the freshly filled
                            // list.
                            ViewReportIssuesRecyAdapter viewReportIssuesRecyAdapter=new ViewReportIssuesRecyAdapter(issuesDetailsArrayList,context);
                            issuesDetailsRecyView.setAdapter(viewReportIssuesRecyAdapter);
                        }
                    } else {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "No issue reported!", Toast.LENGTH_SHORT).show();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        @Override
        protected String doInBackground(String... voids) {
            try{
                // Runs off the UI thread and uses the ids onCreate assigned.
                response=util.getIssuesDetails(orgId,insId,usrId);
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }
}
