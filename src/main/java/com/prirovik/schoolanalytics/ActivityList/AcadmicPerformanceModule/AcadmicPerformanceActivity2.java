/*
 * Shows academic performance for one class, picked through a modal dialog. onCreate loads orgId,
 * insId, dscId and ayrYear from saved preferences, then starts a chain of background tasks.
 * LoadAcdYears fills the year spinner. Picking a year starts LoadStandardDivision, which fills the
 * class spinner. Pressing OK with a class chosen starts LoadAcadmicPerfData, whose result fills
 * the RecyclerView. The tasks take their inputs from the activity's id fields and shared response
 * strings rather than from parameters, so each step reads what the spinner listeners or the
 * earlier task wrote.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.AcadmicData;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.StandardDivisionData;
import com.prirovik.schoolanalytics.Pojo.SubjectInfo;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.AcadmicPerformanceRecyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AcadmicPerformanceActivity2 extends AppCompatActivity {
    private Context context;
    private RecyclerView acdPerRecyView;
    private TextView txtColMark1,txtColMark2,txtColMark3;
    private ImageView btnRefresh;
    private Dialog dialog;
    private Util util;
    /**
     * Each task's onPreExecute puts a new dialog here, so this field holds only the most recent
     * one; the lifecycle callbacks and onPostExecute dismiss that one.
     */
    private ProgressDialog progDailog = null;
    /**
     * Shared by LoadStandardDivision and LoadAcadmicPerfData: each writes it in doInBackground and
     * parses it in onPostExecute.
     */
    private String response;
    /**
     * Parallel to ayrs: index i holds the label shown in the year spinner, and ayrs[i] holds the
     * number sent to the server for that label.
     */
    private String[] academicYears;
    private Spinner ayrYearSpinner,stdDivSpinner;
    private int[] ayrs;
    private String prefData,prefDataForStdDiv;
    private ArrayList<AcadmicData> acadmicDataArrayList;
    private ArrayList<StandardDivisionData> standardDivisionDataArrayList;
    /**
     * Zero means "not set yet". stdId stays 0 until the class spinner reports a selection, and the
     * OK button checks for that. subId is never changed in this class, so every performance
     * request sends 0.
     */
    private int orgId=0,insId=0,dscId=0,stdId=0,divId=0,subId=0,ayrYear=0;
    private SharedPreferences.Editor editor;
    private String resAcdYear,params,stdName,divName;
    private LinearLayout layParent,layNoRecord;
    private String examTypes="";

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity. The method returns false for every item, including home.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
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
        setContentView(R.layout.activity_acadmic_performance2);
        try{
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Academic Performance");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            this.context=this;
            util=new Util();

            // The connectivity check only shows a warning; setup continues and the tasks still
            // run.
            if(!new CheckInternet().checkConnection(context))
            {
                Toast.makeText(AcadmicPerformanceActivity2.this,"Please check your internet connection or try again later!",Toast.LENGTH_LONG).show();
            }

            // The cached class-list response is read here. The Refresh button clears the same key
            // before restarting the screen.
            SharedPreferences prefark = context.getSharedPreferences("StdDiv", context.MODE_PRIVATE);

            if (prefark != null) {
                prefDataForStdDiv = prefark.getString("response", null);
            }

            try{
                SharedPreferences pref = getSharedPreferences("user",context.MODE_PRIVATE);
                if (pref!= null) {
                    params=pref.getString("params",null);
                    // The stored "params" value is a JSON array: element 0 carries the status, and
                    // element 1 holds a "data" array whose first entry supplies the ids. Any parse
                    // failure jumps to the catch below, leaving the ids at whatever they reached,
                    // possibly 0.
                    JSONArray jArray=new JSONArray(params);
                    JSONObject jsonStatus=jArray.getJSONObject(0);
                    String status= jsonStatus.getString("status");

                    if(status.equals("SUCCESS"))
                    {
                        JSONObject jObjectdata = jArray.getJSONObject(1);
                        JSONArray Jsonarraydata = jObjectdata.getJSONArray("data");
                        JSONObject oneObject =Jsonarraydata.getJSONObject(0);


                        SharedPreferences prefOrg = getSharedPreferences("Organization", context.MODE_PRIVATE);

                        if (prefOrg != null) {
                            // A non-empty Org_Id is parsed first. For example, "12" gives 12. A
                            // stored "0" or "" falls back to the user record's orgId. A
                            // non-numeric value throws NumberFormatException, which skips the rest
                            // of this block, including insId, ayrYear and dscId.
                            if(!prefOrg.getString("Org_Id", "0").equals(""))
                            {
                                orgId=Integer.parseInt(prefOrg.getString("Org_Id", "0"));
                                if(orgId==0)
                                {
                                    orgId=oneObject.getInt("orgId");
                                }
                            }
                            else
                            {
                                if(orgId==0)
                                {
                                    orgId=oneObject.getInt("orgId");
                                }
                            }
                        }

                        SharedPreferences prefIns = getSharedPreferences("Institute", context.MODE_PRIVATE);

                        if (prefIns != null) {
                            // Same fallback as for the organisation: use a non-zero Ins_Id from
                            // preferences, otherwise the insId from the user record.
                            if(!prefIns.getString("Ins_Id", "0").equals(""))
                            {
                                insId=Integer.parseInt(prefIns.getString("Ins_Id", "0"));
                                if(insId==0)
                                {
                                    insId=oneObject.getInt("insId");
                                }
                            }
                            else
                            {
                                if(insId==0)
                                {
                                    insId=oneObject.getInt("insId");
                                }
                            }
                        }
                        // These always come from the user record. Selecting an item in the year
                        // spinner later overwrites ayrYear.
                        ayrYear=oneObject.getInt("ayrYear");
                        dscId=oneObject.getInt("dscId");


                    }
                }
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            acdPerRecyView=findViewById(R.id.acdPerRecyView);
            RecyclerView.LayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
            acdPerRecyView.setLayoutManager(layoutManager);

            layParent=findViewById(R.id.layParent);
            layNoRecord=findViewById(R.id.layNoRecord);

                // The dialog opens before any data loads, and is neither cancelable nor dismissed
                // by outside touches. Only the Cancel and OK buttons close it.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_select_stddiv);
                dialog.show();
                Window window = dialog.getWindow();
                dialog.setCancelable(false);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);

                stdDivSpinner=dialog.findViewById(R.id.stdDivSpinner);
                LinearLayout layStuSpinner=dialog.findViewById(R.id.layStuSpinner);
                // The dialog layout also has a student row, which is hidden here; this screen only
                // asks for a year and a class.
                layStuSpinner.setVisibility(View.GONE);

                ayrYearSpinner=dialog.findViewById(R.id.ayrYearSpinner);

                LoadAcdYears loadAcdYears=new LoadAcdYears();
                // The arguments are ignored; the task reads orgId, insId and dscId from the
                // activity.
                loadAcdYears.execute(null,null);

            Button btnCancel=dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel closes the dialog and then goes back, which finishes this activity.
                    dialog.dismiss();
                    onBackPressed();
                }
            });

            Button btnOk=dialog.findViewById(R.id.btnOk);

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The class spinner listener is the only place that sets stdId, and changing
                    // the year resets it. OK is therefore refused until a class list has loaded
                    // and an entry is selected.
                    if(stdId==0)
                    {
                        Toast.makeText(context,"Sorry! Standard-Division cannot be blank",Toast.LENGTH_SHORT).show();
                    }
                    else {

                        // The selection dialog is dismissed before the task starts, so the task's
                        // progress dialog is shown on its own.
                        dialog.dismiss();

                        try {
                            new LoadAcadmicPerfData().execute(null, null);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });

            btnRefresh=findViewById(R.id.btnRefresh);

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the cached response and then starting a new instance while
                    // finishing this one reruns the whole flow from onCreate: years, then classes,
                    // then the dialog.
                    SharedPreferences.Editor editor1 = getSharedPreferences("StdDiv", context.MODE_PRIVATE).edit();
                    editor1.putString("response",null);
                    editor1.apply();

                    Intent intent=new Intent(AcadmicPerformanceActivity2.this,AcadmicPerformanceActivity2.class);
                    startActivity(intent);
                    finish();
                }
            });


            txtColMark1= findViewById(R.id.txtColMark1);
            txtColMark2= findViewById(R.id.txtColMark2);
            txtColMark3= findViewById(R.id.txtColMark3);

            // These are fixed column headings. The three bands meet at 80 and 60: 80 and above,
            // above 60, and 60 and below.
            txtColMark1.setText(">=80%");
            txtColMark2.setText(">60%");
            txtColMark3.setText("<=60%");

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        // progDailog is dismissed on pause, stop and destroy so a task's progress dialog does not
        // outlive the window. Each dismiss is wrapped in a try block so a failure there is only
        // logged.
        super.onPause();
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
    /**
     * Fetches the academic-year string off the main thread into resAcdYear. onPostExecute then
     * turns it into the year spinner's entries.
     */
    private class LoadAcdYears extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // If the call throws, resAcdYear keeps its earlier value, which is null on first
                // use. onPostExecute then takes the "not found" branch.
                resAcdYear = util.getAcademicYears(orgId, insId, dscId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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

                if (progDailog != null)
                    progDailog.dismiss();

                // With no years the spinner stays empty, so stdId stays 0 and OK keeps refusing.
                if (resAcdYear == null || resAcdYear.equals("")) {
                    Toast.makeText(context, "Academic year not found!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // Entries are separated by ';', and each has the form label:number. For
                    // example, "Y1:5;Y2:6" gives academicYears ["Y1","Y2"] and ayrs [5,6]. An
                    // entry without ':' or with a non-numeric part throws, which leaves the
                    // spinner without an adapter.
                    String[] ayrYearArray = resAcdYear.split(";");
                    academicYears = new String[ayrYearArray.length];
                    ayrs = new int[ayrYearArray.length];

                    for (int i = 0; i < ayrYearArray.length; i++) {
                        String[] ayrYYeararr = ayrYearArray[i].split(":");
                        academicYears[i] = ayrYYeararr[0];
                        ayrs[i] = Integer.valueOf(ayrYYeararr[1]);
                    }
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(AcadmicPerformanceActivity2.this, android.R.layout.simple_spinner_item, academicYears);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ayrYearSpinner.setAdapter(adapter);

                // A Spinner normally reports its first item once its adapter is set, so the first
                // year's class list loads without the user touching the spinner.
                ayrYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        ayrYear=ayrs[position];
                        // The previous year's class goes; the new list's selection sets it again.
                        stdId=divId=0;

                        // A year number of 0 is not sent to the server; the class spinner keeps
                        // its previous contents.
                        if(ayrYear!=0)
                        {    LoadStandardDivision loadStandardDivision=new LoadStandardDivision();
                            loadStandardDivision.execute(null,null);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads the class (standard/division) list for the chosen year into
     * standardDivisionDataArrayList and binds it to the class spinner. The last argument is always
     * 0 here.
     */
    private class LoadStandardDivision extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                response = util.getStandardDivisionJSON(orgId, insId, dscId,ayrYear,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {

                if (progDailog != null)
                    progDailog.dismiss();

                // On a null response the task returns early and the class spinner keeps whatever
                // it showed before.
                if (response == null) {
                    Toast.makeText(context, "Unable to load Standard-Division, try Again later!", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The response is a JSON object whose "stdDivList" array has one entry per
                    // class, each carrying stdName, divName, stdId and divId. A missing key
                    // throws, and the spinner is left unchanged.
                    JSONObject jsonObject=new JSONObject(response);
                    JSONArray stdDivJSONArray=jsonObject.getJSONArray("stdDivList");

                    standardDivisionDataArrayList=new ArrayList<StandardDivisionData>();

                    for (int i=0;i<stdDivJSONArray.length();i++)
                    {
                        JSONObject stdDivJSONObj=stdDivJSONArray.getJSONObject(i);
                        StandardDivisionData standardDivisionData=new StandardDivisionData();

                        standardDivisionData.setStdName(stdDivJSONObj.getString("stdName"));
                        standardDivisionData.setDivName(stdDivJSONObj.getString("divName"));
                        standardDivisionData.setStdId(stdDivJSONObj.getInt("stdId"));
                        standardDivisionData.setDivId(stdDivJSONObj.getInt("divId"));

                        standardDivisionDataArrayList.add(standardDivisionData);
                    }

                }

                // ArrayAdapter shows each item's toString() value, so the text in the spinner
                // comes from StandardDivisionData.
                ArrayAdapter<StandardDivisionData>dataAdapter=new ArrayAdapter<StandardDivisionData>(AcadmicPerformanceActivity2.this,android.R.layout.simple_spinner_item,standardDivisionDataArrayList);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                stdDivSpinner.setAdapter(dataAdapter);

                stdDivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                        // The selected entry's ids and names are copied into the activity fields
                        // that the performance request and the OK check read.
                        stdId=standardDivisionDataArrayList.get(position).getStdId();

                        divId=standardDivisionDataArrayList.get(position).getDivId();

                        stdName=standardDivisionDataArrayList.get(position).getStdName();
                        divName=standardDivisionDataArrayList.get(position).getDivName();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Fetches performance data for the chosen year and class, builds an AcadmicData list with
     * nested per-subject entries, and shows it in the RecyclerView. It switches to the no-record
     * layout on a null response, a non-SUCCESS status or any parse error.
     */
    private class LoadAcadmicPerfData extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            try {
                // The request also sends subId (always 0 here) and examTypes, which no code in
                // this class changes from its initial value.
                response = util.getAcadmicPerformance(orgId, insId, dscId,ayrYear,stdId,divId,subId,examTypes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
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

                if (progDailog != null)
                    progDailog.dismiss();

                if (response == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Academic performance not found!", Toast.LENGTH_SHORT).show();
                } else {

                    // The response is a JSON array: element 0 holds "status", and element 1 holds
                    // the "data" array. Element 1 is read before the status is checked, so a
                    // response with only one element throws and ends in the catch below.
                    JSONArray responseJSONArray = new JSONArray(response);
                    JSONObject objStatus = responseJSONArray.getJSONObject(0);
                    JSONObject objData = responseJSONArray.getJSONObject(1);
                    String status = objStatus.getString("status");

                    acadmicDataArrayList=new ArrayList<>();

                        //If Data found
                        if (status.equals("SUCCESS")) {

                            JSONArray dataJSONArray=objData.getJSONArray("data");
                            for (int i=0;i<dataJSONArray.length();i++)
                            {
                                JSONObject dataObj= dataJSONArray.getJSONObject(i);

                                AcadmicData acadmicData=new AcadmicData();
                                acadmicData.setMarks(dataObj.getString("marks"));
                                acadmicData.setColor(dataObj.getString("color"));
                                acadmicData.setSubId(dataObj.getInt("subId"));
                                acadmicData.setSubName(dataObj.getString("subName"));

                                acadmicData.setStdId(dataObj.getInt("stdId"));
                                acadmicData.setDivId(dataObj.getInt("divId"));

                                acadmicData.setStdName(dataObj.getString("stdName"));
                                acadmicData.setDivName(dataObj.getString("divName"));

                                //subjectInfoList
                                JSONArray subjectInfoListJSONArray=dataObj.getJSONArray("subjectInfo");

                                List<SubjectInfo> subjectInfoList=new ArrayList<>();
                                for (int j=0;j<subjectInfoListJSONArray.length();j++)
                                {
                                    JSONObject subjectInfoJSONObj=subjectInfoListJSONArray.getJSONObject(j);

                                    SubjectInfo subjectInfo=new SubjectInfo();

                                    subjectInfo.setSubName(subjectInfoJSONObj.getString("subName"));
                                    subjectInfo.setMarks(subjectInfoJSONObj.getString("marks"));
                                    subjectInfo.setColor(subjectInfoJSONObj.getString("color"));
                                    subjectInfo.setSubId(subjectInfoJSONObj.getInt("subId"));

                                    subjectInfo.setStdName(subjectInfoJSONObj.getString("stdName"));
                                    subjectInfo.setStdId(subjectInfoJSONObj.getInt("stdId"));

                                    subjectInfo.setDivName(subjectInfoJSONObj.getString("divName"));
                                    subjectInfo.setDivId(subjectInfoJSONObj.getInt("divId"));

                                    // An entry is kept only when its marks text is not exactly
                                    // "0.0"; "0" or "0.00" would still be kept. The list is
                                    // attached to acadmicData only when the first entry is kept.
                                    // For example, marks "0.0" and "72.5" leave a one-item list,
                                    // while all "0.0" never set the list at all.
                                    if(subjectInfoJSONObj.getString("marks")!=null && !subjectInfoJSONObj.getString("marks").equals("0.0"))
                                    {
                                        subjectInfoList.add(subjectInfo);
                                        acadmicData.setSubjectInfoArrayList(subjectInfoList);
                                    }

                                }

                                acadmicDataArrayList.add(acadmicData);
                            }

                            /* Store acadmic performance data  in shared preferences*/
                            SharedPreferences.Editor editor=getSharedPreferences("acadmicPerformance",context.MODE_PRIVATE).edit();
                            editor.putString("response",response);
                            editor.apply();


                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);

                            // The adapter receives the chosen year number along with the parsed
                            // list.
                            AcadmicPerformanceRecyAdapter acadmicPerformanceRecyAdapter=new AcadmicPerformanceRecyAdapter(context,ayrYear,acadmicDataArrayList);
                            acdPerRecyView.setAdapter(acadmicPerformanceRecyAdapter);


                        } else {

                            // A non-SUCCESS status gives the same result as a null response: the
                            // list is hidden, the no-record layout is shown, and a toast appears.
                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);
                            Toast.makeText(context, "Academic performance not found!", Toast.LENGTH_SHORT).show();
                        }

                }
            } catch (Exception e) {
                // Any exception while parsing or binding also switches to the no-record layout, so
                // a malformed response never leaves the previous list on screen.
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "Academic performance not found!", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
