/*
 * Shows a student's fee payments from row_fees_analysis, one row per payment, with amount, receipt
 * number, date and mode of payment. Each text field falls back when null or empty: the amount to
 * "0 Rs." and the others to a dash. The holder is an inner class, and rows inflate with the
 * adapter's context. There is no try block, so an exception during binding propagates to
 * RecyclerView.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.FeesAnalysis;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class StuFeesAnalysisRecyAdapter extends RecyclerView.Adapter<StuFeesAnalysisRecyAdapter.FeeAnalysisHolder> {
    private Context context;
    private ArrayList<FeesAnalysis> feesAnalysisArrayList;


    /**
     * Argument order is context first, then list. The list is kept by reference and its size is
     * the row count.
     */
    public StuFeesAnalysisRecyAdapter(Context context, ArrayList<FeesAnalysis> feesAnalysisArrayList) {
        this.context = context;
        this.feesAnalysisArrayList = feesAnalysisArrayList;
    }

    public class FeeAnalysisHolder extends RecyclerView.ViewHolder {
        private TextView txtAyrYear, txtAmountPaid, txtReceiptNumber, txtDate, txtModeOfPayment;

        public FeeAnalysisHolder(View itemView) {
            super(itemView);
            txtAyrYear = (TextView) itemView.findViewById(R.id.txtAyrYear);
            txtAmountPaid = (TextView) itemView.findViewById(R.id.txtAmountPaid);
            txtReceiptNumber = (TextView) itemView.findViewById(R.id.txtReceiptNumber);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtModeOfPayment = (TextView) itemView.findViewById(R.id.txtModeOfPayment);

        }
    }

    @Override
    public FeeAnalysisHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_fees_analysis, parent, false);
        return new FeeAnalysisHolder(view);
    }

    @Override
    public void onBindViewHolder(StuFeesAnalysisRecyAdapter.FeeAnalysisHolder holder, int position) {
        // The position must lie within the list. No bounds check is made.
        FeesAnalysis feesAnalysis = feesAnalysisArrayList.get(position);

        // The amount is appended as given, with no number parsing. "1500" shows "Amount Paid: 1500
        // Rs.", and null or empty shows "Amount Paid: 0 Rs." rather than a dash.
        if (feesAnalysis.getAmountPaid() != null && !feesAnalysis.getAmountPaid().equals("")) {
            holder.txtAmountPaid.setText("Amount Paid: " + feesAnalysis.getAmountPaid() + " Rs.");
        } else {
            holder.txtAmountPaid.setText("Amount Paid: 0 Rs.");
        }

        // The null test comes before equals, so a missing receipt number shows a dash instead of
        // throwing.
        if (feesAnalysis.getReceiptNo() != null && !feesAnalysis.getReceiptNo().equals("")) {
            holder.txtReceiptNumber.setText("Receipt Number: " + feesAnalysis.getReceiptNo());
        } else {
            holder.txtReceiptNumber.setText("Receipt Number: -");
        }

        if (feesAnalysis.getReceiptNo() != null && !feesAnalysis.getReceiptNo().equals("")) {
            holder.txtReceiptNumber.setText("Receipt Number: " + feesAnalysis.getReceiptNo());
        } else {
            holder.txtReceiptNumber.setText("Receipt Number: -");
        }

        // The date is shown exactly as stored, with no parsing or reformatting.
        if (feesAnalysis.getPaymentDate() != null && !feesAnalysis.getPaymentDate().equals("")) {
            holder.txtDate.setText("Payment Date: " + feesAnalysis.getPaymentDate());
        } else {
            holder.txtDate.setText("Payment Date: -");
        }

        // The mode of payment is shown as stored, or a dash when null or empty.
        if (feesAnalysis.getModeOfPayment() != null && !feesAnalysis.getModeOfPayment().equals("")) {
            holder.txtModeOfPayment.setText("Mode of payment: " + feesAnalysis.getModeOfPayment());
        } else {
            holder.txtModeOfPayment.setText("Mode of payment: -");
        }

    }

    @Override
    public int getItemCount() {
        return feesAnalysisArrayList.size();
    }


}
