/*
 * Shows today's list of staff members on leave as a numbered table that can be searched.
 * onCreateView works out the organization, institute and discipline ids from saved preferences and
 * the stored login response, then starts LoadStaffStatus. That task calls Util off the main thread
 * and, in onPostExecute, takes one list out of the response's data array. If the list holds real
 * entries, the count and the rows are shown and addTextListener hooks up the search box. The
 * search listener rebuilds the table from the same onLeaveArray field on each edit. Otherwise the
 * no-record panel replaces the list.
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

public class OnLeaveFragment extends Fragment
{
    //Class Members
    private TableLayout                 onLeaveTableLay;
    private TextView                    txtTotalCount;
    private LinearLayout                layNoRecord, layParent;
    private ArrayList<String>           stringArrayList;
    private String                      params, response;
    private ListView                    onLeaveListView;
    private EditText                    btnOnLeaveSearch;
    private Context                     context;
    private Util                        util;
    /**
     * Ids sent to the status API. They start at 0 and stay 0 for any lookup in onCreateView that
     * did not run because an earlier step threw.
     */
    private int                         orgId = 0,insId = 0, dscId = 0, ayrYear = 0;
    /**
     * Set in onPostExecute and read again by the search listener on each edit.
     */
    private JSONArray                   onLeaveArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflate View: fragment_on_leave.xml
        View v = inflater.inflate(R.layout.fragment_on_leave, container, false);
        //Initialize context instance member.
        context = getActivity();
        //Initialize api call instance.
        util    = new Util();
        try
        {
            //Fetch user credential.
            SharedPreferences userPref  = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // Saved login response. If it is missing or can't be parsed, the JSONArray constructor
            // below throws and the catch leaves the ids at their initial 0.
            params                      = userPref.getString("params", null);

            //# Instantiate <code>JSONArray</code> instance for login credential.
            JSONArray jsonArray = new JSONArray(params);
            // Element 0 carries the login status and element 1 the user record under data[0]. With
            // any other status none of the ids are filled.
            if(jsonArray.getJSONObject(0).getString("status").equals("SUCCESS"))
            {
                JSONObject userObj  = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                //Fetching Organization
                SharedPreferences orgPref   = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if(orgPref!=null)
                {
                    // A saved organization id wins over the login one, and "0" falls back to
                    // userObj. For example "12" gives orgId 12, while "0" parses to 0 and takes
                    // userObj's orgId. A value that isn't a number makes parseInt throw, which
                    // also skips the institute and discipline lookups below.
                    if(!orgPref.getString("Org_Id", "0").equals(""))   //not empty
                    {
                        orgId   = Integer.parseInt(orgPref.getString("Org_Id", "0"));
                        if(orgId==0)    orgId    = userObj.getInt("orgId");
                    }
                    else    //empty
                    {
                        // orgId is still its initial 0 here, so the login value is always taken.
                        if(orgId==0)    orgId    = userObj.getInt("orgId");
                    }
                }
                //Fetching Institute
                SharedPreferences insPref   = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if(insPref!=null)
                {
                    // Same rule as the organization: a non-empty, non-zero Ins_Id is used,
                    // otherwise userObj's insId.
                    if(!insPref.getString("Ins_Id", "0").equals(""))   //not empty
                    {
                        insId   = Integer.parseInt(insPref.getString("Ins_Id", "0"));
                        if(insId==0)    insId    = userObj.getInt("insId");
                    }
                    else    //empty
                    {
                        if(insId==0)    insId    = userObj.getInt("insId");
                    }
                }
                //Fetching Academic Year and Discipline
                ayrYear = userObj.getInt("ayrYear");
                // Read last, so these stay 0 if an earlier step in this block threw.
                dscId   = userObj.getInt("dscId");
            }
        }
        catch(Exception e){e.printStackTrace();}

        //Initialize components
        onLeaveTableLay             = (TableLayout) v.findViewById(R.id.onLeaveTableLay);
        // The views are looked up before the task starts because the catch below and onPostExecute
        // both switch layNoRecord and layParent.
        txtTotalCount               = (TextView)    v.findViewById(R.id.txtTotalCount);
        layParent                   = (LinearLayout)v.findViewById(R.id.layParent);
        layNoRecord                 = (LinearLayout)v.findViewById(R.id.layNoRecord);
        btnOnLeaveSearch            = (EditText)    v.findViewById(R.id.btnOnLeaveSearch);

        try
        {
            // The two nulls are varargs that doInBackground ignores; the task reads the id fields
            // directly.
            new LoadStaffStatus().execute(null,null);
        }
        catch (Exception e)
        {
            layNoRecord.setVisibility(View.VISIBLE);
            layParent.setVisibility(View.GONE);
            e.printStackTrace();
        }

        return v;
    }

    /**
     * Attaches a listener to the search box that filters the staff list as text is typed.
     */
    public void addTextListener()
    {
        try
        {
            // Each edit rebuilds the table from onLeaveArray instead of hiding rows. Clearing the
            // box therefore brings back every entry, since any text contains the empty search
            // word.
            btnOnLeaveSearch.addTextChangedListener
            (
                new TextWatcher()
                {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count)
                    {
                        // The word is upper-cased and then matched against the upper-cased row
                        // text "n) name". For example, typing "ra" looks for "RA", which
                        // matches "3) RAVI" and "3) Ravi".
                        String searchWord = s.toString().toUpperCase();
                        try
                        {
                            // Same check as onPostExecute: a single entry whose stfName is "0"
                            // means there is nobody to list.
                            if(onLeaveArray.length()==1 && onLeaveArray.getJSONObject(0).getString("stfName").equals("0"))
                            {
                                layNoRecord.setVisibility(View.VISIBLE);
                                layParent.setVisibility(View.GONE);
                            }
                            else
                            {
                                // Row numbers come from the position in onLeaveArray, not in the
                                // filtered result, so searching "ravi" over Amit, Ravi shows "2)
                                // Ravi". The number is part of the matched text, so typing "2"
                                // also keeps a "12) ..." row.
                                onLeaveTableLay.removeAllViews();
                                for(int index=0;index<onLeaveArray.length();index++)
                                {
                                    //Create row instance
                                    TableRow row        = new TableRow(context);
                                    //Create text view instance
                                    TextView filterText = new TextView(context);
                                    // Rebuilt rows get only this text size, not the padding and
                                    // dark gray colour set when the list first loads.
                                    filterText.setTextSize(18);
                                    //Initialize text. (Set Index Value)
                                    filterText.setText((index+1)+") "+onLeaveArray.getJSONObject(index).getString("stfName"));
                                    //Add text view to row
                                    row.addView(filterText);
                                    //Show only rows matching the search word
                                    if(filterText.getText().toString().trim().toUpperCase().contains(searchWord))
                                    {
                                        onLeaveTableLay.addView(row);
                                    }
                                }
                            }
                        }
                        catch(Exception e){e.printStackTrace();}
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start,int count, int after){}
                    @Override
                    public void afterTextChanged(Editable s){}
                }
            );
        }
        catch (Exception e){e.printStackTrace();}
    }


    /**
     * Fetches today's staff status on a background thread and fills the table on the main thread.
     * The response travels through staResponse rather than the return value, which is always null.
     */
    class LoadStaffStatus extends AsyncTask<String,String,String>
    {
        String  staResponse;

        @Override
        protected String doInBackground(String... arg0)
        {
            try
            {
                //# Call api service for fetching today's staff status.
                staResponse = util.getTodaysStaffStatus(orgId,insId,dscId);
            }
            catch (Exception e) {e.printStackTrace();}
            return null;
        }
        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                // staResponse is still null when the Util call threw, and that case shows the
                // no-record panel.
                if(staResponse != null)
                {
                    //# Fetch JSON string and fetching out staff status.
                    JSONArray staffStatusArray  = new JSONArray(staResponse).getJSONObject(1).getJSONArray("data");
                    // The response is an array whose element 1 holds data, a list of lists by
                    // status. This screen takes index 3, while YetToComeFragment takes index 0 of
                    // the same shape.
                    onLeaveArray                = staffStatusArray.getJSONArray(3);   //OnLeave

                    if(onLeaveArray.length()==1 && onLeaveArray.getJSONObject(0).getString("stfName").equals("0"))
                    {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                    else
                    {
                        layNoRecord.setVisibility(View.GONE);
                        layParent.setVisibility(View.VISIBLE);

                        // Counts every entry, so the total stays the same while the search hides
                        // rows.
                        txtTotalCount.setText(""+onLeaveArray.length());
                        // The listener is attached only after onLeaveArray has been set and found
                        // to hold entries.
                        addTextListener();
                        for(int index=0;index<onLeaveArray.length();index++)
                        {
                            //Create row instance
                            TableRow    row             = new TableRow(context);
                            TextView    txtStfOnLeave   = new TextView(context);
                            txtStfOnLeave.setTextSize(18);
                            txtStfOnLeave.setPadding(2,2,2,2);
                            txtStfOnLeave.setTextColor(Color.DKGRAY);

                            txtStfOnLeave.setText((index+1)+") "+onLeaveArray.getJSONObject(index).getString("stfName"));

                            row.addView(txtStfOnLeave);
                            onLeaveTableLay.addView(row);
                        }
                    }
                }
                else
                {
                    layNoRecord.setVisibility(View.VISIBLE);
                    layParent.setVisibility(View.GONE);
                }
            }
            catch(Exception e)
            {
                // A parse failure, such as a missing index 3 or a missing stfName, also leads to
                // the no-record panel; rows added before the failure stay in the hidden table.
                e.printStackTrace();
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }
        }
    }

}
