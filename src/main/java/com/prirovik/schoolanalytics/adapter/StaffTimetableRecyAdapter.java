/*
 * Builds one row per day. detailTimetableList supplies the days in display order, and for each
 * bound day every TimetableList entry with the same day name is appended as time range, subject
 * and standard-division. Each entry is followed by a blank line. The row count comes only from the
 * first list, while the second is scanned in full on each bind.
 */
package com.prirovik.schoolanalytics.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.MyLectureDetails;
import com.prirovik.schoolanalytics.R;

import java.util.List;

public class StaffTimetableRecyAdapter extends RecyclerView.Adapter<StaffTimetableRecyAdapter.StaffTimetableHolder> {
    private List<MyLectureDetails> detailTimetableList, TimetableList;

    /**
     * Both lists are kept by reference. The first decides rows and the second supplies lecture
     * lines.
     */
    public StaffTimetableRecyAdapter(List<MyLectureDetails> detailTimetableList, List<MyLectureDetails> timetableList) {

        this.detailTimetableList = detailTimetableList;
        this.TimetableList = timetableList;
    }

    @Override
    public StaffTimetableRecyAdapter.StaffTimetableHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_staff_timetable_list, parent, false);
        return new StaffTimetableRecyAdapter.StaffTimetableHolder(view);
    }

    @Override
    public void onBindViewHolder(StaffTimetableRecyAdapter.StaffTimetableHolder holder, int position) {
        MyLectureDetails myLectureDetails = detailTimetableList.get(position);
        holder.dayName.setText(myLectureDetails.getDayName());

        // Cleared first because append adds to existing text. Without this, a recycled holder
        // would keep the lines of the day it showed before.
        holder.timelineDetail.setText("");


        // Lectures appear in TimetableList order. Matching uses exact, case-sensitive day names,
        // and a day with no match keeps empty detail text.
        for (int loop = 0; loop < TimetableList.size(); loop++) {
            // The bound item's day name must not be null, since equals is called on it.
            if (myLectureDetails.getDayName().equals(TimetableList.get(loop).getDayName())) {

                String time = TimetableList.get(loop).getLectureStartTime() + " - " + TimetableList.get(loop).getLectureEndTime();
                String subName = TimetableList.get(loop).getSubName();
                String stdDiv = TimetableList.get(loop).getStd() + " - " + TimetableList.get(loop).getDiv();

                // For example, start 09:00, end 09:45, subject Maths, std 5 and div A give "09:00
                // - 09:45 | Maths | 5 - A" followed by two newlines.
                holder.timelineDetail.append(time + " | " + subName + " | " + stdDiv + "\n\n");
            }
        }
    }

    @Override
    public int getItemCount() {
        return detailTimetableList.size();
    }

    public class StaffTimetableHolder extends RecyclerView.ViewHolder {
        public TextView dayName, timelineDetail;


        public StaffTimetableHolder(View itemView) {
            super(itemView);
            dayName = (TextView) itemView.findViewById(R.id.dayName);
            timelineDetail = (TextView) itemView.findViewById(R.id.timelineDetail);


        }
    }
}
