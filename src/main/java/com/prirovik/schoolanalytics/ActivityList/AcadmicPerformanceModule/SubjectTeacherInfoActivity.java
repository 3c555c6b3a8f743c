/*
 * Shows, in a list, the teachers assigned to one subject of a standard and division. onCreate sets
 * up the toolbar and reads organization, institute, year and dsc ids from saved preferences. It
 * then reads standard, division and subject from the launching intent, fills the header texts and
 * starts LoadDetails. That task fetches teachers off the main thread into the shared response
 * field, and onPostExecute parses them into SubjectTeacherDetails objects handed to
 * SubjectTeacherRecyAdapter. The task and the pause, stop and destroy callbacks share one progress
 * dialog, and any of them may dismiss it.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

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
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.SubjectTeacherDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.SubjectTeacherRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectTeacherInfoActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    /**
     * params holds the saved login JSON. response is written by doInBackground and read by
     * onPostExecute, because the task itself returns null.
     */
    private String params, response;
    private int orgId = 0;
    private int insId = 0;
    private int dscId = 0;
    private int ayrYear = 0;
    private int stuId;
    private int stdId = 0;
    private int divId = 0;
    private int subId = 0;
    private String stdName, divName, subName;
    /**
     * Shown by LoadDetails and dismissed by the task or by onPause, onStop or onDestroy, whichever
     * runs first.
     */
    private ProgressDialog progDailog = null;
    private ArrayList<SubjectTeacherDetails> teacherDetailsArrayList;
    private RecyclerView subjectTeacherRecyView;
    private TextView txtStdDiv, txtSubject;
    private ImageView btnRefresh;

    public SubjectTeacherInfoActivity() {
        //Requried empty public constructor
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_teacher);

        // An exception in toolbar or view setup is printed and skips the rest of setup, including
        // the load.
        try{
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Subject Teacher Info");
            setSupportActionBar(toolbar);

            // enabling action bar up navigation
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = this;
            util = new Util();

            //check internet connection
            boolean online = new CheckInternet().checkConnection(context);
            if (!online) {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            btnRefresh = findViewById(R.id.btnRefresh);
            // INVISIBLE hides the button but keeps its layout space.
            btnRefresh.setVisibility(View.INVISIBLE);

            try {
                SharedPreferences sp = getSharedPreferences("user", Context.MODE_PRIVATE);
                params = sp.getString("params", null);

                // A malformed saved value throws here, and the catch leaves every id at its
                // initial 0.
                JSONArray jsonArray = new JSONArray(params);
                JSONObject jsonParam = jsonArray.getJSONObject(0);
                String userStatus = jsonParam.getString("status");

                if (userStatus.equals("SUCCESS")) {
                    JSONObject userInfo = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                    //organization shared preference get orgId
                    SharedPreferences sharedPreferences = getSharedPreferences("Organization",
                            Context.MODE_PRIVATE);

                    try {
                        if (sharedPreferences != null) {
                            String organizationId = sharedPreferences.getString("Org_Id", "0");

                            // A non-zero Org_Id preference wins; an empty string or 0 falls back
                            // to orgId from user info. Example: "7" gives 7, "0" gives user info's
                            // orgId. A non-numeric value makes parseInt throw, and the catch skips
                            // insId, ayrYear and dscId.
                            if (!organizationId.equals("")) {
                                orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));

                                if (orgId == 0) {
                                    orgId = userInfo.getInt("orgId");
                                }
                            } else if (orgId == 0) {
                                orgId = userInfo.getInt("orgId");
                            }
                        }

                        //get institute id
                        SharedPreferences instituteSP = getSharedPreferences("Institute",
                                Context.MODE_PRIVATE);

                        if (instituteSP != null) {
                            String instituteId = instituteSP.getString("Ins_Id", "0");

                            // Same precedence as orgId: a non-zero Ins_Id preference beats insId
                            // from user info.
                            if (!instituteId.equals("")) {
                                insId = Integer.parseInt(instituteSP.getString("Ins_Id", "0"));

                                if (insId == 0) {
                                    insId = userInfo.getInt("insId");
                                }
                            } else if (insId == 0) {
                                insId = userInfo.getInt("insId");
                            }
                        }

                        //get academic year from user info
                        ayrYear = userInfo.getInt("ayrYear");

                        //get dsc id
                        dscId = userInfo.getInt("dscId");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            try {
                Intent intent = getIntent();
                if (intent!=null){
                    // Missing int extras become 0 and missing strings null.
                    stdId = intent.getIntExtra("stdId", 0);
                    divId = intent.getIntExtra("divId", 0);
                    subId = intent.getIntExtra("subId", 0);
                    stdName = intent.getStringExtra("stdName");
                    divName = intent.getStringExtra("divName");
                    subName = intent.getStringExtra("subName");
                    // Replaces user info's year, with 0 if this extra is absent.
                    ayrYear = intent.getIntExtra("ayrYear", 0);
                }

                txtStdDiv = findViewById(R.id.txtStdDiv);
                txtSubject = findViewById(R.id.txtSubjectInfo);
                subjectTeacherRecyView = findViewById(R.id.subjectTeacherRecyView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
                subjectTeacherRecyView.setLayoutManager(linearLayoutManager);

                // Example: stdName "5" and divName "A" show "5 A"; when both extras are missing,
                // string concatenation shows "null null".
                txtStdDiv.setText(stdName + " " + divName);
                txtSubject.setText(subName);

                // Started last, so the ids and the recycler view are ready before the task reads
                // them.
                new LoadDetails().execute(null, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The up arrow finishes the activity; false is returned for every item, home included.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    public class LoadDetails extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so it blocks input until onPostExecute or a lifecycle callback
            // dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception leaves response unchanged (null on a first load), which
                // onPostExecute reports as not found.
                response = util.getTeacherBySubStdDiv(orgId, insId, dscId, ayrYear, stdId, divId, subId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                if (response == null) {
                    Toast.makeText(context, "Subject teachers information are not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonParam = jsonArray.getJSONObject(0);
                String status = jsonParam.getString("status");

                if (!status.equals("SUCCESS")) {
                    Toast.makeText(context, "Subject teachers information are not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Rebuilt only after a SUCCESS status; on failure any earlier adapter stays on
                // screen.
                teacherDetailsArrayList = new ArrayList<>();
                JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject dataInfo = data.getJSONObject(i);
                    SubjectTeacherDetails subjectTeacherDetails = new SubjectTeacherDetails();
                    subjectTeacherDetails.setStfName(dataInfo.getString("usrFullName"));
                    subjectTeacherDetails.setStfContactNo(dataInfo.getString("usrContactNo"));
                    subjectTeacherDetails.setStfAddress(dataInfo.getString("usrAddressLine1")+" "+ dataInfo.getString("usrCity"));
                    subjectTeacherDetails.setStfEmail(dataInfo.getString("usrEmailId"));
                    subjectTeacherDetails.setStfImage(dataInfo.getString("stuImage"));

                    teacherDetailsArrayList.add(subjectTeacherDetails);
                }

                // A new adapter replaces the whole list on each load.
                SubjectTeacherRecyAdapter subjectTeacherRecyAdapter = new SubjectTeacherRecyAdapter(context, teacherDetailsArrayList);
                subjectTeacherRecyView.setAdapter(subjectTeacherRecyAdapter);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here keeps the spinner from staying attached to a window that is going away.
        // onStop and onDestroy repeat the same dismiss, so whichever runs first hides it.
        try {
            if (progDailog != null)
                progDailog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progDailog != null)
                progDailog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (progDailog != null)
                progDailog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
