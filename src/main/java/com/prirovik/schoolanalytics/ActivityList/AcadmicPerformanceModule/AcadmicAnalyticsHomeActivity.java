/*
 * Shows a menu of tappable panels, each of which opens another screen, and limits the report card
 * panel by a user group id. onCreate sets up the toolbar and warns when there is no connection,
 * without blocking. It then reads a cached response from the "user" shared preferences to get
 * ugpId and attaches a click listener to every panel. All setup sits inside one try block, so any
 * exception is printed and the rest of the setup is skipped.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.ActivityList.CalendarModule.CalendarActivity;
import com.prirovik.schoolanalytics.ActivityList.CurriculumModule.CurriculumPlansActivity;
import com.prirovik.schoolanalytics.ActivityList.EventsModule.EventsActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.KundaliOptionsActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.StudentKundaliOptionsActivity;
import com.prirovik.schoolanalytics.ActivityList.PendingMarksInfoModule.PendingMarksInfoActivity;
import com.prirovik.schoolanalytics.ActivityList.SchoolCustomization.SchoolCustomizationActivity;
import com.prirovik.schoolanalytics.ActivityList.StatisticalAnalyticsModule.StatisticalAnalyticsActivity;
import com.prirovik.schoolanalytics.ActivityList.TimetableModule.ViewTimeTableActivity;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;

import org.json.JSONArray;

public class AcadmicAnalyticsHomeActivity extends AppCompatActivity {

    /**
     * One panel per destination; each is found by id in onCreate and given a listener that starts
     * its target activity.
     */
    private LinearLayout layReportCard, laySchlExam, layStaAna, layAcdPerformance, layMarksInfo, laySchlEvents
            , laySchlCust, layCurPlan,layTimetable,layCalendar,laySchoolKundali,layStudentKundali;
    /**
     * Set to this activity in onCreate and used by the report card listener to show its toast.
     */
    private Context context;
    private ImageView btnRefresh;
    /**
     * Raw JSON string cached under "params"; it is kept only as the field that the parse reads
     * from.
     */
    private String params;
    /**
     * Stays at 0 when the cached response is absent, cannot be parsed or is not "SUCCESS", and 0
     * fails the report card check.
     */
    private int ugpId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Adds nothing to the default, which finishes this activity.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acadmic_analytics_home);

        try {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Academic Analytics");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;

            // The connection check only shows a toast; the menu is built either way.
            boolean chkInterner = new CheckInternet().checkConnection(context);
            if (!chkInterner) {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

        btnRefresh = findViewById(R.id.btnRefresh);
        // Hidden because this screen attaches no handler to it.
        btnRefresh.setVisibility(View.GONE);

        try {
            SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
            // Returns null when no entry exists, and the JSONArray constructor below then fails
            // and lands in the inner catch.
            params = preferences.getString("params", null);

            // Expected shape: element 0 holds "status" and element 1 holds a "data" array whose
            // first object carries "ugpId", so [{"status":"SUCCESS"},{"data":[{"ugpId":2}]}] gives
            // ugpId 2.
            JSONArray jsonArray = new JSONArray(params);
            String status = jsonArray.getJSONObject(0).getString("status");

            if (status.equals("SUCCESS")) {
                ugpId = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0).getInt("ugpId");
            }

        } catch (Exception ex) {
            // The inner catch keeps a bad or missing cached response from aborting the panel setup
            // below, and ugpId keeps its last value.
            ex.printStackTrace();
        }

        layAcdPerformance = findViewById(R.id.layAcdPerformance);
        layMarksInfo = findViewById(R.id.layMarksInfo);
        laySchlEvents = findViewById(R.id.laySchlEvents);
        laySchlCust = findViewById(R.id.laySchlCust);
        layStaAna = findViewById(R.id.layStaAna);
        layCurPlan = findViewById(R.id.layCurPlan);
        laySchlExam = findViewById(R.id.laySchlExam);
        layReportCard = findViewById(R.id.layReportCard);
        layTimetable = findViewById(R.id.layTimetable);
        layCalendar = findViewById(R.id.layCalendar);
        laySchoolKundali = findViewById(R.id.laySchoolKundali);
        layStudentKundali = findViewById(R.id.layStudentKundali);

        // This listener, like every panel listener below, starts its activity with no extras and
        // does not finish this one, so Back returns to this menu.
        layStudentKundali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, StudentKundaliOptionsActivity.class);
                startActivity(intent);
            }
        });

        laySchoolKundali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, KundaliOptionsActivity.class);
                startActivity(intent);
            }
        });

        layCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, CalendarActivity.class);
                startActivity(intent);
            }
        });

        layReportCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only groups 1, 2, 7 and 8 may open report cards; for example, ugpId 3, or the
                // default 0 left by a failed parse, gets the denial toast instead.
                if (ugpId == 1 || ugpId == 8 || ugpId == 7 || ugpId == 2) {
                    Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, ViewReportCardActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(context, "Access Denied! You don't have permission to access report card!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        layTimetable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, ViewTimeTableActivity.class);
                startActivity(intent);
            }
        });

        laySchlExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, ExamScheduleActivity.class);
                startActivity(intent);
            }
        });

        layAcdPerformance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, AcadmicPerformanceActivity2.class);
                startActivity(intent);
            }
        });

        layMarksInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, PendingMarksInfoActivity.class);
                startActivity(intent);
            }
        });

        laySchlEvents.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, EventsActivity.class);
                startActivity(intent);
            }
        });

        laySchlCust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, SchoolCustomizationActivity.class);
                startActivity(intent);
            }
        });

        layStaAna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, StatisticalAnalyticsActivity.class);
                startActivity(intent);
            }
        });

        layCurPlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AcadmicAnalyticsHomeActivity.this, CurriculumPlansActivity.class);
                startActivity(intent);
            }
        });
        }catch (Exception ex){
            // The outer catch only prints the error, so a failure such as a null view from a
            // missing id leaves every listener after that point unattached.
            ex.printStackTrace();
        }
    }
}
