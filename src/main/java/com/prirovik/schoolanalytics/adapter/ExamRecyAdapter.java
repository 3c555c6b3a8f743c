/*
 * Binds Exam records to RecyclerView rows, one exam per row. onCreateViewHolder inflates the exam
 * row, and ExamDataHolder finds its text views once. onBindViewHolder then fills those views from
 * the exam at the given position, wrapping values in small HTML snippets that Html.fromHtml
 * renders, with bold date and time ranges. Tapping a row's portion view opens a full-screen dialog
 * with that exam's portion text. getItemCount reads the size of the caller's list on each call.
 */
package com.prirovik.schoolanalytics.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.Exam;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class ExamRecyAdapter extends RecyclerView.Adapter<ExamRecyAdapter.ExamDataHolder> {
    private ArrayList<Exam> examArrayList;
    private Context context;

    public ExamRecyAdapter(ArrayList<Exam> examArrayList, Context context) {
        this.examArrayList = examArrayList;
        this.context = context;
    }

    @Override
    public ExamDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.exam_child_row, parent, false);
        return new ExamRecyAdapter.ExamDataHolder(view);
    }

    @Override
    public void onBindViewHolder(ExamDataHolder holder, final int position) {
        String EX_STATUS, EX_DATE, EX_TIME, EX_MARKS, EX_PASS_MARKS, EX_ANN_EFECT;
        // All binding sits in one try, so an exception such as a null getter result ends binding
        // at that step. The remaining views keep what the recycled holder showed before, and the
        // error is only printed.
        try {
            final Exam exm = examArrayList.get(position);

            // Example: subject "Maths" and exam "Unit Test" give "Maths (Unit Test)".
            String EX_NAME = exm.getSubName() + " (" + exm.getExmName() + ")";
            // Only a portion of exactly "-" hides the view. Visibility is set in both branches so
            // that a recycled row does not keep the last exam's state.
            if (exm.getPortion().equals("-")) {
                holder.portion.setVisibility(View.GONE);
            } else {
                holder.portion.setVisibility(View.VISIBLE);
            }
            // The listener is replaced on every bind and captures this position's exm, so a reused
            // holder opens the current exam's portion.
            holder.portion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Dialog dialog = new Dialog(context);
                    dialog.setContentView(R.layout.row_syllabus_view);
                    dialog.show();
                    // Back presses and outside touches are ignored, so only btnCancle's listener
                    // dismisses the dialog.
                    dialog.setCancelable(false);
                    dialog.getWindow().setLayout(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
                    dialog.setCanceledOnTouchOutside(false);
                    final TextView txtPortion = dialog.findViewById(R.id.recycleView);
                    // Commas are stripped before parsing, e.g. "Ch 1,Ch 2" becomes "Ch 1Ch 2".
                    // Appending "" turns the Spanned into a plain String, so the markup's text is
                    // kept but its styling is dropped.
                    String txt = Html.fromHtml(exm.getPortion().replace(",", "")) + "";
                    txtPortion.setText(txt);
                    ImageView btnCancle = dialog.findViewById(R.id.btnCancle);
                    btnCancle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            holder.exmName.setText(Html.fromHtml(EX_NAME));
            EX_DATE = "Date :" + "<html><body>" +
                    "<b>" + exm.getExmStartDate() + " to " + exm.getExmEndDate() + "</b>" +
                    "</body></html>";
            holder.exmDate.setText(Html.fromHtml(EX_DATE));

            // The end time is shown only when it is non-null, non-empty and not the literal text
            // "null". For example, start "10:00" with end "null" shows "Time :" and a bold
            // "10:00", while end "12:00" shows a bold "10:00 to 12:00".
            if (exm.getExmEndTime() != null && !exm.getExmEndTime().equals("") && !exm.getExmEndTime().equals("null")) {
                EX_TIME = "Time :" + "<html><body>" +
                        "<b>" + exm.getExmStartTime() + " to " + exm.getExmEndTime() + "</b>" +
                        "</body></html>";
            } else {
                EX_TIME = "Time :" + "<html><body>" +
                        "<b>" + exm.getExmStartTime() + "</b>" +
                        "</body></html>";
            }
            holder.exmTime.setText(Html.fromHtml(EX_TIME));
            // re-decode text whose UTF-8 bytes were read as ISO-8859-1
            EX_MARKS = "Marks : " + exm.getExmMaxMarks();
            EX_MARKS = new String(EX_MARKS.getBytes("ISO-8859-1"), "UTF-8");
            holder.exmMarks.setText(Html.fromHtml(EX_MARKS));

            EX_PASS_MARKS = "Passing Marks : " + exm.getExmMinPassMarks();
            EX_PASS_MARKS = new String(EX_PASS_MARKS.getBytes("ISO-8859-1"), "UTF-8");
            holder.exmPassingMarks.setText(Html.fromHtml(EX_PASS_MARKS));

            EX_ANN_EFECT = "Annual Efect : " + exm.getExmAnnualEfectPer();
            EX_ANN_EFECT = new String(EX_ANN_EFECT.getBytes("ISO-8859-1"), "UTF-8");
            holder.exmAnnualEffect.setText(Html.fromHtml(EX_ANN_EFECT));

            EX_STATUS = new String(exm.getExmStatus().getBytes("ISO-8859-1"), "UTF-8");
            holder.exmStatus.setText(Html.fromHtml(EX_STATUS));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return examArrayList.size();
    }

    public class ExamDataHolder extends RecyclerView.ViewHolder {
        TextView exmName, exmTime, exmDate, portion, exmMarks, exmPassingMarks, exmAnnualEffect, exmStatus;

        public ExamDataHolder(View itemView) {
            super(itemView);
            exmName = itemView.findViewById(R.id.examTitle);
            exmDate = itemView.findViewById(R.id.examDate);
            exmTime = itemView.findViewById(R.id.examTime);
            exmMarks = itemView.findViewById(R.id.marks);
            exmPassingMarks = itemView.findViewById(R.id.passingMarks);
            exmAnnualEffect = itemView.findViewById(R.id.annualEffect);
            exmStatus = itemView.findViewById(R.id.examStatus);
            portion = itemView.findViewById(R.id.portion);

        }
    }
}
