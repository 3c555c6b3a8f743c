/*
 * Shows events in two tabs, Upcoming and Past, using a pager whose adapter builds each tab's
 * fragment. Tab titles come from the adapter through setupWithViewPager, so the tab bar has no
 * tabs added by hand.
 */
package com.prirovik.schoolanalytics.ActivityList.EventsModule;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;

/**
 * Hosts the school events tabs: Upcoming (UpcomingEventFragment) and Past (PastEventFragment), in a ViewPager with
 * a TabLayout bound to it.
 */
public class EventsActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false reports the item as not consumed, even though finish has been called for
        // the up arrow.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("Events");
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        findViewById(R.id.btnRefresh).setVisibility(View.GONE);

        // The connection check only warns; the tabs are still set up.
        if (!new CheckInternet().checkConnection(this)) {
            Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // A FragmentPagerAdapter keeps a created fragment in the fragment manager and calls
        // getItem only when a position has none yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Any position other than 0 yields the Past tab; getCount of 2 limits positions to
                // 0 and 1.
                return position == 0 ? new UpcomingEventFragment() : new PastEventFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Upcoming" : "Past";
            }
        });
        ((TabLayout) findViewById(R.id.sliding_tabs)).setupWithViewPager(viewPager);
    }
}
