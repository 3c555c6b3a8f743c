/*
 * Approval menu screen: onCreate reads the user, organization, institute and user-group ids from
 * stored login data and preferences, then gives each tile a click handler that opens an approval
 * screen. Submitted attendance opens for every user. Event, venue, equipment, staff leave, student
 * leave and alter-attendance need ugpId to be one of four allowed values; any other value gets an
 * access-denied toast. Venue and equipment also ask Util whether this user approves that kind of
 * booking and open their screen only when the JSON reply's status is SUCCESS.
 */
package com.prirovik.schoolanalytics.ActivityList.ApprovalModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprovalHomeActivity extends AppCompatActivity {

    /**
     * All of these stay 0 if the stored login data cannot be read. Every group check then fails,
     * and only submitted attendance stays reachable.
     */
    private int orgId = 0,insId = 0,dscId = 0,ayrYear = 0,usrId = 0,ugpId=0;
    private String params;
    private Util util;
    private Context context;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow closes this screen.
        if(item.getItemId() == android.R.id.home)
            finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval_home);

        Toolbar toolb = findViewById(R.id.toolbar);
        toolb.setTitle("Approval");
        setSupportActionBar(toolb);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        ImageView btnRefresh = findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.GONE);
        util = new Util();
        context = this;
        CheckInternet cc = new CheckInternet();
        // This only warns; the screen still builds and every tile still responds.
        if (!cc.checkConnection(context))
            Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

        try {

            // The login response has "status" in element 0 and, in element 1, a "data" array whose
            // first object holds the ids. Any exception here skips the remaining reads and leaves
            // the later ids at 0.
            SharedPreferences loginPreferences = getSharedPreferences("user", MODE_PRIVATE);
            params = loginPreferences.getString("params", null);
            JSONArray myJsonArray1 = new JSONArray(params);
            String status = myJsonArray1.getJSONObject(0).getString("status");
            if (status.equals("SUCCESS")) {
                JSONObject jsonObject = myJsonArray1.getJSONObject(1);
                JSONArray jsonArrayParam = jsonObject.getJSONArray("data");
                JSONObject param1 = jsonArrayParam.getJSONObject(0);
                // Read before the preference lookups, so usrId is set even if a later parse
                // throws.
                usrId = param1.getInt("usrId");
                SharedPreferences pref1 = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if(pref1 != null) {
                    // A non-empty, non-zero Org_Id saved in preferences wins. For example, "5"
                    // gives orgId 5, while "" or "0" falls back to the login orgId. A non-numeric
                    // value throws and leaves insId, ayrYear, dscId and ugpId at 0.
                    if (!pref1.getString("Org_Id", "0").equals(""))
                        orgId = Integer.parseInt(pref1.getString("Org_Id", "0"));
                    if (orgId == 0)
                        orgId = param1.getInt("orgId");
                }

                SharedPreferences pref = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if(pref != null) {
                    // The institute follows the same rule: a usable Ins_Id wins, otherwise the
                    // login insId.
                    if (!pref.getString("Ins_Id", "0").equals(""))
                        insId = Integer.parseInt(pref.getString("Ins_Id", "0"));
                    if (insId == 0)
                        insId = param1.getInt("insId");
                }
                ayrYear = param1.getInt("ayrYear");
                dscId = param1.getInt("dscId");
                // The group id that gates every tile except submitted attendance.
                ugpId = param1.getInt("ugpId");
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        LinearLayout btnSubmitedAttendanceApproval = findViewById(R.id.btnSubmitedAttendanceApproval);
        // There is no group check here, so any user can open the submitted-attendance screen.
        btnSubmitedAttendanceApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ApprovalHomeActivity.this, ApproveSubmitedAttendanceActivity.class);
                startActivity(intent);
            }
        });

        LinearLayout btnEventApproval = findViewById(R.id.btnEventApproval);
        btnEventApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ugpId 1, 8, 7 or 2 opens the screen; the default 0 is refused.
                if (ugpId == 1 || ugpId == 8 || ugpId == 7  || ugpId == 2) {
                    Intent intent = new Intent(ApprovalHomeActivity.this, EventApprovalActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else {
                    Toast.makeText(context, "Access Denied! You don't have permission for event approval!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout btnVenueApproval = findViewById(R.id.btnVenueApproval);
        btnVenueApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ugpId == 1 || ugpId == 8 || ugpId == 7  || ugpId == 2) {
                        // "V" asks about venues, passing every id this screen read. The reply is
                        // parsed as a JSON object with "status" and "data". A reply that is not
                        // such an object throws into the catch below, and nothing is shown.
                        String venueApproval = util.isVenueEquipmentApprover(orgId, insId, dscId, usrId, "V");

                        if (venueApproval != null && venueApproval != null) {
                            JSONObject jsonObject = new JSONObject(venueApproval);
                            // The match ignores case. For any other status the reply's "data" text
                            // becomes the toast, and the screen does not open.
                            if (!jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(ApprovalHomeActivity.this, VenueBookingApprovalActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        } else {
                            // A null reply from Util is reported as no pending venue requests.
                            Toast.makeText(getApplicationContext(), "No pending venue approval request!", Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(context, "Access Denied! You don't have permission for venue approval!", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        LinearLayout btnEquipApproval = findViewById(R.id.btnEquipApproval);
        btnEquipApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (ugpId == 1 || ugpId == 8 || ugpId == 7  || ugpId == 2) {
                        // The same check with "E", for equipment.
                        String equipApproval = util.isVenueEquipmentApprover(orgId, insId, dscId, usrId, "E");

                        if (equipApproval != null && equipApproval != null) {
                            JSONObject jsonObject = new JSONObject(equipApproval);
                            if (!jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(ApprovalHomeActivity.this, EquipmentBookingApprovalActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No pending equipment approval request!", Toast.LENGTH_SHORT).show();
                            // Here a null reply also closes this approval menu after the toast.
                            onBackPressed();
                        }
                    }else {
                        Toast.makeText(context, "Access Denied! You don't have permission for equipment approval!", Toast.LENGTH_SHORT).show();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }

            }
        });

        LinearLayout btnLeaveApproval = findViewById(R.id.btnLeaveApproval);
        btnLeaveApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Staff leave and student leave use the same four-group check but open without the
                // slide animation.
                if (ugpId == 1 || ugpId == 8 || ugpId == 7  || ugpId == 2) {
                    Intent intent = new Intent(ApprovalHomeActivity.this, StaffLeavesApprovalActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(context, "Access Denied! You don't have permission for leave approval!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        LinearLayout btnStuLeave = findViewById(R.id.btnStuLeave);
        btnStuLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ugpId == 1 || ugpId == 8 || ugpId == 7  || ugpId == 2) {
                    Intent intent = new Intent(ApprovalHomeActivity.this, StuLeaveApprovalActivity.class);
                    startActivity(intent);
                }
                else {
                    Toast.makeText(context, "Access Denied! You don't have permission for leave approval!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Takes a View so it can serve as a click handler. It opens AlterAttendanceActivity under the
     * same four-group check as the other gated tiles.
     */
    public void loadAlterttendanceActivity(View view){

        if (ugpId == 1 || ugpId == 8 || ugpId == 7  || ugpId == 2) {
            Intent i = new Intent(ApprovalHomeActivity.this,AlterAttendanceActivity.class);
            startActivity(i);
        }
        else {
            Toast.makeText(context, "Access Denied! You don't have permission for attendance approval", Toast.LENGTH_SHORT).show();
        }
    }
}
