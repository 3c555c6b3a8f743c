/*
 * Shows one staff member's lectures for a week range passed in the Intent. onCreate takes the
 * organization, institute, division and academic-year ids from the stored user reply, attaches an
 * adapter built over two lists and starts LoadMyLecturesDetails. That task fetches the teaching
 * log in the background. On the main thread it then fills the two lists, one header item per day
 * and one item per lecture tagged with its day name, and refreshes the adapter. A reply without
 * SUCCESS status, or with no days, closes the activity after a toast.
 */
package com.prirovik.schoolanalytics.ActivityList.TimetableModule;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.MyLectureDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.StaffTimetableRecyAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewStaffTimeTableActivity extends AppCompatActivity {

    private ProgressDialog progDailog;
    private String startDate, endDate;
    private Util util;
    private int stfId, orgId, insId, dscId, ayr;
    private Context context;
    private StaffTimetableRecyAdapter mStaffTimeTableAdapter;
    private RecyclerView staffTimeatbleRecyView;

    /**
     * detailTimetableList gets one item per day carrying only the day name. timetableList gets
     * every lecture across all days, each tagged with its day.
     */
    private List<MyLectureDetails> timetableList = new ArrayList<>();
    private List<MyLectureDetails> detailTimetableList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_staff_time_table);

        context = ViewStaffTimeTableActivity.this;
        util = new Util();

        // One try covers the whole setup, so if the stored user reply is missing or malformed, the
        // adapter is never attached and nothing is loaded.
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user",
                    Context.MODE_PRIVATE);

            String params = sharedPreferences.getString("params", null);

            JSONArray jsonArray1 = new JSONArray(params);
            JSONObject jsonObject1 = jsonArray1.getJSONObject(0);

            String status = jsonObject1.getString("status");
            if (status.equals("SUCCESS")) {
                JSONArray jeArray = jsonArray1.getJSONObject(1).getJSONArray("data");

                JSONObject jsonObject = jeArray.getJSONObject(0);

                // If the stored status isn't SUCCESS, these ids keep their default 0 and are still
                // sent with the request.
                orgId = jsonObject.getInt("orgId");
                insId = jsonObject.getInt("insId");
                dscId = jsonObject.getInt("dscId");
                ayr = jsonObject.getInt("ayrYear");

            }

            startDate = getIntent().getStringExtra("weekStart");
            endDate = getIntent().getStringExtra("weekEnd");
            // A missing stfId extra becomes 0.
            stfId = getIntent().getIntExtra("stfId", 0);

            staffTimeatbleRecyView = (RecyclerView) findViewById(R.id.staffTimetableRecyView);

            // Both lists are created before being handed to the adapter. onPostExecute adds to
            // these same objects and then calls notifyDataSetChanged.
            timetableList = new ArrayList<MyLectureDetails>();
            detailTimetableList = new ArrayList<MyLectureDetails>();

            mStaffTimeTableAdapter = new StaffTimetableRecyAdapter(detailTimetableList, timetableList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
            staffTimeatbleRecyView.setLayoutManager(mLayoutManager);
            staffTimeatbleRecyView.setItemAnimator(new DefaultItemAnimator());
            staffTimeatbleRecyView.setAdapter(mStaffTimeTableAdapter);

            LoadMyLecturesDetails loadMyLecturesDetails = new LoadMyLecturesDetails();
            loadMyLecturesDetails.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs once per activity start. doInBackground stores the raw reply in resMyLectures, and all
     * parsing happens in onPostExecute on the main thread, where the lists given to the adapter
     * are filled.
     */
    public class LoadMyLecturesDetails extends AsyncTask<String, String, String> {
        private String resMyLectures;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progDailog = new ProgressDialog(context);
            progDailog.setMessage("Loading...");
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setCancelable(false);
            progDailog.setIndeterminate(false);
            progDailog.show();
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            try {
                progDailog.dismiss();

                // A null reply, as when the request threw, leaves the screen empty without a
                // message and keeps the activity open.
                if (resMyLectures != null) {
                    JSONArray jsonArray = new JSONArray(resMyLectures);
                    JSONObject jsonObject1 = jsonArray.getJSONObject(0);

                    String status = jsonObject1.getString("status");
                    if (status.equals("SUCCESS")) {
                        JSONArray jsonArray1 = jsonArray.getJSONObject(1).getJSONArray("data");

                        // A SUCCESS reply with no days is treated like a failed one: a toast, then
                        // the activity closes.
                        if (jsonArray1.length() == 0) {
                            Toast.makeText(context, "Timetable not found!",
                                    Toast.LENGTH_SHORT).show();
                            ViewStaffTimeTableActivity.this.finish();
                        } else {
                            JSONObject jsonObject2, jsonObject3;

                            // Example: a reply with two days holding 3 and 2 lectures adds 2 day
                            // items to detailTimetableList and 5 lecture items to timetableList.
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                jsonObject2 = jsonArray1.getJSONObject(i);

                                JSONArray jsonArrayInner = jsonObject2.getJSONArray("logList");

                                MyLectureDetails myLectureDetailsMain = new MyLectureDetails();
                                String weekDay = jsonObject2.getString("day");
                                myLectureDetailsMain.setDayName(weekDay);

                                detailTimetableList.add(myLectureDetailsMain);

                                for (int j = 0; j < jsonArrayInner.length(); j++) {

                                    jsonObject3 = jsonArrayInner.getJSONObject(j);
                                    MyLectureDetails myLectureDetails = new MyLectureDetails();
                                    myLectureDetails.setDiv(jsonObject3.getString("divName"));
                                    myLectureDetails.setLectureEndTime(jsonObject3.getString("lectureEndTime"));
                                    myLectureDetails.setLectureStartTime(jsonObject3.getString("lectureStartTime"));
                                    myLectureDetails.setSubName(jsonObject3.getString("subName"));
                                    myLectureDetails.setStd(jsonObject3.getString("stdName"));
                                    myLectureDetails.setDayName(jsonObject2.getString("day"));

                                    timetableList.add(myLectureDetails);
                                }
                            }

                            // The adapter is refreshed only when at least one lecture was added.
                            // Days whose logList arrays are all empty add day items but trigger no
                            // refresh.
                            if (timetableList.size() > 0)
                                mStaffTimeTableAdapter.notifyDataSetChanged();

                        }
                    } else {
                        Toast.makeText(context, "Timetable not found!",
                                Toast.LENGTH_SHORT).show();
                        ViewStaffTimeTableActivity.this.finish();
                    }
                }
            } catch (Exception e) {
                // A missing key in any entry stops parsing here. Items added so far stay in the
                // lists, but the adapter is not refreshed.
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // Exceptions are caught and null is returned. onPostExecute checks the field
                // rather than the result.
                resMyLectures = util.findTeachingLogForDay(orgId, insId, dscId, stfId, ayr, startDate, endDate);
                return resMyLectures;

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


    }

}
