/*
 * Lists one student's remedial events as a three-column table of title, description and period.
 * onCreateView resolves ids from preferences, reads any cached response from "REMEDIAL_DATA",
 * takes the student id from the host activity's intent, and then starts LoadRemedialDataAnalysis.
 * The task's background step either reuses the cached string or fetches fresh data and stores it.
 * onPostExecute converts the response into RemedialEvents objects and builds one table row per
 * object.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.RemedialEvents;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemedialEventFragment extends Fragment {
    // Variable declaration
    private Context context;
    /**
     * pastResponse is captured once in onCreateView and checked in doInBackground; response
     * carries the result from the background thread to onPostExecute.
     */
    private String params, response, pastResponse;
    private int orgId = 0, insId = 0, dscId = 0, ayr = 0, ugpId = 0, usrId = 0, stuId = 0;
    private Util util;
    // Pojo
    private ArrayList<RemedialEvents> remedialEventsArrayList;
    // Layout Declaration
    private ProgressDialog progDailog;
    private TableLayout eventsTableLayout;
    private LinearLayout layParent, layNoRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remedial_event, container, false);

        // For generate object
        context = getActivity().getApplicationContext();
        util = new Util();

        if (!new CheckInternet().checkConnection(context)) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        // Layout Initialization
        eventsTableLayout = (TableLayout) view.findViewById(R.id.eventsTableLayout);
        layParent = (LinearLayout) view.findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) view.findViewById(R.id.layNoRecord);

        // Get user details
        try {
            SharedPreferences pref = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = pref.getString("params", null);
            // The login payload has status at index 0 and a data array at index 1; any exception
            // leaves the remaining ids at zero.
            JSONArray jr = new JSONArray(params);
            if (jr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray data = jr.getJSONObject(1).getJSONArray("data");
                JSONObject userObj = data.getJSONObject(0);

                SharedPreferences organizationPref = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if (organizationPref != null) {
                    // An Org_Id of "" or "0" falls back to the user object's orgId; any other
                    // numeric string, e.g. "7", is used directly.
                    if (!organizationPref.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(organizationPref.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = userObj.getInt("orgId");
                        }
                    } else {
                        if (orgId == 0) {
                            orgId = userObj.getInt("orgId");
                        }
                    }
                }

                SharedPreferences institutePreferences = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if (institutePreferences != null) {
                    // Ins_Id resolves the same way, with the user object's insId as the fallback.
                    if (!institutePreferences.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(institutePreferences.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = userObj.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = userObj.getInt("insId");
                        }
                    }
                }

                usrId = userObj.getInt("usrId");
                ayr = userObj.getInt("ayrYear");
                dscId = userObj.getInt("dscId");
                ugpId = userObj.getInt("ugpId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Get past response
        SharedPreferences sharedPreferences = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            pastResponse = sharedPreferences.getString("REMEDIAL_DATA", "");
        }

        // The host activity must be started with a "stuId" int extra; without it the request uses
        // student 0.
        stuId = getActivity().getIntent().getIntExtra("stuId", 0);
        // Started only after the ids, the cache and stuId are all set, since doInBackground reads
        // each of them.
        new LoadRemedialDataAnalysis().execute(null, null);

        return view;
    }

    // Background class for load remedial event data
    public class LoadRemedialDataAnalysis extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(getActivity());
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            // The spinner cannot be cancelled and blocks the fragment until onPostExecute
            // dismisses it.
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissing before parsing ensures the spinner is removed even if the parse below
                // throws.
                progDailog.dismiss();

                if (response == null) {
                    // Toast
                    Toast.makeText(context, "Remedial events not found!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                } else {
                    JSONArray jr = new JSONArray(response);
                    if (jr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray data = jr.getJSONObject(1).getJSONArray("data");

                        // A fresh list is built on each run. Because every entry is parsed before
                        // any row is drawn, a missing key in any entry aborts before any row is
                        // added or any panel changes visibility.
                        remedialEventsArrayList = new ArrayList<>();
                        // For remedial event details insertion
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);

                            RemedialEvents remedialEvents = new RemedialEvents();
                            remedialEvents.setEvtTitle(obj.getString("evtTitle"));
                            remedialEvents.setEvtDescription(obj.getString("evtDescription"));
                            remedialEvents.setEvtPeriod(obj.getString("evtPeriod"));

                            remedialEventsArrayList.add(remedialEvents);
                        }

                        // Toast
                        if (remedialEventsArrayList.size() == 0) {
                            Toast.makeText(context, "Remedial events not found!", Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        } else {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < remedialEventsArrayList.size(); i++) {
                            TableRow row = new TableRow(context);
                            TableRow.LayoutParams params1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                            row.setLayoutParams(params1);

                            TextView textView = new TextView(context);
                            textView.setText(remedialEventsArrayList.get(i).getEvtTitle());

                            TextView textView1 = new TextView(context);
                            textView1.setText(remedialEventsArrayList.get(i).getEvtDescription());

                            TextView textView2 = new TextView(context);
                            textView2.setText(remedialEventsArrayList.get(i).getEvtPeriod());

                            row.addView(textView);
                            row.addView(textView1);
                            row.addView(textView2);

                            // Inserting at index i keeps the rows in list order, ahead of any rows
                            // already in the table layout.
                            eventsTableLayout.addView(row, i);
                        }
                    } else {
                        // Toast
                        Toast.makeText(context, "Remedial events not found!", Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // A non-empty cached string is used as is, with no network call. The key holds a
                // single response whatever the stuId, so the stored list is shown on every later
                // load until the value is replaced.
                if (pastResponse != null && !pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // The fetched string is committed before onPostExecute checks its status, so a
                    // body whose status is not SUCCESS is cached too and reused on later loads. If
                    // the fetch throws, nothing is written.
                    response = util.loadRemedialData(orgId, insId, dscId, stuId);
                    SharedPreferences sharedpreferences = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString("REMEDIAL_DATA", response);
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
