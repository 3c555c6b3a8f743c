/*
 * Shows one fee summary per RecyclerView row. onCreateViewHolder inflates the row with the
 * parent's Context, DataObjectHolder caches its four text views, and onBindViewHolder writes the
 * item at the given position behind fixed labels. The adapter holds the caller's list and counts
 * rows from its size.
 */
package com.prirovik.schoolanalytics.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.FeeSummaryDetails;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class FeeSummaryRecyAdapter extends RecyclerView.Adapter<FeeSummaryRecyAdapter.DataObjectHolder> {

    private ArrayList<FeeSummaryDetails> feeSummaryDetailsArrayList;

    public FeeSummaryRecyAdapter(ArrayList<FeeSummaryDetails> feeSummaryDetailsArrayList) {
        this.feeSummaryDetailsArrayList = feeSummaryDetailsArrayList;
    }


    /**
     * Static, so holders keep no reference to the adapter; the view lookups run once per inflated
     * row.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView fsStdDiv, fsPaid, fsWaived, fsPending;

        public DataObjectHolder(View itemView) {
            super(itemView);
            fsStdDiv = itemView.findViewById(R.id.fsStdDiv);
            fsPaid = itemView.findViewById(R.id.fsPaid);
            fsPending = itemView.findViewById(R.id.fsPending);
            fsWaived = itemView.findViewById(R.id.fsWaived);
        }
    }

    @Override
    public FeeSummaryRecyAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feesummary_row, parent, false);
        return new FeeSummaryRecyAdapter.DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(FeeSummaryRecyAdapter.DataObjectHolder holder, int position) {
        // Binding is wrapped in try, so an exception is only printed and the row may keep a
        // recycled holder's earlier text.
        try {
            FeeSummaryDetails feeSummaryDetails = feeSummaryDetailsArrayList.get(position);
            holder.fsWaived.setText("Scholarship : " + feeSummaryDetails.getFeesWaived());
            holder.fsStdDiv.setText(feeSummaryDetails.getStdDivName());
            // Values are joined as text, e.g. a pending value of 1500 shows "Pending : Rs. 1500",
            // and a null value shows as "null".
            holder.fsPending.setText("Pending : Rs. " + feeSummaryDetails.getFeesPending());
            holder.fsPaid.setText("Collected : Rs. " + feeSummaryDetails.getFeesPaid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return feeSummaryDetailsArrayList.size();
    }
}
