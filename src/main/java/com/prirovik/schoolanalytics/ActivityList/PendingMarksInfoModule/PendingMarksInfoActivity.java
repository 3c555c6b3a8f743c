/*
 * Lets the user pick an academic year and a standard in a dialog that cannot be cancelled by
 * tapping outside it, then fetches mark-entry status from the server and draws it as a grid of
 * coloured cells. onCreate reads the user's ids from stored preferences and starts LoadAcdYears.
 * Choosing a non-zero year runs loadStandard to fill the standard spinner, and OK with a chosen
 * standard runs LoadMarkInfo. Both tasks share progDailog and pass their network results through
 * the resAcdYear and response fields, not through their return values.
 */
package com.prirovik.schoolanalytics.ActivityList.PendingMarksInfoModule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.MainActivity;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.MarkInfoData;
import com.prirovik.schoolanalytics.Pojo.StandardData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PendingMarksInfoActivity extends AppCompatActivity {
    /**
     * Shared by both AsyncTasks: each onPreExecute replaces it with a new dialog, and onPause,
     * onStop and onDestroy dismiss whichever one was shown last.
     */
    private ProgressDialog progDailog = null;
    private Dialog dialog;
    /**
     * Backs the standard spinner; a spinner position is used directly as an index into this list
     * to recover stdId.
     */
    private ArrayList<StandardData> standardDataArrayList;
    private ArrayList<MarkInfoData> markInfoDataArrayList;
    private Spinner stdDivSpinner,ayrYearSpinner;
    private Context context;
    /**
     * response holds the raw mark-info JSON, written by LoadMarkInfo.doInBackground and read by
     * its onPostExecute.
     */
    private String params,response,status,prefData=null;
    private LinearLayout layParent,layNoRecord;
    private RecyclerView markInfoRecyView;
    private Util util;
    private TableLayout tableLay;
    private String prefDataForStdDiv;
    private ImageView btnRefresh;
    //organization
    private int usrId=0,orgId = 0,insId=0,dscId,ayrYear=0;
    //standard
    private int stdId;
    private int divId;

    /**
     * Parallel arrays built from the same parsed entries: academicYears[i] is the spinner label
     * and ayrs[i] is the numeric year sent to the server.
     */
    private  String[] academicYears;
    private int[] ayrs;
    //academic year
    private String resAcdYear;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up button is handled here; returning false for any other item leaves it to
        // default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Opens MainActivity as a new activity; this activity is not finished first.
            startActivity(new Intent(this,MainActivity.class));
            return true;
        }

        return false;
    }

    @Override
    public  void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pending_mark_info);
        android.support.v7.widget.Toolbar myChildToolbar =
                (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar);

        // The title is set before setSupportActionBar so the toolbar already carries it when it
        // becomes the action bar.
        myChildToolbar.setTitle("Marks Entry Tracker");setSupportActionBar(myChildToolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();
        if(ab!=null){
            // Enable the Up button
            ab.setDisplayHomeAsUpEnabled(true);
            // Show the home icon
            ab.setDisplayShowHomeEnabled(true);
        }
        util = new Util();
        context = this;
        CheckInternet connection = new CheckInternet();
        // The connectivity check only shows a warning; the dialog and the loads below still run.
        if(!connection.checkConnection(context)){
            Toast.makeText(context,"Please check your internet connection or try again later!",Toast.LENGTH_LONG).show();
        }

        // Reads a cached response from the StdDiv preferences; a missing key leaves
        // prefDataForStdDiv null.
        SharedPreferences preferences=context.getSharedPreferences("StdDiv", Context.MODE_PRIVATE);
        if(preferences!=null){
            prefDataForStdDiv=preferences.getString("response",null);
        }

        btnRefresh= (ImageView) findViewById(R.id.btnRefresh);
        // Refresh starts a new instance of this activity and finishes the current one, so the
        // selection dialog, the year load and the table are all rebuilt from scratch.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(PendingMarksInfoActivity.this,PendingMarksInfoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The stored params must be a JSON array: element 0 holds status and element 1 holds a
        // data array whose first object has the user's ids. Any parse failure is caught and
        // logged, leaving the ids not yet read at 0.
        try {
            SharedPreferences userPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
            params = userPreferences.getString("params", null);

            JSONArray jsonArray = new JSONArray(params);
            String status = jsonArray.getJSONObject(0).getString("status");

            if (status.equals("SUCCESS")) {
                JSONArray params_array = jsonArray.getJSONObject(1).getJSONArray("data");
                JSONObject dataobj = params_array.getJSONObject(0);

                usrId = dataobj.getInt("usrId");
                SharedPreferences preferences1 = getSharedPreferences("Organization", MODE_PRIVATE);
                if (preferences1 != null) {
                    // An absent Org_Id yields "0". A non-empty value is parsed, and 0 falls back
                    // to the user's orgId: stored "12" gives 12, while absent gives 0 and then the
                    // user data. A non-numeric value throws, and the outer catch then skips insId,
                    // ayrYear and dscId.
                    if (!preferences1.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(preferences1.getString("Org_Id", "0"));
                        if (orgId == 0) {
                            orgId = dataobj.getInt("orgId");
                        }
                    } else {
                        // Reached when the stored value is an empty string; orgId is still its
                        // initial 0 here, so the user's orgId is always taken.
                        if (orgId == 0) {
                            orgId = dataobj.getInt("orgId");
                        }
                    }
                }
                // Same rule as for the organization: a stored non-zero Ins_Id wins, otherwise the
                // user's insId is used.
                SharedPreferences preferences2 = getSharedPreferences("Institute", MODE_PRIVATE);
                if (preferences2 != null) {
                    if (!preferences2.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(preferences2.getString("Ins_Id", "0"));
                        if (insId == 0) {
                            insId = dataobj.getInt("insId");
                        }
                    } else {
                        if (insId == 0) {
                            insId = dataobj.getInt("insId");
                        }
                    }
                }
                // This ayrYear is only a default; the year spinner's listener overwrites it when a
                // year is selected.
                ayrYear = dataobj.getInt("ayrYear");
                dscId = dataobj.getInt("dscId");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        tableLay= (TableLayout) findViewById(R.id.tableLay);
        layParent= (LinearLayout) findViewById(R.id.layParent);
        layNoRecord= (LinearLayout) findViewById(R.id.layNoRecord);

        markInfoRecyView= (RecyclerView) findViewById(R.id.markInfoRecyView);
        LinearLayoutManager lLay = new LinearLayoutManager(getApplicationContext());
        markInfoRecyView.setLayoutManager(lLay);

        // The dialog is shown before its spinners have data; with cancelling disabled, the user
        // must leave through Cancel or OK.
        dialog=new Dialog(context);
        dialog.setContentView(R.layout.dialog_select_stddiv);
        dialog.show();
        Window window=dialog.getWindow();
        dialog.setCancelable(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);

        stdDivSpinner= (Spinner) dialog.findViewById(R.id.stdDivSpinner);
        LinearLayout layStuSpinner= (LinearLayout) dialog.findViewById(R.id.layStuSpinner);
        // The student row of this dialog layout is hidden; only year and standard are chosen on
        // this screen.
        layStuSpinner.setVisibility(View.GONE);
        ayrYearSpinner= (Spinner) dialog.findViewById(R.id.ayrYearSpinner);

        // Starts the chain year list, then standards, then mark info; the array passed to execute
        // is ignored by doInBackground.
        LoadAcdYears loadAcdYears=new LoadAcdYears();
        loadAcdYears.execute(new String[]{null,null});

        Button btnCancel= (Button) dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel closes the dialog and then leaves the screen through the normal back
                // handling.
                onBackPressed();
            }
        });
        Button btnOk= (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // stdId stays 0 until the standard spinner reports a selection, so pressing OK
                // before standards load shows a toast and keeps the dialog open.
                if(stdId==0){
                    Toast.makeText(context,"Sorry! Standard-Division cannot be blank",Toast.LENGTH_SHORT).show();
                }
                else {
                    dialog.dismiss();
                    try {
                        // The previously cached mark response is read into prefData before the new
                        // fetch starts.
                        SharedPreferences preferences = getSharedPreferences("markInfoData", Context.MODE_PRIVATE);
                        prefData = preferences.getString("response", null);

                        // An AsyncTask instance can execute only once, so every accepted OK click
                        // creates a new one.
                        LoadMarkInfo loadMarkInfo = new LoadMarkInfo();
                        loadMarkInfo.execute(new String[]{null, null});
                    }catch (Exception e){
                        try {
                            e.printStackTrace();
                        }catch (Exception e1){
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    //load standards
    public void loadStandard() {
        try {

            // Expects [ {status}, {data:[{stdId, stdName}, ...]} ]. A null result shows a toast
            // and leaves the spinner as it was.
            String result=util.getStandards(orgId,insId,dscId);
            if(result!=null) {
                JSONArray jsonArray = new JSONArray(result);
                String status = jsonArray.getJSONObject(0).getString("status");
                // The list is recreated even when status is not SUCCESS, so the spinner is then
                // reset to an empty adapter.
                standardDataArrayList=new ArrayList<>();
                if (status.equals("SUCCESS")) {
                    JSONArray params_array = jsonArray.getJSONObject(1).getJSONArray("data");
                    for (int i=0;i<params_array.length();i++) {
                        JSONObject dataobj=params_array.getJSONObject(i);
                        StandardData standardData=new StandardData();
                        standardData.setStdId(dataobj.getInt("stdId"));
                        standardData.setStdName(dataobj.getString("stdName"));
                        standardDataArrayList.add(standardData);
                    }
                } else {
                    Toast.makeText(context, "Standards are not found!", Toast.LENGTH_SHORT).show();
                }
                // ArrayAdapter labels each StandardData by its toString().
                ArrayAdapter<StandardData> standardDataArrayAdapter=new ArrayAdapter<StandardData>(PendingMarksInfoActivity.this, R.layout.support_simple_spinner_dropdown_item,standardDataArrayList);
                stdDivSpinner.setAdapter(standardDataArrayAdapter);

                // A new listener and adapter are installed each time a year is chosen, and
                // positions always refer to the latest list.
                stdDivSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        stdId=standardDataArrayList.get(position).getStdId();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }else {
                Toast.makeText(context, "Standards are not found!", Toast.LENGTH_SHORT).show();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private class LoadAcdYears extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Overwrites progDailog; the dialog is non-cancelable until onPostExecute or a
            // lifecycle method dismisses it.
            progDailog=new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if(progDailog!=null){
                    progDailog.dismiss();
                }
                // Expects entries separated by ';', each "label:number". For example "A:5;B:6"
                // gives academicYears ["A","B"] and ayrs [5,6]. An entry without ':' or with a
                // non-numeric number throws, the exception is only logged, and the spinner gets no
                // adapter.
                if (resAcdYear!=null&&!resAcdYear.equals("")) {
                    String[] outerSplitData = resAcdYear.split(";");
                    academicYears = new String[outerSplitData.length];
                    ayrs = new int[outerSplitData.length];
                    for (int i = 0; i < outerSplitData.length; i++) {
                        String[] dataSplit = outerSplitData[i].split(":");
                        academicYears[i] = dataSplit[0];
                        ayrs[i] = Integer.valueOf(dataSplit[1]);
                    }
                    ArrayAdapter<String> acdAdapter = new ArrayAdapter<>(PendingMarksInfoActivity.this, android.R.layout.simple_spinner_item, academicYears);
                    acdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    ayrYearSpinner.setAdapter(acdAdapter);
                    ayrYearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Picking an entry whose number is 0 keeps ayrYear at 0 and skips
                            // loadStandard, so the previous standard list stays.
                            ayrYear = ayrs[position];
                            if (ayrYear != 0) {
                                loadStandard();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                }else{
                    Toast.makeText(context,"Academic year not found!",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The result is kept in a field instead of being returned; onPostExecute reads
                // resAcdYear, and a failed call leaves it as it was.
                resAcdYear =  util.getAcademicYears(orgId,insId,dscId);
            }catch (Exception e){
                e.printStackTrace();
            }
            return  null;
        }
    }
    private class LoadMarkInfo extends AsyncTask<String,String,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog=new ProgressDialog(context);
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                if(progDailog!=null){
                    progDailog.dismiss();
                }
                // Expects [ {status}, {data:[row, ...]} ], where each row has a length and an
                // arrayData array. The col-th cell's text is stored in the col-th object under the
                // key equal to col as a string, e.g. {"2":"None"} for col 2.
                if(response!=null) {
                    JSONArray jsonArray = new JSONArray(response);
                    String status = jsonArray.getJSONObject(0).getString("status");
                    if (status.equals("SUCCESS")) {
                        markInfoDataArrayList=new ArrayList<>();
                        JSONArray params_array = jsonArray.getJSONObject(1).getJSONArray("data");
                        for (int i=0;i<params_array.length();i++) {
                            // Each data entry becomes one TableRow appended to tableLay. If
                            // arrayData is shorter than length, the JSONException stops the loop,
                            // keeping the rows already added and skipping the visibility and
                            // caching steps.
                            TableRow trhead = new TableRow(context);
                            JSONObject dataobj=params_array.getJSONObject(i);
                            int length=dataobj.getInt("length");
                            JSONArray jsonArray1=dataobj.getJSONArray("arrayData");
                            for(int col=0;col<length;col++) {
                                TextView label_date = new TextView(context);
                                label_date.setTextSize(16);
                                label_date.setPadding(2,2,2,2);
                                label_date.setGravity(Gravity.CENTER);
                                // "Y" is shown as "YES" in green on white; the final setText
                                // replaces the raw value set just before it.
                                if(jsonArray1.getJSONObject(col).getString(""+col).equals("Y")){
                                    label_date.setText(jsonArray1.getJSONObject(col).getString(""+col));
                                    label_date.setBackgroundColor(Color.WHITE);
                                    label_date.setTextColor(Color.GREEN);
                                    label_date.setText("YES");
                                }
                                else if(jsonArray1.getJSONObject(col).getString(""+col).startsWith("N(")){
                                    label_date.setText(jsonArray1.getJSONObject(col).getString(""+col));
                                    label_date.setTextColor(Color.RED);
                                    label_date.setBackgroundColor(Color.WHITE);
                                }
                                else if(jsonArray1.getJSONObject(col).getString(""+col).equals("None")){
                                    label_date.setText(jsonArray1.getJSONObject(col).getString(""+col));
                                    label_date.setBackgroundColor(Color.RED);
                                    label_date.setTextColor(Color.WHITE);
                                }
                                else{
                                    label_date.setText(jsonArray1.getJSONObject(col).getString(""+col));
                                    label_date.setBackgroundColor(Color.BLUE);
                                    label_date.setTextColor(Color.WHITE);
                                }
                                trhead.addView(label_date);
                                trhead.setPadding(2,2,2,2);
                            }
                            tableLay.addView(trhead);
                        }
                        // Only a fully parsed SUCCESS response shows the table, hides the
                        // no-record panel and caches the raw JSON; apply() writes it
                        // asynchronously.
                        layParent.setVisibility(View.VISIBLE);
                        layNoRecord.setVisibility(View.GONE);
                        SharedPreferences.Editor editor=getSharedPreferences("markInfoData", Context.MODE_PRIVATE).edit();
                        editor.putString("response",response);
                        editor.apply();
                } else {
                        // Any status other than SUCCESS, like a null response below, shows the
                        // no-record panel with a toast.
                        layParent.setVisibility(View.GONE);
                        layNoRecord.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "Marks information are not found!", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "Marks information are not found!", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // stdId and ayrYear come from the dialog selections and the other ids from
                // onCreate; the result goes into the response field for onPostExecute.
                response=util.getMarkEntryInfo(orgId,insId,dscId,ayrYear,stdId,0,0,"","");
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the most recent progress dialog when the screen pauses; exceptions from
        // dismissing are only logged.
        try {
            if(progDailog!=null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Same guarded dismissal as in onPause, for a dialog shown again after the screen resumed.
        try {
            if(progDailog!=null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same guarded dismissal as in onPause and onDestroy.
        try {
            if(progDailog!=null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
