/*
 * Shows the school customization requests for one organization and institute. onCreate builds the
 * toolbar and list, works out orgId and insId from saved preferences, and then starts
 * LoadCustomization. LoadCustomization fetches the requests on a worker thread through Util and
 * turns the JSON reply into SchoolCustomization rows. The ids are instance fields written in
 * onCreate before execute() runs, so the background call reads the values already worked out; if
 * that fails they stay 0. After a load, either the list or the "no record" panel is visible, never
 * both.
 */
package com.prirovik.schoolanalytics.ActivityList.SchoolCustomization;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.SchoolCustomization;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.SchoolCustomizationRecyAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The institute's school customization requests (status New), as expandable rows.
 */
public class SchoolCustomizationActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate; the inner task uses it for the dialog, the toast and the
     * adapter.
     */
    private Context context;
    private Util util;
    /**
     * Created anew in each onPreExecute and dismissed first thing in onPostExecute.
     */
    private ProgressDialog progDailog;
    /**
     * After a load, exactly one of these is visible: layParent when rows exist, layNoRecord
     * otherwise.
     */
    private LinearLayout layParent, layNoRecord;
    private RecyclerView customizationRecyView;
    /**
     * Both default to 0 until onCreate resolves them, and both are passed unchanged to
     * getCustomization.
     */
    private int orgId, insId;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_customization);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("School Customization");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The layout's refresh button is hidden; the list loads once, from onCreate.
        findViewById(R.id.btnRefresh).setVisibility(View.GONE);
        context = this;
        util = new Util();
        layParent = (LinearLayout) findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        customizationRecyView = (RecyclerView) findViewById(R.id.customizationRecyView);
        // A RecyclerView draws nothing without a layout manager, so one is set before any adapter
        // arrives.
        customizationRecyView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // The stored login reply is a JSON array: element 0 carries the status and element 1
            // carries the data. If "params" is absent, the null string makes the parse throw; the
            // catch absorbs it and both ids stay 0.
            JSONArray params = new JSONArray(getSharedPreferences("user", MODE_PRIVATE).getString("params", null));
            if (params.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject user = params.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                // A stored organization/institute (chosen on the home screen) wins over the login's own.
                orgId = Integer.parseInt(getSharedPreferences("Organization", MODE_PRIVATE).getString("Org_Id", "0"));
                // The default "0" means nothing was stored. For example, with no Org_Id saved,
                // parseInt("0") gives 0 and the login's orgId is used. A non-numeric stored value
                // throws instead and skips the rest of this block.
                if (orgId == 0) orgId = user.getInt("orgId");
                insId = Integer.parseInt(getSharedPreferences("Institute", MODE_PRIVATE).getString("Ins_Id", "0"));
                if (insId == 0) insId = user.getInt("insId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Started only after the ids are resolved, so doInBackground reads their final values.
        new LoadCustomization().execute();
    }

    /**
     * The network call runs on a worker thread, while onPreExecute and onPostExecute run on the
     * main thread, so only those two touch views.
     */
    private class LoadCustomization extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            // Back cannot close the dialog; only onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                return util.getCustomization(orgId, insId, "N");
            } catch (Exception e) {
                e.printStackTrace();
                // A null result reaches onPostExecute, where parsing it fails inside the try and
                // the empty-state panel is shown.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // Dismissed before parsing, so the dialog closes on every outcome, including a failed
            // parse.
            progDailog.dismiss();
            ArrayList<SchoolCustomization> list = new ArrayList<>();
            try {
                JSONArray jArray = new JSONArray(response);
                // Any status other than SUCCESS leaves the list empty.
                if (jArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONArray data = jArray.getJSONObject(1).getJSONArray("data");
                    // Each row needs all ten keys. getString throws on a missing key, which ends
                    // the loop and keeps the rows already added; for example, if the third object
                    // lacks sctRemarks, two rows are shown.
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject o = data.getJSONObject(i);
                        SchoolCustomization sc = new SchoolCustomization();
                        sc.setSctTitle(o.getString("sctTitle"));
                        sc.setSctDescription(o.getString("sctDescription"));
                        sc.setSctReportingDate(o.getString("sctReportingDate"));
                        sc.setSctCompletionDate(o.getString("sctCompletionDate"));
                        sc.setSctExpDueDate(o.getString("sctExpDueDate"));
                        sc.setSctPriorityUhml(o.getString("sctPriorityUhml"));
                        sc.setSctRemarks(o.getString("sctRemarks"));
                        sc.setSctReportedByStfIds(o.getString("sctReportedByStfIds"));
                        sc.setSctProgressStatusNircj(o.getString("sctProgressStatusNircj"));
                        sc.setSctVerifyYn(o.getString("sctVerifyYn"));
                        list.add(sc);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is empty after a null reply, a non-SUCCESS status, an empty data array, or
            // a failure on the first row.
            if (list.isEmpty()) {
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No customization requests!", Toast.LENGTH_SHORT).show();
            } else {
                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);
                // Each load sets a new adapter, replacing any earlier one.
                customizationRecyView.setAdapter(new SchoolCustomizationRecyAdapter(list, context));
            }
        }
    }
}
