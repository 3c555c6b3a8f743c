/*
 * Shows one student's grievances as a scrolling list. onCreate sets up the toolbar and a
 * refresh-confirmation dialog, and reads the student and class ids from the launching intent. It
 * then works out orgId and insId from the stored login params and any stored organization or
 * institute selection, and starts LoadGrievance. LoadGrievance fetches on a background thread into
 * the shared response field. Its onPostExecute parses that field on the UI thread into
 * GrievanceDetails, binds them to the adapter and shows either the list layout or the no-record
 * layout. Refresh clears a stored value and relaunches the activity with the same extras.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.GrievanceDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.GrievanceDetailsRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrievanceActivity extends AppCompatActivity {

    private Context context;
    /**
     * Created in LoadGrievance.onPreExecute and dismissed at the start of onPostExecute.
     */
    private ProgressDialog progDailog;
    private Util util;

    private int ayrYear;
    private int stdId;
    private int divId;

    private int orgId;
    private int insId;
    private int dscId;
    private int stuId;

    /**
     * Written by doInBackground and read by onPostExecute. It stays null when the fetch throws on
     * a fresh instance, which leads to the no-record view.
     */
    private String response;
    private String pastResponse;

    private ArrayList<GrievanceDetails> grievanceDetailsArrayList;

    private RecyclerView grievRecyView;

    /**
     * Kept in a field so the Yes and No listeners inside the click handler dismiss the same dialog
     * instance that was shown.
     */
    private Dialog dialog;
    private ImageView btnRefresh;

    private LinearLayout layParent;
    private LinearLayout layNoRecord;
    private int usrId;


    /**
     * Up navigation closes the activity. The method returns false for every item, including the
     * one it handles.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grievance);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Grievance Analysis");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = GrievanceActivity.this;

        util = new Util();

        layParent = (LinearLayout) findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        // Asks for confirmation before reloading, using the Yes and No buttons from the dialog
        // layout.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_confirm_refresh);
                dialog.show();
                // Stretches the dialog to the full screen width and wraps its height to the
                // content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);

                Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        SharedPreferences prefs = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                        SharedPreferences.Editor editor = prefs.edit();

                        editor.putString("Grievance", "");

                        // commit() writes synchronously, so the cleared value is stored before the
                        // new instance is started below.
                        editor.commit();

                        Intent intent = new Intent(GrievanceActivity.this, GrievanceActivity.class);
                        // Copies this intent's extras so the new instance reads the same ayrYear,
                        // stdId, divId and stuId; finish() then drops the current instance.
                        intent.putExtras(getIntent());
                        startActivity(intent);
                        finish();
                    }
                });

                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // Any extra that is missing falls back to 0.
            ayrYear = intent.getIntExtra("ayrYear", 0);
            stdId = intent.getIntExtra("stdId", 0);
            divId = intent.getIntExtra("divId", 0);
            stuId = intent.getIntExtra("stuId", 0);
        }

        // One try covers all remaining setup. An exception here, such as a non-numeric stored
        // Org_Id, is printed and skips everything after it, including starting the load.
        try {
            SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);

            String str = sp.getString("params", null);

            // The stored params are a JSON array: element 0 carries "status" and element 1 carries
            // a "data" array whose first object supplies orgId and insId.
            JSONArray jsonArray = new JSONArray(str);
            JSONObject jsonObj = jsonArray.getJSONObject(0);

            boolean authenticated = false;
            if (jsonObj.getString("status").equals("SUCCESS")) {
                authenticated = true;
            }

            // When the status is not SUCCESS, orgId and insId keep their default of 0 and the load
            // below still runs with those values.
            if (authenticated) {
                jsonObj = jsonArray.getJSONObject(1);
                JSONArray jsonArray1 = jsonObj.getJSONArray("data");

                JSONObject data = jsonArray1.getJSONObject(0);

                // Stored selection wins; otherwise fall back to the logged-in user's ids
                SharedPreferences sharedPreferences = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if (sharedPreferences != null) {

                    // Example: a stored "12" gives orgId 12. A stored "0", or no key at all (the
                    // default is "0"), parses to 0 and takes data.orgId. A stored "" takes the
                    // else branch, where the field is still 0, so it also takes data.orgId.
                    if (!sharedPreferences.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = data.getInt("orgId");
                        }
                    } else if (orgId == 0) {
                        orgId = data.getInt("orgId");
                    }
                }

                sharedPreferences = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);

                if (sharedPreferences != null) {

                    // Same resolution as for the organization: a stored non-zero Ins_Id wins,
                    // while "0", absent or "" fall back to data.insId.
                    if (!sharedPreferences.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(sharedPreferences.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = data.getInt("insId");
                        }
                    } else if (insId == 0) {
                        insId = data.getInt("insId");
                    }
                }
            }

            SharedPreferences prefs = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

            if (prefs != null) {
                pastResponse = prefs.getString("GRIEVANCE","");
            }

            grievRecyView = (RecyclerView) findViewById(R.id.grievRecyView);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            // The layout manager is attached here, before the adapter is set in onPostExecute.
            grievRecyView.setLayoutManager(linearLayoutManager);

            new LoadGrievance().execute(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the grievance fetch off the UI thread. It passes results through the activity's
     * response field rather than through the AsyncTask result.
     */
    public class LoadGrievance extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                response = util.fetchGrievances(orgId, insId, dscId, stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null; onPostExecute ignores its argument and reads response instead.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows a spinner the user cannot dismiss; it stays until onPostExecute runs.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Dismissed first so the spinner closes even if parsing below throws.
                progDailog.dismiss();

                if (response != null) {

                    // Same envelope as the login params: element 0 holds "status" and element 1
                    // holds a "data" array of grievances.
                    JSONArray jsonArray = new JSONArray(response);

                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                    boolean authenticated = false;
                    if (jsonObj.getString("status").equals("SUCCESS")) {
                        authenticated = true;
                    }
                    if (authenticated) {
                        grievanceDetailsArrayList = new ArrayList<>();
                        jsonObj = jsonArray.getJSONObject(1);

                        JSONArray finalArray = jsonObj.getJSONArray("data");
                        for (int i = 0; i < finalArray.length(); i++) {

                            // Each grievance object must contain all six keys. A missing key makes
                            // getString throw, and the catch below leaves the layouts as they
                            // were.
                            JSONObject grievObj = finalArray.getJSONObject(i);

                            GrievanceDetails grievanceDetails = new GrievanceDetails();
                            grievanceDetails.setSubject(grievObj.getString("subject"));
                            grievanceDetails.setDescription(grievObj.getString("description"));
                            grievanceDetails.setDateOfApplication(grievObj.getString("dateOfApplication"));
                            grievanceDetails.setStatus(grievObj.getString("status"));
                            grievanceDetails.setEffortsTaken(grievObj.getString("effortsTaken"));
                            grievanceDetails.setActionTaken(grievObj.getString("actionTaken"));
                            grievanceDetailsArrayList.add(grievanceDetails);
                        }

                        // An empty "data" array still counts as no record, so it gets the toast
                        // and the no-record layout.
                        if (grievanceDetailsArrayList.size() == 0) {
                            Toast.makeText(context, "Grievance details not found!", Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        } else {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                        }

                        // The adapter is set even when the list is empty, replacing any earlier
                        // adapter.
                        GrievanceDetailsRecyAdapter grievanceDetailsRecyAdapter = new GrievanceDetailsRecyAdapter(grievanceDetailsArrayList,context);
                        grievRecyView.setAdapter(grievanceDetailsRecyAdapter);
                    } else {
                        // Reached when the status is anything other than SUCCESS.
                        Toast.makeText(context, "Grievance details not found!", Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                } else {
                    // Reached when response is null, for example after the fetch threw.
                    Toast.makeText(context, "Grievance details not found!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
