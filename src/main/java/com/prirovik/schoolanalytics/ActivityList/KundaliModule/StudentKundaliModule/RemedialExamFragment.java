/*
 * Shows a student's remedial exams as rows of a table inside a fragment. onCreateView resolves
 * organisation and institute IDs from saved preferences, falling back to the logged-in user's
 * profile stored under user/params. It also reads any cached remedial response and takes the
 * student ID from the host activity's intent, then starts LoadRemedialDataAnalysis. That task
 * reuses or fetches the JSON on a worker thread and leaves it in the response field, then builds
 * one TableRow per exam on the UI thread. layParent and layNoRecord are switched as a pair once
 * loading ends.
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

public class RemedialExamFragment extends Fragment {

    private Context context;
    /**
     * response is written by doInBackground and read by onPostExecute; AsyncTask runs these in
     * that order, so the field needs no extra locking. pastResponse holds the cached text, or an
     * empty string when nothing is cached.
     */
    private String response, params, pastResponse;


    /**
     * All start at 0. orgId and insId come from preferences or the profile, four more come from
     * the profile, and stuId comes from the intent. Any that a failure skips keep their current
     * value.
     */
    private int orgId = 0,insId = 0,dscId = 0,ayr = 0,ugpId = 0,usrId = 0,stuId = 0;
    private Util util;
    private ProgressDialog progDailog;
    private ArrayList<RemedialEvents> remedialExamsArrayList;

    private TableLayout examTableLayout;
    private LinearLayout layParent;
    private LinearLayout layNoRecord;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_remedial_exams, container, false);

        // The application context is the one used for every toast and view built later in this
        // fragment; the progress dialog needs the activity.
        context = getActivity().getApplicationContext();
        util = new Util();

        // The check only warns; loading still starts, and a cached response can still be shown
        // offline.
        CheckInternet connection = new CheckInternet();
        if (!connection.checkConnection(context)) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        examTableLayout = (TableLayout) rootView.findViewById(R.id.examTableLayout);
        layParent = (LinearLayout) rootView.findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) rootView.findViewById(R.id.layNoRecord);

        try {
            // params is expected to be a JSON array whose element 0 carries status and whose
            // element 1 holds a data array; only the first data entry is read.
            SharedPreferences prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params = prefs.getString("params", null);
            JSONArray jsonResponse = new JSONArray(params);

            if (jsonResponse.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray jsonArray = jsonResponse.getJSONObject(1).getJSONArray("data");
                JSONObject data = jsonArray.getJSONObject(0);

                SharedPreferences sharedPrefOrgId = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if (sharedPrefOrgId != null) {
                    String orgIdString = sharedPrefOrgId.getString("Org_Id", "0");

                    // Worked case for Org_Id: a stored "12" gives 12. A stored "0", or no value
                    // (default "0"), parses to 0 and falls back to the profile's orgId. An empty
                    // string skips parsing and, while orgId is still 0, also falls back. A
                    // non-numeric value throws and jumps to the catch below.
                    if (!orgIdString.equals(""))
                    {
                        orgId = Integer.parseInt(sharedPrefOrgId.getString("Org_Id", "0"));

                        if (orgId == 0)
                            orgId = data.getInt("orgId");
                    }
                    else
                    {
                        if (orgId == 0)
                            orgId = data.getInt("orgId");
                    }
                }

                SharedPreferences sharedPrefInsId = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if (sharedPrefInsId != null) {
                    String insIdString = sharedPrefInsId.getString("Ins_Id", "0");

                    // The institute ID follows the same rules under Ins_Id, falling back to insId
                    // in the profile.
                    if (!insIdString.equals(""))
                    {
                        insId = Integer.parseInt(sharedPrefInsId.getString("Ins_Id", "0"));

                        if (insId == 0)
                            insId = data.getInt("insId");
                    }
                    else
                    {
                        if (insId == 0)
                            insId = data.getInt("insId");
                    }
                }

                // Unlike the two IDs above, these have no stored override. A missing key throws
                // and leaves this field and the ones after it unset.
                usrId = data.getInt("usrId");
                ayr = data.getInt("ayrYear");
                dscId = data.getInt("dscId");
                ugpId = data.getInt("ugpId");
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        SharedPreferences schoolKundaliPrefs = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
        if (schoolKundaliPrefs != null) {
            // An empty value makes doInBackground go to the server instead of reusing text.
            pastResponse = schoolKundaliPrefs.getString("REMEDIAL_DATA", "");

        }

        // The ID comes from the host activity's intent and is 0 when the extra is absent.
        stuId = getActivity().getIntent().getIntExtra("stuId", 0);
        // The two null arguments reach doInBackground but are not read.
        new LoadRemedialDataAnalysis().execute(null,null);
        return rootView;
    }

    /**
     * The worker-thread fetch and the UI-thread rendering share state through the outer fields:
     * doInBackground fills response and onPostExecute reads it. The String result passed between
     * them is always null.
     */
    public class LoadRemedialDataAnalysis extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            progDailog = new ProgressDialog(getActivity());
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses the
            // dialog.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }



        @Override
        protected void onPostExecute(String aString){
            super.onPostExecute(aString);
            try {
                // Dismissed before any parsing, so a malformed response cannot leave the spinner
                // showing.
                progDailog.dismiss();
                // response stays null when the fetch threw before assigning it, which leads to the
                // last branch below.
                if(response != null) {

                    JSONArray results = new JSONArray(response);
                    if (results.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray data = results.getJSONObject(1).getJSONArray("data");
                        remedialExamsArrayList = new ArrayList<RemedialEvents>();

                        // An empty data array shows the no-record layout, and the loop below then
                        // adds nothing.
                        if(data.length() == 0)
                        {
                            Toast.makeText(context,"Remedial exams not found!",Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        }
                        else
                        {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                        }
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject json = data.getJSONObject(i);
                            TableRow suggestion = new TableRow(context);
                            suggestion.setLayoutParams(new TableRow.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT));

                            // Columns are added in the order standard, subject, exam type, exam
                            // nature, exam name. A missing key throws at that row, and rows
                            // already added stay in the table.
                            TextView standard = new TextView(context);
                            standard.setText(json.getString("standard"));

                            TextView subject = new TextView(context);
                            subject.setText(json.getString("subject"));

                            TextView exmType = new TextView(context);
                            exmType.setText(json.getString("exmType"));

                            TextView exmNature = new TextView(context);
                            exmNature.setText(json.getString("exmNature"));

                            TextView exmName = new TextView(context);
                            exmName.setText(json.getString("exmName"));

                            suggestion.addView(standard);
                            suggestion.addView(subject);
                            suggestion.addView(exmType);
                            suggestion.addView(exmNature);
                            suggestion.addView(exmName);

                            // Inserting at index i keeps rows in response order, placed ahead of
                            // any children the table already had.
                            examTableLayout.addView(suggestion, i);
                        }
                    }
                    else
                    {
                        Toast.makeText(context,"Remedial exams not found!!",Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
                else
                {
                    Toast.makeText(context,"Remedial exams not found!!",Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Use the cached response if present, otherwise fetch and cache it
                if ((pastResponse != null) && !pastResponse.equals("")) {
                    response = pastResponse;
                } else {
                    // Only orgId, insId, dscId and stuId go into the request.
                    response = util.loadRemedialData(orgId,insId,dscId,stuId);

                    SharedPreferences schoolKundalPrefs = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                    SharedPreferences.Editor schoolKundaliEditor = schoolKundalPrefs.edit();
                    // Stored under the same key that onCreateView reads, so the next opening
                    // reuses this text and skips the network. commit writes synchronously, which
                    // is acceptable here because this runs off the UI thread.
                    schoolKundaliEditor.putString("REMEDIAL_DATA", response);
                    schoolKundaliEditor.commit();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The result is carried in the response field, not in this return value.
            return null;
        }
    }


}
