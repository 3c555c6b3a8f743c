/*
 * Shows the user's upcoming events in a vertical list. onCreateView warns by toast when offline
 * but continues, and builds the same ids as the past-events screen from the stored "params" record
 * and the organization and institute preferences. It fetches through Util.getUpcomingEvents, shows
 * the no-record layout for an empty reply and otherwise hands the reply to jsonParser. jsonParser
 * expects a two-element array, a status object and then an object with a "data" array, and turns
 * each entry into EventsData for an UpcomingEventsRecyAdapter. Unlike the past-events screen, each
 * item takes its ids from its own entry and may carry an image as a list of byte values.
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
import com.prirovik.schoolanalytics.Pojo.EventsData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.UpcomingEventsRecyAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpcomingEventFragment extends Fragment {

    private RecyclerView eventListView;
    private LinearLayout layout2;
    public static Integer UGP_ID;
    private Context context;
    private Util util;
    private String params;
    /**
     * All ids start at 0; when status is not SUCCESS they stay 0, and the request takes the "A"
     * branch with user 0.
     */
    private int orgId = 0,insId = 0,dscId =0,ayrYear = 0,ugpId =0, usrId = 0;
    private LinearLayout layNoRecord,layParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upcomming_event, container, false);

        context = getActivity().getApplicationContext();
        util = new Util();
        CheckInternet checkInternet = new CheckInternet();

        if (!checkInternet.checkConnection(context)) {

            Toast.makeText(context,
                    "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
        }
        eventListView = (RecyclerView) view.findViewById(R.id.eventsListView);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        eventListView.setLayoutManager(llm);

        layout2 = (LinearLayout) view.findViewById(R.id.layout2);
        layParent = (LinearLayout)view.findViewById(R.id.layParent);
        layNoRecord = (LinearLayout)view.findViewById(R.id.layNoRecord);


        String upComingEvents = null;

        try {

            SharedPreferences user = context.getSharedPreferences("user", Context.MODE_PRIVATE);

            params = user.getString("params", null);

            JSONArray jsonArray = new JSONArray(params);
            if (jsonArray.getJSONObject(0).getString("status").equals("SUCCESS")) {

                JSONObject jsonObject = jsonArray.getJSONObject(1).getJSONArray("data").getJSONObject(0);

                // usrId is read first, so a record without it aborts the whole block before any
                // preference is consulted.
                usrId = jsonObject.getInt("usrId");
                SharedPreferences pref_org = context.getSharedPreferences("Organization", Context.MODE_PRIVATE);

                if (pref_org != null) {

                    // The stored Org_Id is used unless it is empty or parses to 0; an empty value
                    // is not parsed, since parseInt would throw on it. In both of those cases the
                    // record's orgId applies: "7" gives 7, while "0" or no key gives the record
                    // value.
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
                    // This makes the same choice for Ins_Id against the record's insId.
                    if (!pref_Ins.getString("Ins_Id", "0").equals("")) {
                        insId = Integer.parseInt(pref_Ins.getString("Ins_Id","0"));

                        if (insId == 0) {
                            insId = jsonObject.getInt("insId");
                        }
                    } else {

                        if (insId == 0) {

                            insId = jsonObject.getInt("insId");
                        }
                    }
                }

                ayrYear = jsonObject.getInt("ayrYear");
                dscId = jsonObject.getInt("dscId");
                ugpId = jsonObject.getInt("ugpId");

            }

            // Group 3 asks with "E" and its own usrId; every other group asks with "A" and user 0.
            if (ugpId == 3){
                upComingEvents = util.getUpcomingEvents(orgId,insId,dscId,ayrYear,"E",usrId);
            }
            else {
                upComingEvents = util.getUpcomingEvents(orgId,insId,dscId,ayrYear,"A",0);
            }


            // An empty response shows the no-record layout of the returned view.
            if (upComingEvents.isEmpty()) {
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No upcoming events!", Toast.LENGTH_SHORT).show();
                return view;
            } else {

                jsonParser(upComingEvents);
            }

        }catch (Exception e){
            // A null reply, a missing key or a non-numeric stored id all land here. The view is
            // then returned with both layouts as the XML leaves them and with no toast.
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Any failure inside, from malformed JSON to a bad image value, is swallowed by the empty
     * catch. That catch leaves the layouts unchanged, shows no toast and drops any partly parsed
     * items.
     */
    public void jsonParser(String upComingEvents) {

        try {

            JSONArray jsonArray = new JSONArray(upComingEvents);

            JSONObject status = jsonArray.getJSONObject(0);

            JSONObject jsonData = jsonArray.getJSONObject(1);

            // A status of "failure" in any letter case shows the no-record layout; any other
            // status falls through to parsing.
            if (status.getString("status").equalsIgnoreCase("failure")) {


                // This read throws when the data key is absent, which sends control to the empty
                // catch before the no-record layout is shown.
                jsonData.getString("data");
                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No upcoming events!", Toast.LENGTH_LONG).show();
                return;
            }

            // getJSONArray throws rather than returning null when data is missing or not an array,
            // so such replies end in the empty catch.
            JSONArray data = jsonData.getJSONArray("data");

            if (data == null) {

                layParent.setVisibility(View.GONE);
                layNoRecord.setVisibility(View.VISIBLE);
                Toast.makeText(context, "No upcoming events!", Toast.LENGTH_LONG).show();
                return;
            }

            ArrayList<EventsData> eventsDataList = new ArrayList<EventsData>();

            // An empty data array skips the loop and still shows layParent with an empty adapter,
            // not the no-record layout.
            int len = data.length();

            for (int i = 0; i < len; i++) {

                JSONObject o = data.getJSONObject(i);

                EventsData eventsData = new EventsData();

                // Every key read here is required; one missing key abandons the whole list.
                eventsData.setOrgId(o.getInt("orgId"));
                eventsData.setInsId(o.getInt("insId"));
                eventsData.setDscId(o.getInt("dscId"));
                eventsData.setAyrYear(o.getInt("ayrYear"));
                eventsData.setEvtId(o.getInt("evtId"));
                eventsData.setTitle(o.getString("evtTitle"));
                eventsData.setOrganizedBy(o.getString("evtOrgnizer"));
                eventsData.setFrom(o.getString("evtFrom"));
                eventsData.setTo(o.getString("evtTo"));
                eventsData.setDescription(o.getString("evtDesc"));
                eventsData.setVenue(o.getString("evtVenue"));
                eventsData.setEvtDate(o.getString("evtDate"));

                // "noimage" in any letter case means no picture. Otherwise evtImg is split on
                // commas and each piece is parsed as a signed byte: "12,-5,7" gives {12, -5, 7}. A
                // piece such as "200" or " 5" throws NumberFormatException and ends the whole
                // parse.
                if (o.getString("evtImg").equalsIgnoreCase("noimage") ) {

                    eventsData.setImage(null);

                } else {
                    String listString = o.getString("evtImg");
                    String[] chunks = listString.split(",");

                    byte[] image = new byte[chunks.length];
                    for (int j = 0; j < chunks.length; j++) {
                        image[j] = Byte.valueOf(chunks[j]);
                    }

                    eventsData.setImage(image);
                }

                eventsDataList.add(eventsData);
            }

            layParent.setVisibility(View.VISIBLE);
            layNoRecord.setVisibility(View.GONE);

            UpcomingEventsRecyAdapter adapter = new UpcomingEventsRecyAdapter(eventsDataList);
            eventListView.setAdapter(adapter);

        } catch (Exception e) {


        }
    }

}
