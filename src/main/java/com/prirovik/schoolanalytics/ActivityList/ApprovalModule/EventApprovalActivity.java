/*
 * Lists the events that are waiting for approval for the current organization, institute, dscId
 * and academic year, in a RecyclerView with an ItemTouchHelper attached. onCreate reads those ids
 * from the "user", "Organization" and "Institute" shared preferences, binds the views and starts
 * the Load task. Load shows a blocking spinner and calls Util.getApprovalAwaitedEvents in the
 * background, storing the reply in the response field. It then builds Events objects, including an
 * image byte array decoded from a comma-separated list, for EventsApproveRecyAdapter. The spinner
 * field lets the pause, stop and destroy callbacks dismiss it if loading is still under way.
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
import com.prirovik.schoolanalytics.Pojo.Events;
import com.prirovik.schoolanalytics.Pojo.SimpleItemTouchHelperCallback;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.Approval.EventsApproveRecyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventApprovalActivity extends AppCompatActivity {
    private Context context;
    private Util util;
    /**
     * Query scope for the service. Each id keeps 0 unless onCreate resolves it, and 0 is then sent
     * as is.
     */
    private Integer orgId = 0, insId = 0, ayrYear = 0, dscId = 0;
    /**
     * response is filled on the worker thread in doInBackground and read on the UI thread in
     * onPostExecute. status is set from that reply.
     */
    private String response, status;
    private JSONObject dataObj;
    private RecyclerView rv;
    private List<Events> eventsList;
    private LinearLayout layParent, layNoRecord;
    /**
     * Holds the dialog of the latest Load run so that onPostExecute and the lifecycle callbacks
     * can close it.
     */
    private ProgressDialog progDailog = null;
    private String params;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            finish();   // close this activity and return to preview activity (if there is any)
        }
        // Returns false even after finishing on home, so the item is not reported as consumed.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_approval);
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Approve Events");
            setSupportActionBar(toolbar);

            // Show menu icon
            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setDisplayHomeAsUpEnabled(true);
                ab.setDisplayShowHomeEnabled(true);
            }

            ImageView btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            context = EventApprovalActivity.this;
            util = new Util();

            /**** Check internet connectivity ****/
            CheckInternet checkInternet = new CheckInternet();
            Boolean isNet = checkInternet.checkConnection(context);
            // Only a warning is shown; Load still starts, and a failed call later yields a null
            // response.
            if (!isNet) {
                Toast.makeText(EventApprovalActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try {
                //Get user params from shared pref
                SharedPreferences prefs = EventApprovalActivity.this.getSharedPreferences("user", MODE_PRIVATE);
                params = prefs.getString("params", null);
                // Element 0 of the stored session holds "status" and element 1 a "data" array
                // whose first object carries the user's ids.
                JSONArray dataArray = new JSONArray(params);
                JSONObject status = dataArray.getJSONObject(0);

                // Without a SUCCESS session, all four ids remain 0.
                if (status.getString("status").equals("SUCCESS")) {
                    dataArray = dataArray.getJSONObject(1).getJSONArray("data");
                    JSONObject dataObj = dataArray.getJSONObject(0);

                    //get Organization details from shared pref
                    SharedPreferences orgPrefs = getSharedPreferences("Organization", MODE_PRIVATE);
                    if (orgPrefs != null) {
                        // A stored Org_Id takes precedence. For example, "12" gives 12, while "0"
                        // or "" falls back to the session's orgId; for "" this works only because
                        // orgId is still its initial 0.
                        if (!(orgPrefs.getString("Org_Id", "0").equals(""))) {
                            // A non-numeric Org_Id throws here, skipping the institute, year and
                            // dscId lookups, which stay 0.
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
                        if (!(insPrefs.getString("Ins_Id", "0").equals(""))) {
                            insId = Integer.parseInt(insPrefs.getString("Ins_Id", "0"));
                            if (insId == 0)
                                insId = dataObj.getInt("insId");
                        } else {
                            if (insId == 0)
                                insId = dataObj.getInt("insId");
                        }
                    }

                    // The academic year and dscId always come from the session object, never from
                    // preferences.
                    ayrYear = dataObj.getInt("ayrYear");
                    dscId = dataObj.getInt("dscId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The views are bound before Load starts, since onPostExecute toggles them.
            layParent = (LinearLayout)findViewById(R.id.layParent);
            layNoRecord = (LinearLayout)findViewById(R.id.layNoRecord);

            rv = (RecyclerView)findViewById(R.id.rv);
            rv.setHasFixedSize(true);
            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
            rv.setLayoutManager(llm);

            Load load  = new Load();
            // Started unconditionally, even when the session could not be read.
            load.execute(null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class Load extends AsyncTask<String, String, String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(EventApprovalActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Cannot be cancelled by the user, so only the dismiss calls remove it.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                //service call to get approval awaited events
                response = util.getApprovalAwaitedEvents(orgId, insId, dscId, ayrYear);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The result travels through the response field instead of the return value.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The spinner is closed first, so every later return or exception leaves the
                // screen usable.
                if (progDailog != null){
                    progDailog.dismiss();
                }

                if (response != null) {
                    JSONArray array = new JSONArray(response);
                    JSONObject statusObj = array.getJSONObject(0);
                    // Unlike the equipment screen, the data array is read only after the status
                    // check, so a non-success reply never needs a "data" entry.
                    dataObj = array.getJSONObject(1);
                    status = statusObj.getString("status");
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for events!", Toast.LENGTH_LONG).show();
                    return;
                }

                if (!status.equalsIgnoreCase("SUCCESS")){
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for events!", Toast.LENGTH_LONG).show();
                    return;
                } else {
                    JSONArray data = dataObj.getJSONArray("data");
                    int len = data.length();
                    eventsList = new ArrayList<>();
                    for (int i = 0; i < len; i++){
                        JSONObject jsonObject = data.getJSONObject(i);

                        Events events = new Events();
                        // Each event keeps the scope ids from its own row, not the activity's.
                        events.setOrgId(jsonObject.getInt("orgId"));
                        events.setInsId(jsonObject.getInt("insId"));
                        events.setDscId(jsonObject.getInt("dscId"));
                        events.setAyrYear(jsonObject.getInt("ayrYear"));
                        events.setEvtId(jsonObject.getInt("evtId"));
                        events.setDescription(jsonObject.getString("evtDesc"));
                        events.setFrom(jsonObject.getString("evtFrom"));
                        events.setTo(jsonObject.getString("evtTo"));
                        // "noimage", in any letter case, marks an event without an image.
                        if (jsonObject.getString("evtImg").equalsIgnoreCase("noimage")) {
                            events.setImage(null);
                        } else {
                            // The image arrives as comma-separated signed decimal byte values. For
                            // example, "12,-5,127" becomes a 3-byte array. A value outside
                            // -128..127 or a non-number throws, and the catch then drops the whole
                            // list.
                            String[] imgArray = jsonObject.getString("evtImg").split(",");
                            byte[] eventImages = new byte[imgArray.length];
                            for (int j = 0; j < imgArray.length; j++) {
                                eventImages[j] = Byte.valueOf(imgArray[j]);
                            }
                            events.setImage(eventImages);
                        }
                        events.setTitle(jsonObject.getString("evtTitle"));
                        // evtOrganizedBy is optional, whereas a missing evtVenue or other required
                        // key throws and aborts the parse.
                        if (jsonObject.has("evtOrganizedBy"))
                            events.setOrganizedBy(jsonObject.getString("evtOrganizedBy"));
                        events.setVenue(jsonObject.getString("evtVenue"));
                        eventsList.add(events);
                    }
                }

                // An empty "data" array under a SUCCESS status lands here and shows the no-record
                // layout.
                if (eventsList.isEmpty()) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "No pending request found for events!", Toast.LENGTH_LONG).show();
                    return;
                }

                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);

                if (eventsList != null && !eventsList.isEmpty()) {
                    // The adapter receives the activity as its context and, unlike the equipment
                    // adapter, no user id.
                    EventsApproveRecyAdapter adapter = new EventsApproveRecyAdapter(eventsList, EventApprovalActivity.this);
                    rv.setAdapter(adapter);

                    // The adapter is wrapped by SimpleItemTouchHelperCallback so that touch
                    // gestures on rows reach it.
                    ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adapter);
                    ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                    touchHelper.attachToRecyclerView(rv);
                }
            } catch (Exception e) {
                // A parse error leaves the layouts as they were, with no toast; the spinner is
                // already gone.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Closing the dialog here keeps it from outliving the visible window. onStop and
            // onDestroy repeat the same guarded dismiss.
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
