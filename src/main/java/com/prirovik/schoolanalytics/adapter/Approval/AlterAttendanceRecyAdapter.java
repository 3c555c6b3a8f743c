/*
 * Shows a list of requests to alter a staff member's recorded attendance and lets the user approve
 * or reject each one. The caller passes in the list and a flag, and onBindViewHolder fills one row
 * per request; when the flag is "N" it also shows the decision buttons. Approve and Reject each
 * open the same confirmation dialog, and its Yes button sends the decision through
 * Util.alterAttendance with "A" or "R". On a SUCCESS reply the adapter starts a new
 * AlterAttendanceActivity and finishes the current one, so the Context passed in must be an
 * Activity.
 */
package com.prirovik.schoolanalytics.adapter.Approval;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.AlterAttendanceActivity;
import com.prirovik.schoolanalytics.Pojo.AlterAttData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONObject;

public class AlterAttendanceRecyAdapter extends RecyclerView.Adapter<AlterAttendanceRecyAdapter.DataObjectHolder> {

    private static MyClickListener myClickListener;
    /**
     * Kept by reference, not copied, so getItemCount and binding always read the caller's current
     * list.
     */
    private ArrayList<AlterAttData> alterAttDataArrayList;
    private Context context;
    /**
     * Shared by every row's buttons. Each Approve or Reject click replaces it, and the Yes and No
     * handlers dismiss through this field, so they act on the dialog opened most recently.
     */
    private Dialog dialog;
    /**
     * Only the value "N" shows the decision buttons; any other non-null value hides them.
     */
    private String flag;
    /**
     * Set on every bind and read later by the Yes handlers when they send a decision.
     */
    private Util util;

    public AlterAttendanceRecyAdapter(Context context, ArrayList<AlterAttData> alterAttDataArrayList, String flag) {
        this.context = context;
        this.alterAttDataArrayList = alterAttDataArrayList;
        this.flag = flag;
    }

    @Override
    public AlterAttendanceRecyAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_alter_attendance, parent, false);
        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, int position) {
        // Any exception in the body is printed and swallowed. The row is then left only partly
        // filled, and if the exception comes before the listeners are set, its buttons do nothing.
        try {
            final AlterAttData alterAttData = alterAttDataArrayList.get(position);
            util = new Util();

            // Each optional field falls back to a dash when it is null or empty, so none of these
            // five shows the word null; for example, an empty reason renders as "Reason :  -".
            if (alterAttData.getAppliedDate() != null && !alterAttData.getAppliedDate().equals("")) {
                holder.txtAppliedDate.setText("Applied on : " + alterAttData.getAppliedDate());
            } else {
                holder.txtAppliedDate.setText("Applied on : - ");
            }

            if (alterAttData.getAttDate() != null && !alterAttData.getAttDate().equals("")) {
                holder.txtAttDate.setText("Alter Attendance for : " + alterAttData.getAttDate());
            } else {
                holder.txtAttDate.setText("Alter Attendance for :  -");
            }

            if (alterAttData.getInTime() != null && !alterAttData.getInTime().equals("")) {
                holder.txtInTime.setText("Requested In Time : " + alterAttData.getInTime());
            } else {
                holder.txtInTime.setText("Requested In Time : - ");
            }

            if (alterAttData.getOutTime() != null && !alterAttData.getOutTime().equals("")) {
                holder.txtOutTime.setText("Requested Out Time : " + alterAttData.getOutTime());
            } else {
                holder.txtOutTime.setText("Requested Out Time : - ");
            }

            if (alterAttData.getReason() != null && !alterAttData.getReason().equals("")) {
                holder.txtReason.setText("Reason : " + alterAttData.getReason());
            } else {
                holder.txtReason.setText("Reason :  -");
            }

            // The name has no fallback: concatenating it with an empty string turns a null name
            // into the text "null".
            holder.txtStaffName.setText(alterAttData.getStfName() + "");

            // equals is called on flag itself, so a null flag throws here and the outer catch
            // skips the listener setup below.
            if (flag.equals("N")) {
                holder.layOptions.setVisibility(View.VISIBLE);
            } else {
                holder.layOptions.setVisibility(View.GONE);
            }

            // The handler captures alterAttData, so the decision goes to the request bound at this
            // moment.
            holder.btnApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_confirm_change_status);
                        dialog.show();
                        // Stretches the dialog to the full screen width, with its height fitting
                        // the content.
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // Tapping outside does not close the dialog, so it closes only through
                        // Yes, No or the back key.
                        dialog.setCanceledOnTouchOutside(false);
                        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The dialog is closed before the request is sent, so a
                                    // failing call leaves no dialog open.
                                    dialog.dismiss();
                                    // Sends "A" with the row's getOrgId, getInsId, getStfId and
                                    // getAlrId values, on the click thread, and reads the reply as
                                    // a JSON string.
                                    String response = util.alterAttendance(alterAttData.getOrgId(), alterAttData.getInsId(), alterAttData.getStfId(), alterAttData.getAlrId(), "A");
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only an exact status of "SUCCESS" counts. A reply without a
                                    // status key throws a JSONException, which is printed and
                                    // shows no toast.
                                    if (jsonObject.getString("status").equals("SUCCESS")) {
                                        Toast.makeText(context, "Attendance approved successfully!", Toast.LENGTH_SHORT).show();

                                        // The cast below requires the adapter's Context to be an
                                        // Activity; otherwise it throws and the catch absorbs it
                                        // after the new activity has been started.
                                        Intent intent = new Intent(context, AlterAttendanceActivity.class);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    } else {
                                        Toast.makeText(context, "Failed to update status!", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Same flow as Approve, except that it sends "R" and shows the rejection messages.
            holder.btnRejected.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        dialog = new Dialog(context);
                        dialog.setContentView(R.layout.dialog_confirm_change_status);
                        dialog.show();
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.setCanceledOnTouchOutside(false);

                        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
                        btnYes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog.dismiss();
                                    String response = util.alterAttendance(alterAttData.getOrgId(), alterAttData.getInsId(), alterAttData.getStfId(), alterAttData.getAlrId(), "R");
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.getString("status").equals("SUCCESS")) {
                                        Toast.makeText(context, "Attendance rejected successfully !", Toast.LENGTH_SHORT).show();

                                        Intent intent = new Intent(context, AlterAttendanceActivity.class);
                                        context.startActivity(intent);
                                        ((Activity) context).finish();
                                    } else {
                                        Toast.makeText(context, "Failed to update status !", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
                        btnNo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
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
        return alterAttDataArrayList.size();
    }

    /**
     * Callback type for row clicks. The holder's onClick forwards to the static myClickListener
     * field.
     */
    public interface MyClickListener {
        void onItemClick(int position, View v);
    }

    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        Button btnApprove, btnRejected;
        TextView txtStaffName, txtReason, txtAttDate, txtAppliedDate, txtActualInTime, txtActualOutTime, txtInTime, txtOutTime;
        LinearLayout layOptions;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtStaffName = (TextView) itemView.findViewById(R.id.txtStaffName);
            txtReason = (TextView) itemView.findViewById(R.id.txtReason);
            txtAttDate = (TextView) itemView.findViewById(R.id.txtAttDate);
            txtAppliedDate = (TextView) itemView.findViewById(R.id.txtAppliedDate);
            txtActualInTime = (TextView) itemView.findViewById(R.id.txtActualInTime);
            txtActualOutTime = (TextView) itemView.findViewById(R.id.txtActualOutTime);
            txtInTime = (TextView) itemView.findViewById(R.id.txtInTime);
            txtOutTime = (TextView) itemView.findViewById(R.id.txtOutTime);
            btnApprove = (Button) itemView.findViewById(R.id.btnApprove);
            btnRejected = (Button) itemView.findViewById(R.id.btnRejected);
            layOptions = (LinearLayout) itemView.findViewById(R.id.layOptions);
        }

        /**
         * Passes this holder's position and the clicked view to the static myClickListener.
         */
        public void onClick(View v) {
            myClickListener.onItemClick(getPosition(), v);
        }
    }
}
