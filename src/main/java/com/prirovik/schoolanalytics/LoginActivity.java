/*
 * Handles sign-in. On start it checks connectivity, jumps to MainActivity if an earlier login
 * reply is stored under "params" in the "user" preferences, restores the saved server address and
 * requests phone-state and calendar permissions. The login button, or Done on the password field,
 * validates the three fields, picks and saves a server address from the corporate id, hex-encodes
 * the password and runs UserLoginTask. The task authenticates through Util, then parses the JSON
 * reply, stores it, sends the push token, logs the login and opens MainActivity. Activity fields
 * name, password, corpId, result and imei carry data between these steps.
 */
package com.prirovik.schoolanalytics;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Util.Util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A login screen that offers login via corporate id, username and password.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Assigned to this activity in onCreate before the login button is wired up; UserLoginTask
     * builds its dialog and toasts on it.
     */
    private Context context;
    private String name;
    private EditText edtCorpId, edtUname, edtUpassword;
    /**
     * password is replaced by its hex form before the task runs. imei comes from the "REG_IMEI"
     * preferences, or from the permission callback, and gets the current version appended after a
     * successful login.
     */
    private String password, corpId, imei, androidId, currentVersion;
    private int count = 0;
    private TextView childText;
    private ConnectivityManager connectivityManager;
    private NetworkInfo info;
    private Button btnLogin;
    /**
     * Shared server base address. It stays "-" until the click handler picks one or
     * loadSharedPreferance restores the value saved under "SERVER_URL" in PARAMS_FILE.
     */
    public static String SERVER_URL = "-";
    public static final String PARAMS_FILE = "ParamsFile";
    /**
     * Raw authentication reply, written by the background task and read in onPostExecute; it is
     * the value stored and passed to MainActivity as "params".
     */
    private String result;
    private Util util;
    public static String LOGIN_PARAMS;

    /**
     * Returns true only when the active network is Wi-Fi or mobile data. With no active network,
     * getActiveNetworkInfo returns null, the type lookup throws, and the catch leaves the result
     * false. Other network types and the offline case therefore both give false.
     */
    public boolean checkConnection(Context context) {
        boolean status = false;
        try {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if (info.getType() == connectivityManager.TYPE_WIFI) {
                System.out.println(info.getTypeName());
                status = true;
            }
            if (info.getType() == connectivityManager.TYPE_MOBILE) {
                System.out.println(info.getTypeName());
                status = true;
            }
        } catch (Exception ex) {
            System.out.println("Exception at network connection....." + ex);
        }
        return status;
    }

    // Keep track of the login task to ensure we can cancel it if requested.
    private UserLoginTask mAuthTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        try {
            TextView textView = (TextView) findViewById(R.id.text);
            textView.setText(Html.fromHtml("<font color=#41B8A5>School</font> <font color=#183578>Analytics</font>"));
            childText = (TextView) findViewById(R.id.childText);
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/handwriting.ttf");
            childText.setTypeface(face);

            if (!checkConnection(LoginActivity.this)) {
                Toast.makeText(LoginActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            SharedPreferences sharedPreferences =getSharedPreferences("user",MODE_PRIVATE);
            String params = sharedPreferences.getString("params","");

            Log.d("finalResult",""+params);
            // A non-empty stored reply means an earlier login succeeded, so MainActivity opens at
            // once with that reply while this activity keeps setting itself up underneath.
            if(!params.isEmpty()) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.putExtra("params", params);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
// Restores SERVER_URL from PARAMS_FILE so a returning user reaches the server chosen at their last
// login.
loadSharedPreferance();

            context = this;

            // These requests use codes 1, 2 and 3; only code 1 is acted on in
            // onRequestPermissionsResult.
            requestPhoneStateAccessPermission();
            requestAccessPermission();
            request();

            //Load current application version.
            SharedPreferences sharedPrefVersion = this.getSharedPreferences("VersionDetails", Context.MODE_PRIVATE);
            // Empty when no version has been saved; it is appended to imei for the login event.
            currentVersion = sharedPrefVersion.getString("CurrentVersion", "");

            // Set up the login form.
            edtCorpId = (EditText) findViewById(R.id.edtCorpId);
            edtUname = (EditText) findViewById(R.id.uName);
            edtUpassword = (EditText) findViewById(R.id.upassword);


            btnLogin = (Button) findViewById(R.id.btnLogin);

            // Done on the keyboard submits the form through the same click handler.
            edtUpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int id, KeyEvent event) {
                    if (id == EditorInfo.IME_ACTION_DONE) {
                        btnLogin.performClick();
                        return true;
                    }
                    return false;
                }
            });

            btnLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    name = edtUname.getText().toString().trim();
                    password = edtUpassword.getText().toString().trim();
                    corpId = edtCorpId.getText().toString().trim();
                    // Old errors are cleared first. The checks then run in corporate id, username,
                    // password order, so only the first empty field shows a message.
                    edtCorpId.setError(null);
                    edtUname.setError(null);
                    edtUpassword.setError(null);


                    if (corpId.equals("")) {
                        setErrorToEditText(edtCorpId, "Please enter corporate id !");
                    } else if (name.equals("")) {
                        setErrorToEditText(edtUname, "Please enter username !");
                    } else if (password.equals("")) {
                        setErrorToEditText(edtUpassword, "Please enter password !");
                    } else if (name.equals("") & password.equals("") & corpId.equals("")) {
                        setErrorToEditText(edtCorpId, "Please enter corporate id !");
                        setErrorToEditText(edtUname, "Please enter username !");
                        setErrorToEditText(edtUpassword, "Please enter password !");
                    } else {
                        // The one corporate id matched case-insensitively selects the branch
                        // server, and every other id uses the main server. The choice is committed
                        // to PARAMS_FILE so loadSharedPreferance can restore it on the next start.
                        if (edtCorpId.getText().toString().equalsIgnoreCase("JPPPUNE")) {
                            SERVER_URL = "https://branch.campus-server.example/webresources/";// Server.
                            SharedPreferences sharedPreferences = LoginActivity.this.getSharedPreferences(PARAMS_FILE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("SERVER_URL", LoginActivity.SERVER_URL);
                            editor.commit();
                        } else {
                            SERVER_URL = "https://campus-server.example/webresources/";// Server.
                            SharedPreferences sharedPreferences = LoginActivity.this.getSharedPreferences(PARAMS_FILE, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("SERVER_URL", LoginActivity.SERVER_URL);
                            editor.commit();
                        }
                        ;

                        // Asked again in case it was refused at start, since imei is only read
                        // from the device after this permission is granted.
                        requestPhoneStateAccessPermission();

                        //Password is hex-encoded before authentication.
                        password = strToHex(password.getBytes());

                        // The task ignores its constructor arguments and reads name, password and
                        // corpId from the activity, so these fields must keep their values until
                        // it finishes.
                        mAuthTask = new UserLoginTask(name, password, corpId);
                        mAuthTask.execute((Void) null);
                    }
                }
            });

            // Loads the device id stored by the permission callback, or "-" if none was saved.
            SharedPreferences prefs = getSharedPreferences("REG_IMEI", Context.MODE_PRIVATE);

            if (prefs != null) {
                imei = prefs.getString("IMEI", "-");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for permission
     */
    private void requestPhoneStateAccessPermission() {
        // Requests READ_PHONE_STATE with code 1 only when it is not yet granted; the answer
        // arrives later in onRequestPermissionsResult.
        try {

            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

            } else {

                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        android.Manifest.permission.READ_PHONE_STATE);

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_PHONE_STATE},
                        1);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Asks for permission
    private void requestAccessPermission() {
        try {

            // Same pattern for WRITE_CALENDAR with request code 2, whose answer is not acted on.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {

            } else {

                ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                        android.Manifest.permission.WRITE_CALENDAR);

                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_CALENDAR},
                        2);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Permission for accessing calendar.
    public void request() {
        try {

            // Same pattern for READ_CALENDAR with request code 3.
            if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.READ_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {

            } else {

                ActivityCompat.shouldShowRequestPermissionRationale(LoginActivity.this,
                        android.Manifest.permission.READ_CALENDAR);
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.READ_CALENDAR},
                        3);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {

            case 1: {
                // grantResults can be empty when the request is interrupted, hence the length
                // check before reading index 0.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService(this.TELEPHONY_SERVICE);
                        // Re-checked right before getDeviceId, which requires this permission at
                        // runtime.
                        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        imei = telephonyManager.getDeviceId();
                        Log.d("IMEI",""+imei);

                        // Persisting the id lets later starts load it in onCreate.
                        SharedPreferences prefs = getSharedPreferences("REG_IMEI", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("IMEI", imei);
                        editor.commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void loadSharedPreferance() {

        SharedPreferences sharedPreferences = getSharedPreferences(PARAMS_FILE, Context.MODE_PRIVATE);
        // Defaults to "-" when nothing has been saved, matching the field's initial value.
        LoginActivity.SERVER_URL = sharedPreferences.getString("SERVER_URL", "-");
    }

    /**
     * Represents an asynchronous login task used to authenticate
     * the user.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Non-cancellable spinner shown from onPreExecute until onPostExecute dismisses it.
         */
        private ProgressDialog pd;
        /**
         * Set when authentication throws. It is only consulted after the reply-parsing block
         * finishes without returning.
         */
        private boolean error = false;

        UserLoginTask(String uName, String upassword, String corpId) {
        }

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(LoginActivity.this.context);
            pd.setTitle("Processing...");
            pd.setMessage("Please wait.");
            pd.setCancelable(false);
            pd.setIndeterminate(true);
            pd.show();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on a worker thread and always returns false. The outcome travels through result
            // and error instead, and onPostExecute ignores its argument.
            try {
                util = new Util();
                result = util.authenticateUserVersion2(corpId, name, password);
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            return false;
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            // Cleared first so the activity's task reference is released even if the handling
            // below fails.
            mAuthTask = null;
            pd.dismiss();
            try {
                // A null reply is reported as wrong credentials rather than as a network problem.
                if (result == null) {
                    Toast.makeText(context, "Invalid login details !", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Expected shape: element 0 holds "status", and element 1 holds a "data"
                        // array whose first object carries the user ids and name. A missing key
                        // throws and is only logged.
                        JSONArray jsonArray = new JSONArray(result);

                        JSONObject status = jsonArray.getJSONObject(0);
                        String message = status.getString("status");
                        if (message.equals("SUCCESS")) {

                            JSONArray jsonArray1 = jsonArray.getJSONObject(1).getJSONArray("data");
                            JSONObject jsonObject = jsonArray1.getJSONObject(0);

                            int usrId = jsonObject.getInt("usrId");
                            int ugpId = jsonObject.getInt("ugpId");
                            int orgId = jsonObject.getInt("orgId");
                            int insId = jsonObject.getInt("insId");
                            int dscId = jsonObject.getInt("dscId");
                            String usrName = jsonObject.getString("usrName");
                            // Only user groups 1, 2, 7 and 8 are let through. For example, ugpId 3
                            // gets the access-privilege message and the user stays on this screen.
                            if (ugpId == 1 || ugpId == 8 || ugpId == 7 || ugpId == 2) {

                                SharedPreferences sharedPreferences =getSharedPreferences("user",MODE_PRIVATE);
                                // Stored before the token step, so the next launch skips the login
                                // form even if that step aborts below.
                                sharedPreferences.edit().putString("params",result).commit();

                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtra("params", result);
                                // CLEAR_TOP removes activities stacked above an existing
                                // MainActivity instance.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                                //Read stored android regid for user
                                SharedPreferences sharedPreferences1 = getSharedPreferences("REG_TOKEN", Context.MODE_PRIVATE);
                                // Empty string when no token has been saved under "REG_TOKEN".
                                androidId = sharedPreferences1.getString("token","");
                                Log.d("TOKEN",""+androidId);
                                //Save android regid to server.
                                String response = util.setAndroidAnalyticsRegId(usrId,androidId);
                                Log.d("response",""+response);
                                // A null reply from the token call stops the hand-off: no event is
                                // logged and MainActivity is not opened.
                                if(response==null){
                                    Toast.makeText(context,"We're sorry. We were not able to save android id!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                else
                                {
                                    // Joins device id and version for the event log; for example,
                                    // "-" and "2.1" give "- - 2.1".
                                    imei =imei+" - "+currentVersion;
                                    //Track user log in events.
                                    util.saveUserEventLog(orgId, insId, dscId, ugpId, usrId, usrName, imei, "", "LOGIN","N");
                                }
                                startActivity(intent);
                            } else {
                                Toast.makeText(context, "This facility is not available with your access priviledges!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } else {
                            Toast.makeText(context, "Invalid login details !", Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Reached only when the block above did not return, that is after opening
                    // MainActivity or after a parsing exception.
                    if (error) {
                        Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        @Override
        protected void onCancelled() {
            // Drops the activity's reference when the task is cancelled.
            mAuthTask = null;
        }
    }



    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

    /**
     * Builds the string two characters per byte, high nibble first, each nibble indexing
     * HEX_CHARS. For 'A' (65, 0x41), v >>> 4 is 4 and v & 0x0F is 1, giving "41", so "Ab" becomes
     * "4162". Masking with 0xFF keeps negative bytes in 0..255, so -1 gives "ff". An empty array
     * gives an empty string.
     */
    private String strToHex(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];

        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            chars[i * 2] = HEX_CHARS[v >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }

        return new String(chars);
    }

    /**
     * Shows the message on the field and moves focus there, so the user lands on the field to
     * correct.
     */
    protected void setErrorToEditText(EditText edittext, String msg) {
        edittext.setError(msg);
        edittext.requestFocus();
    }

    /**
     * True for two seconds after a back press; a second press inside that window sends the user to
     * the home screen.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    public void onBackPressed() {

        if (doubleBackToExitPressedOnce) {

            Intent a = new Intent(Intent.ACTION_MAIN);
            a.addCategory(Intent.CATEGORY_HOME);
            a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(a);
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Press again to exit", Toast.LENGTH_SHORT).show();


        // Clears the flag after 2000 ms, so only a press within that window counts as the second
        // one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
