/*
 * Shows per-class student attendance for one day, with a total present count. onCreate reads the
 * organization, institute, division and academic-year ids from stored preferences, defaults the
 * date to today and starts a Load task. Picking another date through setDate starts a fresh Load.
 * Load fetches the reply on a background thread, builds one TodaysStudentStatusData row per class
 * and sums the present counts into overallCount. On the main thread it then hides the progress
 * dialog and shows either the list with the total or the no-record layout, using fields shared
 * between the activity and the task.
 */
package com.prirovik.schoolanalytics.ActivityList.StudentStatusModule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.TodaysStudentStatusData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.StudentStatusRecyAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodaysStudentStatusActivity extends AppCompatActivity {

    private Context context;
    private ProgressDialog progDailog;
    private ImageView btnRefresh;
    private Util util;
    private RecyclerView stuStatusRecyView;
    TextView txtTotalCount;
    /**
     * Running sum of present students across all rows. Load only ever adds to it, so each new date
     * must start again from zero (see setDate); the first load relies on the initial 0.
     */
    private int overallCount = 0;
    /**
     * Written by Load on the background thread and read in onPostExecute to choose between the
     * list and the no-record view.
     */
    private String response, status;
    private ArrayList<TodaysStudentStatusData> tssList;
    private LinearLayout layNoRecord, layParent;
    private Button selectDate;

    private int year;
    private int month;
    private int day;

    private String selectedDate;
    private String params, prefData;

    /**
     * Ids sent with every attendance request. They stay 0 if the stored user reply can't be read
     * or its status isn't SUCCESS.
     */
    private int orgId = 0, insId = 0, dscId = 0, ayrYear = 0;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_todays_student_status);

        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Student Attendance");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }


            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            selectDate = (Button) findViewById(R.id.selectDate);
            btnRefresh.setVisibility(View.GONE);

            Calendar c = Calendar.getInstance();
            // Zero-padded form, e.g. day 5 of the third month gives "05-03-" plus the year. Dates
            // picked later in setDate are unpadded, and Load parses both forms with "d-M-yyyy".
            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
            selectedDate = df.format(c.getTime());

            try {
                SharedPreferences sharedPreferences = getSharedPreferences("user",
                        Context.MODE_PRIVATE);

                params = sharedPreferences.getString("params", null);

                // The stored reply is read as an array: a status object at index 0, then an object
                // whose data array holds the user record at index 0. Any parse failure lands in
                // the catch below, which leaves the ids at 0 while the activity still goes on to
                // load.
                JSONArray jsonArray1 = new JSONArray(params);
                JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

                String status = jsonObject1.getString("status");
                if (status.equals("SUCCESS")) {
                    JSONArray jeArray = jsonArray1.getJSONObject(1).getJSONArray("data");

                    JSONObject jsonObject = jeArray.getJSONObject(0);

                    SharedPreferences orgIdPref = getSharedPreferences("Organization",
                            Context.MODE_PRIVATE);
                    if (orgIdPref != null) {
                        // The Organization preference wins when it holds a non-zero number. A
                        // missing key, "0" or an empty string falls back to the user record's
                        // orgId. A non-numeric value makes parseInt throw, which skips all the ids
                        // read after it.
                        String Org_Id = orgIdPref.getString("Org_Id", "0");
                        if (!Org_Id.equals("")) {
                            orgId = Integer.parseInt(orgIdPref.getString("Org_Id", "0"));
                            if (orgId == 0)
                                orgId = jsonObject.getInt("orgId");
                        } else {
                            if (orgId == 0)
                                orgId = jsonObject.getInt("orgId");
                        }
                    }

                    SharedPreferences insIdPref = getSharedPreferences("Institute",
                            Context.MODE_PRIVATE);
                    if (insIdPref != null) {
                        // Same precedence as orgId: a non-zero Ins_Id from the Institute
                        // preference, otherwise insId from the user record.
                        String Ins_Id = insIdPref.getString("Ins_Id", "0");
                        if (!Ins_Id.equals("")) {
                            insId = Integer.parseInt(insIdPref.getString("Ins_Id", "0"));
                            if (insId == 0)
                                insId = jsonObject.getInt("insId");
                        } else {
                            if (insId == 0)
                                insId = jsonObject.getInt("insId");
                        }
                    }

                    // ayrYear and dscId always come from the user record. dscId is sent with the
                    // request, while ayrYear is only copied onto each row.
                    ayrYear = jsonObject.getInt("ayrYear");
                    dscId = jsonObject.getInt("dscId");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            context = TodaysStudentStatusActivity.this;
            util = new Util();

            CheckInternet checkInternet = new CheckInternet();
            // Only warns. Loading still starts below, and a request that yields no reply then
            // shows the no-record layout.
            if (!checkInternet.checkConnection(context))
                Toast.makeText(context, "Please check your internet connection or try again later!",
                        Toast.LENGTH_LONG).show();

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            txtTotalCount = (TextView) findViewById(R.id.txtTotalAttdCount);

            stuStatusRecyView = (RecyclerView) findViewById(R.id.stuStatusRecyView);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                    getApplicationContext());
            stuStatusRecyView.setLayoutManager(linearLayoutManager);

            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);

            try {
                SharedPreferences sharedPreferences = getSharedPreferences("studentStatus",
                        Context.MODE_PRIVATE);

                prefData = sharedPreferences.getString("response", null);

                // First load, for today's date. doInBackground ignores the task's parameters.
                Load load = new Load();
                load.execute(null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the activity; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is dismissed in onPause, onStop and onDestroy so it is not left
        // showing once the activity leaves the screen while a load is still running.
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

    @SuppressWarnings("deprecation")
    public void setDate(View view) {

        // The picker always opens on today's date, not on the date currently shown.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        // monthOfYear is zero-based, hence the +1. There is no zero padding, so
                        // day 5 of the third month gives "5-3-" followed by the year.
                        selectedDate = dayOfMonth + "-" + (monthOfYear + 1) + "-"
                                + year;

                        // Reset before each new load because doInBackground only adds to the
                        // total. Without it, counts from the previous date would carry over.
                        overallCount = 0;
                        Load load = new Load();
                        load.execute(null, null);
                    }
                }, year, month, day).show();

    }

    /**
     * Fetches and parses one day's attendance. The dialog is kept in the activity field so the
     * lifecycle callbacks can dismiss it. Each load uses a new instance, since an AsyncTask can be
     * executed only once.
     */
    class Load extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(TodaysStudentStatusActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user waits until onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Cleared first, so that a request that throws leaves no earlier date's reply behind.
                response = null;
                status = null;
                // The reply is read as an array: index 0 holds the status, and index 1 holds an
                // object whose data array has one entry per class.
                response = util.getTodaysStudentStatus(orgId, insId, dscId, selectedDate);

                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                status = jsonObject.getString("status");

                JSONArray jeArray = jsonArray.getJSONObject(1).getJSONArray("data");
                tssList = new ArrayList<>();
                for (int i = 0; i < jeArray.length(); i++) {

                    TodaysStudentStatusData todaysStudentStatusData = new TodaysStudentStatusData();
                    todaysStudentStatusData.setClassName(jeArray.getJSONObject(i).getString("stdDivName"));

                    String attendance = jeArray.getJSONObject(i).getString("attendance");
                    // A "-" means no attendance was recorded for that class. The row shows a count
                    // of 0 but keeps "-" as its status.
                    if (attendance.equals("-"))
                        todaysStudentStatusData.setCount("0");
                    else
                        todaysStudentStatusData.setCount(jeArray.getJSONObject(i).getString("attendance"));

                    todaysStudentStatusData.setStatus(attendance);

                    //If no records found for class, then grand total remains as it is
                    if (attendance != null && !attendance.isEmpty() && !attendance.equals("-")) {
                        // Attendance reads present/total, and only the part before the slash is
                        // summed, e.g. "28/35" adds 28. A value with no slash adds the whole
                        // number.
                        String[] count = attendance.split("/");
                        int attdCount = Integer.parseInt(count[0]);
                        overallCount = overallCount + attdCount;
                    } else
                        overallCount = overallCount + 0;

                    // Each row carries the ids used for this request along with its own stdId and
                    // divId, and the date the list is for.
                    todaysStudentStatusData.setOrgId(orgId);
                    todaysStudentStatusData.setInsId(insId);
                    todaysStudentStatusData.setDscId(dscId);
                    todaysStudentStatusData.setAyrYear(ayrYear);
                    todaysStudentStatusData.setStdId(jeArray.getJSONObject(i).getInt("stdId"));
                    todaysStudentStatusData.setDivId(jeArray.getJSONObject(i).getInt("divId"));
                    // Parsed with an unpadded pattern, which also accepts the padded form set in
                    // onCreate.
                    todaysStudentStatusData.setDate(new SimpleDateFormat("d-M-yyyy").parse(selectedDate));

                    tssList.add(todaysStudentStatusData);
                }

            } catch (Exception e) {
                // An exception leaves tssList and overallCount holding whatever was added before
                // it. The task's result is always null, so onPostExecute reads the fields instead.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            try {
                if (progDailog != null)
                    progDailog.dismiss();

                // A FAILURE status and a missing or empty reply both show the no-record layout
                // with the same message.
                if ("FAILURE".equals(status)) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);

                    Toast.makeText(context, "Student attendance not marked!", Toast.LENGTH_SHORT).show();
                } else {
                    if (response == null || response.equals("")) {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);

                        Toast.makeText(context, "Student attendance not marked!", Toast.LENGTH_SHORT).show();
                    } else {
                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);

                        // Html.fromHtml renders the total in bold.
                        String text = "<html><body><b>Total Present Count: " + overallCount + "</b></body></html>";

                        txtTotalCount.setText(Html.fromHtml(text));
                        // A new adapter is set on every load, so the list shows only the rows for
                        // the chosen date.
                        StudentStatusRecyAdapter adapter = new StudentStatusRecyAdapter(tssList, context);
                        stuStatusRecyView.setAdapter(adapter);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
