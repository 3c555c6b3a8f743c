/*
 * Displays live lectures in a RecyclerView, one lecture per row. The row layout is inflated with
 * the Context given to the constructor, and LiveLectureDetailsHolder keeps references to four text
 * views. onBindViewHolder formats standard and division, subject, teacher and timing from the
 * lecture at the given position. getItemCount returns the size of the list passed in.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.LiveLecture;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class LiveLectureRecyAdapter extends RecyclerView.Adapter<LiveLectureRecyAdapter.LiveLectureDetailsHolder> {

    private ArrayList<LiveLecture> liveLectureArrayList;
    private Context context;

    public LiveLectureRecyAdapter(ArrayList<LiveLecture> liveLectureArrayList, Context context) {
        this.liveLectureArrayList = liveLectureArrayList;
        this.context = context;
    }

    @Override
    public LiveLectureDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_live_lecture_details, parent, false);
        return new LiveLectureRecyAdapter.LiveLectureDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveLectureDetailsHolder holder, int position) {
        LiveLecture liveLecture = liveLectureArrayList.get(position);

        // Standard and division are combined, e.g. "8" and "B" give "8 (B)"; a null part prints as
        // "null".
        holder.txtLlectureStdDiv.setText(liveLecture.getStdName() + " (" + liveLecture.getDivName() + ")");
        holder.txtLlectureSubject.setText(liveLecture.getSubName());
        holder.txtLlectureTeacher.setText(liveLecture.getStfName());
        // Start and end are joined by a bare hyphen, e.g. "09:00" and "09:45" give "09:00-09:45".
        holder.txtLlectureTimings.setText(liveLecture.getStartTime() + "-" + liveLecture.getEndTime());
    }

    @Override
    public int getItemCount() {
        return liveLectureArrayList.size();
    }

    /**
     * These views are found once per inflated row, so rebinding a recycled row only updates text.
     */
    public class LiveLectureDetailsHolder extends RecyclerView.ViewHolder {

        private TextView txtLlectureStdDiv, txtLlectureSubject, txtLlectureTeacher, txtLlectureTimings;

        public LiveLectureDetailsHolder(View itemView) {
            super(itemView);
            txtLlectureStdDiv = (TextView) itemView.findViewById(R.id.txtLlectureStdDiv);
            txtLlectureSubject = (TextView) itemView.findViewById(R.id.txtLlectureSubject);
            txtLlectureTeacher = (TextView) itemView.findViewById(R.id.txtLlectureTeacher);
            txtLlectureTimings = (TextView) itemView.findViewById(R.id.txtLlectureTimings);
        }
    }
}
