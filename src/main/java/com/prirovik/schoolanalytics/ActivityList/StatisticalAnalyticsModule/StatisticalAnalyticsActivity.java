/*
 * Shows a bar chart of how many students fall into each slab for a chosen academic year, standard
 * and division. On creation it reads the session JSON and the organization and institute
 * preferences to fill orgId, insId, dscId and ayrYear, then opens a selection dialog that cannot
 * be cancelled. A background task fills the year spinner. Choosing a year loads standards, and
 * choosing a standard loads its divisions, each step writing the chosen ids into shared fields.
 * Pressing OK starts a second background task that fetches slab counts with those fields and draws
 * one bar data set per slab.
 */
package com.prirovik.schoolanalytics.ActivityList.StatisticalAnalyticsModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.DivisionData;
import com.prirovik.schoolanalytics.Pojo.KeyValueData;
import com.prirovik.schoolanalytics.Pojo.SlabWiseStudentCountData;
import com.prirovik.schoolanalytics.Pojo.StandardData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticalAnalyticsActivity extends AppCompatActivity {
    /**
     * Every server call goes through this object, and each result comes back as a string: JSON for
     * standards, divisions and slabs, and a delimited list for academic years.
     */
    private Util util;
    private Context context;
    /**
     * Both AsyncTasks share this field, and each onPreExecute replaces it with a new dialog, so
     * the lifecycle methods dismiss only the most recent one.
     */
    private ProgressDialog progDailog = null;
    /**
     * Session JSON from the "user" preferences, expected as an array whose first object holds a
     * status and whose second holds a data array.
     */
    private String params;
    private String resAcdYear;
    /**
     * academicYears and ayrs are parallel arrays filled from the same split, so spinner position i
     * maps to label academicYears[i] and id ayrs[i].
     */
    private String[] academicYears;
    private int[] ayrs;
    private Dialog dialog;
    private Spinner spinnerAcdYear;
    private String examTypes = "";
    private ArrayList<StandardData> standardDataArrayList;
    private Spinner spinnerStandard, spinnerDivision;
    private ArrayList<DivisionData> divisionDataArrayList;
    private TextView txtStdDiv;
    /**
     * All ids start at 0. A stdId of 0 means no standard is chosen and blocks OK. divId stays 0
     * until a division is picked, and that 0 is sent unchanged to the slab query.
     */
    private int orgId = 0, insId = 0, dscId = 0, ayrYear = 0, stdId = 0, divId = 0;
    /**
     * Starts as "All" so the header reads All for the division when none has been picked.
     */
    private String stdName, divName="All";
    private LinearLayout layParent, layNoRecord;
    private ImageView btnRefresh, btnReset;
    private BarChart barChart,chart;
    private ArrayList<SlabWiseStudentCountData> slabWiseStudentCountDataArrayList;

    /**
     * Raw slab JSON written by doInBackground and read in onPostExecute. If the call throws, it
     * keeps its previous value, which is null on the first run.
     */
    private String response;


    /**
     * The toolbar's up arrow arrives as android.R.id.home and closes the activity; the method
     * returns false for every item, home included.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return false;

    }

    /**
     * Plain back behaviour; the dialog's Cancel button also leaves the activity through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistical_analytics);

        try {

            util = new Util();
            context = this;
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Statistical Analytics");
            setSupportActionBar(toolbar);
            //enabling action bar app icon and behaving it as toggle button
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }
            // An offline state only shows a warning; setup continues and the server calls still
            // run.
            boolean netConnection = new CheckInternet().checkConnection(context);

            if (netConnection == false) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Refresh starts a fresh instance of this activity and finishes the current
                    // one, so all selections and the chart are reset and the selection dialog
                    // appears again.
                    Intent intent = new Intent(StatisticalAnalyticsActivity.this, StatisticalAnalyticsActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

            try {

                SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                params = sharedPreferences.getString("params", null);


                // If params is missing or is not a JSON array, parsing fails and the outer catch
                // leaves every id at 0, which then goes to the academic year query.
                JSONArray rootarr = new JSONArray(params);
                JSONObject jObj = rootarr.getJSONObject(0);
                if (jObj.getString("status").equals("SUCCESS")) {

                    JSONArray jArr = rootarr.getJSONObject(1).getJSONArray("data");
                    JSONObject jObject = jArr.getJSONObject(0);

                    try {
                        // A stored Org_Id overrides the session value only when it is non-empty
                        // and not "0". For example, "12" gives 12, while "0" or a missing key
                        // falls back to orgId from the session data. A non-numeric value throws,
                        // and the catch skips the rest of this block, including ayrYear and dscId.
                        SharedPreferences sharedpreferences = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                        if (sharedpreferences != null) {
                            if (!sharedpreferences.getString("Org_Id", "0").equals("")) {
                                orgId = Integer.parseInt(sharedpreferences.getString("Org_Id", "0"));
                                if (orgId == 0) {
                                    orgId = jObject.getInt("orgId");
                                }
                            } else {
                                if (orgId == 0) {
                                    orgId = jObject.getInt("orgId");
                                }
                            }
                        }
                        // Ins_Id follows the same rule as Org_Id: a stored non-zero value wins,
                        // otherwise insId comes from the session data object.
                        sharedpreferences = getSharedPreferences("Institute", Context.MODE_PRIVATE);

                        if (sharedpreferences != null) {
                            if (!sharedpreferences.getString("Ins_Id", "0").equals("")) {
                                insId = Integer.parseInt(sharedpreferences.getString("Ins_Id", "0"));
                                if (insId == 0) {
                                    insId = jObject.getInt("insId");
                                }
                            } else {
                                if (insId == 0) {
                                    insId = jObject.getInt("insId");
                                }
                            }
                        }


                        // The session year is only a starting value; picking a year in the spinner
                        // overwrites ayrYear.
                        ayrYear = jObject.getInt("ayrYear");
                        dscId = jObject.getInt("dscId");


                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            txtStdDiv = findViewById(R.id.txtStdDiv);

            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
            barChart = findViewById(R.id.barChart);

            // The dialog ignores back presses and outside touches, so it closes only through OK
            // with a chosen standard or through Cancel.
            dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_select_standard_division);

            dialog.show();
            dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // The academic year row is switched to visible explicitly for this screen.
            LinearLayout layAcdYear = (LinearLayout) dialog.findViewById(R.id.layAcdYear);
            layAcdYear.setVisibility(View.VISIBLE);
            spinnerAcdYear = (Spinner) dialog.findViewById(R.id.spinnerAcdYear);
            spinnerStandard = (Spinner) dialog.findViewById(R.id.spinnerStandard);
            spinnerDivision = (Spinner) dialog.findViewById(R.id.spinnerDivision);
            // Years load off the main thread; standards and divisions are loaded later from the
            // spinner selection callbacks.
            new LoadAcdYears().execute(null, null);


            Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
            Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel dismisses the dialog and then leaves the activity through
                    // onBackPressed.
                    dialog.dismiss();
                    onBackPressed();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // stdId only becomes non-zero after a standard other than the first list entry
                    // is selected.
                    if (stdId != 0) {
                        dialog.dismiss();

                        // Swapping "Choose Standard" for "All" affects only the header text; divId
                        // keeps whatever value it already had.
                        if(divName.equals("Choose Standard")){
                            divName = "All";
                        }

                        txtStdDiv.setText("Standard : " + stdName + "  Division : " + divName);
                        // The slab fetch reads the id fields as they stand at this moment, so
                        // every selection must be made before OK.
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
     * Fetches the academic year list in the background. doInBackground always returns null, and
     * the result is handed over through the resAcdYear field instead.
     */
    private class LoadAcdYears extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... args) {

            try {

                //Calling method in Util Class using object of Util class
                resAcdYear = util.getAcademicYears(orgId, insId, dscId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Splits resAcdYear on ';' into entries and each entry on ':' into label and id. For
         * example, "A:2019;B:2020" gives labels {A, B} and ayrs {2019, 2020}. An entry without ':'
         * or with a non-numeric id throws, and the catch leaves the spinner without an adapter.
         */
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            try {


                if (progDailog != null) {
                    progDailog.dismiss();
                }

                if (resAcdYear == null || resAcdYear.equals("")) {
                    Toast.makeText(context, "Academic year not found!", Toast.LENGTH_SHORT).show();
                } else {
                    // entries are "name:year" separated by ';'
                    String[] arrOfStr = resAcdYear.split(";");
                    academicYears = new String[arrOfStr.length];
                    ayrs = new int[arrOfStr.length];
                    for (int i = 0; i < arrOfStr.length; i++) {
                        String str = arrOfStr[i];
                        String[] acdArr = str.split(":");
                        academicYears[i] = acdArr[0];
                        ayrs[i] = Integer.valueOf(acdArr[1]);
                    }

                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(StatisticalAnalyticsActivity.this, android.R.layout.simple_spinner_item, academicYears);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerAcdYear.setAdapter(adapter);

                    spinnerAcdYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes ayrs, which lines up with the labels. An id of
                            // 0 skips loading standards.
                            ayrYear = ayrs[position];
                            if (ayrYear != 0) {
                                loadStandard();
                            }

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from the year spinner callback and rebuilds the standard list from the getStandards
     * JSON. The query takes only orgId, insId and dscId, so the list does not depend on the chosen
     * year.
     */
    public void loadStandard() {

        try {

            String standards = util.getStandards(orgId, insId, dscId);
            if (standards != null) {

                JSONArray rootarr = new JSONArray(standards);
                JSONObject jObj = rootarr.getJSONObject(0);
                // The list is recreated before the status check, so a non-success status binds an
                // empty adapter.
                standardDataArrayList = new ArrayList<>();
                if (jObj.getString("status").equals("SUCCESS")) {

                    JSONArray jArr = rootarr.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jsonObject = jArr.getJSONObject(i);

                        StandardData standardData = new StandardData();
                        standardData.setStdId(jsonObject.getInt("stdId"));
                        standardData.setStdName(jsonObject.getString("stdName"));

                        standardDataArrayList.add(standardData);

                    }
                } else {
                    Toast.makeText(context, "Standards are not assigned!", Toast.LENGTH_SHORT).show();
                }

                // ArrayAdapter shows each StandardData using its toString value.
                ArrayAdapter<StandardData> adapter = new ArrayAdapter<StandardData>(this, R.layout.support_simple_spinner_dropdown_item, standardDataArrayList);

                spinnerStandard.setAdapter(adapter);

            } else {
                Toast.makeText(context, "Standards are not assigned!", Toast.LENGTH_SHORT).show();
            }

            spinnerStandard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 0 is skipped, so the first entry never sets stdId. For example,
                    // with list [A, B, C], choosing B (position 1) stores B's id and name and
                    // loads B's divisions.
                    if (position > 0) {
                        stdId = standardDataArrayList.get(position).getStdId();
                        stdName = standardDataArrayList.get(position).getStdName();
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
     * The parameter shadows the stdId field. The division query also uses the current ayrYear, so
     * a year picked earlier narrows the result.
     */
    public void loadDivision(int stdId) {

        try {
            String divisions = util.getDivisionByStandardId(orgId, insId, dscId, ayrYear, stdId);

            if (divisions != null) {

                JSONArray rootarr = new JSONArray(divisions);
                JSONObject jObj = rootarr.getJSONObject(0);
                String status = jObj.getString("status");

                // The list is recreated before the status check. A non-success status leaves it
                // empty, so divId and divName keep their earlier values.
                divisionDataArrayList = new ArrayList<>();
                if (status.equals("SUCCESS")) {

                    JSONArray jArr = rootarr.getJSONObject(1).getJSONArray("data");
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject jsonObject = jArr.getJSONObject(i);

                        DivisionData divisionData = new DivisionData();
                        divisionData.setDivId(jsonObject.getInt("divId"));
                        divisionData.setDivName(jsonObject.getString("divName"));

                        divisionDataArrayList.add(divisionData);

                    }

                }

                ArrayAdapter<DivisionData> adapter = new ArrayAdapter<>(this, R.layout.support_simple_spinner_dropdown_item, divisionDataArrayList);

                spinnerDivision.setAdapter(adapter);
            }

            spinnerDivision.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                    // Every position, including 0, is accepted. divId feeds the slab query and
                    // divName feeds the header.
                    divId = divisionDataArrayList.get(position).getDivId();
                    divName = divisionDataArrayList.get(position).getDivName();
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
     * Fetches slab counts for the selected year, standard and division and draws them into
     * barChart; the result is handed over through the response field.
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
        protected String doInBackground(String... args) {

            try {

                // Calling method in Util Class using object of Util class
                response = util.getSlabWiseStudentCount(orgId, insId, dscId, ayrYear, stdId, divId, 0, "", "");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Dismisses the progress dialog first. A null response shows the no-record layout instead
         * of the chart.
         */
        protected void onPostExecute(String args) {
            super.onPostExecute(args);
            try {

                if (progDailog != null) {
                    progDailog.dismiss();
                }

                if (response == null) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Statistical analytics not found!", Toast.LENGTH_SHORT).show();
                } else {

                    JSONArray rootarr = new JSONArray(response);
                    JSONObject jObj = rootarr.getJSONObject(0);
                    // The expected shape is [{status}, {data: [{name, seriesData: [{key,
                    // value}]}]}].
                    if (jObj.getString("status").equals("SUCCESS")) {
                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);
                        slabWiseStudentCountDataArrayList = new ArrayList<>();
                        JSONArray arrData = rootarr.getJSONObject(1).getJSONArray("data");
                        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();

                        for (int i = 0; i < arrData.length(); i++) {

                            JSONObject jObjSlabWise = arrData.getJSONObject(i);

                            SlabWiseStudentCountData slabWiseStudentCountData = new SlabWiseStudentCountData();
                            slabWiseStudentCountData.setName(jObjSlabWise.getString("name"));

                            JSONArray arrSeriesData = jObjSlabWise.getJSONArray("seriesData");
                            ArrayList<KeyValueData> keyValueDataArrayList = new ArrayList<>();

                                // The same list is set on the slab data after each point is added.
                                // A slab with empty seriesData never has its list set, and it
                                // contributes an empty bar set.
                                for (int j = 0; j < arrSeriesData.length(); j++) {
                                    KeyValueData keyValueData = new KeyValueData();

                                    JSONObject jObjSeriesData = arrSeriesData.getJSONObject(j);
                                    keyValueData.setKey(jObjSeriesData.getString("key"));
                                    keyValueData.setValue(jObjSeriesData.getInt("value"));

                                    keyValueDataArrayList.add(keyValueData);

                                    slabWiseStudentCountData.setKeyValueDataArrayList(keyValueDataArrayList);
                                }


                            slabWiseStudentCountDataArrayList.add(slabWiseStudentCountData);

                            // Entries and x labels are built fresh for each slab from that slab's
                            // own key/value pairs.
                            ArrayList<BarEntry> slab = new ArrayList<>();
                            ArrayList<String> xValsSlab = new ArrayList<>();

                            for (int m = 0; m < keyValueDataArrayList.size(); m++) {
                                // BarEntry takes the count as the bar height and m as the x index,
                                // so bars follow the order of seriesData. Each slab adds its series
                                // to the chart data, so the slabs' bars stand side by side per key.
                                slab.add(new BarEntry(keyValueDataArrayList.get(m).getValue(), m));
                                xValsSlab.add(keyValueDataArrayList.get(m).getKey());
                            }

                            // Every set carries the same label, so all legend entries read
                            // "Statistical Analytics".
                            BarDataSet barDataSet = new BarDataSet(slab,"Statistical Analytics");
                            barDataSets.add(barDataSet);
                            // BarData is rebuilt on each pass from all sets gathered so far,
                            // paired with the current slab's keys. After the loop, the chart holds
                            // every slab's set, with x labels taken from the last slab. For
                            // example, two slabs give two side-by-side sets labelled by slab 2's
                            // keys.
                            BarData barData = new BarData(xValsSlab,barDataSets);
                            barChart.setData(barData);
                            barChart.invalidate();

                        }




                    } else {
                        // A non-success status hides the chart and shows the no-record layout.
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);

                        Toast.makeText(context, "Statistical analytics not found!", Toast.LENGTH_SHORT).show();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Dismissing on pause keeps the progress dialog from outliving the visible screen; the
     * background task keeps running and dismisses again when it finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try{
            if (progDailog!=null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Repeats the guarded dismiss so the progress dialog is not left attached to a destroyed
        // activity.
        super.onDestroy();
        try{
            if (progDailog!=null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // Same guarded dismiss as onPause, covering a stop that is not preceded by the pause path.
        super.onStop();
        try{
            if (progDailog!=null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
