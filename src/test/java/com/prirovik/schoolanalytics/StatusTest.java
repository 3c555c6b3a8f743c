/*
 * Checks the student and staff attendance-status screens under Robolectric. Screens are reached
 * either through the home screen's attendance chooser dialog or by logging in and opening the
 * activity directly. Helpers lay out the student status list so its rows exist, pick a date
 * through the screen's DatePickerDialog, and open the absent-students dialog by tapping a class
 * count. Assertions compare the text of the screen, the dialogs and each staff tab's table against
 * expected records for today, yesterday and two days ago.
 */
package com.prirovik.schoolanalytics;

import static com.prirovik.schoolanalytics.TestSupport.follow;
import static com.prirovik.schoolanalytics.TestSupport.fragmentView;
import static com.prirovik.schoolanalytics.TestSupport.logInAsAdmin;
import static com.prirovik.schoolanalytics.TestSupport.open;
import static com.prirovik.schoolanalytics.TestSupport.screenText;
import static com.prirovik.schoolanalytics.TestSupport.settle;
import static com.prirovik.schoolanalytics.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;

import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.AtSchoolFragment;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.LeftSchoolFragment;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.OnLeaveFragment;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.StaffAttendanceStatusActivity;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.YetToComeFragment;
import com.prirovik.schoolanalytics.ActivityList.StudentStatusModule.TodaysStudentStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Today's student and staff attendance status, through the real screens and the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StatusTest {

    /** The login asks for these on the phone; granted up front, so that its request is not taken for the next screen. */
    /** Logs in, taps the home screen's attendance tile, ticks the option and presses OK; returns the opened screen. */
    private static <T extends Activity> T openFromHome(int option) {
        // Logging in first puts the home screen up, whose attendance tile opens a chooser dialog.
        Activity main = logInAsAdmin();
        main.findViewById(R.id.layAttSummary).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The ticked option decides which status screen OK starts.
        chooser.findViewById(option).performClick();
        chooser.findViewById(R.id.btnOk).performClick();
        // follow reads the activity that OK started from the home screen.
        return follow(main);
    }

    private static View row(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.stuStatusRecyView);
        // Measures and lays out at 1080 by 1920 so rows exist. findViewHolderForAdapterPosition
        // gives null for a position outside that box, and reading itemView would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Picks a day in the screen's date picker, opened by its date button, and lets the list reload. */
    private static void pickDay(Activity a, int daysFromToday) {
        a.findViewById(R.id.selectDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Shifts by whole days, so -1 is yesterday even across a month end.
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        // DatePickerDialog takes a zero-based month, as Calendar does, so the fields pass through
        // unchanged.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button runs the picker's date listener, which reloads the list for the new
        // day.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps a class's count and returns the absent-students dialog. */
    private static Dialog absentDialog(Activity a, int position) {
        row(a, position).findViewById(R.id.count).performClick();
        // The dialog the count tap opened is the latest one ShadowDialog recorded.
        return ShadowDialog.getLatestDialog();
    }

    private static String absentNames(Dialog d) {
        // Absent students are listed one per line as NAME(number).
        return textOf(d.findViewById(R.id.dlgAbsentData));
    }

    @Test
    public void studentStatusShowsEachClassAndTheTotalAndReloadsForAPickedDate() {
        TodaysStudentStatusActivity a = openFromHome(R.id.rbStuAtt);
        String today = screenText(a);
        // Rows read as class, then present/total. Today's total of 12 is 3+4+2+3+0. 7th-A shows a
        // plain 0 with no total.
        assertTrue(today, today.contains("Total Present Count: 12"));
        assertTrue(today, today.contains("5th-A\n3/4\n5th-B\n4/4\n6th-A\n2/4\n6th-B\n3/4\n7th-A\n0\n"));

        pickDay(a, -1);
        String yesterday = screenText(a);
        // Yesterday's total of 16 is 2+3+4+4+3.
        assertTrue(yesterday, yesterday.contains("Total Present Count: 16"));
        assertTrue(yesterday, yesterday.contains("5th-A\n2/4\n5th-B\n3/4\n6th-A\n4/4\n6th-B\n4/4\n7th-A\n3/4\n"));
    }

    @Test
    public void tappingAClassCountListsItsAbsentStudents() {
        TodaysStudentStatusActivity a = openFromHome(R.id.rbStuAtt);
        // Position 2 is 6th-A, with 2 of 4 present, so the dialog lists two names.
        Dialog d = absentDialog(a, 2);
        assertTrue(d.isShowing());
        assertEquals("VIHAAN PATIL(1)\nKIARA BOSE(4)\n", absentNames(d));
    }

    @Test
    public void staffStatusShowsFourTabsWithCountNamesAndSearch() {
        StaffAttendanceStatusActivity a = openFromHome(R.id.rbStaffAtt);
        TabLayout tabs = a.findViewById(R.id.sliding_tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // The tabs come in a fixed order.
        assertEquals(Arrays.asList("On Leave", "Yet To Come", "At School", "Left School"), titles);

        View onLeave = fragmentView(a, OnLeaveFragment.class);
        // The count shown equals the number of rows in the table below it.
        assertEquals("2", textOf(onLeave.findViewById(R.id.txtTotalCount)).trim());
        assertEquals("1) RAHUL DESHMUKH\n2) SANJAY PATIL\n", textOf(onLeave.findViewById(R.id.onLeaveTableLay)));

        ((EditText) onLeave.findViewById(R.id.btnOnLeaveSearch)).setText("patil");
        // Filtering runs as text is typed and ignores case, so lowercase search text matches an
        // uppercase name. The matching row keeps its original number 2 instead of being
        // renumbered.
        assertEquals("2) SANJAY PATIL\n", textOf(onLeave.findViewById(R.id.onLeaveTableLay)));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void aDateWithNoMarksShowsNotMarkedAndTheNoRecordView() {
        logInAsAdmin();
        TodaysStudentStatusActivity a = open(TodaysStudentStatusActivity.class, null);
        // Two days back has no marks. The screen raises a toast and swaps the list layout for the
        // no-record layout.
        pickDay(a, -2);
        assertEquals("Student attendance not marked!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layNoRecord).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layParent).getVisibility());
    }

    @Test
    public void absentStudentsAreThoseOfTheDateTheListShows() {
        TodaysStudentStatusActivity a = openFromHome(R.id.rbStuAtt);
        // Position 0 is 5th-A: one absentee today at 3/4, two yesterday at 2/4. The dialog must
        // therefore follow the picked date, not today.
        assertEquals("ISHAAN PAWAR(3)\n", absentNames(absentDialog(a, 0)));
        // Dismissed so the next absentDialog returns the new dialog rather than this one.
        ShadowDialog.getLatestDialog().dismiss();
        pickDay(a, -1);
        assertEquals("DIYA KHAN(2)\nISHAAN PAWAR(3)\n", absentNames(absentDialog(a, 0)));
    }

    @Test
    public void theAbsentStudentsSearchKeepsOnlyMatchingNames() {
        logInAsAdmin();
        TodaysStudentStatusActivity a = open(TodaysStudentStatusActivity.class, null);
        // Opened directly rather than through the home chooser; the list still shows today.
        Dialog d = absentDialog(a, 2);
        ((EditText) d.findViewById(R.id.btnSearch)).setText("kia");
        assertEquals("KIARA BOSE(4)\n", absentNames(d));
        ((EditText) d.findViewById(R.id.btnSearch)).setText("");
        // Clearing the search restores the full list in its original order.
        assertEquals("VIHAAN PATIL(1)\nKIARA BOSE(4)\n", absentNames(d));
        // a class with no absentees (5th-B) lists none of them, even when searched
        d.dismiss();
        // Position 1 is 5th-B at 4/4, so it has no absentees to match.
        Dialog none = absentDialog(a, 1);
        ((EditText) none.findViewById(R.id.btnSearch)).setText("kia");
        assertEquals("", absentNames(none));
    }

    @Test
    public void eachStaffMemberIsInExactlyOneListAndApprovedLeaveCountsOnlyAsOnLeave() {
        logInAsAdmin();
        StaffAttendanceStatusActivity a = open(StaffAttendanceStatusActivity.class, null);
        // ViewPager keeps only the current page and its neighbours by default, so the first two
        // tabs are read while the pager is on the first page.
        ViewPager pager = a.findViewById(R.id.viewpager);
        String leave = names(fragmentView(a, OnLeaveFragment.class), R.id.onLeaveTableLay);
        String yet = names(fragmentView(a, YetToComeFragment.class), R.id.yetToComeTableLay);
        // Moving to the last page creates the third and fourth tabs' fragments before they are
        // read.
        pager.setCurrentItem(3);
        settle();
        String in = names(fragmentView(a, AtSchoolFragment.class), R.id.atSchoolTableLay);
        String out = names(fragmentView(a, LeftSchoolFragment.class), R.id.leftSchoolTableLay);

        // Sanjay Patil checked in today but is on an approved leave; Priya Nair's leave is pending, Meena Iyer's rejected.
        assertEquals("RAHUL DESHMUKH\nSANJAY PATIL\n", leave);
        assertEquals("PRIYA NAIR\nMEENA IYER\n", yet);
        assertEquals("ARUN MEHTA\nSUNITA RAO\nVIKRAM SINGH\n", in);
        assertEquals("KAVITA JOSHI\n", out);
        // Joining all four lists and sorting them against the full roster of eight shows no one is
        // missing or listed twice.
        List<String> all = new ArrayList<>(Arrays.asList((leave + yet + in + out).split("\n")));
        Collections.sort(all);
        assertEquals(Arrays.asList("ARUN MEHTA", "KAVITA JOSHI", "MEENA IYER", "PRIYA NAIR", "RAHUL DESHMUKH",
                "SANJAY PATIL", "SUNITA RAO", "VIKRAM SINGH"), all);
        // The person with approved leave, though checked in, appears in no list other than On
        // Leave.
        assertFalse((yet + in + out).contains("SANJAY PATIL"));
    }

    /** The names of a staff list without their "n) " numbers. */
    private static String names(View fragment, int table) {
        TableLayout t = fragment.findViewById(table);
        // (?m) makes ^ match at every line start, so each row loses its number, parenthesis and
        // space; "2) NAME" becomes "NAME".
        return textOf(t).replaceAll("(?m)^\\d+\\) ", "");
    }
}
