/*
 * Shows one student's remarks as a two-column table of academic year and remark text. onCreate
 * sets up the refresh confirmation, resolves organization and institute ids from stored
 * preferences with fallbacks to the logged-in user's data, reads the student id from the launching
 * intent, and then starts LoadRemarkDataAnalysis. That task fetches on a background thread into
 * the shared response field. Its onPostExecute parses that field on the UI thread, which AsyncTask
 * always runs after doInBackground finishes. Exactly one of the no-record panel and the table
 * panel ends up visible, unless parsing throws.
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
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemarkDetailsActivity extends AppCompatActivity {

    // Variable declaration
    private Context context;
    /**
     * response is written by doInBackground and read by onPostExecute; it stays null when the
     * fetch throws, and onPostExecute treats null as no records.
     */
    private String params, response, pastResponse;
    /**
     * Every id starts at zero and keeps that value when its lookup below fails; stuId comes from
     * the "stuId" intent extra, defaulting to 0.
     */
    private int orgId = 0, insId = 0, dscId = 0, ayr = 0, ugpId = 0, usrId = 0, stuId;
    private Util util;
    // Layout Declaration
    private ProgressDialog progDailog;
    private TableLayout remarkTableLayout;
    private LinearLayout layParent, layNoRecord;
    private Dialog dialog;
    private ImageView btnRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remark_details);

        // For generate object
        context = this;
        util = new Util();

        // The connectivity check only shows a warning; the load below still runs whatever the
        // result.
        if (!new CheckInternet().checkConnection(context)) {
            Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        // Layout Initialization
        remarkTableLayout = (TableLayout) findViewById(R.id.remarkTableLayout);
        layParent = (LinearLayout) findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        btnRefresh = (ImageView) findViewById(R.id.btnRefresh);

        // Setup button click
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each click and kept in a field so the nested Yes and No
                // listeners can dismiss it.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_confirm_refresh);
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);

                Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                btnYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                        // commit writes synchronously, so the cleared "STU_REMARK" value is stored
                        // before the new instance of this screen starts.
                        SharedPreferences sharedpreferences = getSharedPreferences("SCHOOL_KUNDALI", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putString("STU_REMARK", "");
                        editor.commit();

                        // Restart for the same student
                        Intent intent = new Intent(RemarkDetailsActivity.this, RemarkDetailsActivity.class);
                        intent.putExtra("stuId", stuId);
                        startActivity(intent);
                        finish();
                    }
                });
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

        // Get user details
        try {
            SharedPreferences pref = context.getSharedPreferences("user", MODE_PRIVATE);
            params = pref.getString("params", null);
            // The stored login payload is an array whose element 0 holds "status" and element 1
            // holds a "data" array, and the first data object carries the user's ids. Any
            // exception here, such as a missing key or a non-numeric Org_Id, jumps to the catch
            // and leaves every later id at zero.
            JSONArray jr = new JSONArray(params);
            if (jr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray data = jr.getJSONObject(1).getJSONArray("data");
                JSONObject userObj = data.getJSONObject(0);

                SharedPreferences organizationPref = context.getSharedPreferences("Organization", MODE_PRIVATE);
                if (organizationPref != null) {
                    // Org_Id resolution: "" skips parsing and falls back to the user's orgId, "0"
                    // parses to 0 and also falls back, and "12" yields orgId 12. The orgId == 0
                    // test in the else branch always holds, because nothing assigns orgId before
                    // it.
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

                SharedPreferences institutePreferences = context.getSharedPreferences("Institute", MODE_PRIVATE);
                if (institutePreferences != null) {
                    // Ins_Id follows the same rules: an empty or "0" stored value falls back to
                    // the user's insId.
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

                // These four are read unconditionally from the user object; of them, only dscId is
                // passed to the remark request.
                usrId = userObj.getInt("usrId");
                ayr = userObj.getInt("ayrYear");
                dscId = userObj.getInt("dscId");
                ugpId = userObj.getInt("ugpId");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For get extra
        Intent intent = getIntent();
        if (intent != null) {
            stuId = intent.getIntExtra("stuId", 0);
        }

        // Started last so that every id above has been resolved before doInBackground reads them.
        new LoadRemarkDataAnalysis().execute(null, null);
    }

    // Background class for load remark data
    public class LoadRemarkDataAnalysis extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setMessage("Loading");
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissing first means a later parse exception, caught below, still removes the
                // spinner.
                progDailog.dismiss();

                if (response == null) {
                    // Toast
                    Toast.makeText(context, "Student remark not found!!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                } else {
                    // The remark response has the same shape as the login payload: status at index
                    // 0 and the data array at index 1.
                    JSONArray jr = new JSONArray(response);
                    if (jr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                        JSONArray data = jr.getJSONObject(1).getJSONArray("data");
                        // Toast
                        if (data.length() == 0) {
                            Toast.makeText(context, "Student remark not found!!", Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        } else {
                            layParent.setVisibility(View.VISIBLE);
                            layNoRecord.setVisibility(View.GONE);
                        }
                        // Each entry must have "ayrYear" and "remark"; if a key is missing,
                        // getString throws, the rows already added stay, and the rest are skipped.
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject obj = data.getJSONObject(i);

                            TableRow row = new TableRow(context);
                            TableRow.LayoutParams params1 = new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT);
                            row.setLayoutParams(params1);

                            TextView textView = new TextView(context);
                            textView.setText(obj.getString("ayrYear"));

                            TextView textView1 = new TextView(context);
                            textView1.setText(obj.getString("remark"));

                            row.addView(textView);
                            row.addView(textView1);

                            // Inserting at index i keeps the fetched rows in server order, ahead
                            // of any rows already in the table layout.
                            remarkTableLayout.addView(row, i);
                        }
                    } else {
                        // Toast
                        Toast.makeText(context, "Student remark not found!!", Toast.LENGTH_SHORT).show();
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
                // Only orgId, insId, dscId and stuId go into the request. The return value is
                // ignored because the result reaches onPostExecute through the response field.
                response = util.loadStudentRemark(orgId, insId, dscId, stuId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }
    }
}
