/*
 * Shows events awaiting approval as cards and turns each Approve or Reject tap into a confirmation
 * dialog. confirm collects two yes/no choices in a local array, and only its positive button calls
 * approveEvent. approveEvent sends the event's ids, the status code and both flags through Util,
 * then reads the "status" field of the JSON reply. On success the approval activity is started
 * again and this one finished, so the list is rebuilt from the server; on failure only a toast
 * appears.
 */
package com.prirovik.schoolanalytics.adapter.Approval;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.ActivityList.ApprovalModule.EventApprovalActivity;
import com.prirovik.schoolanalytics.Pojo.Events;
import com.prirovik.schoolanalytics.Pojo.ItemTouchHelperAdapter;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.List;

import org.json.JSONObject;

/**
 * Adapter listing events awaiting approval. Approving or rejecting asks whether to notify and
 * whether to post on the timeline, sends the decision and then reloads the approval screen.
 */
public class EventsApproveRecyAdapter extends RecyclerView.Adapter<EventsApproveRecyAdapter.EvtViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The caller's own list, used directly as the adapter's data; onItemDismiss removes from it in
     * place.
     */
    List<Events> eventsList;
    /**
     * Used for dialogs, toasts and starting activities; approveEvent also casts it to Activity.
     */
    Context context;
    private Util util;

    public EventsApproveRecyAdapter(List<Events> eventsList, Context context) {
        this.eventsList = eventsList;
        this.context = context;
        // One Util per adapter, shared by every decision request.
        util = new Util();
    }

    @Override
    public EvtViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardrow_event_approval, parent, false);
        return new EvtViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EvtViewHolder holder, int position) {
        final Events events = eventsList.get(position);
        holder.title.setText(events.getTitle());
        // The description is rendered as HTML, so tags in it become styling rather than visible
        // text.
        holder.description.setText(Html.fromHtml(events.getDescription()));
        holder.duration.setText(events.getFrom() + " - " + events.getTo());
        holder.venue.setText("Venue - " + events.getVenue());
        holder.organizedBy.setText("Organized by - " + (events.getOrganizedBy() == null ? "-" : events.getOrganizedBy()));
        // The picture arrives as bytes, or null when the event has none.
        if (events.getImage() != null) {
            // BitmapFactory returns null for bytes it cannot decode, which leaves the image view
            // visible but empty.
            holder.image.setImageBitmap(BitmapFactory.decodeByteArray(events.getImage(), 0, events.getImage().length));
            holder.image.setVisibility(View.VISIBLE);
        } else {
            // Hiding matters on recycled holders, which may still show a previous event's picture.
            holder.image.setVisibility(View.GONE);
        }

        // Listeners are set on every bind, so a recycled card acts on the event it now shows.
        holder.btnApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(events, "A", "Approve this event?");
            }
        });

        holder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm(events, "R", "Reject this event?"); //R denotes Rejected
            }
        });
    }

    /**
     * status is "A" or "R" and is passed through unchanged; title is only the dialog heading.
     */
    private void confirm(final Events events, final String status, String title) {
        // Checked items: 0 notify, 1 post on timeline.
        final boolean[] options = new boolean[2];
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMultiChoiceItems(new String[]{"Notify?", "Post on timeline?"}, options, new DialogInterface.OnMultiChoiceClickListener() {
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // which is the item's index, so it maps straight onto the two array slots.
                        options[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Each ticked item becomes "Y" and each unticked one "N". Ticking only the
                        // timeline item sends notify "N" and post "Y".
                        approveEvent(events, status, options[0] ? "Y" : "N", options[1] ? "Y" : "N");
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancelling sends nothing and leaves the list as it is.
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * Sends the decision; on SUCCESS the screen is restarted so the list is loaded again. context
     * must be an Activity for the restart.
     */
    public void approveEvent(Events events, String status, String notifyYN, String postOnTimelineYN) {
        try {
            // The reply is awaited here, before any toast, and must be JSON text holding a
            // "status" field.
            String response = util.approveEvent(events.getOrgId(), events.getInsId(), events.getDscId(), events.getAyrYear(),
                    events.getEvtId(), status, notifyYN, postOnTimelineYN);

            // The comparison ignores case, so "success" also counts; any other value takes the
            // failure branch.
            if (new JSONObject(response).getString("status").equalsIgnoreCase("SUCCESS")) {
                // Any status other than "A" is reported as a rejection.
                Toast.makeText(context, status.equals("A") ? "Event approved!" : "Event rejected!", Toast.LENGTH_SHORT).show();

                // Starting a fresh copy and then finishing this one replaces the stale screen, so
                // Back does not return to the old list.
                Intent intent = new Intent(context, EventApprovalActivity.class);
                ((Activity) context).startActivity(intent);
                ((Activity) context).finish();
            } else {
                Toast.makeText(context, "Failed to update event!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // A failed request, a reply that is not JSON or one without "status" is printed and
            // swallowed, and the user sees no message.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return eventsList.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // Swipe dismissal only drops the entry locally; no decision is sent to the server.
        eventsList.remove(position);
        // Notifying the removed position lets the RecyclerView shift the following rows without
        // rebinding the whole list.
        notifyItemRemoved(position);
    }

    /**
     * Drag moves are ignored, so the list order never changes here.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
    }

    /**
     * Holds one card's views, looked up once when it is inflated.
     */
    public static class EvtViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, duration, venue, organizedBy;
        ImageView image;
        Button btnApprove, btnReject;

        EvtViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.evtTitle);
            description = (TextView) view.findViewById(R.id.evtDesc);
            duration = (TextView) view.findViewById(R.id.evtDuration);
            venue = (TextView) view.findViewById(R.id.evtVenue);
            organizedBy = (TextView) view.findViewById(R.id.evtOrganizedBy);
            image = (ImageView) view.findViewById(R.id.evtImage);
            btnApprove = (Button) view.findViewById(R.id.btn_evt_approve);
            btnReject = (Button) view.findViewById(R.id.btn_evt_reject);
        }
    }
}
