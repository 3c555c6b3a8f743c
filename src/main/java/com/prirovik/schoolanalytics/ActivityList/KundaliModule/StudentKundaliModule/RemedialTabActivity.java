/*
 * Sets up a two-tab pager for remedial events and exams. Selecting a tab moves the ViewPager
 * through this activity's tab listener, and RemedialPagerAdapter creates the fragment for each
 * position when the pager asks for one. The refresh button uses the same confirm dialog as the
 * other Kundali screens, then relaunches with the current intent's extras.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovik.schoolanalytics.R;

/**
 * Two tabs, Events and Exams, showing the chosen student's remedial events and exams in a
 * ViewPager. The fragments read stuId from this screen's intent. Refresh clears the cached remedial
 * response and restarts this screen for the same student.
 */
public class RemedialTabActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    /**
     * Its two tabs are added in onCreate, and their order matches the adapter's positions.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Dialog dialog;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; false is returned for every item.
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remedial_tab);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Remedial Events and Exams");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Events"));
        tabLayout.addTab(tabLayout.newTab().setText("Exams"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.pager);
        // The adapter's count comes from the tabs just added, so they must be added first; with
        // two tabs, only positions 0 and 1 are requested.
        viewPager.setAdapter(new RemedialPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Tab taps reach onTabSelected, which moves the pager to the same position.
        tabLayout.setOnTabSelectedListener(this);

        ImageView btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog = new Dialog(RemedialTabActivity.this);
                dialog.setContentView(R.layout.dialog_confirm_refresh);
                dialog.show();
                // Full width, content height.
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);

                Button btnYes = dialog.findViewById(R.id.btnYes);
                Button btnNo = dialog.findViewById(R.id.btnNo);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Both tabs read and write this one cached response.
                        SharedPreferences.Editor editor = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE).edit();
                        // commit() writes before the relaunch, so the new instance's fragments
                        // find the blank entry and load again.
                        editor.putString("REMEDIAL_DATA", "");
                        editor.commit();
                        Intent in = new Intent(RemedialTabActivity.this, RemedialTabActivity.class);
                        // Copies the current extras, including stuId, so the restarted screen
                        // shows the same student.
                        in.putExtras(getIntent());
                        startActivity(in);
                        finish();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 and pager page 0 are both Events, and tab 1 and page 1 are both Exams, so the
        // positions can be passed straight through.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * FragmentStatePagerAdapter can destroy pages that are off screen and call getItem again when
     * they come back, so each call builds a new fragment.
     */
    public class RemedialPagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount;

        public RemedialPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new RemedialEventFragment();
                case 1:
                    return new RemedialExamFragment();
                default:
                    // Not reached while tabCount is 2.
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
