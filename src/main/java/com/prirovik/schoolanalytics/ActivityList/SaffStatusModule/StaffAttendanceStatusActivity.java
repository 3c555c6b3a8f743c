/*
 * Hosts the staff attendance screen: a toolbar with an up button and a tab strip tied to a
 * ViewPager whose pages come from SimpleFragmentPagerAdapter. It loads no status data itself, and
 * its connection check only warns with a toast, so setup goes on either way.
 */
package com.prirovik.schoolanalytics.ActivityList.SaffStatusModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.SimpleFragmentPagerAdapter;

import org.json.JSONArray;

public class StaffAttendanceStatusActivity extends AppCompatActivity
{
    private Context                     context;
    private ProgressDialog              progDailog;
    private Util                        util;
    private String                      response, params, status;
    private JSONArray                   onLeaveArray, inArray, absentArray, outArray;
    private int                         orgId = 0, insId = 0, dscId = 0, ayrYear = 0;
    private ImageView                   btnRefresh;

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Returns false even after finishing on the home button, so the event is not reported as
        // handled.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }
        return false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_attendance_status);
        Toolbar myToolbar   = (Toolbar)findViewById(R.id.toolbar);
        myToolbar.setTitle("Staff Attendance");
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        btnRefresh  = (ImageView)   findViewById(R.id.btnRefresh);
        // The refresh button in this layout stays hidden on this screen.
        btnRefresh.setVisibility(View.GONE);
        context     = StaffAttendanceStatusActivity.this;
        util        = new Util();   //initialize util class member

        //Check for internet connection
        CheckInternet checkInternet = new CheckInternet();
        // With no connection only a toast is shown; the pager below is still set up.
        if(checkInternet.checkConnection(context)==false)
        {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        //Set view pager into layout as adapter
        ViewPager               viewPager   = (ViewPager) findViewById(R.id.viewpager);
        SimpleFragmentPagerAdapter adapter  = new SimpleFragmentPagerAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        //Tab Layout
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        // Creates one tab per adapter page, titled from the adapter's page titles, and keeps tab
        // selection and swiping in step.
        tabLayout.setupWithViewPager(viewPager);
    }
}
