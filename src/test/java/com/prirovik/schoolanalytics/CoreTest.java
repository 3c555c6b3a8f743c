/*
 * Drives the app's login form, home screen, drawer and small core screens under Robolectric, and
 * checks what a user would see: field errors, toasts, dialogs, screen text and the screens started
 * next. Tests share state through the app's private preference files ("user", "MyInfo",
 * "Institute", "VersionDetails"). Logging in writes the session there, and later screens read it
 * back, so most tests log in first and some then edit those files to set up a case. The private
 * helpers type into the login form, pick drawer items and parse the stored session.
 */
package com.prirovik.schoolanalytics;

import static com.prirovik.schoolanalytics.TestSupport.follow;
import static com.prirovik.schoolanalytics.TestSupport.logIn;
import static com.prirovik.schoolanalytics.TestSupport.logInAsAdmin;
import static com.prirovik.schoolanalytics.TestSupport.open;
import static com.prirovik.schoolanalytics.TestSupport.screenText;
import static com.prirovik.schoolanalytics.TestSupport.settle;
import static com.prirovik.schoolanalytics.TestSupport.textOf;
import static com.prirovik.schoolanalytics.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.PasswordChangeActivity;
import com.prirovik.schoolanalytics.ActivityList.FeeModule.FeeSummaryActivity;
import com.prirovik.schoolanalytics.ActivityList.LiveLectureModule.LiveLectureActivity;
import com.prirovik.schoolanalytics.ActivityList.MyInfoModule.MyInfoActivity;
import com.prirovik.schoolanalytics.ActivityList.NotificationModule.NotificationHistoryActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the home screen and the small core screens (issues 3 and 4), through the real screens and the server's stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CoreTest {

    /** The user has allowed the phone-state and calendar permissions that the login screen asks for. */
    @Before
    public void grantPermissions() {
        // The grant is made on the application's shadow, so every activity built later in the same
        // test finds these permissions already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
    }

    /**
     * Opens the same named preference files the app uses, so a value written here is exactly what
     * the next screen opened will read.
     */
    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** The login screen with the three fields typed and Login pressed; the tasks have run. */
    private static LoginActivity tryLogIn(String corpId, String user, String password) {
        // setup() runs the activity through create, start and resume, so the fields exist and are
        // on screen before any text is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtCorpId)).setText(corpId);
        ((EditText) login.findViewById(R.id.uName)).setText(user);
        ((EditText) login.findViewById(R.id.upassword)).setText(password);
        // The click only starts the login; the settle call that follows lets the request and its
        // reply finish, so callers can assert on toasts, errors and started screens.
        login.findViewById(R.id.btnLogin).performClick();
        settle();
        return login;
    }

    /** Picks a drawer item on the home screen as a tap on it does. */
    private static void drawer(Activity main, int item) {
        // Going through the menu's identifier action fires the item's selection handling directly,
        // without opening the drawer or running its animation first.
        NavigationView nav = main.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(item, 0);
        settle();
    }

    private static JSONObject storedParams() throws Exception {
        // The stored session is a JSON array: element 0 holds the status and element 1 holds a
        // "data" array whose first object is the account record (see the literal written in the
        // logout test). It throws if "params" is empty, so call it only after a successful login.
        return new JSONArray(prefs("user").getString("params", "")).getJSONObject(1).getJSONArray("data").getJSONObject(0);
    }

    // ---- the login form ----

    @Test
    public void loginWithoutCorporateIdIsRefusedByTheForm() {
        // An empty corporate id is caught by the form itself: the error sits on that field and no
        // screen is started.
        LoginActivity login = tryLogIn("", "admin", "admin123");
        assertEquals("Please enter corporate id !", ((EditText) login.findViewById(R.id.edtCorpId)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    // ---- one test per job ----

    @Test
    public void splashLeadsToLoginAndLogInOpensHomeWithParamsStored() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Building the splash screen alone records the app version, before any login.
        assertEquals("1.0", prefs("VersionDetails").getString("CurrentVersion", ""));
        LoginActivity login = follow(splash);
        assertTrue(screenText(login).contains("Login"));

        Activity main = logInAsAdmin();
        assertTrue(main instanceof MainActivity);
        // The URL is the assertion's message, so a failure prints the address actually in use.
        assertTrue(LoginActivity.SERVER_URL, LoginActivity.SERVER_URL.startsWith("https://"));
        JSONObject p = storedParams();
        // Both values come from the account record that the login reply stored, not from anything
        // typed into the form.
        assertEquals(6147, p.getInt("usrId"));
        assertEquals(2026, p.getInt("ayrYear"));

        // a stored login goes straight on to the home screen
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A login screen opened while a session is stored forwards straight to the home screen,
        // without waiting for the form.
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsTheUserInTheDrawerHeaderAndTodaysStaffCounts() {
        Activity main = logInAsAdmin();
        // The drawer header is header view 0 of the navigation view; its text shows the signed-in
        // account from the stored MyInfo reply.
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        String text = textOf(header);
        assertTrue(text, text.contains("Arun Mehta"));
        assertTrue(text, text.contains("Email : admin@campus.example"));
        assertTrue(text, text.contains("Contact : 9800000001"));
        assertTrue(prefs("MyInfo").getString("response", "").contains("Administrator"));
        // the photo that the server has for the account, made round
        waitUntil(() -> ((ImageView) header.findViewById(R.id.imageView)).getDrawable() instanceof RoundedBitmapDrawable);

        // Each staff tile reads as a label, " : " and a whole number. For example, a tile ending "
        // : 12" matches, while an empty count or a decimal would not.
        for (int id : new int[]{R.id.yet_to_come_count, R.id.on_leave_count, R.id.at_school_count, R.id.left_school_count}) {
            String tile = ((TextView) main.findViewById(id)).getText().toString();
            assertTrue(tile, tile.matches(".* : \\d+"));
        }
        assertTrue(((TextView) main.findViewById(R.id.txtTotalCount)).getText().toString().matches("Total Count : \\d+"));
    }

    @Test
    public void switchingTheInstituteReopensHomeForIt() {
        Activity main = logInAsAdmin();
        drawer(main, R.id.btnSwitchOrg);
        Dialog dialog = null;
        // Other dialogs may already have been shown in this test, so the loop keeps the last one
        // that holds the organisation spinner.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.orgSpinner) != null) dialog = d;
        }
        Spinner orgs = dialog.findViewById(R.id.orgSpinner);
        Spinner institutes = dialog.findViewById(R.id.insSpinner);
        assertEquals("Campus Education Trust", orgs.getSelectedItem().toString());
        // The chosen organisation offers two institutes. Selecting index 1 and settling lets the
        // spinner's selection handling run before OK is pressed.
        assertEquals(2, institutes.getCount());
        institutes.setSelection(1);
        settle();
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals("Changes save successfully !", ShadowToast.getTextOfLatestToast());
        // Saving the institute closes the home screen, and the one started next is the home screen
        // again, now for institute "2".
        assertTrue(main.isFinishing());
        MainActivity home = follow(main);
        assertEquals("2", prefs("Institute").getString("Ins_Id", ""));
        assertTrue(screenText(home).contains("Home"));
    }

    @Test
    public void logoutClearsTheSessionAndShowsTheLoginForm() {
        Activity main = logInAsAdmin();
        drawer(main, R.id.logout);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want logout?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Logout blanks the session and the cached account to "" rather than removing them; the
        // null defaults here would show a removal.
        assertEquals("", prefs("user").getString("params", null));
        assertEquals("", prefs("MyInfo").getString("response", null));

        SplashScreenActivity splash = follow(main);
        Intent toLogin = shadowOf(splash).peekNextStartedActivity();
        // The splash screen opens the login form with CLEAR_TASK, so Back from the form cannot
        // return to the signed-out home screen.
        assertTrue((toLogin.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        LoginActivity login = follow(splash);
        // With the session blank, the new login screen does not forward anywhere and shows its
        // form.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edtCorpId).getVisibility());

        // the LOGOUT event reached the server: the admin is no longer among the live users
        prefs("user").edit().putString("params", "[{\"status\":\"SUCCESS\"},{\"data\":[{\"usrId\":6148,\"ugpId\":2,"
                + "\"orgId\":1,\"insId\":1,\"dscId\":1,\"ayrYear\":2026,\"usrName\":\"principal\",\"assetId1\":2}]}]").commit();
        LiveUserActivity live = open(LiveUserActivity.class, null);
        // The newlines make only a whole line reading "admin" count, so "Administrator" elsewhere
        // on screen cannot match.
        assertFalse(screenText(live).contains("\nadmin\n"));
    }

    @Test
    public void paramsAreRefreshedWhenOlderThan720Hours() throws Exception {
        logInAsAdmin();
        // Login stamps when the session was stored; the home screen compares this stamp with the
        // 720-hour limit.
        String stamp = prefs("user").getString("paramsUpdateDate", null);
        assertTrue(stamp != null);
        // an old copy of the params, stored 800 hours ago
        String old = prefs("user").getString("params", "").replace("\"ayrYear\":2026", "\"ayrYear\":2025");
        // The stamp is set far more than 720 hours back, and the year is changed so a refetch can
        // be told apart from the stale copy.
        prefs("user").edit().putString("params", old).putString("paramsUpdateDate", "2020-01-01 00:00:00").commit();
        open(MainActivity.class, null);
        // Reopening home refetched the session: the year is back to 2026 and the stamp was
        // renewed.
        assertEquals(2026, storedParams().getInt("ayrYear"));
        assertFalse(prefs("user").getString("paramsUpdateDate", "").startsWith("2020"));
    }

    @Test
    public void liveUsersListsTheUsersOnline() {
        Activity main = logInAsAdmin();
        drawer(main, R.id.btnLiveUser);
        LiveUserActivity live = follow(main);
        String text = screenText(live);
        // Each entry is the user name followed on the next line by its group, so the pairing of
        // name and group is checked, not just their presence.
        assertTrue(text, text.contains("admin\nUser Group : Administrator"));
        assertTrue(text, text.contains("principal\nUser Group : Principal"));
        assertTrue(text, text.contains("Ip Address : "));
        assertTrue(text, text.contains("Organization-Department : Campus Education Trust"));
        assertTrue(text, text.contains("Total Count : "));
    }

    @Test
    public void liveUsersAreRefusedWhenTheStoredSessionCantBeRead() {
        logInAsAdmin();
        // An empty session cannot be parsed, so the live-user screen refuses with a toast and
        // lists nobody.
        prefs("user").edit().putString("params", "").commit();
        LiveUserActivity live = open(LiveUserActivity.class, null);
        assertEquals("Access Denied! You don't have permission to view live users!", ShadowToast.getTextOfLatestToast());
        assertFalse(screenText(live).contains("Ip Address"));
    }

    @Test
    public void myInfoFetchesTheAccountWhenNoneIsCached() {
        logIn("CAMPUS", "office", "office123");
        // With no cached account reply, the screen must fetch it before it can show the name.
        prefs("MyInfo").edit().remove("response").commit();
        MyInfoActivity info = open(MyInfoActivity.class, null);
        assertTrue(screenText(info).contains("Sanjay Patil"));
        info.findViewById(R.id.changePwd).performClick();
        // The change-password button works on a fetched account just as on a cached one.
        assertEquals(PasswordChangeActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myInfoShowsTheAccountAndChangesItsPassword() {
        Activity main = logIn("CAMPUS", "office", "office123");
        drawer(main, R.id.myAccount);
        MyInfoActivity info = follow(main);
        String text = screenText(info);
        assertTrue(text, text.contains("Sanjay Patil"));
        assertTrue(text, text.contains("EMP-008"));
        assertTrue(text, text.contains("18 School Road, Pune"));

        info.findViewById(R.id.changePwd).performClick();
        PasswordChangeActivity change = follow(info);
        // The account's name is passed on to the change screen, which shows it.
        assertTrue(screenText(change).contains("Sanjay Patil"));
        ((EditText) change.findViewById(R.id.oldPwd)).setText("office123");
        ((EditText) change.findViewById(R.id.newPwd)).setText("office456");
        ((EditText) change.findViewById(R.id.confirmPwd)).setText("office456");
        change.findViewById(R.id.btnSubmit).performClick();
        // A successful change both toasts and closes the screen.
        assertEquals("Your password has been changed successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());

        // The session is blanked so the new login screen shows its form instead of forwarding
        // home.
        prefs("user").edit().putString("params", "").commit();
        LoginActivity oldOne = tryLogIn("CAMPUS", "office", "office123");
        // The old password is now refused by the server, so the change really took effect there
        // and not only on screen.
        assertEquals("Invalid login details !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(oldOne).getNextStartedActivity());
        assertTrue(logIn("CAMPUS", "office", "office456") instanceof MainActivity);
    }

    @Test
    public void liveLectureTileListsTheLecturesGoingOnNow() {
        Activity main = logInAsAdmin();
        main.findViewById(R.id.layLiveLecture).performClick();
        LiveLectureActivity lectures = follow(main);
        String text = screenText(lectures);
        // Each lecture appears as class, subject and teacher on consecutive lines.
        assertTrue(text, text.contains("7th (A)\nMathematics\nMeena Iyer"));
        assertTrue(text, text.contains("6th (B)\nScience\nVikram Singh"));
    }

    @Test
    public void feeSummaryTileShowsCollectedPendingAndScholarshipPerClass() {
        Activity main = logInAsAdmin();
        main.findViewById(R.id.layFeeSummary).performClick();
        FeeSummaryActivity fees = follow(main);
        String text = screenText(fees);
        // Collected and pending amounts carry the "Rs." prefix with two decimals; scholarship has
        // two decimals but no prefix.
        assertTrue(text, text.contains("5th (A)\nCollected : Rs. 33000.00\nPending : Rs. 9000.00\nScholarship : 6000.00"));
        assertTrue(text, text.contains("6th (A)\nCollected : Rs. 32500.00\nPending : Rs. 16500.00\nScholarship : 3000.00"));
    }

    @Test
    public void notificationHistoryShowsTheUsersNotifications() {
        Activity main = logInAsAdmin();
        drawer(main, R.id.btnNotification);
        NotificationHistoryActivity history = follow(main);
        String text = screenText(history);
        assertTrue(text, text.contains("Annual day rehearsal starts on Monday"));
        assertTrue(text, text.contains("Staff meeting in the conference room at 3 pm"));
        // This message must not appear in this account's history, so the list is filtered and not
        // everything the server holds.
        assertFalse(text, text.contains("Submit the term marks by Friday"));
    }

    // ---- the rules the jobs rest on ----

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = tryLogIn("CAMPUS", "admin", "nope");
        // A refused login leaves no session behind, and the form stays put.
        assertEquals("Invalid login details !", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs("user").getString("params", ""));
    }

    @Test
    public void emptyUserNameOrPasswordIsRefusedByTheForm() {
        LoginActivity login = tryLogIn("CAMPUS", "", "admin123");
        // Each field is checked separately, and the error lands on the field that is empty.
        assertEquals("Please enter username !", ((EditText) login.findViewById(R.id.uName)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        login = tryLogIn("CAMPUS", "admin", "");
        assertEquals("Please enter password !", ((EditText) login.findViewById(R.id.upassword)).getError().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aTeacherAccountIsRefusedByTheApp() {
        LoginActivity login = tryLogIn("CAMPUS", "teacher", "teacher1");
        // The server accepts these credentials, but the app refuses the account's group and stores
        // no session.
        assertEquals("This facility is not available with your access priviledges!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs("user").getString("params", ""));
    }

    @Test
    public void changePasswordNeedsMatchingNewPasswordsAndTheRightOldOne() {
        // The screen is opened directly with the extras it reads, so no login or account screen is
        // needed first.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PasswordChangeActivity.class)
                .putExtra("usrId", 6149).putExtra("name", "Kavita Joshi");
        PasswordChangeActivity change = open(PasswordChangeActivity.class, intent);
        ((EditText) change.findViewById(R.id.oldPwd)).setText("teacher1");
        ((EditText) change.findViewById(R.id.newPwd)).setText("teacher2");
        ((EditText) change.findViewById(R.id.confirmPwd)).setText("teacher3");
        // The new password and its confirmation differ, which the screen rejects with a toast.
        change.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Password does not match the confirm password!", ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.oldPwd)).setText("wrong-old");
        ((EditText) change.findViewById(R.id.confirmPwd)).setText("teacher2");
        // The new passwords now match but the old one is wrong; the change fails and the screen
        // stays open for another try.
        change.findViewById(R.id.btnSubmit).performClick();
        assertEquals("We're sorry. We were not able to change your password!", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());
    }
}
