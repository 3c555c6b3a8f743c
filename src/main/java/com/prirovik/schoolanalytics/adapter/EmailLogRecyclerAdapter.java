/*
 * Lists email log entries by subject and request time, and opens a full-screen dialog with the
 * whole message when a row is tapped. onBindViewHolder reformats the requested timestamp for the
 * row and attaches a click listener that captures that row's EmailLog. The listener builds a new
 * Dialog from the adapter's context, fills it with recipients, subject, message and both
 * timestamps, and keeps it in the dialog field. Failures in either step are printed and otherwise
 * ignored.
 */
package com.prirovik.schoolanalytics.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.EmailLog;
import com.prirovik.schoolanalytics.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class EmailLogRecyclerAdapter extends RecyclerView.Adapter<EmailLogRecyclerAdapter.DataObjectHolder> {

    private Context context;
    private String TO, CC, BCC, SUB, MSG, TREQUESTED, TPROCESS;

    private ArrayList<EmailLog> emailArrayList;
    /**
     * Replaced by a new Dialog on every tap; only the most recently opened one is referenced.
     */
    private Dialog dialog;


    public EmailLogRecyclerAdapter(ArrayList<EmailLog> emailArrayList, Context context) {
        this.emailArrayList = emailArrayList;
        this.context = context;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_email_subject, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        try {

            // final so the click listener can use this row's entry after onBindViewHolder returns.
            final EmailLog data = emailArrayList.get(position);
            holder.emailSub.setText(data.getAscSubject());
            String input_date = data.getAscTimestampRequested();
            // Timestamps arrive as "yyyy-MM-dd HH:mm:ss" and are shown on a 12-hour clock with two
            // leading spaces. For example, 13:07:00 becomes 01:07 PM, and noon 12:00 PM. The AM/PM
            // text follows the device's default locale.
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat format2 = new SimpleDateFormat("  yyyy-MM-dd hh:mm a");
            System.out.println( format2.format(format1.parse(input_date)));
            holder.date.setText(format2.format(format1.parse(input_date)));

            // Set after the date, so a timestamp that fails to parse also skips attaching this
            // listener.
            holder.layParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.row_email_log);
                        dialog.show();
                        // Sizing the window to match parent in both directions makes the dialog
                        // fill the screen; it is done after show().
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Touches outside no longer close it; Back still does, since cancelable is
                        // left at its default.
                        dialog.setCanceledOnTouchOutside(false);


                        TextView emailTo = (TextView) dialog.findViewById(R.id.emailTo);
                        TextView emailCc = (TextView) dialog.findViewById(R.id.emailCc);
                        TextView emailBcc = (TextView) dialog.findViewById(R.id.emailBcc);
                        TextView emailSub = (TextView) dialog.findViewById(R.id.emailSub);
                        TextView emailMsg = (TextView) dialog.findViewById(R.id.emailMsg);
                        TextView emailRequested = (TextView) dialog.findViewById(R.id.emailRequested);
                        TextView emailProcessing = (TextView) dialog.findViewById(R.id.emailProcessing);


                        // Html.fromHtml turns the stored HTML into styled text, but concatenating
                        // it with a String calls toString, so only the plain text, with tags
                        // removed and entities decoded, is shown.
                        emailTo.setText("To : " + Html.fromHtml(data.getAscTo()));
                        emailCc.setText("Cc : " + Html.fromHtml(data.getAscCc()));
                        emailBcc.setText("Bcc : " + Html.fromHtml(data.getAscBcc()));
                        // The subject is shown as stored, without HTML conversion, as in the row.
                        emailSub.setText("Subject : " + data.getAscSubject());
                        emailMsg.setText("Message : " + Html.fromHtml(data.getAscMessage()));

                        String input_date = data.getAscTimestampRequested();
                        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        SimpleDateFormat format2 = new SimpleDateFormat("  yyyy-MM-dd hh:mm a");
                        System.out.println( format2.format(format1.parse(input_date)));

                        // Uses the same two formats as the row, so the requested time matches what
                        // the list shows.
                        emailRequested.setText("Timestamp Requested : " + format2.format(format1.parse(input_date)));

                        String EmailProcessingtimestamp = data.getAscTimestampProcessed();
                        // A processed timestamp that is null or not in "yyyy-MM-dd HH:mm:ss" form
                        // throws here; the catch keeps the dialog open with every field above
                        // already filled and this one left as the layout had it.
                        emailProcessing.setText("Timestamp Processing : " + format2.format(format1.parse(EmailProcessingtimestamp)));


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return emailArrayList.size();
    }

    /**
     * Finds the subject, date and clickable parent layout once per inflated row.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {


        private TextView emailSub, date;
        private LinearLayout layParent;

        public DataObjectHolder(View itemView) {
            super(itemView);

            emailSub = (TextView) itemView.findViewById(R.id.subject);
            date = (TextView) itemView.findViewById(R.id.date);
            layParent = (LinearLayout) itemView.findViewById(R.id.layParent);

        }
    }
}
