/*
 * Lets a class teacher or administrator pick one of their classes and see that class's pending
 * student leave requests. onCreate reads the logged-in user's ids from the "user", "Organization"
 * and "Institute" preferences and fetches the list of standard-divisions through Util. It then
 * shows a class picker that cannot be cancelled. Choosing a class starts LoadPendingStuLeaves,
 * which fetches the leaves on a background thread into the shared response field and fills the
 * RecyclerView on the UI thread. The progress dialog field is shared between that task and the
 * pause, stop and destroy callbacks, which dismiss it.
 */
package com.prirovik.schoolanalytics.ActivityList.ApprovalModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.PendingStuLeave;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.Approval.PendingStuLeavesRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StuLeaveApprovalActivity extends AppCompatActivity {
    /**
     * Parallel arrays filled from the same split string, so classes[i], stds[i] and divs[i]
     * describe one class and are indexed by the dialog's item position.
     */
    public String[] classes;
    public int[] stds;
    public int[] divs;
    public int stdId;
    public int divId;
    /**
     * Stays -1 until the user taps a class in the picker.
     */
    public int selectedClassIndex = -1;
    private Context context;
    private Util util;
    /**
     * Written by doInBackground on a worker thread and read afterwards by onPostExecute; the task
     * passes its result through this field, not through its return value.
     */
    private String response;
    /**
     * All ids start at 0 and keep that value if the stored session cannot be parsed, so later
     * requests would go out with zeros.
     */
    private Integer orgId = 0, insId = 0, dscId = 0, ayrYear = 0, usrId = 0;
    private Integer std = 0;
    private Integer div = 0;
    private ProgressDialog progDailog = null;
    private RecyclerView stuLeaveRecyView;
    private ArrayList<PendingStuLeave> leavesApprovalArrayList;
    private LinearLayout layParent, layNoRecord;
    private ImageView btnRefresh;
    /**
     * "S" when the user group is 3, otherwise "A"; sent with the standard-division request.
     */
    private String userRole;
    private int ugpId;
    /**
     * Raw JSON session string saved under "params" in the "user" preferences.
     */
    private String params;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow is handled; false is returned for every item, including home
        // after finish().
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_stu_leave_approval);
        try {
            context = this;
            util = new Util();

            final Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Approve Student Leave");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            boolean isInternetPresent = new CheckInternet().checkConnection(context);
            if (!isInternetPresent) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            btnRefresh = findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            layParent = findViewById(R.id.layParent);
            layNoRecord = findViewById(R.id.layNoRecord);

            try {
                SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
                params = settings.getString("params", null);
                // The session is expected as an array whose element 0 carries "status" and element
                // 1 carries a "data" array; any parse error is caught below and leaves the ids at
                // 0.
                JSONArray jsonArray = new JSONArray(params);
                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {

                    JSONObject jData = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    try {
                        SharedPreferences prefsOrg = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                        if (prefsOrg != null) {
                            // A non-empty Org_Id is parsed and used unless it is 0, in which case
                            // the session's orgId is used; for example "0" parses to 0 and falls
                            // back to jData. A non-numeric value throws, and the catch skips every
                            // remaining id.
                            if (!prefsOrg.getString("Org_Id", "0").equals("")) {
                                orgId = Integer.parseInt(prefsOrg.getString("Org_Id", "0"));
                                if (orgId == 0)
                                    orgId = jData.getInt("orgId");
                            } else {
                                if (orgId == 0)
                                    orgId = jData.getInt("orgId");
                            }
                        }
                        SharedPreferences prefsIns = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                        if (prefsIns != null) {
                            // Same fallback rule as the organisation id, using Ins_Id and the
                            // session's insId.
                            if (!prefsIns.getString("Ins_Id", "0").equals("")) {
                                insId = Integer.parseInt(prefsIns.getString("Ins_Id", "0"));
                                if (insId == 0)
                                    insId = jData.getInt("insId");
                            } else {
                                if (insId == 0)
                                    insId = jData.getInt("insId");
                            }

                        }
                        ayrYear = jData.getInt("ayrYear");
                        dscId = jData.getInt("dscId");
                        usrId = jData.getInt("usrId");

                        ugpId = jData.getInt("ugpId");
                        // For user groups 2 and 3 the usrId read just above is replaced by
                        // assetId1, so the later requests send that id instead.
                        if (ugpId == 3 || ugpId == 2) {
                            usrId = jData.getInt("assetId1");
                        } else {
                            usrId = jData.getInt("usrId");
                        }

                        userRole = "S";
                        if (ugpId != 3) {
                            userRole = "A";
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The CALL_PHONE request is fired and its result is ignored here; the class list loads
            // whether or not the permission is granted.
            isPermissionGranted();
            String strStdDivs = util.getClassTeachersStdDivs(orgId, insId, dscId, ayrYear, usrId, userRole);
            // Util's result must be non-null, non-empty and free of the text "Failure"; any other
            // value shows the no-record view.
            if (strStdDivs != null && !strStdDivs.equals("")) {
                if (!strStdDivs.contains("Failure")) {
                    AlertDialog.Builder builderSingle = new AlertDialog.Builder(StuLeaveApprovalActivity.this);
                    builderSingle.setTitle("Select Class");
                    // Not cancellable, so the screen stays blocked until a class is chosen.
                    builderSingle.setCancelable(false);
                    // Each entry is "className:stdId:divId", entries separated by ';'
                    String[] stdDivLst = strStdDivs.split(";");
                    classes = new String[stdDivLst.length];
                    stds = new int[stdDivLst.length];
                    divs = new int[stdDivLst.length];
                    for (int i = 0; i < stdDivLst.length; i++) {
                        // For an entry such as "5A:5:1", classes gets "5A", stds gets 5 and divs
                        // gets 1. An entry with fewer than three parts or non-numeric ids throws,
                        // the outer catch absorbs it, and the picker never appears.
                        String[] stdDivArr = stdDivLst[i].split(":");
                        classes[i] = stdDivArr[0];
                        stds[i] = Integer.valueOf(stdDivArr[1]);
                        divs[i] = Integer.valueOf(stdDivArr[2]);
                    }
                    builderSingle.setItems(classes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Copies the chosen class's std and div into the fields that
                            // doInBackground sends, before the task starts.
                            selectedClassIndex = which;
                            std = stds[selectedClassIndex];
                            div = divs[selectedClassIndex];
                            // The RecyclerView gets its layout manager here, so a manager exists
                            // before onPostExecute sets the adapter.
                            stuLeaveRecyView = findViewById(R.id.stuLeaveRecyView);
                            Context context = getApplicationContext();
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                            stuLeaveRecyView.setLayoutManager(linearLayoutManager);
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                            // The two null arguments are ignored by doInBackground, which reads
                            // the fields instead.
                            new LoadPendingStuLeaves().execute(null, null);

                        }
                    });
                    builderSingle.create().show();
                } else {
                    Toast.makeText(StuLeaveApprovalActivity.this, "Unable to load Standard-Division, try Again later!", Toast.LENGTH_LONG).show();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                }
            } else {
                Toast.makeText(StuLeaveApprovalActivity.this, "Unable to load Standard-Division, try Again later!", Toast.LENGTH_LONG).show();
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On API 23 and above this checks CALL_PHONE and otherwise asks for it with request code 1,
     * which onRequestPermissionsResult handles. The returned boolean is not used by onCreate.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(android.Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG", "Permission is granted");
                return true;
            } else {

                Log.v("TAG", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG", "Permission is granted");
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; a grant does nothing further, while a denial or an empty
        // result array shows a toast.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The progress dialog is dismissed whenever the activity pauses, stops or is
            // destroyed, so it does not stay attached to a window that is going away.
            if (progDailog != null) {
                progDailog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a spinner, calls Util on a background thread to fetch pending leaves for the chosen
     * std and div, then builds PendingStuLeave objects and binds them to the list, or shows the
     * no-record view.
     */
    private class LoadPendingStuLeaves extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is created on each run and replaces the field, so the lifecycle
            // callbacks always dismiss the latest one.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading");
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String strLoggedInInfo) {
            super.onPostExecute(strLoggedInInfo);
            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }
                // A null response means no reply was stored, for example when the network call
                // threw in doInBackground.
                if (response == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for student leave approval!", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray jsonArray = new JSONArray(response);
                // A "FAILURE" status in element 0 is treated the same as an empty list.
                if (jsonArray.getJSONObject(0).getString("status").equals("FAILURE")) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for student leave approval!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Leave records are read from the "stuLeaves" array in element 1 of the reply.
                JSONArray jsonArrLeaves = jsonArray.getJSONObject(1).getJSONArray("stuLeaves");

                leavesApprovalArrayList = new ArrayList<>();
                PendingStuLeave stuLeave = null;
                for (int i = 0; i < jsonArrLeaves.length(); i++) {
                    stuLeave = new PendingStuLeave();
                    JSONObject json = jsonArrLeaves.getJSONObject(i);
                    stuLeave.setLeaveId(json.getInt("leaveNo"));
                    stuLeave.setLeaveReason(json.getString("leaveReason"));
                    stuLeave.setLeaveDuration(json.getString("leaveDuration"));
                    stuLeave.setStuName(json.getString("stuName"));
                    stuLeave.setMobileNo(json.getString("mobile"));
                    // The org, division and institute ids, and usrId as the student id, come from
                    // this activity's session, not from the leave record.
                    stuLeave.setOrgId(orgId);
                    stuLeave.setDscId(dscId);
                    stuLeave.setInsId(insId);
                    stuLeave.setStuId(usrId);
                    leavesApprovalArrayList.add(stuLeave);
                }
                // An empty "stuLeaves" array gives zero items and falls into the same no-record
                // branch as a failure.
                if (leavesApprovalArrayList.size() == 0) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for student leave approval!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                    // A new adapter is built from the fresh list on each load, replacing whatever
                    // the RecyclerView showed for a previously chosen class.
                    PendingStuLeavesRecyAdapter stuLeavesRecyAdapter = new PendingStuLeavesRecyAdapter(leavesApprovalArrayList, context);
                    stuLeaveRecyView.setAdapter(stuLeavesRecyAdapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // The reply is stored in the response field and null is returned, so
                // onPostExecute's argument is always null and is not read.
                response = util.getPendingStuLeaves(orgId, insId, dscId, ayrYear, usrId, std, div);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
