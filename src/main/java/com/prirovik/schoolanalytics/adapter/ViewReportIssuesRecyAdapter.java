/*
 * Shows reported issues as rows, one for each IssueDetails in the given list. Each row shows the
 * title, module, description, due and reporting dates, priority, type and progress status.
 * onCreateViewHolder inflates a row and the holder looks up its text views once; onBindViewHolder
 * then writes labelled text into them for each position. The adapter has no click handling and
 * only reads the list.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.IssueDetails;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class ViewReportIssuesRecyAdapter extends RecyclerView.Adapter<ViewReportIssuesRecyAdapter.IssuesDetailsHolder>{

    private Context context;
    /**
     * Kept by reference, so the row count follows the caller's list at each layout.
     */
    private ArrayList<IssueDetails> issuesDetailsArrayList;

    public ViewReportIssuesRecyAdapter(ArrayList<IssueDetails> issuesDetailsArrayList, Context context) {
        this.issuesDetailsArrayList = issuesDetailsArrayList;
        this.context = context;
    }

    @Override
    public IssuesDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the Context given to the constructor, not the parent's.
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.row_report_issue, parent, false);
        return new IssuesDetailsHolder(view);
    }

    @Override
    public void onBindViewHolder(IssuesDetailsHolder holder, int position) {
        IssueDetails issueDetails = issuesDetailsArrayList.get(position);
        // The title has no fallback: concatenating it with an empty string turns a null title into
        // the text "null".
        holder.txtTitle.setText(issueDetails.getSctTitle()+"");

        // Each remaining field is shown after its label only when it is non-null, non-empty and
        // not the literal text "null". Otherwise the label is followed by a dash; for example, a
        // module of "null" renders as "Module: -".
        if (issueDetails.getMdlName() != null && !issueDetails.getMdlName().equals("") && !issueDetails.getMdlName().equals("null")){
            holder.txtModule.setText("Module: "+issueDetails.getMdlName());
        } else {
            holder.txtModule.setText("Module: -");
        }

        if (issueDetails.getSctDescription() != null && !issueDetails.getSctDescription().equals("") && !issueDetails.getSctDescription().equals("null")){
            holder.txtDesc.setText("Description: "+issueDetails.getSctDescription());
        } else {
            holder.txtDesc.setText("Description: -");
        }

        if (issueDetails.getSctExpDueDate() != null && !issueDetails.getSctExpDueDate().equals("") && !issueDetails.getSctExpDueDate().equals("null")){
            holder.txtDueDate.setText("Due Date: "+issueDetails.getSctExpDueDate());
        } else {
            holder.txtDueDate.setText("Due Date: -");
        }

        if (issueDetails.getSctReportingDate() != null && !issueDetails.getSctReportingDate().equals("") && !issueDetails.getSctReportingDate().equals("null")){
            holder.txtReportingDate.setText("Reporting Date: "+issueDetails.getSctReportingDate());
        } else {
            holder.txtReportingDate.setText("Reporting Date: -");
        }

        if (issueDetails.getSctPriorityUhml() != null && !issueDetails.getSctPriorityUhml().equals("") && !issueDetails.getSctPriorityUhml().equals("null")){
            holder.txtPriority.setText("Priority: "+issueDetails.getSctPriorityUhml());
        } else {
            holder.txtPriority.setText("Priority: -");
        }

        if (issueDetails.getSctTypeBe() != null && !issueDetails.getSctTypeBe().equals("") && !issueDetails.getSctTypeBe().equals("null")){
            holder.txtTypeBe.setText("Type: "+issueDetails.getSctTypeBe());
        } else {
            holder.txtTypeBe.setText("Type: -");
        }

        if (issueDetails.getSctProgressStatusNircj() != null && !issueDetails.getSctProgressStatusNircj().equals("") && !issueDetails.getSctProgressStatusNircj().equals("null")){
            holder.txtIssueStatus.setText("Status: "+issueDetails.getSctProgressStatusNircj());
        } else {
            holder.txtIssueStatus.setText("Status: -");
        }
    }

    @Override
    public int getItemCount() {
        return issuesDetailsArrayList.size();
    }

    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class IssuesDetailsHolder extends RecyclerView.ViewHolder{
        private TextView txtTitle, txtDesc, txtReportingDate, txtDueDate, txtModule, txtPriority, txtTypeBe, txtIssueStatus;

        public IssuesDetailsHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtReportingDate = (TextView) itemView.findViewById(R.id.txtReportingDate);
            txtDueDate = (TextView) itemView.findViewById(R.id.txtDueDate);
            txtModule = (TextView) itemView.findViewById(R.id.txtModule);
            txtPriority = (TextView) itemView.findViewById(R.id.txtPriority);
            txtTypeBe = (TextView) itemView.findViewById(R.id.txtTypeBe);
            txtIssueStatus = (TextView) itemView.findViewById(R.id.txtIssueStatus);
        }
    }
}
