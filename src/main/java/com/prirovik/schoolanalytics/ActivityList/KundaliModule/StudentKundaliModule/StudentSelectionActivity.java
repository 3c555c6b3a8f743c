/*
 * Lets the user pick an academic year, a standard/division and a student, then opens the analysis
 * screen named by the SELECTED_MODULE intent extra. onCreate reads organization, institute and
 * user ids from saved preferences and starts LoadAcdYears. Choosing a year in its spinner starts
 * LoadStandardDivision, and choosing a class in that spinner starts LoadStudent. Each task's
 * doInBackground stores the server reply in an activity field and returns null; onPostExecute
 * parses that field on the main thread. The chosen ids live in the fields ayrYear, stdId, divId
 * and stuId, which the Process button checks before starting the target screen.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.StandardDivisionData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentSelectionActivity extends AppCompatActivity {
    private Context context;
    private Util util;

    private Spinner acdYearSpinner, stdDivSpinner, stuSpinner;
    private Button btnProcess;

    /**
     * orgId, insId and dscId are sent with every Util request; ayrYear holds the id of the chosen
     * academic year, and 0 means none is chosen.
     */
    private int orgId, insId, usrId, dscId, ayrYear;

    /**
     * academicYears pairs with ayrs, and students pairs with stus: the same index gives a label
     * and its id, and that index is the spinner position.
     */
    private String[] academicYears, students, stdIds;

    private String resAcdYear, stuResponse, ectDesc;
    private int[] ayrs, stus;

    private ArrayList<StandardDivisionData> standardDivisionDataArrayList;
    /**
     * stdId, divId and stuId stay 0 until a spinner item is selected, and the Process button
     * treats 0 as not chosen.
     */
    private int stdId, divId, stuId; private String[] stdNames;
    /**
     * Set from the launching intent; its value decides which screen the Process button opens.
     */
    private String SELECTED_MODULE = null;

    /**
     * The toolbar's home arrow closes this screen; false is returned for every item, including
     * home.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_selection);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Student Selection");

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);

        }

        context = this;
        util = new Util();

        // The "user" preference holds a JSON array: element 0 carries the status, and element 1
        // has a "data" array whose first object holds the ids. Any exception here is only printed,
        // so ids not yet set stay 0.
        try {
            SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
            String params = preferences.getString("params", null);
            JSONArray jsonArray = new JSONArray(params);

            String status = jsonArray.getJSONObject(0).getString("status");

            if (status.equals("SUCCESS")) {
                JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                // Prefer the saved organization/institute ids, fall back to the logged-in user's
                SharedPreferences pref = getSharedPreferences("Organization", MODE_PRIVATE);
                if (pref != null) {
                    // A stored Org_Id such as "12" gives orgId 12; a missing key yields "0", which
                    // parses to 0 and falls back to the login's orgId; an empty string takes the
                    // else branch, where orgId is still 0. A non-numeric value makes parseInt
                    // throw, which skips to the catch and leaves insId, dscId and usrId unset.
                    if (!pref.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(pref.getString("Org_Id", "0"));
                        if (orgId == 0) orgId = jsonObject.getInt("orgId");
                    } else {
                        if (orgId == 0) orgId = jsonObject.getInt("orgId");
                    }
                }

                SharedPreferences prefiid = getSharedPreferences("Institute", MODE_PRIVATE);
                if (prefiid != null) {
                    // The institute id follows the same rule, with "Ins_Id" in the "Institute"
                    // preferences and insId from the login object as the fallback.
                    if (!prefiid.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(prefiid.getString("Ins_Id", "0"));
                        if (insId == 0) insId = jsonObject.getInt("insId");
                    } else {
                        if (insId == 0) insId = jsonObject.getInt("insId");
                    }
                }


                // dscId comes only from the login reply and is passed to all three list requests.
                dscId = jsonObject.getInt("dscId");
                usrId = jsonObject.getInt("usrId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent= getIntent();
        if (intent !=null){
            SELECTED_MODULE = intent.getStringExtra("SELECTED_MODULE");
        }


        acdYearSpinner = (Spinner) findViewById(R.id.acdYearSpinner);
        stdDivSpinner = (Spinner) findViewById(R.id.stdDivSpinner);
        stuSpinner = (Spinner) findViewById(R.id.stuSpinner);
        btnProcess = (Button) findViewById(R.id.btnProcess);

            // Only the year list loads here; the class and student lists load only after a
            // selection in the spinner before them.
            LoadAcdYears loadAcdYears = new LoadAcdYears();
            loadAcdYears.execute(null,null);


        btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    // The checks run in this order and only the first missing choice is reported;
                    // for example, with no year chosen, nothing is said about the student.
                    if (ayrYear == 0)  {
                        Toast.makeText(context,"Academic year should not be blank!",Toast.LENGTH_SHORT).show();
                    }
                    else if (stdId == 0 || divId == 0) {
                        Toast.makeText(context,"Standard/Division should not be blank!",Toast.LENGTH_SHORT).show();
                    }
                    else if (stuId == 0) {
                        Toast.makeText(context,"Student should not be blank!",Toast.LENGTH_SHORT).show();
                    }
                    else {
                        // The screens keep their last reply under these keys: cleared, so that
                        // they load this student's figures.
                        getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE).edit().putString("ATTENDANCE", "")
                                .putString("LIBRARY_ANALYSIS_RESPONSE", "").putString("HOMEWORK", "")
                                .putString("REMEDIAL_DATA", "").putString("SUB_MARK", "").commit();

                        // Each module key is compared on its own, and every branch passes the same
                        // four extras; a key that matches none of these strings starts no screen.
                        if (SELECTED_MODULE.equals("LIB_ANA")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, LibraryAnalysisActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }

                        if (SELECTED_MODULE.equals("HOMEWORK")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, HomeworkActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }

                        if (SELECTED_MODULE.equals("REMARK")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, RemarkDetailsActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }

                        if (SELECTED_MODULE.equals("ATTENDANCE")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, YearwiseattendanceActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }

                        if (SELECTED_MODULE.equals("SUB_MARK")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, YearwisesubjectmarksActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }

                        if (SELECTED_MODULE.equals("GRIEVANCE")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, GrievanceActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }

                        if (SELECTED_MODULE.equals("REMEDIAL")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, RemedialTabActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }

                        if (SELECTED_MODULE.equals("FEES")) {
                            Intent intent1 = new Intent(StudentSelectionActivity.this, StuFeesAnalysisActivity.class);
                            intent1.putExtra("ayrYear", ayrYear);
                            intent1.putExtra("stdId", stdId);
                            intent1.putExtra("divId", divId);
                            intent1.putExtra("stuId", stuId);
                            startActivity(intent1);
                        }


                    }

            }
        });

    }

    /**
     * Fetches the classes for the chosen year and fills stdDivSpinner; a new task is started for
     * each year selection.
     */
    private class LoadStandardDivision extends AsyncTask<String,String,String> {
        private String response;

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // response stays null when the request threw or returned null, and then the class
                // spinner keeps its previous adapter.
                if (response == null) {
                    Toast.makeText(context, "Standard/division are not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONObject json = new JSONObject(response);

                JSONArray jArray = json.getJSONArray("stdDivList");
                // A new list is built on each load, and the selection listener below reads from
                // this field, so positions always index the latest list.
                standardDivisionDataArrayList = new ArrayList<StandardDivisionData>();
                for (int count = 0; count < jArray.length(); count++) {
                    JSONObject temp = jArray.getJSONObject(count);



                    StandardDivisionData stdData = new StandardDivisionData();
                    stdData.setStdName(temp.getString("stdName"));
                    stdData.setDivName(temp.getString("divName"));
                    stdData.setStdId(temp.getInt("stdId"));
                    stdData.setDivId(temp.getInt("divId"));
                    standardDivisionDataArrayList.add(stdData);
                }

                // ArrayAdapter labels each StandardDivisionData item with its toString.
                ArrayAdapter<StandardDivisionData> standardDivisionDataAdapter = new ArrayAdapter<StandardDivisionData>(StudentSelectionActivity.this,
                        android.R.layout.simple_spinner_item, standardDivisionDataArrayList);

                standardDivisionDataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                stdDivSpinner.setAdapter(standardDivisionDataAdapter);

                // After a new adapter is set, the spinner selects position 0 and fires
                // onItemSelected, so the first class's students load without a tap.
                stdDivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        stdId = standardDivisionDataArrayList.get(i).getStdId();
                        divId = standardDivisionDataArrayList.get(i).getDivId();
                        // The previous class's students and reply go: until this class's list
                        // arrives, or when its fetch fails, no student is chosen.
                        stuSpinner.setAdapter(null);
                        stuId = 0;
                        stuResponse = null;

                        LoadStudent loadStudent = new LoadStudent();
                        loadStudent.execute(null, null);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The reply is kept in the field rather than returned, and onPostExecute reads it.
                response = util.getStandardDivisionJSON(orgId, insId, dscId, ayrYear, 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Fetches the students of the chosen standard and division into stuResponse, then fills
     * stuSpinner and the stus id array.
     */
    private class LoadStudent extends AsyncTask<String,String,String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                // The request is skipped only when both ids are 0, which leaves stuResponse null.
                if (stdId == 0 && divId == 0){
                    Toast.makeText(context,"Please select standard /division",Toast.LENGTH_SHORT).show();
                }
                else{
                    stuResponse = util.getStudentListJson(orgId,insId,dscId,ayrYear,stdId,divId);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // A null stuResponse makes the JSONArray constructor throw; the catch leaves the
                // student spinner cleared by the class listener, and stuId stays 0.
                JSONArray jsonArray = new JSONArray(stuResponse);
                // Check for Status also
                String status = jsonArray.getJSONObject(0).getString("status");

                // On FAILURE (a class with no students) the student spinner is emptied and stuId
                // goes back to 0, so Process asks for a student.
                if (status.equals("FAILURE")) {
                    stuSpinner.setAdapter(null);
                    stuId = 0;
                    jsonArray.getJSONObject(1).getString("data");
                    return;
                }
                JSONArray jsonD1 = jsonArray.getJSONObject(1).getJSONArray("data");
                // The arrays are sized from the reply, so stus[j] and students[j] describe the
                // same student.
                stus = new int[jsonD1.length()];
                students = new String[jsonD1.length()];
                for (int j = 0; j < jsonD1.length(); j++) {
                    int stuId1 = jsonD1.getJSONObject(j).getInt("stuId");
                    ectDesc = jsonD1.getJSONObject(j).getString("stuName");
                    stus[j] = stuId1;
                    students[j] = ectDesc;
                }

                ArrayAdapter<String> adapterNames = new ArrayAdapter<String>(StudentSelectionActivity.this, android.R.layout.simple_spinner_item, students);
                adapterNames.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                stuSpinner.setAdapter(adapterNames);
                stuSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // The spinner position indexes stus directly; for example, picking the
                        // second name sets stuId to stus[1].
                        stuId = stus[i];
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the academic year list once, when the screen is created, and fills acdYearSpinner.
     */
    private class LoadAcdYears extends AsyncTask<String,String,String> {

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (resAcdYear == null || resAcdYear.equals("")) {
                    Toast.makeText(context, "Academic year not found!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Entries come as "name:id" separated by ';'
                String[] split = resAcdYear.split(";");
                academicYears = new String[split.length];
                ayrs = new int[split.length];
                for (int i = 0; i < split.length; i++) {
                    String[] splt2 = split[i].split(":");
                    academicYears[i] = splt2[0];
                    ayrs[i] = Integer.valueOf(splt2[1]);
                }

                ArrayAdapter<String> adapterAcdYear = new ArrayAdapter<String>(StudentSelectionActivity.this, android.R.layout.simple_spinner_item, academicYears);
                adapterAcdYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                acdYearSpinner.setAdapter(adapterAcdYear);
                acdYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // A year id of 0 loads no classes, and the class spinner keeps whatever
                        // list it had.
                        ayrYear = ayrs[i];
                        if (ayrYear != 0) {
                            LoadStandardDivision loadStandardDivision = new LoadStandardDivision();
                            loadStandardDivision.execute(null, null);
                        }
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // resAcdYear is written on the background thread and read in onPostExecute, which
                // AsyncTask runs after this method returns.
                resAcdYear = util.getAcademicYears(orgId,insId,dscId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
