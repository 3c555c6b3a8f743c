/*
 * Collects the student, class and year from the launching intent and the organisation and
 * institute IDs from preferences, then runs LoadFeeAnalysis. The network call in doInBackground
 * stores its text in the response field, and onPostExecute parses that text into FeesAnalysis
 * objects for a RecyclerView. Setup and task launch share one try block, so a failure while
 * reading preferences means the task never starts.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.schoolanalytics.Pojo.FeesAnalysis;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.StuFeesAnalysisRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads fee payments for the student passed in the intent and lists them through
 * StuFeesAnalysisRecyAdapter. There is no caching here, so every open fetches again.
 */
public class StuFeesAnalysisActivity extends AppCompatActivity {
    private Context context;
    private String response;
    /**
     * Only orgId, insId, dscId and stuId are passed to the fetch. The intent supplies stuId,
     * ayrYear, stdId and divId, and preferences supply orgId and insId.
     */
    private int stuId,orgId,insId,ayrYear,dscId,usrId,stdId,divId;
    private Util util;
    private Dialog dialog;
    private ProgressDialog progDailog;
    private LinearLayout layParent,layNoRecord;
    private ImageView btnRefresh;

    private ArrayList<FeesAnalysis> feesAnalysisArrayList;
    private String pastResponse;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returns false in every case, even after finishing on the up arrow.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fetch_remark);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Fees Analysis");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = this;
            util = new Util();
            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            // The refresh button is hidden, so the only way to reload is to reopen the screen.
            btnRefresh.setVisibility(View.GONE);

            Intent intent = getIntent();
            // Missing extras leave the matching field at 0.
            if (intent != null) {

                ayrYear = intent.getIntExtra("ayrYear", 0);
                stdId = intent.getIntExtra("stdId", 0);
                divId = intent.getIntExtra("divId",0);
                stuId = intent.getIntExtra("stuId",0);
            }

            // Parses the user profile as RemedialExamFragment does: element 0 carries status, and
            // the first entry of element 1's data array supplies fallback IDs.
            SharedPreferences prefs = context.getSharedPreferences("user", MODE_PRIVATE);
            String params = prefs.getString("params", null);
            JSONArray jsonResponse = new JSONArray(params);

            if (jsonResponse.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray jsonArray = jsonResponse.getJSONObject(1).getJSONArray("data");
                JSONObject data = jsonArray.getJSONObject(0);

                SharedPreferences sharedPrefOrgId = context.getSharedPreferences("Organization", MODE_PRIVATE);
                if (sharedPrefOrgId != null) {
                    String orgIdString = sharedPrefOrgId.getString("Org_Id", "0");

                    // A stored "12" gives orgId 12. A stored "0", an absent key or an empty string
                    // fall back to the profile's orgId. A non-numeric value throws to the catch
                    // below and skips the task launch.
                    if (!orgIdString.equals(""))
                    {
                        orgId = Integer.parseInt(sharedPrefOrgId.getString("Org_Id", "0"));

                        if (orgId == 0)
                            orgId = data.getInt("orgId");
                    }
                    else
                    {
                        if (orgId == 0)
                            orgId = data.getInt("orgId");
                    }
                }

                SharedPreferences sharedPrefInsId = context.getSharedPreferences("Institute", MODE_PRIVATE);
                if (sharedPrefInsId != null) {
                    String insIdString = sharedPrefInsId.getString("Ins_Id", "0");

                    if (!insIdString.equals(""))
                    {
                        insId = Integer.parseInt(sharedPrefInsId.getString("Ins_Id", "0"));

                        if (insId == 0)
                            insId = data.getInt("insId");
                    }
                    else
                    {
                        if (insId == 0)
                            insId = data.getInt("insId");
                    }
                }
            }

            // Runs only after IDs are resolved; an earlier exception skips this call and leaves
            // the screen with no dialog and no list.
            new LoadFeeAnalysis().execute(null,null);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    public class LoadFeeAnalysis extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Uses the activity as context, since a dialog cannot be shown from the application
            // context.
            progDailog = new ProgressDialog(context);
            progDailog.setTitle("Loading");
            progDailog.setProgressStyle(progDailog.STYLE_SPINNER);
            // Neither back nor an outside tap closes it; only onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.setCanceledOnTouchOutside(false);
            progDailog.show();

        }

        @Override
        protected void onPostExecute(String aString) {

            super.onPostExecute(aString);
            try {
                progDailog.dismiss();
                // A null response or a non-SUCCESS status falls through with no visible change
                // besides the dismissed dialog.
                if (response != null) {

                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");
                        feesAnalysisArrayList = new ArrayList<FeesAnalysis>();

                        for(int i = 0;i<data.length();i++){
                            JSONObject json = data.getJSONObject(i);
                            FeesAnalysis feesAnalysis = new FeesAnalysis();
                            // Each entry needs all four keys, and ModeOfPayment differs in case
                            // from the others. Any absent key throws, so no adapter is attached.
                            feesAnalysis.setAyrYear(json.getString("ayrYear"));
                            feesAnalysis.setAmountPaid(json.getString("amountPaid"));
                            feesAnalysis.setModeOfPayment(json.getString("ModeOfPayment"));
                            feesAnalysis.setPaymentDate(json.getString("paymentDate"));
                            feesAnalysisArrayList.add(feesAnalysis);
                        }

                        // Only the no-record layout is toggled; layParent keeps whatever
                        // visibility the layout gave it.
                        layNoRecord.setVisibility(feesAnalysisArrayList.size() == 0 ? View.VISIBLE : View.GONE);
                        RecyclerView feesRecyView = (RecyclerView) findViewById(R.id.feesRecyView);
                        feesRecyView.setLayoutManager(new LinearLayoutManager(context));
                        // A new adapter is attached on every successful load.
                        feesRecyView.setAdapter(new StuFeesAnalysisRecyAdapter(context, feesAnalysisArrayList));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try{
                // If this throws, response is left null, which onPostExecute treats as nothing to
                // show.
                response = util.fetchFeeAnalysis(orgId,insId,dscId,stuId);
            }catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }


}
