/*
 * Lists staff attendance submissions in a RecyclerView and lets the user approve one. Each bound
 * row shows a name and approval statuses, and its Approve button copies that row's staff id into
 * the adapter-wide stfId field before starting an ApproveSubmittedAttd task. The task shows a
 * blocking spinner, calls Util.SaveStaffApproveStaff off the UI thread with the ids given to the
 * constructor plus stfId, then parses the JSON reply on the UI thread. On a "SUCCESS" status it
 * restarts ApproveSubmitedAttendanceActivity and finishes the current one; any other outcome shows
 * a failure toast.
 */
package com.prirovik.schoolanalytics.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.ApproveSubmitedAttendanceActivity;
import com.prirovik.schoolanalytics.Pojo.StaffSubmittedAttdDetails;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveSubmittedAttdRecyAdapter extends RecyclerView.Adapter<ApproveSubmittedAttdRecyAdapter.ApproveSubmittedAttdDetailsHolder> {

    /**
     * Created anew on every bind, so it holds whichever Util instance the last bound row made; the
     * background task uses it for the save call.
     */
    private Util util;
    private Context context;
    private ArrayList<StaffSubmittedAttdDetails> submittedAttdDetailsArrayList;
    /**
     * orgId through month come from the constructor and stay fixed; stfId is written by a click
     * and read later by doInBackground, so it carries the id of the most recently clicked row.
     */
    private int orgId, insId, dscId, ayr, usrId, month,stfId;

    public ApproveSubmittedAttdRecyAdapter(Context context, ArrayList<StaffSubmittedAttdDetails> submittedAttdDetailsArrayList, int orgId, int insId, int dscId, int ayr, int usrId, int month) {
        this.context = context;
        this.submittedAttdDetailsArrayList = submittedAttdDetailsArrayList;
        this.orgId = orgId;
        this.insId = insId;
        this.dscId = dscId;
        this.ayr = ayr;
        this.usrId = usrId;
        this.month = month;
    }

    @Override
    public ApproveSubmittedAttdDetailsHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates with the constructor's context; attachToRoot is false because RecyclerView adds
        // the row to parent itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_staff_submitted_attd_details, parent, false);

        return new ApproveSubmittedAttdRecyAdapter.ApproveSubmittedAttdDetailsHolder(v);
    }

    @Override
    public void onBindViewHolder(ApproveSubmittedAttdDetailsHolder holder, int position) {

        StaffSubmittedAttdDetails staffSubmittedAttdDetails = submittedAttdDetailsArrayList.get(position);
        util = new Util();

        holder.txtStaffName.setText("" + staffSubmittedAttdDetails.getStfName());

        // Each status block treats null, the empty string and the literal text "null" as missing
        // and shows a dash after the label; for example an admin of "null" is shown as "Admin
        // Name: - ".
        if (staffSubmittedAttdDetails.getAdmin() != null && !staffSubmittedAttdDetails.getAdmin().equals("") && !staffSubmittedAttdDetails.getAdmin().equals("null")) {
            holder.txtAdminName.setText("Admin Name: " + staffSubmittedAttdDetails.getAdmin());
        } else {
            holder.txtAdminName.setText("Admin Name: - ");
        }

        if (staffSubmittedAttdDetails.getCoord() != null && !staffSubmittedAttdDetails.getCoord().equals("") && !staffSubmittedAttdDetails.getCoord().equals("null")) {
            holder.txtCoordName.setText("Co-ordinator Name: " + staffSubmittedAttdDetails.getCoord());
        } else {
            holder.txtCoordName.setText("Co-ordinator Name: -");
        }

        if (staffSubmittedAttdDetails.getAdminStatus() != null && !staffSubmittedAttdDetails.getAdminStatus().equals("") && !staffSubmittedAttdDetails.getAdminStatus().equals("null")) {
            holder.txtAdminStatus.setText("Admin Status: " + staffSubmittedAttdDetails.getAdminStatus());
        } else {
            holder.txtAdminStatus.setText("Admin Status: -");
        }

        if (staffSubmittedAttdDetails.getCoordStatus() != null && !staffSubmittedAttdDetails.getCoordStatus().equals("") && !staffSubmittedAttdDetails.getCoordStatus().equals("null")) {
            holder.txtCoordStatus.setText("Co-ordinator Status: " + staffSubmittedAttdDetails.getCoordStatus());
        } else {
            holder.txtCoordStatus.setText("Co-ordinator Status: -");
        }

        // Unlike the other fields, a missing principal approval leaves the text after the label
        // empty rather than showing a dash.
        if (staffSubmittedAttdDetails.getPrincApproval() != null && !staffSubmittedAttdDetails.getPrincApproval().equals("") && !staffSubmittedAttdDetails.getPrincApproval().equals("null")) {
            holder.txtPrincipleApproval.setText("Principle Approval: " + staffSubmittedAttdDetails.getPrincApproval());
        } else {
            holder.txtPrincipleApproval.setText("Principle Approval: " );
        }

        if (staffSubmittedAttdDetails.getReportStatus() != null && !staffSubmittedAttdDetails.getReportStatus().equals("") && !staffSubmittedAttdDetails.getReportStatus().equals("null")) {
            holder.txtReportStatus.setText("Report Status: " + staffSubmittedAttdDetails.getReportStatus());
        } else {
            holder.txtReportStatus.setText("Report Status: -");
        }

        // A fresh listener is attached on each bind, replacing the one from any row this holder
        // showed earlier, so a recycled view always approves its current row.
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                 stfId = staffSubmittedAttdDetails.getStfId();


                // The two null arguments arrive as arg0 and are not read; each click starts a new
                // task instance, since an AsyncTask can be executed only once.
                new ApproveSubmittedAttd().execute(null, null);
            }
        });


    }

    @Override
    public int getItemCount() {
        return submittedAttdDetailsArrayList.size();
    }

    public class ApproveSubmittedAttdDetailsHolder extends RecyclerView.ViewHolder {

        private TextView txtStaffName, txtCoordName, txtAdminName,txtReportStatus,txtCoordStatus,txtAdminStatus,txtPrincipleApproval;
        private Button btnApprove;

        public ApproveSubmittedAttdDetailsHolder(View itemView) {
            super(itemView);


            txtStaffName = (TextView)itemView.findViewById(R.id.txtStaffName);
            txtCoordName = (TextView)itemView.findViewById(R.id.txtCoordName);
            txtAdminName = (TextView)itemView.findViewById(R.id.txtAdminName);
            txtReportStatus = (TextView)itemView.findViewById(R.id.txtReportStatus);
            txtCoordStatus = (TextView)itemView.findViewById(R.id.txtCoordStatus);
            txtAdminStatus = (TextView)itemView.findViewById(R.id.txtAdminStatus);
            txtPrincipleApproval = (TextView)itemView.findViewById(R.id.txtPrincipleApproval);

            btnApprove = (Button)itemView.findViewById(R.id.btnApprove);
        }
    }

    /**
     * Runs one approval request: onPreExecute and onPostExecute run on the UI thread,
     * doInBackground on a worker thread; the reply passes between them through the response field,
     * not through the return value.
     */
    public class ApproveSubmittedAttd extends AsyncTask<String, String, String> {

        private ProgressDialog progDailog;
        private String response;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progDailog = new ProgressDialog(context);
            progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progDailog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss the spinner before the request ends; only
            // onPostExecute dismisses it.
            progDailog.setCancelable(false);
            progDailog.setMessage("Loading...");
            progDailog.show();

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                progDailog.dismiss();

                // response is null when the Util call threw or returned null.
                if (response == null){
                    Toast.makeText(context, "Failed to approved attendance!", Toast.LENGTH_SHORT).show();
                }else {

                    // The reply is expected to be a JSON array whose first object has a "status"
                    // field, and only the exact text "SUCCESS" counts. An empty or malformed array
                    // throws here, and the catch below shows the failure toast.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    String  status = jsonObject.getString("status");

                    if (status.equals("SUCCESS")){

                        Toast.makeText(context, "Attendance approved successfully!", Toast.LENGTH_SHORT).show();
                        // context must be an Activity, since it is cast to start the new screen
                        // and finish this one. Any other context throws ClassCastException, which
                        // the catch below reports as a failure.
                        Intent intent = new Intent(context, ApproveSubmitedAttendanceActivity.class);
                        ((Activity)context).startActivity(intent);
                        ((Activity)context).finish();

                    }else {
                        Toast.makeText(context, "Failed to approved attendance!", Toast.LENGTH_SHORT).show();
                    }


                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Failed to approved attendance!", Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected String doInBackground(String... arg0) {

            try {

                // Reads stfId when the task runs, not when it was created, so it sends whatever id
                // the last click stored.
                response = util.SaveStaffApproveStaff(orgId, insId, dscId, ayr, month, stfId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Always returns null, so onPostExecute's result parameter is null and the reply is
            // read from response instead.
            return null;

        }
    }
}
