/*
 * Lists staff attendance-alteration requests for the current organization and institute, filtered
 * as New, Approved or Rejected. onCreate reads ids from stored login data and preferences, then
 * starts a Load task. Load fetches JSON through Util on a background thread and fills the shared
 * list and the status and jsonData fields. Its onPostExecute then either reports "No pending
 * request!" or binds the list to a RecyclerView adapter. Picking a radio button only changes the
 * filter; the list changes when loadAlterAtt starts a new Load.
 */
package com.prirovik.schoolanalytics.ActivityList.ApprovalModule;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.AlterAttData;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.Approval.AlterAttendanceRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlterAttendanceActivity extends AppCompatActivity {

    private Context context;
    /**
     * Sent with each request and handed to the adapter: "N", "A" or "R", set by
     * onRadioButtonClicked. It starts at "N", so the first load asks for new requests.
     */
    private String filterFlag = "N";
    private Util util;
    /**
     * Shared between the UI thread and Load: replaced before each load, cleared and refilled in
     * doInBackground, then given to the adapter in onPostExecute.
     */
    private ArrayList<AlterAttData> alterAttDataArrayList;
    /**
     * Written by Load on its background thread and read in onPostExecute; it stays null when the
     * request threw or returned null.
     */
    private String status;
    private JSONArray jsonData;
    private RadioGroup radioGroup;
    private ProgressDialog progDailog = null;
    /**
     * Only orgId and insId are sent with each load; all four stay 0 if reading the stored data
     * fails.
     */
    private int orgId = 0,insId = 0,dscId = 0,ayrYear = 0;
    private String params;
    private RecyclerView alterAttRecView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if(item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_attendance);
        try {
            Toolbar toolb = findViewById(R.id.toolbar);
            toolb.setTitle("Alter Staff Attendance");
            setSupportActionBar(toolb);

            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            ImageView btnRefresh = findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);
            context = this;
            util = new Util();
            CheckInternet cc = new CheckInternet();
            // This only warns; the first load below still starts with no connection.
            if (!cc.checkConnection(context))
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

            try {

                // The stored login response is a JSON array: element 0 holds "status", and element
                // 1 holds a "data" array whose first object carries the user's ids. If "params" is
                // missing, parsing throws and the catch leaves every id at 0.
                SharedPreferences loginPreferences = getSharedPreferences("user", MODE_PRIVATE);
                params = loginPreferences.getString("params", null);
                JSONArray myJsonArray1 = new JSONArray(params);
                // This local is separate from the status field that Load sets.
                String status = myJsonArray1.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject jsonObject = myJsonArray1.getJSONObject(1);
                    JSONArray jsonArrayParam = jsonObject.getJSONArray("data");
                    JSONObject param1 = jsonArrayParam.getJSONObject(0);
                    SharedPreferences pref1 = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if(pref1 != null) {
                        // A saved Org_Id overrides the login value. "12" gives orgId 12, while ""
                        // or "0" leaves 0, so the login orgId is used. A non-numeric value throws,
                        // which skips insId, ayrYear and dscId.
                        if (!pref1.getString("Org_Id", "0").equals(""))
                            orgId = Integer.parseInt(pref1.getString("Org_Id", "0"));
                        if (orgId == 0)
                            orgId = param1.getInt("orgId");
                    }

                    SharedPreferences pref = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                    if(pref != null) {
                        // The institute follows the same rule: a non-empty, non-zero Ins_Id wins,
                        // otherwise the login insId.
                        if (!pref.getString("Ins_Id", "0").equals(""))
                            insId = Integer.parseInt(pref.getString("Ins_Id", "0"));
                        if (insId == 0)
                            insId = param1.getInt("insId");
                    }
                    ayrYear = param1.getInt("ayrYear");
                    dscId = param1.getInt("dscId");
                }
            }catch(Exception e){
                e.printStackTrace();
            }

            radioGroup = findViewById(R.id.radioGroup);
            alterAttRecView = findViewById(R.id.alterAttRecView);

            LinearLayoutManager layoutManager = new LinearLayoutManager(AlterAttendanceActivity.this.getApplicationContext());
            alterAttRecView.setLayoutManager(layoutManager);
            // Created before the first Load so doInBackground has a list to clear and fill.
            alterAttDataArrayList = new ArrayList<AlterAttData>();
            // Both arguments are ignored; the task reads the activity's fields instead.
            new Load().execute(null,null);

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes a View so it can serve as a click handler. It reloads with whatever filterFlag is
     * current, into a new list.
     */
    public void loadAlterAtt(View view){
        try{
            alterAttDataArrayList = new ArrayList<AlterAttData>();
            new Load().execute(null,null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This only records the filter; no load starts here, so the list stays as it is until
     * loadAlterAtt runs. Other view ids leave the flag unchanged.
     */
    public void onRadioButtonClicked(View view) {
        switch(view.getId()) {
            case R.id.rbNew:
                filterFlag = "N";
                break;
            case R.id.rbApproved:
                filterFlag = "A";
                break;
            case R.id.rbRejected:
                filterFlag = "R";
                break;
        }
    }

    /**
     * Runs one fetch: the dialog opens on the UI thread, the request and parsing run in the
     * background, and the result is shown back on the UI thread.
     */
    class Load extends AsyncTask<String, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(AlterAttendanceActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user waits until onPostExecute or a lifecycle method
            // dismisses it.
            progDailog.setCancelable(false);
            progDailog.show();
        }
        @Override
        protected String doInBackground(String... f_url) {
            try {
                // Cleared first: when the request throws or result is null, onPostExecute finds no
                // status and no data, and says that nothing is pending.
                status = null;
                jsonData = null;
                String result = util.getAlterAttendanceInfo(orgId,insId,filterFlag);
                if(result != null){
                    // Cleared only when a response arrived. With a null result the list keeps its
                    // old rows, but jsonData stays null, so nothing is shown.
                    alterAttDataArrayList.clear();
                    JSONArray jsonArrayRoot = new JSONArray(result);
                    JSONObject jsonObjectStatus = jsonArrayRoot.getJSONObject(0);
                    status = jsonObjectStatus.getString("status");
                    // Any other status leaves jsonData null. FAILURE gets its own branch in
                    // onPostExecute; every other status falls into the empty-data branch.
                    if(status.equals("SUCCESS")){
                        JSONObject jsonObject1 = jsonArrayRoot.getJSONObject(1);
                        jsonData = jsonObject1.getJSONArray("data");
                        if(jsonData.length() == 0)
                            alterAttDataArrayList.clear();
                        // Each JSON row becomes one AlterAttData. A missing key throws and ends
                        // the loop, keeping the rows added so far, and jsonData stays set.
                        for (int i = 0; i < jsonData.length(); i++) {
                            AlterAttData alterAttData = new AlterAttData();
                            JSONObject subObj = jsonData.getJSONObject(i);
                            alterAttData.setReason(subObj.getString("reason"));
                            alterAttData.setAppliedDate(subObj.getString("appliedDate"));
                            alterAttData.setAttDate(subObj.getString("alterDate"));
                            alterAttData.setInTime(subObj.getString("altInTime"));
                            alterAttData.setOutTime(subObj.getString("altOutTime"));
                            alterAttData.setInOutTime(subObj.getString("alterForIob"));
                            alterAttData.setStfName(subObj.getString("staff"));
                            alterAttData.setStatus(subObj.getString("alterForIob"));
                            alterAttData.setAlrId(subObj.getInt("alrId"));
                            // orgId and insId come from this screen rather than from the row, so
                            // every item carries the ids the request was made with.
                            alterAttData.setOrgId(orgId);
                            alterAttData.setInsId(insId);
                            alterAttData.setStfId(subObj.getInt("stfId"));
                            alterAttDataArrayList.add(alterAttData);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                // Putting the constant first keeps a null status from throwing.
                if ("FAILURE".equals(status)) {
                    Toast.makeText(context, "No pending request!", Toast.LENGTH_SHORT).show();
                    alterAttRecView.setVisibility(View.GONE);
                    progDailog.dismiss();
                } else if (jsonData == null || jsonData.length() == 0) {
                    Toast.makeText(context, "No pending request!", Toast.LENGTH_SHORT).show();
                    alterAttRecView.setVisibility(View.GONE);
                    progDailog.dismiss();
                } else {
                    alterAttRecView.setVisibility(View.VISIBLE);

                    // Each load builds a new adapter with the filterFlag in force when the list is
                    // bound.
                    AlterAttendanceRecyAdapter adapter = new AlterAttendanceRecyAdapter(AlterAttendanceActivity.this.context, alterAttDataArrayList, filterFlag);
                    alterAttRecView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    progDailog.dismiss();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // onPause, onStop and onDestroy each dismiss the dialog, so a running load does not
            // leave it showing after the screen is left.
            if(progDailog != null)
                progDailog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(progDailog != null)
                progDailog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if(progDailog != null)
                progDailog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
