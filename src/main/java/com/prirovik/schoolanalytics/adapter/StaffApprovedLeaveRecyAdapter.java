/*
 * Shows staff leave records from row_staff_approved_leaves_details, one row per record, with staff
 * name, reason, start and end. Every field uses the same fallback: null, empty, or the literal
 * text "null" all show a dash, so the word null from the data never reaches the screen. The holder
 * is an inner class, and rows inflate with the adapter's context. There is no try block, so an
 * exception during binding propagates to RecyclerView.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.StaffApprovedLeaveDetails;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class StaffApprovedLeaveRecyAdapter extends RecyclerView.Adapter<StaffApprovedLeaveRecyAdapter.StaffApproveLeaveDetailsHolder> {
    private ArrayList<StaffApprovedLeaveDetails> staffApprovedLeaveDetailsArrayList;
    private Context context;

    public StaffApprovedLeaveRecyAdapter(ArrayList<StaffApprovedLeaveDetails> staffApprovedLeaveDetailsArrayList, Context context) {
        this.staffApprovedLeaveDetailsArrayList = staffApprovedLeaveDetailsArrayList;
        this.context = context;
    }

    public class StaffApproveLeaveDetailsHolder extends RecyclerView.ViewHolder {
        TextView txtStaffName, txtLeaveReason, txtLeaveStart, txtLeaveEnd;

        public StaffApproveLeaveDetailsHolder(View itemView) {
            super(itemView);
            txtStaffName = (TextView) itemView.findViewById(R.id.txtStaffName);
            txtLeaveReason = (TextView) itemView.findViewById(R.id.txtLeaveReason);
            txtLeaveStart = (TextView) itemView.findViewById(R.id.txtLeaveStart);
            txtLeaveEnd = (TextView) itemView.findViewById(R.id.txtLeaveEnd);


        }
    }

    @Override
    public StaffApprovedLeaveRecyAdapter.StaffApproveLeaveDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_staff_approved_leaves_details, parent, false);
        return new StaffApprovedLeaveRecyAdapter.StaffApproveLeaveDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(StaffApprovedLeaveRecyAdapter.StaffApproveLeaveDetailsHolder holder, int position) {
        // The position comes straight from RecyclerView and must lie within the list. No bounds
        // check is made here.
        StaffApprovedLeaveDetails leaveDetails = staffApprovedLeaveDetailsArrayList.get(position);

        // The && operators run left to right, so the null test guards both equals calls. For
        // example, "null" shows "Leave End: -", while "NULL" differs by case and is shown as text.
        if (leaveDetails.getLeaveEnd() != null && !leaveDetails.getLeaveEnd().equals("") && !leaveDetails.getLeaveEnd().equals("null")) {
            holder.txtLeaveEnd.setText("Leave End: " + leaveDetails.getLeaveEnd());
        } else {
            holder.txtLeaveEnd.setText("Leave End: -");
        }

        // Start and reason use the same three-way check as the end date, each with its own label.
        if (leaveDetails.getLeaveStart() != null && !leaveDetails.getLeaveStart().equals("") && !leaveDetails.getLeaveStart().equals("null")) {
            holder.txtLeaveStart.setText("Leave Start: " + leaveDetails.getLeaveStart());
        } else {
            holder.txtLeaveStart.setText("Leave Start: -");
        }

        if (leaveDetails.getLeaveReason() != null && !leaveDetails.getLeaveReason().equals("") && !leaveDetails.getLeaveReason().equals("null")) {
            holder.txtLeaveReason.setText("Reason: " + leaveDetails.getLeaveReason());
        } else {
            holder.txtLeaveReason.setText("Reason: -");
        }

        // The name has no label, so a missing name shows only a dash.
        if (leaveDetails.getStfName() != null && !leaveDetails.getStfName().equals("") && !leaveDetails.getStfName().equals("null")) {
            holder.txtStaffName.setText(leaveDetails.getStfName());
        } else {
            holder.txtStaffName.setText("-");
        }

    }

    @Override
    public int getItemCount() {
        return staffApprovedLeaveDetailsArrayList.size();
    }
}
