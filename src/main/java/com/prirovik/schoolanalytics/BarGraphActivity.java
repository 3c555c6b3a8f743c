/*
 * Shows student counts per slab as a bar chart for a chosen standard and division. onCreate reads
 * the stored login JSON and the optional Organization and Institute preferences into orgId, insId,
 * ayrYear and dscId. It then opens a dialog whose spinners are filled by loadStandard and
 * loadDivision, and whose listeners write stdId, stdName, divId and divName into fields. When OK
 * is pressed with a nonzero stdId, LoadStudentSlabData fetches the counts off the main thread into
 * the response field. Its onPostExecute turns each returned series into a GraphView bar series.
 * The ids must be read before loadStandard runs, because its request uses them.
 */
package com.prirovik.schoolanalytics;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.ValueDependentColor;
import com.jjoe64.graphview.series.BarGraphSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.prirovik.schoolanalytics.Pojo.DivisionData;
import com.prirovik.schoolanalytics.Pojo.KeyValueData;
import com.prirovik.schoolanalytics.Pojo.SlabWiseStudentCountData;
import com.prirovik.schoolanalytics.Pojo.StandardData;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BarGraphActivity extends AppCompatActivity {

    private Context context;
    private String params;
    private Util util;
    private Spinner spinnerStandard;
    private ArrayList<StandardData> standardDataArrayList;
    /**
     * Stays 0 until a standard past the first spinner position is picked, and the OK button
     * refuses to go on while it is 0.
     */
    private int stdId;
    private Spinner spinnerDivision;
    private ArrayList<DivisionData> divisionDataArrayList;

    /**
     * Filled once in onCreate from preferences or the stored login data, then passed to every
     * request in this activity.
     */
    private int orgId, insId, dscId, ayrYear;
    private ImageView btnRefresh;
    private Dialog dialog;
    /**
     * Written by LoadStudentSlabData's background step and read by its onPostExecute, which
     * carries the reply across threads instead of the task's return value.
     */
    private String response;
    private ProgressDialog progDailog;
    private LinearLayout layNoRecord, layParent;
    private TextView txtStdDiv;
    private ArrayList<SlabWiseStudentCountData> slabWiseStudentCountDataArrayList;
    private GraphView graph;
    private String stdName, examTypes = "";
    /**
     * The defaults 0 and "All" match the first entry that loadDivision puts in the division list,
     * so an untouched division spinner means every division.
     */
    private int divId = 0;
    private String divName = "All";
    private BarChart chart;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity; any item still returns false, so the selection is
        // reported as not consumed.
        if (item.getItemId() == android.R.id.home) {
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
        setContentView(R.layout.activity_bar_graph);

        try {
            util = new Util();
            context = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Statistical Analytics");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            btnRefresh = findViewById(R.id.btnRefresh);


            try {
                SharedPreferences preferences = getSharedPreferences("user", MODE_PRIVATE);
                params = preferences.getString("params", null);
                // The stored "params" value is a JSON array: element 0 carries a status and
                // element 1 a "data" array whose first object holds the session ids. A null or
                // malformed value throws, is caught below, and leaves every id at 0.
                JSONArray jsonArray = new JSONArray(params);
                if (jsonArray.getJSONObject(0).getString("status")
                        .equals("SUCCESS")) {

                    JSONObject objx = jsonArray.getJSONObject(1)
                            .getJSONArray("data").getJSONObject(0);


                    try {
                        SharedPreferences organization = getSharedPreferences(
                                "Organization", MODE_PRIVATE);
                        if (organization != null) {
                            // An id saved in the Organization preferences takes precedence. When
                            // it is absent (default "0") or stored as "0", the id from the login
                            // data is used. For example, Org_Id "12" gives orgId 12, while no
                            // entry falls back to objx's orgId. A non-numeric value makes parseInt
                            // throw, so every id still unread stays 0.
                            if (!organization.getString("Org_Id", "0").equals(
                                    "")) {
                                orgId = Integer.parseInt(organization.getString(
                                        "Org_Id", "0"));
                                if (orgId == 0) {
                                    orgId = objx.getInt("orgId");
                                }
                            } else {
                                // An empty stored string skips parsing; orgId is still 0 at this
                                // point, so the login value applies.
                                if (orgId == 0) {
                                    orgId = objx.getInt("orgId");
                                }
                            }
                        }
                        SharedPreferences institute = getSharedPreferences(
                                "Institute", MODE_PRIVATE);
                        if (institute != null) {
                            // Same precedence for the institute id, taken from the Institute
                            // preferences before the login data.
                            if (!institute.getString("Ins_Id", "0").equals("")) {
                                insId = Integer.parseInt(institute.getString(
                                        "Ins_Id", "0"));
                                if (insId == 0) {
                                    insId = objx.getInt("insId");
                                }
                            } else {
                                if (insId == 0) {
                                    insId = objx.getInt("insId");
                                }
                            }
                        }

                        // These two come only from the login data; if any earlier step in this try
                        // throws, they keep 0.
                        ayrYear = objx.getInt("ayrYear");
                        dscId = objx.getInt("dscId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            txtStdDiv = findViewById(R.id.txtStdDiv);
            layParent = findViewById(R.id.layParent);
            layNoRecord = findViewById(R.id.layNoRecord);
            graph = findViewById(R.id.graph);


            // The selection dialog opens at once and ignores back presses and outside touches, so
            // it closes only through OK with a standard chosen.
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_select_standard_division);
            dialog.show();
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            spinnerStandard = dialog.findViewById(R.id.spinnerStandard);
            // Needs spinnerStandard and the ids set above; spinnerDivision is only used later,
            // from the standard spinner's listener.
            loadStandard();
            spinnerDivision = dialog.findViewById(R.id.spinnerDivision);


            Button btnOk = dialog.findViewById(R.id.btnOk);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (stdId != 0) {
                        dialog.dismiss();
                        txtStdDiv.setText("Standard : " + stdName + "Division : " + divName);
                        // The task reads stdId and divId from the fields when it runs, so it uses
                        // whatever the spinners last recorded.
                        new LoadStudentSlabData().execute(null, null);
                    } else {
                        Toast.makeText(context, "Please select standard from list !", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills the standard spinner from util.getStandards and attaches the listener that records the
     * choice and loads divisions. The reply is a JSON array: element 0 has a status and element 1
     * a "data" array of stdId/stdName objects. On a non-SUCCESS status the adapter is still set,
     * but with an empty list.
     */
    public void loadStandard() {
        try {
            String response = util.getStandards(orgId, insId, dscId);
            if (response != null) {
                JSONArray standardDataArray = new JSONArray(response);
                ArrayAdapter<StandardData> standardDataAdapter;
                standardDataArrayList = new ArrayList<>();
                if (standardDataArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray dataArray = standardDataArray.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        StandardData standardData = new StandardData();
                        standardData.setStdId(jsonObject.getInt("stdId"));
                        standardData.setStdName(jsonObject.getString("stdName"));
                        standardDataArrayList.add(standardData);
                    }
                } else {
                    Toast.makeText(context, "Standard data not found !", Toast.LENGTH_SHORT).show();
                }
                standardDataAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, standardDataArrayList);
                spinnerStandard.setAdapter(standardDataAdapter);
            } else {
                Toast.makeText(context, "Standard data not found !", Toast.LENGTH_SHORT).show();
            }

            spinnerStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Position 0 is skipped, so the first listed standard, and the spinner's
                    // initial automatic selection, neither set stdId nor load divisions.
                    if (i > 0) {
                        stdId = standardDataArrayList.get(i).getStdId();
                        stdName = standardDataArrayList.get(i).getStdName();
                        loadDivision(stdId);
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the division list with a standard id of 0, then keeps only entries whose stdId
     * equals sid, after a fixed "All" entry with divId 0. With sid 3 and entries for standards 3,
     * 3 and 4, the spinner shows All plus the two divisions of standard 3. A null reply returns
     * early and leaves any earlier division adapter in place.
     */
    public void loadDivision(int sid) {
        try {
            String response = util.getStandardDivisionJSON(orgId, insId, dscId, ayrYear, 0);
            if (response == null)
                return;
            // Unlike the other replies, this one is a JSON object whose list sits under
            // "stdDivList".
            JSONArray jsonArray = new JSONObject(response).getJSONArray("stdDivList");
            divisionDataArrayList = new ArrayList<>();
            DivisionData divisionData = new DivisionData();
            divisionData.setDivId(0);
            divisionData.setDivName("All");
            divisionDataArrayList.add(divisionData);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                DivisionData division = new DivisionData();
                division.setStdId(jsonObject.getInt("stdId"));
                division.setDivId(jsonObject.getInt("divId"));
                division.setDivName(jsonObject.getString("divName"));
                int s = jsonObject.getInt("stdId");
                if (sid == s) {
                    divisionDataArrayList.add(division);
                }
            }

            ArrayAdapter<DivisionData> divAdapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, divisionDataArrayList);
            spinnerDivision.setAdapter(divAdapter);
            spinnerDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Positions map straight into divisionDataArrayList because that same list
                    // backs the adapter; position 0 restores divId 0 and "All".
                    divId = divisionDataArrayList.get(i).getDivId();
                    divName = divisionDataArrayList.get(i).getDivName();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a progress dialog, runs the slab-count request off the main thread, then builds the
     * chart. doInBackground returns null and onPostExecute reads the response field instead.
     */
    private class LoadStudentSlabData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // stdId and divId come from the dialog choices; the trailing 0 and two empty
                // strings are passed as fixed arguments.
                response = util.getSlabWiseStudentCount(orgId, insId, dscId, ayrYear, stdId, divId, 0, "", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Dismissed before parsing, so the progress dialog closes even when the parse below
            // throws.
            progDailog.dismiss();
            try {
                if (response != null) {
                    JSONArray jsonArray = new JSONArray(response);
                    if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);
                        slabWiseStudentCountDataArrayList = new ArrayList<>();
                        JSONArray dataArray = jsonArray.getJSONObject(1).getJSONArray("data");
                        // Each element of "data" is one named series of key/value pairs, and each
                        // is added to the same graph as its own bar series.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject jsonObject = dataArray.getJSONObject(i);
                            SlabWiseStudentCountData slabWiseStudentCountData = new SlabWiseStudentCountData();
                            slabWiseStudentCountData.setName(jsonObject.getString("name"));
                            ArrayList<KeyValueData> keyValueDataArrayList = new ArrayList<>();
                            JSONArray seriesDataArray = jsonObject.getJSONArray("seriesData");
                            for (int j = 0; j < seriesDataArray.length(); j++) {
                                KeyValueData keyValueData = new KeyValueData();
                                JSONObject objx = seriesDataArray.getJSONObject(j);
                                keyValueData.setKey(objx.getString("key"));
                                keyValueData.setValue(objx.getInt("value"));
                                keyValueDataArrayList.add(keyValueData);
                                slabWiseStudentCountData.setKeyValueDataArrayList(keyValueDataArrayList);
                            }
                            slabWiseStudentCountDataArrayList.add(slabWiseStudentCountData);

                            DataPoint[] dataPoints = new DataPoint[keyValueDataArrayList.size()];
                            List<String> stdStudentRatio;
                            List<Integer> stdStudentRatioValue;
                            stdStudentRatio = new ArrayList();
                            stdStudentRatioValue = new ArrayList();
                            for (int k = 0; k < keyValueDataArrayList.size(); k++) {
                                // Bars are placed at x = 0, 1, 2… by list index, not by key, so
                                // keys only fix the order. Values 4, 5, 7 give the points (0,4),
                                // (1,5), (2,7).
                                dataPoints[k] = new DataPoint(k, keyValueDataArrayList.get(k).getValue());

                            }
                            final BarGraphSeries<DataPoint> barGraphSeries = new BarGraphSeries<>(dataPoints);

                            barGraphSeries.setDrawValuesOnTop(true);
                            barGraphSeries.setValuesOnTopColor(Color.BLACK);
                            barGraphSeries.setSpacing(10);
                            barGraphSeries.setValuesOnTopSize(30);

                            // Bar colour depends on the value: above, below or equal to 5
                            barGraphSeries.setValueDependentColor(new ValueDependentColor<DataPoint>() {
                                @Override
                                public int get(DataPoint data) {
                                    // For values 4, 5 and 7 the bars come out red, orange and
                                    // green. The final return 0 is reached only for a Y that fails
                                    // all three comparisons, such as NaN.
                                    if (data.getY() > 5.0) {
                                        return getResources().getColor(R.color.green);

                                    } else if (data.getY() < 5.0) {
                                        return getResources().getColor(R.color.red);
                                    } else if (data.getY() == 5.0) {
                                        return getResources().getColor(R.color.orange);
                                    }

                                    return 0;
                                }
                            });

                            graph.addSeries(barGraphSeries);
                            barGraphSeries.setAnimated(true);


                            // Scrolling and zooming are enabled on both axes of the viewport.
                            graph.getViewport().setScrollable(true);
                            graph.getViewport().setScrollableY(true);
                            graph.getViewport().setScalable(true);
                            graph.getViewport().setScalableY(true);

                        }

                    } else {
                        // A non-SUCCESS status and a null reply (the request returned nothing or
                        // threw) both hide the chart and show the no-record layout.
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Statistical data not found !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Statistical data not found !", Toast.LENGTH_SHORT).show();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
