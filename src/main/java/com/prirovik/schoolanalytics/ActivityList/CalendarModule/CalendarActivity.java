/*
 * Shows school events on a month calendar and copies them into the device calendar. onCreate reads
 * the request ids from the "user", "Organization" and "Institute" shared preferences, sets up the
 * calendar widget and starts a background load. The load fetches upcoming events through
 * Util.getUpcomingEvents, marks their start days with a decorator and installs a tap listener that
 * shows the tapped day's description in a snackbar. The sync button runs a second fetch that
 * inserts each event not already in the device calendar into the first visible calendar whose name
 * contains "@gmail.com", then opens the system calendar view. Both tasks share the id fields set
 * in onCreate, and the tap listener reads the dates and hashMap collections filled by the load
 * task.
 */
package com.prirovik.schoolanalytics.ActivityList.CalendarModule;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prirovik.schoolanalytics.Pojo.BookingDecorator;
import com.prirovik.schoolanalytics.Pojo.EventDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarActivity extends AppCompatActivity {
    private MaterialCalendarView materialCalendarView;
    private Button btnCalendar;
    private Context context;
    private Util util;
    private ArrayList<EventDetails> eventsArrayList=null;
    /**
     * Start days of the loaded events in response order, so it may hold the same day twice; the
     * tap listener tests membership here.
     */
    private ArrayList<Date> dates;
    /**
     * Distinct start days passed to the day decorator; it stays null until a load succeeds.
     */
    private HashSet<Date> eventHashSet;
    /**
     * Maps a start day to its plain-text description; when two events start on the same day, the
     * later one in the response replaces the earlier.
     */
    private HashMap<Date, String> hashMap;

    /**
     * These six values are sent with every events request; they are set only when the stored login
     * status is SUCCESS, otherwise the ints stay 0 and role stays null.
     */
    private String role;
    private int orgId;
    private int insId;
    private int dscId;
    private int ayrYear;
    private int stuStfId;

    private LinearLayout layParent;
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Closes the screen on the toolbar up arrow; false is returned for every item, including
        // after finish.
        if (item.getItemId() == android.R.id.home) {

            this.finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);

        // ADDING THE TOOLBAR TO THE TOP OF ACTIVITY
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("Calendar");
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        final ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        // The refresh icon from the shared toolbar layout is hidden on this screen.
        btnRefresh.setVisibility(View.GONE);

        context = this;
        util = new Util();

        //====================================CHECK PERMISSION=======================================//
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, 1);
        }

        // The stored "params" string is a JSON array whose element 0 holds the status and element
        // 1 holds a data array with the user record first. Any parse failure is printed and leaves
        // the ids at their defaults.
        try {
            SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
            String params = settings.getString("params", null);
            JSONArray paramsArray = new JSONArray(params);
            JSONObject statusObject = paramsArray.getJSONObject(0);
            if(statusObject.getString("status").equals("SUCCESS")){
                JSONObject dataObject = paramsArray.getJSONObject(1);
                JSONArray dataArray = dataObject.getJSONArray("data");
                JSONObject dataUser = dataArray.getJSONObject(0);

                SharedPreferences orgPreferance = getSharedPreferences("Organization",MODE_PRIVATE);
                if(orgPreferance!=null){
                    // A stored non-empty Org_Id wins unless it parses to 0. For example "12" gives
                    // 12, while "0", a missing key (default "0") or "" falls back to the user
                    // record's orgId. A non-numeric value throws and is caught below, which also
                    // skips the remaining fields.
                    if(!orgPreferance.getString("Org_Id","0").equals("")){
                        orgId = Integer.parseInt(orgPreferance.getString("Org_Id","0"));
                        if(orgId==0){
                            orgId = dataUser.getInt("orgId");
                        }
                    }else{
                        if(orgId==0){
                            orgId = dataUser.getInt("orgId");
                        }
                    }
                }

                SharedPreferences insPreferance = getSharedPreferences("Institute",MODE_PRIVATE);
                if(insPreferance!=null){
                    // Same rule as the organization id: a stored non-zero Ins_Id wins, otherwise
                    // the user record's insId is used.
                    if(!insPreferance.getString("Ins_Id","0").equals("")){
                        insId = Integer.parseInt(insPreferance.getString("Ins_Id","0"));
                        if(insId==0){
                            insId = dataUser.getInt("insId");
                        }
                    }else{
                        if(insId==0){
                            insId = dataUser.getInt("insId");
                        }
                    }
                }

                // The year and dscId always come from the user record, while stuStfId and role are
                // fixed to 0 and "A".
                ayrYear = dataUser.getInt("ayrYear");
                dscId = dataUser.getInt("dscId");
                stuStfId = 0;
                role = "A";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        layParent = (LinearLayout) findViewById(R.id.layParent);
        materialCalendarView = (MaterialCalendarView)findViewById(R.id.materialCalView);
        try {
            // Weeks start on Sunday in month view; if this fails, the widget keeps its defaults
            // and loading still goes on.
            materialCalendarView.state().edit()
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The load runs on every creation of the activity, so a rotation fetches and decorates
        // again.
        new LoadDataInMaterialCalView().execute(null, null);

        btnCalendar = (Button)findViewById(R.id.btnCalendar);
        btnCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click starts a separate sync task, each with its own progress dialog.
                new SyncDataTask().execute(null,null);
            }
        });
    }

    private class LoadDataInMaterialCalView extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This network call runs on the worker thread. The response must be a JSON array
                // of a status object and a data object, and index 1 is read before the status is
                // checked.
                String response = util.getUpcomingEvents(orgId,insId, dscId, ayrYear,role, stuStfId);
                JSONArray upcomingEventsArray = new JSONArray(response);
                JSONObject statusObject = upcomingEventsArray.getJSONObject(0);
                JSONObject dataObject = upcomingEventsArray.getJSONObject(1);
                if (statusObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                    // The collections are created only for a SUCCESS response; otherwise they stay
                    // null, no decorator is added, and a tap throws on dates, which the listener
                    // catches without showing anything.
                    eventHashSet = new HashSet<>();
                    hashMap = new HashMap<>();
                    dates = new ArrayList<>();
                    JSONArray dataArray = dataObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        String evtFrom = jsonObject.getString("evtFrom");
                        // The pattern needs the day, the full month name in the default locale and
                        // a four-digit year, and gives local midnight of that day. A bad value
                        // ends the loop, keeping the events added so far.
                        Date getEvtFrom = new SimpleDateFormat("dd MMMM yyyy").parse(evtFrom);
                        eventHashSet.add(getEvtFrom);
                        String evtDesc = jsonObject.getString("evtDesc");
                        // Html.fromHtml strips markup, and joining with "" turns the styled text
                        // into a plain String.
                        String evtDescStr = "" + Html.fromHtml(evtDesc);
                        hashMap.put(getEvtFrom,evtDescStr);
                        dates.add(getEvtFrom);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The green circle decorator is added only when at least one start day was parsed.
            if(eventHashSet != null && eventHashSet.size() != 0){
                // The widget is changed here, on the main thread, not in doInBackground.
                materialCalendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);
                // 0x000000 is an ARGB int with alpha 0, so the selection highlight is
                // fully transparent and only the event decorator shows on a tapped day.
                materialCalendarView.setSelectionColor(0x000000);
                materialCalendarView.addDecorator(new BookingDecorator(R.drawable.circle_green, eventHashSet, context,"E"));
            }
            // The listener is set even when loading failed.
            materialCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void onDateSelected(MaterialCalendarView widget, CalendarDay calendarDay, boolean b) {
                    try {
                        int day = calendarDay.getDay();
                        // The widget's month is zero-based, so 1 is added. For example getMonth()
                        // 2, day 5 and year Y give "Y-3-5". The lenient "yyyy-MM-dd" parse accepts
                        // the single digits and gives local midnight, the same instant the load
                        // task produced, so Date.equals below can match.
                        int month = calendarDay.getMonth() + 1;
                        int year = calendarDay.getYear();
                        String date = year + "" + "-" + month + "-" + day;
                        String alterDate = year + "" + "-" + calendarDay.getMonth() + "-" + day;
                        Date myDate = new SimpleDateFormat("yyyy-MM-dd").parse(date);

                        // At most one map entry matches, because map keys are unique, so one
                        // snackbar shows the date string and that day's description.
                        if (dates.contains(myDate) == true) {
                            for (HashMap.Entry<Date,String> entry: hashMap.entrySet()){
                                if(entry.getKey().equals(myDate)){
                                    String evtDescStr = entry.getValue();
                                    Snackbar snackbar = Snackbar
                                            .make(layParent, date + " ( " + evtDescStr + " ) ", Snackbar.LENGTH_LONG);
                                    // The explicit 3000 ms duration overrides LENGTH_LONG.
                                    snackbar.setDuration(3000);
                                    snackbar.show();
                                }
                            }
                        }else{
                            // The message shows the unpadded year-month-day string built above.
                            Snackbar snackbar = Snackbar
                                    .make(layParent, "Sorry! No information is available for this "+date, Snackbar.LENGTH_LONG);
                            snackbar.setDuration(3000);
                            snackbar.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private class SyncDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and cannot be cancelled by the user; onPostExecute
            // dismisses it whether or not the sync worked.
            progressDialog = ProgressDialog.show(CalendarActivity.this, "Syncing...","Please wait!! Data Sync is in process..." , true, false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                String response = util.getUpcomingEvents(orgId,insId, dscId, ayrYear,role, stuStfId);
                JSONArray upcomingEventsArray = new JSONArray(response);
                JSONObject statusObject = upcomingEventsArray.getJSONObject(0);
                JSONObject dataObject = upcomingEventsArray.getJSONObject(1);
                if (statusObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                    // The set is replaced with an empty one that this task never fills, and the
                    // calendar widget is not decorated again.
                    eventHashSet = new HashSet<>();
                    JSONArray dataArray = dataObject.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);

                        // A missing key throws out of the loop into the catch below, which also
                        // skips opening the calendar view.
                        String evtFrom = jsonObject.getString("evtFrom");
                        String evtTo = jsonObject.getString("evtTo");
                        String evtTitle = jsonObject.getString("evtTitle");
                        String evtDesc = jsonObject.getString("evtDesc");
                        String evtVenue = jsonObject.getString("evtVenue");

                        // Failures inside addEventToCalendar are caught there, so the loop goes on
                        // with the next event.
                        addEventToCalendar(evtTitle, evtFrom, evtTo, evtDesc, evtVenue);
                    }
                    // The phone's calendar view is opened once, after every event was handled.
                    Uri time = CalendarContract.CONTENT_URI.buildUpon().appendPath("time").build();
                    startActivity(new Intent(Intent.ACTION_VIEW, time));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The field holds the dialog of the latest sync, so overlapping syncs dismiss through
            // whichever dialog was shown last.
            progressDialog.dismiss();
        }
    }

    /**
     * Both times use the "dd MMM yyyy HH:mm:ss" pattern (short month name, 24-hour clock), read in
     * the device's time zone, whose id is stored with the event. The venue is added after a blank
     * line unless it is "-".
     */
    public void addEventToCalendar(String evtTitle,String evtFrom,String evtTo,String evtDesc,String evtVenue){
        try {
            // The target calendar is looked up again for each event; the lookup gives -1 when no
            // visible calendar name contains "@gmail.com".
            long calId = getGoogleCalendarId();
            Calendar beginTime = Calendar.getInstance();
            SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
            Date sDate = formatter.parse(evtFrom);
            Date eDate = formatter.parse(evtTo);
            beginTime.setTime(sDate);
            long startMillis = beginTime.getTimeInMillis();
            Calendar endTime = Calendar.getInstance();
            endTime.setTime(eDate);
            long endMillis = endTime.getTimeInMillis();
            TimeZone timeZone = TimeZone.getDefault();
            ContentResolver cr = getContentResolver();
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.DTSTART, startMillis);
            values.put(CalendarContract.Events.DTEND, endMillis);
            values.put(CalendarContract.Events.TITLE, evtTitle);
            values.put(CalendarContract.Events.DESCRIPTION, evtDesc+(evtVenue.equals("-") ? "" : "\n\n" + evtVenue));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone.getID());
            values.put(CalendarContract.Events.CALENDAR_ID, calId);

            // Like the other requests, this only prompts and does not block; without the
            // permission the provider call throws and is caught below.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, 1);
            }

            // The event is inserted only when checkEvent finds no instance with the same title in
            // its time window, so repeated syncs do not add it twice.
            boolean isNewEvent = checkEvent(evtTitle,beginTime,endTime);
            if(isNewEvent==true){
                Uri eventUri = cr.insert(CalendarContract.Events.CONTENT_URI, values);
            }

        }catch(Exception e){
            e.printStackTrace();
            // Any failure for one event shows a short error toast and lets the sync go on.
            showSyncError();
        }
    }

    /**
     * The sync runs on a worker thread, which has no looper to make a toast on, so the toast is
     * shown on the main thread.
     */
    private void showSyncError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "Oops, something went wrong!!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This returns true only when the window has no instances, or when no returned instance has
     * the same title, ignoring case. Any exception leaves the result false, so nothing gets
     * inserted.
     */
    public boolean checkEvent(String titleEvent,Calendar startTime,Calendar endTime){
        boolean check = false;
        try{
            android.net.Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
            ContentUris.appendId(builder, startTime.getTimeInMillis());
            ContentUris.appendId(builder, endTime.getTimeInMillis());
            Cursor cursor = null;
            long startMillis = startTime.getTimeInMillis();
            long endMillis = endTime.getTimeInMillis();

            String[] eventProjection = new String[] {
                    CalendarContract.Instances._ID,
                    CalendarContract.Instances.DTSTART,
                    CalendarContract.Instances.DTEND,
                    CalendarContract.Instances.EVENT_ID,
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.CALENDAR_ID
            };

            // This queries instances in every calendar, not only the target one, that overlap the
            // event's start-to-end window.
            cursor = CalendarContract.Instances.query(context.getContentResolver(), eventProjection, startMillis, endMillis);

            if(cursor.getCount()>0){
                // The flag turns true on each title that differs and false on the first match,
                // which stops the loop. For example rows "Sports Day" and "EXAM" checked against
                // "exam" give true and then false, so the result is false.
                while (cursor.moveToNext()) {
                    long _ID = cursor.getLong(cursor.getColumnIndex("_ID"));
                    long EVENT_ID = cursor.getLong(cursor.getColumnIndex("EVENT_ID"));
                    String event_Name = cursor.getString(cursor.getColumnIndex("TITLE"));
                    Log.i("event_Name",event_Name);
                    long CALENDAR_ID = cursor.getLong(cursor.getColumnIndex("CALENDAR_ID"));

                    if(event_Name.equalsIgnoreCase(titleEvent)){
                        String[] names = cursor.getColumnNames();
                        Log.i("DUPLICATE", "-------- "+event_Name+ "ID:::"+ _ID +"=="+ names[1] +"=="+ names[2] +"EVENTID::"+ EVENT_ID +"=="+ names[4]+"CALENDARID::"+CALENDAR_ID);
                        Log.i("OLD", "-------- "+cursor.getCount());
                        check = false;
                        break;
                    }else{
                        check = true;
                        Log.i("LATEST", "CAST" + event_Name +"-"+ titleEvent);
                        Log.i("LATEST", "-------- " + cursor.getCount());
                    }
                }
            }else{
                check = true;
            }
        }catch (Exception e){
            e.printStackTrace();
            showSyncError();
        }
        return check;
    }

    private long getGoogleCalendarId() {
        long id = -1;
        try{
            String[] projection = new String[]{
                    CalendarContract.Calendars._ID,
                    CalendarContract.Calendars.NAME,
                    CalendarContract.Calendars.ACCOUNT_NAME,
                    CalendarContract.Calendars.ACCOUNT_TYPE,
            };

            // The prompt does not wait for an answer; the query runs at once, and a refusal
            // surfaces as a caught exception that yields -1 after a toast.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CALENDAR}, 1);
            }
            Cursor calendarCursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection, CalendarContract.Calendars.VISIBLE + " = 1", null, CalendarContract.Calendars._ID + " ASC");

            if (calendarCursor.moveToFirst()) {
                do {
                    long cid = calendarCursor.getLong(0);
                    boolean isGmailCalendar = calendarCursor.getString(1).contains("@gmail.com");
                    if(isGmailCalendar){
                        id = cid;
                        // Returning here stops the scan at the lowest matching id.
                        return id;
                    }
                } while (calendarCursor.moveToNext());
            } else {
                id = -1;
            }
        }catch (Exception e){
            showSyncError();
            e.printStackTrace();
        }
        return id;
    }
}
