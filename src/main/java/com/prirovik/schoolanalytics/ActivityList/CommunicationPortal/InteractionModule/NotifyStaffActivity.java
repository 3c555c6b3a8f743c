/*
 * Lets the user notify either all staff or a chosen set of staff, and passes the choice on to
 * SendSmsEmailNotificationActivity. onCreate resolves orgId, insId and dscId from the stored user
 * params and two preference files. It also ticks the all-staff box and seeds selectedStfIds with
 * 0. Unticking the box runs onCheckboxClicked and then loadStaffs, which fetches a staff string
 * through Util and parses it into parallel id and name arrays. It then shows a multi-choice dialog
 * whose ticks edit selectedStfIds directly. The notify button sends whatever selectedStfIds holds
 * at the moment of the click.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotifyStaffActivity extends AppCompatActivity{

    private Context context;
    private String params;
    /**
     * Ids resolved in onCreate and passed to util.getStaff in loadStaffs. They start at 0 and stay
     * 0 if the stored params cannot be read.
     */
    private int orgId=0, insId=0, dscId=0, ayrYear=0;
    private Util util;

    /**
     * Parallel arrays filled by loadStaffs, so dialog row i maps to both stfIds[i] and
     * stfNames[i].
     */
    private String[] stfNames, stfIds;

    private CheckBox chkStaff;

    /**
     * List sent to the next screen: [0] while the all-staff box is ticked, otherwise the ids
     * ticked in the dialog; loadStaffs replaces it with a new list each time it reaches the
     * dialog.
     */
    private ArrayList<Integer> selectedStfIds;
    /**
     * Dialog positions of the ticked rows, in tick order, used only to build the selected-names
     * text.
     */
    private ArrayList<Integer> selectedIndex;
    private TextView txtSelectedStf;


    private ImageView btnRefresh;

    /**
     * The toolbar's up arrow closes this screen; the method returns false for every item, home
     * included.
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
        setContentView(R.layout.activity_notify_staff);

        try{

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

            toolbar.setTitle("Notify Staff");

            setSupportActionBar(toolbar);


            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }


            btnRefresh = findViewById(R.id.btnRefresh);

            btnRefresh.setVisibility(View.GONE);

            util = new Util();
            context = this;


            // The check only warns: onCreate carries on and still loads everything when offline.
            boolean isNetwork = new CheckInternet().checkConnection(context);
            if(!isNetwork)
            {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }



            try
            {

                //getting user params
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                // If the key is missing or the JSON is malformed, the exception is caught below
                // and every id keeps its 0 default.
                params = sharedPreferences.getString("params", null);
                // Expected shape: element 0 holds "status", and element 1 holds a "data" array
                // whose first object carries orgId, insId, ayrYear and dscId.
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
                            // A stored Org_Id wins unless it is "0" or empty. For example, "12"
                            // gives 12, while "0" or a missing key (read as "0") falls back to d's
                            // orgId. A non-numeric value throws, which skips the rest of this
                            // block.
                            if (!orgPrefs.getString("Org_Id", "0").equals(""))
                                {

                                    orgId = Integer.parseInt(orgPrefs.getString("Org_Id", "0"));

                                    if (orgId == 0) {
                                        orgId = d.getInt("orgId");
                                    }

                                } else {

                                    // Empty stored value: orgId is still 0 here, so the params
                                    // value is always used.
                                    if (orgId == 0) {
                                        orgId = d.getInt("orgId");

                                    }
                                }

                        }

                        if(insPrefs!=null){
                            // Same rule as Org_Id: a nonzero stored Ins_Id wins, otherwise insId
                            // comes from the user params.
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

                        // These two always come from the user params, whatever the preferences
                        // hold.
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


            chkStaff = findViewById(R.id.chkStaff);
            // Starting ticked keeps the box consistent with the [0] seeded into selectedStfIds
            // below.
            chkStaff.setChecked(true);

            // 0 stands for all staff
            selectedStfIds = new ArrayList<>();
            selectedStfIds.add(0);

            txtSelectedStf = findViewById(R.id.txtSelectedStf);
            txtSelectedStf.setVisibility(View.GONE);

            Button btnNotifyStaff = findViewById(R.id.btnNotifyStaff);
            btnNotifyStaff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Sends [0], the dialog picks, or an empty list when the box was unticked and
                    // nothing was confirmed or loaded.
                    Intent intent = new Intent(NotifyStaffActivity.this, SendSmsEmailNotificationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putIntegerArrayList("selectedStfIds", selectedStfIds);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });





        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Called from onCheckboxClicked when the all-staff box is unticked. It returns early, leaving
     * selectedStfIds as the caller left it (cleared), when the fetch gives nothing usable.
     */
    public void loadStaffs(){
        try{
            String stfData = util.getStaff(orgId, insId, dscId);

            if(stfData==null || stfData.isEmpty()){
                Toast.makeText(getBaseContext(), "Unable to load staff data!", Toast.LENGTH_LONG).show();
                txtSelectedStf.setVisibility(View.GONE);
                return;
            }



            // "Failure" and "No Staff Found" are matched ignoring case and treated the same as no
            // data.
            if(stfData.equalsIgnoreCase("Failure") || stfData.equalsIgnoreCase("No Staff Found")){
                Toast.makeText(getBaseContext(), "Unable to load staff data!", Toast.LENGTH_LONG).show();
                txtSelectedStf.setVisibility(View.GONE);
                return;
            }



            // entries look like "id:name", separated by ';'
            String[] stfLst = stfData.split(";");

            stfNames = new String[stfLst.length];
            stfIds = new String[stfLst.length];

            for(int i=0;i<stfLst.length;i++){
                // An entry such as "5:Name" gives stfIds[i] "5" and stfNames[i] "Name". An entry
                // without ':' throws at stf[1], the outer catch takes it, and no dialog appears.
                String[] stf = stfLst[i].split(":");
                stfIds[i] = stf[0];
                stfNames[i] = stf[1];
            }



            // Fresh lists, so picks from an earlier dialog do not carry over; the dialog also
            // opens with no row ticked, since the checked array passed below is null.
            selectedStfIds = new ArrayList<>();
            selectedIndex = new ArrayList<>();



            final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
            alertBuilder.setTitle("Staff Selection");

            alertBuilder.setMultiChoiceItems(stfNames, null, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int indexSelected, boolean isChecked) {
                    // Ids and positions change together. The id is removed through Integer.valueOf
                    // so the remove(Object) overload runs. The position is removed by its index,
                    // found with indexOf.
                    if (isChecked) {
                        selectedStfIds.add(Integer.parseInt(stfIds[indexSelected]));
                        selectedIndex.add(indexSelected);
                    } else if (selectedStfIds.contains(Integer.parseInt(stfIds[indexSelected]))) {
                        selectedStfIds.remove(Integer.valueOf(stfIds[indexSelected]));
                        selectedIndex.remove(selectedIndex.indexOf(indexSelected));
                    }
                }
            });

            alertBuilder.setPositiveButton("Done Selection", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // With ticked positions [2, 0], the loop builds ",C,A" from the names, and
                    // substring(1) drops the leading comma, giving "Selected Staff:C,A".
                    if(selectedStfIds!=null && !selectedStfIds.isEmpty()) {
                        Integer[] selectedArrayList = new Integer[selectedIndex.size()];

                        String stf="";
                        for(Integer id: selectedIndex){
                            stf += ","+stfNames[id];
                        }

                        Toast toast = Toast.makeText(getApplicationContext(), "Selected Staff:" + stf.substring(1), Toast.LENGTH_LONG);
                        toast.show();
                        txtSelectedStf.setVisibility(View.VISIBLE);
                        txtSelectedStf.setText("Selected Staff:"+stf.substring(1));

                    }else{
                        Toast.makeText(getApplicationContext(), "Please select staff member!", Toast.LENGTH_LONG).show();
                        // Confirming with nothing ticked leaves an empty list, which the notify
                        // button would send as it is.
                        selectedStfIds = new ArrayList<>();
                    }
                }
            });

            alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Cancel only closes the dialog; ticks already made stay in selectedStfIds
                    // because the item listener applied them immediately.
                    dialog.dismiss();
                }
            });

            AlertDialog alert = alertBuilder.create();
            alert.show();

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Public and taking one View, the form a layout onClick handler needs. Ticking resets the list
     * to [0]; unticking clears it and then opens the staff dialog.
     */
    public void onCheckboxClicked(View view) {

        try{
            boolean checked = ((CheckBox) view).isChecked();

            if(checked){
                selectedStfIds.clear();
                selectedStfIds.add(0);
            }else{
                selectedStfIds.clear();
                loadStaffs();


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
