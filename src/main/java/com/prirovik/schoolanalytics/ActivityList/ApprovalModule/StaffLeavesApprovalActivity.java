/*
 * Loads the leave applications that await approval for a staff member and shows them in a list.
 * onCreate parses the cached login response in the "user" preferences and resolves organization
 * and institute ids from their own preference files, using the login data when a stored id is "0"
 * or empty. It also reads dscId, the asset id and the academic year, then starts Load. Load shows
 * a blocking spinner and fetches and parses the leaves on a background thread into the shared
 * leaves, response and status fields. On the main thread it shows either a no-record panel or the
 * adapter. The pause, stop and destroy hooks close the spinner if it is still open.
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.StaffLeavesApproval;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.Approval.StaffLeaveApprovalRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffLeavesApprovalActivity extends AppCompatActivity {
    private Util util;
    private Context context;
    private String params = null;
    private ProgressDialog progDailog = null;
    /**
     * All ids start at 0 and stay 0 when the cached login data is missing or a parse throws, and
     * are then sent to the fetch as they are. lvrYear is read from the same "ayrYear" key as
     * ayrYear.
     */
    private int orgId=0, insId=0, dscId=0,ayrYear=0,lvrYear=0;
    /**
     * Filled by Load on a background thread and read in onPostExecute; null until doInBackground
     * reaches the list creation.
     */
    private ArrayList<StaffLeavesApproval> leaves;
    /**
     * Both are written by doInBackground; status keeps its previous value (null on the first run)
     * if the call or parse throws before it is read, and onPostExecute then treats it as a
     * failure.
     */
    private String response,status;
    /**
     * From "assetId1" in the login data, or 0 when that key is absent.
     */
    private int stfId;
    private LinearLayout layParent,layNoRecord;
    private RecyclerView leaveRecyView;

    /**
     * Only the toolbar's up button does anything, closing the screen; the method returns false for
     * every item, home included.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_leaves_approval);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Approve Staff Leave");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            context = this;
            // Only warns; the load below is still started without a connection.
            if(!new CheckInternet().checkConnection(context)){
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try {

                SharedPreferences sharedUser = getSharedPreferences("user", Context.MODE_PRIVATE);
                params = sharedUser.getString("params", null);
                // Expected shape: element 0 holds "status", and element 1 holds an object whose
                // "data" array has the user ids in its first entry. A null or malformed string
                // throws here and is caught below, leaving every id at 0.
                JSONArray jArray = new JSONArray(params);

                String status = jArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {
                    JSONObject responseObj = jArray.getJSONObject(1);
                    JSONArray dataArray = responseObj.getJSONArray("data");

                    JSONObject dataObj = dataArray.getJSONObject(0);
                    try {
                        // Getting the org Id from Shared Preferences
                        SharedPreferences sharedOrg = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                        if (sharedOrg != null) {
                            // A stored "Org_Id" is used unless it parses to 0; an empty string or
                            // 0 falls back to the login data. For example, stored "12" gives 12,
                            // while stored "0" gives dataObj's orgId. A non-numeric stored value
                            // throws NumberFormatException, caught below, so the later ids in this
                            // block keep 0.
                            if (!sharedOrg.getString("Org_Id", "0").equals("")) {
                                orgId = Integer.parseInt(sharedOrg.getString("Org_Id", "0"));
                                if (orgId == 0) {
                                    orgId = dataObj.getInt("orgId");
                                }
                            } else {
                                if (orgId == 0) {
                                    orgId = dataObj.getInt("orgId");
                                }
                            }
                        }
                        // Picking the institute id from Shared Preferences
                        SharedPreferences sharedPreferences = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            // Same rule as for orgId, using the "Institute" preferences and the
                            // login data's insId.
                            if (!sharedPreferences.getString("Ins_Id", "0").equals("")) {
                                insId = Integer.parseInt(sharedPreferences.getString("Ins_Id", "0"));
                                if (insId == 0) {
                                    insId = dataObj.getInt("insId");
                                }
                            } else {
                                if (insId == 0) {
                                    insId = dataObj.getInt("insId");
                                }
                            }
                        }
                        // getInt throws if the key is missing, so stfId and both years then keep
                        // 0.
                        dscId = dataObj.getInt("dscId");

                        if (dataObj.has("assetId1")) {
                            stfId = dataObj.getInt("assetId1");
                        } else {
                            stfId = 0;
                        }
                        ayrYear = dataObj.getInt("ayrYear");
                        try {
                            lvrYear = dataObj.getInt("ayrYear");
                        } catch (Exception ex) {

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);

            leaveRecyView = (RecyclerView)findViewById(R.id.leaveApprovalListView);

            LinearLayoutManager linearLayoutManager;
            // Vertical list, one leave per row.
            linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            leaveRecyView.setLayoutManager(linearLayoutManager);

            util = new Util();
            // Started last because Load's callbacks use util, the layouts and the RecyclerView
            // assigned above.
            new Load().execute(null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The pause, stop and destroy hooks all dismiss the spinner, so it is not left showing
        // over a screen that is leaving the foreground.
        super.onPause();
        try {
            if(progDailog != null) {
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if(progDailog != null) {
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if(progDailog != null) {
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    /**
     * Background loader; its parameters and result are unused, and it shares state with the
     * activity through fields.
     */
    class Load extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(StaffLeavesApprovalActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss it; onPostExecute or a lifecycle hook
            // closes it.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            JSONObject obj = null;
            try {
                // Network call off the main thread; it passes lvrYear, while the adapter later
                // gets ayrYear.
                response = util.getStaffAwaitedLeaves(orgId, insId, dscId,lvrYear,stfId);
                JSONArray jArray = new JSONArray(response);
                JSONObject object1 = jArray.getJSONObject(0);
                // status is read before the data is parsed, so a "SUCCESS" status can be set even
                // if the data parsing below then throws.
                status = object1.getString("status");

                JSONObject responseObj = jArray.getJSONObject(1);
                JSONArray dataArray = responseObj.getJSONArray("data");

                // A fresh list on each run; if getJSONObject(1) or the "data" lookup throws,
                // leaves keeps its previous value, null on the first run.
                leaves = new ArrayList<>();

                // An entry missing any of these keys throws and ends the loop; entries already
                // added stay in the list and the later ones are dropped.
                for (int i = 0; i < dataArray.length(); i++) {
                    obj = dataArray.getJSONObject(i);
                    StaffLeavesApproval leave = new StaffLeavesApproval();
                    leave.setLeaveType(obj.getString("leaveType"));
                    leave.setApplicationNo(obj.getString("applicationNo"));
                    leave.setLeaveReason(obj.getString("leaveReason"));
                    leave.setLeaveStart(obj.getString("leaveStart"));
                    leave.setLeaveEnd(obj.getString("leaveEnd"));
                    leave.setAccountedDays(obj.getString("accountedDays"));
                    leave.setStfId(obj.getString("stfId"));
                    leave.setLvrId(obj.getString("lvrId"));
                    leave.setStfName(obj.getString("stfName"));
                    // Each leave also carries the ids that were used for the request.
                    leave.setOrgId(orgId);
                    leave.setInsId(insId);
                    leave.setDscId(dscId);
                    leaves.add(leave);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is ignored; onPostExecute reads the fields instead.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                // The checks run in order: status, then the raw response, then the list size.
                // equalsIgnoreCase returns false for a null status, so a fetch that failed early
                // shows the no-record panel.
                if(!"SUCCESS".equalsIgnoreCase(status)){
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for staff leave approval!", Toast.LENGTH_LONG).show();
                    return;
                }

                if(response == null || response.isEmpty()){
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for staff leave approval!", Toast.LENGTH_LONG).show();
                    return;
                }

                // An empty "data" array ends here with the same no-record panel and message.
                if(leaves.size() == 0){
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for staff leave approval!", Toast.LENGTH_LONG).show();
                    return;
                }

                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);

                // The adapter gets the academic year (ayrYear) along with the same ids used for
                // the fetch.
                StaffLeaveApprovalRecyAdapter adapter = new StaffLeaveApprovalRecyAdapter(leaves, context, orgId, insId, dscId, ayrYear);
                leaveRecyView.setAdapter(adapter);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
