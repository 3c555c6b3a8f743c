/*
 * Loads a list of sent SMS for a chosen date range into a list, or shows a no-record view when the
 * list is empty. onCreate resolves the ids from the stored login, including the user id that the
 * SMS request also sends, sets up the date buttons, and then replays the cached reply or fetches a
 * new one. loadSmsLog takes its range from the button text, caches a non-empty reply with that
 * range, and hands it to jsonParser. jsonParser alone builds the rows and switches between the
 * list and no-record views. openDate only rewrites a button's text; a new fetch needs the Show
 * button.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.SmsLogs;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.SmsLogAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows the SMS sent in a date range (yyyy-MM-dd, the last 30 days at first). The last reply and
 * its range are cached in the "SmsLog" preferences, which logout clears; Show fetches the range
 * picked on the two date buttons again.
 */
public class SmsLogActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    /**
     * All four ids default to 0 and are sent as they are if the login cannot be read.
     */
    private int orgId = 0, insId = 0, dscId = 0, usrId = 0;
    private RecyclerView smsLogRecyView;
    private LinearLayout layParent, layNoRecord;
    private Button btnFromDate, btnToDate;
    /**
     * The button text must stay in this pattern, because openDate parses it back with this same
     * formatter.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The method returns false for every item, so nothing is reported as consumed.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_log);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("SMS Log");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            findViewById(R.id.btnRefresh).setVisibility(View.GONE);
            context = SmsLogActivity.this;
            util = new Util();

            // A missing connection only produces a warning; the cache or the fetch below still
            // runs.
            if (!new CheckInternet().checkConnection(context)) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try {
                // params holds [ {status}, {data:[{orgId, insId, dscId, usrId, ...}]} ]; a null or
                // malformed value throws and is caught, leaving the ids at 0.
                JSONArray jArr = new JSONArray(getSharedPreferences("user", MODE_PRIVATE).getString("params", null));
                if (jArr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject d = jArr.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    // A stored Org_Id/Ins_Id wins unless it is "0" or empty, as on the other screens.
                    String org = getSharedPreferences("Organization", MODE_PRIVATE).getString("Org_Id", "0");
                    // For example, "5" gives 5, and "0" or "" takes the login's orgId. A
                    // non-numeric value throws before insId, dscId and usrId are set.
                    orgId = org.equals("") || org.equals("0") ? d.getInt("orgId") : Integer.parseInt(org);
                    String ins = getSharedPreferences("Institute", MODE_PRIVATE).getString("Ins_Id", "0");
                    insId = ins.equals("") || ins.equals("0") ? d.getInt("insId") : Integer.parseInt(ins);
                    dscId = d.getInt("dscId");
                    usrId = d.getInt("usrId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            smsLogRecyView = (RecyclerView) findViewById(R.id.smsLogRecyView);
            smsLogRecyView.setLayoutManager(new LinearLayoutManager(context));
            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);

            btnFromDate = (Button) findViewById(R.id.btnFromDate);
            btnToDate = (Button) findViewById(R.id.btnToDate);
            // The default range runs from 30 days before today up to today, both formatted as
            // yyyy-MM-dd.
            Calendar c = Calendar.getInstance();
            String toDate = dateFormat.format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, -30);
            String fromDate = dateFormat.format(c.getTime());

            btnFromDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDate(btnFromDate);
                }
            });
            btnToDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openDate(btnToDate);
                }
            });
            findViewById(R.id.btnShowLog).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadSmsLog();
                }
            });

            // A cached reply is shown with its own range, without a server call.
            SharedPreferences prefs = getSharedPreferences("SmsLog", MODE_PRIVATE);
            String response = prefs.getString("response", null);
            // A cached reply brings back the range it was fetched with, so the buttons match the
            // list shown; a missing stored range uses the default.
            if (response != null && !response.isEmpty()) {
                btnFromDate.setText(prefs.getString("fromDate", fromDate));
                btnToDate.setText(prefs.getString("toDate", toDate));
                jsonParser(response);
            } else {
                btnFromDate.setText(fromDate);
                btnToDate.setText(toDate);
                // The buttons are filled before the fetch, because loadSmsLog reads the range from
                // them.
                loadSmsLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker on the button's date and writes the picked day back as yyyy-MM-dd.
     */
    public void openDate(final Button button) {
        // A button whose text will not parse leaves the calendar at now, so the picker opens on
        // today.
        final Calendar c = Calendar.getInstance();
        try {
            c.setTime(dateFormat.parse(button.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picked month is 0-based, the same as Calendar's, so no adjustment is needed.
                c.set(year, month, dayOfMonth);
                button.setText(dateFormat.format(c.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Fetches the log of the range on the date buttons and caches the reply with its range.
     */
    public void loadSmsLog() {
        String fromDate = btnFromDate.getText().toString();
        String toDate = btnToDate.getText().toString();
        // getSmsLog returns null on any failure.
        String response = util.getSmsLog(orgId, insId, dscId, usrId, fromDate, toDate);
        // A failed request keeps the earlier cached reply and range, but shows the no-record view
        // now.
        if (response == null || response.isEmpty()) {
            layParent.setVisibility(View.GONE);
            layNoRecord.setVisibility(View.VISIBLE);
            Toast.makeText(context, "Unable to load SMS log!", Toast.LENGTH_LONG).show();
            return;
        }
        // The reply is stored whatever its status, so a non-SUCCESS reply will show as no records
        // when the screen next opens from the cache.
        getSharedPreferences("SmsLog", MODE_PRIVATE).edit().putString("response", response)
                .putString("fromDate", fromDate).putString("toDate", toDate).apply();
        jsonParser(response);
    }

    /**
     * Expects [ {status}, {data:[{assMessage, assContactNo, assTimestampProcessed}, ...]} ]; an
     * empty list shows the no-record view.
     */
    public void jsonParser(String response) {
        try {
            JSONArray jArr = new JSONArray(response);
            ArrayList<SmsLogs> smsLogs = new ArrayList<>();
            // A non-SUCCESS status leaves the list empty, so the no-record view is shown.
            if (jArr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray data = jArr.getJSONObject(1).getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject o = data.getJSONObject(i);
                    SmsLogs smsLog = new SmsLogs();
                    // A row missing any of these keys throws, which abandons the parse and leaves
                    // the views as they were.
                    smsLog.setAssMessage(o.getString("assMessage"));
                    smsLog.setAssContactNo(o.getString("assContactNo"));
                    smsLog.setAssTimestampProcessed(o.getString("assTimestampProcessed"));
                    smsLogs.add(smsLog);
                }
            }
            layParent.setVisibility(smsLogs.isEmpty() ? View.GONE : View.VISIBLE);
            layNoRecord.setVisibility(smsLogs.isEmpty() ? View.VISIBLE : View.GONE);
            // Each parse sets a fresh adapter, so the previous rows are discarded.
            smsLogRecyView.setAdapter(new SmsLogAdapter(smsLogs));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
