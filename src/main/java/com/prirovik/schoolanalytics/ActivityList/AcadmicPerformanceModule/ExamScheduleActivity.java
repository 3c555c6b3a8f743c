/*
 * Shows the exam schedule for one class that the user picks. onCreate builds the organization,
 * institute, year and user ids and the role from the stored login response and from the
 * Organization and Institute preferences. It then asks Util for the class list and opens a picker
 * that cannot be cancelled. Picking a class stores its standard and division ids in fields and
 * starts Load. Load fetches the schedule off the main thread into the shared response field, then
 * on the main thread either shows the no-record panel or fills the RecyclerView with Exam objects.
 * The lifecycle callbacks dismiss the spinner that Load shows.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.Exam;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.ExamRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamScheduleActivity extends AppCompatActivity {
    private String params;
    /**
     * These ids are passed to the Util calls, and all of them stay 0 unless the stored login
     * status is SUCCESS.
     */
    private Integer orgId = 0, insId = 0, dscId = 0, ayrYear = 0, usrId = 0, std = 0, div = 0;
    private Util util;
    /**
     * userRole is set only on the SUCCESS path, so it stays null otherwise. response is written by
     * Load.doInBackground and read by Load.onPostExecute.
     */
    private String userRole, response;
    private RecyclerView examRecyView;
    private LinearLayout layParent, layNoRecord;
    /**
     * Each Load run creates a new one, and the lifecycle methods dismiss whichever one is current.
     */
    private ProgressDialog progDailog = null;
    private Context context;
    /**
     * classes, stds and divs are parallel arrays indexed by picker position, so entry i of each
     * describes the same class.
     */
    public String[] classes;
    public int[] stds;
    public int[] divs;
    public int stdId, divId;
    /**
     * Stays -1 until a class is picked.
     */
    public int selectedClassIndex = -1;
    private int ugpId;
    /**
     * This is the class picker. Load dismisses it before showing its spinner, so it must exist
     * before any Load runs.
     */
    private AlertDialog alertDialog;
    private ArrayList<Exam> exams;
    private ImageView btnRefresh;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar home button is acted on, and false is returned for every item, home
        // included.
        if (item.getItemId() == android.R.id.home) {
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
        setContentView(R.layout.activity_exam_schedule);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Exam Schedule");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        context = this;
        util = new Util();


        layParent = (LinearLayout) findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);

        examRecyView = (RecyclerView) findViewById(R.id.examRecyView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        examRecyView.setLayoutManager(linearLayoutManager);
        // A missing connection only shows a toast, and setup continues to the network calls below.
        boolean b = new CheckInternet().checkConnection(context);
        if (!b) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);

        try {
            SharedPreferences login = getSharedPreferences("user", Context.MODE_PRIVATE);
            params = login.getString("params", null);
            JSONArray jsonArrayData = null;
            // A params string that is not a JSON array throws here, and the outer catch leaves the
            // screen without a picker.
            jsonArrayData = new JSONArray(params);
            // The login response is read as an array: element 0 carries status, element 1 carries
            // data, and the user record is data[0].
            if (jsonArrayData.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObjectR = jsonArrayData.getJSONObject(1);
                JSONArray jsonArray1 = jsonObjectR.getJSONArray("data");
                JSONObject jsonObject = jsonArray1.getJSONObject(0);
                SharedPreferences sp = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if (sp != null) {
                    // A nonzero stored Org_Id wins. An empty string or "0" falls back to orgId
                    // from the login record, and a non-numeric value throws and ends setup in the
                    // catch.
                    if (!(sp.getString("Org_Id", "0").equals(""))) {
                        orgId = Integer.parseInt(sp.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = jsonObject.getInt("orgId");
                        }
                    } else {
                        if (orgId == 0) {
                            orgId = jsonObject.getInt("orgId");
                        }
                    }
                }
                // The institute id follows the same rule, using Ins_Id from the Institute
                // preferences and insId from the login record.
                sp = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if (sp != null) {
                    if (!(sp.getString("Ins_Id", "0").equals(""))) {
                        insId = Integer.parseInt(sp.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = jsonObject.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = jsonObject.getInt("insId");
                        }
                    }
                }
                ayrYear = jsonObject.getInt("ayrYear");
                dscId = jsonObject.getInt("dscId");
                usrId = jsonObject.getInt("usrId");
                ugpId = jsonObject.getInt("ugpId");

                // User groups 2 and 3 are identified by their asset id
                if (ugpId == 3 || ugpId == 2) {
                    usrId = jsonObject.getInt("assetId1");
                } else {
                    usrId = jsonObject.getInt("usrId");
                }

                // The role is S only for group 3. Every other group gets A, group 2 included, even
                // though group 2 also takes its id from assetId1 above.
                userRole="S";

                if (ugpId != 3)
                {
                    userRole="A";
                }
            }
            // This runs even when the login status was not SUCCESS, in which case it uses the
            // default ids.
            String standardDivision = util.getClassTeachersStdDivs(orgId, insId, dscId, ayrYear, usrId,userRole);
            // A null, empty or Failure-containing result stops setup with a toast, so no picker is
            // shown and the list stays empty.
            if (standardDivision == null || standardDivision.equals("")) {
                Toast.makeText(this, "Standard-division not found!", Toast.LENGTH_LONG).show();
                return;
            }
            if (standardDivision.contains("Failure")) {
                Toast.makeText(this, "Standard-division not found!", Toast.LENGTH_LONG).show();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Select Class");
            // Because it cannot be cancelled, the dialog stays until a class is picked or the
            // activity is left.
            builder.setCancelable(false);
            int index = 0;
            // Entries are "name:std:div" separated by ';'
            String[] elements = standardDivision.split(";");
            classes = new String[elements.length];
            stds = new int[elements.length];
            divs = new int[elements.length];

            // For "5 A:5:1;6 B:6:2" this yields classes {"5 A","6 B"}, stds {5,6} and divs {1,2}.
            // An entry with fewer than three parts or a non-numeric id throws, and the catch then
            // leaves no picker.
            for (String element : elements) {
                String[] subElement = element.split(":");
                classes[index] = subElement[0];
                stds[index] = Integer.valueOf(subElement[1]);
                divs[index] = Integer.valueOf(subElement[2]);
                index++;
            }
            builder.setItems(classes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The picked class must be stored before Load starts, because the task reads
                    // stdId and divId from these fields rather than from its arguments.
                    selectedClassIndex = which;
                    stdId = stds[selectedClassIndex];
                    divId = divs[selectedClassIndex];
                    // Each click creates a new Load, since an AsyncTask instance can be executed
                    // only once.
                    new ExamScheduleActivity.Load().execute(null, null);
                }
            });

            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The spinner cannot be cancelled by the user, so it is dismissed here as the activity
            // leaves the foreground.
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
            // Same dismissal as in onPause. Dismissing a dialog that is no longer showing has no
            // effect.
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
            // Same dismissal as in onPause, repeated for the stop callback.
            if (progDailog != null) {
                progDailog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs one schedule fetch for the class in stdId and divId. The result passes through the
     * activity's response field, not through the task's return value.
     */
    class Load extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Closes the picker, then shows a spinner that cannot be cancelled and that only
            // onPostExecute or a lifecycle callback removes.
            alertDialog.dismiss();
            progDailog = new ProgressDialog(ExamScheduleActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs off the main thread. If this throws, response keeps its earlier value,
                // which is null before the first fetch.
                response = util.getExamSchedule(orgId, insId, dscId, ayrYear, stdId, divId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null, since onPostExecute reads the response field instead of s.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The spinner is dismissed before any branch runs, so every outcome below ends
                // with it gone.
                if (progDailog != null) {
                    progDailog.dismiss();
                }
                // A null, empty or Failure response ends in the no-record panel, with the list
                // panel hidden.
                if (response != null && (response.equals("Failure") || response.equals(""))) {

                    progDailog.dismiss();

                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();

                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                }

                if (response == null) {
                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();

                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    progDailog.dismiss();
                    return;

                } else if (response.isEmpty()) {

                    progDailog.dismiss();

                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);

                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();

                    return;

                } else {
                    if (response == null) {

                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);

                        Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();

                        return;

                    } else {
                        if (response.equals("Failure")) {

                            layParent.setVisibility(View.GONE);
                            layNoRecord.setVisibility(View.VISIBLE);

                            Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();

                            return;

                        } else {
                            // Any other response is parsed as an object holding an exam array.
                            // Text that is not JSON, or a missing exam key, throws, and the catch
                            // leaves both panels as they were.
                            JSONObject jsonObject1 = new JSONObject(response);
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("exam");

                            if (jsonArray1 == null) {

                                layParent.setVisibility(View.GONE);
                                layNoRecord.setVisibility(View.VISIBLE);

                                Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();

                                return;
                            } else {
                                exams = new ArrayList<>();
                                for (int i = 0, n = jsonArray1.length(); i < n; i++) {
                                    JSONObject jsonObject = jsonArray1.getJSONObject(i);
                                    Exam exam = new Exam();
                                    // getString throws when a key is absent, so if any exam lacks
                                    // one of these fields the whole list is abandoned and no
                                    // adapter is set.
                                    exam.setExmName(jsonObject.getString("exmName"));

                                    if (jsonObject.getString("exmDateStart") == null) {
                                        exam.setExmStartDate("");
                                    } else {
                                        exam.setExmStartDate(jsonObject.getString("exmDateStart"));
                                    }
                                    if (jsonObject.getString("exmDateEnd") == null) {
                                        exam.setExmEndDate("");
                                    } else {
                                        exam.setExmEndDate(jsonObject.getString("exmDateEnd"));
                                    }
                                    if (jsonObject.getString("exmTimeStart") == null) {
                                        exam.setExmStartTime("");
                                    } else {
                                        exam.setExmStartTime(jsonObject.getString("exmTimeStart"));
                                    }
                                    if (jsonObject.getString("exmTimeEnd") == null) {
                                        exam.setExmEndTime("");
                                    } else {
                                        exam.setExmEndTime(jsonObject.getString("exmTimeEnd"));
                                    }
                                    if (jsonObject.getString("exmTime") == null) {
                                        exam.setExmTime("");
                                    } else {
                                        exam.setExmTime(jsonObject.getString("exmTime"));
                                    }

                                    if (jsonObject.getString("exmDivName") != null) {
                                        exam.setExmDivName(jsonObject.getString("exmDivName"));
                                    } else {
                                        exam.setExmDivName("");
                                    }

                                    if (jsonObject.getString("exmMaxMarks") != null) {
                                        exam.setExmMaxMarks(jsonObject.getString("exmMaxMarks"));
                                    } else {
                                        exam.setExmMaxMarks("");
                                    }
                                    if (jsonObject.getString("exmMinPassMarks") != null) {
                                        exam.setExmMinPassMarks(jsonObject.getString("exmMinPassMarks"));
                                    } else {
                                        exam.setExmMinPassMarks("");
                                    }
                                    if (jsonObject.getString("exmAnnualEffectPer") != null) {
                                        exam.setExmAnnualEfectPer(jsonObject.getString("exmAnnualEffectPer"));
                                    } else {
                                        exam.setExmAnnualEfectPer("");
                                    }
                                    if (jsonObject.getString("exmStatus") != null) {
                                        exam.setExmStatus(jsonObject.getString("exmStatus"));
                                    } else {
                                        exam.setExmStatus("");
                                    }

                                    if (jsonObject.getString("subName") != null) {
                                        exam.setSubName(jsonObject.getString("subName"));
                                    } else {
                                        exam.setSubName("");
                                    }

                                    if (jsonObject.getString("portion") != null) {
                                        exam.setPortion(jsonObject.getString("portion"));
                                    } else {
                                        exam.setPortion("");
                                    }

                                    exams.add(exam);
                                }

                                // An empty exam array also takes this branch, so the list panel is
                                // shown with no rows instead of the no-record panel.
                                if (exams != null) {
                                    layParent.setVisibility(View.VISIBLE);
                                    layNoRecord.setVisibility(View.GONE);

                                    // A new adapter is built for each load, replacing the rows of
                                    // the class picked before.
                                    ExamRecyAdapter adapter = new ExamRecyAdapter(exams, context);
                                    examRecyView.setAdapter(adapter);
                                } else {
                                    layParent.setVisibility(View.GONE);
                                    layNoRecord.setVisibility(View.VISIBLE);

                                    Toast.makeText(context, "No exams are scheduled!", Toast.LENGTH_SHORT).show();

                                    progDailog.dismiss();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
