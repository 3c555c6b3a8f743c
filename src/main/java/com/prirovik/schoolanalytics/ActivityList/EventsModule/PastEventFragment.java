/*
 * Shows the user's past events in a vertical list. onCreateView inflates the layout and warns by
 * toast when there is no connection, but it still goes on. It takes the user's ids from the
 * "params" JSON kept in the "user" preferences, and non-zero organization and institute ids from
 * their own preference files override them. It then requests the events through Util.getPastEvents
 * and passes the reply to loadData. loadData turns the "event" array into PastEvents items for a
 * PastEventsRecyclerAdapter, or shows the no-record layout with a toast; it stamps every item with
 * the id fields that onCreateView filled.
 */
package com.prirovik.schoolanalytics.ActivityList.EventsModule;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.PastEvents;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.PastEventsRecyclerAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PastEventFragment extends Fragment {

    private ArrayList<PastEvents> pastEventsArrayList;
    private RecyclerView recycleView;
    private Context context;
    private Util util;
    private LinearLayout layNoRecord, layParent;
    private String params;
    /**
     * All ids start at 0. They stay 0 when params does not report SUCCESS, so the request is then
     * made with zeros and takes the else branch, since ugpId is not 3.
     */
    private int orgId = 0,insId = 0,dscId =0,ayr = 0,ugpId =0, usrId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_past_event, container, false);

        context = getActivity().getApplicationContext();
        util = new Util();

        CheckInternet checkInternet = new CheckInternet();

        if (!checkInternet.checkConnection(context)) {

            Toast.makeText(context,
                    "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }
        recycleView = (RecyclerView) view.findViewById(R.id.recycleView);

        // This declares that the list's own size does not depend on its adapter's content, so item
        // changes do not trigger a relayout of the RecyclerView itself.
        recycleView.setHasFixedSize(true);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        recycleView.setLayoutManager(llm);


        layParent = (LinearLayout) view.findViewById(R.id.layParent);
        layNoRecord = (LinearLayout) view.findViewById(R.id.layNoRecord);

        // This stays null when anything in the try throws; loadData then fails on its first equals
        // call, and its catch shows the no-record layout.
        String pastEvents = null;

        try {

            SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);

            params = user.getString("params", null);

            // params is read as an array whose element 0 carries "status" and whose element 1
            // carries a "data" array with the user record first. A missing key throws and skips
            // the request.
            JSONArray jsonArray = new JSONArray(params);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {

                JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                SharedPreferences pref_org = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);

                if (pref_org != null) {

                    // An empty Org_Id is not parsed, since parseInt would throw on it. Otherwise
                    // the stored value wins unless it is 0: "12" gives orgId 12, while "0" or an
                    // absent key falls back to the record's orgId. A non-numeric value throws and
                    // leaves pastEvents null.
                    if (!pref_org.getString("Org_Id", "0").equals("")) {
                        orgId = Integer.parseInt(pref_org.getString("Org_Id", "0"));

                        if (orgId == 0) {

                            orgId = jsonObject.getInt("orgId");
                        }

                    } else {
                        if (orgId == 0) {

                            orgId = jsonObject.getInt("orgId");
                        }
                    }
                }

                SharedPreferences pref_Ins = context.getSharedPreferences("Institute", Context.MODE_PRIVATE);
                if (pref_Ins != null) {
                    // This follows the same rule as the organization, using Ins_Id and the
                    // record's insId.
                    if (!pref_Ins.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(pref_Ins.getString("Ins_Id", "0"));

                        if (insId == 0) {
                            insId = jsonObject.getInt("insId");
                        }
                    } else {

                        if (insId == 0) {

                            insId = jsonObject.getInt("insId");
                        }
                    }
                }

                usrId = jsonObject.getInt("usrId");
                ayr   = jsonObject.getInt("ayrYear");
                dscId = jsonObject.getInt("dscId");
                ugpId = jsonObject.getInt("ugpId");
            }

            // Group 3 asks with "E" and its own usrId; every other group asks with "A" and user 0,
            // including the 0 kept when status is not SUCCESS.
            if (ugpId == 3) {
                pastEvents = util.getPastEvents(orgId, insId, dscId, ayr, "E", usrId);
            } else {
                pastEvents = util.getPastEvents(orgId, insId, dscId, ayr, "A", 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        loadData(pastEvents);
        return view;
    }

    /**
     * This expects "Failure", or a JSON object whose "event" array holds objects with evtId,
     * evtDesc, evtFrom, evtTo, evtTitle and imgcnt. Each item takes orgId, insId, dscId and ayr
     * from this fragment's fields, not from the reply.
     */
    public void loadData(String pastEvents){

        try {
            if (pastEvents.equals("Failure")) {
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No past events!", Toast.LENGTH_SHORT).show();
            }else if(pastEvents == null){

                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No past events!", Toast.LENGTH_SHORT).show();
            }else {

                pastEventsArrayList = new ArrayList<>();
                JSONObject jsonResponse = new JSONObject(pastEvents);
                JSONArray jsonMainNode = jsonResponse.getJSONArray("event");

                for (int i = 0; i < jsonMainNode.length(); i++) {

                    PastEvents event = new PastEvents();
                    JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
                    event.setOrgId(orgId);
                    event.setInsId(insId);
                    event.setDscId(dscId);
                    event.setAyr(ayr);
                    event.setEvtId(jsonChildNode.getInt("evtId"));
                    event.setEvtDesc(jsonChildNode.getString("evtDesc"));
                    event.setEvtFrom(jsonChildNode.getString("evtFrom"));
                    event.setEvtTo(jsonChildNode.getString("evtTo"));
                    event.setEvtTitle(jsonChildNode.getString("evtTitle"));
                    event.setImgCount(jsonChildNode.getInt("imgcnt"));
                    // isNull is true both for a JSON null and for an absent key, so either case
                    // shows "-".
                    if(jsonChildNode.isNull("evtOrganizedBy")){
                        event.setEvtOrganizedBy("-");
                    }else {
                        event.setEvtOrganizedBy(jsonChildNode.getString("evtOrganizedBy"));
                    }


                    pastEventsArrayList.add(event);
                }

                // An empty "event" array ends in the same no-record view as "Failure".
                if (pastEventsArrayList.size() == 0){
                    layParent.setVisibility(View.GONE);
                    layNoRecord.setVisibility(View.VISIBLE);
                    Toast.makeText(context,"No past events!", Toast.LENGTH_SHORT).show();
                }
                else {
                    layParent.setVisibility(View.VISIBLE);
                    layNoRecord.setVisibility(View.GONE);
                    PastEventsRecyclerAdapter ra = new PastEventsRecyclerAdapter(context,pastEventsArrayList);
                    recycleView.setAdapter(ra);
                }
            }

        } catch (Exception e) {
            // This is reached for null input, unparsable JSON or any item lacking a required key;
            // one bad item discards the whole list.
            e.printStackTrace();
            layParent.setVisibility(View.GONE);
            layNoRecord.setVisibility(View.VISIBLE);
            Toast.makeText(context, "No past events!", Toast.LENGTH_SHORT).show();
        }
    }

}
