/*
 * Checks each School Kundali chart by logging in, walking the menus as a user would and reading
 * each chart's series as text through TestSupport. Replies are cached in the "SCHOOL_KUNDALI"
 * preference file, and the chosen institute is read from the "Institute" file. The rule tests edit
 * these files before opening a chart screen directly, to show a cached reply being used, a refresh
 * refetching it, and failed or empty replies showing the no-record view.
 */
package com.prirovik.schoolanalytics;

import static com.prirovik.schoolanalytics.TestSupport.chart;
import static com.prirovik.schoolanalytics.TestSupport.follow;
import static com.prirovik.schoolanalytics.TestSupport.fragmentView;
import static com.prirovik.schoolanalytics.TestSupport.logInAsAdmin;
import static com.prirovik.schoolanalytics.TestSupport.open;
import static com.prirovik.schoolanalytics.TestSupport.screenText;
import static com.prirovik.schoolanalytics.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.prirovik.schoolanalytics.ActivityList.KundaliModule.AttritionRateGraphActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.DonationInformationGraphAcitivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.InquiryCategoryActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StaffStrengthGraphActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentStaffStrengthTabActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentStrengthGraphActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The School Kundali charts, through the real screens and the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class KundaliTest {

    /** The login asks for these on the phone; granted up front, so that its request is not taken for the next screen. */
    /** Logs in and goes Academic Analytics -> School Kundali, as a user would. */
    private static Activity kundaliMenu() {
        // Opening the School Kundali menu takes two taps from home: the Academic Analytics tile,
        // then the Kundali tile on the screen it starts.
        Activity main = logInAsAdmin();
        main.findViewById(R.id.layAcdAnalytics).performClick();
        Activity analytics = follow(main);
        analytics.findViewById(R.id.laySchoolKundali).performClick();
        return follow(analytics);
    }

    private static String cached(String key) {
        // Reads a raw cached reply by key from the file where the Kundali screens keep them, or
        // null if none is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE)
                .getString(key, null);
    }

    @Test
    public void attritionRateShowsThePercentageOfStudentsWhoLeftPerYear() {
        // The whole percent drops the fraction, so 24/480 gives exactly 5 and 12/600 gives exactly
        // 2.
        Activity a = tap(kundaliMenu(), R.id.layAttritionRate);
        // left / enrolled: 24/480, 30/510 (5.88), 21/530 (3.96), 28/560, 12/600; the app reads whole percents
        assertEquals("Attrition Rate: 2022-2023=5, 2023-2024=5, 2024-2025=3, 2025-2026=5, 2026-2027=2\n", chart(a));
    }

    @Test
    public void studentAndStaffStrengthTabsShowTheCountsPerYear() {
        AppCompatActivity a = tap(kundaliMenu(), R.id.layStuStfStrength);
        // The tab screen shows both tab titles; each tab's page is a fragment with its own chart.
        assertTrue(screenText(a).contains("Student\nStaff\n"));
        // Student counts per year are the same enrolment figures the attrition rates are divided
        // by.
        assertEquals("Student Staff Strength: 2022-2023=480, 2023-2024=510, 2024-2025=530, 2025-2026=560,"
                + " 2026-2027=600\n", chart(fragmentView(a, StudentStrengthGraphActivity.class)));
        assertEquals("Student Staff Strength: 2022-2023=37, 2023-2024=40, 2024-2025=42, 2025-2026=46,"
                + " 2026-2027=50\n", chart(fragmentView(a, StaffStrengthGraphActivity.class)));
    }

    @Test
    public void swipingToTheStaffPageSelectsTheStaffTab() {
        logInAsAdmin();
        Activity a = open(StudentStaffStrengthTabActivity.class, null);
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals("Staff", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
    }

    @Test
    public void inquiryAnalysisGroupsComplaintsFeedbackAndInquiriesPerCategory() {
        Activity a = tap(kundaliMenu(), R.id.layInquiryAnalysis);
        // Each series is one type of record, with a count per category; the four categories appear
        // in the same order in every series.
        assertEquals("Feedback: Admission=1, Fees=0, Transport=1, Academics=3\n"
                + "Inquiry: Admission=2, Fees=1, Transport=1, Academics=1\n"
                + "Complaint: Admission=0, Fees=3, Transport=1, Academics=1\n", chart(a));
    }

    @Test
    public void donationInformationShowsFundsPerYearAndTheRemainingAmount() {
        Activity a = tap(kundaliMenu(), R.id.layDonationInfo);
        // The bars add up to 65000 + 40000 + 70000 + 25000 = 200000, the amount received.
        assertEquals("Donation Information: 2023-2024=65000, 2024-2025=40000, 2025-2026=70000, 2026-2027=25000\n",
                chart(a));
        // 200000 received, 130000 spent
        assertTrue(screenText(a).contains("Total remaining amount: 70000"));
    }

    @Test
    public void libraryAndInventoryScreensEachChartTheirSeries() {
        // Tapping the library tile on the Kundali menu opens a submenu; every chart below is
        // opened from that submenu, not from the Kundali menu.
        Activity menu = tap(kundaliMenu(), R.id.layLibExp);
        // The inventory-data tile and the inventory-donation tile both show the Inventory Donation
        // series.
        assertEquals("Inventory Donation: 2024-2025=4, 2025-2026=40, 2026-2027=12\n",
                chart(tap(menu, R.id.layInventoryData)));
        assertEquals("Inventory Expenses: 2023-2024=80000, 2024-2025=90000, 2025-2026=75000, 2026-2027=240000\n",
                chart(tap(menu, R.id.layInventoryExpenses)));
        assertEquals("Library Expenses: 2023-2024=36000, 2024-2025=30000, 2025-2026=18000, 2026-2027=30000\n",
                chart(tap(menu, R.id.layLibExp)));
        assertEquals("Book Donation: 2023-2024=150, 2024-2025=80, 2025-2026=220, 2026-2027=95\n",
                chart(tap(menu, R.id.layBookDonation)));
        assertEquals("Inventory Donation: 2024-2025=4, 2025-2026=40, 2026-2027=12\n",
                chart(tap(menu, R.id.layInvDonation)));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aSecondOpenUsesTheCacheAndRefreshClearsItAndLoadsAgain() {
        logInAsAdmin();
        // A reply is stored in the cache under the chart's key, with a year label the server never
        // sends, so the chart shows whether the cache or the server supplied it.
        RuntimeEnvironment.getApplication().getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE).edit()
                .putString("DONATION_INFO_RESPONSE",
                        "[{\"status\":\"SUCCESS\"},{\"data\":[{\"ayrYear\":\"cached\",\"funds\":1}],\"totalRemainingAmount\":\"1\"}]")
                .commit();
        DonationInformationGraphAcitivity a = open(DonationInformationGraphAcitivity.class, null);
        // The chart is drawn from the cached reply alone, so the first open makes no fetch.
        assertEquals("Donation Information: cached=1\n", chart(a));

        a.findViewById(R.id.btnRefresh).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Answering No closes the confirmation and starts nothing.
        confirm.findViewById(R.id.btnNo).performClick();
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.btnRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Answering Yes clears the cache and closes the screen so that it can be reopened.
        assertTrue(a.isFinishing());

        Activity again = follow(a);
        // The reopened screen fetched from the server and stored the new reply back into the
        // cache.
        assertTrue(chart(again).startsWith("Donation Information: 2023-2024=65000"));
        assertTrue(cached("DONATION_INFO_RESPONSE").contains("65000"));
    }

    @Test
    public void aFailedReplyShowsTheNoRecordView() {
        logInAsAdmin();
        // An institute id that the server has no data for makes its reply fail.
        RuntimeEnvironment.getApplication().getSharedPreferences("Institute", Context.MODE_PRIVATE).edit()
                .putString("Ins_Id", "99").commit();
        Activity a = open(AttritionRateGraphActivity.class, null);
        // On a failed reply the no-record layout replaces the chart's parent layout.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layNoRecord).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layParent).getVisibility());
    }

    @Test
    public void inquiryAnalysisAsksForTheChosenInstitute() {
        logInAsAdmin();
        // institute 2 of the same organisation has no inquiries
        RuntimeEnvironment.getApplication().getSharedPreferences("Institute", Context.MODE_PRIVATE).edit()
                .putString("Ins_Id", "2").commit();
        Activity a = open(InquiryCategoryActivity.class, null);
        // An empty reply for the chosen institute shows a toast as well as the no-record view,
        // which shows that the screen asks for the stored institute and not a fixed one.
        assertEquals("Inquiry category details not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layNoRecord).getVisibility());
    }
}
