package com.prirovik.schoolanalytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app's real screens in tests: the AsyncTasks run for real against the school server's stand-in. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper (and its frames) until the condition holds; fails after 20 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the running tasks finish: the main looper is run until nothing has changed for a while. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the real login screen, as a user would; returns the screen that the login started. */
    public static Activity logIn(String corpId, String user, String password) {
        // A user who has allowed the permissions that the login screen asks for: nothing else is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_CALENDAR, android.Manifest.permission.WRITE_CALENDAR);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edtCorpId)).setText(corpId);
        ((TextView) login.findViewById(R.id.uName)).setText(user);
        ((TextView) login.findViewById(R.id.upassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return follow(login);
    }

    /** Logs in as the school's administrator (user group 1). */
    public static Activity logInAsAdmin() {
        return logIn("CAMPUS", "admin", "admin123");
    }

    /** Opens the screen that the given one started last, as the phone's activity manager would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no activity was started by " + from.getClass().getSimpleName());
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            T a = Robolectric.buildActivity(cls, next).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view with the id (a tile, a button) and opens the screen that the click started. */
    public static <T extends Activity> T tap(Activity a, int id) {
        a.findViewById(id).performClick();
        return follow(a);
    }

    /** The latest showing dialog that holds the view id (progress dialogs may have come after it). */
    public static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog with the view");
    }

    /** The view of the activity's fragment of that type (a tab's page). */
    public static View fragmentView(AppCompatActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** What the bar chart (R.id.barChart) under the view shows: per data set "label: x=value, ...", one set a line. */
    public static String chart(View root) {
        BarChart c = root.findViewById(R.id.barChart);
        BarData d = ReflectionHelpers.getField(c, "data");
        if (d == null) {
            return "";
        }
        StringBuilder b = new StringBuilder();
        for (IBarDataSet s : d.getDataSets()) {
            b.append(s.getLabel()).append(':');
            for (int i = 0; i < s.getEntryCount(); i++) {
                b.append(i == 0 ? " " : ", ").append(d.getXVals().get(s.getEntryForIndex(i).getXIndex()))
                        .append('=').append((int) s.getEntryForIndex(i).getVal());
            }
            b.append('\n');
        }
        return b.toString();
    }

    public static String chart(Activity a) {
        return chart(a.getWindow().getDecorView());
    }

    /** Opens a screen with the given intent (null for none) and lets its loading finish. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** All the text that the screen's views show, one view a line. */
    public static String screenText(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        return b.toString();
    }

    /** All the text that the view and its children show, one view a line. */
    public static String textOf(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), b);
            }
        }
    }
}
