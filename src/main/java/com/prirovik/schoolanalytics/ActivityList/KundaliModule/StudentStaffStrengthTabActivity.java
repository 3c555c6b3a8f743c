/*
 * Hosts two tabs, Student and Staff, over a ViewPager whose FragmentStatePagerAdapter creates
 * StudentStrengthGraphActivity for position 0 and StaffStrengthGraphActivity for position 1. Tabs
 * and pages stay in step both ways: swiping selects the tab through TabLayoutOnPageChangeListener,
 * and tapping a tab moves the pager through onTabSelected. onCreate also resolves orgId and insId
 * from preferences, with the login data as fallback, and warns by toast when there is no
 * connection but builds the screen anyway. The refresh button asks for confirmation, then clears
 * the cached strength response and restarts this activity so the graphs reload from the server.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentStaffStrengthTabActivity extends AppCompatActivity implements TabLayout.OnTabSelectedListener {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageView btnRefresh;
    private Context context;
    private Util util;
    private int orgId = 0, insId = 0;
    private ProgressDialog progDailog;
    /**
     * The confirmation dialog; a new one is built on each refresh tap.
     */
    private Dialog dialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled: it closes this activity, and false is returned for every
        // item.
        if (item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_staff_strength_tab);
        // Any exception in setup is caught at the end of onCreate, which leaves the screen only
        // partly built, for instance without the pager adapter or the refresh handler.
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Student Staff Strength");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            context = StudentStaffStrengthTabActivity.this;
            util = new Util();
            CheckInternet checkInternet = new CheckInternet();
            // The check only warns; setup continues either way.
            if (!checkInternet.checkConnection(context)) {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }
             tabLayout = findViewById(R.id.tabLayout);
            // Tabs are added before the adapter is built because the adapter's page count comes
            // from getTabCount(), which is 2 here.
            tabLayout.addTab(tabLayout.newTab().setText("Student"));
            tabLayout.addTab(tabLayout.newTab().setText("Staff"));
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

            viewPager =  findViewById(R.id.pager);


            try {
                SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String params = preferences.getString("params", null);
                JSONArray jsonArray = new JSONArray(params);
                // Same resolution as in StaffStrengthGraphActivity: a stored non-zero Org_Id or
                // Ins_Id wins, while a missing key (read as "0") or an empty string falls back to
                // the login's orgId or insId. A failure here is caught locally, so the tabs are
                // still built with the ids left at 0.
                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        if (!sharedPreferences.getString("Org_Id", "0").equals("")) {
                            orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));
                            if (orgId == 0) {
                                orgId = jsonObject.getInt("orgId");
                            }
                        } else {
                            if (orgId == 0) {
                                orgId = jsonObject.getInt("orgId");
                            }
                        }
                    }

                    SharedPreferences sharedPreferences1 = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                    if (sharedPreferences1 != null) {
                        if (!sharedPreferences1.getString("Ins_Id", "0").equals("")) {
                            insId = Integer.parseInt(sharedPreferences1.getString("Ins_Id", "0"));
                            if (insId == 0) {
                                insId = jsonObject.getInt("insId");
                            }
                        } else {
                            if (insId == 0) {
                                insId = jsonObject.getInt("insId");
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


             // FragmentStatePagerAdapter may destroy and later recreate the fragments of pages out
             // of view, which runs their view setup and loading again.
             final StudentStaffStrengthPagerAdapter adapter = new StudentStaffStrengthPagerAdapter
                    (getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            // Swiping the pager selects the tab at the same position.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            // Routes tab taps to onTabSelected below, completing the two-way link with the pager.
            tabLayout.setOnTabSelectedListener(this);

            btnRefresh = findViewById(R.id.btnRefresh);

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stored in the field so that the Yes and No handlers can dismiss it.
                    dialog = new Dialog(context);
                    dialog.setContentView(R.layout.dialog_confirm_refresh);
                    dialog.show();
                    // The size is set after show() so the full-width layout applies to the
                    // displayed window.
                    dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Outside taps don't close it; the user must choose Yes or No.
                    dialog.setCanceledOnTouchOutside(false);


                    Button btnYes = dialog.findViewById(R.id.btnYes);
                    Button btnNo = dialog.findViewById(R.id.btnNo);

                    btnYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog is dismissed before the activity finishes so that its
                            // window is not left attached to a finishing activity.
                            dialog.dismiss();
                            SharedPreferences prefsUser = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                            SharedPreferences.Editor prefsEditor = prefsUser.edit();
                            // Emptying STUSTF_STRENGTH_RESPONSE makes the staff strength task
                            // treat the cache as absent and fetch again; commit() writes
                            // synchronously, so the new instance started next reads the emptied
                            // value.
                            prefsEditor.putString("STUSTF_STRENGTH_RESPONSE", "");
                            prefsEditor.commit();

                            // Starting a new instance and then finishing this one rebuilds the
                            // tabs and fragments from scratch while leaving only one copy on the
                            // back stack.
                            Intent in = new Intent(StudentStaffStrengthTabActivity.this, StudentStaffStrengthTabActivity.class);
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

    } catch (Exception e) {
        e.printStackTrace();
    }

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions match adapter positions, so 0 shows Student and 1 shows Staff.
        viewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public class StudentStaffStrengthPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The page count is fixed at construction, and getItem must handle every position below
         * it.
         */
        private int tabCount;

        public StudentStaffStrengthPagerAdapter(FragmentManager fm, int tabCount) {
            super(fm);
            this.tabCount = tabCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond 1 return null; with tabCount 2 the pager never requests them.
            switch (position) {
                case 0:
                    return new StudentStrengthGraphActivity();
                case 1:
                    return new StaffStrengthGraphActivity();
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
