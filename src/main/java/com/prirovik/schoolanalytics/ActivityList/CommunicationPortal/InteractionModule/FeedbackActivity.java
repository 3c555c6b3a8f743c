/*
 * Collects a free-text message and a type from a radio group, and posts them together with the ids
 * from the stored login. The radio listener keeps type up to date, and the submit handler reads it
 * along with the trimmed text. Only a reply whose status is SUCCESS closes the screen; a null,
 * malformed or failed reply shows an error and keeps the text on screen so the user can retry.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends the user's feedback, of type feedback ("F"), suggestion ("S") or complaint ("C"), to
 * feedback/postFeedback and closes on success.
 */
public class FeedbackActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    private int orgId = 0, insId = 0, dscId = 0, usrId = 0;
    /**
     * Starts as "F", so the text goes out as feedback if the user never changes the radio
     * selection.
     */
    private String type = "F";
    private EditText edtFeedback;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Feedback");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            findViewById(R.id.btnRefresh).setVisibility(View.GONE);
            context = FeedbackActivity.this;
            util = new Util();

            if (!new CheckInternet().checkConnection(context)) {
                Toast.makeText(context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            try {
                JSONArray jArr = new JSONArray(getSharedPreferences("user", MODE_PRIVATE).getString("params", null));
                if (jArr.getJSONObject(0).getString("status").equals("SUCCESS")) {
                    JSONObject d = jArr.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    // A stored Org_Id/Ins_Id wins unless it is "0" or empty, as on the other screens.
                    String org = getSharedPreferences("Organization", MODE_PRIVATE).getString("Org_Id", "0");
                    orgId = org.equals("") || org.equals("0") ? d.getInt("orgId") : Integer.parseInt(org);
                    String ins = getSharedPreferences("Institute", MODE_PRIVATE).getString("Ins_Id", "0");
                    // Same rule as orgId: a non-numeric stored Ins_Id throws, and dscId and usrId
                    // stay 0.
                    insId = ins.equals("") || ins.equals("0") ? d.getInt("insId") : Integer.parseInt(ins);
                    dscId = d.getInt("dscId");
                    // usrId is read here because postFeedback sends it along with the other ids.
                    usrId = d.getInt("usrId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ((RadioGroup) findViewById(R.id.rgType)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    // Any id other than the suggestion or complaint buttons maps to "F", including
                    // -1 when the selection is cleared.
                    type = i == R.id.rbSuggestion ? "S" : i == R.id.rbComplaint ? "C" : "F";
                }
            });

            edtFeedback = (EditText) findViewById(R.id.edtFeedback);
            findViewById(R.id.btnSubmitFeedback).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimming means text made only of spaces counts as blank and is rejected.
                    String feedback = edtFeedback.getText().toString().trim();
                    if (feedback.isEmpty()) {
                        Toast.makeText(context, "Sorry! feedback cannot be blank", Toast.LENGTH_LONG).show();
                        return;
                    }
                    try {
                        // Util puts the text into the URL as it is, so it is encoded here.
                        String response = util.postFeedback(orgId, insId, dscId, usrId, URLEncoder.encode(feedback, "UTF-8"), type);
                        // A null reply makes the JSONObject constructor throw, which lands in the
                        // catch and then the failure toast.
                        if (new JSONObject(response).getString("status").equals("SUCCESS")) {
                            Toast.makeText(context, "Thank you for your feedback!", Toast.LENGTH_LONG).show();
                            // The return stops the failure toast below from showing after a
                            // success.
                            finish();
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(context, "Unable to send feedback!", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
