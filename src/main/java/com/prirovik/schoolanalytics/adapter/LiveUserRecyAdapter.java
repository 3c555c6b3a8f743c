/*
 * Renders LiveUsers records in a RecyclerView, one per row. onCreateViewHolder inflates the user
 * row with the stored Context, and LiveUsersHolder finds its six text views once. onBindViewHolder
 * sets the user name as it is and puts the other five fields behind fixed labels, all taken from
 * the item at the given position. The number of rows is the size of the caller's list.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.LiveUsers;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class LiveUserRecyAdapter extends RecyclerView.Adapter<LiveUserRecyAdapter.LiveUsersHolder> {

    private ArrayList<LiveUsers> liveUsersArrayList;
    private Context context;

    public LiveUserRecyAdapter(ArrayList<LiveUsers> liveUsersArrayList, Context context) {
        this.liveUsersArrayList = liveUsersArrayList;
        this.context = context;
    }

    @Override
    public LiveUsersHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_live_users, parent, false);
        return new LiveUserRecyAdapter.LiveUsersHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveUsersHolder holder, int position) {
        // There is no try block, so an out-of-range position or a null entry propagates out of the
        // bind.
        LiveUsers liveUsers = liveUsersArrayList.get(position);

        holder.txtUname.setText(liveUsers.getUserName());
        holder.txtUgroup.setText("User Group : " + liveUsers.getUserGroup());
        // Each label is concatenated with the raw value, so a missing value reads as the text
        // "null" after the label.
        holder.txtIpAddress.setText("Ip Address : " + liveUsers.getIpAddress());
        holder.txtOnlineFrom.setText("Online From : " + liveUsers.getOnlineFrom());
        holder.txtOrgDep.setText("Organization-Department : " + liveUsers.getOrgName());
        holder.txtSessionId.setText("Session Id : " + liveUsers.getSessionId());

    }

    @Override
    public int getItemCount() {
        return liveUsersArrayList.size();
    }

    /**
     * Caches the six views per inflated row so binding only sets their text.
     */
    public class LiveUsersHolder extends RecyclerView.ViewHolder {

        private TextView txtUname, txtUgroup, txtOnlineFrom, txtIpAddress, txtSessionId, txtOrgDep;

        public LiveUsersHolder(View itemView) {
            super(itemView);
            txtUname = (TextView) itemView.findViewById(R.id.txtUname);
            txtUgroup = (TextView) itemView.findViewById(R.id.txtUgroup);
            txtOnlineFrom = (TextView) itemView.findViewById(R.id.txtOnlineFrom);
            txtIpAddress = (TextView) itemView.findViewById(R.id.txtIpAddress);
            txtSessionId = (TextView) itemView.findViewById(R.id.txtSessionId);
            txtOrgDep = (TextView) itemView.findViewById(R.id.txtOrgDep);
        }
    }
}
