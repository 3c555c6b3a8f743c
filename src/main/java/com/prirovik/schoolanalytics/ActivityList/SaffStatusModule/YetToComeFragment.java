/*
 * Shows the staff members who have not yet arrived today as a numbered table that can be searched.
 * onCreateView works out the organization, institute and discipline ids from saved preferences and
 * the stored login response, then starts LoadStaffStatus. That task calls Util on a background
 * thread and in onPostExecute takes the first list of the response's data array into
 * yetToComeArray. When that list holds real entries, the rows and total are shown and
 * addTextListener hooks up the search box. Its listener rebuilds the table from yetToComeArray on
 * every edit; an empty list or any failure shows the no-record panel instead.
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

public class YetToComeFragment extends Fragment
{
    //Class Members
    private TableLayout                 yetToComeTableLay;
    private TextView                    txtTotalCount;
    private LinearLayout                layNoRecord, layParent;
    private ArrayList<String>           stringArrayList;
    private String                      params, response;
    private ListView                    onLeaveListView;
    private EditText                    btnSearch;
    private Context                     context;
    private Util                        util;
    /**
     * Ids passed to the status API. They start at 0 and keep that value for any lookup in
     * onCreateView that was skipped because an earlier step threw.
     */
    private int                         orgId = 0,insId = 0, dscId = 0, ayrYear = 0;
    /**
     * Filled by onPostExecute and read again by the search listener whenever the text changes.
     */
    private JSONArray                   yetToComeArray;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflate View: fragment_yet_to_come.xml
        View v = inflater.inflate(R.layout.fragment_yet_to_come, container, false);
        //Initialize context instance member.
        context = getActivity();
        //Initialize api call instance.
        util    = new Util();
        try
        {
            //Fetch user credential.
            SharedPreferences userPref  = context.getSharedPreferences("user", Context.MODE_PRIVATE);
            // Saved login response. If it is absent or not valid JSON, the constructor below
            // throws and the catch leaves every id at 0.
            params                      = userPref.getString("params", null);

            //# Instantiate <code>JSONArray</code> instance for login credential.
            JSONArray jsonArray = new JSONArray(params);
            // Element 0 holds the login status and element 1 the user record under data[0]. Any
            // status other than SUCCESS leaves the ids unset.
            if(jsonArray.getJSONObject(0).getString("status").equals("SUCCESS"))
            {
                JSONObject userObj  = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);
                //Fetching Organization
                SharedPreferences orgPref   = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);
                if(orgPref!=null)
                {
                    // The saved organization id is preferred, and "0" falls back to the login
                    // value. For example "7" gives orgId 7, while "0" becomes userObj's orgId. A
                    // value that isn't a number makes parseInt throw, which aborts the institute
                    // and discipline lookups as well.
                    if(!orgPref.getString("Org_Id", "0").equals(""))   //not empty
                    {
                        orgId   = Integer.parseInt(orgPref.getString("Org_Id", "0"));
                        if(orgId==0)    orgId    = userObj.getInt("orgId");
                    }
                    else    //empty
                    {
                        // orgId is still its starting 0 at this point, so the login value is
                        // always used.
                        if(orgId==0)    orgId    = userObj.getInt("orgId");
                    }
                }
                //Fetching Institute
                SharedPreferences insPref   = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if(insPref!=null)
                {
                    // Same fallback as the organization: a saved, non-zero Ins_Id is used,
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
                // Read after the other ids, so they stay 0 if anything earlier in this block
                // failed.
                dscId   = userObj.getInt("dscId");
            }
        }
        catch(Exception e){e.printStackTrace();}

        //Initialize components
        yetToComeTableLay           = (TableLayout) v.findViewById(R.id.yetToComeTableLay);
        // The views must be found before the task starts, since the catch below and onPostExecute
        // show or hide layNoRecord and layParent.
        txtTotalCount               = (TextView)    v.findViewById(R.id.txtTotalCount);
        layParent                   = (LinearLayout)v.findViewById(R.id.layParent);
        layNoRecord                 = (LinearLayout)v.findViewById(R.id.layNoRecord);
        btnSearch                   = (EditText)    v.findViewById(R.id.btnSearch);

        try
        {
            // The two null arguments are unused; doInBackground works from the id fields.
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
            // The listener rebuilds the table from yetToComeArray on each edit rather than hiding
            // rows, so an empty box shows every entry again, because every row text contains the
            // empty word.
            btnSearch.addTextChangedListener
            (
                    new TextWatcher()
                    {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count)
                        {
                            // The word and the row text are both upper-cased. For example,
                            // "sh" matches "1) SHARMA" and "1) Sharma".
                            String searchWord = s.toString().toUpperCase();
                            try
                            {
                                // One entry whose stfName is "0" marks an empty list, the same
                                // test onPostExecute uses.
                                if(yetToComeArray.length()==1 && yetToComeArray.getJSONObject(0).getString("stfName").equals("0"))
                                {
                                    layNoRecord.setVisibility(View.VISIBLE);
                                    layParent.setVisibility(View.GONE);
                                }
                                else
                                {
                                    // Rows are numbered by their position in yetToComeArray, not
                                    // among the matches, so filtering "ravi" over Amit, Ravi gives
                                    // "2) Ravi". The number is part of the matched text, so typing
                                    // "1" keeps both "1) ..." and "10) ..." rows.
                                    yetToComeTableLay.removeAllViews();
                                    for(int index=0;index<yetToComeArray.length();index++)
                                    {
                                        //Create row instance
                                        TableRow row        = new TableRow(context);
                                        // Rebuilt rows get a full-width layout, padding and text
                                        // size, but not the dark gray colour of the rows drawn
                                        // when the list first loads.
                                        row.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
                                        //Create text view instance
                                        TextView filterText = new TextView(context);
                                        filterText.setTextSize(18);
                                        filterText.setPadding(2,2,2,2);
                                        //Initialize text. (Set Index Value)
                                        filterText.setText((index+1)+") "+yetToComeArray.getJSONObject(index).getString("stfName"));
                                        //Add text view to row
                                        row.addView(filterText);
                                        //Show only rows matching the search word
                                        if(filterText.getText().toString().trim().toUpperCase().contains(searchWord))
                                        {
                                            yetToComeTableLay.addView(row);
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
     * Loads today's staff status on a background thread and draws the table on the main thread.
     * The response is passed through staResponse because doInBackground always returns null.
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
                // staResponse stays null if the Util call threw, and then only the no-record panel
                // is shown.
                if(staResponse != null)
                {
                    //# Fetch JSON string and fetching out staff status.
                    JSONArray staffStatusArray  = new JSONArray(staResponse).getJSONObject(1).getJSONArray("data");
                    // The response is an array whose element 1 holds data, a list of lists by
                    // status. Index 0 is read here, while OnLeaveFragment reads index 3 of the
                    // same shape.
                    yetToComeArray              = staffStatusArray.getJSONArray(0);   //YetToCome

                    if(yetToComeArray.length()==1 && yetToComeArray.getJSONObject(0).getString("stfName").equals("0"))
                    {
                        layNoRecord.setVisibility(View.VISIBLE);
                        layParent.setVisibility(View.GONE);
                    }
                    else
                    {
                        layNoRecord.setVisibility(View.GONE);
                        layParent.setVisibility(View.VISIBLE);

                        // Total of all entries; it does not change when the search filters rows.
                        txtTotalCount.setText(""+yetToComeArray.length());
                        // The listener is attached only once yetToComeArray is set and known to
                        // hold entries.
                        addTextListener();
                        for(int index=0;index<yetToComeArray.length();index++)
                        {
                            //Create row instance
                            TableRow    row             = new TableRow(context);
                            TextView    txtStfYetToCome = new TextView(context);
                            txtStfYetToCome.setTextSize(18);
                            txtStfYetToCome.setTextColor(Color.DKGRAY);

                            txtStfYetToCome.setText((index+1)+") "+yetToComeArray.getJSONObject(index).getString("stfName"));

                            row.addView(txtStfYetToCome);
                            yetToComeTableLay.addView(row);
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
                // A parse failure, such as a missing data array or a missing stfName, also falls
                // back to the no-record panel; any rows added before it stay in the hidden table.
                e.printStackTrace();
                layNoRecord.setVisibility(View.VISIBLE);
                layParent.setVisibility(View.GONE);
            }
        }
    }

}
