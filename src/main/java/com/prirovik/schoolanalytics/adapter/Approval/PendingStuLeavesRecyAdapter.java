/*
 * Lists one class's pending student leaves and handles the decision on each. Approve and Reject
 * both go through confirm, which shows a dialog with a remark field. Its OK button reads the row's
 * current adapter position and calls approveStuLeave. That method sends the leave's ids, status
 * and remark through Util. On a SUCCESS reply it removes the entry from the shared list and
 * notifies that position, so the screen stays open.
 */
package com.prirovik.schoolanalytics.adapter.Approval;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.PendingStuLeave;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * Adapter listing a class's pending student leaves. Each one can be approved or rejected with a
 * remark, which drops it from the list, and the parent can be called.
 */
public class PendingStuLeavesRecyAdapter extends RecyclerView.Adapter<PendingStuLeavesRecyAdapter.StuLeaveViewHolder> {

    /**
     * The caller's own list; each successful decision removes an entry from it in place.
     */
    List<PendingStuLeave> stuLeaves;
    Context context;
    private Util util;

    public PendingStuLeavesRecyAdapter(List<PendingStuLeave> stuLeaves, Context context) {
        this.stuLeaves = stuLeaves;
        this.context = context;
        util = new Util();
    }

    @Override
    public StuLeaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_pending_stu_leave, parent, false);
        return new StuLeaveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final StuLeaveViewHolder holder, int position) {
        final PendingStuLeave stuLeave = stuLeaves.get(position);
        holder.stuName.setText(stuLeave.getStuName());
        holder.leaveReason.setText("Reason : " + stuLeave.getLeaveReason());
        holder.leaveDuration.setText("Duration : " + stuLeave.getLeaveDuration());
        holder.mobileNo.setText("Parent : " + stuLeave.getMobileNo());

        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed and the user still places the call.
                context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + stuLeave.getMobileNo())));
            }
        });

        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder itself is passed rather than the bind-time position, because earlier
                // removals shift rows after this one was bound.
                confirm(holder, stuLeave, "A", "Approve leave");
            }
        });

        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(holder, stuLeave, "R", "Reject leave"); //R denotes Rejected
            }
        });
    }

    private void confirm(final StuLeaveViewHolder holder, final PendingStuLeave stuLeave, final String status, String title) {
        // A new field is built for each dialog, so no remark carries over from an earlier one.
        final EditText edtRemark = new EditText(context);
        edtRemark.setHint("Remark");
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(edtRemark)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Util URL-encodes the remark, so an empty one is sent as "-".
                        String remark = edtRemark.getText().toString().equals("") ? "-" : edtRemark.getText().toString();
                        // The position is read when OK is pressed. With rows 0-2, removing row 0
                        // moves the old row 2 to position 1, and 1 is the index used here.
                        approveStuLeave(holder.getAdapterPosition(), stuLeave, status, remark);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling sends nothing and keeps the row.
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Sends the decision; on SUCCESS the row is dropped here (restarting the screen would ask for
     * the class again).
     */
    public void approveStuLeave(int position, PendingStuLeave stuLeave, String status, String remark) {
        try {
            // The reply is awaited here and must be JSON text holding a "status" field, which is
            // compared ignoring case.
            String response = util.approveStuLeave(stuLeave.getOrgId(), stuLeave.getInsId(), stuLeave.getDscId(),
                    stuLeave.getStuId(), stuLeave.getLeaveId(), status, remark);

            if (new JSONObject(response).getString("status").equalsIgnoreCase("SUCCESS")) {
                // Any status other than "A" is reported as a rejection.
                Toast.makeText(context, status.equals("A") ? "Leave approved!" : "Leave rejected!", Toast.LENGTH_SHORT).show();
                // The removal and the notification use the same index so the adapter and its data
                // stay in step. Removing without notifying would leave the view showing a row that
                // is no longer in the list.
                stuLeaves.remove(position);
                notifyItemRemoved(position);
            } else {
                // On failure only the toast appears; the row stays so the decision can be tried
                // again.
                Toast.makeText(context, "Failed to update leave!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failed request, a reply that is not JSON or an index outside the list is printed
            // and swallowed, and the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; shrinking it through approveStuLeave shrinks this count.
        return stuLeaves.size();
    }

    /**
     * Holds one row's views; btnCall is an image that acts as the call button.
     */
    public static class StuLeaveViewHolder extends RecyclerView.ViewHolder {
        TextView stuName, leaveReason, leaveDuration, mobileNo;
        ImageView btnCall;
        Button btnApprove, btnReject;

        StuLeaveViewHolder(View view) {
            super(view);
            stuName = (TextView) view.findViewById(R.id.txtStuName);
            leaveReason = (TextView) view.findViewById(R.id.txtLeaveReason);
            leaveDuration = (TextView) view.findViewById(R.id.txtLeaveDuration);
            mobileNo = (TextView) view.findViewById(R.id.txtMobileNo);
            btnCall = (ImageView) view.findViewById(R.id.btnCall);
            btnApprove = (Button) view.findViewById(R.id.btnApprove);
            btnReject = (Button) view.findViewById(R.id.btnReject);
        }
    }
}
