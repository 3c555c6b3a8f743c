/*
 * Shows curriculum plan entries as rows of labelled text. onBindViewHolder reads each field of the
 * entry at the given position and writes it to the matching TextView, putting a dash where a value
 * is missing. DataObjectHolder looks up its eight TextViews once per inflated row, and its onClick
 * forwards clicks to the static MyClickListener with the row position.
 */
package com.prirovik.schoolanalytics.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.CurriculumPlanData;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class CurriculumPlanRecyclerAdapter extends RecyclerView.Adapter<CurriculumPlanRecyclerAdapter.DataObjectHolder> {

    /**
     * Static so the static holder class can reach it; one listener is shared by every adapter
     * instance, and it is null until something assigns it.
     */
    private static MyClickListener myClickListener;
    private ArrayList<CurriculumPlanData> curriculumPlanDataArrayList;

    public CurriculumPlanRecyclerAdapter(ArrayList<CurriculumPlanData> curriculumPlanDataArrayList) {
        this.curriculumPlanDataArrayList = curriculumPlanDataArrayList;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_cur_plan, parent, false);

        return new DataObjectHolder(view);
    }

    /**
     * Each field is tested for Java null and shown as "Label : -" if absent; because all fields
     * share one try block, an exception on one field stops the rest, which then keep whatever text
     * the recycled view last had.
     */
    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        try {

            if (curriculumPlanDataArrayList.get(position).getCpnStdSub() == null) {
                holder.stdsub.setText("Standard/Subject :  -");
            } else {
                holder.stdsub.setText("Standard/Subject : " + curriculumPlanDataArrayList.get(position).getCpnStdSub());
            }

            if (curriculumPlanDataArrayList.get(position).getCpnPlannedBy() == null) {
                holder.plannedBy.setText("Planned By : -");
            } else {
                holder.plannedBy.setText("Planned By :" + curriculumPlanDataArrayList.get(position).getCpnPlannedBy());
            }

            if (curriculumPlanDataArrayList.get(position).getCpnPeriods() == null) {
                holder.periods.setText("Periods : -");
            } else {
                holder.periods.setText("Periods : " + curriculumPlanDataArrayList.get(position).getCpnPeriods());
            }

            if (curriculumPlanDataArrayList.get(position).getCpnTopic() == null) {
                holder.topic.setText("<Topic : -");
            } else {
                holder.topic.setText("<Topic : " + curriculumPlanDataArrayList.get(position).getCpnTopic());
            }

            // Teaching aid alone is compared with the text "null" instead of being checked for
            // null; an actual null makes equals throw, and the catch below leaves resources,
            // assessment and objective unset for this row.
            if (curriculumPlanDataArrayList.get(position).getCpnTeachingAid().equals("null")) {
                holder.teachingAid.setText("Teaching Aid : -");
            } else {
                holder.teachingAid.setText("Teaching Aid : " + curriculumPlanDataArrayList.get(position).getCpnTeachingAid());
            }

            if (curriculumPlanDataArrayList.get(position).getCpnResources() == null) {
                holder.resources.setText("Resources : - ");
            } else {
                holder.resources.setText("Resources : " + curriculumPlanDataArrayList.get(position).getCpnResources());
            }

            if (curriculumPlanDataArrayList.get(position).getCpnAssessment() == null) {
                holder.assesment.setText("Assesment : - ");
            } else {
                holder.assesment.setText("Assesment : " + curriculumPlanDataArrayList.get(position).getCpnAssessment());
            }

            if (curriculumPlanDataArrayList.get(position).getCpnLearningObjective() == null) {
                holder.learningObj.setText("Learning Objective : -");
            } else {
                holder.learningObj.setText("Learning Objective : " + curriculumPlanDataArrayList.get(position).getCpnLearningObjective());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return curriculumPlanDataArrayList.size();
    }

    /**
     * Holds the eight labelled TextViews of one row, found once by id when the row is inflated so
     * binding does not search the view tree again.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder
            {
        TextView stdsub, plannedBy, periods, topic, learningObj, assesment, teachingAid, resources;

        public DataObjectHolder(View itemView) {
            super(itemView);

            stdsub = (TextView) itemView.findViewById(R.id.stdsub);
            plannedBy = (TextView) itemView.findViewById(R.id.plannedBy);
            periods = (TextView) itemView.findViewById(R.id.periods);
            topic = (TextView) itemView.findViewById(R.id.topic);
            learningObj = (TextView) itemView.findViewById(R.id.learningObj);
            assesment = (TextView) itemView.findViewById(R.id.assesment);
            teachingAid = (TextView) itemView.findViewById(R.id.teachingAid);
            resources = (TextView) itemView.findViewById(R.id.resources);

        }

                /**
                 * Forwards to the shared listener with the position this holder currently shows;
                 * if no listener has been assigned, this throws NullPointerException.
                 */
                public void onClick(View v) {
                    myClickListener.onItemClick(getPosition(), v);
                }

    }

            /**
             * Implemented by whoever wants row clicks; receives the clicked position and view.
             */
            public interface MyClickListener {
                public void onItemClick(int position, View v);
            }
}
