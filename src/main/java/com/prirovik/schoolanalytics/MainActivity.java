/*
 * Drives the home screen: a navigation drawer headed by the user's name, contact and round photo,
 * tiles that open other screens, today's staff attendance counts and student total,
 * organization/institute switching, and logout. onCreate first refreshes the cached user params if
 * they are stale. It then reads the user and scope ids from those params and from the Organization
 * and Institute preferences. Next it starts LoadStudentStatus and LoadStaffStatus, which fetch
 * through Util, fill the counts and cache their responses in SharedPreferences. Switching stores
 * the new ids and restarts the activity so onCreate reads them again; logout blanks the cached
 * preferences.
 */
package com.prirovik.schoolanalytics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.AcadmicAnalyticsHomeActivity;
import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.ApprovalHomeActivity;
import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.SelectCommunicationPortalOptions;
import com.prirovik.schoolanalytics.ActivityList.FeeModule.FeeSummaryActivity;
import com.prirovik.schoolanalytics.ActivityList.LiveLectureModule.LiveLectureActivity;
import com.prirovik.schoolanalytics.ActivityList.MyInfoModule.MyInfoActivity;
import com.prirovik.schoolanalytics.ActivityList.NotificationModule.NotificationHistoryActivity;
import com.prirovik.schoolanalytics.ActivityList.ReportIssueModule.ViewReportIssueActivity;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.StaffAttendanceStatusActivity;
import com.prirovik.schoolanalytics.ActivityList.StudentStatusModule.TodaysStudentStatusActivity;
import com.prirovik.schoolanalytics.Pojo.TodaysStudentStatusData;
import com.prirovik.schoolanalytics.Util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts both as the drawer's item listener and as the selection listener for the two spinners in
 * the switch dialog; onItemSelected tells the spinners apart by their view id.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener {

    /**
     * Staff count labels are filled by LoadStaffStatus; the student total label is filled by
     * LoadStudentStatus.
     */
    TextView yet_to_come_count, on_leave_count, at_school_count, left_school_count, txtTotalCount;
    ImageView imageView;
    Context context;
    /**
     * Raw JSON text of the user params. onCreate, FetchLatestParamsFromTheServer and
     * FetchLatestParamsData.doInBackground all write it, so its value depends on which ran last.
     */
    String params;
    Spinner orgSpinner, insSpinner;
    /**
     * response holds the last institute list text assigned by GetInstitutes.doInBackground and is
     * checked by addInsOnSpinner; uName, regImei and currentVersion also feed the logout event
     * log.
     */
    String response, uName, uEmail, uContactNo, ugpname, status, regImei, currentVersion;
    /**
     * Display names for the switch-dialog spinners; each index matches the same index in orgs or
     * insts, which hold the ids.
     */
    String[] organizations, institutes;

    int[] orgs;
    int[] insts;
    /**
     * Current organization and institute scope sent with every status request. 0 means not chosen,
     * and the OK button of the switch dialog refuses to close while either is 0.
     */
    int orgId = 0, insId = 0;
    /**
     * Read from the first data object of the stored params; ugpId decides who may switch scope and
     * whether the organization spinner is shown.
     */
    int ayrYear, ugpId, dscId, usrId;
    Util util;
    SharedPreferences.Editor prefEditor;
    TextView txtName, txtEmail, txtContactNo;
    /**
     * Progress dialogs created by the async tasks. progDailog is shared by LoadStaffStatus and
     * GetInstitutes, so the newest task's dialog replaces the reference.
     */
    ProgressDialog progDailog, progDailog2;
    /**
     * Set on the background thread in doInBackground and read back on the main thread in
     * onPostExecute, because the status tasks return null rather than their result.
     */
    String staResponse, staStatus;
    String stuResponse, stuStatus;
    Dialog dialog;
    RadioButton rbStaffAtt, rbStuAtt;
    String staPrefResponse, stuPrefResponse;
    /**
     * selectedDate is today's date, used as the date of the student status request.
     */
    String selectedDate, filterFlag;
    /**
     * The four staff lists from the last LoadStaffStatus response, in the server's order: absent,
     * in, out, on leave.
     */
    JSONArray absentArray, inArray, outArray, onLeaveArray;
    private LinearLayout layFeeSummary, layApproval, layCommPortal, layAcdAnalytics, layAttSummary, layLiveLecture;

    /**
     * Running sum of present students across all classes. It starts at 0 for each activity
     * instance, and LoadStudentStatus only adds to it.
     */
    private int overallCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Formats today as two-digit day, two-digit month and four-digit year joined by dashes,
        // the form LoadStudentStatus sends.
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        selectedDate = dateFormat.format(c.getTime());

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Home");
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle puts the drawer icon on the toolbar; syncState makes that icon match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);

        // Header view 0 is the drawer header holding the photo and the three user text views that
        // loadUserDetails fills.
        imageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.imageView);
        txtName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txtName);
        txtEmail = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txtEmail);
        txtContactNo = (TextView) navigationView.getHeaderView(0).findViewById(R.id.txtContactNo);

        context = this;
        util = new Util();
        layFeeSummary = (LinearLayout) findViewById(R.id.layFeeSummary);
        layApproval = (LinearLayout) findViewById(R.id.layApproval);
        layCommPortal = (LinearLayout) findViewById(R.id.layCommPortal);
        layAcdAnalytics = (LinearLayout) findViewById(R.id.layAcdAnalytics);
        layAttSummary = (LinearLayout) findViewById(R.id.layAttSummary);
        layLiveLecture = (LinearLayout) findViewById(R.id.layLiveLecture);

        yet_to_come_count = (TextView) findViewById(R.id.yet_to_come_count);
        on_leave_count = (TextView) findViewById(R.id.on_leave_count);
        at_school_count = (TextView) findViewById(R.id.at_school_count);
        left_school_count = (TextView) findViewById(R.id.left_school_count);
        txtTotalCount = (TextView) findViewById(R.id.txtTotalCount);

        try {

            // The version and device id are kept only to build the device string sent with the
            // logout event.
            SharedPreferences versionPrefs = getSharedPreferences("VersionDetails", Context.MODE_PRIVATE);
            currentVersion = versionPrefs.getString("CurrentVersion", "");

            SharedPreferences preferences = getSharedPreferences("REG_IMEI", Context.MODE_PRIVATE);
            regImei = preferences.getString("IMEI", "");

            //<editor-fold desc="Clear Staff Status Data">
            SharedPreferences StaffStatusPref = getSharedPreferences("StaffStatus", Context.MODE_PRIVATE);
            // Passing null to putString removes the key, so the four cached staff lists stay
            // absent until LoadStaffStatus writes the lists for this launch.
            SharedPreferences.Editor StaffStatusPrefEditor = StaffStatusPref.edit();
            StaffStatusPrefEditor.putString("absentArray", null);
            StaffStatusPrefEditor.putString("inArray", null);
            StaffStatusPrefEditor.putString("outArray", null);
            StaffStatusPrefEditor.putString("onLeaveArray", null);
            StaffStatusPrefEditor.apply();
            //</editor-fold>

            FetchLatestParamsFromTheServer();

            //<editor-fold desc="Read stored user params">
            SharedPreferences sharedPrefUser = getSharedPreferences("user", Context.MODE_PRIVATE);
            // This runs after FetchLatestParamsFromTheServer has started its refresh, so it
            // normally reads the previously stored params; a refreshed value is written only
            // later, when that task's onPostExecute runs on the main thread.
            params = sharedPrefUser.getString("params", null);

            // Expected shape: element 0 carries status, and element 1 carries a data array whose
            // first object holds the user and scope ids. Missing or blank params throw here, and
            // the catch below leaves every id at 0.
            JSONArray array = new JSONArray(params);

            if (array.getJSONObject(0).getString("status").equals("SUCCESS")) {

                JSONArray dataArray = array.getJSONObject(1).getJSONArray("data");
                JSONObject dataObject = dataArray.getJSONObject(0);

                usrId = dataObject.getInt("usrId");

                // orgId is 0 here on a fresh instance. A stored Org_Id wins when it is a nonzero
                // number. A missing key reads as "0" and falls back to the orgId in params; a
                // blank value, as written by logout, skips parsing and also falls back. Example:
                // Org_Id "12" gives 12, while Org_Id "" gives the params value.
                if (orgId == 0) {
                    SharedPreferences sharedPrefOrg = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    if (sharedPrefOrg != null) {
                        if (!sharedPrefOrg.getString("Org_Id", "0").equals("")) {
                            orgId = Integer.parseInt(sharedPrefOrg.getString("Org_Id", "0"));
                            if (orgId == 0) {
                                orgId = dataObject.getInt("orgId");
                            }
                        } else {
                            if (orgId == 0) {
                                orgId = dataObject.getInt("orgId");
                            }
                        }
                    }

                }

                // Same rule as for the organization: a nonzero stored Ins_Id wins, and a missing,
                // zero or blank one falls back to the insId in params.
                if (insId == 0) {
                    SharedPreferences sharedPrefIns = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                    if (sharedPrefIns != null) {
                        if (!sharedPrefIns.getString("Ins_Id", "0").equals("")) {
                            insId = Integer.parseInt(sharedPrefIns.getString("Ins_Id", "0"));
                            if (insId == 0) {
                                insId = dataObject.getInt("insId");
                            }
                        } else {
                            if (insId == 0) {
                                insId = dataObject.getInt("insId");
                            }
                        }
                    }
                }

                ayrYear = dataObject.getInt("ayrYear");
                dscId = dataObject.getInt("dscId");
                ugpId = dataObject.getInt("ugpId");
            }
            //</editor-fold>

            staPrefResponse = getSharedPreferences("staffStatus", Context.MODE_PRIVATE).getString("response", null);
            stuPrefResponse = getSharedPreferences("studentStatus", Context.MODE_PRIVATE).getString("response", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each tile handler opens one screen with the same slide animation used when this screen
        // opens.
        layLiveLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(MainActivity.this, LiveLectureActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        layFeeSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity.this, FeeSummaryActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        layApproval.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ApprovalHomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        layCommPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, SelectCommunicationPortalOptions.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        layAttSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendance tile asks which attendance view to open. The dialog cannot be
                // cancelled by back or by an outside touch, so only Cancel or OK closes it.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_choose_att_analytics);
                dialog.show();

                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);

                rbStaffAtt = (RadioButton) dialog.findViewById(R.id.rbStaffAtt);
                rbStuAtt = (RadioButton) dialog.findViewById(R.id.rbStuAtt);

                Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is dismissed before the radios are checked, so OK with
                        // neither option checked closes it and only shows the toast; the user must
                        // tap the tile again.
                        dialog.dismiss();

                        if (rbStuAtt.isChecked()) {
                            Intent intent = new Intent(MainActivity.this, TodaysStudentStatusActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else if (rbStaffAtt.isChecked()) {
                            Intent intent = new Intent(MainActivity.this, StaffAttendanceStatusActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else {
                            Toast.makeText(MainActivity.this, "Please select attendance option !", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });

        layAcdAnalytics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, AcadmicAnalyticsHomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        // Runs after the ids are read because it requests the profile for usrId.
        loadUserDetails();

        // Both tasks read orgId, insId, dscId and selectedDate from the fields set above;
        // doInBackground does not use the string arguments.
        LoadStudentStatus task = new LoadStudentStatus();
        task.execute(new String[]{null, null});
        new LoadStaffStatus().execute();
    }

    /**
     * Starts a server refresh of the stored user params unless the last successful refresh is
     * recent. With no stored refresh time, or one that cannot be parsed, the refresh always goes
     * ahead.
     */
    public void FetchLatestParamsFromTheServer() {
        //<editor-fold desc="Calculate difference between two dates">
        String paramsUpdateDateTime = getSharedPreferences("user", Context.MODE_PRIVATE).getString("paramsUpdateDate", null);
        if (paramsUpdateDateTime != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date paramsUpdateDate = null;
            try {
                paramsUpdateDate = format.parse(paramsUpdateDateTime);
                Date newDate = new Date();

                long difference = newDate.getTime() - paramsUpdateDate.getTime();
                // The milliseconds are divided by 3,600,000 in long arithmetic, so partial hours
                // are dropped before the float conversion. For example, 2,591,999,999 ms (720
                // hours less 1 ms) gives 719 and skips the refresh.
                float diffHours = (difference / (1000 * 60 * 60));

                // params are refreshed at most once every 720 hours (30 days)
                if (diffHours < 720) {
                    return;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        //</editor-fold>

        SharedPreferences sharedPrefUser = getSharedPreferences("user", Context.MODE_PRIVATE);
        // usrId has not been read yet when onCreate calls this, so it is taken from the stored
        // params here for the request. Missing or unparsable params return without fetching; a
        // non-success status still fetches with the current usrId.
        params = sharedPrefUser.getString("params", null);
        try {
            JSONArray array = new JSONArray(params);

            if (array.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONArray dataArray = array.getJSONObject(1).getJSONArray("data");
                JSONObject dataObject = dataArray.getJSONObject(0);

                usrId = dataObject.getInt("usrId");

            }
        } catch (Exception e) {
            return;
        }
        // The refresh runs on a background thread, and its result reaches SharedPreferences only
        // in onPostExecute.
        FetchLatestParamsData fetchData = new FetchLatestParamsData();
        fetchData.execute(new String[]{null, null});

    }

    /**
     * Fetches the profile for usrId through Util on the calling thread, caches the raw text under
     * MyInfo even when it is null, and fills the drawer header. Any parse error is caught and
     * leaves the header as laid out.
     */
    public void loadUserDetails() {

        try {

            String myInfoResponse = util.getMyInfo(usrId);
            //<editor-fold desc="Save Response to the Shared Preferences">
            SharedPreferences mySharedPref = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefEditor = mySharedPref.edit();
            prefEditor.putString("response", myInfoResponse);
            prefEditor.commit();
            //</editor-fold>

            if (myInfoResponse != null) {

                JSONArray array = new JSONArray(myInfoResponse);

                if (array.getJSONObject(0).getString("status").equals("SUCCESS")) {

                    // Unlike in the params response, data here is a single object rather than an
                    // array.
                    JSONObject dataObject = array.getJSONObject(1).getJSONObject("data");

                    uName = dataObject.getString("usrName");
                    uEmail = dataObject.getString("usrEmail");
                    uContactNo = dataObject.getString("usrContact");
                    ugpname = dataObject.getString("ugpName");

                    // Hides or renames the switch menu item from the group name before the header
                    // text is filled.
                    hideSwitchOrg(ugpname);

                    txtName.setText(uName);

                    if (uEmail.equals("") || uEmail == null) {
                        txtEmail.setText("Email : - ");
                    } else {
                        txtEmail.setText("Email : " + uEmail);
                    }

                    if (uContactNo == null || uContactNo.equals("")) {
                        txtContactNo.setText("Contact : - ");
                    } else {
                        txtContactNo.setText("Contact : " + uContactNo);
                    }

                    byte[] imagebyte = null;

                    try {
                        // usrImg is a comma-separated list of signed byte values; for example
                        // "12,-3,45" becomes {12, -3, 45}. A missing field, an empty string or any
                        // value outside -128..127 throws, and the catch falls back to the default
                        // picture.
                        String[] arr1 = dataObject.getString("usrImg").split(",");
                        imagebyte = new byte[arr1.length];

                        for (int i = 0; i < arr1.length; i++) {
                            String str = arr1[i];

                            imagebyte[i] = Byte.valueOf(str);
                        }
                    } catch (Exception ex) {
                        imagebyte = null;
                    }

                    if (imagebyte != null) {
                        InputStream inputStream = new ByteArrayInputStream(imagebyte);

                        Bitmap selectedBitmap = BitmapFactory.decodeStream(inputStream);
                        final Bitmap output = Bitmap.createBitmap(selectedBitmap.getWidth(), selectedBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);

                        final BitmapShader shader = new BitmapShader(selectedBitmap, Shader.TileMode.CLAMP,
                                Shader.TileMode.CLAMP);
                        final Paint paint = new Paint();
                        paint.setShader(shader);

                        final Canvas canvas = new Canvas(output);
                        canvas.drawCircle(selectedBitmap.getWidth() / 2, selectedBitmap.getHeight() / 2,
                                selectedBitmap.getWidth() / 2, paint);


                        // Glide decodes the bytes and centre-crops them. setResource then wraps
                        // the bitmap in a RoundedBitmapDrawable set to circular before showing it
                        // in the header.
                        Glide.with(context).load(imagebyte).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                    } else {

                        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.defualt_user);

                        // Applies the same circular rendering to the bundled default user
                        // drawable.
                        Glide.with(context).load(R.drawable.defualt_user).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageView.setImageDrawable(circularBitmapDrawable);
                            }
                        });

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each spinner choice is written to its preference at once, so it survives the restart
        // triggered by the dialog's OK button.
        int spinnerId = parent.getId();

        switch (spinnerId) {
            case R.id.insSpinner:
                try {
                    // insts runs parallel to the adapter's names, so the position maps straight to
                    // the id.
                    insId = insts[position];
                    SharedPreferences sharedPrefInstitic = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = sharedPrefInstitic.edit();
                    prefEditor.putString("Ins_Id", "" + insId);
                    prefEditor.commit();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            case R.id.orgSpinner:
                try {
                    orgId = orgs[position];
                    SharedPreferences sharedPrefOrgnization = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                    SharedPreferences.Editor prefEditor = sharedPrefOrgnization.edit();
                    prefEditor.putString("Org_Id", "" + orgId);
                    prefEditor.commit();

                    //<editor-fold desc="Get Institutes Async Task">
                    new GetInstitutes() {
                        // A new organization needs its own institute list. This subclass keeps
                        // GetInstitutes' progress dialog dismissal by calling super.onPostExecute,
                        // then rebuilds insSpinner. insId keeps its earlier value until an
                        // institute is picked.
                        @Override
                        protected void onPostExecute(String insResponse) {
                            super.onPostExecute(insResponse);
                            addInsOnSpinner(insResponse);
                        }
                    }.execute();
                    //</editor-fold>
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * True for two seconds after a back press; a second press within that window sends the user to
     * the home screen.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    public void onBackPressed() {
        // Opens the launcher home instead of finishing, so the activity stays in its task.
        // super.onBackPressed is never called, so back never closes this screen directly.
        if (doubleBackToExitPressedOnce) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
        }

        // Every press, including the second, re-arms the flag and starts a new two-second window.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);

    }

    @Override
    @SuppressWarnings("StatementWithEmptyBody")
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Each id is checked on its own. At most one can match, and every path falls through to
        // closing the drawer.
        if (id == R.id.btnMakeSuggestion) {
            Intent intent = new Intent(MainActivity.this, ViewReportIssueActivity.class);
            startActivity(intent);
        }

        if (id == R.id.about) {
            try {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor-site.example"));
                startActivity(browserIntent);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(MainActivity.this, "Error to load school website !", Toast.LENGTH_SHORT).show();
            }
        }

        if (id == R.id.btnLiveUser) {
            Intent i = new Intent(MainActivity.this, LiveUserActivity.class);
            startActivity(i);
        }

        // Opens the same screen as btnLiveUser.
        if (id == R.id.btnAppInstallDetails) {
            Intent i = new Intent(MainActivity.this, LiveUserActivity.class);
            startActivity(i);
        }

        if (id == R.id.myAccount) {
            Intent i = new Intent(MainActivity.this, MyInfoActivity.class);
            startActivity(i);
        }

        if (id == R.id.btnSwitchOrg) {

            // Only these four group ids may switch scope; hideSwitchOrg separately hides or
            // renames the menu item from the group name.
            if (ugpId == 1 || ugpId == 8 || ugpId == 7 || ugpId == 2) {
                try {

                    //<editor-fold desc="Show Organization Selection or Institute Selection Dialog">
                    dialog = new Dialog(context);
                    // The dialog goes into the shared dialog field, which the attendance tile's
                    // dialog also uses.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setContentView(R.layout.dialog_select_organization);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                    orgSpinner = (Spinner) dialog.findViewById(R.id.orgSpinner);
                    insSpinner = (Spinner) dialog.findViewById(R.id.insSpinner);

                    LinearLayout layInstitute = (LinearLayout) dialog.findViewById(R.id.layInstitute);
                    LinearLayout layOrganization = (LinearLayout) dialog.findViewById(R.id.layOrganization);

                    Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
                    Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
                    String insResponse;

                    // Group 1 picks both organization and institute; the other allowed groups keep
                    // their organization and pick only an institute. get() waits for the
                    // background request to finish, so its result can fill the spinner right away.
                    if (ugpId == 1) {
                        layOrganization.setVisibility(View.VISIBLE);
                        layInstitute.setVisibility(View.VISIBLE);

                        // The organization list comes back as text in name:id;name:id form, which
                        // addOrgOnSpinner parses.
                        String orgResponse = util.getOrganization();
                        addOrgOnSpinner(orgResponse);
                        addOrgSelectionListener();

                        insResponse = new GetInstitutes().execute().get();
                        addInsOnSpinner(insResponse);
                        addInsSelectionListener();
                    } else {
                        layInstitute.setVisibility(View.VISIBLE);
                        layOrganization.setVisibility(View.GONE);

                        insResponse = new GetInstitutes().execute().get();
                        addInsOnSpinner(insResponse);
                        addInsSelectionListener();
                    }

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Both ids must be nonzero. Restarting MainActivity makes onCreate
                            // read the ids saved by onItemSelected and reload every count for the
                            // new scope.
                            if (orgId == 0) {
                                Toast.makeText(context, "Please select organization", Toast.LENGTH_SHORT).show();
                            } else if (insId == 0) {
                                Toast.makeText(context, "Please select institute", Toast.LENGTH_SHORT).show();
                            } else {
                                dialog.dismiss();
                                Toast.makeText(context, "Changes save successfully !", Toast.LENGTH_SHORT).show();

                                Intent intent = new Intent(MainActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });

                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    //</editor-fold>
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(context, "You don't have permission !", Toast.LENGTH_SHORT).show();
            }
        }

        // This if/else is separate from the checks above, so notification and logout are still
        // tested after a switch.
        if (id == R.id.btnNotification) {
            try {
                Intent intent = new Intent(MainActivity.this, NotificationHistoryActivity.class);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else if (id == R.id.logout) {

            // Logout needs confirmation; only YES clears data.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
            alertDialog.setTitle("Logout...");
            alertDialog.setMessage("Are you sure you want logout?");
            alertDialog.setIcon(R.drawable.logout);

            alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // dialog here is the alert's DialogInterface parameter, which shadows the
                        // activity's dialog field.
                        dialog.dismiss();

                        // Blank params make the next JSONArray parse in onCreate throw, and a
                        // blank Org_Id or Ins_Id makes onCreate fall back to the ids in params.
                        // The null puts below remove their keys entirely.
                        SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                        prefs.edit().putString("params", "").commit();

                        prefs = getSharedPreferences("staffStatus", Context.MODE_PRIVATE);
                        prefs.edit().putString("response", "").commit();

                        prefs = getSharedPreferences("studentStatus", Context.MODE_PRIVATE);
                        prefs.edit().putString("response", "").commit();

                        prefs = getSharedPreferences("acadmicPerformance", Context.MODE_PRIVATE);
                        prefs.edit().putString("response", "").commit();

                        prefs = getSharedPreferences("markInfoData", Context.MODE_PRIVATE);
                        prefs.edit().putString("response", "").commit();

                        prefs = getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
                        prefs.edit().putString("response", "").commit();

                        prefs = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                        prefs.edit().putString("Org_Id", "").commit();

                        prefs = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                        prefs.edit().putString("Ins_Id", "").commit();

                        SharedPreferences SMSLogPref = getSharedPreferences("SmsLog", Context.MODE_PRIVATE);
                        SharedPreferences.Editor SMSLogPrefEditor = SMSLogPref.edit();
                        SMSLogPrefEditor.putString("response", null);
                        SMSLogPrefEditor.apply();

                        SharedPreferences EmailLogPref = getSharedPreferences("EmailLog", Context.MODE_PRIVATE);
                        SharedPreferences.Editor EmailLogPrefEditor = EmailLogPref.edit();
                        EmailLogPrefEditor.putString("response", null);
                        EmailLogPrefEditor.apply();

                        SharedPreferences InboxLogPref = getSharedPreferences("InboxLog", Context.MODE_PRIVATE);
                        SharedPreferences.Editor InboxLogPrefEditor = InboxLogPref.edit();
                        InboxLogPrefEditor.putString("response", null);
                        InboxLogPrefEditor.apply();

                        SharedPreferences StdDivPref = getSharedPreferences("StdDiv", Context.MODE_PRIVATE);
                        SharedPreferences.Editor StdDivPrefEditor = StdDivPref.edit();
                        StdDivPrefEditor.putString("response", null);
                        StdDivPrefEditor.apply();

                        SharedPreferences StaffStatusPref = getSharedPreferences("StaffStatus", Context.MODE_PRIVATE);
                        SharedPreferences.Editor StaffStatusPrefEditor = StaffStatusPref.edit();
                        StaffStatusPrefEditor.putString("absentArray", null);
                        StaffStatusPrefEditor.putString("inArray", null);
                        StaffStatusPrefEditor.putString("outArray", null);
                        StaffStatusPrefEditor.putString("onLeaveArray", null);
                        StaffStatusPrefEditor.apply();

                        // Each SCHOOL_KUNDALI cache key is blanked with its own commit, which
                        // writes before returning.
                        SharedPreferences TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        SharedPreferences.Editor TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("ATTRITION_RATE_RESPONSE", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("DONATION_INFO_RESPONSE", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("STUSTF_STRENGTH_RESPONSE", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("INV_LIB_DATA_RESPONSE", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("INV_CAT_RESPONSE", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("LIBRARY_ANALYSIS_RESPONSE", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("HOMEWORK", "");
                        TempSaveEditor.commit();

                        TempSavePref = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("REMEDIAL_DATA", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("GRIEVANCE", "");
                        TempSaveEditor.commit();

                        TempSavePref = getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("ATTENDANCE", "");
                        TempSaveEditor.commit();

                        TempSavePref = context.getSharedPreferences("SCHOOL_KUNDALI", Context.MODE_PRIVATE);
                        TempSaveEditor = TempSavePref.edit();
                        TempSaveEditor.putString("STU_REMARK", "");
                        TempSaveEditor.commit();

                        // The logged device string joins the registered id and the app version
                        // with " - "; the event is sent with the current scope and user ids.
                        regImei = regImei + " - " + currentVersion;
                        util.saveUserEventLog(orgId, insId, dscId, ugpId, usrId, uName, regImei, "", "LOGOUT", "N");

                        // Opens the splash screen to start over; this activity is not finished
                        // here.
                        Intent intent = new Intent(MainActivity.this, SplashScreenActivity.class);
                        startActivity(intent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            alertDialog.show();
        }

        // Runs for every item, so the drawer closes even when the item opened a dialog.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Parses name:id pairs separated by semicolons into the parallel organizations and orgs arrays
     * and binds the names to orgSpinner. Example: "Alpha:3;Beta:7" gives the names {Alpha, Beta}
     * and the ids {3, 7}. A pair without a colon or with a non-numeric id throws, and the catch
     * leaves the adapter as it was.
     */
    public void addOrgOnSpinner(String strResponse) {
        try {

            String[] arrResponse = strResponse.split(";");
            organizations = new String[arrResponse.length];
            orgs = new int[arrResponse.length];

            for (int i = 0; i < arrResponse.length; i++) {

                String[] arrDetails = arrResponse[i].split(":");
                organizations[i] = arrDetails[0];
                orgs[i] = Integer.valueOf(arrDetails[1]);
            }

            ArrayAdapter adapter = new ArrayAdapter(MainActivity.this, android.R.layout.simple_spinner_item, organizations);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            orgSpinner.setAdapter(adapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Registers this activity as the spinner's listener; it is called only after orgSpinner has
     * been found in the dialog.
     */
    public void addOrgSelectionListener() {
        try {
            orgSpinner.setOnItemSelectedListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void addInsSelectionListener() {
        try {
            insSpinner.setOnItemSelectedListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds insSpinner from a JSON institute response and does nothing while orgId is 0. The
     * null check reads the response field assigned by GetInstitutes.doInBackground, while parsing
     * uses the argument; in both shown callers the two come from the same request.
     */
    public void addInsOnSpinner(String strResponse) {
        try {

            if (orgId != 0){
                if (response == null) {
                    Toast.makeText(context, "Institutes Not found!", Toast.LENGTH_SHORT).show();
                } else {
                    JSONArray array = new JSONArray(strResponse);

                    status = array.getJSONObject(0).getString("status");
                    // This response reports success in lower case, while the params and status
                    // responses are compared with upper-case values.
                    if (status.equals("success")) {

                        JSONArray dataArray = array.getJSONObject(1).getJSONArray("data");

                        // Names and ids are joined into name:id; text and then split again.
                        // Example: institutes North (4) and South (9) give "North:4;South:9;", and
                        // split drops the trailing empty piece, leaving two pairs. An empty data
                        // array leaves one empty piece whose missing id throws, so the catch
                        // leaves the spinner unchanged.
                        String temp = "";

                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataObject = dataArray.getJSONObject(i);

                            temp += dataObject.getString("insName") + ":" + dataObject.getInt("insId") + ";";
                        }

                        String[] arrResponse = temp.split(";");
                        institutes = new String[arrResponse.length];
                        insts = new int[arrResponse.length];

                        for (int i = 0; i < arrResponse.length; i++) {

                            String[] arrDetails = arrResponse[i].split(":");
                            institutes[i] = arrDetails[0];
                            insts[i] = Integer.valueOf(arrDetails[1]);
                        }

                        ArrayAdapter adapter = new ArrayAdapter(MainActivity.this, R.layout.spinner_item, institutes);
                        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                        insSpinner.setAdapter(adapter);

                    } else {
                        Toast.makeText(context, "Institutes Not found!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads the latest user params for usrId. On a non-empty result it stores them with the
     * current time, so FetchLatestParamsFromTheServer skips refreshing for the next 720 hours.
     */
    class FetchLatestParamsData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog2 = new ProgressDialog(MainActivity.this);
            progDailog2.setMessage("Loading...");
            progDailog2.setIndeterminate(false);
            progDailog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog2.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... paramString) {
            try {
                // onPostExecute checks its argument, since onCreate may read the stored params into
                // the field after this has run.
                params = util.getLatestParamsVersion2(usrId);
                return params;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                // An empty or failed result keeps the old params and leaves paramsUpdateDate
                // unchanged, so the next launch tries again.
                if (file_url == null || file_url.equals("")) {
                    Toast.makeText(context, "Unable to reach Server !!", Toast.LENGTH_SHORT).show();
                } else {

                    SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                    prefs.edit().putString("params", file_url).commit();


                    // The stored time uses the same pattern that FetchLatestParamsFromTheServer
                    // parses.
                    Date c = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    String formattedDate = "";
                    try {
                        formattedDate = dateFormat.format(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (formattedDate != "") {
                        prefs.edit().putString("paramsUpdateDate", formattedDate).commit();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(context, "Unable to reach Server !!", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    // Student Status class invoke for api request.
    class LoadStudentStatus extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog2 = new ProgressDialog(MainActivity.this);
            progDailog2.setMessage("Loading...");
            progDailog2.setIndeterminate(false);
            progDailog2.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog2.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... paramString) {
            try {
                // Requests today's per-class student status for the current scope. The result is
                // kept in stuResponse, and onPostExecute reads it from there.
                stuResponse = util.getTodaysStudentStatus(orgId, insId, dscId, selectedDate);
                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                // A null or empty response, or a FAILURE status, only shows a toast, and the total
                // label keeps its previous text.
                if (stuResponse == null || stuResponse.equals("")) {
                    Toast.makeText(context, "Student status not found !", Toast.LENGTH_SHORT).show();
                } else {

                    JSONArray array = new JSONArray(stuResponse);
                    JSONObject object = array.getJSONObject(0);

                    stuStatus = object.getString("status");
                    if (stuStatus.equals("FAILURE")) {
                        Toast.makeText(context, "Student status not found !", Toast.LENGTH_SHORT).show();
                    } else {
                        JSONArray dataArray = array.getJSONObject(1).getJSONArray("data");

                        for (int i = 0; i < dataArray.length(); i++) {
                            TodaysStudentStatusData data = new TodaysStudentStatusData();

                            String stdDivName = dataArray.getJSONObject(i).getString("stdDivName");
                            data.setClassName(stdDivName);
                            String strStatus = dataArray.getJSONObject(i).getString("attendance");

                            // A "-" marks a class with no attendance figure and counts as 0.
                            if (strStatus.equals("-")) {
                                data.setCount("0");
                            } else {
                                data.setCount(dataArray.getJSONObject(i).getString("attendance"));
                            }

                            data.setStatus(strStatus);

                            // attendance has the form present/total, and only the part before the
                            // slash is summed. Example: "25/30" and "18/20" add 43 to
                            // overallCount. A non-numeric first part throws, and the catch shows
                            // "Error" without updating the total.
                            if (strStatus != null && !strStatus.isEmpty() && !strStatus.equals("-")) {
                                String[] arrStatus = strStatus.split("/");
                                int newCount = Integer.parseInt(arrStatus[0]);
                                overallCount = overallCount + newCount;
                            } else {
                                overallCount = overallCount + 0;
                            }
                        }

                        //<editor-fold desc="Save Response to the Shared Preferences">
                        SharedPreferences stuStatusPref = getSharedPreferences("studentStatus", Context.MODE_PRIVATE);
                        SharedPreferences.Editor prefEditor = stuStatusPref.edit();
                        prefEditor.putString("response", stuResponse);
                        prefEditor.apply();
                        //</editor-fold>

                        String strTotCount = "<html><body><b>Total Count : " + overallCount + "</b></body></html>";
                        txtTotalCount.setText(Html.fromHtml(strTotCount));
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                ex.printStackTrace();
            }
        }
    }

    //Staff Status class for api request.
    class LoadStaffStatus extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(MainActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
        }

        @Override
        protected String doInBackground(String... paramString) {
            try {

                // Fetches and parses today's staff status off the main thread. data holds four
                // arrays in the order absent, in, out and on leave, each stored as JSON text under
                // the StaffStatus preferences. That file differs from the staffStatus one written
                // in onPostExecute, because preference names are case-sensitive. Any failure
                // returns null and leaves the later fields as they were.
                staResponse = util.getTodaysStaffStatus(orgId, insId, dscId);
                JSONArray array = new JSONArray(staResponse);
                JSONObject object = array.getJSONObject(0);

                staStatus = object.getString("status");
                JSONArray dataArray = array.getJSONObject(1).getJSONArray("data");

                absentArray = dataArray.getJSONArray(0);
                inArray = dataArray.getJSONArray(1);
                outArray = dataArray.getJSONArray(2);
                onLeaveArray = dataArray.getJSONArray(3);

                SharedPreferences StaffStatusPref = getSharedPreferences("StaffStatus", Context.MODE_PRIVATE);
                SharedPreferences.Editor StaffStatusPrefEditor = StaffStatusPref.edit();
                StaffStatusPrefEditor.putString("absentArray", absentArray.toString());
                StaffStatusPrefEditor.putString("inArray", inArray.toString());
                StaffStatusPrefEditor.putString("outArray", outArray.toString());
                StaffStatusPrefEditor.putString("onLeaveArray", onLeaveArray.toString());
                StaffStatusPrefEditor.apply();

                return null;
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {

                // staStatus and staResponse come from doInBackground. If the request failed before
                // staStatus was set, this call throws and the catch only logs, leaving the labels
                // as laid out.
                if (staStatus.equals("FAILURE")) {
                    Toast.makeText(context, "Staff status not found !", Toast.LENGTH_SHORT).show();
                } else {
                    if (staResponse.equals("") || staResponse == null) {
                        Toast.makeText(context, "Staff status not found !", Toast.LENGTH_SHORT).show();
                    } else {

                        on_leave_count = (TextView) findViewById(R.id.on_leave_count);
                        // A single entry whose stfName is "0" means an empty list, so the label
                        // shows 0; otherwise the array length is the count. Example:
                        // [{stfName:"0"}] shows 0, one real entry shows 1, three entries show 3,
                        // and an empty array shows 0.
                        if (onLeaveArray.length() == 1) {
                            if (onLeaveArray.getJSONObject(0).getString("stfName").equals("0")) {
                                on_leave_count.setText("On Leave : 0");
                            } else {
                                on_leave_count.setText("On Leave : 1");
                            }
                        } else {
                            on_leave_count.setText("On Leave : " + Integer.toString(onLeaveArray.length()));
                        }

                        yet_to_come_count = (TextView) findViewById(R.id.yet_to_come_count);
                        // The yet-to-come, at-school and left-school labels below use the same
                        // single-entry "0" rule.
                        if (absentArray.length() == 1) {
                            if (absentArray.getJSONObject(0).getString("stfName").equals("0")) {
                                yet_to_come_count.setText("Yet To Come : 0");
                            } else {
                                yet_to_come_count.setText("Yet To Come : 1");
                            }
                        } else {
                            yet_to_come_count.setText("Yet To Come : " + Integer.toString(absentArray.length()));
                        }

                        at_school_count = (TextView) findViewById(R.id.at_school_count);
                        if (inArray.length() == 1) {
                            if (inArray.getJSONObject(0).getString("stfName").equals("0")) {
                                at_school_count.setText("At School : 0");
                            } else {
                                at_school_count.setText("At School : 1");
                            }
                        } else {
                            at_school_count.setText("At School : " + Integer.toString(inArray.length()));
                        }

                        left_school_count = (TextView) findViewById(R.id.left_school_count);
                        if (outArray.length() == 1) {
                            if (outArray.getJSONObject(0).getString("stfName").equals("0")) {
                                left_school_count.setText("Left School : 0");
                            } else {
                                left_school_count.setText("Left School : 1");
                            }
                        } else {
                            left_school_count.setText("Left School : " + Integer.toString(outArray.length()));
                        }

                        //<editor-fold desc="Save Response to the Shared Preferences">
                        SharedPreferences staffStatusPref = getSharedPreferences("staffStatus", Context.MODE_PRIVATE);
                        SharedPreferences.Editor StaffAttPrefEditor = staffStatusPref.edit();
                        StaffAttPrefEditor.putString("response", staResponse);
                        StaffAttPrefEditor.apply();
                        //</editor-fold>

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //Hide switch organization from drawer
    private void hideSwitchOrg(String ugpName) {

        // The checks run in this order and ignore case, so a name containing both "discipline" and
        // "organization" hides the item. Example: "Institute Admin" hides it, "Organization Head"
        // renames it to Change Institute, and any other name leaves it as is.
        if (ugpName.toLowerCase().contains("discipline")) {
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.btnSwitchOrg).setVisible(false);
        } else if (ugpName.toLowerCase().contains("institute")) {
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.btnSwitchOrg).setVisible(false);
        } else if (ugpName.toLowerCase().contains("organization")) {
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            Menu nav_Menu = navigationView.getMenu();
            nav_Menu.findItem(R.id.btnSwitchOrg).setTitle("Change Institute");
        }
    }

    //Getting Institutes from API asynchronously
    class GetInstitutes extends AsyncTask<String, String, String> {

        /**
         * Unlike the other tasks, this one shows its progress dialog. onPostExecute dismisses it,
         * and the subclass in onItemSelected keeps that dismissal by calling super.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(MainActivity.this);
            progDailog.setMessage("Loading...");
            progDailog.setIndeterminate(false);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.show();
        }

        @Override
        protected String doInBackground(String... paramString) {
            // The result also goes into the response field, which addInsOnSpinner checks for null;
            // both callers pass on the same text as the argument.
            response = util.getInstitutesOnInsGroup(orgId, insId);
            return response;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);

            try {
                if (progDailog != null) {
                    progDailog.dismiss();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
