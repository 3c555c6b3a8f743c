/*
 * Lists the live lectures for the signed-in user. onCreate reads the cached login JSON and works
 * out the organisation and institute ids, preferring values saved in the "Organization" and
 * "Institute" preferences. It takes dscId from the login data, then starts LoadLiveLecture. The
 * task shows a modal spinner and fetches through util on a background thread into the
 * resLiveLecture field. onPostExecute then reads that field, not its own parameter, and either
 * binds a RecyclerView adapter or shows the no-record layout. The progress dialog field is shared
 * between the task and the lifecycle callbacks, which each dismiss it.
 */
package com.prirovik.schoolanalytics.ActivityList.LiveLectureModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.LiveLecture;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.LiveLectureRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveLectureActivity extends AppCompatActivity {

    /**
     * These default to 0 and stay 0 if parsing in onCreate fails before they are set; whatever
     * they hold is passed unchanged to getLiveLecture.
     */
    private int orgId,insId,dscId;
    private Context context;
    private Util util;
    /**
     * resLiveLecture is written by doInBackground and read by onPostExecute; it stays null when
     * the fetch throws or returns null.
     */
    private String params , resLiveLecture;;
    /**
     * Stays null until onPreExecute creates it, which is why every dismiss site checks for null
     * first.
     */
    private ProgressDialog progDailog = null;
    /**
     * onPostExecute keeps exactly one of these visible: layParent when there are lectures,
     * layNoRecord otherwise.
     */
    private LinearLayout layParent,layNoRecord;
    private RecyclerView liveLectureRecyView;
    private ArrayList<LiveLecture> liveLectureArrayList;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen, and the event is still passed to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_lecture);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Live Lecture");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ImageView imgRefresh = (ImageView) findViewById(R.id.btnRefresh);
        imgRefresh.setVisibility(View.GONE);


        this.context = this;
        util = new Util();

        final CheckInternet checkInternet = new CheckInternet();
        // The connectivity check only shows a warning; the lecture load below still runs.
        boolean n = checkInternet.checkConnection(context);
        if(!n){
            Toast.makeText(this.context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }

        liveLectureRecyView = (RecyclerView) findViewById(R.id.liveLectureRecyView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        liveLectureRecyView.setLayoutManager(linearLayoutManager);

        layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);
        layParent = (LinearLayout) findViewById(R.id.layParent);

        try{
            SharedPreferences preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
            this.params = preferences.getString("params", null);
            // Expected shape: element 0 holds "status" and element 1 holds a "data" array whose
            // first object carries the ids; any failure here is caught below.
            JSONArray jArrU = new JSONArray(params);
            JSONObject status = jArrU.getJSONObject(0);
            String statusRes = status.getString("status");

            if(statusRes.equals("SUCCESS")){
                JSONArray jArrData = jArrU.getJSONObject(1).getJSONArray("data");
                JSONObject jObjData = jArrData.getJSONObject(0);

                SharedPreferences preferencesOrg = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if(preferencesOrg != null){
                    // Org_Id is stored as a string: "12" gives orgId 12, while "0" or a missing
                    // key (default "0") falls back to the login orgId. A non-numeric value throws,
                    // jumps to the catch and skips insId and dscId.
                    String res = preferencesOrg.getString("Org_Id", "0");
                    if(!res.equals("")){
                        orgId = Integer.parseInt(preferencesOrg.getString("Org_Id", "0"));
                        if(orgId == 0)
                        {
                            orgId = jObjData.getInt("orgId");
                        }
                    }else{
                        // An empty stored string takes this branch; orgId still holds its field
                        // default 0, so the login orgId is used.
                        if(orgId == 0)
                        {
                            orgId = jObjData.getInt("orgId");
                        }
                    }
                }

                SharedPreferences preferencesIns = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if(preferencesIns != null){
                    // Same rule as Org_Id: a stored non-zero Ins_Id wins, and "0", "" or a missing
                    // key fall back to the login insId.
                    String res = preferencesIns.getString("Ins_Id", "0");
                    if(!res.equals("")){
                        insId = Integer.parseInt(preferencesIns.getString("Ins_Id", "0"));
                        if(insId == 0)
                        {
                            insId= jObjData.getInt("insId");
                        }
                    }else{
                        if(insId == 0)
                        {
                            insId= jObjData.getInt("insId");
                        }
                    }
                }

                // dscId has no preference override and always comes from the login data.
                dscId= jObjData.getInt("dscId");
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }

        LoadLiveLecture loadLiveLecture = new LoadLiveLecture();
        // doInBackground ignores its arguments, so these two nulls are placeholders for execute.
        String[] str = {null ,null};
        loadLiveLecture.execute(str);
    }

    /**
     * A non-static inner task, so it reads and writes the activity's fields (ids, util,
     * resLiveLecture, views) directly.
     */
    public class LoadLiveLecture extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            // The dialog cannot be cancelled by back or outside touches, so it stays until
            // onPostExecute or a lifecycle callback dismisses it.
            progDailog.setCancelable(false);
            progDailog.setCanceledOnTouchOutside(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try{
                // Dismissed before parsing so the spinner goes away whether parsing succeeds or
                // throws.
                if (progDailog != null) {
                    progDailog.dismiss();
                }
                if(resLiveLecture != null){
                    JSONArray jArrLLecture = new JSONArray(resLiveLecture);
                    JSONObject status = jArrLLecture.getJSONObject(0);
                    String statusRes = status.getString("status");
                    if(statusRes.equals("SUCCESS")) {
                        JSONArray jArrData = jArrLLecture.getJSONObject(1).getJSONArray("data");
                        liveLectureArrayList = new ArrayList<>();
                        // Each element must have all six string keys; a missing one throws, and
                        // the catch shows the no-record state even if earlier items parsed.
                        for(int i=0 ; i < jArrData.length();i++) {
                            JSONObject jObjData = jArrData.getJSONObject(i);
                            LiveLecture liveLecture = new LiveLecture();

                            liveLecture.setSubName(jObjData.getString("subName"));
                            liveLecture.setStdName(jObjData.getString("stdName"));
                            liveLecture.setDivName(jObjData.getString("divName"));
                            liveLecture.setStfName(jObjData.getString("stfName"));
                            liveLecture.setStartTime(jObjData.getString("startTime"));
                            liveLecture.setEndTime(jObjData.getString("endTime"));

                            liveLectureArrayList.add(liveLecture);
                        }
                        // A SUCCESS status with an empty data array still ends in the no-record
                        // state.
                        if(liveLectureArrayList.size() == 0){
                            Toast.makeText(context, "No Live lecture!", Toast.LENGTH_SHORT).show();
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        }
                        else{
                            layNoRecord.setVisibility(View.GONE);
                            layParent.setVisibility(View.VISIBLE);
                            // A fresh adapter is built on every successful load rather than
                            // updating an existing one.
                            LiveLectureRecyAdapter liveLectureRecyAdapter = new LiveLectureRecyAdapter(liveLectureArrayList,context);
                            liveLectureRecyView.setAdapter(liveLectureRecyAdapter);
                        }
                    }else{
                        Toast.makeText(context, "No Live lecture!", Toast.LENGTH_SHORT).show();
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                }
                else{
                    Toast.makeText(context, "No Live lecture!", Toast.LENGTH_SHORT).show();
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(context, "No Live lecture!", Toast.LENGTH_SHORT).show();
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }
        }

        @Override
        protected String doInBackground(String... strB) {
            try{
                // Runs off the main thread; if it throws, resLiveLecture keeps its previous value,
                // null on the first load, and onPostExecute shows no records.
                resLiveLecture = util.getLiveLecture(orgId,insId,dscId);
            }
            catch (Exception e){
                e.printStackTrace();
            }
            // The result travels through resLiveLecture, not through this return value.
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try{
            // Dismissing here, and again in onStop and onDestroy, keeps the spinner from outliving
            // the visible screen; any exception from dismiss is logged.
            if(progDailog != null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try{
            if(progDailog != null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try{
            if(progDailog != null){
                progDailog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
