/*
 * Shows staff attendance submissions awaiting approval for a chosen academic year and month.
 * onCreate reads orgId, insId, dscId and usrId from stored preferences, fills a fixed month list
 * and starts LoadAcdYears, which fetches academic years through Util and fills the year spinner.
 * Spinner listeners write the chosen month and year into the month and ayrYear fields. Once a year
 * is set, the Process button runs LoadStaffSubmitedAttendance with those fields. Both tasks pass
 * server text back through a field written in doInBackground and read in onPostExecute, and the
 * results go to ApproveSubmittedAttdRecyAdapter along with the same ids.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.MonthDetails;
import com.prirovik.schoolanalytics.Pojo.StaffSubmittedAttdDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.ApproveSubmittedAttdRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveSubmitedAttendanceActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    /**
     * These ids go with every server call, and each stays 0 when the stored user data is missing
     * or fails to parse. month is the 0-based id of the chosen month. ayrYear stays 0 until the
     * year spinner reports a selection, which the Process button checks for.
     */
    private int orgId,insId,dscId,month,usrId,ayrYear;
    private Spinner monthSpinner,ayrSpinner;
    private ArrayList<MonthDetails> monthDetailsArrayList;
    private RecyclerView submitedStaffAttdRecyView;
    private LinearLayout layNoRecord,layParent;
    private Button btnProcess;
    private ArrayList<StaffSubmittedAttdDetails> submittedAttdDetailsArrayList;
    private String resAcdYear;
    /**
     * Parallel arrays built from the academic-year reply: academicYears[i] is the label shown in
     * the spinner and ayrs[i] is its numeric id.
     */
    private int[] ayrs;
    private String[] academicYears;
    /**
     * Dialog shown by LoadAcdYears; LoadStaffSubmitedAttendance declares its own dialog under the
     * same name.
     */
    private ProgressDialog progDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_submited_attendance);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Approval Submitted Attendance");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ImageView refreshbtn = (ImageView) findViewById(R.id.btnRefresh);
        refreshbtn.setVisibility(View.GONE);

        try{
            // The stored "params" value is a JSON array: element 0 carries the status, and element
            // 1 holds a data array whose first object has the user's ids. If anything in this
            // block throws, the catch below leaves the ids that were not yet set at 0.
            SharedPreferences sharedPreferences = getSharedPreferences("user",
                    Context.MODE_PRIVATE);
            String userdetails =  sharedPreferences.getString("params",null);
            JSONArray jsonobjarray = new JSONArray(userdetails);
            String status;
            status = jsonobjarray.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonuser = jsonobjarray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                SharedPreferences sharedPreferencesOrgId= getSharedPreferences("Organization",
                        Context.MODE_PRIVATE);
                if(sharedPreferencesOrgId!= null){
                    // A saved Org_Id wins over the user's own orgId unless it parses to 0. For
                    // example, "12" gives 12, while a missing key yields the default "0" and so
                    // falls back to the user's orgId. An empty string skips parsing and takes the
                    // else branch, where orgId is still 0 and also falls back. A non-numeric value
                    // throws NumberFormatException and abandons the rest of this block.
                    if(!sharedPreferencesOrgId.getString("Org_Id","0").equals("")){
                        orgId = Integer.parseInt(sharedPreferencesOrgId.getString("Org_Id","0"));
                        if(orgId == 0)
                            orgId = (jsonuser.getInt("orgId"));
                    }else if(orgId == 0)
                        orgId = (jsonuser.getInt("orgId"));
                }

                SharedPreferences sharedPreferencesInsId= getSharedPreferences("Institute",
                        Context.MODE_PRIVATE);
                if(sharedPreferencesInsId!= null){
                    // Same rule as for orgId, using the Institute preferences and the user's
                    // insId.
                    if(!sharedPreferencesInsId.getString("Ins_Id","0").equals("")){
                        insId = Integer.parseInt(sharedPreferencesInsId.getString("Ins_Id","0"));
                        if(insId == 0)
                            insId = (jsonuser.getInt("insId"));
                    }else if(insId == 0)
                        insId = (jsonuser.getInt("insId"));
                }

                // Inside the SUCCESS branch, dscId and usrId always come from the user object and
                // have no preference override.
                dscId = (jsonuser.getInt("dscId"));
                usrId = (jsonuser.getInt("usrId"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        context = this;
        util = new Util();

        monthSpinner = (Spinner) findViewById(R.id.monthSpinner);
        ayrSpinner = (Spinner) findViewById(R.id.ayrSpinner);
        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        layParent = (LinearLayout) findViewById(R.id.layParent) ;
        submitedStaffAttdRecyView = (RecyclerView) findViewById(R.id.submittedStaffAttdRecyView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        submitedStaffAttdRecyView.setLayoutManager(linearLayoutManager);
        btnProcess = (Button) findViewById(R.id.btnProcess);

        // Month ids equal their list positions, e.g. "March" sits at index 2 with id 2.
        // ArrayAdapter renders each item with its toString().
        monthDetailsArrayList = new ArrayList<>();
        MonthDetails monthDetails = new MonthDetails();
        monthDetails.setMonthName("Jan");
        monthDetails.setMonthId(0);

        MonthDetails monthDetails1 = new MonthDetails();
        monthDetails1.setMonthName("Feb");
        monthDetails1.setMonthId(1);

        MonthDetails monthDetails2 = new MonthDetails();
        monthDetails2.setMonthName("March");
        monthDetails2.setMonthId(2);

        MonthDetails monthDetails3 = new MonthDetails();
        monthDetails3.setMonthName("April");
        monthDetails3.setMonthId(3);

        MonthDetails monthDetails4 = new MonthDetails();
        monthDetails4.setMonthName("May");
        monthDetails4.setMonthId(4);

        MonthDetails monthDetails5 = new MonthDetails();
        monthDetails5.setMonthName("June");
        monthDetails5.setMonthId(5);

        MonthDetails monthDetails6 = new MonthDetails();
        monthDetails6.setMonthName("July");
        monthDetails6.setMonthId(6);

        MonthDetails monthDetails7 = new MonthDetails();
        monthDetails7.setMonthName("Aug");
        monthDetails7.setMonthId(7);

        MonthDetails monthDetails8 = new MonthDetails();
        monthDetails8.setMonthName("Sep");
        monthDetails8.setMonthId(8);

        MonthDetails monthDetails9 = new MonthDetails();
        monthDetails9.setMonthName("Oct");
        monthDetails9.setMonthId(9);

        MonthDetails monthDetails10 = new MonthDetails();
        monthDetails10.setMonthName("Nov");
        monthDetails10.setMonthId(10);

        MonthDetails monthDetails11 = new MonthDetails();
        monthDetails11.setMonthName("Dec");
        monthDetails11.setMonthId(11);

        monthDetailsArrayList.add(monthDetails);
        monthDetailsArrayList.add(monthDetails1);
        monthDetailsArrayList.add(monthDetails2);
        monthDetailsArrayList.add(monthDetails3);
        monthDetailsArrayList.add(monthDetails4);
        monthDetailsArrayList.add(monthDetails5);
        monthDetailsArrayList.add(monthDetails6);
        monthDetailsArrayList.add(monthDetails7);
        monthDetailsArrayList.add(monthDetails8);
        monthDetailsArrayList.add(monthDetails9);
        monthDetailsArrayList.add(monthDetails10);
        monthDetailsArrayList.add(monthDetails11);

        ArrayAdapter<MonthDetails> monthDetailsArrayAdapter = new ArrayAdapter<MonthDetails>(this,R.layout.support_simple_spinner_dropdown_item, monthDetailsArrayList);
        monthSpinner.setAdapter(monthDetailsArrayAdapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long i) {
                // Maps the spinner position to the month id; since ids equal positions, picking
                // "Aug" at position 7 sets month to 7.
                month = monthDetailsArrayList.get(position).getMonthId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The year list loads as soon as the screen opens. Until its result arrives and a year is
        // selected, ayrYear is 0 and Process only shows a prompt.
        new LoadAcdYears().execute(null,null);

        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ayrYear of 0 means no year has been picked, which includes the case where the
                // academic-year fetch returned nothing.
                if (ayrYear == 0) {
                    Toast.makeText(context,"Please select academic year!",Toast.LENGTH_SHORT).show();
                }else {
                    new LoadStaffSubmitedAttendance().execute(null,null);
                }
            }
        });
    }

    /**
     * Fetches submissions for the current orgId, insId, dscId, ayrYear, month and usrId and fills
     * the list. Each click creates a new instance because an AsyncTask can execute only once.
     */
    public class LoadStaffSubmitedAttendance extends AsyncTask<String,String,String> {

        private String response;
        /**
         * A local dialog separate from the activity's field, so dismissing it does not touch the
         * academic-year dialog.
         */
        private ProgressDialog progDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(ApproveSubmitedAttendanceActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                progDailog.dismiss();

                // A null response (the request threw) shows the no-record view and its message, so
                // that no earlier month's list stays on screen.
                if (response != null) {
                    // Same envelope as the stored user data: element 0 has the status, and element
                    // 1 holds the data array.
                    JSONArray jsonObjArr = new JSONArray(response);
                    String status = jsonObjArr.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArray = jsonObjArr.getJSONObject(1).getJSONArray("data");
                         submittedAttdDetailsArrayList = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            StaffSubmittedAttdDetails submittedAttdDetails = new StaffSubmittedAttdDetails();

                            // Every field is read with getString or getInt, so a row missing any
                            // of these keys throws. The catch then abandons the whole update,
                            // leaving the previous adapter and view visibility as they were.
                            submittedAttdDetails.setStfName(jsonObject.getString("stfName"));
                            submittedAttdDetails.setAdmin(jsonObject.getString("admin"));
                            submittedAttdDetails.setAdminStatus(jsonObject.getString("adminStatus"));
                            submittedAttdDetails.setCoordStatus(jsonObject.getString("coordStatus"));
                            submittedAttdDetails.setCoord(jsonObject.getString("coord"));
                            submittedAttdDetails.setPrincApproval(jsonObject.getString("princApproval"));
                            submittedAttdDetails.setReportStatus(jsonObject.getString("reportStatus"));
                            submittedAttdDetails.setStfId(jsonObject.getInt("stfId"));
                            submittedAttdDetailsArrayList.add(submittedAttdDetails);
                        }

                        // A SUCCESS reply with an empty data array is handled like a non-SUCCESS
                        // status: the message plus the no-record view.
                        if (submittedAttdDetailsArrayList.size() == 0) {
                            Toast.makeText(context, "No pending approval!", Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);

                            layParent.setVisibility(View.GONE);
                            return;
                        } else {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            // The adapter receives the ids, year and month as they stand when the
                            // result arrives, which can differ from the values sent if a spinner
                            // changed in the meantime.
                            ApproveSubmittedAttdRecyAdapter adapter = new ApproveSubmittedAttdRecyAdapter(context, submittedAttdDetailsArrayList, orgId, insId, dscId, ayrYear, usrId,month);
                            submitedStaffAttdRecyView.setAdapter(adapter);

                        }
                    }else {
                        // Any status other than SUCCESS is shown the same way as an empty result.
                        Toast.makeText(context, "No pending approval!", Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        
                        layParent.setVisibility(View.GONE);
                    }
                } else {
                    Toast.makeText(context, "No pending approval!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                 // The reply goes into the response field for onPostExecute, and the task's own
                 // return value is unused. Since each click makes a new task, response starts
                 // null, so a call that throws leads to the null branch in onPostExecute.
                 response = util.GetSubmitedStaffAttendance(orgId, insId, dscId,ayrYear,month,usrId);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the academic years once at start-up and builds the year spinner from them.
     */
    private class LoadAcdYears extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stores the dialog in the activity field, which onPostExecute dismisses after a null
            // check.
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
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                // A null reply (the call threw) or an empty one leaves the year spinner without an
                // adapter, so ayrYear stays 0 and Process keeps asking for a year.
                if (resAcdYear == null || resAcdYear.equals("")) {
                    Toast.makeText(context, "Academic year not found!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Each entry is "label:id", entries separated by ';'
                    String[] acdYear = resAcdYear.split(";");
                    academicYears = new String[acdYear.length];
                    ayrs = new int[acdYear.length];
                    for (int i = 0; i < acdYear.length; i++) {
                        // For example, "A:5;B:6" gives academicYears {"A","B"} and ayrs {5,6}. An
                        // entry without ':' makes splitAyr[1] throw, and a non-numeric id throws
                        // NumberFormatException; either one ends in the catch before the adapter
                        // is set.
                        String[] splitAyr = acdYear[i].split(":");
                        academicYears[i] = splitAyr[0];
                        ayrs[i] = Integer.valueOf(splitAyr[1]);
                    }

                    ArrayAdapter<String> string = new ArrayAdapter<String>(ApproveSubmitedAttendanceActivity.this, android.R.layout.simple_spinner_item, academicYears);
                    string.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ayrSpinner.setAdapter(string);
                    ayrSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                            // Positions line up with ayrs because both arrays come from the same
                            // loop, so in the example above, position 1 sets ayrYear to 6.
                            ayrYear = ayrs[position];
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The result is kept in resAcdYear. An exception leaves it null, which
                // onPostExecute reports as no academic year found.
                resAcdYear = util.getAcademicYears(orgId, insId, dscId);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes the screen; other item
        // ids fall through the switch unhandled.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }
}
