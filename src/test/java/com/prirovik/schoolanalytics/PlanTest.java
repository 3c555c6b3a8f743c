/*
 * Drives the curriculum, calendar, timetable, event, issue-report and school-customization screens
 * under Robolectric. It checks what they display, the toasts they raise, the activities they start
 * and the events they write to the phone calendar. Tests reach a screen in one of three ways: by
 * walking from the home screen with openTile, by opening the activity directly with open, or
 * through the drawer. Each helper that clicks or selects then calls settle, so posted work has
 * finished before the screen is read. Events the app syncs are read back with a CalendarContract
 * query, which needs the calendar provider registered before each test.
 */
package com.prirovik.schoolanalytics;

import static com.prirovik.schoolanalytics.TestSupport.follow;
import static com.prirovik.schoolanalytics.TestSupport.logInAsAdmin;
import static com.prirovik.schoolanalytics.TestSupport.open;
import static com.prirovik.schoolanalytics.TestSupport.screenText;
import static com.prirovik.schoolanalytics.TestSupport.settle;
import static com.prirovik.schoolanalytics.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.providers.calendar.CalendarProviderStandIn;
import com.prirovik.schoolanalytics.ActivityList.CalendarModule.CalendarActivity;
import com.prirovik.schoolanalytics.ActivityList.CurriculumModule.CurriculumPlansActivity;
import com.prirovik.schoolanalytics.ActivityList.EventsModule.PastEventFragment;
import com.prirovik.schoolanalytics.ActivityList.EventsModule.UpcomingEventFragment;
import com.prirovik.schoolanalytics.ActivityList.ReportIssueModule.MakeSuggestionActivity;
import com.prirovik.schoolanalytics.ActivityList.SchoolCustomization.SchoolCustomizationActivity;
import com.prirovik.schoolanalytics.ActivityList.TimetableModule.ViewTimeTableActivity;
import com.prirovik.schoolanalytics.adapter.SchoolCustomizationRecyAdapter;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;

/** Curriculum, calendar, timetables, events, issues and customization, through the real screens. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlanTest {

    @Before
    public void phoneCalendar() {
        // Registers a new provider instance under CalendarContract.AUTHORITY. Without it, the sync
        // button would have nowhere to insert events and phoneCalendarTitles would have nothing to
        // query.
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
    }

    /** Logs in, opens Academic Analytics from the home screen and taps its tile; returns the opened screen. */
    private static <T extends Activity> T openTile(int tile) {
        // follow is given the activity that was clicked and returns the screen that click started.
        // Each hop therefore needs both a click and a follow: first into Academic Analytics, then
        // into the tile.
        Activity home = follow(click(logInAsAdmin(), R.id.layAcdAnalytics));
        return follow(click(home, tile));
    }

    private static Activity click(Activity a, int id) {
        // The view must exist in this activity's layout, or findViewById returns null and the
        // click throws.
        a.findViewById(id).performClick();
        // settle lets anything the click listener posted run before the caller looks at the screen
        // or at started activities.
        settle();
        // Returns the same activity rather than a new one, so calls can nest inside follow.
        return a;
    }

    private static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Settling after the selection lets the spinner's listener run, and with it any reload of
        // dependent spinners or lists, before the caller reads them.
        settle();
    }

    /** Lays the list out on a phone-sized screen so that its rows exist. */
    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView only creates row views during layout. Measuring at exactly 1080 by 3000
        // pixels and laying out in that box creates every row that fits; rows beyond 3000 pixels
        // would have no view and no text.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    private static Calendar day(int fromToday) {
        // Starts from the current moment, so the time of day stays the current one. phoneEvent
        // overrides the hour itself.
        Calendar c = Calendar.getInstance();
        // Shifts by whole days across month and year ends. For example, day(5) is five days ahead
        // and day(-1) is yesterday.
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        return c;
    }

    // ---- 1. curriculum plans

    @Test
    public void curriculumPlansOfTheChosenTeacherSubjectAndMonth() {
        Activity plans = openTile(R.id.layCurPlan);
        select(plans, R.id.stfSpinner, 2); // Kavita Joshi: standards 5th, 6th; 5th: English, Mathematics
        // Choosing a teacher refills the standard and subject spinners; these checks show both
        // were filled for that teacher before the month is picked.
        assertEquals("5th", ((Spinner) plans.findViewById(R.id.stdSpinner)).getSelectedItem().toString());
        assertEquals("English", ((Spinner) plans.findViewById(R.id.SubSpinner)).getSelectedItem().toString());
        // The month is chosen last so that btnNew lists the plans of that teacher, standard,
        // subject and month together.
        select(plans, R.id.monthSpinner, 11);
        Activity list = follow(click(plans, R.id.btnNew));
        // The plan list opens in a new activity and is laid out so its rows exist. The negative
        // check below proves topics the filters exclude are absent, not merely that the wanted
        // ones are present.
        String text = textOf(laidOut((RecyclerView) list.findViewById(R.id.recycleView)));
        assertTrue(text, text.contains("Standard/Subject : 5th / English") && text.contains("Planned By :Kavita Joshi"));
        assertTrue(text, text.contains("Nouns and pronouns") && text.contains("Letter writing"));
        assertFalse(text, text.contains("Fractions") || text.contains("Tenses"));
    }

    @Test
    public void aTeacherWithoutPlansLeavesNoStandardOfTheTeacherBefore() {
        // Picks a teacher with standards and then one without plans. If the standard spinner kept
        // the first teacher's entry, btnNew would open a list instead of raising the toast.
        logInAsAdmin();
        Activity plans = open(CurriculumPlansActivity.class, null);
        select(plans, R.id.stfSpinner, 2); // Kavita Joshi: 5th
        select(plans, R.id.stfSpinner, 7); // Sanjay Patil, clerk: no plans
        click(plans, R.id.btnNew);
        assertEquals("Please select standard!", ShadowToast.getTextOfLatestToast());
        // No started activity shows that the validation stopped the click before any plan list was
        // opened.
        assertNull(shadowOf(plans).getNextStartedActivity());
    }

    @Test
    public void anOrganizationPickedWithNoneStoredLoadsTheStaffOfItsInstitute() {
        Activity plans = open(CurriculumPlansActivity.class, null); // nobody logged in: no organization stored
        select(plans, R.id.orgSpinner, 1); // Branch Education Society: Branch Public School
        // The staff spinner is filled from the institute of the organization just picked, so its
        // first entry belongs to that institute.
        assertEquals("Anita Kulkarni", ((Spinner) plans.findViewById(R.id.stfSpinner)).getSelectedItem());
    }

    // ---- 2. calendar

    @Test
    public void calendarMarksEventDaysShowsThemOnTapAndSyncsThemToThePhone() {
        Activity cal = openTile(R.id.layCalendar);
        // day(5) is the date with a seeded event; day(1) is expected to have none.
        CalendarDay carnival = CalendarDay.from(day(5));
        assertTrue(marked(cal, carnival));
        assertFalse(marked(cal, CalendarDay.from(day(1))));
        // Tapping the day shows that day's event description on the screen.
        tap(cal, carnival);
        assertTrue(screenText(cal), screenText(cal).contains("( Games and food stalls for families )"));

        // The sync button inserts the school's events into the phone calendar, then starts one
        // activity to show the calendar's time view.
        cal.findViewById(R.id.btnCalendar).performClick();
        settle();
        List<String> titles = phoneCalendarTitles();
        assertTrue(titles.toString(), titles.contains("Winter Carnival") && titles.contains("Quiz Finals"));
        assertEquals(CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build(),
                shadowOf(cal).getNextStartedActivity().getData());
        // A second read returning null shows that exactly one activity was started by the sync.
        assertNull(shadowOf(cal).getNextStartedActivity());
    }

    @Test
    public void aDayWithoutEventsSaysSo() {
        logInAsAdmin();
        Activity cal = open(CalendarActivity.class, null);
        CalendarDay free = CalendarDay.from(day(1));
        tap(cal, free);
        // CalendarDay months count from zero, hence the +1, and no part is zero-padded. A day of 3
        // March, for example, would read year-3-3.
        assertTrue(screenText(cal), screenText(cal).contains("Sorry! No information is available for this "
                + free.getYear() + "-" + (free.getMonth() + 1) + "-" + free.getDay()));
    }

    @Test
    public void anEventAlreadyInThePhoneCalendarIsNotCopiedAgain() {
        logInAsAdmin();
        Activity cal = open(CalendarActivity.class, null);
        cal.findViewById(R.id.btnCalendar).performClick();
        settle();
        // Counts the events after the first sync, so the second sync can be compared against it.
        int first = phoneCalendarTitles().size();
        cal.findViewById(R.id.btnCalendar).performClick();
        settle();
        List<String> titles = phoneCalendarTitles();
        // At least three events must exist after the first sync, so the equal count below cannot
        // be met trivially by two empty syncs.
        assertTrue(first >= 3);
        assertEquals(first, titles.size());
        // indexOf equals lastIndexOf only when the title appears at most once, so a second copy of
        // the carnival would fail here.
        assertEquals(titles.indexOf("Winter Carnival"), titles.lastIndexOf("Winter Carnival"));
    }

    @Test
    public void anotherPhoneEventAtTheSameTimeDoesNotGetTheEventCopiedAgain() {
        // The user's own event overlaps the carnival's day before the app syncs anything. Syncing
        // twice must still leave one carnival, so its presence cannot be judged by time alone.
        phoneEvent("Staff meeting");
        logInAsAdmin();
        Activity cal = open(CalendarActivity.class, null);
        for (int i = 0; i < 2; i++) {
            cal.findViewById(R.id.btnCalendar).performClick();
            settle();
        }
        List<String> titles = phoneCalendarTitles();
        assertEquals(titles.indexOf("Winter Carnival"), titles.lastIndexOf("Winter Carnival"));
    }

    @Test
    public void anEventThatFailsDoesNotStopTheSyncOfTheOthers() {
        // An untitled event is already in the phone calendar. The sync must still add the listed
        // events while showing the failure toast.
        phoneEvent(null);
        logInAsAdmin();
        Activity cal = open(CalendarActivity.class, null);
        cal.findViewById(R.id.btnCalendar).performClick();
        settle();
        List<String> titles = phoneCalendarTitles();
        assertTrue(titles.toString(), titles.contains("Music Concert") && titles.contains("Quiz Finals"));
        assertEquals("Oops, something went wrong!!", ShadowToast.getTextOfLatestToast());
    }

    /** Puts an event of the user's own in the phone calendar, from 9 to 11 on the Winter Carnival's day. */
    private static void phoneEvent(String title) {
        // Nine o'clock on the same day(5) the carnival falls on; minutes and seconds stay as they
        // are now.
        Calendar nine = day(5);
        nine.set(Calendar.HOUR_OF_DAY, 9);
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DTSTART, nine.getTimeInMillis());
        // 2 * 3600000 ms is two hours, so the end is DTSTART plus 7,200,000 ms.
        event.put(CalendarContract.Events.DTEND, nine.getTimeInMillis() + 2 * 3600000);
        // A null title is inserted as a key with a null value, not left out.
        RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
    }

    private static boolean marked(Activity cal, CalendarDay d) {
        // Reads the calendar view's private dayViewDecorators list by reflection, since the view
        // offers no getter for it.
        List<DayViewDecorator> decorators = ReflectionHelpers.getField(cal.findViewById(R.id.materialCalView),
                "dayViewDecorators");
        // A day counts as marked when any decorator would decorate it, whatever that decorator
        // draws.
        for (DayViewDecorator decorator : decorators) if (decorator.shouldDecorate(d)) return true;
        return false;
    }

    /** Shows the day's month and taps the day on it. */
    private static void tap(Activity cal, CalendarDay d) {
        MaterialCalendarView view = cal.findViewById(R.id.materialCalView);
        // Moving to d's month makes its day views exist; settle lets the page be built before the
        // search.
        view.setCurrentDate(d);
        settle();
        // findDay returns null when no matching view is found.
        View dayView = findDay(view, d);
        dayView.performClick();
        settle();
    }

    private static View findDay(View v, CalendarDay d) {
        // A match is a view whose class is simply named DayView, is visible, and whose reflected
        // getDate equals d. Hidden day views with the same date are skipped.
        if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE
                && d.equals(ReflectionHelpers.callInstanceMethod(v, "getDate"))) return v;
        // Searches depth-first through every child, returning the first match found in child
        // order.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findDay(((ViewGroup) v).getChildAt(i), d);
                if (found != null) return found;
            }
        // Reached when neither this view nor any descendant matches.
        return null;
    }

    /** The titles of the phone calendar's events of the coming year, read back as the app's check reads them. */
    private static List<String> phoneCalendarTitles() {
        List<String> titles = new ArrayList<>();
        // Instances.query expands events into occurrences between yesterday and 400 days ahead, so
        // events five days out fall in range. A title is listed once per occurrence, which is what
        // lets the duplicate checks count copies.
        Cursor c = CalendarContract.Instances.query(RuntimeEnvironment.getApplication().getContentResolver(),
                new String[]{CalendarContract.Instances.TITLE}, day(-1).getTimeInMillis(), day(400).getTimeInMillis());
        while (c.moveToNext()) titles.add(c.getString(0));
        // The cursor is closed only after every row has been copied into the list.
        c.close();
        return titles;
    }

    // ---- 3, 4. timetables

    @Test
    public void classTimetableOpensTheFileServedAtItsUrl() throws Exception {
        Activity tt = openTile(R.id.layTimetable); // first class: 5th A
        // btnView starts an ACTION_VIEW intent whose data is the timetable file's URL. The test
        // fetches that URL itself to check the served content.
        Intent view = shadowOf(click(tt, R.id.btnView)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = new URL(view.getDataString()).openStream()) {
            // The \A delimiter matches only at the start of input, so Scanner returns the whole
            // stream as one token.
            String page = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            assertTrue(page, page.contains("Timetable 5th A") && page.contains("Monday") && page.contains("Kavita Joshi"));
        }
    }

    @Test
    public void aClassWithoutTimetableSaysNotAssigned() {
        logInAsAdmin();
        Activity tt = open(ViewTimeTableActivity.class, null);
        select(tt, R.id.spinnStdDiv, 4); // 7th A
        // Selecting a class with no timetable raises the toast and hides btnView, so nothing can
        // be opened.
        assertEquals("Timetable not assigned!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tt.findViewById(R.id.btnView).getVisibility());
    }

    @Test
    public void staffTimetableShowsTheTeachersLecturesDayByDay() {
        Activity tt = openTile(R.id.layTimetable);
        select(tt, R.id.spinnTimetable, 1);
        select(tt, R.id.spinnStaff, 3); // Kavita Joshi
        // The staff week opens in a new activity. Each lecture is shown as "time range | subject |
        // standard - division" under its day.
        Activity week = follow(click(tt, R.id.btnViewStaff));
        String text = textOf(laidOut((RecyclerView) week.findViewById(R.id.staffTimetableRecyView)));
        assertTrue(text, text.contains("Monday, ") && text.contains("09:00 - 09:45 | English | 5th - A"));
        assertTrue(text, text.contains("10:30 - 11:15 | English | 6th - A"));
        // Checks that a subject the teacher does not teach is not shown.
        assertFalse(text, text.contains("Science"));
    }

    @Test
    public void staffWithoutLecturesHasNoTimetable() {
        logInAsAdmin();
        Activity tt = open(ViewTimeTableActivity.class, null);
        select(tt, R.id.spinnTimetable, 1);
        select(tt, R.id.spinnStaff, 8); // Sanjay Patil, clerk
        Activity week = follow(click(tt, R.id.btnViewStaff));
        // With no lectures the week screen raises the toast and finishes itself, rather than
        // staying open on an empty list.
        assertEquals("Timetable not found!", ShadowToast.getTextOfLatestToast());
        assertTrue(week.isFinishing());
    }

    // ---- 5. events

    @Test
    public void eventsListUpcomingAndPastOnTheirTabs() {
        // The upcoming and past tabs are fragments of this one activity, and each is read from its
        // own list.
        FragmentActivity events = openTile(R.id.laySchlEvents);
        // Upcoming rows carry a "Description : " label, while past rows carry "Title : " and
        // "Organized By : " labels.
        String upcoming = eventsText(events, UpcomingEventFragment.class, R.id.eventsListView);
        assertTrue(upcoming, upcoming.contains("Winter Carnival") && upcoming.contains("Description : Annual music evening"));
        assertFalse(upcoming, upcoming.contains("Book Fair") || upcoming.contains("Field Trip"));
        String past = eventsText(events, PastEventFragment.class, R.id.recycleView);
        assertTrue(past, past.contains("Title : Book Fair") && past.contains("Organized By : Library Committee"));
        assertFalse(past, past.contains("Winter Carnival"));
    }

    private static String eventsText(FragmentActivity a, Class<? extends Fragment> tab, int list) {
        // Only fragments currently attached to the support fragment manager are searched; the
        // first one of the tab's class is used.
        for (Fragment f : a.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return textOf(laidOut((RecyclerView) f.getView().findViewById(list)));
        // Fails with the tab's class name when no such fragment is attached, instead of a
        // NullPointerException later.
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    // ---- 6. report an issue

    /** Opens the drawer's Report Issue item on the home screen. */
    private static Activity reportedIssues(Activity main) {
        ((MainActivity) main).onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.btnMakeSuggestion));
        // The drawer's item handler is called directly without opening the drawer; follow then
        // returns the issues screen it started.
        return follow(main);
    }

    @Test
    public void reportAnIssueWithItsDueDateAndSeeItListed() {
        Activity issues = reportedIssues(logInAsAdmin());
        // The existing issue must be listed before the new report is made.
        assertTrue(textOf(laidOut((RecyclerView) issues.findViewById(R.id.issuesDetailsRecyView))).contains("Late marks not saved"));
        Activity form = follow(click(issues, R.id.btnReportIssue));
        select(form, R.id.moduleSpinner, 1); // Timetable
        form.findViewById(R.id.rbEnhancement).performClick();
        select(form, R.id.prioritySpinner, 2); // High
        select(form, R.id.statusSpinner, 2); // In Progress
        ((EditText) form.findViewById(R.id.edtTitle)).setText("Show room numbers");
        ((EditText) form.findViewById(R.id.edtDesc)).setText("Room of each lecture on the timetable");
        // The due date button opens a DatePickerDialog. The date is set with updateDate and
        // confirmed with the positive button, as a user pressing OK would.
        form.findViewById(R.id.dueDateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar due = day(12);
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Submitting leads back to the home screen, from which the drawer is used again to see the
        // new issue listed.
        Activity main = follow(click(form, R.id.btnSubmit));
        assertEquals("You are successfully reported the issue!", ShadowToast.getTextOfLatestToast());

        String list = textOf(laidOut((RecyclerView) reportedIssues(main).findViewById(R.id.issuesDetailsRecyView)));
        // The list shows the due date as yyyy-MM-dd with zero-padded month and day, formatted here
        // from the same day(12).
        String dueText = new SimpleDateFormat("yyyy-MM-dd").format(due.getTime());
        assertTrue(list, list.contains("Show room numbers\nModule: Timetable\nDescription: Room of each lecture on the timetable\nDue Date: " + dueText));
        // Priority, type and status are listed by first letter: High as H, Enhancement as E, In
        // Progress as I.
        assertTrue(list, list.contains("Priority: H\nType: E\nStatus: I"));
    }

    @Test
    public void theIssueFormAsksForEachRequiredField() {
        logInAsAdmin();
        Activity form = open(MakeSuggestionActivity.class, null);
        // All three spinners are set while the due date and title stay empty, so the first
        // complaint is about the due date.
        select(form, R.id.moduleSpinner, 0);
        select(form, R.id.prioritySpinner, 1);
        select(form, R.id.statusSpinner, 1);
        click(form, R.id.btnSubmit);
        assertEquals("Please select due date!", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.dueDateButton).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        click(form, R.id.btnSubmit);
        assertEquals("Title should not be blank!", ShadowToast.getTextOfLatestToast());
        // Neither rejected submit started a screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    // ---- 7. school customization

    @Test
    public void aRowReusedForAnotherRequestShowsItClosed() {
        logInAsAdmin();
        Activity sc = open(SchoolCustomizationActivity.class, null);
        // Lays out the customization list so the second row's view holder exists.
        RecyclerView list = laidOut((RecyclerView) sc.findViewById(R.id.customizationRecyView));
        SchoolCustomizationRecyAdapter.SchoolCustomizationDataHolder row =
                (SchoolCustomizationRecyAdapter.SchoolCustomizationDataHolder) list.findViewHolderForAdapterPosition(1);
        // Expands the second row by tapping its parent layout.
        row.itemView.findViewById(R.id.parentLay).performClick();
        ((SchoolCustomizationRecyAdapter) list.getAdapter()).onBindViewHolder(row, 0); // as a scroll recycles it
        // After binding to another position, the row must come back collapsed, so an expansion
        // does not carry over to a different request.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.childLay).getVisibility());
    }

    @Test
    public void schoolCustomizationRequestsOpenToTheirDetails() {
        Activity sc = openTile(R.id.laySchlCust);
        RecyclerView list = laidOut((RecyclerView) sc.findViewById(R.id.customizationRecyView));
        // Collapsed rows show only titles. Details such as "Reported By" appear only after a row's
        // parentLay is tapped.
        String titles = textOf(list);
        assertTrue(titles, titles.contains("Title : Print timetable") && titles.contains("Title : Fee receipt logo"));
        assertFalse(titles, titles.contains("Dark theme") || titles.contains("Reported By"));
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.parentLay).performClick();
        // Reads the same row after the tap, now including its expanded details.
        String details = textOf(row);
        assertTrue(details, details.contains("Reported By : Sunita Rao") && details.contains("Status : New")
                && details.contains("Priority : Urgent") && details.contains("Remark : Logo file received"));
    }
}
