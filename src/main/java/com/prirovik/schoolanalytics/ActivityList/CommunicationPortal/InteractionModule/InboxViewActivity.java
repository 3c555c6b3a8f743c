/*
 * Shows inbox messages as a scrolling list, reusing the last reply kept under "response" in the
 * "InboxLog" preferences when there is one. onCreate first works out the ids it needs from the
 * stored "user" params and the "Organization" and "Institute" preferences. It then either loads
 * the cached reply or asks Util.getInboxMessages for a fresh one and caches it. Finally it hands
 * the text to jsonParser, which builds Inbox objects and an InboxRecyAdapter. The refresh button
 * clears the cache and restarts this activity, so the next onCreate has to fetch again.
 */
package com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.Inbox;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.InboxRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxViewActivity extends AppCompatActivity {

    private ImageView btnRefresh;

    private Util util;
    private Context context;

    /**
     * Created fresh on each refresh tap and shared with the Yes and No handlers so either one can
     * dismiss it.
     */
    private Dialog dialog;

    /**
     * All start at 0 and stay 0 if reading the stored login data fails part way, and these values
     * are what the inbox request is built from.
     */
    private int orgId = 0, insId = 0, dscId = 0, ayrYear = 0,usrId = 0;
    private RecyclerView inboxRecyView;
    private LinearLayout layParent, layNoRecord;

    private String params;

    /**
     * prefData is the cached reply, if any; response is the text actually parsed, taken from the
     * cache or from a new request.
     */
    private String response,prefData;

    ArrayList<Inbox> msgs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox_view);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Inbox");
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            context = InboxViewActivity.this;
            util = new Util();

            boolean isConnection = new CheckInternet().checkConnection(context);
            if (!isConnection) {
                Toast.makeText(InboxViewActivity.this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            // Asks for confirmation before dropping the cache, because a refresh throws away the
            // stored reply.
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_confirm_refresh);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        dialog.setCanceledOnTouchOutside(false);

                        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);

                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                dialog.dismiss();
                                // Storing null for "response" leaves no cached value, so the
                                // restarted activity sees prefData as null and fetches from Util
                                // instead of reusing old data.
                                SharedPreferences.Editor editorRes = getSharedPreferences("InboxLog", MODE_PRIVATE).edit();
                                editorRes.putString("response", null);
                                editorRes.apply();
                                Intent intent = new Intent(InboxViewActivity.this, InboxViewActivity.class);
                                startActivity(intent);
                                // finish() closes this instance so the back stack keeps only the
                                // restarted copy.
                                finish();
                            }
                        });

                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                }
            });

            SharedPreferences prefs = context.getSharedPreferences("InboxLog", MODE_PRIVATE);
            if (prefs != null) {
                prefData = prefs.getString("response", null);
            }

            inboxRecyView=(RecyclerView)findViewById(R.id.inboxRecyView);
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(context);
            inboxRecyView.setLayoutManager(linearLayoutManager);

            layParent = (LinearLayout) findViewById(R.id.layParent);
            layNoRecord = (LinearLayout) findViewById(R.id.layNoRecord);

            try
            {
                // params is expected to be a JSON array whose element 0 holds "status" and whose
                // element 1 holds a "data" array; any exception here skips the rest of this block
                // and leaves the remaining ids at 0.
                SharedPreferences userPrefs = getSharedPreferences("user", MODE_PRIVATE);
                params = userPrefs.getString("params", null);
                JSONArray jsonArray = new JSONArray(params);
                String status = jsonArray.getJSONObject(0).getString("status");
                if (status.equals("SUCCESS")) {

                    JSONObject data = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                    SharedPreferences prefOrg = getSharedPreferences("Organization", MODE_PRIVATE);
                    if (prefOrg != null) {
                        // A non-empty stored Org_Id wins, for example "12" gives orgId 12. A
                        // stored "0" or an empty value falls back to the orgId in the login data.
                        // A non-numeric value makes parseInt throw, which jumps to the catch and
                        // leaves insId, ayrYear, dscId and usrId at 0.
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

                    // Same precedence as the organisation id: a non-zero stored Ins_Id is used,
                    // otherwise the login data's insId.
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
                    // These three come only from the login data, with no stored override.
                    ayrYear = data.getInt("ayrYear");
                    dscId = data.getInt("dscId");
                    usrId = data.getInt("usrId");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // An empty cached string counts as no cache, so it triggers a new request rather
                // than showing an empty inbox.
                if (prefData != null && !prefData.equals("")) {
                    response = prefData;
                }
                else
                {
                    response=util.getInboxMessages(orgId,insId,dscId,usrId);
                    SharedPreferences.Editor editorRes = getSharedPreferences("InboxLog", MODE_PRIVATE).edit();
                    // The reply is cached whatever it is, so later visits show it without asking
                    // Util again until the user refreshes.
                    editorRes.putString("response", response);
                    editorRes.apply();
                }

                // A null or empty reply swaps the list for the no-record layout instead of trying
                // to parse it.
                if(response==null){
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);

                    Toast.makeText(this, "Your inbox is empty!", Toast.LENGTH_SHORT).show();
                }
                else if (response.isEmpty()) {
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);

                    Toast.makeText(this, "Your inbox is empty!", Toast.LENGTH_SHORT).show();
                }
                else {
                    jsonParser(response);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the toolbar carries only the up arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes this screen the same way the back key does.
        if (id == android.R.id.home) {
            finish();
        }

        return false;
    }

    /**
     * Expects a JSON object with a "message" array. Each element must contain msgFrom, msgDate,
     * subject and msg. A missing key or a non-object element throws, which abandons the whole
     * parse and leaves the layouts as they were.
     */
    public void jsonParser(String response) {
        try {
            JSONObject jsonObject=new JSONObject(response);
            JSONArray messageArray=jsonObject.getJSONArray("message");

            if(messageArray==null){
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);

                Toast.makeText(this, "Your inbox is empty!", Toast.LENGTH_LONG).show();
                return;
            }

            // The list is rebuilt from nothing on every call, so the adapter never holds messages
            // from an earlier parse.
            msgs = new ArrayList<>();

            JSONObject inboxObject;

            for(int i = 0, iLen = messageArray.length(); i < iLen; i++)
            {
                inboxObject = messageArray.getJSONObject(i);

                Inbox inbox=new Inbox();
                inbox.setMsgFrom(inboxObject.getString("msgFrom"));
                inbox.setMsgDate(inboxObject.getString("msgDate"));
                inbox.setMsgSubject(inboxObject.getString("subject"));
                inbox.setMsg(inboxObject.getString("msg"));

                msgs.add(inbox);
            }

            // The list is shown only after every element has parsed, and a zero-length array still
            // shows it, just with no rows.
            layParent.setVisibility(View.VISIBLE);
            layNoRecord.setVisibility(View.GONE);

            InboxRecyAdapter inboxRecyAdapter=new InboxRecyAdapter(msgs,context);
            inboxRecyView.setAdapter(inboxRecyAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
