/*
 * Lets the user notify one standard or all standards, aimed at parents or students, and passes
 * stdId and isParent as string extras to SendSmsEmailNotificationActivity. onCreate resolves
 * orgId, insId and dscId with the same preference-then-params rule as NotifyStaffActivity. It then
 * sets defaults: box ticked, stdId "0", isParent "P", spinner hidden. Next it calls
 * addStandardOnSpinner. That method fetches standards through Util, fills parallel name and id
 * arrays and the spinner adapter, and only then registers this activity as the spinner's listener.
 * onItemSelected writes stdId, and onCheckboxClicked shows or hides the spinner.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyStandardActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener{

    private Context context;
    private String params;
    private int orgId=0, insId=0, dscId=0, ayrYear=0;
    private Util util;


    /**
     * Parallel arrays: spinner position i maps to stdNames[i] and stdIds[i].
     */
    private String[] stdNames, stdIds;
    /**
     * "0" means all standards; otherwise it holds the id of the spinner item last reported to
     * onItemSelected.
     */
    private String stdId;
    /**
     * "P" after rb_parent is clicked, "S" after rb_stu; starts as "P".
     */
    private String isParent = "P";




    private Spinner stdSpinner;
    private CheckBox chkStd;

    /**
     * Mirrors chkStd's state so the notify button can test it without reading the view.
     */
    private boolean isChecked=true;
    private TextView txtStdLbl;
    private LinearLayout layStdSpinn;


    private ImageView btnRefresh;

    /**
     * The up arrow closes the screen; the method returns false for every item.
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



    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_standard);

        try{

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            toolbar.setTitle("Notify Standard");

            setSupportActionBar(toolbar);


            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }


            btnRefresh = findViewById(R.id.btnRefresh);

            btnRefresh.setVisibility(View.GONE);

            util = new Util();
            context = this;


            // The network check only warns; setup continues offline.
            boolean isNetwork = new CheckInternet().checkConnection(context);
            if(!isNetwork)
            {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }



            try
            {

                //getting user params
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                // Any failure reading or parsing params is caught below, leaving orgId, insId and
                // dscId at 0 for the standards request.
                params = sharedPreferences.getString("params", null);
                JSONArray jArr = new JSONArray(params);
                JSONObject jsonObject = jArr.getJSONObject(0);
                String status = jsonObject.getString("status");
                if (status.equals("SUCCESS")) {

                    JSONArray jsonArray = jArr.getJSONObject(1).getJSONArray("data");
                    JSONObject d = jsonArray.getJSONObject(0);
                    SharedPreferences orgPrefs =  getSharedPreferences("Organization", MODE_PRIVATE);
                    SharedPreferences insPrefs = getSharedPreferences("Institute", MODE_PRIVATE);

                    try {
                        if(orgPrefs!=null){
                            // A stored Org_Id other than "0" or empty wins, otherwise orgId comes
                            // from the user params; a non-numeric value throws and skips ayrYear
                            // and dscId too.
                            if (!orgPrefs.getString("Org_Id", "0").equals(""))
                                {

                                    orgId = Integer.parseInt(orgPrefs.getString("Org_Id", "0"));

                                    if (orgId == 0) {
                                        orgId = d.getInt("orgId");
                                    }

                                } else {

                                    if (orgId == 0) {
                                        orgId = d.getInt("orgId");

                                    }
                                }

                        }

                        if(insPrefs!=null){
                            // Same rule for Ins_Id as for Org_Id above.
                            if (!insPrefs.getString("Ins_Id", "0").equals(""))
                            {
                                insId = Integer.parseInt(insPrefs.getString("Ins_Id", "0"));
                                if (insId == 0) {
                                    insId = d.getInt("insId");
                                }
                            }else{
                                if (insId == 0)
                                {
                                insId = d.getInt("insId");
                                }
                            }

                        }

                        ayrYear = d.getInt("ayrYear");
                        dscId = d.getInt("dscId");
                        
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }





            chkStd = findViewById(R.id.chkStd);
            layStdSpinn = findViewById(R.id.layStdSpinn);


             // The defaults are set in code so the field values, the ticked box and the parent
             // radio button agree at start.
             isChecked=true;
            chkStd.setChecked(isChecked);
            stdId ="0";


            RadioButton rbParent = findViewById(R.id.rb_parent);
            isParent="P";
            rbParent.setChecked(true);

            txtStdLbl = findViewById(R.id.txtStdLbl);
            stdSpinner = findViewById(R.id.stdSpinner);


            // The spinner and its label stay hidden while all standards is ticked.
            stdSpinner.setVisibility(View.GONE);
            txtStdLbl.setVisibility(View.GONE);
            layStdSpinn.setVisibility(View.GONE);

            // Must run after the ids above are resolved, because it passes them to
            // util.getStandards.
            addStandardOnSpinner();

            Button btnNotifyStd = findViewById(R.id.btnNotifyStd);

            btnNotifyStd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends when all is ticked or a positive id was picked; unticked with stdId
                    // still "0" shows the toast instead.
                    if(isChecked ||  (stdId!=null && Integer.parseInt(stdId) > 0) ) {

                        Intent intent = new Intent(NotifyStandardActivity.this, SendSmsEmailNotificationActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("stdId", stdId);
                        bundle.putString("isParent", isParent);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }else{
                        Toast.makeText(getBaseContext(), "Please select standard!",Toast.LENGTH_LONG).show();
                    }

                }
            });





        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Expects stdData as a JSON array: element 0 with "status", and element 1 with a "data" array
     * of objects holding stdName and stdId.
     */
    public void addStandardOnSpinner(){
        try {


            String stdData = util.getStandards(orgId, insId, dscId);

            if(stdData==null || stdData.isEmpty()){
                Toast.makeText(getBaseContext(), "Unable to load standard data!", Toast.LENGTH_LONG).show();
                return;
            }




            JSONArray jArr = new JSONArray(stdData);
            JSONObject jsonObject = jArr.getJSONObject(0);
            JSONObject jsonObjdata = jArr.getJSONObject(1);

            // The status is compared ignoring case here, while the user-params check in onCreate
            // compares it exactly.
            if(jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {


                JSONArray jsonArray = jsonObjdata.getJSONArray("data");


                stdNames = new String[jsonArray.length()];
                stdIds = new String[jsonArray.length()];

                for(int i=0;i<jsonArray.length();i++){
                    JSONObject d = jsonArray.getJSONObject(i);

                    stdNames[i] = d.getString("stdName");
                    stdIds[i] = d.getString("stdId");

                }



                stdSpinner = findViewById(R.id.stdSpinner);

                // Adapter positions equal array indices, which onItemSelected relies on when it
                // reads stdIds[i].
                ArrayAdapter<String> stdAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, stdNames);
                stdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                stdSpinner.setAdapter(stdAdapter);

                // The listener is attached only on success, so onItemSelected never indexes stdIds
                // while it is still unfilled.
                addListenerOnStdSelection();


            }else{
                Toast.makeText(getBaseContext(), "Unable to load standard data!",Toast.LENGTH_LONG).show();
            }



        }catch (Exception e){e.printStackTrace();}


    }


    public void addListenerOnStdSelection(){
        stdSpinner.setOnItemSelectedListener(this);
    }

    /**
     * This is public and takes one View, the form a layout onClick handler needs. Ticking resets
     * stdId to "0", all standards.
     */
    public void onCheckboxClicked(View view) {

        // Unticking only reveals the spinner; stdId keeps its current value until onItemSelected
        // writes a new one.
        isChecked = ((CheckBox) view).isChecked();

        if(isChecked){
            stdId ="0";
            stdSpinner.setVisibility(View.GONE);
            txtStdLbl.setVisibility(View.GONE);
            layStdSpinn.setVisibility(View.GONE);
        }else{
            stdSpinner.setVisibility(View.VISIBLE);
            txtStdLbl.setVisibility(View.VISIBLE);
            layStdSpinn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public and taking one View, for use as a layout onClick handler. A view id other than the
     * two radio buttons leaves isParent unchanged.
     */
    public void onRadioClicked(View view) {

        try{

            // Check which radio button was clicked
            switch(view.getId()) {
                case R.id.rb_parent:

                        isParent ="P";

                    break;
                case R.id.rb_stu:


                        isParent ="S";

                    break;

            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // This activity is a general item listener, so the view id confirms the event comes from
        // the standards spinner.
        if (adapterView.getId() == R.id.stdSpinner) {

                stdId = stdIds[i];


        }
    }

    /**
     * Nothing to do: stdId keeps its last value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
