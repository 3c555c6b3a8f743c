/*
 * Lets a user pick an academic year, a standard/division and a student in a modal dialog, then
 * choose a report card profile and download that report card as a PDF. The PDF is written to
 * external storage and handed to a viewer app. onCreate reads the organisation, institute, year
 * and dscId values from saved preferences, then starts a chain of background tasks: the year list
 * fills the first spinner, choosing a year loads standard/divisions, choosing one of those loads
 * its students, and choosing a student sets stuId. The OK button fetches that student's profiles
 * into a spinner on the main layout, and the download button sends the selected appId with the
 * other ids. The three loader tasks share one progress dialog field and store their raw results in
 * activity fields that their onPostExecute steps read back.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.StandardDivisionData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewReportCardActivity extends AppCompatActivity {
    private Context context;
    private Spinner stdDivSpinner, stuSpinner, ayrYearSpinner, appSpinner;
    private ImageView btnRefresh;
    /**
     * Zero means no standard chosen yet; the OK button keeps the dialog open while it is 0, and
     * the standard/division spinner sets it.
     */
    private int stdId = 0;
    private int divId = 0;
    private int orgId = 0;
    private int insId = 0;
    /**
     * dscId, ayrYear and the organisation and institute ids are passed to every Util request;
     * ayrYear starts from the saved params and is replaced when a year is picked.
     */
    private int dscId = 0;
    private int ayrYear = 0;
    private Util util;
    /**
     * Shared by all three loader tasks; each onPreExecute assigns a new dialog here, so the
     * lifecycle methods can only dismiss the most recent one.
     */
    private ProgressDialog progDailog = null;
    private Dialog dialog;
    /**
     * Parallel with stus: index i of both arrays belongs to position i in the student spinner.
     */
    private String[] students;
    /**
     * Parallel with ayrs: position i in the year spinner shows academicYears[i] and selects
     * ayrs[i].
     */
    private String[] academicYears;
    /**
     * Raw results written by background tasks and read back in onPostExecute; ectDesc only ends up
     * holding the last student name processed.
     */
    private String ectDesc, resAcdYear, stuResponse;
    private int[] stus, ayrs;
    /**
     * params is the saved payload read in onCreate; response holds the raw standard/division JSON.
     */
    private String params, response;
    private ArrayList<StandardDivisionData> standardDivisionDataArrayList;
    /**
     * Stays 0 until a student is selected; the OK button only fetches profiles when it is nonzero.
     */
    private int stuId;
    /**
     * Profile data whose entry i matches position i in appSpinner, because both are built in the
     * same loop order.
     */
    private JSONArray profileJsonArray;
    /**
     * Null until OK loads profiles, -1 while no profile is selected; the download button checks
     * both.
     */
    private Integer appId;
    private Button buttonDownloadReport;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home arrow is handled, and it finishes the activity; the method returns
        // false in every case.
        switch (item.getItemId()) {
            case android.R.id.home: //When home clicked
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
        setContentView(R.layout.activity_view_report_card);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String title = "Report Card";
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        util = new Util();

        // Informs to check internet connection
        boolean isConnected = new CheckInternet().checkConnection(context);
        if (!isConnected) {
            Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);

        // The saved payload is expected as a JSON array: element 0 holds a status, element 1 holds
        // a data array whose first object supplies the ids. A null or malformed payload throws, is
        // caught below, and leaves every id at 0.
        try {
            SharedPreferences mSharePref = getSharedPreferences("user", Context.MODE_PRIVATE);
            params = mSharePref.getString("params", null); /* params is a string */
            JSONArray jsonArray = null;

            jsonArray = new JSONArray(params);


            JSONObject obj = jsonArray.getJSONObject(0);
            String status = obj.getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject1= jsonArray.getJSONObject(1);
                JSONArray ja_data = jsonObject1.getJSONArray("data");
                JSONObject jo = ja_data.getJSONObject(0);

                SharedPreferences sharedPreferences = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if (null != sharedPreferences) {
                    // getString returns "0" when the key is absent, which parses to 0 and falls
                    // back to the payload's orgId; a stored "12" keeps orgId at 12. An empty
                    // stored string skips parsing and also falls back. A non-numeric value throws,
                    // so the outer catch skips the insId, ayrYear and dscId reads.
                    if (true != sharedPreferences.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = jo.getInt("orgId");
                        }
                    } else {
                        if (orgId == 0) {
                            orgId = jo.getInt("orgId");
                        }
                    }
                }

                SharedPreferences sharedPreferencesIns = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if (null != sharedPreferencesIns) {
                    // Same fallback rules as the organisation id, using the Institute preferences
                    // and the payload's insId.
                    if (true != sharedPreferencesIns.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(sharedPreferencesIns.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = jo.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = jo.getInt("insId");
                        }
                    }
                }

                // These come only from the payload; the year is later overwritten by the
                // academic-year spinner.
                ayrYear = jo.getInt("ayrYear");
                dscId = jo.getInt("dscId");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The dialog cannot be cancelled by back or an outside touch, so only Cancel or an OK with
        // a chosen standard closes it.
        dialog = new Dialog(context);
        // Dialog for selecting academic year, standard/division and student
        dialog.setContentView(R.layout.dialog_select_stddiv);
        dialog.show();
        Window window = dialog.getWindow();
        dialog.setCancelable(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        /* spinners inside the dialog */
        stdDivSpinner = (Spinner) dialog.findViewById(R.id.stdDivSpinner);
        stuSpinner = (Spinner) dialog.findViewById(R.id.stuSpinner);
        ayrYearSpinner = (Spinner) dialog.findViewById(R.id.ayrYearSpinner);

        // Starts the chain: years first, then standard/divisions when a year is selected, then
        // students when a standard/division is selected.
        new LoadAcdYears().execute(null, null);

        // if decline button is clicked, close the custom dialog
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close dialog
                dialog.dismiss();
                // Cancel closes the dialog and then leaves the activity through the normal back
                // handling.
                onBackPressed();
            }
        });

        // if button is clicked, close the custom dialog
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only stdId is checked. If no student was ever selected, stuId is still 0, so the
                // dialog closes but no profiles are fetched and appId stays null.
                if (stdId == 0) {
                    Toast.makeText(context, "Sorry! Standard-Division cannot be blank", Toast.LENGTH_SHORT).show();
                } else {
                    // Close dialog
                    dialog.dismiss();
                    try {
                   if (stuId!=0){
                       // -1 marks no profile chosen, so the download button refuses until the
                       // profile spinner reports a selection.
                       appId = -1;
                       List<String> appNameList = new ArrayList<String>();
                       try {
                           // The response follows the same array shape as the other requests:
                           // element 0 carries the status, element 1 the data.
                           String profiles = util.getStuReportCardProfiles(orgId, insId, dscId, ayrYear, stuId);
                           JSONArray jsonArray = new JSONArray(profiles);

                           // A FAILURE status leaves the activity through onBackPressed; any other
                           // status reads the data array.
                           if(jsonArray.getJSONObject(0).getString("status").equals("FAILURE")){
                               Toast.makeText(context, "Report card profile not found!", Toast.LENGTH_LONG).show();
                               onBackPressed();
                               return;
                           }else{
                               profileJsonArray = jsonArray.getJSONObject(1).getJSONArray("data");
                               // Names are added in data order, so spinner position i maps back to
                               // profileJsonArray entry i in the listener below.
                               for (int i = 0; i < profileJsonArray.length(); i++){
                                   String name = profileJsonArray.getJSONObject(i).getString("appName");
                                   appNameList.add(name);
                               }
                           }


                       } catch (Exception e) {
                       }
                       // appSpinner is in the activity layout, not the dialog, so it stays usable
                       // after the dialog closes. If the profile request failed, appNameList is
                       // empty and appId stays -1.
                       appSpinner = (Spinner) findViewById(R.id.spinnerAppId);
                       appSpinner.setAdapter(new ArrayAdapter<String>(ViewReportCardActivity.this, android.R.layout.simple_spinner_dropdown_item, appNameList));

                       try {
                           appSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                               @Override
                               public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                   try {
                                       // Position indexes profileJsonArray directly because both
                                       // lists were built in the same order.
                                       appId = profileJsonArray.getJSONObject(position).getInt("appId");
                                   } catch (JSONException e) {
                                       e.printStackTrace();
                                   }
                               }

                               @Override
                               public void onNothingSelected(AdapterView<?> parent) {
                                   appId = -1;

                               }
                           });

                       } catch (Exception e) {
                           e.printStackTrace();
                       }
                   }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        buttonDownloadReport = (Button) findViewById(R.id.buttonDownloadReport);
        buttonDownloadReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // appId is null until OK has loaded profiles and -1 until a profile is selected;
                // either case only shows a toast.
                if(appId == null || appId == -1){
                    Toast.makeText(context, "Please select profile!", Toast.LENGTH_LONG).show();
                }else {

                    try {
                                // Write permission is only checked when read permission is also
                                // missing. When a rationale should be shown, nothing is requested.
                                // Both requests use request code 1.
                                if (ContextCompat.checkSelfPermission(ViewReportCardActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(ViewReportCardActivity.this, android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    } else {
                                        ActivityCompat.requestPermissions(ViewReportCardActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                                    }

                                    if (ContextCompat.checkSelfPermission(ViewReportCardActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(ViewReportCardActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                        } else {
                                            ActivityCompat.requestPermissions(ViewReportCardActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                        }
                                    }
                                }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    downloadReportCard();
                }


            }
        });

    }

    /**
     * Fetches the report for the current organisation, institute, dscId, year, student and
     * profile. It rebuilds the PDF bytes from a comma-separated string, writes them to out.pdf at
     * the external storage root and asks a viewer to open it. Any parse or write exception is
     * printed and nothing is shown.
     */
    public void downloadReportCard(){

        try{
            String resReportCard = util.getReportCard(orgId, insId, dscId, ayrYear, stuId, appId);
            System.out.println(resReportCard);
            JSONArray jsonArray = new JSONArray(resReportCard);
            JSONObject obj = jsonArray.getJSONObject(0);
            String status = obj.getString("status");
            // Any status other than SUCCESS only shows the not-found toast.
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(1);
                JSONArray arr = jsonObject1.getJSONArray("data");
                JSONObject jsonObject2 = arr.getJSONObject(0);
                String byteToPDF = jsonObject2.getString("reportPdf"); // byte array in string format
                String[] str = byteToPDF.split(","); // it is in string format i.e 37,80,68,
                // One byte per comma-separated token; for example "1,2,3" becomes {1, 2, 3}.
                // Byte.valueOf accepts only -128 to 127, so a token outside that range, or an
                // empty one, throws and no file is written.
                byte[] b = new byte[str.length];
                for (int i = 0; i < str.length; i++) {
                    b[i] = Byte.valueOf(str[i]); // converting to byte array
                }

                // Each download writes to the same file name, so only the latest report card
                // remains on storage.
                FileOutputStream fos = new FileOutputStream(Environment.getExternalStorageDirectory() + "/out.pdf");
                fos.write(b);
                fos.close();

                File file = new File(Environment.getExternalStorageDirectory() + "/out.pdf");
                // The viewer receives a file Uri that points at the file just written.
                Uri path = Uri.fromFile(file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "application/pdf");
                // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP
                // alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // With no installed app that handles application/pdf, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ViewReportCardActivity.this, "Sorry! Something went wrong, try opening with another PDF viewer", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ViewReportCardActivity.this,
                        "Report card not found!", Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * onPause, onStop and onDestroy each dismiss the shared progress dialog so it does not stay
     * over an activity that is leaving the screen; any failure is only printed.
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (progDailog != null)

                progDailog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Same dismissal as onPause, for the case where the activity is destroyed while a
            // loader dialog is still showing.
            if (progDailog != null)

                progDailog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Same dismissal as onPause, repeated when the activity is stopped.
            if (progDailog != null)

                progDailog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Loads the standard/division list */
    private class loadStandardDivision extends AsyncTask<String, String, String> {
        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Replaces the shared progress dialog before the request starts; setCancelable(false)
            // stops the user from dismissing it while loading.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                if (progDailog != null)
                    progDailog.dismiss();
                // response is null when the request threw on the first run. A non-null string must
                // be a JSON object with a stdDivList array, or the parse throws and is only
                // printed.
                if (null != response) {
                    String ASTD_INFO = "stdDivList";
                    JSONArray dataJsonArr = null;
                    JSONObject json = null;
                    json = new JSONObject(response);
                    dataJsonArr = json.getJSONArray(ASTD_INFO);
                    standardDivisionDataArrayList = new ArrayList<StandardDivisionData>();
                    for (int i = 0; i < dataJsonArr.length(); i++) {
                        json = dataJsonArr.getJSONObject(i);
                        StandardDivisionData stdDiv = new StandardDivisionData();
                        stdDiv.setStdName(json.getString("stdName"));
                        stdDiv.setDivName(json.getString("divName"));
                        stdDiv.setStdId(json.getInt("stdId"));
                        stdDiv.setDivId(json.getInt("divId"));
                        standardDivisionDataArrayList.add(stdDiv);
                    }
                    // ArrayAdapter shows each StandardDivisionData through its toString, and
                    // spinner position i maps back to list entry i.
                    ArrayAdapter<StandardDivisionData> adapter = new ArrayAdapter<StandardDivisionData>(ViewReportCardActivity.this, android.R.layout.simple_spinner_item, standardDivisionDataArrayList);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    stdDivSpinner.setAdapter(adapter);
                    stdDivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Selecting a standard/division stores both ids and reloads the
                            // student list, so the student spinner always follows the current
                            // standard/division.
                            stdId = standardDivisionDataArrayList.get(i).getStdId();
                            divId = standardDivisionDataArrayList.get(i).getDivId();
                            new LoadStudent().execute(null, null);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });
                } else {

                    Toast.makeText(ViewReportCardActivity.this, "Standard/division are not found!",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The last argument is passed as 0. The result stays in the response field for
                // onPostExecute, which runs on the UI thread.
                response = util.getStandardDivisionJSON(orgId, insId, dscId, ayrYear, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /* Loads the students of the selected standard/division */
    private class LoadStudent extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Both ids stay 0 until a standard/division is selected; only then is the student
                // list requested.
                if (stdId == 0 && divId == 0) {
                    Toast.makeText(context, "Please select standard /division",
                            Toast.LENGTH_SHORT).show();
                } else {
                    stuResponse = util.getStudentListJson(orgId, insId, dscId,
                            ayrYear, stdId, divId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            // Same progress dialog setup as the other loaders, replacing whatever dialog the field
            // held before.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
            super.onPreExecute();
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                if (progDailog != null)

                    progDailog.dismiss();
                // If stuResponse is null or malformed, the parse throws and the spinner keeps its
                // previous students.
                JSONArray json = new JSONArray(stuResponse);
                JSONObject obj = json.getJSONObject(0);
                String status = obj.getString("status");
                // On FAILURE the data entry is read but not used, and the spinner, stus and
                // students keep their previous values.
                if (status.equals("FAILURE")) {
                    JSONObject jsonObject1 = json.getJSONObject(1);
                    jsonObject1.getString("data");

                    return;
                } else {
                    JSONObject jsonObject1 = json.getJSONObject(1);
                    JSONArray arr = jsonObject1.getJSONArray("data");
                    // stus and students are rebuilt together at the same length, so every spinner
                    // position has a matching id.
                    stus = new int[arr.length()];
                    students = new String[arr.length()];
                    for (int i = 0; i < arr.length(); i++) {
                        // This local shadows the stuId field; the field changes only when the user
                        // selects a student.
                        int stuId;
                        stuId = arr.getJSONObject(i).getInt("stuId");
                        ectDesc = arr.getJSONObject(i).getString(
                                "stuName");
                        stus[i] = stuId;
                        students[i] = ectDesc;
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            ViewReportCardActivity.this,
                            android.R.layout.simple_spinner_item, students);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    stuSpinner.setAdapter(adapter);
                    stuSpinner
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(
                                        AdapterView<?> adapterView, View view,
                                        int i, long l) {
                                    // Sets the field read by the OK button and by
                                    // downloadReportCard.
                                    stuId = stus[i];

                                }

                                @Override
                                public void onNothingSelected(
                                        AdapterView<?> adapterView) {

                                }
                            });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Loads the academic years */
    private class LoadAcdYears extends AsyncTask<String, String, String> {
        @SuppressLint("WrongConstant")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog while the year list is fetched; onPostExecute
            // dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @SuppressLint("WrongConstant")
        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            try {
                if (progDailog != null)
                    progDailog.dismiss();
                String ayrDesc;
                // resAcdYear is expected as entries separated by ';', each holding a label and an
                // id separated by ':'. For "A:5;B:6" the labels become {"A","B"} and the ids
                // {5,6}. An entry without ':' or with a non-numeric id throws and leaves the
                // spinner unfilled.
                if (resAcdYear != null && !(resAcdYear.equals(""))) {
                    String dayArr[] = resAcdYear.split(";");
                    academicYears = new String[dayArr.length];
                    ayrs = new int[dayArr.length];
                    for (int i = 0; i < dayArr.length; i++) {
                        String dayArrId[] = dayArr[i].split(":");
                        ayrDesc = dayArrId[0];
                        academicYears[i] = ayrDesc;
                        ayrs[i] = Integer.valueOf(dayArrId[1]);
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            ViewReportCardActivity.this,
                            android.R.layout.simple_spinner_item, academicYears);

                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    ayrYearSpinner.setAdapter(adapter);
                    ayrYearSpinner
                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(
                                        AdapterView<?> adapterView, View view, int i,
                                        long l) {
                                    // An id of 0 does not load standard/divisions, so the later
                                    // spinners keep their previous lists.
                                    ayrYear = ayrs[i];
                                    if (ayrYear != 0) {
                                        new loadStandardDivision().execute(null,
                                                null);
                                    }
                                }

                                @Override
                                public void onNothingSelected(
                                        AdapterView<?> adapterView) {

                                }
                            });
                } else {
                    Toast.makeText(ViewReportCardActivity.this, "Academic year not found!",
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // The raw string is stored in resAcdYear; a thrown error leaves it unchanged,
                // which is null on the first run and leads to the not-found toast.
                resAcdYear = util.getAcademicYears(orgId,
                        insId, dscId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }



}
