/*
 * Robolectric tests for the communication portal. They send SMS, e-mail and in-app notifications
 * to picked staff, a standard or a committee, and then confirm delivery through the SMS log, the
 * e-mail log or the notification history. They also cover inbox caching, feedback and the
 * blank-field refusals. openTile and openPortal chain tile clicks with follow; send fills only the
 * fields of the chosen channel and returns the latest toast; rows binds every adapter position
 * into a new holder, so rows that are off screen are read too. The send tests rely on the log
 * screens listing what was just sent, so a change to the logs can break them.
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
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.EmailLogActivity;
import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.FeedbackActivity;
import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.InboxViewActivity;
import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.NotifyStandardActivity;
import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.SendSmsEmailNotificationActivity;
import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.SmsLogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The communication portal, through the real screens and the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommTest {

    /** From the home screen: taps the Communication tile, then one of its tiles. */
    private static <T extends Activity> T openTile(Activity main, int tile) {
        // Two hops: the home screen's Communication tile, then the chosen tile on the screen it
        // started.
        main.findViewById(R.id.layCommPortal).performClick();
        Activity comm = follow(main);
        comm.findViewById(tile).performClick();
        return follow(comm);
    }

    private static <T extends Activity> T openTile(int tile) {
        // Logs in as admin first. Use the two-argument form when the test needs to keep the main
        // activity.
        return openTile(logInAsAdmin(), tile);
    }

    /** Opens the notification portal, then one of its tiles (notify staff, standard or committee). */
    private static <T extends Activity> T openPortal(Activity main, int tile) {
        // The notification portal is itself a tile of the Communication screen, so this adds a
        // third hop.
        Activity portal = openTile(main, R.id.btnNotificationPortal);
        portal.findViewById(tile).performClick();
        return follow(portal);
    }

    private static <T extends Activity> T openPortal(int tile) {
        return openPortal(logInAsAdmin(), tile);
    }

    /** Selects the spinner's entry with this label and lets the selection reach the screen. */
    private static void select(Spinner spinner, String label) {
        // Every entry is compared, so if a label appears twice, the last one found stays selected.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(label)) {
                spinner.setSelection(i);
            }
        }
        settle();
        // A label that is not in the spinner fails here rather than at a later step.
        assertEquals(label, spinner.getSelectedItem());
    }

    /** Composes on the send screen: channel S, E or N, the texts, then Send; returns the toast. */
    private static String send(Activity compose, int channel, String... texts) {
        // The channel radio is clicked before any text is set.
        compose.findViewById(channel).performClick();
        // Maps the channel to its fields, with texts taken in order. For example, rb_email takes
        // texts[0] as the subject and texts[1] as the body. texts needs at least as many entries
        // as fields, or the loop throws ArrayIndexOutOfBoundsException.
        int[] fields = channel == R.id.rb_sms ? new int[] {R.id.txtSms}
                : channel == R.id.rb_email ? new int[] {R.id.txtEmailSub, R.id.txtEmail} : new int[] {R.id.txtNot};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) compose.findViewById(fields[i])).setText(texts[i]);
        }
        compose.findViewById(R.id.btnSendNot).performClick();
        settle();
        // If Send shows no toast, this returns the last toast shown earlier in the test.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Sets one of the log screen's date buttons through its date picker, days from today. */
    private static void pickDay(Activity log, int button, int daysFromToday) {
        log.findViewById(button).performClick();
        // Assumes that the button's click showed a DatePickerDialog; any other dialog causes a
        // ClassCastException.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so −45 days in early March lands
        // in late January. MONTH is zero-based, and updateDate also takes a zero-based month.
        c.add(Calendar.DAY_OF_MONTH, daysFromToday);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the callbacks that OK posted, so the button holds the picked date before Show is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the range on a log screen and presses Show. */
    private static void showRange(Activity log, int fromDays, int toDays) {
        pickDay(log, R.id.btnFromDate, fromDays);
        pickDay(log, R.id.btnToDate, toDays);
        log.findViewById(R.id.btnShowLog).performClick();
        settle();
    }

    /** The text of every row of a list, each bound through the list's own adapter. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> out = new ArrayList<>();
        // A null adapter gives an empty list. Otherwise each position gets a holder of its own
        // view type, so the result does not depend on which rows are laid out on screen.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            out.add(textOf(holder.itemView));
        }
        return out;
    }

    /** The rows of the SMS log (its first range, the last 30 days) that carry the text. */
    private static List<String> smsSentToday(String text) {
        // Opening the log shows its default range, so only messages inside that window are
        // counted.
        SmsLogActivity log = open(SmsLogActivity.class, null);
        List<String> out = new ArrayList<>();
        for (String row : rows((RecyclerView) log.findViewById(R.id.smsLogRecyView))) {
            // The message is the row's first line, so startsWith picks out the rows for one
            // message, one row per recipient.
            if (row.startsWith(text)) {
                out.add(row);
            }
        }
        return out;
    }

    /** Ticks the staff picker's entries with these names and presses "Done Selection". */
    private static void pickStaff(String... names) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are matched by the adapter item's toString. The row view is passed so the
            // click behaves as if that row had been tapped.
            if (Arrays.asList(names).contains(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The positive button is "Done Selection". Idling the looper lets the selected names reach
        // txtSelectedStf.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The permissions that the login screen asks for were granted earlier. */
    @Test
    public void notifyPickedStaffBySms() {
        Activity notify = openPortal(R.id.notifyStaff);
        notify.findViewById(R.id.chkStaff).performClick();
        pickStaff("Kavita Joshi", "Priya Nair");
        assertEquals("Selected Staff:Kavita Joshi,Priya Nair", ((TextView) notify.findViewById(R.id.txtSelectedStf)).getText().toString());
        notify.findViewById(R.id.btnNotifyStaff).performClick();
        Activity compose = follow(notify);

        assertEquals("SUCCESS", send(compose, R.id.rb_sms, "Staff photo session at 2 PM"));
        // A successful send closes the compose screen.
        assertTrue(compose.isFinishing());
        List<String> sent = smsSentToday("Staff photo session at 2 PM");
        // One log row per picked staff member, so two names give two rows, each with its own
        // number.
        assertEquals(2, sent.size());
        assertTrue(sent.toString().contains("9800000003") && sent.toString().contains("9800000005"));
    }

    @Test
    public void notifyOneStandardByEmail() {
        NotifyStandardActivity notify = openPortal(R.id.notifyStandard);
        notify.findViewById(R.id.chkStd).performClick();
        Spinner standards = (Spinner) notify.findViewById(R.id.stdSpinner);
        // The standard spinner is checked as visible only after the checkbox has been clicked.
        assertTrue(standards.isShown());
        select(standards, "7th");
        notify.findViewById(R.id.btnNotifyStd).performClick();
        Activity compose = follow(notify);

        assertEquals("SUCCESS", send(compose, R.id.rb_email, "Science fair", "The science fair is on Friday."));
        EmailLogActivity log = open(EmailLogActivity.class, null);
        // The first row is taken as the mail just sent; its subject is checked next.
        String mail = rows((RecyclerView) log.findViewById(R.id.emailLogRecyView)).get(0);
        assertTrue(mail.startsWith("Science fair"));
        Dialog details = openEmail(log, 0);
        assertTrue(textOf(details.findViewById(R.id.emailTo)).startsWith(
                "To : yash.gill@mail.example, zoya.gupta@mail.example, neel.das@mail.example, riya.naik@mail.example"));
    }

    @Test
    public void notifyCommitteeBySms() {
        Activity notify = openPortal(R.id.notifyCmt);
        Spinner committees = (Spinner) notify.findViewById(R.id.cmtSpinner);
        // Three committees are expected in the list.
        assertEquals(3, committees.getCount());
        select(committees, "Cultural Committee");
        notify.findViewById(R.id.btnNotifyCmt).performClick();
        Activity compose = follow(notify);

        assertEquals("SUCCESS", send(compose, R.id.rb_sms, "Cultural committee meets at 4 PM"));
        List<String> sent = smsSentToday("Cultural committee meets at 4 PM");
        // One SMS row per committee member: four numbers, each checked below.
        assertEquals(4, sent.size());
        for (String number : new String[] {"9800000002", "9800000003", "9800000005", "9800000007"}) {
            assertTrue(sent.toString().contains(number));
        }
    }

    @Test
    public void smsLogOfAPickedRange() {
        SmsLogActivity log = openTile(R.id.btnSmsLog);
        assertTrue(screenText(log).contains("Parent-teacher meeting on Saturday at 10 AM."));

        // A fixed window 45 to 35 days back is expected to hold exactly two messages. The first
        // row's message, number and time are checked.
        showRange(log, -45, -35);
        List<String> shown = rows((RecyclerView) log.findViewById(R.id.smsLogRecyView));
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).startsWith("School reopens on Monday at 8 AM.\n9800000004\n"));
        assertTrue(shown.get(0).endsWith("09:00 AM\n"));
    }

    @Test
    public void emailLogOfAPickedRangeAndItsDetails() {
        EmailLogActivity log = openTile(R.id.btnMailLog);
        showRange(log, -25, -15);
        List<String> shown = rows((RecyclerView) log.findViewById(R.id.emailLogRecyView));
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).startsWith("Annual day rehearsal\n"));

        Dialog details = openEmail(log, 0);
        // The decor view's text covers the whole dialog, so the To, Cc and Message lines can all
        // be matched in one string.
        String text = textOf(details.getWindow().getDecorView());
        assertTrue(text.contains("To : kavita@campus.example, rahul@campus.example"));
        assertTrue(text.contains("Cc : sunita@campus.example"));
        assertTrue(text.contains("Message : Rehearsal starts at 3 PM in the main hall."));
    }

    /** Taps a row of the e-mail log and returns the details dialog. */
    private static Dialog openEmail(EmailLogActivity log, int position) {
        RecyclerView list = (RecyclerView) log.findViewById(R.id.emailLogRecyView);
        // View type 0 is fixed here. Binding sets up the row's click listener, which opens the
        // details dialog when the click runs.
        RecyclerView.ViewHolder holder = list.getAdapter().onCreateViewHolder(list, 0);
        list.getAdapter().onBindViewHolder(holder, position);
        holder.itemView.performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void inboxIsCachedAndRefreshed() {
        InboxViewActivity inbox = openTile(R.id.btn_inbox);
        List<String> shown = rows((RecyclerView) inbox.findViewById(R.id.inboxRecyView));
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).startsWith("Staff meeting\nSunita Rao\n"));
        // The fetched inbox is cached in the "InboxLog" preferences under "response".
        assertTrue(inbox.getSharedPreferences("InboxLog", 0).getString("response", "").contains("Inspection visit"));

        inbox.findViewById(R.id.btnRefresh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // A null default shows that the cached response was removed, not just emptied.
        assertNull(inbox.getSharedPreferences("InboxLog", 0).getString("response", null));
        // Refresh restarts the inbox screen and finishes this one, so the list is fetched again.
        assertEquals(InboxViewActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void feedbackIsSent() {
        Activity feedback = openTile(R.id.btn_feedback);
        feedback.findViewById(R.id.rbSuggestion).performClick();
        ((TextView) feedback.findViewById(R.id.edtFeedback)).setText("Please show the fee dues & receipts");
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        settle();
        assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void appNotificationShowsInTheNotificationHistory() {
        Activity main = logInAsAdmin();
        Activity notify = openPortal(main, R.id.notifyStaff);
        notify.findViewById(R.id.btnNotifyStaff).performClick();
        // No staff are picked, so the default all-staff choice receives the in-app notification.
        assertEquals("SUCCESS", send(follow(notify), R.id.rb_not, "Holiday on Monday for all staff"));

        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        ((MainActivity) main).onNavigationItemSelected(drawer.getMenu().findItem(R.id.btnNotification));
        Activity history = follow(main);
        assertTrue(screenText(history).contains("Holiday on Monday for all staff"));
    }

    // The rules the jobs rest on.

    @Test
    public void blankTextIsRefused() {
        logInAsAdmin();
        // Opened directly with a one-entry selectedStfIds extra, so the validation runs without
        // going through the portal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendSmsEmailNotificationActivity.class)
                .putIntegerArrayListExtra("selectedStfIds", new ArrayList<>(Arrays.asList(0)));
        Activity compose = open(SendSmsEmailNotificationActivity.class, intent);
        assertEquals("Sorry! text message cannot be blank", send(compose, R.id.rb_sms, ""));
        assertEquals("Sorry! email subject cannot be blank", send(compose, R.id.rb_email, "", "Body"));
        assertEquals("Sorry! email message cannot be blank", send(compose, R.id.rb_email, "Subject", ""));
        // Each channel refuses blank text, and the screen stays open after all four attempts.
        assertEquals("Sorry!  message type cannot be blank", send(compose, R.id.rb_not, ""));
        assertFalse(compose.isFinishing());

        Activity feedback = open(FeedbackActivity.class, null);
        // Submitting with nothing typed triggers the blank-feedback refusal.
        feedback.findViewById(R.id.btnSubmitFeedback).performClick();
        assertEquals("Sorry! feedback cannot be blank", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void aRangeWithNothingSentShowsNoRecord() {
        logInAsAdmin();
        SmsLogActivity sms = open(SmsLogActivity.class, null);
        // A window 400 to 380 days back is expected to be empty, so each log shows its no-record
        // text and hides layParent.
        showRange(sms, -400, -380);
        assertTrue(screenText(sms).contains("No SMS sent in this period"));
        assertEquals(View.GONE, sms.findViewById(R.id.layParent).getVisibility());

        EmailLogActivity mail = open(EmailLogActivity.class, null);
        showRange(mail, -400, -380);
        assertTrue(screenText(mail).contains("No e-mail sent in this period"));
        assertEquals(View.GONE, mail.findViewById(R.id.layParent).getVisibility());
    }

    @Test
    public void allStaffReachesEveryStaffMember() {
        Activity notify = openPortal(R.id.notifyStaff);
        // The all-staff box starts ticked. The eight rows mean one SMS reached each staff member.
        assertTrue(((CheckBox) notify.findViewById(R.id.chkStaff)).isChecked());
        notify.findViewById(R.id.btnNotifyStaff).performClick();
        assertEquals("SUCCESS", send(follow(notify), R.id.rb_sms, "Sports day rehearsal at 7 AM"));
        assertEquals(8, smsSentToday("Sports day rehearsal at 7 AM").size());
    }

    @Test
    public void tickingAllStandardsAgainNotifiesAllStandards() {
        NotifyStandardActivity notify = openPortal(R.id.notifyStandard);
        notify.findViewById(R.id.chkStd).performClick();
        select((Spinner) notify.findViewById(R.id.stdSpinner), "6th");
        // Ticking the box a second time after choosing "6th" is expected to drop that choice. The
        // started intent then carries stdId "0", and the rb_stu choice sends isParent "S".
        notify.findViewById(R.id.chkStd).performClick();
        notify.findViewById(R.id.rb_stu).performClick();
        notify.findViewById(R.id.btnNotifyStd).performClick();
        Intent next = shadowOf(notify).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("stdId"));
        assertEquals("S", next.getStringExtra("isParent"));
    }
}
