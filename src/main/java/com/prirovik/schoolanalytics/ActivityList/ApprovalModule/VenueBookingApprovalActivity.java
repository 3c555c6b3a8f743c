/*
 * Loads the venue bookings that are waiting for approval and shows them in a list. onCreate reads
 * the stored login JSON from the "user" preferences and takes orgId and insId from the
 * "Organization" and "Institute" preferences, falling back to the user record when a stored id is
 * 0 or empty. It then starts Load. Load shows a blocking spinner, fetches the bookings on a
 * background thread, and builds the adapter from the result, or shows the no-record layout. The
 * ids and the response are fields, written in onCreate or doInBackground and read in
 * onPostExecute, so the ids must be resolved before Load is executed.
 */
package com.prirovik.schoolanalytics.ActivityList.ApprovalModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.prirovik.schoolanalytics.adapter.Approval.VenueBookingRecyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenueBookingApprovalActivity extends AppCompatActivity{

    /**
     * All ids start at 0 and ayrYear at null. Any of them not reached by the parsing in onCreate
     * keep that value, and Load still sends orgId, insId and dscId.
     */
    private Integer orgId = 0,insId=0,dscId=0,usrId = 0,ayrYear;
    /**
     * Written in doInBackground on the worker thread and read in onPostExecute on the UI thread.
     * It stays null when the request throws.
     */
    private String response;
    private RecyclerView rv;
    /**
     * Kept as a field so that onPause, onStop and onDestroy can dismiss the dialog that Load
     * opened.
     */
    private ProgressDialog progDailog;
    private Context context;
    private List<VenueBookingData> bookingDatas ;
    private String status;
    /**
     * Holds the second element of the booking response. The local dataObj in onCreate shadows this
     * field and never touches it.
     */
    private JSONObject dataObj;
    private LinearLayout layParent,layNoRecord;
    /**
     * Raw login JSON from the "user" preferences. It is expected to be an array whose first
     * element carries "status" and whose second has a "data" array holding the user record.
     */
    private String params;
    private Util util;

    /**
     * Only the Up button closes the activity, and the method returns false for every item,
     * including after finish().
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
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
        setContentView(com.prirovik.schoolanalytics.R.layout.activity_venue_booking_approval);
         try{

             Toolbar toolbar = findViewById(com.prirovik.schoolanalytics.R.id.toolbar);
            toolbar.setTitle("Approve Venue Bookings");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            ImageView btnRefresh = findViewById(com.prirovik.schoolanalytics.R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);
            context = this;
            util = new Util();

            // The connectivity check only shows a warning. Load is still started below, and a
            // failed request then lands on the null-response path.
            if(!new CheckInternet().checkConnection(context))
            {
                Toast.makeText(VenueBookingApprovalActivity.this, "Please check your internet connection or try again later!",Toast.LENGTH_LONG).show();
            }

            rv=(RecyclerView)findViewById(com.prirovik.schoolanalytics.R.id.rvVBA);
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            rv.setLayoutManager(llm);

            layParent = findViewById(com.prirovik.schoolanalytics.R.id.layParent);
            layNoRecord = findViewById(com.prirovik.schoolanalytics.R.id.layNoRecord);

            // Any failure from here on, such as a missing "params" key or a malformed JSON string,
            // is caught below. The ids then keep whatever values they had reached.
            try{

                SharedPreferences sharedPreferences1 = getSharedPreferences("user", Context.MODE_PRIVATE);
                if (sharedPreferences1 != null) {
                    params = sharedPreferences1.getString("params",null);
                }

                JSONArray dataArr = new JSONArray(params);
                JSONObject refObj = dataArr.getJSONObject(0);

                // This match is case-sensitive, while the booking response status in Load matches
                // in any case.
                if (refObj.getString("status").equals("SUCCESS")) {

                    JSONObject dataArr2 = dataArr.getJSONObject(1);
                    JSONArray data = dataArr2.getJSONArray("data");
                    JSONObject dataObj = data.getJSONObject(0);

                    // The logged-in user's id. It is later given to the adapter and is separate
                    // from each booking's own usrId.
                    usrId = dataObj.getInt("usrId");

                    try {
                        SharedPreferences sharedPreferences = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            // An Org_Id of "" or "0" falls back to the user's own orgId. A
                            // non-numeric value throws here, and the catch below then skips
                            // insId, ayrYear and dscId, leaving them 0 and ayrYear null.
                            if (!sharedPreferences.getString("Org_Id", "0").equals(""))
                            {
                                // For example, an Org_Id of "12" gives orgId 12, while "0" gives
                                // the orgId from the user record.
                                String id = sharedPreferences.getString("Org_Id", "0");
                                orgId = Integer.parseInt(id);
                                if(orgId==0) {
                                    orgId= dataObj.getInt("orgId");
                                }
                            } else {
                                if(orgId==0) {
                                    orgId= dataObj.getInt("orgId");
                                }
                            }
                        }

                        // Same rule as for the organization: a non-empty stored Ins_Id wins unless
                        // it parses to 0, and then the user record's insId is used.
                        SharedPreferences sharedPreferences2 = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                        if (sharedPreferences2 != null) {
                            if (!sharedPreferences2.getString("Ins_Id", "0").equals(""))
                            {
                                String id = sharedPreferences2.getString("Ins_Id", "0");
                                insId = Integer.parseInt(id);
                                if(insId==0) {
                                    insId= dataObj.getInt("insId");
                                }
                            } else {
                                if(insId==0) {
                                    insId= dataObj.getInt("insId");
                                }
                            }
                        }

                        ayrYear = dataObj.getInt("ayrYear");
                        // dscId is never overridden from preferences and always comes from the
                        // user record.
                        dscId = dataObj.getInt("dscId");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // Runs even when the preference parsing above failed, so the request may go out with
            // ids of 0. The execute arguments are ignored by doInBackground.
            Load req = new Load();
            req.execute(null, null);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Three steps run in order. onPreExecute runs on the UI thread and opens the spinner,
     * doInBackground does the network call off the UI thread, and onPostExecute is back on the UI
     * thread to build the list.
     */
    class Load extends AsyncTask<String,String,String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progDailog = new ProgressDialog(VenueBookingApprovalActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user cannot dismiss the spinner by tapping. Each path through
            // onPostExecute dismisses it, including the catch.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String[] params)
        {
            try
            {
                // The result is passed on through the response field rather than through the
                // return value, which is always null.
                response = util.getApprovalAwaitedBookings(orgId,insId,dscId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try{

                // A null response, whether from a thrown request or an empty reply, is shown the
                // same way as having no pending bookings.
                if(response == null)
                {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"No pending request found for venue booking approval!",Toast.LENGTH_LONG).show();
                    progDailog.dismiss();
                    return;
                }

                // Expected shape is [{"status": ...}, {"data": [booking, ...]}]. A different shape
                // throws and ends in the catch below.
                JSONArray dataArr = new JSONArray(response);
                JSONObject refObj = dataArr.getJSONObject(0);
                dataObj = dataArr.getJSONObject(1);
                status = refObj.getString("status");

                // Any other status, for example "FAILED", takes the else branch and shows the
                // no-record view.
                if(status.equalsIgnoreCase("SUCCESS"))
                {
                    JSONArray array = dataObj.getJSONArray("data");
                    int count = array.length();

                    // The list is rebuilt on every load. An empty "data" array yields an empty
                    // list, and the no-record view is shown below instead of the list view.
                    bookingDatas = new ArrayList<VenueBookingData>();

                    for(int i = 0; i < count; i++)
                    {
                        JSONObject bookingObj = array.getJSONObject(i);
                        VenueBookingData vbd = new VenueBookingData();

                        // orgId, insId and dscId come from the activity for every item, not from
                        // the booking entry. Only the fields read from bookingObj differ per row.
                        vbd.setOrgId(orgId);
                        vbd.setInsId(insId);
                        vbd.setDscId(dscId);
                        // getString and getInt throw when a key is missing. One bad entry
                        // therefore discards the whole list, and the catch shows the no-record
                        // view with no toast.
                        vbd.setBookedBy(bookingObj.getString("bookedBy"));
                        vbd.setUsrId(bookingObj.getInt("usrId"));
                        vbd.setVbkId(bookingObj.getInt("vbkId"));
                        vbd.setVbkDate(bookingObj.getString("vbkDate"));
                        vbd.setVbkEmail(bookingObj.getString("vbkEmail"));
                        vbd.setVbkMobile(bookingObj.getString("vbkMobile"));
                        vbd.setVbkTiming(bookingObj.getString("vbkTiming"));
                        vbd.setVbkVenue(bookingObj.getString("vbkVenue"));
                        bookingDatas.add(vbd);
                    }

                    if(bookingDatas.isEmpty()) {
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        progDailog.dismiss();
                        Toast.makeText(context,"No pending request found for venue booking approval!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);

                    // A new adapter and touch helper are created on each successful load.
                    VenueBookingRecyAdapter adapter = new VenueBookingRecyAdapter(bookingDatas, context, usrId);
                    rv.setAdapter(adapter);

                    // The callback is built around the adapter, so swipe or drag gestures on a row
                    // are handed to the adapter's handlers.
                    ItemTouchHelper.Callback callback =
                            new SimpleItemTouchHelperCallback(adapter);
                    ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                    touchHelper.attachToRecyclerView(rv);

                    progDailog.dismiss();
                }
                else
                {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"No pending request found for venue booking approval!",Toast.LENGTH_LONG).show();
                    progDailog.dismiss();
                }

            }
            catch (Exception e)
            {
                // Dismissing first makes sure the non-cancelable spinner never stays on screen
                // after a parsing error.
                e.printStackTrace();
                progDailog.dismiss();
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Dismisses the spinner so it does not stay attached to a window that is leaving the
     * foreground. progDailog is null only if Load never reached onPreExecute.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the dismissal from onPause as a last step when the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same dismissal as onPause, covering a stop that follows without a visible pause of the
     * dialog.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (progDailog != null) {
                progDailog.dismiss();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
