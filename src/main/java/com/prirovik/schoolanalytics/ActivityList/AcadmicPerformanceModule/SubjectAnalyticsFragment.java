/*
 * Shows how the students of one selected standard, division and subject performed, as a list and
 * as three colour-band counts. onCreateView gathers organisation, institute and year ids from
 * preferences and the launching intent, checks a per-selection cache, records the current
 * selection and starts LoadSubjectAnalyticsData. The task's background step fills the shared
 * response field, from the cache or from Util.getClassAnalytics, and stores it. Its UI-thread step
 * parses that text into SubjectInfo and StudentInfo objects, keeps the entry for the selected
 * subject and fills the RecyclerView and counters. The fields prefData, response and editor carry
 * state between these steps.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.StudentInfo;
import com.prirovik.schoolanalytics.Pojo.SubjectInfo;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.SubjectAnalyticsRecyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubjectAnalyticsFragment extends Fragment {

    /**
     * Created in onPreExecute and dismissed in onPostExecute.
     */
    private ProgressDialog progDailog = null;
    private RecyclerView subjectAnalyticsRecyView;
    private Context context;
    private ArrayList<SubjectInfo> subjectInfoArrayList;
    private List<StudentInfo> studentInfoArrayList;
    /**
     * Selection ids read from the launching intent, each defaulting to 0 when the extra is absent.
     */
    private int subId = 0, stdId, divId;
    /**
     * response holds the raw JSON text that doInBackground produces and onPostExecute parses.
     */
    private String examTypes = "", response, stdName, divName, subName;
    private TextView txtSubjectInfo, txtStdDiv, countGood, countAvg, countBad;
    private Util util;
    /**
     * Bound to the "subjectAnalytics" preferences at onCreateView; the background task reuses it
     * to store the response next to the ids.
     */
    private SharedPreferences.Editor editor;
    /**
     * Counts of students in the above-average, average and below-average colour bands for the
     * selected subject.
     */
    private int orgId = 0, insId = 0, dscId = 0, ayrYear = 0, countGreen = 0, countOrange = 0, countRed = 0;
    /**
     * prefData is non-null only when the cached ids match the current selection, which makes the
     * task skip the network call.
     */
    private String prefData = null, params;
    private LinearLayout parentLay;
    private ImageView btnRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when inflation fails, which matches the null returned from the outer catch.
        View view = null;
        JSONObject dataObj;
        try {

            view = inflater.inflate(R.layout.fragment_first, container, false);

            this.context = getContext();
            util = new Util();

            //check internet connection
            CheckInternet cd = new CheckInternet();
            // A missing connection only shows a warning; the screen still loads, and the cache may
            // still supply data.
            boolean isconn = cd.checkConnection(context);
            if (!isconn) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            subjectAnalyticsRecyView = (RecyclerView) view.findViewById(R.id.subjectAnalyticsRecyView);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            subjectAnalyticsRecyView.setLayoutManager(layoutManager);

            txtStdDiv = view.findViewById(R.id.txtStdDiv);
            txtSubjectInfo = view.findViewById(R.id.txtSubjectInfo);
            countGood = view.findViewById(R.id.countGood);
            countAvg = view.findViewById(R.id.countAvg);
            countBad = view.findViewById(R.id.countBad);

            try {
                SharedPreferences Prefuser = context.getSharedPreferences("user", Context.MODE_PRIVATE);
                params = Prefuser.getString("params", null);
                // The stored params are expected to be a JSON array whose element 0 carries
                // "status" and element 1 carries a "data" array.
                JSONArray totalData = new JSONArray(params);

                String statusDetails = totalData.getJSONObject(0).getString("status");

                if (statusDetails.equals("SUCCESS")) {
                    dataObj = totalData.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                    //if Org id is zero then shared prefs and set
                    SharedPreferences Prefitems = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);

                    // A stored id is used when it parses to a non-zero number; a stored "0", an
                    // empty string or an absent key (default "0") falls back to the id in the
                    // params data. A non-numeric value throws, and the catch below leaves the
                    // remaining ids unset.
                    if (Prefitems != null) {
                        if (!Prefitems.getString("Org_Id", "0").equals("")) {
                            orgId = Integer.parseInt(Prefitems.getString("Org_Id", "0"));
                            if (orgId == 0) {
                                orgId = dataObj.getInt("orgId");
                            }
                        } else {
                            if (orgId == 0) {
                                orgId = dataObj.getInt("orgId");
                            }
                        }
                    }

                    //if Ins id is zero then shared prefs and set
                    SharedPreferences PrefInsNum = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);

                    if (PrefInsNum != null) {
                        if (!PrefInsNum.getString("Ins_Id", "0").equals("")) {
                            insId = Integer.parseInt(PrefInsNum.getString("Ins_Id", "0"));
                            if (insId == 0) {
                                insId = dataObj.getInt("insId");
                            }
                        } else {
                            if (insId == 0) {
                                insId = dataObj.getInt("insId");
                            }
                        }
                    }


                    // This year is overwritten by the intent's "ayrYear" extra further down, so
                    // the intent value wins, even when it is the default 0.
                    ayrYear = dataObj.getInt("ayrYear");
                    dscId = dataObj.getInt("dscId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The selection comes from the hosting activity's intent, not from fragment arguments.
            Intent intent = getActivity().getIntent();
            if (intent != null) {
                stdId = intent.getIntExtra("stdId", 0);
                divId = intent.getIntExtra("divId", 0);
                stdName = intent.getStringExtra("stdName");
                divName = intent.getStringExtra("divName");
                subId = intent.getIntExtra("subId", 0);
                subName = intent.getStringExtra("subName");
                ayrYear = intent.getIntExtra("ayrYear", 0);
            }

            // reuse the cached response when the stored ids match the requested ones
            SharedPreferences subAnalytics = context.getSharedPreferences("subjectAnalytics", Context.MODE_PRIVATE);
            if (subAnalytics != null) {
                String ids = subAnalytics.getString("ids", null);
                if (ids != null) {
                    // The cached ids use the "std,div,sub" format written a few lines below, e.g.
                    // "5,2,11", which parses to stdId 5, divId 2 and subId 11.
                    String[] paramsValue = ids.split(",");
                    int reqStdId = Integer.parseInt(paramsValue[0]);
                    int reqDivId = Integer.parseInt(paramsValue[1]);
                    int reqSubId = Integer.parseInt(paramsValue[2]);
                    // All three ids must match; otherwise prefData stays null and fresh data is
                    // fetched.
                    if (reqStdId == stdId && reqDivId == divId && reqSubId == subId) {
                        prefData = subAnalytics.getString("response", null);
                    }
                }
            }

            // The new ids are saved before the fetch finishes, so the response the task stores
            // later pairs with this selection.
            editor = context.getSharedPreferences("subjectAnalytics", Context.MODE_PRIVATE).edit();
            String idsValue = stdId + "," + divId + "," + subId;
            editor.putString("ids", idsValue);
            editor.apply();

            txtStdDiv.setText(stdName + " " + divName);
            LinearLayout layStdDivSub = (LinearLayout) view.findViewById(R.id.layStdDivSub);
            // Passes the same selection, including the year, on to SubjectTeacherInfoActivity.
            layStdDivSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intentTeacherInfo = new Intent(context, SubjectTeacherInfoActivity.class);
                    intentTeacherInfo.putExtra("stdId", stdId);
                    intentTeacherInfo.putExtra("divId", divId);
                    intentTeacherInfo.putExtra("subId", subId);
                    intentTeacherInfo.putExtra("stdName", stdName);
                    intentTeacherInfo.putExtra("divName", divName);
                    intentTeacherInfo.putExtra("subName", subName);
                    intentTeacherInfo.putExtra("ayrYear", ayrYear);
                    context.startActivity(intentTeacherInfo);
                }
            });


            try {
                // Returns at once; the list and counters are filled later in onPostExecute.
                loadSubjectAnalyticsData();
                txtSubjectInfo.setText("" + subName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the view leaves the fragment without a view.
            return null;
        }

        return view;

    }

    /**
     * Starts a new background task on each call; the task reads the ids and cache state set in
     * onCreateView.
     */
    public void loadSubjectAnalyticsData() {
        new LoadSubjectAnalyticsData().execute();
    }

    /**
     * Ignores pos and title and returns a fragment with no arguments; the data it shows comes from
     * the activity's intent.
     */
    public static Fragment newInstance(int pos, String title) {
        return new SubjectAnalyticsFragment();
    }

    /**
     * Passes no parameters and returns null from the background step; results travel through the
     * response field.
     */
    private class LoadSubjectAnalyticsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            // Cannot be cancelled by the user; it stays up until onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {

                // Dismissed before any early return, so the dialog always closes once the task
                // ends without a crash.
                if (progDailog != null) {
                    progDailog.dismiss();
                }

                // Null when neither the cache nor the fetch produced any text.
                if (response == null) {
                    Toast.makeText(context, "Academic performance not found!", Toast.LENGTH_SHORT).show();
                    return;
                }
                JSONArray arrayObj = new JSONArray(response);
                String status = arrayObj.getJSONObject(0).getString("status");
                // Rebuilt on each load, so an earlier load's entries never carry over.
                subjectInfoArrayList = new ArrayList<>();
                if (status.equals("SUCCESS")) {
                    JSONObject dataObj = arrayObj.getJSONObject(1);
                    JSONArray dataArray = dataObj.getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        SubjectInfo subjectInfo = new SubjectInfo();
                        JSONObject subObj = dataArray.getJSONObject(i);

                        subjectInfo.setMarks(subObj.getString("marks"));
                        subjectInfo.setColor(subObj.getString("color"));
                        subjectInfo.setSubId(subObj.getInt("subId"));
                        subjectInfo.setSubName(subObj.getString("subName"));
                        subjectInfo.setStdId(subObj.getInt("stdId"));
                        subjectInfo.setDivId(subObj.getInt("divId"));
                        subjectInfo.setStdName(subObj.getString("stdName"));
                        subjectInfo.setDivName(subObj.getString("divName"));

                        JSONArray subjectInfoArray = subObj.getJSONArray("subjectInfo");

                        // Each subject entry gets its own student list; the field ends up holding
                        // the last entry's list.
                        studentInfoArrayList = new ArrayList<>();

                        for (int j = 0; j < subjectInfoArray.length(); j++) {
                            JSONObject studObj = subjectInfoArray.getJSONObject(j);

                            StudentInfo studentInfo = new StudentInfo();
                            studentInfo.setSubName(studObj.getString("subName"));
                            studentInfo.setMarks(studObj.getString("marks"));
                            studentInfo.setColor(studObj.getString("color"));
                            studentInfo.setSubId(studObj.getInt("subId"));
                            studentInfo.setStdName(studObj.getString("stdName"));
                            studentInfo.setStdId(studObj.getInt("stdId"));
                            studentInfo.setDivName(studObj.getString("divName"));
                            studentInfo.setDivId(studObj.getInt("divId"));
                            studentInfo.setStuName(studObj.getString("stuName"));
                            studentInfo.setStuId(studObj.getInt("stuId"));
                            studentInfoArrayList.add(studentInfo);

                            // The same list reference is set on every pass, so after the loop the
                            // entry holds all its students; an entry with no students never gets a
                            // list set.
                            subjectInfo.setStudentInfoArrayList(studentInfoArrayList);

                        }

                        // This local context shadows the field and points to the hosting activity.
                        Context context = getActivity();
                        SharedPreferences subAnalyticsPrefs = context.getSharedPreferences("subAnalyticsData", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = subAnalyticsPrefs.edit();
                        // Writes the same raw response to a separate "subAnalyticsData" file, once
                        // for each data entry.
                        editor.putString("response", response);
                        editor.apply();

                        // Only entries for the subject chosen in the intent are shown and counted;
                        // others are parsed and then dropped.
                        if (subName.equals(subObj.getString("subName"))) {
                            subjectInfoArrayList.add(subjectInfo);
                            // The counters are fields, so they start again from 0 on each load of
                            // the same instance.
                            countGreen = countOrange = countRed = 0;
                            for (int k = 0; k < studentInfoArrayList.size(); k++) {
                                // "#43A047" counts as above average, "#FB8C00" as average, and any
                                // other string as below average. For example, colours [#43A047,
                                // #FB8C00, #FB8C00, blank] give 1 above, 2 average and 1 below.
                                if (studentInfoArrayList.get(k).getColor().equals("#43A047")) {
                                    countGreen++;
                                } else if (studentInfoArrayList.get(k).getColor().equals("#FB8C00")) {
                                    countOrange++;
                                } else {
                                    countRed++;
                                }
                            }

                            countAvg.setText("Avg. : " + countOrange);
                            countBad.setText("Below Avg. : " + countRed);
                            countGood.setText("Above Avg. : " + countGreen);

                        }

                    }

                    // If no entry matched the subject, the adapter gets an empty list.
                    SubjectAnalyticsRecyAdapter subjectAnalyticsRecyAdapter = new SubjectAnalyticsRecyAdapter(subjectInfoArrayList, context);
                    subjectAnalyticsRecyView.setAdapter(subjectAnalyticsRecyAdapter);

                } else {
                    // A non-SUCCESS status leaves the previous adapter and counters in place.
                    Toast.makeText(context, "Academic performance not found!", Toast.LENGTH_SHORT).show();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        protected String doInBackground(String... strings) {

            try {

                // code runs in a thread
                if (prefData == null) {
                    response = util.getClassAnalytics(orgId, insId, dscId, ayrYear, stdId, divId, subId, examTypes);
                } else {
                    response = prefData;
                }

                // Stores the response in "subjectAnalytics" beside the ids saved in onCreateView,
                // so reopening the same selection reads it back as prefData.
                editor.putString("response", response);
                editor.apply();


            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }


}
