/*
 * Lets a signed-in user report an issue (a bug or an enhancement) against a module. onCreate reads
 * the user, organization and institute IDs from SharedPreferences and starts LoadModules, which
 * fills the module spinner from Util.getModuleData in the background. Listeners on the spinners,
 * radio group and date picker write the user's choices into activity fields. The submit handler
 * turns the labels into one-letter codes, validates the fields in a fixed order, and only then
 * runs SaveSuggestionRequest. That task reads those same fields on its background thread and
 * returns to MainActivity on success.
 */
package com.prirovik.schoolanalytics.ActivityList.ReportIssueModule;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.MainActivity;
import com.prirovik.schoolanalytics.Pojo.ModuleData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the form state in plain fields, which the UI listeners write and the AsyncTasks read, so a
 * field's value at submit time is whatever the last listener call left there.
 */
public class MakeSuggestionActivity extends AppCompatActivity {

    private Context context;
    /**
     * Shared by both tasks: each onPreExecute replaces it with a new dialog, and each
     * onPostExecute dismisses whatever dialog the field holds at that moment.
     */
    private ProgressDialog progDailog;
    private Util util;

    private Spinner moduleSpinner,prioritySpinner,statusSpinner;
    private EditText edtTitle,edtDesc;
    private Button btnSubmit,dueDateButton;
    private LinearLayout laySelectDueDate;
    private TextView txtReportedDate;
    private RadioGroup rgType;
    private RadioButton rbBug,rbEnhancement;

    /**
     * Only mdlId gets an explicit start value; -1 marks "no module chosen yet" for the submit
     * check, while the other IDs stay 0 until the stored login data fills them.
     */
    private int usrId, orgId, insId, dscId, ayrYear, mdlId = -1;
    private ArrayList<String> priorityList,moduleList,statusList;
    private ArrayList<ModuleData> moduleDataArrayList;
    /**
     * priority and status first hold the spinner label and are then rewritten in place to their
     * one-letter code on submit; typeBe starts as "B", which matches the bug choice.
     */
    private String priority, mdlName, status, dueDate, title, desc, typeBe = "B";
    private Calendar myCalendar;


    /**
     * Listener handed to the picker opened by openDate; it stores the chosen day in myCalendar and
     * sets dueDate.
     */
    private DatePickerDialog.OnDateSetListener date ;
    /**
     * Set to today in onCreate and overwritten by dueDateSetListener.
     */
    private int dueYear, dueMonth, dueDay;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the toolbar up arrow by finishing the activity; it returns false for every item,
     * including the home item it just handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_suggestion);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        myToolbar.setTitle("Report Issue");
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);
        context = this;
        util = new Util();

        moduleSpinner = (Spinner) findViewById(R.id.moduleSpinner);
        prioritySpinner = (Spinner) findViewById(R.id.prioritySpinner);
        statusSpinner = (Spinner) findViewById(R.id.statusSpinner);
        edtTitle = (EditText) findViewById(R.id.edtTitle);
        edtDesc = (EditText) findViewById(R.id.edtDesc);

        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        laySelectDueDate = (LinearLayout) findViewById(R.id.laySelectDueDate);
        txtReportedDate = (TextView) findViewById(R.id.txtReportedDate);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        dueDateButton = (Button) findViewById(R.id.dueDateButton);

        myCalendar = Calendar.getInstance();

        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel(dueDateButton);
            }
        };
        // The stored "params" JSON is an array: element 0 carries the status, and element 1's
        // "data" array holds the user record in its first entry. Any parse failure is only
        // printed, so the IDs not yet assigned stay 0.
        try {
            SharedPreferences userDetails = getSharedPreferences("user", android.content.Context.MODE_PRIVATE);
            String params = userDetails.getString("params", null);
            JSONArray jArray = new JSONArray(params);
            String status = jArray.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jObject = jArray.getJSONObject(1);
                JSONArray dataArray = jObject.getJSONArray("data");
                JSONObject obj = dataArray.getJSONObject(0);
                usrId = obj.getInt("usrId");

                SharedPreferences Organization = getSharedPreferences("Organization", android.content.Context.MODE_PRIVATE);
                if (Organization != null) {
                    // A stored organization ID takes precedence; if it is absent ("0" default) or
                    // parses to 0, the login record's orgId is used instead. A non-numeric stored
                    // value throws here, which skips to the catch and leaves insId, ayrYear and
                    // dscId unset.
                    if (!Organization.getString("Org_Id", "0").equals(""))
                        orgId = Integer.parseInt(Organization.getString("Org_Id", "0"));
                    if (orgId == 0)
                        orgId = obj.getInt("orgId");
                }


                SharedPreferences Institute = getSharedPreferences("Institute", android.content.Context.MODE_PRIVATE);
                if (Institute != null) {
                    // Same precedence rule as the organization ID: a non-zero stored institute ID
                    // wins, otherwise the login record's insId is used.
                    if (!Institute.getString("Ins_Id", "0").equals(""))
                        insId = Integer.parseInt(Institute.getString("Ins_Id", "0"));
                    if (insId == 0)
                        insId = obj.getInt("insId");
                }

                ayrYear = obj.getInt("ayrYear");
                dscId = obj.getInt("dscId");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The reported date is always today, shown as dd-MM-yyyy; the due date is formatted
        // separately as yyyy-MM-dd by updateLabel.
        Calendar c = Calendar.getInstance();
        SimpleDateFormat myFormat2 = new SimpleDateFormat("dd-MM-yyyy");
        String inputDate = myFormat2.format(c.getTime());

        dueYear = c.get(Calendar.YEAR);
        dueMonth = c.get(Calendar.MONTH);
        dueDay = c.get(Calendar.DAY_OF_MONTH);

        txtReportedDate.setText("" + inputDate);

        // Module loading starts before the other spinners are filled; its result arrives later on
        // the UI thread in LoadModules.onPostExecute.
        new LoadModules().execute(null, null);

        // The placeholder at index 0 contains "Choose", which the submit handler maps to "nil" and
        // then rejects.
        priorityList = new ArrayList<>();
        priorityList.add("Choose Priority:");
        priorityList.add("Low");
        priorityList.add("High");
        priorityList.add("Urgent");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, priorityList);

        // Drop down layout style - list view with radio button
        dataAdapter1
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // attaching data adapter to spinner
        prioritySpinner.setAdapter(dataAdapter1);

        // The status labels here must match the strings compared in the submit handler exactly, or
        // that status passes through unmapped.
        statusList = new ArrayList<>();
        statusList.add("Choose Status...");
        statusList.add("New");
        statusList.add("In Progress");
        statusList.add("Resolved");
        statusList.add("Closed");
        statusList.add("Rejected");

        // Creating adapter for spinner
        ArrayAdapter<String> datStatusAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, statusList);

        // Drop down layout style - list view with radio button
        datStatusAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


        // attaching data adapter to spinner
        statusSpinner.setAdapter(datStatusAdapter);

        // Translates the checked radio button into the type code sent to the server: "B" for bug,
        // "E" for enhancement.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rbBug) {
                    typeBe = "B";
                } else if (i == R.id.rbEnhancement) {
                    typeBe = "E";
                }
            }
        });

        // spinner item select listener
        prioritySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                priority = prioritySpinner.getSelectedItem().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // spinner item select listener
        moduleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {

                // Looks the ID up by spinner position, so moduleDataArrayList must stay in the
                // same order as the adapter built from it. Picking "Other" gives ID 0, which
                // passes the -1 check.
                mdlId = moduleDataArrayList.get(position).getMdlId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // spinner item select listener
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                status = statusSpinner.getSelectedItem().toString().trim();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Maps the label to a code, e.g. "High" becomes "H". A value that is already a
                // code matches no branch and is kept, so pressing submit again after a failed
                // check does not corrupt it; "nil" stays "nil" until the user picks in the spinner
                // again.
                if (priority.contains("Choose")) {
                    priority = "nil";
                } else if (priority.equals("Urgent")) {
                    priority = "U";
                } else if (priority.equals("High")) {
                    priority = "H";
                } else if (priority.equals("Low")) {
                    priority = "L";
                }

                // Status mapping follows the same in-place rule; note that "Rejected" maps to "J",
                // not "R", because "R" is used for "Resolved".
                if (status.contains("Choose")) {
                    status = "nil";
                } else if (status.equals("New")) {
                    status = "N";
                } else if (status.equals("In Progress")) {
                    status = "I";
                } else if (status.equals("Resolved")) {
                    status = "R";
                } else if (status.equals("Closed")) {
                    status = "C";
                } else if (status.equals("Rejected")) {
                    status = "J";
                }

                // Checks run in a fixed order (module, due date, priority, status, title,
                // description), and only the first failure is shown as a toast.
                if (mdlId == -1) {
                    Toast.makeText(context,"Please select module!",Toast.LENGTH_SHORT).show();
                } else {

                    if (dueDate == null || dueDate.equals("")) {
                        Toast.makeText(context,"Please select due date!",Toast.LENGTH_SHORT).show();
                    } else if (priority == null || priority.equals("") || priority.equals("nil")) {
                        Toast.makeText(context,"Please select priority!",Toast.LENGTH_SHORT).show();
                    } else if (status == null || status.equals("") || status.equals("nil")) {
                        Toast.makeText(context,"Please select status!",Toast.LENGTH_SHORT).show();
                    } else {
                        // Title and description are trimmed before the blank check, so input made
                        // only of spaces is rejected.
                        title = edtTitle.getText().toString().trim();
                        if (title == null || title.equals("")) {
                            Toast.makeText(context,"Title should not be blank!",Toast.LENGTH_SHORT).show();
                        } else {
                            desc = edtDesc.getText().toString().trim();
                            if (desc == null || desc.equals("")) {
                                Toast.makeText(context,"Description should not be blank!",Toast.LENGTH_SHORT).show();
                            } else {
                                // Starts the save only after every check has passed; the task
                                // reads title, desc and the other fields when it runs.
                                new SaveSuggestionRequest().execute(null,null);
                            }

                        }

                    }
                }
            }
        });
    }

    /**
     * Formats myCalendar as yyyy-MM-dd into dueDate and onto the button. Month indexes start at
     * zero, so a picker result of month 2, day 5 becomes "-03-05" at the end of the string.
     */
    private void updateLabel(Button txt) {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        dueDate = sdf.format(myCalendar.getTime());

        txt.setText(dueDate);
    }

    /**
     * Opens the picker at myCalendar's current value, so after one pick, reopening the dialog
     * starts at the chosen due date rather than today.
     */
    public void openDate(View v) {
        new DatePickerDialog(MakeSuggestionActivity.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)).show();

    }

    /**
     * Stores the picked day in the due fields and writes it as dd-MM-yyyy into the reported-date
     * label, working on a calendar in the Asia/Kolkata time zone.
     */
    private DatePickerDialog.OnDateSetListener dueDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @SuppressWarnings("deprecation")
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            try {
                dueYear = year;
                dueMonth = monthOfYear;
                dueDay = dayOfMonth;

                Calendar dueDateCalender = Calendar.getInstance(TimeZone.getTimeZone("Asia/Kolkata"));
                dueDateCalender.set(Calendar.DATE, dueDay);
                dueDateCalender.set(Calendar.MONTH, dueMonth);
                dueDateCalender.set(Calendar.YEAR, dueYear);

                // The time fields are cleared before formatting; only the day, month and year
                // reach the label.
                dueDateCalender.set(Calendar.HOUR, 0);
                dueDateCalender.set(Calendar.MINUTE, 0);
                dueDateCalender.set(Calendar.SECOND, 0);
                dueDateCalender.set(Calendar.MILLISECOND, 0);
                Date startDate = dueDateCalender.getTime();

                SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
                String startDateStr = formatter2.format(startDate);
                txtReportedDate.setText("" + startDateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Fetches the module list in the background and builds the module spinner from it on the UI
     * thread.
     */
    private class LoadModules extends AsyncTask<String, String, String> {

        /**
         * doInBackground returns null, so the server reply is handed to onPostExecute through this
         * field instead of the result parameter.
         */
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            try {
                if (progDailog != null)
                    progDailog.dismiss();
                // A null response, caused by a failed fetch, leaves the spinner without an
                // adapter, so mdlId stays -1 and submit keeps asking for a module.
                if (response != null) {
                    JSONArray jArray = new JSONArray(response);
                    JSONObject jObject = jArray.getJSONObject(0);
                    JSONObject ListObj = jArray.getJSONObject(1);
                    moduleDataArrayList = new ArrayList<>();

                    // This reply's status is compared with the uppercase "SUCCESS"; the save reply
                    // below is compared with lowercase "success".
                    if (jObject.getString("status").equals("SUCCESS")) {
                        JSONArray dataArray = ListObj.getJSONArray("data");
                        for(int i=0 ; i < dataArray.length() ; i++){
                            JSONObject obj = dataArray.getJSONObject(i);
                            ModuleData moduleData = new ModuleData();
                            moduleData.setMdlId(obj.getInt("mdlId"));
                            moduleData.setMdlName(obj.getString("mdlName"));
                            moduleDataArrayList.add(moduleData);
                        }

                        // "Other" with ID 0 is always appended last, after the server's modules,
                        // whenever the status is SUCCESS, even if the data array is empty.
                        ModuleData moduleData = new ModuleData();
                        moduleData.setMdlId(0);
                        moduleData.setMdlName("Other");
                        moduleDataArrayList.add(moduleData);

                        // ArrayAdapter shows each ModuleData entry through its toString.
                        ArrayAdapter<ModuleData> dataAdapter = new ArrayAdapter<ModuleData>(MakeSuggestionActivity.this,
                                R.layout.support_simple_spinner_dropdown_item, moduleDataArrayList);
                        moduleSpinner.setAdapter(dataAdapter);
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Exceptions are only printed, which leaves response null for onPostExecute to
                // treat as no data.
                response = util.getModuleData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sends the completed form through Util.SaveSuggestionRequest and reports the outcome with a
     * toast.
     */
    public class SaveSuggestionRequest extends AsyncTask<String, String, String> {

        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String strFromDoInBg) {
            super.onPostExecute(strFromDoInBg);
            try {
                // Dismissed before parsing, so the dialog closes even if the reply is malformed
                // and the catch below swallows the error.
                progDailog.dismiss();
                if(response != null) {
                    JSONArray jArray = new JSONArray(response);
                    JSONObject jObject = jArray.getJSONObject(0);

                    // On success the activity starts MainActivity and finishes itself; a reply
                    // with any other status, or a null reply, shows the same failure toast and
                    // keeps the form open for another try.
                    if(jObject.getString("status").equals("success")){
                        Toast.makeText(context,"You are successfully reported the issue!",Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(MakeSuggestionActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Toast.makeText(context,"Failed to report the issue!",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(context,"Failed to report the issue!",Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                // Argument order matters to the Util method: organization, institute, module,
                // title, description, due date (yyyy-MM-dd), priority code, status code, user and
                // type code.
                response = util.SaveSuggestionRequest(orgId,insId,mdlId,title,desc,dueDate,priority,status,usrId,typeBe);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
