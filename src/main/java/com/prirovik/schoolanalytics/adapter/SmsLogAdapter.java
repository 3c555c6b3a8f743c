/*
 * Lists SMS log entries from row_sms_log. Each row shows the message parsed as HTML, the contact
 * number, and the processed timestamp reformatted for display. The holder looks up three of the
 * views it declares. One try block covers the whole bind, so a timestamp that fails to parse is
 * caught after the message and contact are already set, and the time view keeps its previous text.
 */
package com.prirovik.schoolanalytics.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.SmsLogs;
import com.prirovik.schoolanalytics.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SmsLogAdapter extends RecyclerView.Adapter<SmsLogAdapter.DataObjectHolder> {
    private ArrayList<SmsLogs> smsLogsArrayList;

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView assMessage, assContactNo, assTimestamp, assProcessId, assTimestampProcessed;

        public DataObjectHolder(View itemView) {
            super(itemView);
            assMessage = (TextView) itemView.findViewById(R.id.assMessage);
            assContactNo = (TextView) itemView.findViewById(R.id.assContactNo);
            assTimestamp = (TextView) itemView.findViewById(R.id.assTimestamp);
        }
    }

    /**
     * The list is kept by reference, and getItemCount follows its size.
     */
    public SmsLogAdapter(ArrayList<SmsLogs> smsLogsArrayList) {
        this.smsLogsArrayList = smsLogsArrayList;
    }

    @Override
    public SmsLogAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_sms_log, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(SmsLogAdapter.DataObjectHolder holder, int position) {
        try {

            SmsLogs smsLogs = smsLogsArrayList.get(position);

            holder.assMessage.setText(Html.fromHtml(smsLogs.getAssMessage()));
            holder.assContactNo.setText(smsLogs.getAssContactNo());

            // Input must match "yyyy-MM-dd HH:mm:ss". hh is the 1-12 hour and the output starts
            // with two spaces, so 14:30:00 shows as "02:30 PM" and 12:05:00 as "12:05 PM".
            String dateStr = smsLogs.getAssTimestampProcessed();
            // New formatters are built on every bind. Both use the device's default locale and
            // time zone, so parsing and then formatting causes no zone shift.
            DateFormat inputDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            DateFormat outPutDF = new SimpleDateFormat("  yyyy-MM-dd hh:mm a");

            // The same string is parsed and formatted a second time on the next statement; this
            // call only prints the result to standard output.
            System.out.println(outPutDF.format(inputDF.parse(dateStr)));

            // A null or badly formatted timestamp makes parse throw here. The catch prints the
            // exception and the time view is left unchanged.
            holder.assTimestamp.setText(outPutDF.format(inputDF.parse(dateStr)));


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return smsLogsArrayList.size();
    }
}
