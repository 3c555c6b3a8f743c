/*
 * Draws a per-year bar chart for one student from a JSON response, caching that response in the
 * "SCHOOL_KUNDALI" preferences under "SUB_MARK". onCreate gathers the request ids from the saved
 * login JSON, the "Organization" and "Institute" preferences and the intent extras, reads the
 * cached text, then runs LoadSubMarkDetails. That task either reuses the cache or fetches through
 * Util.loadYearWiseSubjectMarks and stores the result, then converts the data array into
 * KeyValueData pairs and bar entries. Tapping refresh and confirming empties the "SUB_MARK" entry
 * and restarts the screen with the same extras, forcing a new fetch.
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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

public class YearwisesubjectmarksActivity extends AppCompatActivity {
    private Context context;
    private ProgressDialog progDailog;
    private Util util;
    private Dialog dialog;
    /**
     * orgId and insId take a nonzero preference value first and otherwise the login JSON; the
     * other three always come from the login JSON.
     */
    private int orgId,insId,dscId,usrId,ugpId;
    private ImageView btnRefresh;
    private LinearLayout layParent, layNoRecord;
    private int stdId;
    private int divId;
    private int stuId;
    private BarChart barChart;
    /**
     * Intent extras with 0 as the default when absent; only stuId among these feeds the request
     * below.
     */
    private int ayrYear;
    /**
     * Shared between the task's background and UI steps. It is null when no fetch succeeded, in
     * which case the no-record layout is shown.
     */
    private String response;
    /**
     * Text previously cached under "SUB_MARK"; empty means the task must call the server.
     */
    private String pastResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yearwisesubjectmarks);
        util = new Util();
        context = this;
        layParent = (LinearLayout) findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        barChart = (BarChart) findViewById(R.id.barChart);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lives in a field so the Yes and No listeners created below can close
                // it.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_confirm_refresh);
                dialog.show();
                // Sizing happens after show(), stretching the dialog across the screen width.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        SharedPreferences sharedPreferences = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        SharedPreferences.Editor marksUpdater = sharedPreferences.edit();
                        // An empty "SUB_MARK" value is exactly what doInBackground treats as no
                        // cache, so the restarted screen reloads from the server. commit()
                        // finishes writing before the new activity starts.
                        marksUpdater.putString("SUB_MARK", "");
                        marksUpdater.commit();
                        Intent intent = new Intent(YearwisesubjectmarksActivity.this, YearwisesubjectmarksActivity.class);
                        // The new instance gets the same extras and so the same student, and
                        // finishing this one keeps only the refreshed screen on the back stack.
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
        try {
            SharedPreferences userData = context.getSharedPreferences("user", MODE_PRIVATE);
            String userDetails = userData.getString("params", null);

            // A missing or malformed login entry throws here and skips the rest of onCreate,
            // including starting the task.
            JSONArray jsonArray = new JSONArray(userDetails);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                // Ids are read from the first object of the "data" array in the login JSON's
                // second element.
                JSONObject userJson = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                SharedPreferences sharedPreferences = context.getSharedPreferences("Organization", MODE_PRIVATE);
                if (sharedPreferences != null) {
                    if (!sharedPreferences.getString("Org_Id", "0").equals("")) {
                        // For example, a stored "7" yields orgId 7, while "0" or an empty string
                        // falls back to the login JSON's orgId.
                        orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = userJson.getInt("orgId");
                        }
                    } else {
                        if (orgId == 0) {
                            orgId = userJson.getInt("orgId");
                        }
                    }
                }
                sharedPreferences = context.getSharedPreferences("Institute", MODE_PRIVATE);
                if (sharedPreferences != null) {
                    if (!sharedPreferences.getString("Ins_Id", "0").equals("")) {
                        // Same fallback as orgId: a stored value of "0" or an empty string gives
                        // the login JSON's insId.
                        insId = Integer.parseInt(sharedPreferences.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = userJson.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = userJson.getInt("insId");
                        }
                    }
                }
                usrId = userJson.getInt("usrId");
                dscId = userJson.getInt("dscId");
                ugpId = userJson.getInt("ugpId");
            }
            Intent intent = getIntent();
            if (intent != null) {
                ayrYear = intent.getIntExtra("ayrYear", 0);
                stdId = intent.getIntExtra("stdId", 0);
                divId = intent.getIntExtra("divId", 0);
                stuId = intent.getIntExtra("stuId", 0);
            }
            SharedPreferences pastDetails = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE);
            if (pastDetails != null) {
                // Defaulting to an empty string lets doInBackground treat a missing key as no
                // cache.
                pastResponse = pastDetails.getString("SUB_MARK", "");
            }
            new LoadSubMarkDetails().execute(new String[]{null, null});


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inner task that reads the activity's ids and writes its response field: the spinner appears
     * first, the data is loaded off the UI thread, then the chart is built on it.
     */
    public class LoadSubMarkDetails extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            // The user cannot dismiss the spinner; only onPostExecute closes it.
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String temp) {
            super.onPostExecute(temp);
            try {
                // Closing the spinner first means a parse error below still leaves the screen
                // usable.
                progDailog.dismiss();

                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    // A non-SUCCESS status leaves the chart unfilled yet still reveals layParent.
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        ArrayList<KeyValueData> yearMarks = new ArrayList<>();
                        JSONArray yearData = jsonArray.getJSONObject(1).getJSONArray("data");
                        // Each data element contributes its "ayrYear" string as the key and an
                        // integer field as the value; a bad element throws and stops the whole
                        // rendering.
                        for (int index = 0; index < yearData.length(); index++) {
                            KeyValueData current = new KeyValueData();
                            JSONObject currentData = yearData.getJSONObject(index);
                            current.setKey(currentData.getString(("ayrYear")));
                            current.setValue(currentData.getInt(("attendancePercentage")));
                            yearMarks.add(current);
                        }

                        /*
                        Chart Populating Procedure here
                         */

                        ArrayList<BarEntry> entries = new ArrayList<>();
                        ArrayList<String> labels = new ArrayList<String>();
                        // Bars are indexed by list position so each one matches its label. For
                        // example, two elements with values 60 and 72 give BarEntry(60, 0) and
                        // BarEntry(72, 1).
                        for (int index = 0; index < yearMarks.size(); index++) {
                            entries.add(new BarEntry(yearMarks.get(index).getValue(), index));
                            labels.add(yearMarks.get(index).getKey());
                        }

                        BarDataSet dataSet = new BarDataSet(entries, "Subject Marks Analytics");
                        // BarData pairs the label list with the data set, mapping each x index to
                        // its year text.
                        BarData data = new BarData(labels, dataSet);
                        barChart.setData(data);
                        // Triggers a redraw so the new bars appear.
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

        @Override
        protected String doInBackground(String... params) {
            try {
                // A null or empty cache leads to a Util call with the organization, institute, dsc
                // and student ids.
                if (pastResponse == null || pastResponse.equals("")) {
                    response = util.loadYearWiseSubjectMarks(orgId, insId, dscId, stuId);
                    SharedPreferences pastDetails = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pastDetails.edit();
                    // Caching the fresh response lets later openings skip the network until
                    // refresh clears it.
                    editor.putString("SUB_MARK", response);
                    editor.commit();
                } else {
                    // The cached text is reused without any network call.
                    response = pastResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // onPostExecute reads the response field instead of this returned value.
            return null;
        }
    }

}
