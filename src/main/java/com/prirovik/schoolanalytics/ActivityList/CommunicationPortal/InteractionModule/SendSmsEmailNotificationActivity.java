/*
 * Lets a user write an SMS, an email or an in-app Android notification and send it to recipients
 * named by the intent extras (a committee id, staff ids or a standard id). onCreate reads the
 * extras and resolves the org and institute ids, first from the "Organization" and "Institute"
 * preferences and then from the login JSON cached under "params". It then loads the principal's
 * contact details. The radio buttons set notificationType to "S", "E" or "N" and choose which
 * EditText is shown. The send button checks the visible field, and sendNotification then resolves
 * the recipients (for SMS and email only), calls the matching Util method, toasts the returned
 * status and closes the screen. All of this shares the id fields, notificationType and the contact
 * strings, so the ids must be loaded before any Util lookup runs.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SendSmsEmailNotificationActivity extends AppCompatActivity {
    /**
     * notificationType starts at "S" to match the SMS radio that onCreate checks. princiMobile and
     * princiEmailId stay null until getPrincipalsContactDetails succeeds, and they are passed to
     * sendSMS and sendEmail next to the recipient lists.
     */
    private String princiMobile, princiEmailId, notificationType = "S", smsText, emailText, emailSubject, params, btnText,notText;
    private EditText txtEmail, txtEmailSub, txtNot, txtSms;
    /**
     * Written only by parseContactDetails, from the "mobiles" and "emails" keys of the response.
     * If no branch matches or the lookup fails, they keep their earlier value, which is null on
     * the first send.
     */
    private String mobileNumbers, emailIds;
    private Context context;
    private Util util;
    private ImageView btnRefresh;
    /**
     * A list holding a single 0 is handled on its own path: the literal "0" is sent instead of a
     * joined id list.
     */
    private ArrayList<Integer> stfIds;
    private Button btnSendNotificaion;
    /**
     * Raw strings from the intent extras. cmtId and stdId default to "" and isParent defaults to
     * "P". cmtId and stdId are parsed to int only when a lookup needs them.
     */
    private String cmtId, stdId, isParent;
    /**
     * Zero means the id is not resolved yet. The comparisons with 0 work because the boxed Integer
     * is unboxed.
     */
    private Integer orgId = 0, insId = 0, dscId = 0, ayrYear = 0;

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            // The method returns false even after it handles the home arrow; calling finish alone
            // is enough to close the screen.
            switch (item.getItemId()) {
                case android.R.id.home:
                    this.finish();
                    break;
                default:
                    break;
            }
            return false;
        }

        @Override
        public void onBackPressed() {
            // Only delegates to the superclass. sendNotification calls it to leave the screen
            // after a send.
            super.onBackPressed();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_send_sms_email_notification);

            try {
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                toolbar.setTitle("Notification Portal");
                setSupportActionBar(toolbar);

                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
                btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
                btnRefresh.setVisibility(View.GONE);
                context = this;
                // The connectivity check only shows a warning, and setup goes on either way.
                CheckInternet checkInternet = new CheckInternet();
                Boolean connection = checkInternet.checkConnection(context);
                if (connection == false) {
                    Toast toast = Toast.makeText(SendSmsEmailNotificationActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG);
                    toast.show();
                }

                // If the intent has no extras, getExtras returns null and the first getString
                // throws. The catch then returns from onCreate before util, the views and the send
                // listener are set up.
                try {
                    Bundle bundle = getIntent().getExtras();
                    cmtId = bundle.getString("cmtId", "");
                    stfIds = bundle.getIntegerArrayList("selectedStfIds");
                    stdId = bundle.getString("stdId", "");
                    isParent = bundle.getString("isParent", "P");
                    util = new Util();
                } catch (Exception exc) {
                    exc.printStackTrace();
                    return;
                }

                try {
                    SharedPreferences sharedPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                    params = sharedPreferences.getString("params", null);
                    // The code expects a JSON array whose element 0 holds "status" and whose
                    // element 1 holds a "data" array. The first object of that array holds orgId,
                    // insId, ayrYear and dscId. A null or malformed value throws, and all four ids
                    // stay 0.
                    JSONArray jsonArray = new JSONArray(params);
                    JSONObject jsonStatus = jsonArray.getJSONObject(0);
                    String status = jsonStatus.getString("status");
                    if (status.equals("SUCCESS")) {

                        JSONArray jsonDatas = jsonArray.getJSONObject(1).getJSONArray("data");
                        JSONObject jsonData = jsonDatas.getJSONObject(0);

                        sharedPreferences = getSharedPreferences("Organization", Context.MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            // A non-empty Org_Id is parsed, and the login data is used if the
                            // result is 0; an empty Org_Id goes straight to the login data. For
                            // example, a missing key reads as "0", parses to 0 and falls back to
                            // jsonData's orgId. A non-numeric value throws NumberFormatException,
                            // and the catch then skips insId, ayrYear and dscId.
                            if (!sharedPreferences.getString("Org_Id", "0").equals("")) {
                                orgId = Integer.parseInt(sharedPreferences.getString("Org_Id", "0"));
                                if (orgId == 0) {
                                    orgId = jsonData.getInt("orgId");
                                }
                            } else {
                                if (orgId == 0) {
                                    orgId = jsonData.getInt("orgId");
                                }
                            }
                        }

                        sharedPreferences = getSharedPreferences("Institute", Context.MODE_PRIVATE);
                        if (sharedPreferences != null) {
                            // Same fallback rule as for Org_Id, applied to the "Institute"
                            // preferences and the login's insId.
                            if (!sharedPreferences.getString("Ins_Id", "0").equals("")) {
                                insId = Integer.parseInt(sharedPreferences.getString("Ins_Id", "0"));
                                if (insId == 0) {
                                    insId = jsonData.getInt("insId");
                                }
                            } else {
                                if (insId == 0) {
                                    insId = jsonData.getInt("insId");
                                }
                            }
                        }
                        // ayrYear and dscId always come from the login data and are never taken
                        // from preferences.
                        ayrYear = jsonData.getInt("ayrYear");
                        dscId = jsonData.getInt("dscId");
                    }
                } catch (Exception exc) {
                    exc.printStackTrace();
                }

                // This must run after the ids are resolved because it passes orgId and insId. It
                // still runs when the block above failed, and then it passes zeros.
                getPrincipalsContactDetails();


                RadioButton radioSMS = (RadioButton) findViewById(R.id.rb_sms);
                // Puts the screen in the same state as the rb_sms case of onRadioClicked.
                notificationType = "S";
                btnText = "Send SMS";
                radioSMS.setChecked(true);

                btnSendNotificaion = (Button) findViewById(R.id.btnSendNot);
                btnSendNotificaion.setText(btnText);

                txtEmailSub = (EditText) findViewById(R.id.txtEmailSub);
                txtEmail = (EditText) findViewById(R.id.txtEmail);
                txtSms = (EditText) findViewById(R.id.txtSms);
                txtNot = (EditText) findViewById(R.id.txtNot);

                txtSms.setVisibility(View.VISIBLE);
                txtEmail.setVisibility(View.GONE);
                txtEmailSub.setVisibility(View.GONE);
                txtNot.setVisibility(View.GONE);

                // Every click reads all four fields, but only the field for the current type is
                // checked. The check is isEmpty, so text made only of spaces passes.
                btnSendNotificaion.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        smsText = txtSms.getText().toString();
                        emailText = txtEmail.getText().toString();
                        emailSubject = txtEmailSub.getText().toString();
                        notText = txtNot.getText().toString();
                        if(notificationType.equalsIgnoreCase("S"))
                        {
                            if(smsText== null || smsText.isEmpty())
                            {
                                Toast.makeText(getApplicationContext(), "Sorry! text message cannot be blank", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }else if(notificationType.equalsIgnoreCase("E"))
                        {
                            if(emailSubject==null || emailSubject.isEmpty())
                            {
                                Toast.makeText(getApplicationContext(), "Sorry! email subject cannot be blank", Toast.LENGTH_LONG).show();
                                return;
                            }

                            if(emailText == null || emailText.isEmpty())
                            {
                                Toast.makeText(getApplicationContext(), "Sorry! email message cannot be blank", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }else if(notificationType.equalsIgnoreCase("N"))
                        {
                            if(notText== null || notText.isEmpty())
                            {
                                Toast.makeText(getApplicationContext(), "Sorry!  message type cannot be blank", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }
                        // Reached only when the field or fields for the current type are
                        // non-empty.
                        sendNotification();
                    }
                });
            } catch (Exception exc) {
                exc.printStackTrace();
            }
    }

        /**
         * The response is parsed as a JSON object with "status", "mobile" and "email". Any failure
         * leaves princiMobile and princiEmailId unchanged and shows at most a toast.
         */
        public void getPrincipalsContactDetails() {
            try {
                String contactDetails = util.getInsPrinciContactDetails(orgId, insId);
                if (contactDetails == null || contactDetails.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "No contact details are found!!!", Toast.LENGTH_LONG).show();
                    return;
                }
                JSONObject response = new JSONObject(contactDetails);
                String status = response.getString("status");
                // On a failure status the toast shows whatever "mobile" holds. The key is read
                // before status is checked, so a response without it throws and no toast appears.
                String msg = response.getString("mobile");
                if (!status.equalsIgnoreCase("SUCCESS")) {
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    return;
                }

                princiMobile = response.getString("mobile");
                princiEmailId = response.getString("email");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * The first matching source sets the recipients: non-empty staff ids, then a positive
         * cmtId, then a non-empty stdId. Only one branch runs, so staff ids hide any cmtId or
         * stdId that is also present.
         */
        public void parseContactDetails() {
            try {
                String contactDetails = "";
                if (stfIds != null && !stfIds.isEmpty()) {
                    // For the single-0 list, "0" is sent as the staff id and an empty reply stops
                    // here with a toast.
                    if (stfIds.size() == 1 && stfIds.get(0).equals(0)) {
                        contactDetails = util.getStaffContactDetails(orgId, insId, dscId, "B", "0");
                        if (contactDetails == null || contactDetails.isEmpty()) {
                            Toast.makeText(getApplicationContext(), "No contact details are found!", Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (stfIds.size() > 0) {
                        // Joins the ids with ';' and drops the trailing one. For example, [12, 7,
                        // 30] builds "12;7;30;" and the substring gives "12;7;30".
                        StringBuilder stfIdStr = new StringBuilder();
                        for (Integer stfId : stfIds) {
                            stfIdStr.append(stfId);
                            stfIdStr.append(";");
                        }
                        String staffId = stfIdStr.substring(0, stfIdStr.lastIndexOf(";"));
                        contactDetails = util.getStaffContactDetails(orgId, insId, dscId, "B", staffId);
                    }
                    // This branch has no empty check. An empty reply makes the JSONObject
                    // constructor throw, and the outer catch absorbs it, leaving mobileNumbers and
                    // emailIds as they were.
                    JSONObject response = new JSONObject(contactDetails);
                    String status = response.getString("status");
                    String msg = response.getString("mobiles");
                    if (!status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    mobileNumbers = response.getString("mobiles");
                    emailIds = response.getString("emails");

                } else if (cmtId != null && !cmtId.isEmpty() && Integer.parseInt(cmtId) > 0) {
                    contactDetails = util.getCmtContactDetails(orgId, insId, dscId, ayrYear, Integer.parseInt(cmtId));
                    if (contactDetails == null || contactDetails.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No contact details are found!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject response = new JSONObject(contactDetails);
                    String status = response.getString("status");
                    String msg = response.getString("mobiles");
                    if (!status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        return;
                    }

                    mobileNumbers = response.getString("mobiles");
                    emailIds = response.getString("emails");

                } else if (stdId != null && !stdId.isEmpty()) {
                    // isParent is passed as received, so it is "P" when the extra was absent.
                    contactDetails = util.getStandardContactDetails(orgId, insId, dscId, ayrYear, Integer.parseInt(stdId), isParent);
                    if (contactDetails == null || contactDetails.isEmpty()) {
                        Toast.makeText(getApplicationContext(), "No contact details are found!", Toast.LENGTH_LONG).show();
                        return;
                    }
                    JSONObject response = new JSONObject(contactDetails);
                    String status = response.getString("status");
                    String msg = response.getString("mobiles");
                    if (!status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    mobileNumbers = response.getString("mobiles");
                    emailIds = response.getString("emails");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Only SMS and email need recipient lists resolved first; a notification sends the ids
         * directly. A failed lookup inside parseContactDetails does not stop the send, which goes
         * ahead with whatever mobileNumbers or emailIds hold.
         */
        public void sendNotification() {
            try {
                if (notificationType.equalsIgnoreCase("S") || notificationType.equalsIgnoreCase("E")) {
                    parseContactDetails();
                }
                if (notificationType.equalsIgnoreCase("S")) {
                    // The server's reply must be a JSON object; only its "status" string is shown
                    // to the user.
                    String response = util.sendSMS(orgId, insId, dscId, smsText, mobileNumbers, princiMobile);
                    JSONObject jResponse = new JSONObject(response);
                    String status = jResponse.getString("status");
                    Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                } else if (notificationType.equalsIgnoreCase("E")) {
                    // The final "N" is passed to sendEmail unchanged for every email sent from
                    // this screen.
                    String response = util.sendEmail(orgId, insId, dscId, emailText, emailSubject, emailIds, princiEmailId, "N");
                    JSONObject jResponse = new JSONObject(response);
                    String status = jResponse.getString("status");
                    Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();

                } else if (notificationType.equalsIgnoreCase("N")) {
                    // The staff id is "-" when no staff ids were given, "0" for the single-0 list,
                    // and otherwise the ';'-joined list. For example, [4, 9] becomes "4;9".
                    String staffId = "-";
                    if (stfIds != null && !stfIds.isEmpty()) {
                        if (stfIds.size() == 1 && stfIds.get(0).equals(0)) {
                            staffId = "0";
                        } else if (stfIds.size() > 0) {
                            StringBuilder stfIdStr = new StringBuilder();
                            for (Integer stfId : stfIds) {
                                stfIdStr.append(stfId);
                                stfIdStr.append(";");
                            }
                            staffId = stfIdStr.substring(0, stfIdStr.lastIndexOf(";"));
                        }
                    }
                    // stdId, cmtId and isParent go through as raw strings, so empty extras are
                    // sent as "".
                    String response = util.sendAndroidNotification(orgId, insId, dscId, ayrYear, notText, staffId, isParent, stdId, cmtId);
                    JSONObject jResponse = new JSONObject(response);
                    String status = jResponse.getString("status");
                    Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG).show();
                }
                // Closes the screen after any of the three branches, whatever status came back. An
                // exception earlier jumps to the catch, and the screen then stays open.
                onBackPressed();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        /**
         * A public handler with a View parameter that maps a radio id to a notificationType and to
         * matching field visibility and button text. An unknown id changes nothing. Clearing
         * smsText and the other fields does not clear the EditTexts, so text typed earlier
         * reappears when its radio is picked again, and the click handler reads it afresh.
         */
        public void onRadioClicked(View view) {
            try {
                switch (view.getId()) {
                    case R.id.rb_sms:
                        notificationType = "S";
                        smsText = "";
                        emailSubject = "";
                        emailText = "";

                        txtSms.setVisibility(View.VISIBLE);
                        txtEmail.setVisibility(View.GONE);
                        txtEmailSub.setVisibility(View.GONE);
                        txtNot.setVisibility(View.GONE);
                        btnText = "Send SMS";
                        btnSendNotificaion.setText(btnText);
                        break;
                    case R.id.rb_email:
                        notificationType = "E";
                        smsText = "";
                        emailSubject = "";
                        emailText = "";

                        txtSms.setVisibility(View.GONE);
                        txtEmail.setVisibility(View.VISIBLE);
                        txtEmailSub.setVisibility(View.VISIBLE);
                        txtNot.setVisibility(View.GONE);
                        btnText = "Send Email";
                        btnSendNotificaion.setText(btnText);
                        break;
                    // Only this case also clears notText. The other two cases leave it, which is
                    // harmless because the send click reads every field again.
                    case R.id.rb_not:
                        notificationType = "N";
                        smsText = "";
                        emailSubject = "";
                        emailText = "";
                        notText = "";

                        txtSms.setVisibility(View.GONE);
                        txtEmail.setVisibility(View.GONE);
                        txtEmailSub.setVisibility(View.GONE);
                        txtNot.setVisibility(View.VISIBLE);

                        btnText = "Send Notification";
                        btnSendNotificaion.setText(btnText);
                        break;
                    default:
                        break;
                }
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
}
