/*
 * Feeds inbox messages into a RecyclerView. Each row is inflated from the inbox layout,
 * InboxDataHolder caches the date, subject and sender views, and onBindViewHolder copies those
 * three fields from the message at the given position. The item count follows the caller's list
 * size.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.Inbox;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class InboxRecyAdapter extends RecyclerView.Adapter<InboxRecyAdapter.InboxDataHolder> {
    private ArrayList<Inbox> inboxArrayList;
    private Context context;

    public InboxRecyAdapter(ArrayList<Inbox> inboxArrayList, Context context) {
        this.inboxArrayList = inboxArrayList;
        this.context = context;
    }

    @Override
    public InboxDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.inbox_row, parent, false);
        return new InboxRecyAdapter.InboxDataHolder(view);
    }

    @Override
    public void onBindViewHolder(InboxDataHolder holder, int position) {
        Inbox inbox = inboxArrayList.get(position);

        // Appending "" makes each value a String before setText. A null therefore shows as "null",
        // and a numeric getter result cannot be taken as a resource id by setText(int).
        holder.inboxSubject.setText(inbox.getMsgSubject() + "");
        holder.inboxMsgFrom.setText(inbox.getMsgFrom() + "");
        holder.inboxDate.setText(inbox.getMsgDate() + "");

    }

    @Override
    public int getItemCount() {
        return inboxArrayList.size();
    }

    public class InboxDataHolder extends RecyclerView.ViewHolder {
        /**
         * These are looked up once per inflated row and reused on every rebind.
         */
        private TextView inboxDate, inboxSubject, inboxMsgFrom;

        public InboxDataHolder(View itemView) {
            super(itemView);
            inboxDate = itemView.findViewById(R.id.inboxDate);
            inboxSubject = itemView.findViewById(R.id.inboxSubject);
            inboxMsgFrom = itemView.findViewById(R.id.inboxMsgFrom);
        }
    }
}
