/*
 * Robolectric tests that drive each approval screen against the school server's data. Each test
 * logs in through TestSupport, opens a screen from the hub's tiles or directly with open, acts on
 * a list row, confirms through a dialog, and then checks the toast and the reloaded list. Most
 * checks after a decision read the activity obtained with follow on the old screen, so they see
 * the list as it is reloaded, not the one that was tapped. The row, yes and toast helpers find a
 * list row by the start of one of its lines, press the latest alert's positive button, and read
 * the latest toast. One test swaps the static server URL and restores it before it asserts
 * anything.
 */
package com.prirovik.schoolanalytics;

import static com.prirovik.schoolanalytics.TestSupport.dialogWith;
import static com.prirovik.schoolanalytics.TestSupport.follow;
import static com.prirovik.schoolanalytics.TestSupport.logIn;
import static com.prirovik.schoolanalytics.TestSupport.logInAsAdmin;
import static com.prirovik.schoolanalytics.TestSupport.open;
import static com.prirovik.schoolanalytics.TestSupport.screenText;
import static com.prirovik.schoolanalytics.TestSupport.settle;
import static com.prirovik.schoolanalytics.TestSupport.tap;
import static com.prirovik.schoolanalytics.TestSupport.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.AlterAttendanceActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.ApprovalHomeActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.ApproveSubmitedAttendanceActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.EquipmentBookingApprovalActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.EventApprovalActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.StaffLeavesApprovalActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.StuLeaveApprovalActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.VenueBookingApprovalActivity;
import com.prirovik.schoolanalytics.ActivityList.EventsModule.EventsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;


/** The approval jobs, from the home screen's Approval tile, against the school server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "h2000dp")
public class ApprovalTest {

    /** As a phone whose user has granted the app's permissions; the tall screen lays out every list row. */
    @Before
    public void grantPermissions() {
        // The grant is made on the shadow application before every test, so a permission check
        // made by the app during the test finds these permissions already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR, Manifest.permission.CALL_PHONE);
    }

    /** Opens the approval hub through the home screen's Approval tile. */
    private static ApprovalHomeActivity approvalHome(Activity main) {
        // The click only records an intent on the main activity. follow(main) returns the hub that
        // it started, typed by this method's return type.
        main.findViewById(R.id.layApproval).performClick();
        return follow(main);
    }

    /** The list row (laid out in the RecyclerView) with a line that starts with the text. */
    private static View row(Activity a, int recyclerId, String text) {
        // Only children that are currently laid out can be found, which is why the class runs on a
        // 2000dp-tall screen.
        RecyclerView rv = a.findViewById(recyclerId);
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Putting a newline in front of both strings makes the text match only at the start of
            // a line. For example, searching "Auditorium" matches a line "Auditorium" but not a
            // line "Booked at Auditorium".
            if (("\n" + textOf(rv.getChildAt(i))).contains("\n" + text)) {
                return rv.getChildAt(i);
            }
        }
        // The whole screen text goes into the failure message, so a missing row shows what was
        // actually listed.
        throw new AssertionError("no row shows " + text + " in " + screenText(a));
    }

    private static void yes() {
        // Always the most recently shown AlertDialog. settle then lets the work started by the
        // click finish before the caller reads the toast.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void homeTilesOpenEachApprovalScreen() {
        ApprovalHomeActivity home = approvalHome(logInAsAdmin());
        int[] tiles = {R.id.btnSubmitedAttendanceApproval, R.id.btnAlterAttendance, R.id.btnEventApproval,
                R.id.btnVenueApproval, R.id.btnEquipApproval, R.id.btnLeaveApproval, R.id.btnStuLeave};
        Class<?>[] screens = {ApproveSubmitedAttendanceActivity.class, AlterAttendanceActivity.class, EventApprovalActivity.class,
                VenueBookingApprovalActivity.class, EquipmentBookingApprovalActivity.class, StaffLeavesApprovalActivity.class,
                StuLeaveApprovalActivity.class};
        // Each click's intent is taken off the queue by getNextStartedActivity, so tiles[i] is
        // paired with screens[i]. The two arrays must stay in the same order and have the same
        // length.
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void alterAttendanceRequestIsApprovedAndListedUnderApproved() {
        AlterAttendanceActivity alter = tap(approvalHome(logInAsAdmin()), R.id.btnAlterAttendance);
        row(alter, R.id.alterAttRecView, "Rahul Deshmukh").findViewById(R.id.btnApprove).performClick();
        // The confirmation here is looked up by its btnYes id instead of through yes(), which
        // presses the latest AlertDialog's positive button.
        dialogWith(R.id.btnYes).findViewById(R.id.btnYes).performClick();
        assertEquals("Attendance approved successfully!", toast());

        // After the decision, the activity started by this screen is the reloaded list, which no
        // longer has the approved request.
        AlterAttendanceActivity again = follow(alter);
        assertFalse(screenText(again).contains("Rahul Deshmukh"));
        // The pending list is what shows first. Choosing Approved and pressing load fetches that
        // list instead.
        again.findViewById(R.id.rbApproved).performClick();
        again.findViewById(R.id.btnLoadAlterAtt).performClick();
        settle();
        // The requested out time ties the approved row to the request that was approved above.
        assertTrue(textOf(row(again, R.id.alterAttRecView, "Rahul Deshmukh")).contains("Requested Out Time : 17:30"));
        assertTrue(screenText(again).contains("Vikram Singh"));
    }

    @Test
    public void submittedStaffAttendanceOfAMonthIsApproved() {
        ApproveSubmitedAttendanceActivity attd = tap(approvalHome(logInAsAdmin()), R.id.btnSubmitedAttendanceApproval);
        ((Spinner) attd.findViewById(R.id.monthSpinner)).setSelection(10); // November
        settle();
        attd.findViewById(R.id.btnProcess).performClick();
        settle();
        String rowText = textOf(row(attd, R.id.submittedStaffAttdRecyView, "Rahul Deshmukh"));
        // The row text is passed as the failure message, so a failing check shows what the row
        // held.
        assertTrue(rowText, rowText.contains("Co-ordinator Name: Sunita Rao") && rowText.contains("Admin Status: Verified"));
        assertTrue(screenText(attd).contains("Priya Nair"));
        assertFalse(screenText(attd).contains("Vikram Singh")); // already approved by the principal

        // This approval has no confirmation dialog, unlike the alter-attendance one, so the toast
        // is read straight after settle.
        row(attd, R.id.submittedStaffAttdRecyView, "Rahul Deshmukh").findViewById(R.id.btnApprove).performClick();
        settle();
        assertEquals("Attendance approved successfully!", toast());
        ApproveSubmitedAttendanceActivity again = follow(attd);
        ((Spinner) again.findViewById(R.id.monthSpinner)).setSelection(10);
        settle();
        again.findViewById(R.id.btnProcess).performClick();
        settle();
        assertTrue(screenText(again).contains("Priya Nair"));
        // Only a line that is exactly the name counts as his row. A line like "Co-ordinator Name:
        // <name>" has other text before the name, so it does not match.
        assertFalse(("\n" + screenText(again)).contains("\nRahul Deshmukh\n")); // his row, not his name as co-ordinator
    }

    @Test
    public void equipmentBookingIsApproved() {
        EquipmentBookingApprovalActivity eqp = tap(approvalHome(logInAsAdmin()), R.id.btnEquipApproval);
        // Rows here are found by their "Name - …" line. The purpose line is checked to make sure
        // the right booking is shown.
        assertTrue(textOf(row(eqp, R.id.rvEBA, "Name - Projector")).contains("Science demonstration"));
        row(eqp, R.id.rvEBA, "Name - Projector").findViewById(R.id.btn_eqp_approve).performClick();
        // Approval opens an AlertDialog, so the shared yes() helper confirms it.
        yes();
        assertEquals("SUCCESS", toast());
        EquipmentBookingApprovalActivity again = follow(eqp);
        assertFalse(screenText(again).contains("Projector"));
        assertTrue(screenText(again).contains("Sound system"));
    }

    @Test
    public void equipmentBookingIsDecidedAfterAnotherRowIsSwipedAway() {
        logInAsAdmin();
        EquipmentBookingApprovalActivity eqp = open(EquipmentBookingApprovalActivity.class, null);
        RecyclerView rv = eqp.findViewById(R.id.rvEBA);
        // An attached ItemTouchHelper is an item decoration of the list, and here it is the first
        // one. Its private mCallback field is read by reflection so a swipe can be sent without a
        // touch gesture.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(rv.getItemDecorationAt(0), "mCallback");
        // A START swipe on the projector row's view holder, as if it had been dragged toward the
        // start edge.
        swipe.onSwiped(rv.getChildViewHolder(row(eqp, R.id.rvEBA, "Name - Projector")), ItemTouchHelper.START);
        settle();
        // A different row is decided after the list has changed, to check that its button still
        // acts on the booking it shows.
        row(eqp, R.id.rvEBA, "Name - Keyboard").findViewById(R.id.btn_eqp_disapprove).performClick();
        yes();
        assertEquals("SUCCESS", toast());
        EquipmentBookingApprovalActivity again = follow(eqp);
        assertFalse(screenText(again).contains("Keyboard"));
        assertTrue(screenText(again).contains("Projector")); // a swipe only hides the row
    }

    @Test
    public void venueBookingIsApproved() {
        VenueBookingApprovalActivity venue = tap(approvalHome(logInAsAdmin()), R.id.btnVenueApproval);
        String rowText = textOf(row(venue, R.id.rvVBA, "Auditorium"));
        // The booker and the time slot confirm that the row holds the expected booking before it
        // is approved.
        assertTrue(rowText, rowText.contains("Booked by - Kavita Joshi") && rowText.contains("10:00 - 12:00"));
        row(venue, R.id.rvVBA, "Auditorium").findViewById(R.id.btn_vbk_approve).performClick();
        yes();
        assertEquals("Venue booking approved!", toast());
        VenueBookingApprovalActivity again = follow(venue);
        assertFalse(screenText(again).contains("Auditorium"));
        assertTrue(screenText(again).contains("Conference Hall"));
    }

    @Test
    public void approvedEventShowsAmongUpcomingEvents() {
        EventApprovalActivity events = tap(approvalHome(logInAsAdmin()), R.id.btnEventApproval);
        String rowText = textOf(row(events, R.id.rv, "Annual Sports Day"));
        assertTrue(rowText, rowText.contains("Venue - School Ground") && rowText.contains("Organized by - Sports Department"));
        row(events, R.id.rv, "Annual Sports Day").findViewById(R.id.btn_evt_approve).performClick();
        // A list dialog comes up before the confirmation. Clicking its first item answers it, and
        // then yes() confirms.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // Notify?
        yes();
        assertEquals("Event approved!", toast());
        assertFalse(screenText(follow(events)).contains("Annual Sports Day"));

        // Opened directly after the approval to show that the event now appears among the upcoming
        // events.
        assertTrue(screenText(open(EventsActivity.class, null)).contains("Annual Sports Day"));
    }

    @Test
    public void staffLeaveIsApprovedWithCommentAndSms() {
        StaffLeavesApprovalActivity leaves = tap(approvalHome(logInAsAdmin()), R.id.btnLeaveApproval);
        String rowText = textOf(row(leaves, R.id.leaveApprovalListView, "Rahul Deshmukh"));
        assertTrue(rowText, rowText.contains("Type: Sick Leave") && rowText.contains("Accounted Days: 1"));
        row(leaves, R.id.leaveApprovalListView, "Rahul Deshmukh").findViewById(R.id.slaApproveButton).performClick();
        settle();
        // The processing dialog is found by its reject button. Its approve button leads on to a
        // second dialog with the SMS checkbox and the comment field.
        dialogWith(R.id.btnReject).findViewById(R.id.btnApprove).performClick();
        Dialog confirm = dialogWith(R.id.chkSms);
        ((CheckBox) confirm.findViewById(R.id.chkSms)).setChecked(true);
        ((EditText) confirm.findViewById(R.id.approveRejectLeaveComment)).setText("Get well soon");
        // OK sends the decision, with the SMS box ticked and the comment filled in.
        confirm.findViewById(R.id.btnOk).performClick();
        assertEquals("Leave approved successfully!", toast());
        assertFalse(screenText(follow(leaves)).contains("Rahul Deshmukh"));
    }

    @Test
    public void studentLeaveIsApprovedAndParentCanBeCalled() {
        StuLeaveApprovalActivity stu = tap(approvalHome(logInAsAdmin()), R.id.btnStuLeave);
        // The screen opens with a class picker. Its first item loads that class's leave requests
        // (the comment names which class).
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 5th A
        settle();
        row(stu, R.id.stuLeaveRecyView, "Diya Khan").findViewById(R.id.btnCall).performClick();
        // The call button only starts an ACTION_DIAL intent with a tel: URI. The test checks that
        // intent and places no call.
        Intent dial = shadowOf(stu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9700000002", dial.getDataString());

        row(stu, R.id.stuLeaveRecyView, "Aarav Jain").findViewById(R.id.btnApprove).performClick();
        yes();
        assertEquals("Leave approved!", toast());
        // Here the decided row leaves the same activity, so screenText(stu) is read without using
        // follow.
        settle();
        assertFalse(screenText(stu).contains("Aarav Jain"));

        // A freshly opened screen shows that the approval stuck and that the other request is
        // still pending.
        StuLeaveApprovalActivity again = open(StuLeaveApprovalActivity.class, null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        settle();
        assertTrue(screenText(again).contains("Diya Khan"));
        assertFalse(screenText(again).contains("Aarav Jain"));
    }

    @Test
    public void userWhoIsNotTheInChargeGetsTheReplysMessage() {
        // A login other than the admin's, used to reach the in-charge checks on the two booking
        // tiles.
        ApprovalHomeActivity home = approvalHome(logIn("CAMPUS", "principal", "principal1"));
        home.findViewById(R.id.btnVenueApproval).performClick();
        assertEquals("You are not the venue in-charge!", toast());
        home.findViewById(R.id.btnEquipApproval).performClick();
        assertEquals("You are not the equipment in-charge!", toast());
        // Neither tile started a screen; each of them only showed its toast.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void emptyPendingListShowsNoRecord() {
        logInAsAdmin();
        // The home screen's institute switch: Campus Junior College has nothing awaiting approval.
        RuntimeEnvironment.getApplication().getSharedPreferences("Institute", Context.MODE_PRIVATE).edit().putString("Ins_Id", "2").commit();
        EventApprovalActivity events = open(EventApprovalActivity.class, null);
        assertEquals(View.VISIBLE, events.findViewById(R.id.layNoRecord).getVisibility());
        assertEquals("No pending request found for events!", toast());
        StaffLeavesApprovalActivity leaves = open(StaffLeavesApprovalActivity.class, null);
        assertEquals(View.VISIBLE, leaves.findViewById(R.id.layNoRecord).getVisibility());
        assertEquals("No pending request found for staff leave approval!", toast());
        EquipmentBookingApprovalActivity eqp = open(EquipmentBookingApprovalActivity.class, null);
        assertEquals(View.VISIBLE, eqp.findViewById(R.id.layNoRecord).getVisibility());
        assertEquals("No pending request found for equipment booking!", toast());
        // The same with no connection to the school's server (a host name that resolves nowhere).
        String server = LoginActivity.SERVER_URL;
        // The URL is put back straight after open and before any assertion, so a failing check
        // cannot leave later tests pointed at the unreachable host.
        LoginActivity.SERVER_URL = "http://offline.campus-server.example/webresources/";
        StaffLeavesApprovalActivity offline = open(StaffLeavesApprovalActivity.class, null);
        LoginActivity.SERVER_URL = server;
        assertEquals(View.VISIBLE, offline.findViewById(R.id.layNoRecord).getVisibility());
    }

    @Test
    public void rejectedAlterAttendanceRequestLeavesTheNewList() {
        logInAsAdmin();
        AlterAttendanceActivity alter = open(AlterAttendanceActivity.class, null);
        row(alter, R.id.alterAttRecView, "Priya Nair").findViewById(R.id.btnRejected).performClick();
        // Rejection uses the same btnYes confirmation as approval.
        dialogWith(R.id.btnYes).findViewById(R.id.btnYes).performClick();
        assertEquals("Attendance rejected successfully !", toast());
        AlterAttendanceActivity again = follow(alter);
        assertFalse(screenText(again).contains("Priya Nair"));
        // Choosing Rejected and reloading shows that the request moved into that list.
        again.findViewById(R.id.rbRejected).performClick();
        again.findViewById(R.id.btnLoadAlterAtt).performClick();
        settle();
        assertNotNull(row(again, R.id.alterAttRecView, "Priya Nair"));
        assertTrue(screenText(again).contains("Meena Iyer"));
    }

    @Test
    public void staffLeaveShowsTheApprovedLeavesOverItsDates() {
        logInAsAdmin();
        StaffLeavesApprovalActivity leaves = open(StaffLeavesApprovalActivity.class, null);
        row(leaves, R.id.leaveApprovalListView, "Kavita Joshi").findViewById(R.id.slaApproveButton).performClick();
        settle();
        Dialog process = dialogWith(R.id.btnReject);
        // The processing dialog lists other staff members' approved leaves in its own
        // RecyclerView.
        assertTrue(textOf(process.findViewById(R.id.approvedLeavesRecyView)).contains("Vikram Singh"));
        assertTrue(textOf(process.findViewById(R.id.approvedLeavesRecyView)).contains("Meena Iyer"));
        // The note stays hidden for this request but shows for the next row's request. Together
        // the two rows cover both states of txtNote.
        assertEquals(View.GONE, process.findViewById(R.id.txtNote).getVisibility());
        // Cancel closes this dialog so that the next dialogWith finds the second row's dialog.
        process.findViewById(R.id.btnCancel).performClick();

        row(leaves, R.id.leaveApprovalListView, "Sanjay Patil").findViewById(R.id.slaApproveButton).performClick();
        settle();
        assertEquals(View.VISIBLE, dialogWith(R.id.btnReject).findViewById(R.id.txtNote).getVisibility());
    }

    @Test
    @Config(qualifiers = "+fr-rFR")
    public void staffLeaveOpensOnAPhoneInFrench() {
        logInAsAdmin();
        StaffLeavesApprovalActivity leaves = open(StaffLeavesApprovalActivity.class, null);
        row(leaves, R.id.leaveApprovalListView, "Kavita Joshi").findViewById(R.id.slaApproveButton).performClick();
        settle();
        // The same dialog must still fill its approved-leaves list when the phone's locale is
        // French.
        assertTrue(textOf(dialogWith(R.id.btnReject).findViewById(R.id.approvedLeavesRecyView)).contains("Vikram Singh"));
    }
}
