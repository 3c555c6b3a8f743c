/*
 * Shows the venue bookings waiting for one approver and sends that approver's decisions. Each
 * card's buttons open a yes/no dialog through confirm, whose yes button calls approveVenueBooking
 * with the booking and "A" or "R". The request carries the booking's ids, the booker's user id and
 * the approverId given to the constructor. The JSON reply's "status" field then decides between
 * reloading the approval screen and a failure toast.
 */
package com.prirovik.schoolanalytics.adapter.Approval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.VenueBookingApprovalActivity;
import com.prirovik.schoolanalytics.Pojo.ItemTouchHelperAdapter;
import com.prirovik.schoolanalytics.Pojo.VenueBookingData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * Adapter listing venue booking requests for one approver. Approving or rejecting sends the
 * decision for that booking and then reloads the approval screen.
 */
public class VenueBookingRecyAdapter extends RecyclerView.Adapter<VenueBookingRecyAdapter.VbaViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The caller's own list; onItemDismiss removes from it in place.
     */
    List<VenueBookingData> venueBookings;
    Context context;
    /**
     * Sent with every decision, so all decisions made through this adapter are recorded for the
     * same approver.
     */
    Integer approverId;
    private Util util;

    public VenueBookingRecyAdapter(List<VenueBookingData> venueBookings, Context context, Integer approverId) {
        this.venueBookings = venueBookings;
        this.context = context;
        this.approverId = approverId;
        // One Util per adapter, shared by every decision request.
        util = new Util();
    }

    @Override
    public VbaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardrow_venuebook_approval, parent, false);
        return new VbaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VbaViewHolder holder, int position) {
        final VenueBookingData venueBookingData = venueBookings.get(position);
        // The venue text is rendered as HTML, so markup in it becomes styling.
        holder.venue.setText(Html.fromHtml(venueBookingData.getVbkVenue()));
        holder.vbkTiming.setText(venueBookingData.getVbkTiming());
        holder.vbkDate.setText(venueBookingData.getVbkDate());
        holder.bookedBy.setText("Booked by - " + venueBookingData.getBookedBy());
        holder.vbkEmail.setText(venueBookingData.getVbkEmail());
        holder.vbkMobile.setText(venueBookingData.getVbkMobile());

        // Listeners are replaced on every bind, so a recycled card acts on the booking it now
        // shows.
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(venueBookingData, "A", "Do you want to approve?");
            }
        });

        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(venueBookingData, "R", "Do you want to reject?"); //R denotes Rejected
            }
        });
    }

    /**
     * Only message differs between approve and reject; status passes to the request untouched.
     */
    private void confirm(final VenueBookingData venueBookingData, final String status, String message) {
        new AlertDialog.Builder(context)
                .setTitle("Venue Booking Approval")
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The dialog is dismissed first, so it is gone before the request and any
                        // restart of the screen.
                        dialog.dismiss();
                        approveVenueBooking(venueBookingData, status);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling sends nothing and leaves the booking listed.
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Sends the decision; on SUCCESS the screen is restarted so the list is loaded again. context
     * must be an Activity for the restart.
     */
    public void approveVenueBooking(VenueBookingData venueBookingData, String status) {
        try {
            // The reply is awaited here and must be JSON text holding a "status" field. The
            // booker's user id comes from the booking, and the approver's id from the field.
            String response = util.approveVenueBooking(venueBookingData.getOrgId(), venueBookingData.getInsId(), venueBookingData.getDscId(),
                    venueBookingData.getUsrId(), venueBookingData.getVbkId(), status, approverId);

            // The comparison ignores case, so "success" also counts.
            if (new JSONObject(response).getString("status").equalsIgnoreCase("SUCCESS")) {
                // Any status other than "A" is reported as a rejection.
                Toast.makeText(context, status.equals("A") ? "Venue booking approved!" : "Venue booking rejected!", Toast.LENGTH_SHORT).show();

                // Starting a fresh copy and finishing this one reloads the list from the server,
                // so the decided booking drops out and Back does not return to the stale screen.
                Intent intent = new Intent(context, VenueBookingApprovalActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            } else {
                Toast.makeText(context, "Failed to update venue booking request!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failed request, a reply that is not JSON or one without "status" is printed and
            // swallowed, and the user sees no message. A context that is not an Activity fails
            // only after the toast.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return venueBookings.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Swipe dismissal only drops the entry locally; no decision is sent to the server.
        venueBookings.remove(position);
        // Notifying the removed position lets the RecyclerView shift the following rows without a
        // full rebind.
        notifyItemRemoved(position);
    }

    /**
     * Drag moves are ignored, so the order never changes here.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    /**
     * Holds one card's views; btnReject is bound to the disapprove button's id.
     */
    public static class VbaViewHolder extends RecyclerView.ViewHolder {
        TextView venue, vbkTiming, vbkDate, bookedBy, vbkEmail, vbkMobile;
        Button btnApprove, btnReject;

        VbaViewHolder(View view) {
            super(view);
            venue = (TextView) view.findViewById(R.id.vbkVenue);
            vbkTiming = (TextView) view.findViewById(R.id.vbkTiming);
            vbkDate = (TextView) view.findViewById(R.id.vbkDate);
            bookedBy = (TextView) view.findViewById(R.id.vbkBookedBy);
            vbkEmail = (TextView) view.findViewById(R.id.vbkEmail);
            vbkMobile = (TextView) view.findViewById(R.id.vbkMobile);
            btnApprove = (Button) view.findViewById(R.id.btn_vbk_approve);
            btnReject = (Button) view.findViewById(R.id.btn_vbk_disapprove);
        }
    }
}
