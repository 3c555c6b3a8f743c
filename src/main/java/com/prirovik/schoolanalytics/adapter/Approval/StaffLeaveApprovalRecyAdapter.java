/*
 * Fills a RecyclerView with pending staff leave requests. Tapping a row's button opens a dialog
 * that shows the staff member's already-approved leaves for the same dates and lets the user
 * approve or reject the request. The click handler stores the staff id, the reformatted dates and
 * the dialog's views in adapter fields, then starts LoadAlreadyApprovedLeaves. That task reads
 * those fields on a background thread and fills the dialog's nested list on the UI thread. Approve
 * and reject share one confirmation flow that sends a decision code, SMS and e-mail flags and a
 * comment through Util, then restarts StaffLeavesApprovalActivity.
 */
package com.prirovik.schoolanalytics.adapter.Approval;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.StaffLeavesApprovalActivity;
import com.prirovik.schoolanalytics.Pojo.StaffApprovedLeaveDetails;
import com.prirovik.schoolanalytics.Pojo.StaffLeavesApproval;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;
import com.prirovik.schoolanalytics.adapter.StaffApprovedLeaveRecyAdapter;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields after the list and context hold per-click state shared with the inner task, so only
 * one leave dialog's data is held at a time.
 */
public class StaffLeaveApprovalRecyAdapter extends RecyclerView.Adapter<StaffLeaveApprovalRecyAdapter.SlaViewHolder> {


    List<StaffLeavesApproval> staffLeavesApprovalList;
    Context context;
    private String sendEmail;
    private String sendSms;
    private Util util;
    /**
     * orgId, insId, dscId and ayrYear come from the constructor and feed only the approved-leave
     * lookup; approve and reject take their ids from the tapped row instead.
     */
    private Integer orgId;
    private Integer insId;
    private Integer dscId;
    private Integer ayrYear;
    /**
     * stfId, from and to are written by the row click just before LoadAlreadyApprovedLeaves starts
     * and are read on its background thread; each later click overwrites them.
     */
    private int stfId;
    private String from;
    private String to;
    /**
     * Rebuilt only when the lookup returns at least one record; otherwise the previous list object
     * stays.
     */
    private ArrayList<StaffApprovedLeaveDetails> leaveDetailsArrayList;
    /**
     * approvedLeavesRecyView, layRecyView and txtNote belong to the most recently opened leave
     * dialog and are shown or hidden by the task's onPostExecute.
     */
    private RecyclerView approvedLeavesRecyView;
    private LinearLayout layRecyView;
    private String leaveAppliedDate;
    /**
     * One field serves both the approve and reject confirmation dialogs; each tap replaces it with
     * a new dialog.
     */
    private Dialog dialog2;
    private TextView txtNote;


    public StaffLeaveApprovalRecyAdapter(List<StaffLeavesApproval> staffLeavesApprovalList, Context context, Integer orgId, Integer insId, Integer dscId, Integer ayrYear) {
        this.staffLeavesApprovalList = staffLeavesApprovalList;
        this.context = context;
        // This Util instance is used only by the background lookup; the approve and reject
        // handlers create their own.
        util = new Util();
        this.orgId = orgId;
        this.insId = insId;
        this.dscId = dscId;
        this.ayrYear = ayrYear;
    }

    @Override
    public StaffLeaveApprovalRecyAdapter.SlaViewHolder onCreateViewHolder(ViewGroup parent,
                                                                          int viewType) {
        // The parent is passed for layout parameters, but attachToRoot is false because
        // RecyclerView attaches the row itself.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.leavesapproval_row, parent, false);

        return new SlaViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StaffLeaveApprovalRecyAdapter.SlaViewHolder holder, final int position) {
        // Declared final so the click listener below can capture the item for this position.
        final StaffLeavesApproval sla = staffLeavesApprovalList.get(position);
        holder.staffName.setText(sla.getStfName());
        final String leaveType = sla.getLeaveType();
        String leaveReason = sla.getLeaveReason();
        final String accountedDays = sla.getAccountedDays();
        String leavestart = sla.getLeaveStart();
        String leaveEnd = sla.getLeaveEnd();
        // Html.fromHtml turns each <br/> into a line break, so the details show four lines: type,
        // reason, accounted days and duration.
        holder.details.setText(Html.fromHtml("Type: " + leaveType + "<br/>" + "Reason: " + leaveReason + "<br/>" + "Accounted Days: " + accountedDays + "<br/>" + "Duration: " + leavestart + " - " + leaveEnd + "<br/>"));
        holder.stfApproveLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Integer.parseInt throws NumberFormatException for a non-numeric id, which ends
                // the click before any dialog is built.
                stfId = Integer.parseInt(sla.getStfId());
                from = sla.getLeaveStart();
                to = sla.getLeaveEnd();
                // Reformat the displayed leave dates (English month names, whatever the phone's
                // language) as yyyy-MM-dd
                SimpleDateFormat input = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
                Date newFrom = null, newTo = null;
                // On ParseException the stack trace is printed and newFrom and newTo keep whatever
                // value they had, possibly null.
                try {
                    newFrom = input.parse(from);
                    newTo = input.parse(to);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The year-month-day strings produced here are the from and to values that
                // GetApprovedLeaveByDate receives.
                SimpleDateFormat newDate = new SimpleDateFormat("yyyy-MM-dd");
                from = newDate.format(newFrom);
                to = newDate.format(newTo);
                leaveAppliedDate = sla.getLeaveStart();
                // A new dialog is built on every click; none is reused across rows.
                final Dialog dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_show_approved_leaves_and_process_leave);
                dialog.show();
                // With cancelling turned off, neither Back nor an outside tap closes the dialog by
                // default; the key listener below handles Back itself.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new Dialog.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        // Returning true for every key consumes all key events while the dialog is
                        // shown; only Back does anything, and it dismisses the dialog.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                        }
                        return true;
                    }
                });
                TextView txtStaffName = (TextView) dialog.findViewById(R.id.txtStaffName);
                TextView txtReason = (TextView) dialog.findViewById(R.id.txtReason);
                TextView txtDuration = (TextView) dialog.findViewById(R.id.txtDuration);
                // Kept in fields rather than locals so LoadAlreadyApprovedLeaves can switch
                // between the list and the note once the lookup finishes.
                layRecyView = (LinearLayout) dialog.findViewById(R.id.layRecyView);
                approvedLeavesRecyView = (RecyclerView) dialog.findViewById(R.id.approvedLeavesRecyView);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                approvedLeavesRecyView.setLayoutManager(linearLayoutManager);
                txtDuration.setText(sla.getLeaveStart() + " - " + sla.getLeaveEnd());
                txtReason.setText("Reason: " + sla.getLeaveReason());
                txtStaffName.setText(sla.getStfName());
                txtNote = (TextView) dialog.findViewById(R.id.txtNote);
                // The note stays hidden until the lookup decides there is nothing to show.
                txtNote.setVisibility(View.GONE);
                // Must come after from, to, stfId and the view fields are set above, because the
                // task reads them. A fresh instance is needed per click, since an AsyncTask can
                // execute only once. The two null arguments are never read.
                new LoadAlreadyApprovedLeaves().execute(null, null);
                final Button approvalBtn = (Button) dialog.findViewById(R.id.btnApprove);
                approvalBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The confirmation dialog collects the SMS and e-mail choices and an
                        // optional comment before the request is sent.
                        dialog2 = new Dialog(context);
                        dialog2.setContentView(R.layout.confirm_send_sms_email);
                        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog2.show();

                        final CheckBox chkSms = (CheckBox) dialog2.findViewById(R.id.chkSms);
                        final CheckBox chkEmail = (CheckBox) dialog2.findViewById(R.id.chkEmail);
                        Button okBtn = (Button) dialog2.findViewById(R.id.btnOk);
                        Button cancelBtn = (Button) dialog2.findViewById(R.id.btnCancel);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Dismissing only hides the window; its views keep their
                                    // state, so the checkboxes and comment field are still read
                                    // below.
                                    dialog2.dismiss();
                                    String response = null;
                                    if (chkEmail.isChecked()) {
                                        sendEmail = "Y";
                                    } else sendEmail = "N";
                                    if (chkSms.isChecked()) {
                                        sendSms = "Y";
                                    } else sendSms = "N";
                                    EditText approveRejectLeaveComment = (EditText) dialog2.findViewById(R.id.approveRejectLeaveComment);
                                    String comment;
                                    // An empty or null comment becomes "-", so the server always
                                    // receives a non-empty comment.
                                    if (approveRejectLeaveComment.getText() == null || approveRejectLeaveComment.getText().toString().equals("")) {
                                        comment = "-";
                                    } else {
                                        comment = approveRejectLeaveComment.getText().toString();
                                    }
                                    Util util = new Util();
                                    try {
                                        // "A" marks an approval. The ids come from the tapped
                                        // row's item, not the adapter's constructor fields. On
                                        // UnsupportedEncodingException the response stays null.
                                        response = util.approveLeave(sla.getOrgId(), sla.getInsId(), sla.getDscId(),
                                                Integer.parseInt(sla.getApplicationNo()), Integer.parseInt(sla.getStfId()),
                                                Integer.parseInt(sla.getLvrId()), comment, "A", sendSms, sendEmail);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        // A null or non-JSON response throws here and is caught
                                        // below; the leave dialog then stays open and no toast
                                        // appears.
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.getString("status");
                                        dialog.dismiss();
                                        // String.equals is case-sensitive, so only an exact
                                        // "Success" counts as approved.
                                        if (status.equals("Success")) {
                                            Toast.makeText(context, "Leave approved successfully!", Toast.LENGTH_LONG).show();
                                            // Both outcomes restart StaffLeavesApprovalActivity
                                            // and finish the current one, so the pending list is
                                            // reloaded. The casts require the context to be an
                                            // Activity; otherwise the ClassCastException is caught
                                            // by the outer handler.
                                            Intent intent = new Intent(context, StaffLeavesApprovalActivity.class);
                                            ((Activity) context).startActivity(intent);
                                            ((Activity) context).finish();
                                        } else {
                                            Toast.makeText(context, "Failed to approve leave!", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(context, StaffLeavesApprovalActivity.class);
                                            ((Activity) context).startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel closes only the confirmation; the leave dialog stays open
                                // for another choice.
                                dialog2.dismiss();
                            }
                        });
                    }
                });

                // Reject follows the same steps as approve, differing only in the decision code
                // and the toast messages.
                final Button rejectBtn = (Button) dialog.findViewById(R.id.btnReject);
                rejectBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog2 = new Dialog(context);
                        dialog2.setContentView(R.layout.confirm_send_sms_email);
                        dialog2.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog2.show();

                        final CheckBox chkSms = (CheckBox) dialog2.findViewById(R.id.chkSms);
                        final CheckBox chkEmail = (CheckBox) dialog2.findViewById(R.id.chkEmail);
                        Button okBtn = (Button) dialog2.findViewById(R.id.btnOk);
                        Button cancelBtn = (Button) dialog2.findViewById(R.id.btnCancel);
                        okBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    dialog2.dismiss();
                                    String response = null;
                                    if (chkEmail.isChecked()) {
                                        sendEmail = "Y";
                                    } else sendEmail = "N";
                                    if (chkSms.isChecked()) {
                                        sendSms = "Y";
                                    } else sendSms = "N";
                                    EditText approveRejectLeaveComment = (EditText) dialog2.findViewById(R.id.approveRejectLeaveComment);
                                    String comment;
                                    if (approveRejectLeaveComment.getText() == null || approveRejectLeaveComment.getText().toString().equals("")) {
                                        comment = "-";
                                    } else {
                                        comment = approveRejectLeaveComment.getText().toString();
                                    }
                                    Util util = new Util();
                                    try {
                                        // "R" marks a rejection; every other argument is built
                                        // exactly as in the approve path.
                                        response = util.approveLeave(sla.getOrgId(), sla.getInsId(), sla.getDscId(),
                                                Integer.parseInt(sla.getApplicationNo()), Integer.parseInt(sla.getStfId()),
                                                Integer.parseInt(sla.getLvrId()), comment, "R", sendSms, sendEmail);
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String status = jsonObject.getString("status");
                                        dialog.dismiss();
                                        // The same case-sensitive "Success" check as approval;
                                        // both branches again reload the activity.
                                        if (status.equals("Success")) {
                                            Toast.makeText(context, "Leave processed successfully!", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(context, StaffLeavesApprovalActivity.class);
                                            ((Activity) context).startActivity(intent);
                                            ((Activity) context).finish();
                                        } else {
                                            Toast.makeText(context, "Failed to process leave!", Toast.LENGTH_LONG).show();
                                            Intent intent = new Intent(context, StaffLeavesApprovalActivity.class);
                                            ((Activity) context).startActivity(intent);
                                            ((Activity) context).finish();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        cancelBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Closes only the reject confirmation, leaving the leave dialog in
                                // place.
                                dialog2.dismiss();
                            }
                        });
                    }
                });

                // Closes the leave dialog without calling the server.
                final Button cancelApproveBtn = (Button) dialog.findViewById(R.id.btnCancel);
                cancelApproveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Only delegates to the superclass; no extra setup happens on attach.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        // The count follows the list passed to the constructor, since the adapter keeps that same
        // list object.
        return staffLeavesApprovalList.size();
    }

    /**
     * The result travels through the response field rather than the AsyncTask result, and the
     * String parameters are never used.
     */
    public class LoadAlreadyApprovedLeaves extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;
        private String response;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The spinner cannot be cancelled, so it blocks the dialog until onPostExecute
            // dismisses it.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading...");
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(String s) {
            // s is always null because doInBackground returns null; the response field is read
            // instead.
            super.onPostExecute(s);
            try {
                progressDialog.dismiss();
                // A null or empty response, for example after a failed request, shows the note
                // instead of a list.
                if (response != null && !response.equals("")) {
                    // Element 0 carries the status, element 1 the data array
                    JSONArray responseJason = new JSONArray(response);
                    JSONObject jsonObject0 = responseJason.getJSONObject(0);
                    String status = jsonObject0.getString("status");
                    // This lookup compares against an exact uppercase "SUCCESS"; any other status
                    // shows the note.
                    if (status.equals("SUCCESS")) {
                        JSONObject jsonObject1 = responseJason.getJSONObject(1);
                        JSONArray dataJArray = jsonObject1.getJSONArray("data");
                        // An empty data array shows the note and leaves the previous
                        // leaveDetailsArrayList untouched.
                        if (dataJArray.length() > 0) {
                            leaveDetailsArrayList = new ArrayList<>();
                            for (int i = 0; i < dataJArray.length(); ++i) {
                                // getInt and getString throw JSONException when a key is missing.
                                // The catch below then drops the whole list, and the spinner,
                                // already dismissed, stays closed.
                                JSONObject j = dataJArray.getJSONObject(i);
                                StaffApprovedLeaveDetails leaveDetails = new StaffApprovedLeaveDetails();
                                leaveDetails.setAppNo(j.getInt("appNo"));
                                leaveDetails.setLeaveDays(j.getString("leaveDays"));
                                leaveDetails.setLeaveReason(j.getString("leaveReason"));
                                leaveDetails.setLeaveStart(j.getString("leaveStart"));
                                leaveDetails.setLeaveEnd(j.getString("leaveEnd"));
                                leaveDetails.setStfName(j.getString("stfName"));
                                leaveDetailsArrayList.add(leaveDetails);
                            }
                            if (leaveDetailsArrayList.size() > 0) {
                                txtNote.setVisibility(View.GONE);
                                layRecyView.setVisibility(View.VISIBLE);
                                // A new nested adapter is set for each lookup, replacing whatever
                                // the dialog's list showed before.
                                StaffApprovedLeaveRecyAdapter adapter = new StaffApprovedLeaveRecyAdapter(leaveDetailsArrayList, context);
                                approvedLeavesRecyView.setAdapter(adapter);
                            } else {
                                txtNote.setVisibility(View.VISIBLE);
                                layRecyView.setVisibility(View.GONE);
                            }

                        } else {
                            txtNote.setVisibility(View.VISIBLE);
                            layRecyView.setVisibility(View.GONE);
                        }
                    } else {
                        txtNote.setVisibility(View.VISIBLE);
                        layRecyView.setVisibility(View.GONE);
                    }
                } else {
                    txtNote.setVisibility(View.VISIBLE);
                    approvedLeavesRecyView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // Any exception is only printed; the views keep whatever visibility they had at
                // that point.
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Runs on a background thread and reads the from, to and stfId values set by the
                // last row click. An exception leaves response null, which onPostExecute treats as
                // no data.
                response = util.GetApprovedLeaveByDate(orgId, insId, dscId, ayrYear, from, to, stfId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The AsyncTask result is unused; onPostExecute reads the response field instead.
            return null;
        }
    }

    /**
     * Being static, the holder keeps no reference to the adapter. It looks up the row's three
     * views once per inflated row so binding does not search again.
     */
    public static class SlaViewHolder extends RecyclerView.ViewHolder {
        private TextView staffName;
        private TextView details;
        private Button stfApproveLeave;

        SlaViewHolder(View itemView) {
            super(itemView);
            staffName = (TextView) itemView.findViewById(R.id.slastfametextview);
            details = (TextView) itemView.findViewById(R.id.sladetailstextview);
            stfApproveLeave = (Button) itemView.findViewById(R.id.slaApproveButton);
        }
    }
}
