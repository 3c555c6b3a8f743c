/*
 * Lists staff names from element 1 of the data array in Util.getTodaysStaffStatus's reply.
 * onCreateView resolves orgId and insId from the "Organization" and "Institute" preferences, using
 * the logged-in user's ids when those hold 0 or an empty string, reads dscId, then starts
 * LoadStaffStatus. onPostExecute stores the parsed list in inArray, fills the table with numbered
 * names and attaches the search listener. On each keystroke, that listener rebuilds the table from
 * inArray. A single entry whose stfName is "0" is treated as no staff.
 */
package com.prirovik.schoolanalytics.ActivityList.SaffStatusModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AtSchoolFragment extends Fragment {
    private String params;
    private Context context;
    /**
     * orgId, insId and dscId are sent to getTodaysStaffStatus. Any not yet assigned when the
     * stored login is not SUCCESS, or when parsing throws, stays 0.
     */
    private int orgId=0,insId=0,dscId=0,ayrYear=0;
    private Util util;
    private String response;
    private TextView txtTotalCount;
    private ArrayList<String> stringArrayList;
    private ListView onLeaveListView;
    private TableLayout atSchoolTableLay;
    private LinearLayout layParent, layNoRecord;
    private EditText btnSearch;
    /**
     * Assigned in LoadStaffStatus.onPostExecute and read by the search watcher. addTextListener is
     * called only after this assignment, so the watcher always finds it set.
     */
    private JSONArray inArray;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_at_school, container, false);
        context=getActivity();
        util=new Util();
        try{
            // The user record supplies fallback ids. The Organization and Institute preferences
            // win whenever they hold a nonzero number.
            SharedPreferences sharedPreferences= context.getSharedPreferences("user", Context.MODE_PRIVATE);
            params=sharedPreferences.getString("params", null);
            JSONArray jsonArray=new JSONArray(params);
            if(jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {
                JSONObject userDetails = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                SharedPreferences sharedPreference=context.getSharedPreferences("Organization",Context.MODE_PRIVATE);
                if(sharedPreference!=null){
                    // Organization Org_Id "12" gives orgId 12. A missing key yields the default
                    // "0", which parses to 0 and falls back to the user's orgId, as does an empty
                    // string in the else branch. A non-numeric value makes parseInt throw, the
                    // catch is reached, and insId and dscId are not read.
                    if(!sharedPreference.getString("Org_Id","0").equals("")) {
                        orgId=Integer.parseInt(sharedPreference.getString("Org_Id","0"));
                        if(orgId==0){
                            orgId=userDetails.getInt("orgId");
                        }
                    }else{
                        if(orgId==0){
                            orgId=userDetails.getInt("orgId");
                        }
                    }
                }
                SharedPreferences preferences=context.getSharedPreferences("Institute",Context.MODE_PRIVATE);
                if(preferences!=null){
                    // The same rule as for orgId: a stored "0", a missing key or an empty string
                    // all fall back to the user's insId.
                    if(!preferences.getString("Ins_Id","0").equals("")) {
                        insId=Integer.parseInt(preferences.getString("Ins_Id","0"));
                        if(insId==0){
                            insId=userDetails.getInt("insId");
                        }
                    }else{
                        if(insId==0){
                            insId=userDetails.getInt("insId");
                        }
                    }
                }
                ayrYear=userDetails.getInt("ayrYear");
                dscId=userDetails.getInt("dscId");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        atSchoolTableLay=(TableLayout)view.findViewById(R.id.atSchoolTableLay);
        txtTotalCount=(TextView) view.findViewById(R.id.txtTotalCount);
        layParent=(LinearLayout)view.findViewById(R.id.layParent);
        layNoRecord=(LinearLayout)view.findViewById(R.id.layNoRecord);
        btnSearch=(EditText)view.findViewById(R.id.btnSearch);
        try{
            // Started after the views are bound, because onPostExecute writes to the table, the
            // count and both layouts.
            new LoadStaffStatus().execute(null,null);
        }catch(Exception e){
            layNoRecord.setVisibility(View.VISIBLE);
            layParent.setVisibility(View.GONE);
            e.printStackTrace();
        }
        return view;
    }
    /**
     * Each call adds another watcher to btnSearch. Rows are rebuilt rather than hidden, and each
     * row keeps its position in inArray, so a filter can show only "3) ..." when just the third
     * name matches.
     */
    public void addTextListener() {
        try{
            btnSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The query and the row text are both upper-cased, so a typed letter matches
                    // its letter in either case.
                    String query = charSequence.toString().toUpperCase();
                    try {
                        // The same "0" sentinel test as in onPostExecute, so typing never reveals
                        // a table when there are no staff.
                        if (inArray.length() == 1 && inArray.getJSONObject(0).getString("stfName").equals("0")) {
                            layNoRecord.setVisibility(View.VISIBLE);
                            layParent.setVisibility(View.GONE);
                        }
                        else {
                            // Clearing first keeps the table matching the current query. An empty
                            // query matches every row, because contains("") is always true.
                            atSchoolTableLay.removeAllViews();
                            for (int x = 0; x < inArray.length(); x++) {
                                TableRow row = new TableRow(context);
                                TextView textView = new TextView(context);
                                textView.setTextSize(18.0f);
                                textView.setTextColor(Color.BLACK);
                                textView.setPadding(2, 2, 2, 2);
                                // The row number is part of the matched text, so typing "1" also
                                // keeps rows "1) " and "10) " regardless of the name.
                                textView.setText((x + 1) + ") " + inArray.getJSONObject(x).getString("stfName"));
                                row.addView(textView);
                                if (textView.getText().toString().trim().toUpperCase().contains(query)) {
                                    atSchoolTableLay.addView(row);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * doInBackground keeps the reply in staResponse and returns null, so onPostExecute reads the
     * field, not s.
     */
    class LoadStaffStatus extends AsyncTask<String,String,String> {
        String staResponse;
        @Override
        protected String doInBackground(String... voids) {
            try {
                staResponse=util.getTodaysStaffStatus(orgId,insId,dscId);
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                if (staResponse != null) {
                    JSONArray staffStatusArray = new JSONArray(staResponse);
                    // The reply's element 1 holds data, an array of arrays. Index 1 is the list
                    // shown here, and LeftSchoolFragment reads index 2 of the same reply.
                    JSONArray jsonArray = staffStatusArray.getJSONObject(1).getJSONArray("data");
                    inArray = jsonArray.getJSONArray(1);
                    if (inArray.length() == 1 && inArray.getJSONObject(0).getString("stfName").equals("0")) {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    } else {
                        layNoRecord.setVisibility(View.GONE);
                        layParent.setVisibility(View.VISIBLE);
                        // The total counts every entry in inArray and is not changed by searching.
                        txtTotalCount.setText("" + inArray.length());
                        addTextListener();
                        // Initial rows use the default text colour and no padding. Rows rebuilt by
                        // the search use black text with padding 2.
                        for (int x = 0; x < inArray.length(); x++) {
                            TableRow row = new TableRow(context);
                            TextView textView = new TextView(context);
                            textView.setTextSize(18.0f);
                            textView.setText((x + 1) + ") " + inArray.getJSONObject(x).getString("stfName"));
                            row.addView(textView);
                            atSchoolTableLay.addView(row);
                        }
                    }
                } else {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            }catch(Exception e){
                // A parse error or missing key shows the no-record layout. Rows added before the
                // failure remain in the now hidden table.
                e.printStackTrace();
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }
        }
    }
}
