/*
 * Shows SchoolCustomization records as expandable rows built from row_school_customization.
 * Tapping the header layout toggles a detail layout and swaps the arrow icon. onBindViewHolder
 * gives each text view a label and the record's value, writing a dash when a text value is null or
 * empty. It turns one-letter priority and status codes into words. One try block wraps the whole
 * bind, so a throw stops the rest of the row from being filled while fields already set stay set.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.SchoolCustomization;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class SchoolCustomizationRecyAdapter extends RecyclerView.Adapter<SchoolCustomizationRecyAdapter.SchoolCustomizationDataHolder> {
    private ArrayList<SchoolCustomization> schoolCustomizationArrayList;
    private Context context;

    /**
     * Argument order is list first, then context, the reverse of PastEventsRecyclerAdapter. Both
     * are kept by reference.
     */
    public SchoolCustomizationRecyAdapter(ArrayList<SchoolCustomization> schoolCustomizationArrayList, Context context) {
        this.schoolCustomizationArrayList = schoolCustomizationArrayList;
        this.context = context;
    }

    /**
     * This is an inner, non-static holder, so each instance belongs to an adapter instance. It
     * finds the row's two layouts, ten text views and arrow image once per inflated row.
     */
    public class SchoolCustomizationDataHolder extends RecyclerView.ViewHolder {
        private LinearLayout parentLay;
        private LinearLayout childLay;
        private TextView txtTitle, txtDsc, txtRepDate, txtDueDate,
                txtCompDate, txtReportBy, txtStatus, txtPriority, txtVerifyYn, txtRemark;
        private ImageView imageView;

        public SchoolCustomizationDataHolder(View itemView) {
            super(itemView);
            childLay = (LinearLayout) itemView.findViewById(R.id.childLay);
            parentLay = (LinearLayout) itemView.findViewById(R.id.parentLay);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            txtDsc = (TextView) itemView.findViewById(R.id.txtDsc);
            txtRepDate = (TextView) itemView.findViewById(R.id.txtRepDate);
            txtDueDate = (TextView) itemView.findViewById(R.id.txtDueDate);
            txtCompDate = (TextView) itemView.findViewById(R.id.txtCompDate);
            txtReportBy = (TextView) itemView.findViewById(R.id.txtReportBy);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtPriority = (TextView) itemView.findViewById(R.id.txtPriority);
            txtVerifyYn = (TextView) itemView.findViewById(R.id.txtVerifyYn);
            txtRemark = (TextView) itemView.findViewById(R.id.txtRemark);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);

        }
    }

    @Override
    public SchoolCustomizationRecyAdapter.SchoolCustomizationDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Inflates with the adapter's context rather than the parent's. Passing false leaves the
        // view unattached so RecyclerView can add it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_school_customization, parent, false);
        return new SchoolCustomizationDataHolder(view);
    }

    @Override
    public void onBindViewHolder(final SchoolCustomizationDataHolder holder, int position) {
        // This read sits outside the try, so an index outside the list throws to the caller
        // instead of being printed.
        SchoolCustomization schoolCustomization = schoolCustomizationArrayList.get(position);
        try {

            // A new listener is set on every bind. It reads childLay at click time, so it always
            // toggles the row the holder currently shows. The expanded state lives only in the
            // view, so every bind starts the row collapsed: a recycled holder does not carry its
            // previous position's state over.
            holder.childLay.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.arrow_down);
            holder.parentLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (holder.childLay.getVisibility() == View.VISIBLE) {
                        holder.childLay.setVisibility(View.GONE);
                        holder.imageView.setImageResource(R.drawable.arrow_down);
                    } else {
                        holder.childLay.setVisibility(View.VISIBLE);
                        holder.imageView.setImageResource(R.drawable.up_arrow);
                    }
                }
            });

            // Each plain text field below follows the same rule: null or empty shows "Label : - ",
            // and any other value is appended as is. For example, a title of "Fan repair" shows
            // "Title : Fan repair".
            if (schoolCustomization.getSctTitle() != null && !schoolCustomization.getSctTitle().equals(""))
                holder.txtTitle.setText("Title : " + schoolCustomization.getSctTitle());
            else
                holder.txtTitle.setText("Title : - ");

            if (schoolCustomization.getSctDescription() != null && !schoolCustomization.getSctDescription().equals(""))
                holder.txtDsc.setText("Description : " + schoolCustomization.getSctDescription());
            else
                holder.txtDsc.setText("Description : - ");

            if (schoolCustomization.getSctReportingDate() != null && !schoolCustomization.getSctReportingDate().equals(""))
                holder.txtRepDate.setText("Reporting Date : " + schoolCustomization.getSctReportingDate());
            else
                holder.txtRepDate.setText("Reporting Date : - ");

            if (schoolCustomization.getSctCompletionDate() != null && !schoolCustomization.getSctCompletionDate().equals(""))
                holder.txtCompDate.setText("Completion Date : " + schoolCustomization.getSctCompletionDate());
            else
                holder.txtCompDate.setText("Completion Date : - ");


            if (schoolCustomization.getSctExpDueDate() != null && !schoolCustomization.getSctExpDueDate().equals(""))
                holder.txtDueDate.setText("Due Date : " + schoolCustomization.getSctExpDueDate());
            else
                holder.txtDueDate.setText("Due Date : - ");

            // Priority has no null check, so a null code throws and the catch skips every field
            // below. A code other than L, H, U or M sets no text, leaving what the recycled view
            // last showed.
            if (schoolCustomization.getSctPriorityUhml().equals("L"))
                holder.txtPriority.setText("Priority : Low ");
            else if (schoolCustomization.getSctPriorityUhml().equals("H"))
                holder.txtPriority.setText("Priority : High ");
            else if (schoolCustomization.getSctPriorityUhml().equals("U"))
                holder.txtPriority.setText("Priority : Urgent ");
            else if (schoolCustomization.getSctPriorityUhml().equals("M"))
                holder.txtPriority.setText("Priority : Medium ");

            // The remark and reporter values are shown exactly as stored, with the same
            // null-or-empty dash fallback as the fields above.
            if (schoolCustomization.getSctRemarks() != null && !schoolCustomization.getSctRemarks().equals(""))
                holder.txtRemark.setText("Remark : " + schoolCustomization.getSctRemarks());
            else
                holder.txtRemark.setText("Remark : - ");

            if (schoolCustomization.getSctReportedByStfIds() != null && !schoolCustomization.getSctReportedByStfIds().equals(""))
                holder.txtReportBy.setText("Reported By : " + schoolCustomization.getSctReportedByStfIds());
            else
                holder.txtReportBy.setText("Reported By : - ");


            // Status maps R, N, I, C and J to words. As with priority there is no final else, so
            // an unknown code leaves the old text, and a null code throws into the catch, leaving
            // Verify unset.
            if (schoolCustomization.getSctProgressStatusNircj().equals("R"))
                holder.txtStatus.setText("Status : Resolved");
            else if (schoolCustomization.getSctProgressStatusNircj().equals("N"))
                holder.txtStatus.setText("Status : New");
            else if (schoolCustomization.getSctProgressStatusNircj().equals("I"))
                holder.txtStatus.setText("Status : In Progress");
            else if (schoolCustomization.getSctProgressStatusNircj().equals("C"))
                holder.txtStatus.setText("Status : Closed");
            else if (schoolCustomization.getSctProgressStatusNircj().equals("J"))
                holder.txtStatus.setText("Status : Rejected");


            // Unlike priority and status, the verify value is shown as stored with no mapping to
            // words.
            if (schoolCustomization.getSctVerifyYn() != null && !schoolCustomization.getSctVerifyYn().equals(""))
                holder.txtVerifyYn.setText("Verify : " + schoolCustomization.getSctVerifyYn());
            else
                holder.txtVerifyYn.setText("Verify : - ");

        } catch (Exception ex) {
            // Only the stack trace is printed. Any views set before the throw keep their new text,
            // and the rest keep their old text.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return schoolCustomizationArrayList.size();
    }

}
