/*
 * Lets the user open a timetable either for one class (a standard and division) or for one staff
 * member over a chosen Monday-to-Sunday week. onCreate reads organisation, institute, division and
 * year ids from the stored login JSON and shared preferences, builds the month, week, staff and
 * mode spinners, then starts LoadStandardDivision. That task's result fills the class spinner, and
 * each class selection starts LoadTimetableUrl, which sets the url field that the View button
 * opens with an ACTION_VIEW intent. On the staff side, picking a month rebuilds the week list
 * through getNumberOfWeeks, and the View Staff button passes the week's start date, end date and
 * staff id to ViewStaffTimeTableActivity. The async tasks and the UI callbacks share state through
 * fields (response, url, stdId, divId, the single progDailog), and the lifecycle methods dismiss
 * that dialog.
 */
package com.prirovik.schoolanalytics.ActivityList.TimetableModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.StdDivDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewTimeTableActivity extends AppCompatActivity {

    private Context context;

    private Util util;
    private ProgressDialog progDailog;

    private LinearLayout classWiseTimetableLayout;
    private LinearLayout staffWiseTimetableLayout;
    private Spinner spinnStdDiv;
    private Spinner spinnTimetable;
    private Spinner spinnStaff;
    private Spinner spinnMonth;
    private Spinner spinnWeek;
    private TextView txtUrl;
    private Button btnView;
    private Button btnViewStaff;
    /**
     * Parallel to stfs: index i holds the name shown at staff spinner position i + 1.
     */
    private String[] staffNames;
    /**
     * Zero means no staff is chosen, and the View Staff button then refuses to continue.
     */
    private int stfId = 0;

    private int orgId;
    private int insId;
    private int dscId;
    private int ayr;
    /**
     * Together with stdId, set by the class spinner; when both are zero the code treats it as no
     * class selected.
     */
    private int divId;
    private int stdId;
    /**
     * Cleared each time a timetable lookup completes and then set from the response's "url" field,
     * which can be the literal text "null".
     */
    private String url;
    private String params;
    private String resUserInfo;
    private String resTimetableUrl;

    /**
     * Written by LoadStandardDivision on its background thread and read back in its onPostExecute.
     */
    private String response;
    private int usrId;
    private int usrAssetId;
    private int ugpId;
    /**
     * Holds "yyyy-MM-dd to yyyy-MM-dd", built by the month listener and split again by the View
     * Staff button.
     */
    private String selectedWeek;
    /**
     * Staff ids in server order; stfs[i] belongs to spinner position i + 1, because position 0 is
     * the "Choose staff" placeholder.
     */
    private int[] stfs ;

    private ArrayList<StdDivDetails> standardDivisionDataArrayList;
    private ArrayList<String> timeTableArrayList;
    private ArrayList<String> weeksArrayList;
    private ArrayList<String> monthsDataArrayList;
    private JSONArray classTeacherOfJson;
    private ImageView btnRefresh;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_time_table);

        // Any exception in this block skips the rest of the setup, so a failure here can leave
        // later spinners and buttons without adapters or listeners.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Timetable");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            context = this;

            CheckInternet internet = new CheckInternet();
            boolean internetConn = internet.checkConnection(context);

            if (!internetConn) {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);
            util = new Util();


            spinnStdDiv = (Spinner) findViewById(R.id.spinnStdDiv);
            spinnTimetable = (Spinner) findViewById(R.id.spinnTimetable);
            spinnStaff = (Spinner) findViewById(R.id.spinnStaff);
            spinnMonth = (Spinner) findViewById(R.id.spinnMonth);
            spinnWeek = (Spinner) findViewById(R.id.spinnWeek);
            txtUrl = (TextView) findViewById(R.id.txtUrl);
            btnView = (Button) findViewById(R.id.btnView);
            btnViewStaff = (Button) findViewById(R.id.btnViewStaff);

            classWiseTimetableLayout = (LinearLayout) findViewById(R.id.classWiseTimetableLayout);
            staffWiseTimetableLayout = (LinearLayout) findViewById(R.id.staffWiseTimetableLayout);

            SharedPreferences userPref = this.getSharedPreferences("user", Context.MODE_PRIVATE);
            // The stored login result is a JSON array: element 0 carries "status" and element 1
            // carries a "data" array whose first object holds the ids.
            params = userPref.getString("params", null);
            JSONArray userJson = new JSONArray(params);

            // On any status other than SUCCESS, orgId, insId, ayr and dscId stay 0, and every
            // later request is sent with those zeros.
            if (userJson.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject jsonObj = userJson.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                SharedPreferences orgPref = this.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if (orgPref != null) {
                    // A saved organisation id takes precedence over the login's. A saved "0" or an
                    // empty string falls back to the login value, so "12" gives 12 and "0" gives
                    // jsonObj's orgId.
                    if (!orgPref.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(orgPref.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = jsonObj.getInt("orgId");
                        }
                    } else {
                        if (orgId == 0) {
                            orgId = jsonObj.getInt("orgId");
                        }
                    }
                }

                SharedPreferences insPref = this.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if (insPref != null) {
                    // Same precedence as the organisation id: a non-zero saved institute id wins,
                    // otherwise the login's insId is used.
                    if (!insPref.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(insPref.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = jsonObj.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = jsonObj.getInt("insId");
                        }
                    }
                }
                // ayr serves both as the academic year in server requests and as the calendar year
                // for the week list.
                ayr = jsonObj.getInt("ayrYear");
                dscId = jsonObj.getInt("dscId");

            }

            // The names are in Calendar.MONTH order (0 to 11), so a month spinner position can be
            // passed directly as a month number.
            monthsDataArrayList = new ArrayList<>();
            weeksArrayList = new ArrayList<>();
            monthsDataArrayList.add("January");
            monthsDataArrayList.add("February");
            monthsDataArrayList.add("March");
            monthsDataArrayList.add("April");
            monthsDataArrayList.add("May");
            monthsDataArrayList.add("June");
            monthsDataArrayList.add("July");
            monthsDataArrayList.add("August");
            monthsDataArrayList.add("September");
            monthsDataArrayList.add("October");
            monthsDataArrayList.add("November");
            monthsDataArrayList.add("December");

            // The adapter is final and holds weeksArrayList itself, so the month listener can
            // refill that same list and call notifyDataSetChanged instead of building a new
            // adapter.
            final ArrayAdapter<String> weekAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, weeksArrayList);
            weekAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnWeek.setAdapter(weekAdaptor);

            spinnWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectedWeek = weeksArrayList.get(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            ArrayAdapter<String> monthAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, monthsDataArrayList);
            monthAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnMonth.setAdapter(monthAdaptor);

            spinnMonth.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // Each inner list is a [Monday, Sunday] pair, which is flattened into one
                    // "start to end" label per week.
                    List<List<String>> listOfWeek = getNumberOfWeeks(ayr, position);
                    weeksArrayList.clear();
                    for (int i = 0; i < listOfWeek.size(); i++) {
                        weeksArrayList.add(listOfWeek.get(i).get(0) + " to " + listOfWeek.get(i).get(1));
                    }
                    weekAdaptor.notifyDataSetChanged();
                    if (Calendar.getInstance().get(Calendar.MONTH) == position) {
                        // WEEK_OF_MONTH is one-based and the spinner is zero-based, hence the
                        // minus one. It counts weeks from Sunday, the list from Monday, so it can
                        // pass the list's last week.
                        spinnWeek.setSelection(Math.min(Calendar.getInstance().get(Calendar.WEEK_OF_MONTH), weeksArrayList.size()) - 1);
                    } else {
                        // For any month other than the current one, the first week is selected.
                        spinnWeek.setSelection(0);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // Runs after the listener is attached, so selecting the current month also fills the
            // week list for it.
            spinnMonth.setSelection(Calendar.getInstance().get(Calendar.MONTH));

            // The staff list is fetched here on the main thread, before its selection listener is
            // attached.
            addStaffOnSpinner();

            spinnStaff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        stfId = 0;
                    } else {
                        // Shifted by one to skip the placeholder; position 2 reads stfs[1].
                        stfId = stfs[position - 1];
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            timeTableArrayList = new ArrayList<>();
            timeTableArrayList.add("Class based");
            timeTableArrayList.add("Teacher based");

            ArrayAdapter<String> timetableAdaptor = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeTableArrayList);
            timetableAdaptor.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnTimetable.setAdapter(timetableAdaptor);

            spinnTimetable.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 is "Class based" and position 1 is "Teacher based"; only one of
                    // the two layouts is shown at a time.
                    if (position == 0) {
                        classWiseTimetableLayout.setVisibility(View.VISIBLE);
                        staffWiseTimetableLayout.setVisibility(View.GONE);
                    } else {
                        classWiseTimetableLayout.setVisibility(View.GONE);
                        staffWiseTimetableLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The class spinner gets its adapter and listener only when this request completes.
            new LoadStandardDivision().execute(null, null);

            btnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stdId == 0 && divId == 0) {
                        Toast.makeText(context, "Please select standard division to view timetable!", Toast.LENGTH_SHORT).show();
                    } else {
                        // The url can be null before any lookup, empty, or the text "null" copied
                        // from JSON, and all three count as no timetable.
                        if (url == null || url.equals("") || url.equals("null")) {
                            Toast.makeText(context, "Timetable not assigned!", Toast.LENGTH_SHORT).show();

                        } else {
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            context.startActivity(webIntent);
                        }
                    }
                }
            });

            btnViewStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The staff check comes first inside this branch, so a missing staff member
                    // gets its own message even when the week is also empty.
                    if (selectedWeek.equals("") || stfId == 0 ) {
                        if (stfId == 0) {
                            Toast.makeText(context, "Please select the staff!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Please select the appropriate data!", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // Splitting the label back gives the Monday first and the Sunday second.
                        String[] dates = selectedWeek.split(" to ");
                        String dateToStr = dates[1];
                        String dateFromStr = dates[0];

                        Intent intent = new Intent(ViewTimeTableActivity.this, ViewStaffTimeTableActivity.class);
                        intent.putExtra("weekStart", dateFromStr);
                        intent.putExtra("weekEnd", dateToStr);
                        intent.putExtra("stfId", stfId);
                        startActivity(intent);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onPause, onStop and onDestroy each dismiss whichever dialog the latest task stored, so no
     * progress dialog stays attached once the activity leaves the screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Async Task to make http call
     */
    private class LoadStandardDivision extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task creates a new dialog and overwrites the shared field, so the lifecycle
            // methods and later dismiss calls reach only the latest one.
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If the call throws, response keeps its earlier value, which is null on the first
                // load and leads to the "Unable to load" toast.
                response = util.getStandardDivisionJSON(orgId, insId, dscId, ayr, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result is unused, because data reaches onPostExecute through the response field.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }
                if (response == null) {
                    Toast.makeText(context, "Unable to load Standard-Division, try Again later!", Toast.LENGTH_SHORT).show();
                } else {
                    // Each entry must carry stdId, divId, stdName and divName; a missing key
                    // throws, and the spinner then gets no adapter or listener.
                    JSONArray jSONArray = new JSONObject(response).getJSONArray("stdDivList");
                    standardDivisionDataArrayList = new ArrayList<>();
                    for (int i = 0; i < jSONArray.length(); i++) {
                        JSONObject stdDivData = jSONArray.getJSONObject(i);
                        StdDivDetails stdDiv = new StdDivDetails();
                        stdDiv.setStdId(stdDivData.getInt("stdId"));
                        stdDiv.setDivId(stdDivData.getInt("divId"));
                        stdDiv.setStdName(stdDivData.getString("stdName"));
                        stdDiv.setDivName(stdDivData.getString("divName"));
                        standardDivisionDataArrayList.add(stdDiv);
                    }

                    // ArrayAdapter labels each row with StdDivDetails.toString().
                    ArrayAdapter<StdDivDetails> dataAdapter = new ArrayAdapter<StdDivDetails>(ViewTimeTableActivity.this, android.R.layout.simple_spinner_item, standardDivisionDataArrayList);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnStdDiv.setAdapter(dataAdapter);

                    // The spinner's first selection also reaches this listener, so the first
                    // class's timetable url is requested without user action.
                    spinnStdDiv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long idq) {
                            stdId = standardDivisionDataArrayList.get(position).getStdId();
                            divId = standardDivisionDataArrayList.get(position).getDivId();
                            // An entry whose ids are both zero triggers no request, and url keeps
                            // its previous value.
                            if (stdId != 0 || divId != 0) {
                                new LoadTimetableUrl().execute(null, null);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Async Task to make http call
     */
    public class LoadTimetableUrl extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // A failed request leaves null here, reported as "Timetable not assigned!".
                resTimetableUrl = util.getTimetableUrl(orgId, insId, dscId, ayr, stdId, divId);
            } catch (Exception e) {
                resTimetableUrl = null;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }
                // The previous class's url and view button go until this class's url is read.
                url = null;
                // The button stays hidden unless a usable url is read below.
                btnView.setVisibility(View.GONE);
                if (resTimetableUrl == null) {
                    Toast.makeText(context, "Timetable not assigned!", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray jArray = new JSONArray(resTimetableUrl);
                    // The response has the same two-element shape as the stored login result:
                    // status in element 0 and data in element 1.
                    if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONObject jObj = jArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                        url = jObj.getString("url");
                        // getString returns the text "null" for a JSON null, which is why that
                        // string is checked alongside null and empty.
                        if (url == null || url.equals("null") || url.equals("")) {
                            Toast.makeText(context, "Timetable not assigned!", Toast.LENGTH_SHORT).show();
                            txtUrl.setText("Timetable  not assigned!");
                            btnView.setVisibility(View.GONE);
                        } else {
                            btnView.setVisibility(View.VISIBLE);
                            txtUrl.setVisibility(View.GONE);
                        }
                    } else {
                        // A non-SUCCESS status leaves url null and the button hidden.
                        Toast.makeText(context, "Timetable not assigned!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expects util.getStaff to return "id:name" pairs joined by ';'. For example, "5:AB;9:CD"
     * gives stfs {5, 9} and spinner rows "Choose staff", "AB", "CD". On null, the spinner gets no
     * adapter and stfs stays null.
     */
    public void addStaffOnSpinner() {
        String jsonResult = util.getStaff(orgId, insId, dscId);
        List<String> list = new ArrayList<String>();

        list.add("Choose staff");
        if (jsonResult != null) {
            String[] ary = jsonResult.split(";");
            stfs = new int[ary.length];
            staffNames = new String[ary.length];
            for (int i = 0; i < ary.length; i++) {
                String[] ary2 = ary[i].split(":");
                stfs[i] = Integer.valueOf(ary2[0]);
                staffNames[i] = ary2[1];
                list.add(ary2[1]);
            }

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(ViewTimeTableActivity.this, android.R.layout.simple_spinner_item, list);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnStaff.setAdapter(dataAdapter);
        }

    }

    /**
     * Returns every Monday-to-Sunday week that starts in or overlaps the given month (0 to 11),
     * each week as a ["yyyy-MM-dd" Monday, "yyyy-MM-dd" Sunday] pair. The first week may begin in
     * the previous month, and the last may end in the next.
     */
    List<List<String>> getNumberOfWeeks(int yr, int month) {
        SimpleDateFormat simpleDateFormat;
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        List<List<String>> listOfWeek = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        // All three fields are set before any get, so the calendar resolves them together; today's
        // day of month (for example the 31st) cannot push a 30-day month into the next one before
        // the day becomes 1.
        calendar.set(Calendar.YEAR, yr);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        // The loop goes on while the Monday that follows each week still falls in the requested
        // month.
        int currentMonth = calendar.get(Calendar.MONTH);
        while (currentMonth == month) {
            List w = new ArrayList();
            // step back to the Monday that starts this week
            while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
                calendar.add(Calendar.DATE, -1);
            }
            w.add(simpleDateFormat.format(calendar.getTime()));
            // Six days on from the Monday is the week's Sunday.
            calendar.add(Calendar.DATE, 6);
            w.add(simpleDateFormat.format(calendar.getTime()));
            listOfWeek.add(w);
            // This moves to the next Monday. If the month's last Sunday is the 28th of a 30-day
            // month, the Monday falls on the 29th, which is still in the month, so one more week
            // that ends in the next month is added.
            calendar.add(Calendar.DATE, 1);
            currentMonth = calendar.get(Calendar.MONTH);
        }
        // Prints the computed weeks to standard output on every call.
        System.out.println(listOfWeek);
        return listOfWeek;
    }

}
