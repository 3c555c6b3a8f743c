/*
 * Supplies a tabbed pager with four fixed staff-status pages, pairing each position with a
 * fragment and a tab title. The order is 0 on leave, 1 yet to come, 2 at school and 3 left school.
 * getItem, getCount and getPageTitle must stay in step for tabs and pages to match.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.AtSchoolFragment;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.LeftSchoolFragment;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.OnLeaveFragment;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.YetToComeFragment;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;

    public SimpleFragmentPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }


    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, 1 or 2 gets LeftSchoolFragment, so position 3 lands in the
        // else. A new fragment is made on each call, and FragmentPagerAdapter calls this only when
        // its manager holds no fragment for that position.
        if (position == 0) {
            return new OnLeaveFragment();
        } else if (position == 1) {
            return new YetToComeFragment();
        } else if (position == 2) {
            return new AtSchoolFragment();
        } else {
            return new LeftSchoolFragment();
        }
    }


    @Override
    public int getCount() {
        return 4;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must keep the same order as getItem. Positions outside 0 to 3 return null.
        switch (position) {
            case 0:
                return "On Leave";
            case 1:
                return "Yet To Come";
            case 2:
                return "At School";
            case 3:
                return "Left School";
            default:
                return null;
        }
    }
}
