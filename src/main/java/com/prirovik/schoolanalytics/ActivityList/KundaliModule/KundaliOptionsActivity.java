/*
 * A menu screen for the School Kundali section: each tappable row starts a different analytics
 * activity. onCreate sets up the toolbar and hides the refresh icon, then attaches one click
 * listener per row. Every listener just starts its target activity and leaves this menu on the
 * back stack.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule;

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

public class KundaliOptionsActivity extends AppCompatActivity {

    private Context context;

    /**
     * The row containers; five are looked up and given listeners in onCreate.
     */
    private LinearLayout layAttritionRate, layStuStfStrength, layInquiryAnalysis,
            layDonationInfo, layLibExp, layYearWiseAttd;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow (android.R.id.home) finishes this menu; other items return false.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                break;
            }
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kundali_options);

        // The toolbar is installed as the support action bar, so the up-arrow calls below apply to
        // it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("School Kundali");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        // The refresh icon is hidden; nothing on this screen loads data.
        btnRefresh.setVisibility(View.GONE);

        context = KundaliOptionsActivity.this;

        layAttritionRate = (LinearLayout) findViewById(R.id.layAttritionRate);
        layDonationInfo = (LinearLayout) findViewById(R.id.layDonationInfo);
        layLibExp = (LinearLayout) findViewById(R.id.layLibExp);
        layInquiryAnalysis = (LinearLayout) findViewById(R.id.layInquiryAnalysis);
        layStuStfStrength = (LinearLayout) findViewById(R.id.layStuStfStrength);

        // The menu is not finished after these startActivity calls, so pressing back from a screen
        // returns here.
        layAttritionRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KundaliOptionsActivity.this, AttritionRateGraphActivity.class);
                startActivity(intent);
            }
        });

        layStuStfStrength.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Student and staff strength opens a tabbed activity instead of a single chart.
                Intent intent = new Intent(KundaliOptionsActivity.this, StudentStaffStrengthTabActivity.class);
                startActivity(intent);
            }
        });

        layInquiryAnalysis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inquiry analysis opens a category screen first.
                Intent intent = new Intent(KundaliOptionsActivity.this, InquiryCategoryActivity.class);
                startActivity(intent);
            }
        });

        layDonationInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(KundaliOptionsActivity.this, DonationInformationGraphAcitivity.class);
                startActivity(intent);
            }
        });

        layLibExp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Library expenses opens a further option screen instead of a chart.
                Intent intent = new Intent(KundaliOptionsActivity.this, LibraryExpensesOptionActivity.class);
                startActivity(intent);
            }
        });


    }
}
