/*
 * Lists equipment booking requests, each on a card with approve and disapprove buttons, on behalf
 * of the approver whose id is passed in. Each button asks for confirmation in an AlertDialog. On
 * Yes it calls approveEqpBooking with "A" or "R", which sends the decision through
 * Util.approveEquipments, shows the returned status, removes the entry and restarts
 * EquipmentBookingApprovalActivity. As an ItemTouchHelperAdapter the adapter also lets a swipe
 * drop a card through onItemDismiss; move callbacks are accepted but change nothing.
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

import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.EquipmentBookingApprovalActivity;
import com.prirovik.schoolanalytics.Pojo.ItemTouchHelperAdapter;
import com.prirovik.schoolanalytics.Pojo.VenueBookingData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.List;

import org.json.JSONObject;

public class EquipmentBookingRecyAdapter extends RecyclerView.Adapter<EquipmentBookingRecyAdapter.EbaViewHolder> implements ItemTouchHelperAdapter {

    /**
     * Held by reference. approveEqpBooking and onItemDismiss both remove entries from this same
     * list.
     */
    List<VenueBookingData> equipmentBookings;
    Context context;
    /**
     * Passed unchanged to every approveEquipments call.
     */
    Integer approverId;
    private Util util;

    public EquipmentBookingRecyAdapter(List<VenueBookingData> equipmentBookings, Context context, Integer approverId) {
        this.equipmentBookings = equipmentBookings;
        this.context = context;
        this.approverId = approverId;
        // Created once and shared by every decision made through this adapter.
        util = new Util();
    }

    @Override
    public EbaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardrow_equipmentbook_approval, parent, false);
        return new EbaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EbaViewHolder holder, final int position) {
        try {
            // Captured by both click handlers, so a decision targets this entry object even if its
            // position later changes.
            final VenueBookingData venueBookingData = equipmentBookings.get(position);
            // Venue and equipment text are parsed as HTML, so markup or entities in them render as
            // formatted text.
            holder.venue.setText(Html.fromHtml(venueBookingData.getVbkVenue()));
            holder.eqpTiming.setText(venueBookingData.getVbkTiming());
            holder.eqpDate.setText(venueBookingData.getVbkDate());
            holder.eqpDesc.setText(venueBookingData.getVbkDescription());
            // Concatenating with a String calls toString on the parsed HTML, so entities are
            // decoded here but any styling is lost.
            holder.eqpName.setText("Name - " + Html.fromHtml(venueBookingData.getVbkEquipment()));

            holder.btnApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The decision is sent only after Yes; No just cancels the dialog.
                    new AlertDialog.Builder(context)
                            .setTitle("Equipment Booking Approval")
                            .setMessage("Do you want to approve?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    approveEqpBooking(venueBookingData, "A");
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            });

            holder.btnDisApprove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("Equipment Booking Approval")
                            .setMessage("Do you want to disapprove?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    approveEqpBooking(venueBookingData, "R"); //R denotes Rejected
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.cancel();
                                }
                            }).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes "A" to approve or "R" to reject and runs the request on the calling thread. Any
     * non-empty reply counts as answered: its status text is shown whatever it says, and then the
     * entry is removed.
     */
    public void approveEqpBooking(VenueBookingData venueBookingData, String status) {
        try {
            String response = util.approveEquipments(venueBookingData.getOrgId(), venueBookingData.getInsId(), venueBookingData.getDscId(),
                    venueBookingData.getUsrId(), venueBookingData.getVbkId(), status, approverId);

            if (response != null && !response.isEmpty()) {
                JSONObject jObj = new JSONObject(response);
                // A reply without a status key throws here, so nothing is removed and the activity
                // is not restarted.
                Toast.makeText(context, jObj.getString("status"), Toast.LENGTH_SHORT).show();
                // The decided entry leaves the list where it now is: a swipe may have moved it.
                int at = equipmentBookings.indexOf(venueBookingData);
                // The entry must still be in the list. If it is not, indexOf gives -1, remove
                // throws, and the catch below absorbs it before the restart.
                equipmentBookings.remove(at);
                notifyItemRemoved(at);

                // Starting the new activity and finishing this one requires context to be an
                // Activity.
                Intent intent = new Intent(context, EquipmentBookingApprovalActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            } else {
                // Reached when the reply is null or empty.
                Toast.makeText(context, "Failed to approve equipment booking request!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {
        return equipmentBookings.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Runs after a swipe. The entry leaves only the local list, and no decision is sent for
        // it.
        equipmentBookings.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Drag moves are accepted, but the list order is left unchanged.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    public static class EbaViewHolder extends RecyclerView.ViewHolder {
        TextView venue, eqpTiming, eqpDate, eqpDesc, eqpName;
        Button btnApprove, btnDisApprove;

        EbaViewHolder(View view) {
            super(view);
            venue = (TextView) view.findViewById(R.id.eqpVenue);
            eqpTiming = (TextView) view.findViewById(R.id.eqpTiming);
            eqpDate = (TextView) view.findViewById(R.id.eqpDate);
            eqpDesc = (TextView) view.findViewById(R.id.eqpDesc);
            eqpName = (TextView) view.findViewById(R.id.eqpName);
            btnApprove = (Button) view.findViewById(R.id.btn_eqp_approve);
            btnDisApprove = (Button) view.findViewById(R.id.btn_eqp_disapprove);
        }
    }
}
