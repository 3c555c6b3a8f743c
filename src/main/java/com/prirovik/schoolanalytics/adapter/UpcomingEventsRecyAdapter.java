/*
 * Shows a list of events, each row holding a title, a description and a date that may contain HTML
 * markup.
 */
package com.prirovik.schoolanalytics.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.EventsData;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class UpcomingEventsRecyAdapter extends RecyclerView.Adapter<UpcomingEventsRecyAdapter.DataObjectHolder> {

    /**
     * Held by reference; the caller must notify the adapter after changing it.
     */
    private ArrayList<EventsData> eventsDataArrayList;

    public UpcomingEventsRecyAdapter(ArrayList<EventsData> eventsDataArrayList) {
        this.eventsDataArrayList = eventsDataArrayList;
    }

    @Override
    public UpcomingEventsRecyAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // No Context is stored, so the inflater comes from the RecyclerView that owns the rows.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.event_row, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(UpcomingEventsRecyAdapter.DataObjectHolder holder, int position) {

        try {
            EventsData eventsData = eventsDataArrayList.get(position);
            // Html.fromHtml renders markup in the title as styled text.
            holder.evenTitle.setText(Html.fromHtml(eventsData.getTitle()));
            // Concatenating with the label turns the Spanned into a plain String, so the
            // description loses its styling, though its entities are still decoded.
            holder.eventDesc.setText("Description : "+Html.fromHtml(eventsData.getDescription()));
            holder.eventDate.setText(Html.fromHtml(eventsData.getEvtDate()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return eventsDataArrayList.size();
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView fsWaived, evenTitle, eventDesc, eventDate;

        public DataObjectHolder(View itemView) {
            super(itemView);
            evenTitle = (TextView) itemView.findViewById(R.id.evenTitle);
            eventDesc = (TextView) itemView.findViewById(R.id.eventDesc);
            eventDate = (TextView) itemView.findViewById(R.id.eventDate);
        }
    }
}
