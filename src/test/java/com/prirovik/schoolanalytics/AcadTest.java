/*
 * Drives the academic-analytics screens end to end under Robolectric. Each test logs in, opens a
 * screen by its tile or directly, makes its choices in the selection dialogs with pick and ok, and
 * then reads the lists, tables, charts, toasts and started intents that result. Several checks
 * rely on the performance adapter's slot layout, where slots 1-4, 5-8 and 9-12 are the three
 * bands. So txtSubject1, txtSubject5 and txtSubject9 are the first subject of the >=80%, >60% and
 * <=60% bands. The helpers here only locate views and read their text.
 */
package com.prirovik.schoolanalytics;

import static com.prirovik.schoolanalytics.TestSupport.dialogWith;
import static com.prirovik.schoolanalytics.TestSupport.follow;
import static com.prirovik.schoolanalytics.TestSupport.logInAsAdmin;
import static com.prirovik.schoolanalytics.TestSupport.open;
import static com.prirovik.schoolanalytics.TestSupport.screenText;
import static com.prirovik.schoolanalytics.TestSupport.settle;
import static com.prirovik.schoolanalytics.TestSupport.tap;
import static com.prirovik.schoolanalytics.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.AcadmicAnalyticsHomeActivity;
import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.AcadmicPerformanceActivity2;
import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.ExamScheduleActivity;
import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.SubjectAnalyticsActivity;
import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.SubjectTeacherInfoActivity;
import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.ViewReportCardActivity;
import com.prirovik.schoolanalytics.ActivityList.CalendarModule.CalendarActivity;
import com.prirovik.schoolanalytics.ActivityList.CurriculumModule.CurriculumPlansActivity;
import com.prirovik.schoolanalytics.ActivityList.EventsModule.EventsActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.KundaliOptionsActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.StudentKundaliOptionsActivity;
import com.prirovik.schoolanalytics.ActivityList.PendingMarksInfoModule.PendingMarksInfoActivity;
import com.prirovik.schoolanalytics.ActivityList.SchoolCustomization.SchoolCustomizationActivity;
import com.prirovik.schoolanalytics.ActivityList.StatisticalAnalyticsModule.StatisticalAnalyticsActivity;
import com.prirovik.schoolanalytics.ActivityList.TimetableModule.ViewTimeTableActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The academic-analytics jobs, from the home screen's Academic Analytics tile, against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "h2000dp")
public class AcadTest {

    /** As a phone whose user has granted the app's permissions; the tall screen lays out every list row. */
    @Before
    public void grantPermissions() {
        // Granting on the shadow application makes the screens' runtime permission checks pass
        // without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Logs in and opens the Academic Analytics menu through the home screen's tile. */
    private static AcadmicAnalyticsHomeActivity acadHome() {
        // Every test starts from a fresh login, so no choice from an earlier test carries over.
        Activity main = logInAsAdmin();
        // The click only starts the menu screen; follow hands back the activity that click
        // started.
        main.findViewById(R.id.layAcdAnalytics).performClick();
        return follow(main);
    }

    /** Picks the spinner item of the selection dialog and lets the loads it starts finish. */
    private static void pick(int spinnerId, int position) {
        ((Spinner) dialogWith(spinnerId).findViewById(spinnerId)).setSelection(position);
        // Waiting here lets the selection's follow-on loads finish before the next pick reads the
        // dialog.
        settle();
    }

    private static void ok() {
        // Clicks OK in whichever open dialog holds the button, then waits for the load it starts.
        dialogWith(R.id.btnOk).findViewById(R.id.btnOk).performClick();
        settle();
    }

    /** The list row (laid out in the RecyclerView) that shows the text. */
    private static View row(View parent, int recyclerId, String text) {
        // getChildAt sees only the rows the RecyclerView has laid out, so a row off screen is
        // reported as missing.
        RecyclerView rv = parent.findViewById(recyclerId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (textOf(rv.getChildAt(i)).contains(text)) {
                return rv.getChildAt(i);
            }
        }
        // The failure message carries the whole parent's text to show what was there instead.
        throw new AssertionError("no row shows " + text + " in " + textOf(parent));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** "label=value" of each bar the chart was given. */
    private static String bars(BarChart chart) throws Exception {
        // getDeclaredField finds only fields declared on BarChart itself, not inherited ones. The
        // value read is the data handed to the chart, not anything drawn.
        Field f = BarChart.class.getDeclaredField("data");
        f.setAccessible(true);
        BarData data = (BarData) f.get(chart);
        // Only the first data set is read; each entry's x index picks its label from the x values.
        IBarDataSet set = data.getDataSets().get(0);
        StringBuilder b = new StringBuilder();
        for (int j = 0; j < set.getEntryCount(); j++) {
            // The value is cast to int, so 1.0 prints as "1" and any fraction is truncated.
            b.append(data.getXVals().get(set.getEntryForIndex(j).getXIndex())).append('=').append((int) set.getEntryForIndex(j).getVal()).append(' ');
        }
        // trim drops the trailing space; an empty set gives "".
        return b.toString().trim();
    }

    /** Academic performance of a class picked in the dialog (index in the class list: 5th A, 5th B, 6th A, 6th B, 7th A). */
    private static AcadmicPerformanceActivity2 performanceOf(Activity perf, int classIndex) {
        // Picking, then OK, loads the chosen class's performance on the same screen, which is why
        // perf is returned.
        pick(R.id.stdDivSpinner, classIndex);
        ok();
        return (AcadmicPerformanceActivity2) perf;
    }

    /**
     * Row 0 is the header row and column 0 holds each row's label.
     */
    private static String cell(TableLayout table, int row, int col) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    private static TextView cellView(TableLayout table, int row, int col) {
        return (TextView) ((TableRow) table.getChildAt(row)).getChildAt(col);
    }

    @Test
    public void menuTilesOpenTheirScreens() {
        AcadmicAnalyticsHomeActivity home = acadHome();
        // tiles and screens are parallel arrays: index i of one names the screen that index i of
        // the other must open.
        int[] tiles = {R.id.layAcdPerformance, R.id.laySchlExam, R.id.layReportCard, R.id.layMarksInfo, R.id.layStaAna,
                R.id.layStudentKundali, R.id.laySchoolKundali, R.id.layCalendar, R.id.layTimetable, R.id.laySchlEvents,
                R.id.laySchlCust, R.id.layCurPlan};
        Class<?>[] screens = {AcadmicPerformanceActivity2.class, ExamScheduleActivity.class, ViewReportCardActivity.class,
                PendingMarksInfoActivity.class, StatisticalAnalyticsActivity.class, StudentKundaliOptionsActivity.class,
                KundaliOptionsActivity.class, CalendarActivity.class, ViewTimeTableActivity.class, EventsActivity.class,
                SchoolCustomizationActivity.class, CurriculumPlansActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn checks only the
            // activity started by that turn's click.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The marks tile is labelled "Marks Entry Tracker" on the menu.
        assertTrue(screenText(home).contains("Marks Entry Tracker"));
    }

    @Test
    public void academicPerformanceGroupsTheClassSubjectsByBand() {
        // Class index 0 is 5th A.
        AcadmicPerformanceActivity2 perf = performanceOf(tap(acadHome(), R.id.layAcdPerformance), 0);
        View row = row(perf.getWindow().getDecorView(), R.id.acdPerRecyView, "5th A");
        // 86.4 is at least 80, so English takes slot 1. 72.0 is above 60 but below 80, so
        // Mathematics takes slot 5. 52.0 is at most 60, so Science takes slot 9.
        assertEquals("English", text(row, R.id.txtSubject1));
        assertEquals("86.4%", text(row, R.id.txtMark1));
        assertEquals("Mathematics", text(row, R.id.txtSubject5));
        assertEquals("72.0%", text(row, R.id.txtMark5));
        assertEquals("Science", text(row, R.id.txtSubject9));
        assertEquals("52.0%", text(row, R.id.txtMark9));
        // The three band headings appear in this order on screen.
        assertTrue(screenText(perf).contains(">=80%\n>60%\n<=60%"));
    }

    @Test
    public void subjectAnalyticsListsTheStudentMarksAndDrawsTheBands() throws Exception {
        AcadmicPerformanceActivity2 perf = performanceOf(tap(acadHome(), R.id.layAcdPerformance), 0);
        // lay5 is the first >60% slot, which holds Mathematics for 5th A.
        row(perf.getWindow().getDecorView(), R.id.acdPerRecyView, "5th A").findViewById(R.id.lay5).performClick();
        // peek leaves the intent queued, unlike getNextStartedActivity, so follow can still open
        // it.
        Intent started = shadowOf(perf).peekNextStartedActivity();
        // The extras carry the tapped subject's id and the year the adapter was built with.
        assertEquals(2, started.getIntExtra("subId", 0));
        assertEquals(2026, started.getIntExtra("ayrYear", 0));
        SubjectAnalyticsActivity host = follow(perf);

        String list = screenText(host);
        assertTrue(list, list.contains("5th A\nMathematics"));
        // The three counts add up to the four students listed below.
        assertTrue(list, list.contains("Above Avg. : 1\nAvg. : 2\nBelow Avg. : 1"));
        View marks = row(host.getWindow().getDecorView(), R.id.subjectAnalyticsRecyView, "Mathematics");
        // The marks are listed from highest to lowest.
        assertTrue(textOf(marks), textOf(marks).contains("Aarav Jain\n88\nDiya Khan\n72\nIshaan Pawar\n68\nAnaya Gill\n60"));
        // The chart receives the same three counts as the text labels.
        assertEquals("Above Avg.=1 Avg.=2 Below Avg.=1", bars((BarChart) host.findViewById(R.id.barChart)));
    }

    @Test
    public void aFractionalStudentMarkIsShownRounded() {
        logInAsAdmin();
        AcadmicPerformanceActivity2 perf = performanceOf(open(AcadmicPerformanceActivity2.class, null), 0);
        // lay1 is the first >=80% slot, which holds English for 5th A.
        row(perf.getWindow().getDecorView(), R.id.acdPerRecyView, "5th A").findViewById(R.id.lay1).performClick();
        SubjectAnalyticsActivity host = follow(perf);
        View marks = row(host.getWindow().getDecorView(), R.id.subjectAnalyticsRecyView, "English");
        assertTrue(textOf(marks), textOf(marks).contains("Ishaan Pawar\n84\nAnaya Gill\n82")); // 102 of 125: 81.6%
    }

    @Test
    public void subjectTeachersOfTheClassAreShownFromTheListHeader() {
        AcadmicPerformanceActivity2 perf = performanceOf(tap(acadHome(), R.id.layAcdPerformance), 0);
        // lay9 is the first <=60% slot, which holds Science for 5th A.
        row(perf.getWindow().getDecorView(), R.id.acdPerRecyView, "5th A").findViewById(R.id.lay9).performClick();
        SubjectAnalyticsActivity host = follow(perf);
        // The header showing class and subject opens the teacher list for that pair.
        host.findViewById(R.id.layStdDivSub).performClick();
        SubjectTeacherInfoActivity teachers = follow(host);

        String shown = screenText(teachers);
        assertTrue(shown, shown.contains("5th A\nScience"));
        // Each teacher shows name, phone, address and email in this order.
        assertTrue(shown, shown.contains("Priya Nair\n9800000005\n15 School Road Pune\npriya@campus.example"));
        assertTrue(shown, shown.contains("Meena Iyer\n9800000007\n17 School Road Pune\nmeena@campus.example"));
    }

    @Test
    public void reportCardOfAStudentIsDownloadedAndOpenedAsPdf() throws Exception {
        ViewReportCardActivity card = tap(acadHome(), R.id.layReportCard);
        pick(R.id.stdDivSpinner, 1); // 5th B
        pick(R.id.stuSpinner, 1); // Myra Das
        ok();
        // After OK the first report card type is already selected.
        assertEquals("Term 1 Report Card", ((Spinner) card.findViewById(R.id.spinnerAppId)).getSelectedItem());
        card.findViewById(R.id.buttonDownloadReport).performClick();

        Intent viewer = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // ISO-8859-1 maps each byte to exactly one char, so binary parts of the PDF read back
        // without decoding errors.
        String pdf = new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        // Text drawn in the PDF appears as literal strings in parentheses.
        assertTrue(pdf, pdf.contains("(Student: Myra Das   Class: 5th B   Roll No: 2)"));
        // 50 of 125 is 0.4, shown as 40.0%.
        assertTrue(pdf, pdf.contains("(Mathematics   50 / 125    40.0%   Grade C)"));
    }

    @Test
    public void examScheduleOfAClassShowsItsExamsAndSyllabus() {
        ExamScheduleActivity exams = tap(acadHome(), R.id.laySchlExam);
        // This screen picks its class from a plain list dialog rather than the spinner dialog the
        // other screens use.
        AlertDialog classes = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("5th A", classes.getListView().getAdapter().getItem(0));
        // Clicking the first item loads 5th A's exams, and settle waits for them.
        shadowOf(classes).clickOnItem(0);
        settle();

        View first = row(exams.getWindow().getDecorView(), R.id.examRecyView, "English (Unit Test 1)");
        // Each exam row lists time, marks, passing marks, annual effect and state in this order.
        assertTrue(textOf(first), textOf(first).contains("Time :10:00 AM to 11:00 AM\nMarks : 25\nPassing Marks : 10\nAnnual Efect : 10\nCompleted"));
        first.findViewById(R.id.portion).performClick();
        Dialog syllabus = dialogWith(R.id.btnCancle);
        // The syllabus topics arrive as one newline-joined text in the view with id recycleView.
        assertEquals("Grammar: tenses and articles\nReading comprehension\nPoem: The Daffodils", text(syllabus.getWindow().getDecorView(), R.id.recycleView));
        syllabus.findViewById(R.id.btnCancle).performClick();
        // Cancel closes the syllabus dialog.
        assertTrue(!syllabus.isShowing());
    }

    @Test
    public void marksEntryTrackerShowsEachDivisionsEntryPerSubjectAndExam() {
        PendingMarksInfoActivity tracker = tap(acadHome(), R.id.layMarksInfo);
        // Here index 1 is the whole 5th standard: the tracker picks standards, not single
        // divisions.
        pick(R.id.stdDivSpinner, 1); // 5th
        ok();
        TableLayout table = tracker.findViewById(R.id.tableLay);
        // Seven rows: one header row and six subject-exam rows.
        assertEquals(7, table.getChildCount());
        assertEquals("Subject / Exam", cell(table, 0, 0));
        // Column 0 holds the labels, so column 2 is the second division.
        assertEquals("Division B", cell(table, 0, 2));
        assertEquals("Mathematics - Term 1", cell(table, 4, 0));
        assertEquals("YES", cell(table, 4, 2));
        // A complete entry is shown as "YES" in green text.
        assertEquals(Color.GREEN, cellView(table, 4, 2).getCurrentTextColor());
    }

    @Test
    public void statisticalAnalyticsChartsTheStudentsPerMarksSlab() throws Exception {
        StatisticalAnalyticsActivity stats = tap(acadHome(), R.id.layStaAna);
        // With no division picked, the standard's divisions are counted together.
        pick(R.id.spinnerStandard, 1); // 5th, all divisions
        ok();
        assertEquals("Standard : 5th  Division : All", text(stats.getWindow().getDecorView(), R.id.txtStdDiv));
        // All of 5th adds up to 8 students across the slabs; 5th A alone, below, adds up to 4.
        assertEquals("0-35=0 35-50=0 50-60=0 60-75=7 75-100=1", bars((BarChart) stats.findViewById(R.id.barChart)));

        // A fresh screen, so the earlier standard does not carry over.
        StatisticalAnalyticsActivity again = open(StatisticalAnalyticsActivity.class, null);
        pick(R.id.spinnerStandard, 1);
        pick(R.id.spinnerDivision, 1); // 5th A
        ok();
        assertEquals("0-35=0 35-50=0 50-60=0 60-75=3 75-100=1", bars((BarChart) again.findViewById(R.id.barChart)));
    }

    @Test
    public void bandBoundariesAreEightyAndSixtyPercentInclusiveBelow() {
        logInAsAdmin();
        // 5th B: English exactly 80%, Mathematics exactly 60%, Science 60.8%
        AcadmicPerformanceActivity2 perf = performanceOf(open(AcadmicPerformanceActivity2.class, null), 1);
        View row = row(perf.getWindow().getDecorView(), R.id.acdPerRecyView, "5th B");
        // Exactly 80.0 lands in the first band, so the >=80% band includes 80.
        assertEquals("English", text(row, R.id.txtSubject1));
        assertEquals("80.0%", text(row, R.id.txtMark1));
        // 60.8 is above 60, so Science takes the first >60% slot.
        assertEquals("Science", text(row, R.id.txtSubject5));
        assertEquals("Mathematics", text(row, R.id.txtSubject9));
        // Exactly 60.0 lands in the third band, so the <=60% band includes 60.
        assertEquals("60.0%", text(row, R.id.txtMark9));

        // its Mathematics students: 80 counts above, 60 below
        row.findViewById(R.id.lay9).performClick();
        // Opens analytics for 5th B's Mathematics, the subject in lay9.
        SubjectAnalyticsActivity host = follow(perf);
        assertTrue(screenText(host), screenText(host).contains("Above Avg. : 1\nAvg. : 0\nBelow Avg. : 3"));
    }

    @Test
    public void aClassWithNoMarksHasNoPerformanceNoSlabsAndNoneEntered() {
        logInAsAdmin();
        // Index 4 is 7th A, the class with no marks.
        AcadmicPerformanceActivity2 perf = performanceOf(open(AcadmicPerformanceActivity2.class, null), 4); // 7th A
        assertEquals("Academic performance not found!", ShadowToast.getTextOfLatestToast());
        // The empty-state layout is shown instead of rows.
        assertEquals(View.VISIBLE, perf.findViewById(R.id.layNoRecord).getVisibility());

        open(StatisticalAnalyticsActivity.class, null);
        // Standard index 3 is 7th.
        pick(R.id.spinnerStandard, 3); // 7th
        ok();
        assertEquals("Statistical analytics not found!", ShadowToast.getTextOfLatestToast());

        PendingMarksInfoActivity tracker = open(PendingMarksInfoActivity.class, null);
        // Index 3 in the tracker's standard list is 7th.
        pick(R.id.stdDivSpinner, 3);
        ok();
        TableLayout table = tracker.findViewById(R.id.tableLay);
        // Row 1 is the first row after the header.
        assertEquals("English - Unit Test 1", cell(table, 1, 0));
        assertEquals("None", cell(table, 1, 1));
        // "None" is marked with a red background, while "N(2)" in the next test uses red text.
        assertEquals(Color.RED, ((ColorDrawable) cellView(table, 1, 1).getBackground()).getColor());
    }

    @Test
    public void marksMissingForSomeStudentsShowAsNCountInRed() {
        logInAsAdmin();
        PendingMarksInfoActivity tracker = open(PendingMarksInfoActivity.class, null);
        // Index 2 is the 6th standard.
        pick(R.id.stdDivSpinner, 2); // 6th
        ok();
        TableLayout table = tracker.findViewById(R.id.tableLay);
        assertEquals("English - Term 1", cell(table, 2, 0));
        assertEquals("YES", cell(table, 2, 1));
        // The count of missing marks is shown in parentheses after N.
        assertEquals("N(2)", cell(table, 2, 2));
        assertEquals(Color.RED, cellView(table, 2, 2).getCurrentTextColor());
    }

    @Test
    public void choosingNoStandardIsRefused() {
        logInAsAdmin();
        open(PendingMarksInfoActivity.class, null);
        ok(); // the first entry, "Choose Standard", is stdId 0
        assertEquals("Sorry! Standard-Division cannot be blank", ShadowToast.getTextOfLatestToast());
        // The selection dialog stays open after the refusal, so another standard can be chosen.
        assertTrue(dialogWith(R.id.btnOk).isShowing());
    }

    @Test
    public void aStudentWithoutReportCardProfileClosesTheReportCard() {
        logInAsAdmin();
        ViewReportCardActivity card = open(ViewReportCardActivity.class, null);
        // 7th A is picked without choosing a student.
        pick(R.id.stdDivSpinner, 4); // 7th A
        ok();
        assertEquals("Report card profile not found!", ShadowToast.getTextOfLatestToast());
        // isFinishing shows that the screen called finish after the toast.
        assertTrue(card.isFinishing());
    }
}
