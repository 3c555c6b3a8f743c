/*
 * Lets the user pick a committee from a spinner and then opens SendSmsEmailNotificationActivity
 * for it. onCreate resolves the ids from the stored "user" params and the "Organization" and
 * "Institute" preferences. It then calls addCommitteeOnSpinner, which fetches the committee list
 * through Util.getCommittess with those ids and fills the spinner. This order matters because the
 * fetch uses whatever ids have been set by then. Committee names and ids are kept in two arrays
 * filled side by side, so a spinner position picks the matching id into cmtId. The notify button
 * reads cmtId and passes it on as the "cmtId" extra.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyCommitteeActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    private Context context;
    private Util util;

    private ImageView btnRefresh;

    private int orgId=0, insId=0,dscId=0,ayrYear=0;
    /**
     * Two arrays filled side by side from the same reply, so index i in cmtNames and index i in
     * cmtIds describe the same committee.
     */
    private String[] cmtNames,cmtIds;
    /**
     * Stays null until the spinner reports a selection; the notify button treats null as nothing
     * chosen.
     */
    private String cmtId;

    private Spinner cmtSpinner;

    private String params;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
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
        setContentView(R.layout.activity_notify_committee);

        try
        {
            Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
            toolbar.setTitle("Notify Commitee");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            util=new Util();
            context = NotifyCommitteeActivity.this;

            boolean isConnection = new CheckInternet().checkConnection(context);
            if (!isConnection) {
                Toast.makeText(NotifyCommitteeActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try
            {
                // Same layout as the inbox screen: element 0 holds "status" and element 1 holds
                // the "data" array whose first object carries the ids. Any exception leaves the
                // ids not yet set at 0.
                SharedPreferences userPrefs = getSharedPreferences("user", MODE_PRIVATE);
                params = userPrefs.getString("params", null);
                JSONArray jsonArray = new JSONArray(params);
                String status = jsonArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {

                    JSONObject data = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    SharedPreferences prefOrg = getSharedPreferences("Organization", MODE_PRIVATE);
                    if (prefOrg != null) {
                        // A non-zero stored Org_Id overrides the login data, for example "7" gives
                        // 7, while "0" or an empty value falls back to data's orgId.
                        if (!(prefOrg.getString("Org_Id", "0").equals(""))) {
                            orgId = Integer.parseInt(prefOrg.getString("Org_Id", "0"));
                            if (orgId == 0) {
                                orgId = data.getInt("orgId");
                            }
                        }
                        else if(orgId == 0)
                        {
                            orgId = data.getInt("orgId");
                        }
                    }

                    SharedPreferences prefIns = getSharedPreferences("Institute", MODE_PRIVATE);
                    if (prefIns != null) {
                        if (!(prefIns.getString("Ins_Id", "0").equals(""))) {
                            insId = Integer.parseInt(prefIns.getString("Ins_Id", "0"));
                            if (insId == 0) {
                                insId = data.getInt("insId");
                            }
                        }
                        else if(insId == 0)
                        {
                            insId = data.getInt("insId");
                        }
                    }

                    // The academic year is taken from the login data only, and is passed along
                    // with the three ids when fetching committees.
                    ayrYear = data.getInt("ayrYear");
                    dscId = data.getInt("dscId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the ids are resolved because the committee request is built from them.
            addCommitteeOnSpinner();

            Button btnNotifyCmt = (Button) findViewById(R.id.btnNotifyCmt);

            btnNotifyCmt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only a positive numeric id lets the user continue. For example, choosing a
                    // committee whose cmtId is "4" passes the check and sends "4". If the list
                    // never loaded, cmtId is still null and the toast is shown instead.
                    if(cmtId!=null && Integer.parseInt(cmtId)>0) {

                        Intent intent = new Intent(NotifyCommitteeActivity.this, SendSmsEmailNotificationActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("cmtId", cmtId);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                    else
                    {
                        Toast.makeText(getBaseContext(), "Please select committee!!!",Toast.LENGTH_LONG).show();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addCommitteeOnSpinner()
    {
        try
        {
            // A null or empty reply ends the method before the spinner is found or given an
            // adapter, so cmtSpinner stays null and no listener is attached.
            String committees = util.getCommittess(orgId,insId,dscId,ayrYear);
            if(committees == null || committees.isEmpty())
            {
                Toast.makeText(getBaseContext(),"No commitee found!",Toast.LENGTH_LONG).show();
                return;
            }

            JSONArray jsonArray = new JSONArray(committees);
            JSONObject status = jsonArray.getJSONObject(0);
            JSONObject msg = jsonArray.getJSONObject(1);

            // The status text is compared ignoring letter case, so "success" is accepted as well
            // as "SUCCESS".
            if(status.getString("status").equalsIgnoreCase("SUCCESS")) {

                JSONArray array = msg.getJSONArray("data");

                int len=array.length();

                cmtNames=new String[len];
                cmtIds=new String[len];

                JSONObject object;

                // For a data array like [{"cmtName":"Sports","cmtId":"4"}], len is 1, so
                // cmtNames[0] is "Sports" and cmtIds[0] is "4".
                for(int i=0;i<len;i++)
                {
                    object=array.getJSONObject(i);
                    cmtNames[i]=object.getString("cmtName");
                    cmtIds[i]=object.getString("cmtId");
                }
            }
            else
            {
                Toast.makeText(getBaseContext(),"No commitee found!",Toast.LENGTH_LONG).show();
                return;
            }

            cmtSpinner=(Spinner)findViewById(R.id.cmtSpinner);

            // The adapter shows only the names; the ids stay in cmtIds and are looked up by
            // position when an item is selected.
            ArrayAdapter<String> cmtAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,cmtNames);
            cmtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            cmtSpinner.setAdapter(cmtAdapter);

            // The listener is attached only after the adapter and both arrays exist, so
            // onItemSelected can always index cmtIds.
            addListenerOnCmtSelection();
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public void addListenerOnCmtSelection()
    {
        cmtSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        // The id check makes sure only cmtSpinner updates cmtId, should this listener be attached
        // to another view.
        if (adapterView.getId() == R.id.cmtSpinner) {
            cmtId = cmtIds[position];
        }
    }

    /**
     * Nothing is cleared here, so cmtId keeps the last selection.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
