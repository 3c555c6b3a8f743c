/*
 * Menu screen for one student's records, where each of eight tappable tiles opens
 * StudentSelectionActivity with a SELECTED_MODULE extra naming the report to show next. No data is
 * loaded here, and the tiles differ only in the string they send. The back arrow in the toolbar
 * closes the screen.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

public class StudentKundaliOptionsActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    /**
     * Each field is filled by a lookup in onCreate before any listener is attached, so the
     * listeners below can rely on non-null views from this layout.
     */
    private LinearLayout layLibraryAnalysis,layGrievances,layHomework,layRemedialEventsAndExams,layYearWiseAttendance,layYearWiseSubjectMarks,layAnalysis,layParentVisits,layCertificateIssued,layRemark;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes the screen; false is returned in every case.
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_kundali_options);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Student Kundali");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // This screen loads no data, so its refresh button is hidden.
        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);

        context = this;
        util = new Util();
        layLibraryAnalysis = (LinearLayout) findViewById(R.id.layLibraryAnalysis);
        layGrievances = (LinearLayout) findViewById(R.id.layGrievances);
        layHomework = (LinearLayout) findViewById(R.id.layHomework);
        layRemedialEventsAndExams = (LinearLayout) findViewById(R.id.layRemedialEventsAndExams);
        layYearWiseAttendance = (LinearLayout) findViewById(R.id.layYearWiseAttendance);
        layYearWiseSubjectMarks = (LinearLayout) findViewById(R.id.layYearWiseSubjectMarks);
        layAnalysis = (LinearLayout) findViewById(R.id.layAnalysis);
        layParentVisits = (LinearLayout) findViewById(R.id.layParentVisits);
        layCertificateIssued = (LinearLayout) findViewById(R.id.layCertificateIssued);
        layRemark = (LinearLayout) findViewById(R.id.layRemark);

        // Renaming a SELECTED_MODULE value must stay in step with StudentSelectionActivity, which
        // reads it.
        layYearWiseAttendance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No student ID is sent; the next screen gets only the module name and has to pick
                // the student itself.
                Intent intent = new Intent(StudentKundaliOptionsActivity.this,StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","ATTENDANCE");
                startActivity(intent);
            }
        });

        // The remark tile sends REMARK.
        layRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentKundaliOptionsActivity.this, StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","REMARK");
                startActivity(intent);
            }
        });

        // The library tile sends LIB_ANA.
        layLibraryAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentKundaliOptionsActivity.this, StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","LIB_ANA");
                startActivity(intent);
            }
        });

        // The homework tile sends HOMEWORK.
        layHomework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentKundaliOptionsActivity.this, StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","HOMEWORK");
                startActivity(intent);
            }
        });

        // The subject-marks tile sends SUB_MARK.
        layYearWiseSubjectMarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentKundaliOptionsActivity.this, StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","SUB_MARK");
                startActivity(intent);
            }
        });

        // The grievances tile sends GRIEVANCE.
        layGrievances.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentKundaliOptionsActivity.this, StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","GRIEVANCE");
                startActivity(intent);
            }
        });

        // The remedial events and exams tile sends REMEDIAL.
        layRemedialEventsAndExams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentKundaliOptionsActivity.this, StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","REMEDIAL");
                startActivity(intent);
            }
        });

        // The tile held in layAnalysis is the one that requests FEES, not a value named after
        // analysis.
        layAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StudentKundaliOptionsActivity.this, StudentSelectionActivity.class);
                intent.putExtra("SELECTED_MODULE","FEES");
                startActivity(intent);
            }
        });

    }
}
