/*
 * Draws a three-bar chart of how one subject's students split across performance colours for a
 * class division. onCreateView reads organization, institute, year and dsc ids from the "user",
 * "Organization" and "Institute" preferences. It then reads standard, division and subject from
 * the host activity's intent and starts LoadSubjectAnalyticsData. That task fetches class
 * analytics off the main thread into the shared response field. onPostExecute parses the response,
 * counts students by colour for the entry whose subName matches, and sets the chart data. The ids
 * must be set before the task runs, because doInBackground reads these fields directly.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.StudentInfo;
import com.prirovik.schoolanalytics.Pojo.SubjectInfo;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectAnalyticsGraphFragment extends Fragment {

    private Context context;
    private Util util;
    /**
     * params holds the saved login JSON. response is written by doInBackground and read by
     * onPostExecute, since the task returns null instead of its result.
     */
    private String params, response;
    private int subId = 0;
    private String examTypes = "";
    private int orgId = 0;
    private int insId = 0;
    private int dscId = 0;
    private int ayrYear = 0;
    /**
     * Rebuilt on each load; studentInfoArrayList points at the student list of the subject entry
     * parsed last.
     */
    private ArrayList<SubjectInfo> subjectInfoArrayList;
    private List<StudentInfo> studentInfoArrayList;
    private RecyclerView subjectAnalyticsRecyView;
    private int countGreen=0,countOrange=0,countRed=0;
    private BarChart barChart;
    private String subName;
    private int stdId, divId;
    private String stdName, divName;
    /**
     * Created in onPreExecute and dismissed in onPostExecute; null until the first load starts.
     */
    private ProgressDialog progDailog = null;

    public SubjectAnalyticsGraphFragment() {
        // Required empty public constructor
    }


    /**
     * Returns the inflated view once setup ends, or null if inflation or the intent block throws.
     * Failures while parsing preferences or starting the load are only printed, so the view can
     * come back with an empty chart.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // Inflate the layout for this fragment
            View view = inflater.inflate(R.layout.fragment_second, container, false);

            barChart = view.findViewById(R.id.barChart);

            context = getActivity();
            util = new Util();

            //check internet connection
            boolean online = new CheckInternet().checkConnection(context);
            // Being offline only shows a toast; the load below still runs.
            if (!online) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try {
                SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params = sp.getString("params", null);

                // A malformed saved value throws here, and the outer catch leaves every id at its
                // initial 0.
                JSONArray jsonArray = new JSONArray(params);
                JSONObject jsonParam = jsonArray.getJSONObject(0);
                String userStatus = jsonParam.getString("status");

                // Element 0 carries the status, and element 1 carries the data array whose first
                // object holds the user's ids.
                if (userStatus.equals("SUCCESS")) {
                    JSONObject userInfo = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                    //organization shared preference get orgId
                    SharedPreferences sharedPreferences = context.getSharedPreferences("Organization",
                            Context.MODE_PRIVATE);

                    try {
                        if (sharedPreferences != null) {
                            String organizationId = sharedPreferences.getString("Org_Id", "0");

                            // The preference wins when it parses to a non-zero number; an empty
                            // string or 0 falls back to orgId from user info. Example: Org_Id "12"
                            // gives 12, while "0" gives user info's orgId. A non-numeric value
                            // makes parseInt throw, and the catch then skips insId, ayrYear and
                            // dscId.
                            if (!organizationId.equals("")) {
                                orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));

                                if (orgId == 0) {
                                    orgId = userInfo.getInt("orgId");
                                }
                            } else if (orgId == 0) {
                                orgId = userInfo.getInt("orgId");
                            }
                        }

                        //get institute id
                        SharedPreferences instituteSP = context.getSharedPreferences("Institute",
                                Context.MODE_PRIVATE);

                        if (instituteSP != null) {
                            String instituteId = instituteSP.getString("Ins_Id", "0");

                            // Same precedence as orgId: a non-zero Ins_Id preference beats insId
                            // from user info.
                            if (!instituteId.equals("")) {
                                insId = Integer.parseInt(instituteSP.getString("Ins_Id", "0"));

                                if (insId == 0) {
                                    insId = userInfo.getInt("insId");
                                }
                            } else if (insId == 0) {
                                insId = userInfo.getInt("insId");
                            }
                        }

                        //get academic year from user info
                        ayrYear = userInfo.getInt("ayrYear");

                        //get dsc id
                        dscId = userInfo.getInt("dscId");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Intent intent = getActivity().getIntent();
                if (intent!=null){
                    // These extras come from the activity hosting this fragment; missing int
                    // extras become 0 and missing strings null.
                    stdId = intent.getIntExtra("stdId", 0);
                    divId = intent.getIntExtra("divId", 0);
                    stdName = intent.getStringExtra("stdName");
                    divName = intent.getStringExtra("divName");
                    subId = intent.getIntExtra("subId", 0);
                    subName = intent.getStringExtra("subName");
                    // Replaces the year read from user info, even with 0 when the intent lacks
                    // this extra.
                    ayrYear = intent.getIntExtra("ayrYear", 0);
                }

                try {
                    // Must run after every id is set, because the task reads the fields when it
                    // runs.
                    loadSubjectAnalyticsData();
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
                return null;
            }

            return view;

        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public void loadSubjectAnalyticsData(){
        LoadSubjectAnalyticsData loadSubjectAnalyticsData = new LoadSubjectAnalyticsData();
        loadSubjectAnalyticsData.execute();
    }

    /**
     * Builds a fragment without arguments; its data comes from the host activity's intent in
     * onCreateView.
     */
    public static Fragment newInstance(int page, String title) {
        return new SubjectAnalyticsGraphFragment();
    }

    private class LoadSubjectAnalyticsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Uses the context captured in onCreateView. Not cancelable, so it blocks input until
            // onPostExecute dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // An exception leaves response unchanged (null on a first load), which
                // onPostExecute reports as not found.
                response = util.getClassAnalytics(orgId, insId, dscId, ayrYear, stdId, divId, subId, examTypes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if (progDailog!=null){
                    progDailog.dismiss();
                }

                if (response==null){
                    Toast.makeText(context, "Academic performance not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONArray jsonArray = new JSONArray(response);
                JSONObject jsonParam = jsonArray.getJSONObject(0);
                String status = jsonParam.getString("status");
                // Reset before the status check, so a failed load leaves an empty list.
                subjectInfoArrayList = new ArrayList<>();

                if (!status.equals("SUCCESS")) {
                    Toast.makeText(context, "Academic performance not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

                JSONArray data = jsonArray.getJSONObject(1).getJSONArray("data");

                for (int i = 0; i < data.length(); i++) {
                    SubjectInfo subjectInfo = new SubjectInfo();
                    JSONObject jsonObject = data.getJSONObject(i);

                    subjectInfo.setMarks(jsonObject.getString("marks"));
                    subjectInfo.setColor(jsonObject.getString("color"));
                    subjectInfo.setSubId(jsonObject.getInt("subId"));
                    subjectInfo.setSubName(jsonObject.getString("subName"));
                    subjectInfo.setStdId(jsonObject.getInt("stdId"));
                    subjectInfo.setDivId(jsonObject.getInt("divId"));
                    subjectInfo.setStdName(jsonObject.getString("stdName"));
                    subjectInfo.setDivName(jsonObject.getString("divName"));

                    // Each subject entry carries its own student list. A new list is made per
                    // entry so the counts below see only this entry's students.
                    JSONArray jsonArray1 = jsonObject.getJSONArray("subjectInfo");
                    studentInfoArrayList = new ArrayList<>();
                    for (int k = 0; k < jsonArray1.length(); k++) {
                        JSONObject jsonObject1 = jsonArray1.getJSONObject(k);
                        StudentInfo studentInfo = new StudentInfo();
                        studentInfo.setSubName(jsonObject1.getString("subName"));
                        studentInfo.setMarks(jsonObject1.getString("marks"));
                        studentInfo.setColor(jsonObject1.getString("color"));
                        studentInfo.setSubId(jsonObject1.getInt("subId"));
                        studentInfo.setStdName(jsonObject1.getString("stdName"));
                        studentInfo.setStdId(jsonObject1.getInt("stdId"));
                        studentInfo.setDivName(jsonObject1.getString("divName"));
                        studentInfo.setDivId(jsonObject1.getInt("divId"));
                        studentInfo.setStuName(jsonObject1.getString("stuName"));
                        studentInfo.setStuId(jsonObject1.getInt("stuId"));
                        studentInfoArrayList.add(studentInfo);
                        subjectInfo.setStudentInfoArrayList(studentInfoArrayList);
                    }

                    //set subject analytics value to the shared preference
                    SharedPreferences sp= getActivity().getSharedPreferences(
                            "subAnalyticsData",Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit= sp.edit();
                    edit.putString("response", response);
                    edit.apply();

                    // Only the entry for the subject named in the intent is charted. If several
                    // entries match, each one redraws the chart and the last stays. A null subName
                    // throws here and ends parsing.
                    if (subName.equals(jsonObject.getString("subName"))) {
                        subjectInfoArrayList.add(subjectInfo);

                        // the counts are fields: each load counts again from 0
                        countGreen = countOrange = countRed = 0;
                        // Example: colours #43A047, #43A047, #FB8C00 and any other string give
                        // green 2, orange 1 and red 1. Matching is exact, so the same hex in
                        // different case counts as red.
                        for (int j=0; j<studentInfoArrayList.size();j++){
                            if (studentInfoArrayList.get(j).getColor().equals("#43A047")) {

                                //add 1 in the green color count
                                countGreen++;
                            }

                            else if (studentInfoArrayList.get(j).getColor().equals("#FB8C00")){
                                //add 1 in the orange color count
                                countOrange++;
                            }

                            else {
                                //add 1 in the red color count
                                countRed++;
                            }
                        }

                        //orange #FB8C00
                        //green #43A047

                        ArrayList<Integer> barEntries=new ArrayList<>();
                        barEntries.add(countGreen);
                        barEntries.add(countOrange);
                        barEntries.add(countRed);

                        //labels for performance categories
                        ArrayList<String> barEntryLabels = new ArrayList<>();
                        barEntryLabels.add("Above Avg.");
                        barEntryLabels.add("Avg.");
                        barEntryLabels.add("Below Avg.");

                        //bar chart arraylist
                        ArrayList<BarEntry> bargraphentries = new ArrayList<>();

                        //bar chart prepare values
                        for (int list = 0; list < barEntries.size(); list++){
                            // Each count becomes a bar at x index 0, 1 or 2, lining up with the
                            // labels above and the colour order below.
                            bargraphentries.add(new BarEntry(barEntries.get(list), list));
                        }

                        BarDataSet barDataSet = new BarDataSet(bargraphentries, "Acadmic Performance");

                        BarData barData = new BarData(barEntryLabels, barDataSet);
                        // Colours apply by entry index, so green, orange and red match Above Avg.,
                        // Avg. and Below Avg.
                        barDataSet.setColors(new int[]{getResources().getColor(R.color.green)
                                , getResources().getColor(R.color.orange)
                                , getResources().getColor(R.color.red)});

                        barChart.setData(barData);

                        // redraw the chart
                        barChart.invalidate();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
