/*
 * Lists grievances in a RecyclerView, one per row. onCreateViewHolder inflates the row layout with
 * the stored Context, and GrievanceDetailsHolder finds the six text views once. onBindViewHolder
 * fills them from the grievance at the given position, prefixing every field except the subject
 * with a label. The row count is the current size of the caller's list, which the adapter keeps by
 * reference.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.GrievanceDetails;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class GrievanceDetailsRecyAdapter extends RecyclerView.Adapter<GrievanceDetailsRecyAdapter.GrievanceDetailsHolder> {

    private ArrayList<GrievanceDetails> grievanceDetailsArrayList;
    private Context context;

    public GrievanceDetailsRecyAdapter(ArrayList<GrievanceDetails> grievanceDetailsArrayList, Context context) {
        this.grievanceDetailsArrayList = grievanceDetailsArrayList;
        this.context = context;
    }

    @Override
    public GrievanceDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_grievance_details, parent, false);
        return new GrievanceDetailsRecyAdapter.GrievanceDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(GrievanceDetailsHolder holder, int position) {
        // There is no try here, so an out-of-range position or a null entry throws out of the bind
        // instead of being swallowed.
        GrievanceDetails grievanceDetails = grievanceDetailsArrayList.get(position);

        holder.txtSubject.setText(grievanceDetails.getSubject());
        // String concatenation turns a null field into the text "null", e.g. "Status: null",
        // rather than throwing.
        holder.txtActionTaken.setText("Action Taken: " + grievanceDetails.getActionTaken());
        holder.txtEffortsTaken.setText("Efforts Taken: " + grievanceDetails.getEffortsTaken());
        holder.txtDate.setText(("Date: " + grievanceDetails.getDateOfApplication()));
        holder.txtStatus.setText("Status: " + grievanceDetails.getStatus());
        holder.txtDesc.setText("Description: " + grievanceDetails.getDescription());
    }

    @Override
    public int getItemCount() {
        return grievanceDetailsArrayList.size();
    }

    /**
     * Holds the row's views so that each bind sets text without searching the layout again.
     */
    public class GrievanceDetailsHolder extends RecyclerView.ViewHolder {

        private TextView txtDesc, txtSubject, txtDate, txtStatus, txtEffortsTaken, txtActionTaken;

        public GrievanceDetailsHolder(View itemView) {
            super(itemView);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtSubject = (TextView) itemView.findViewById(R.id.txtSubject);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtEffortsTaken = (TextView) itemView.findViewById(R.id.txtEffortsTaken);
            txtActionTaken = (TextView) itemView.findViewById(R.id.txtActionTaken);
        }
    }
}
