/*
 * Tests the Student Kundali screens under Robolectric by driving them as a user would. Each test
 * logs in through the real login screen, either walks home → Academic Analytics → Student Kundali
 * → a tile → the student selection screen → Process, or opens a screen directly with the intent
 * that forStudent builds. The screen is then read back through TestSupport: chart() gives each bar
 * set as a "label: x=value" line, and screenText() gives every visible TextView, one per line. The
 * expected figures are those the server returns for the chosen student, so a change to the server
 * data changes these strings.
 */
package com.prirovik.schoolanalytics;

import static com.prirovik.schoolanalytics.TestSupport.chart;
import static com.prirovik.schoolanalytics.TestSupport.follow;
import static com.prirovik.schoolanalytics.TestSupport.logIn;
import static com.prirovik.schoolanalytics.TestSupport.logInAsAdmin;
import static com.prirovik.schoolanalytics.TestSupport.open;
import static com.prirovik.schoolanalytics.TestSupport.screenText;
import static com.prirovik.schoolanalytics.TestSupport.settle;
import static com.prirovik.schoolanalytics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.GrievanceActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.HomeworkActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.LibraryAnalysisActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.RemarkDetailsActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.RemedialTabActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.StuFeesAnalysisActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.StudentSelectionActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.YearwiseattendanceActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.YearwisesubjectmarksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Student Kundali: each screen from the home screen, through the real screens and the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StuKundaliTest {

    /** The user has allowed the phone-state and calendar permissions that the login screen asks for. */
    /** Logs in and goes Academic Analytics -> Student Kundali, as a user would. */
    private static Activity studentKundaliMenu() {
        // Returns the activity that the login started, whose tiles lead on to the analytics menu.
        Activity main = logInAsAdmin();
        main.findViewById(R.id.layAcdAnalytics).performClick();
        // follow() builds whatever activity the last click started and settles it, so the click
        // has to come first or follow() fails with "no activity was started".
        Activity analytics = follow(main);
        analytics.findViewById(R.id.layStudentKundali).performClick();
        return follow(analytics);
    }

    /** Taps the tile, lets the selection screen load its lists and picks the student at that place of 5th A. */
    private static Activity selection(int tile, int student) {
        // The menu is reached afresh, with a new login, on every call.
        Activity menu = studentKundaliMenu();
        menu.findViewById(tile).performClick();
        Activity selection = follow(menu);
        Spinner stu = selection.findViewById(R.id.stuSpinner);
        // The student list arrives from a background task. Choosing index 1 before the adapter
        // holds at least two entries would pick nothing or fail, so the loop runs the main looper
        // until it does.
        waitUntil(() -> stu.getAdapter() != null && stu.getAdapter().getCount() > student);
        stu.setSelection(student);
        // Lets the selection's listeners and any reload finish, so Process sees the chosen student
        // and not an earlier one.
        settle();
        return selection;
    }

    /** Taps a tile, chooses the first student (Aarav Jain, 5th A) and presses Process. */
    private static <T extends Activity> T screenOf(int tile) {
        Activity selection = selection(tile, 0);
        selection.findViewById(R.id.btnProcess).performClick();
        return follow(selection);
    }

    /** The intent StudentSelectionActivity builds for a student. */
    private static Intent forStudent(Class<?> screen, int stuId) {
        Context app = RuntimeEnvironment.getApplication();
        // Only stuId varies: year 2026, standard 1 and division 1 are fixed, so every direct open
        // asks for a student of class 1/1 in that year.
        return new Intent(app, screen).putExtra("ayrYear", 2026).putExtra("stdId", 1).putExtra("divId", 1)
                .putExtra("stuId", stuId);
    }

    private static boolean shows(Activity a, int id) {
        // True only for VISIBLE, so INVISIBLE and GONE both count as hidden.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void choosingAStudentOpensTheTappedScreenWithTheChosenIds() {
        // Index 1 of 5th A is Diya Khan, whose id (2) is checked at the end.
        Activity selection = selection(R.id.layYearWiseAttendance, 1);
        String text = screenText(selection);
        assertTrue(text, text.contains("5th") && text.contains("Diya Khan"));

        selection.findViewById(R.id.btnProcess).performClick();

        // getNextStartedActivity takes the intent off the shadow's queue, so its extras are
        // inspected here instead of being opened with follow().
        Intent next = shadowOf(selection).getNextStartedActivity();
        assertEquals(YearwiseattendanceActivity.class.getName(), next.getComponent().getClassName());
        // The year is taken from the selection screen's year list, so only a non-zero value is
        // required, not a particular year.
        assertTrue(next.getIntExtra("ayrYear", 0) != 0);
        assertEquals(1, next.getIntExtra("stdId", 0));
        assertEquals(1, next.getIntExtra("divId", 0));
        assertEquals(2, next.getIntExtra("stuId", 0));
    }

    @Test
    public void yearwiseAttendanceChartsTheStudentsAttendancePerYear() {
        Activity a = screenOf(R.id.layYearWiseAttendance);
        // Three bars, one per academic year, in x order, each value cast to int by chart().
        assertEquals("Attendance Analytics: 2024-2025=90, 2025-2026=85, 2026-2027=92\n", chart(a));
    }

    @Test
    public void remarksListTheStudentsRemarksPerYear() {
        Activity a = screenOf(R.id.layRemark);
        assertTrue(a instanceof RemarkDetailsActivity);
        String text = screenText(a);
        // screenText puts each year's TextView directly before its remark, which is why year and
        // remark sit on adjacent lines.
        assertTrue(text, text.contains("2024-2025\nGood at mathematics, should read more.\n2025-2026\nTakes part in class discussions."));
    }

    @Test
    public void libraryAnalysisChartsTheBooksIssuedPerYear() {
        Activity a = screenOf(R.id.layLibraryAnalysis);
        assertTrue(a instanceof LibraryAnalysisActivity);
        assertEquals("Books Issued: 2024-2025=2, 2025-2026=3, 2026-2027=1\n", chart(a));
    }

    @Test
    public void homeworkChartsOnTimeLateAndNotSubmittedPerSubject() {
        Activity a = screenOf(R.id.layHomework);
        assertTrue(a instanceof HomeworkActivity);
        String chart = chart(a);
        // contains() is used because the order of the three series is not asserted here.
        assertTrue(chart, chart.contains("On Time: English=2, Mathematics=1, Science=0\n"));
        assertTrue(chart, chart.contains("Late: English=1, Mathematics=1, Science=1\n"));
        assertTrue(chart, chart.contains("Not Submitted: English=0, Mathematics=0, Science=1\n"));
    }

    @Test
    public void homeworkBarsOfEachSeriesShareTheSeriesColour() {
        logInAsAdmin();
        // Opened directly for stuId 1 after logging in, bypassing the selection screen.
        Activity a = open(HomeworkActivity.class, forStudent(HomeworkActivity.class, 1));
        // The chart's data is read from its field by reflection, as chart() does.
        BarData data = ReflectionHelpers.getField(a.findViewById(R.id.barChart), "data");
        StringBuilder colours = new StringBuilder();
        for (IBarDataSet set : data.getDataSets()) {
            // Compares each set's first and last bar colour. A set with a single entry passes
            // trivially.
            assertEquals(set.getLabel(), set.getColor(0), set.getColor(set.getEntryCount() - 1));
            // toHexString gives the ARGB value, so opaque colours start with "ff", for example
            // ffffc107 for amber.
            colours.append(set.getLabel()).append('=').append(Integer.toHexString(set.getColor(0))).append(' ');
        }
        // amber, red and green, as the lists of entries are named
        assertEquals("Late=ffffc107 Not Submitted=ffe53935 On Time=ff009b00 ", colours.toString());
    }

    @Test
    public void yearwiseSubjectMarksOpensFromItsTile() {
        Activity a = screenOf(R.id.layYearWiseSubjectMarks);
        // chart() casts each bar value to int, so a fractional value such as 81.33 shows as 81.
        assertTrue(a instanceof YearwisesubjectmarksActivity);
        // Aarav's marks in 2026-2027: 305 of 375 (the other years have no marks)
        assertEquals("Subject Marks Analytics: 2026-2027=81\n", chart(a));
    }

    @Test
    public void grievancesListTheStudentsGrievancesNewestFirst() {
        Activity a = screenOf(R.id.layGrievances);
        assertTrue(a instanceof GrievanceActivity);
        String text = screenText(a);
        // The newer grievance must appear and sit above "Bus delay". If "Bus delay" is missing,
        // its indexOf is -1 and the check fails.
        int newer = text.indexOf("Library book not available");
        assertTrue(text, newer >= 0 && newer < text.indexOf("Bus delay"));
        assertTrue(text, text.contains("Status: Open") && text.contains("Action Taken: Bus route changed."));
    }

    @Test
    public void remedialEventsAndExamsShowInTheirTwoTabs() {
        Activity a = screenOf(R.id.layRemedialEventsAndExams);
        assertTrue(a instanceof RemedialTabActivity);
        String text = screenText(a);
        // Both tab titles are visible text, next to the rows of the selected tab.
        assertTrue(text, text.contains("Events") && text.contains("Exams"));
        assertTrue(text, text.contains("Maths remedial class\nExtra practice on fractions"));
        // The fields of one exam row (standard, subject, type, mode, name) appear one per line in
        // this order.
        assertTrue(text, text.contains("5th\nMathematics\nUnit Test\nWritten\nUnit Test 1"));
    }

    @Test
    public void feesAnalysisListsTheStudentsPayments() {
        Activity a = screenOf(R.id.layAnalysis);
        assertTrue(a instanceof StuFeesAnalysisActivity);
        String text = screenText(a);
        // A payment without a receipt number shows "-".
        assertTrue(text, text.contains("Amount Paid: 12000 Rs.\nReceipt Number: -\nPayment Date: 15-06-2025\nMode of payment: Cheque"));
        assertTrue(text, text.contains("Amount Paid: 8000 Rs.\nReceipt Number: -\nPayment Date: 10-11-2025\nMode of payment: Online"));
        // The adapter holds three payments, while the text checks above cover only two, so a
        // missing or extra row is caught here.
        assertEquals(3, ((RecyclerView) a.findViewById(R.id.feesRecyView)).getAdapter().getItemCount());
        // The no-record view stays hidden while payments exist.
        assertFalse(shows(a, R.id.layNoRecord));
    }

    @Test
    public void aStudentWithNoRecordsSeesTheNoRecordView() {
        logInAsAdmin();
        // stuId 3 has no remarks. ShadowToast reports only the latest toast, so each toast is
        // checked right after its screen opens.
        Activity remarks = open(RemarkDetailsActivity.class, forStudent(RemarkDetailsActivity.class, 3));
        assertEquals("Student remark not found!!", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(remarks, R.id.layNoRecord));

        Activity grievances = open(GrievanceActivity.class, forStudent(GrievanceActivity.class, 3));
        assertEquals("Grievance details not found!", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(grievances, R.id.layNoRecord));

        // Homework uses stuId 17, not 3, for its empty case.
        Activity homework = open(HomeworkActivity.class, forStudent(HomeworkActivity.class, 17));
        assertEquals("Homework details not found!", ShadowToast.getTextOfLatestToast());
        assertTrue(shows(homework, R.id.layNoRecord));

        // For fees only the no-record view is checked, not a toast.
        Activity fees = open(StuFeesAnalysisActivity.class, forStudent(StuFeesAnalysisActivity.class, 3));
        assertTrue(shows(fees, R.id.layNoRecord));

        RemedialTabActivity remedial = open(RemedialTabActivity.class, forStudent(RemedialTabActivity.class, 3));
        String text = screenText(remedial);
        // The remedial screen shows "No record found" text in place of the exam rows.
        assertFalse(text, text.contains("Unit Test"));
        assertTrue(text, text.contains("No record found"));
    }

    @Test
    public void theChosenStudentsIdsReachTheServer() {
        // Student index 1 of 5th A, Diya Khan, for the remark screen.
        Activity selection = selection(R.id.layRemark, 1);
        selection.findViewById(R.id.btnProcess).performClick();
        String remarks = screenText(follow(selection));
        // Diya's remark is shown and Aarav's (student 0) is not, which proves the selection's
        // stuId was used.
        assertTrue(remarks, remarks.contains("Excellent in science projects."));
        assertFalse(remarks, remarks.contains("Good at mathematics"));

        // The screens that read their extras (opened with the intent the selection builds) each ask for
        // Diya Khan (stuId 2), not for student 0.
        assertEquals("Attendance Analytics: 2024-2025=80, 2025-2026=95, 2026-2027=80\n",
                chart(open(YearwiseattendanceActivity.class, forStudent(YearwiseattendanceActivity.class, 2))));
        assertEquals("Books Issued: 2024-2025=0, 2025-2026=1, 2026-2027=2\n",
                chart(open(LibraryAnalysisActivity.class, forStudent(LibraryAnalysisActivity.class, 2))));
        // Only the On Time series is checked for Diya.
        assertTrue(chart(open(HomeworkActivity.class, forStudent(HomeworkActivity.class, 2)))
                .contains("On Time: English=2, Mathematics=1, Science=2\n"));
        assertTrue(screenText(open(GrievanceActivity.class, forStudent(GrievanceActivity.class, 2)))
                .contains("Drinking water"));
        String remedial = screenText(open(RemedialTabActivity.class, forStudent(RemedialTabActivity.class, 2)));
        assertTrue(remedial, remedial.contains("English reading club") && remedial.contains("Unit Test 2"));
    }

    @Test
    public void aSecondStudentOfAnotherClassSeesTheirOwnFigures() {
        // First, Aarav's attendance, to compare against after the class changes.
        Activity selection = selection(R.id.layYearWiseAttendance, 0);
        selection.findViewById(R.id.btnProcess).performClick();
        assertEquals("Attendance Analytics: 2024-2025=90, 2025-2026=85, 2026-2027=92\n", chart(follow(selection)));

        ((Spinner) selection.findViewById(R.id.stdDivSpinner)).setSelection(2);
        // Changing stdDivSpinner to its third class reloads the student list for that class.
        Spinner stu = selection.findViewById(R.id.stuSpinner);
        // Waits for the new first student instead of a non-null adapter, because the previous
        // class's adapter is still set until the reload lands.
        waitUntil(() -> "Vihaan Patil".equals(stu.getSelectedItem()));
        settle();
        selection.findViewById(R.id.btnProcess).performClick();
        // This student has attendance in one year only.
        assertEquals("Attendance Analytics: 2026-2027=95\n", chart(follow(selection)));
    }

    @Test
    public void aClassWithNoStudentsAsksForAStudent() {
        // Logs in to another institute as its branch administrator, whose classes differ from
        // those used above.
        logIn("JPPPUNE", "branchadmin", "branch123");
        // Opens the selection screen for the remark module directly, as the menu tile would.
        Activity selection = open(StudentSelectionActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                StudentSelectionActivity.class).putExtra("SELECTED_MODULE", "REMARK"));
        Spinner stu = selection.findViewById(R.id.stuSpinner);
        // The first class's students are loaded and Om Sen is preselected.
        waitUntil(() -> "Om Sen".equals(stu.getSelectedItem()));
        ((Spinner) selection.findViewById(R.id.stdDivSpinner)).setSelection(1);
        // The class at index 1 has no students, so the student spinner's adapter ends up cleared.
        waitUntil(() -> stu.getAdapter() == null);
        selection.findViewById(R.id.btnProcess).performClick();
        // With no student chosen, Process only shows a toast and starts nothing.
        assertEquals("Student should not be blank!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(selection).getNextStartedActivity());
    }

    @Test
    public void refreshAsksThenClearsTheCacheAndLoadsAgainForTheSameStudent() {
        logInAsAdmin();
        Context app = RuntimeEnvironment.getApplication();
        // Stores a cached attendance reply, a JSON array of a status object then a data object,
        // before the screen opens.
        app.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE).edit().putString("ATTENDANCE",
                "[{\"status\":\"SUCCESS\"},{\"data\":[{\"ayrYear\":\"2023-2024\",\"attendancePercentage\":50}]}]").commit();
        Activity cached = open(YearwiseattendanceActivity.class, forStudent(YearwiseattendanceActivity.class, 1));
        // The screen shows the cached year (2023-2024=50) instead of the server's three years, so
        // it reads the cache first.
        assertEquals("Attendance Analytics: 2023-2024=50\n", chart(cached));

        cached.findViewById(R.id.btnRefresh).performClick();
        // Refresh asks for confirmation in a dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnNo).performClick();
        // peekNextStartedActivity leaves the queue untouched. After "No" nothing has been started.
        assertNull(shadowOf(cached).peekNextStartedActivity());

        cached.findViewById(R.id.btnRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // "Yes" finishes this screen and starts it again.
        assertTrue(cached.isFinishing());
        Activity reloaded = follow(cached);
        // The reloaded screen shows the server's figures, so the cached attendance entry was
        // cleared.
        assertEquals("Attendance Analytics: 2024-2025=90, 2025-2026=85, 2026-2027=92\n", chart(reloaded));

        // The remedial tabs share one cached reply, which their host's Refresh clears.
        app.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE).edit().putString("REMEDIAL_DATA",
                "[{\"status\":\"SUCCESS\"},{\"data\":[]}]").commit();
        // An empty cached remedial reply keeps the events tab free of the server's events.
        Activity remedial = open(RemedialTabActivity.class, forStudent(RemedialTabActivity.class, 1));
        assertFalse(screenText(remedial).contains("Maths remedial class"));
        remedial.findViewById(R.id.btnRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // After Refresh and "Yes", both tabs show the server's data, so the single shared cache
        // entry was cleared.
        String text = screenText(follow(remedial));
        assertTrue(text, text.contains("Maths remedial class") && text.contains("Unit Test 1"));
    }
}
