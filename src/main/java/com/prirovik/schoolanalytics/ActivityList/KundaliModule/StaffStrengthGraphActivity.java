/*
 * Shows a bar chart of staff counts per academic year inside a Fragment. onCreateView works out
 * which organization and institute to query, reads any cached server response from the
 * SCHOOL_KUNDALI preferences, and starts LoadStudentStaffStrength. The task's background step
 * reuses that cache or fetches fresh JSON through Util and caches it. Its UI step parses the
 * staffStrength array into bars and switches between the chart and the no-record layout. The
 * response field is the hand-off between the two steps, and an empty cache entry is what forces a
 * network fetch.
 */
package com.prirovik.schoolanalytics.ActivityList.KundaliModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prirovik.schoolanalytics.Pojo.KeyValueData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StaffStrengthGraphActivity extends Fragment {

    private Context context;
    private Util util;
    /**
     * Both stay 0 unless resolved from preferences or the login data in onCreateView; the
     * background task then passes them to the server call.
     */
    private int orgId = 0, insId = 0;
    /**
     * response holds the JSON used for the chart, set in doInBackground and read in onPostExecute;
     * pastResponse is the cached copy, empty when nothing is stored.
     */
    private String response,pastResponse;
    private LinearLayout layNoRecord, layParent;
    private BarChart barChart;

    public StaffStrengthGraphActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            View rootView = inflater.inflate(R.layout.activity_staff_strength_graph_fragment, container, false);
            // getActivity() must be non-null here; the application context is then used for all
            // preference access, including from the background task.
            context = getActivity().getApplicationContext();
            util = new Util();
            layParent = rootView.findViewById(R.id.layParent);
            layNoRecord = rootView.findViewById(R.id.layNoRecord);
            barChart = rootView.findViewById(R.id.barChart);


            try {
                SharedPreferences preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                String params = preferences.getString("params", null);
                // params holds the stored login response: element 0 carries a status and element 1
                // a data array whose first object has orgId and insId. If params is missing or
                // unparseable, control jumps to the inner catch, which returns the view without
                // starting the load.
                JSONArray jsonArray = new JSONArray(params);
                if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                    SharedPreferences sharedPreferences = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {
                        // A stored non-empty Org_Id is parsed and used unless it is 0; a missing
                        // key reads as "0" and so falls back to the login's orgId, as does an
                        // empty string. For example, Org_Id "12" gives 12, while no Org_Id gives
                        // jsonObject's orgId. A non-numeric value throws and skips the load.
                        if (!sharedPreferences.getString("Org_Id", "0").equals("")) {
                            orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));
                            if (orgId == 0) {
                                orgId = jsonObject.getInt("orgId");
                            }
                        } else {
                            if (orgId == 0) {
                                orgId = jsonObject.getInt("orgId");
                            }
                        }
                    }

                    SharedPreferences sharedPreferences1 = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                    if (sharedPreferences1 != null) {
                        // Ins_Id follows the same rule as Org_Id, falling back to the login's
                        // insId.
                        if (!sharedPreferences1.getString("Ins_Id", "0").equals("")) {
                            insId = Integer.parseInt(sharedPreferences1.getString("Ins_Id", "0"));
                            if (insId == 0) {
                                insId = jsonObject.getInt("insId");
                            }
                        } else {
                            if (insId == 0) {
                                insId = jsonObject.getInt("insId");
                            }
                        }
                    }
                }

                SharedPreferences prefsUser = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                if (prefsUser != null) {
                    // A missing key reads as "", which the task treats as no cache.
                    pastResponse = prefsUser.getString("STUSTF_STRENGTH_RESPONSE", "");
                }

                // Started last so that orgId, insId and pastResponse are all set before the
                // background step reads them.
                new LoadStudentStaffStrength().execute(null, null);


                return rootView;
            } catch (Exception e) {
                e.printStackTrace();
                return rootView;
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reached only if inflating or finding views throws, in which case the fragment has no
        // view.
        return null;
    }


    public class LoadStudentStaffStrength extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... args1) {
            try {
                // A non-empty cache is used as-is, so the server is asked again only after the
                // cached value is set back to "", which the tab activity's refresh does.
                if (pastResponse != null && !pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // The fresh response is stored with commit(), a synchronous write on this
                    // background thread, so a later creation of this fragment reads it instead of
                    // fetching. If the call throws, response keeps its previous value and nothing
                    // is cached.
                    response = util.loadStudentStaffStrength(orgId, insId);
                    SharedPreferences prefsUser = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                    SharedPreferences.Editor dataUser = prefsUser.edit();
                    dataUser.putString("STUSTF_STRENGTH_RESPONSE", response);
                    dataUser.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            try {
                // A null response means there was no cache and no completed fetch, so the
                // no-record layout shows. Any non-null response shows the chart area, even when
                // the status is not SUCCESS and no data was set.
                if (response != null) {
                    JSONArray jArray = new JSONArray(response);
                    if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        ArrayList<KeyValueData> staffStrngthArrayList = new ArrayList<>();
                        // Each element needs ayrYear and an integer count; a missing field throws
                        // and leaves both layouts as they were.
                        JSONArray jsonArray = jArray.getJSONObject(1).getJSONArray("staffStrength");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            KeyValueData keyValueData = new KeyValueData();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            keyValueData.setKey(jsonObject.getString("ayrYear"));
                            keyValueData.setValue(jsonObject.getInt("count"));
                            staffStrngthArrayList.add(keyValueData);
                        }
                        ArrayList<BarEntry> barentries = new ArrayList<>();
                        ArrayList<String> labels = new ArrayList<>();
                        // The list position becomes the bar's x index and ayrYear its label:
                        // counts 40 and 45 give bars at index 0 and 1 with heights 40 and 45, in
                        // server order.
                        for (int i = 0; i < staffStrngthArrayList.size(); i++) {
                            barentries.add(new BarEntry(staffStrngthArrayList.get(i).getValue(), i));
                            labels.add(staffStrngthArrayList.get(i).getKey());
                        }
                        BarDataSet dataset = new BarDataSet(barentries, "Student Staff Strength");
                        BarData data = new BarData(labels, dataset);
                        barChart.setData(data); // set the data and list of lables into chart

                        barChart.invalidate();
                    }
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                } else {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
