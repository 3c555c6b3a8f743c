/*
 * Fragment that draws a bar chart of student strength per academic year. onCreateView works out
 * orgId and insId the same way as the other Kundali screens, from the stored login params and the
 * stored organization and institute selections. It then reads a cached response and starts
 * LoadStudentStaffStrength. The task reuses the cached JSON when present; otherwise it fetches and
 * stores it. onPostExecute turns the "studentStrength" entries into bars labelled by ayrYear.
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

public class StudentStrengthGraphActivity extends Fragment {

    /**
     * The framework re-creates fragments through a public no-argument constructor.
     */
    public StudentStrengthGraphActivity(){

    }

    private BarChart barChart;

    private int orgId;
    private int insId;

    private Context context;
    private Util util;
    private String response;
    private String pastResponse;

    private LinearLayout layParent;
    private LinearLayout layNoRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            View v = inflater.inflate(R.layout.activity_student_strength_graph_fragment, container, false);

            // The application context is used for preferences and toasts-free work here, so it
            // does not depend on the fragment staying attached.
            context = getActivity().getApplicationContext();

            util = new Util();

            layParent = (LinearLayout) v.findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) v.findViewById(R.id.layNoRecord);

            barChart = (BarChart) v.findViewById(R.id.barChart);

            // Inner try: a failure while reading preferences or parsing is printed and skips the
            // load, but the inflated view is still returned.
            try {
                SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);

                String str = sp.getString("params", null);

                JSONArray jsonArray = new JSONArray(str);
                JSONObject jsonObj = jsonArray.getJSONObject(0);

                boolean authenticated = false;
                if (jsonObj.getString("status").equals("SUCCESS")) {
                    authenticated = true;
                }


                // When the status is not SUCCESS, orgId and insId stay 0 and the load still
                // starts.
                if (authenticated) {
                    jsonObj = jsonArray.getJSONObject(1);
                    JSONArray jsonArray1 = jsonObj.getJSONArray("data");

                    JSONObject data = jsonArray1.getJSONObject(0);

                    // Stored selection wins; otherwise fall back to the logged-in user's ids
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if (sharedPreferences != null) {

                        // Example: a stored "7" gives orgId 7. A stored "0", a missing key or ""
                        // all end with data.orgId, because the field starts at 0.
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

                // The cached response from an earlier load. The empty-string default means nothing
                // has been cached yet.
                SharedPreferences prefs = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                if (prefs != null) {
                    pastResponse = prefs.getString("STUSTF_STRENGTH_RESPONSE","");
                }

                new LoadStudentStaffStrength().execute(null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when inflation or the view lookups throw.
        return null;
    }

    public class LoadStudentStaffStrength extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {
            try {

                // Cache hit: the stored JSON is reused, so the network is only called while the
                // stored key is empty or absent.
                if (pastResponse != null && ! pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // Fetches and then caches the result. Passing a null response to putString
                    // removes the key, so the next load fetches again.
                    response = util.loadStudentStaffStrength(orgId, insId);

                    SharedPreferences prefs = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);

                    SharedPreferences.Editor editor = prefs.edit();

                    editor.putString("STUSTF_STRENGTH_RESPONSE", response);

                    // commit() blocks, but this runs on the background thread.
                    editor.commit();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (response != null) {

                    // Element 0 holds "status" and element 1 holds the "studentStrength" array.
                    JSONArray jsonArray = new JSONArray(response);

                    JSONObject jsonObj = jsonArray.getJSONObject(0);

                    boolean authenticated = false;
                    if (jsonObj.getString("status").equals("SUCCESS")) {
                        authenticated = true;
                    }
                    ArrayList<KeyValueData> valueDataArrayList = new ArrayList<>();
                    if (authenticated) {
                        jsonObj = jsonArray.getJSONObject(1);
                        // Each entry needs "ayrYear" and an integer "count"; a missing key throws
                        // and is caught below.
                        JSONArray finalArray = jsonObj.getJSONArray("studentStrength");
                        for (int i = 0; i < finalArray.length(); i++) {
                            KeyValueData keyValueData = new KeyValueData();
                            jsonObj = finalArray.getJSONObject(i);
                            keyValueData.setKey(jsonObj.getString("ayrYear"));
                            keyValueData.setValue(jsonObj.getInt("count"));
                            valueDataArrayList.add(keyValueData);
                        }


                        ArrayList<BarEntry> entries = new ArrayList<>();
                        ArrayList<String> labels = new ArrayList<String>();
                        for (int i = 0; i < valueDataArrayList.size(); i++) {
                            // The x index is the list position. For example, counts 420 and 450
                            // become bars at x 0 and 1, labelled by their ayrYear strings in the
                            // same order.
                            entries.add(new BarEntry(valueDataArrayList.get(i).getValue(), i));
                            labels.add(valueDataArrayList.get(i).getKey());
                        }
                        BarDataSet dataSet = new BarDataSet(entries, "Student Staff Strength");

                        BarData data = new BarData(labels, dataSet);
                        barChart.setData(data);
                        barChart.invalidate();
                    }
                    // The chart layout is shown whenever response is non-null, even when the
                    // status check failed and no data was set.
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);

                } else {
                    // A null response, for example after the fetch threw, shows the no-record
                    // layout instead of the chart.
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
