/*
 * Shows the curriculum plan entries that match filter ids passed in the launching intent. onCreate
 * sets up the toolbar and a vertical RecyclerView, then reads eight int extras and passes them to
 * util.getCurriculmPlan. The response is parsed as a JSON array whose first object carries
 * "status" and whose second holds a "data" array. Each data entry becomes a CurriculumPlanData,
 * and the list goes to CurriculumPlanRecyclerAdapter. A null response, a non-SUCCESS status or any
 * exception hides layParent and shows layNoRecord with a toast instead.
 */
package com.prirovik.schoolanalytics.ActivityList.CurriculumModule;

import android.content.Context;
import android.content.Intent;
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
import com.prirovik.schoolanalytics.Pojo.CurriculumPlanData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.CurriculumPlanRecyclerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurriculumActivity extends AppCompatActivity
{

    private Context context;
    private RecyclerView recyclerView;
    private LinearLayout layParent;
    private LinearLayout layNoRecord;
    private Util util;
    /**
     * Filter ids stay 0 when the intent lacks the matching extra, and 0 is passed on to the
     * request unchanged.
     */
    private int org = 0;
    private int ins = 0;
    private int dsc = 0;
    private int ayr = 0;
    private int stf = 0;
    private int sub = 0;
    private int std = 0;
    private int mon = 0;
    private ArrayList<CurriculumPlanData> planDatas;
    private ImageView btnRefresh;

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Up navigation just finishes, returning to whichever screen started this one; false is
        // returned for every item, home included.
        if(item.getItemId()==android.R.id.home) finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum);

        try{

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Curriculum Plan");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }



            context = this;
            util = new Util();
            // The connectivity check only warns; the plan request below is still attempted.
            if(!new CheckInternet().checkConnection(context)) Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            // The refresh button from the shared layout is hidden, since this screen loads only
            // once, in onCreate.
            btnRefresh.setVisibility(View.GONE);

            recyclerView = (RecyclerView)findViewById(R.id.recycleView);
            recyclerView.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerView.setLayoutManager(mLayoutManager);


            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);

            Intent intent = getIntent();

            if(intent!=null)
            {
                org = intent.getIntExtra("org",0);
                ins = intent.getIntExtra("ins",0);
                dsc = intent.getIntExtra("dsc",0);
                ayr = intent.getIntExtra("ayr",0);
                // These keys ("stfId", "stdId", "month", "subId") differ from the field names and
                // must match the extras put by CurriculumPlansActivity.
                stf = intent.getIntExtra("stfId",0);
                std = intent.getIntExtra("stdId",0);
                mon = intent.getIntExtra("month",0);
                sub = intent.getIntExtra("subId",0);
            }

            // Argument order is org, ins, dsc, ayr, stf, std, sub, mon; sub comes before mon even
            // though the fields are declared the other way round.
            String response = util.getCurriculmPlan(org,ins,dsc, ayr, stf, std, sub, mon);
            if(response==null) {
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No curriculum plan!", Toast.LENGTH_SHORT).show();
                return;
            }

            planDatas = new ArrayList<>();
            // If the array has no second element or no "data" key, getJSONObject/getJSONArray
            // throws and the catch shows the no-record state.
            JSONArray jArray = new JSONArray(response);
            JSONObject jObj = jArray.getJSONObject(0);
            if(jObj.getString("status").equals("SUCCESS"))
            {
                jObj = jArray.getJSONObject(1);
                JSONArray jArr = jObj.getJSONArray("data");

                for(int i=0; i<jArr.length(); i++)
                {
                    jObj = jArr.getJSONObject(i);
                    CurriculumPlanData planData = new CurriculumPlanData();
                    // getString throws when a key is absent, so a single incomplete entry aborts
                    // the whole list through the catch rather than being skipped.
                    planData.setCpnStdSub(jObj.getString("cpnStdSub"));
                    planData.setCpnPlannedBy(jObj.getString("cpnPlannedBy"));
                    planData.setCpnPeriods(jObj.getString("cpnPeriods"));
                    planData.setCpnTopic(jObj.getString("cpnTopic"));
                    planData.setCpnLearningObjective(jObj.getString("cpnLearningObjective"));
                    planData.setCpnAssessment(jObj.getString("cpnAssessment"));
                    planData.setCpnTeachingAid(jObj.getString("cpnTeachingAid"));
                    planData.setCpnResources(jObj.getString("cpnResources"));

                    planDatas.add(planData);
                }

                // An empty "data" array still lands here, showing layParent with an empty list
                // rather than the no-record layout.
                layParent.setVisibility(View.VISIBLE);
                layNoRecord.setVisibility(View.GONE);

                CurriculumPlanRecyclerAdapter adapter = new CurriculumPlanRecyclerAdapter(planDatas);
                recyclerView.setAdapter(adapter);

            }
            else
            {
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No curriculum plan!", Toast.LENGTH_SHORT).show();
                return;
            }

        }catch (Exception e){
            // Parse and lookup failures end in the same no-record state as a null response or a
            // non-SUCCESS status.
            layParent.setVisibility(View.GONE);
            layNoRecord.setVisibility(View.VISIBLE);
            Toast.makeText(context, "No curriculum plan!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
