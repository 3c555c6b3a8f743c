/*
 * Shows one subject of a class in two swipeable tabs, one for the students' marks and one for a
 * graph. The tab bar and the pager are linked in both directions. A tab tap moves the pager
 * through onTabSelected, and a swipe moves the tab indicator through
 * TabLayoutOnPageChangeListener, so both are needed to keep the two in step. The adapter is sized
 * from the tabs added in onCreate, so the tabs must exist before the adapter is built.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.prirovik.schoolanalytics.R;

/**
 * Two tabs for one subject of a class: the students' marks (SubjectAnalyticsFragment) and the bar
 * chart of the bands (SubjectAnalyticsGraphFragment). Both read stdId, divId, stdName, divName,
 * subId, subName and ayrYear from this activity's intent.
 */
public class SubjectAnalyticsActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private ViewPager viewPager;

    /**
     * Only the up arrow is acted on; returning false reports every item, including that one, as
     * not consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_analytics);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Subject Analytics");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Students"));
        tabLayout.addTab(tabLayout.newTab().setText("Graph"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        viewPager = findViewById(R.id.pager);
        // getTabCount is read after both addTab calls, so the adapter is built with 2, which
        // matches the two cases in getItem; a new tab needs a new case there too.
        viewPager.setAdapter(new SubjectAnalyticsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        // Without this listener a swipe would change the page but leave the old tab highlighted.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Pager positions and tab positions line up one to one because both start at 0 in the same
        // order.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Builds each page's fragment on request; a state adapter may destroy pages that are off
     * screen and rebuild them later from saved state through getItem.
     */
    public class SubjectAnalyticsPagerAdapter extends FragmentStatePagerAdapter {
        private int tabCount;

        public SubjectAnalyticsPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // The index and title passed to newInstance match the tab's position and text.
            switch (position) {
                case 0:
                    return SubjectAnalyticsFragment.newInstance(0, "Students");
                case 1:
                    return SubjectAnalyticsGraphFragment.newInstance(1, "Graph");
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }
    }
}
