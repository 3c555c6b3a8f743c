/*
 * Lists the equipment bookings that are waiting for approval for the current organization,
 * institute and dscId, in a RecyclerView with an ItemTouchHelper attached. onCreate resolves those
 * ids from the "user", "Organization" and "Institute" shared preferences and then starts the Load
 * task. Load shows a blocking spinner and calls Util.getApprovalAwaitedBookings on a background
 * thread, storing the reply in the response field. Back on the UI thread it turns the JSON reply
 * into VenueBookingData rows for EquipmentBookingRecyAdapter, or shows the no-record layout. The
 * spinner is kept in a field so the pause, stop and destroy callbacks can dismiss it if loading
 * has not finished.
 */
package com.prirovik.schoolanalytics.ActivityList.ApprovalModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.SimpleItemTouchHelperCallback;
import com.prirovik.schoolanalytics.Pojo.VenueBookingData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.Approval.EquipmentBookingRecyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EquipmentBookingApprovalActivity extends AppCompatActivity {
    private RecyclerView rv;
    private List<VenueBookingData> bookingDatas;
    private LinearLayout layParent, layNoRecord;
    private Context context;
    private Util util;
    /**
     * Scope ids sent to the service. Each stays 0 until onCreate resolves it, and an id that
     * cannot be resolved is sent as 0.
     */
    private Integer orgId = 0, insId = 0, dscId = 0, usrId = 0;
    private JSONObject dataObj;
    /**
     * response is written by Load.doInBackground on a worker thread and read only afterwards in
     * onPostExecute, so the task's ordering hands it over.
     */
    private String status, response, params;
    /**
     * Shared between Load and the lifecycle callbacks; it holds the dialog from the latest Load
     * run.
     */
    private ProgressDialog progDailog = null;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            finish();   // close this activity and return to preview activity (if there is any)
        }
        // Returns false even after handling home, so the framework still treats the item as
        // unconsumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_equipment_booking_approval);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Approve Equipment Bookings");
            setSupportActionBar(toolbar);

            // Show menu icon
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
            }

            ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            // With refresh hidden, the list loads once per creation of the activity.
            btnRefresh.setVisibility(View.GONE);

            rv = (RecyclerView) findViewById(R.id.rvEBA);
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            rv.setLayoutManager(llm);

            layParent = (LinearLayout)findViewById(R.id.layParent);
            layNoRecord = (LinearLayout)findViewById(R.id.layNoRecord);

            context = EquipmentBookingApprovalActivity.this;
            util = new Util();

            /**** Check internet connectivity ****/
            CheckInternet checkInternet = new CheckInternet();
            Boolean isNet = checkInternet.checkConnection(context);
            // The check only warns; the load below still runs, and a failed call shows up later as
            // a null response.
            if (!isNet){
                Toast.makeText(EquipmentBookingApprovalActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try {
                //Get user params from shared pref
                SharedPreferences prefs = EquipmentBookingApprovalActivity.this.getSharedPreferences("user", MODE_PRIVATE);
                params = prefs.getString("params", null);
                // The stored session is a JSON array: element 0 carries "status" and element 1
                // holds a "data" array whose first object has the user's ids.
                JSONArray dataArray = new JSONArray(params);
                JSONObject status = dataArray.getJSONObject(0);

                // The ids are resolved only for a SUCCESS session; otherwise orgId, insId, dscId
                // and usrId all stay 0.
                if (status.getString("status").equals("SUCCESS")) {
                    dataArray = dataArray.getJSONObject(1).getJSONArray("data");
                    JSONObject dataObj = dataArray.getJSONObject(0);
                    usrId = dataObj.getInt("usrId");

                    //get Organization details from shared pref
                    SharedPreferences orgPrefs = getSharedPreferences("Organization", MODE_PRIVATE);
                    if (orgPrefs != null) {
                        // A saved organization wins over the session value. For example, Org_Id
                        // "7" gives 7, while "0" or an empty string falls back to the session's
                        // orgId. On an empty string the fallback works because orgId still holds
                        // its initial 0.
                        if (!(orgPrefs.getString("Org_Id", "0").equals(""))) {
                            // A non-numeric Org_Id makes parseInt throw into the catch below,
                            // leaving insId and dscId unassigned at 0.
                            orgId = Integer.parseInt(orgPrefs.getString("Org_Id", "0"));
                            if (orgId == 0)
                                orgId = dataObj.getInt("orgId");
                        } else {
                            if (orgId == 0)
                                orgId = dataObj.getInt("orgId");
                        }
                    }

                    //get Institute details from shared pref
                    SharedPreferences insPrefs = getSharedPreferences("Institute", MODE_PRIVATE);
                    if (insPrefs != null) {
                        // Same precedence as the organization: a nonzero stored Ins_Id overrides
                        // the session's insId.
                        if (!(insPrefs.getString("Ins_Id", "0").equals(""))) {
                            insId = Integer.parseInt(insPrefs.getString("Ins_Id", "0"));
                            if (insId == 0)
                                insId = dataObj.getInt("insId");
                        } else {
                            if (insId == 0)
                                insId = dataObj.getInt("insId");
                        }
                    }
                    dscId = dataObj.getInt("dscId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Load load = new Load();
            // Runs whether or not the ids were resolved, so a failed lookup queries with zeros.
            load.execute(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Load extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A new dialog is made on each run and replaces the field, so the lifecycle callbacks
            // dismiss the latest one.
            progDailog = new ProgressDialog(EquipmentBookingApprovalActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so only the dismiss calls in onPostExecute and the lifecycle
            // callbacks close it.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... events) {
            try {
                // If the call throws, response keeps its previous value, which is null on the
                // first run, and onPostExecute then takes the no-record branch.
                response = util.getApprovalAwaitedBookings(orgId, insId, dscId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The task passes its result through the response field, so the returned value is
            // unused.
            return null;
        }

        @Override
        protected void onPostExecute(String image) {
            super.onPostExecute(image);
            try {
                if (response != null) {
                    // The reply has the same two-element shape as the session. The data array is
                    // parsed before the status is checked, so a non-success reply without "data"
                    // ends in the catch block rather than the status branch.
                    JSONArray array = new JSONArray(response);
                    JSONObject statusObj = array.getJSONObject(0);
                    dataObj = array.getJSONObject(1);
                    status = statusObj.getString("status");
                    JSONArray data = dataObj.getJSONArray("data");
                    int len = data.length();
                    bookingDatas = new ArrayList<>();
                    for (int i = 0; i < len; i++){
                        JSONObject jsonObject = data.getJSONObject(i);
                        VenueBookingData bookingData = new VenueBookingData();
                        // Each row is stamped with the activity's own scope ids rather than ids
                        // from the reply. Only usrId and the vbk fields come from each row.
                        bookingData.setOrgId(orgId);
                        bookingData.setInsId(insId);
                        bookingData.setDscId(dscId);
                        bookingData.setBookedBy(jsonObject.getString("bookedBy"));
                        bookingData.setUsrId(jsonObject.getInt("usrId"));
                        bookingData.setVbkId(jsonObject.getInt("vbkId"));
                        bookingData.setVbkDate(jsonObject.getString("vbkDate"));
                        bookingData.setVbkEquipment(jsonObject.getString("vbkEquipment"));
                        bookingData.setVbkDescription(jsonObject.getString("vbkDesc"));
                        bookingData.setVbkEmail(jsonObject.getString("vbkEmail"));
                        bookingData.setVbkMobile(jsonObject.getString("vbkMobile"));
                        bookingData.setVbkTiming(jsonObject.getString("vbkTiming"));
                        bookingData.setVbkVenue(jsonObject.getString("vbkVenue"));
                        bookingDatas.add(bookingData);
                    }
                } else {
                    // A null reply, from a failed call or a null result, is reported as "no
                    // pending request" like an empty list.
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    progDailog.dismiss();
                    Toast.makeText(context, "No pending request found for equipment booking!", Toast.LENGTH_LONG).show();
                    return;
                }

                // Any status other than SUCCESS, compared case-insensitively, hides the list even
                // if rows were parsed.
                if (!status.equalsIgnoreCase("SUCCESS")){
                    progDailog.dismiss();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for equipment booking!", Toast.LENGTH_LONG).show();
                    return;
                }

                if (bookingDatas.isEmpty()) {
                    progDailog.dismiss();
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for equipment booking!", Toast.LENGTH_LONG).show();
                    return;
                }

                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);
                // The adapter gets the logged-in usrId from onCreate, which is separate from each
                // row's usrId.
                EquipmentBookingRecyAdapter adapter = new EquipmentBookingRecyAdapter(bookingDatas, context, usrId);
                rv.setAdapter(adapter);

                // The adapter is wrapped by SimpleItemTouchHelperCallback so that touch gestures
                // on rows reach it.
                ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                touchHelper.attachToRecyclerView(rv);

                progDailog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                // On a parse error the no-record layout is shown without a toast.
                progDailog.dismiss();
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Dismissed here so the dialog does not stay attached to a window that is leaving the
            // foreground. onStop and onDestroy repeat this for the other exit paths.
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
}
