/*
 * Binds a list of PastEvents to rows inflated from row_past_events. onCreateViewHolder inflates a
 * row and DataObjectHolder looks up its six text views once. onBindViewHolder then fills those
 * views from the item at the given position. Title and description go through Html.fromHtml, an
 * empty description shows a dash, and the image link is hidden when the image count is zero. The
 * list passed to the constructor is kept by reference, so getItemCount always reports its current
 * size.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.PastEvents;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class PastEventsRecyclerAdapter extends RecyclerView.Adapter<PastEventsRecyclerAdapter.DataObjectHolder> {

    private static String LOG_TAG = "MyRecyclerViewForCalendarAdapter";
    private ArrayList<PastEvents> mDataset;
    private Context context;
    private boolean flag = false;
    private Integer orgId, insId, dscId, ayrYear, stuId, divId, stdId, hwkId;


    /**
     * Argument order is context first, then list. The list is stored as given, not copied.
     */
    public PastEventsRecyclerAdapter(Context context, ArrayList<PastEvents> mDataset) {
        this.context = context;
        this.mDataset = mDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_past_events, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        try {

            PastEvents pastEvent = mDataset.get(position);
            // These fields are overwritten on every bind. After scrolling they hold the ids of
            // whichever row was bound last, not of any particular row.
            orgId = pastEvent.getOrgId();
            insId = pastEvent.getInsId();
            dscId = pastEvent.getDscId();
            ayrYear = pastEvent.getAyr();

            try {

                // If a getter or Html.fromHtml throws here, the inner catch only prints it. The
                // row's remaining views then keep the text a recycled holder showed before.
                holder.evenTitle.setText("Title : " + (Html.fromHtml(pastEvent.getEvtTitle())));
                // Only an empty string takes the dash branch. The description must not be null,
                // because equals is called on it.
                if (pastEvent.getEvtDesc().equals("")) {
                    holder.evenDsc.setText("Description : -");
                } else {
                    holder.evenDsc.setText("Description : " + (Html.fromHtml(pastEvent.getEvtDesc())));
                }
                holder.evenOrgBy.setText("Organized By : " + pastEvent.getEvtOrganizedBy());
                holder.evenFrom.setText("From : " + pastEvent.getEvtFrom());
                holder.evenTo.setText("To : " + pastEvent.getEvtTo());

                // A count of zero removes the link from layout with GONE, and any other count
                // shows it. Both branches set visibility, so a recycled row never keeps the
                // previous row's state.
                if (pastEvent.getImgCount() == 0) {
                    holder.viewImages.setVisibility(View.GONE);
                } else {
                    holder.viewImages.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }


    /**
     * Caches the row's views once per inflated row, so a bind does not search the view tree. The
     * casts require each of these ids in row_past_events to be a TextView.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder {
        TextView evenTitle;
        TextView evenDsc;
        TextView evenOrgBy;
        TextView evenFrom;
        TextView evenTo;
        TextView viewImages;


        public DataObjectHolder(View itemView) {
            super(itemView);
            evenTitle = (TextView) itemView.findViewById(R.id.evenTitle);
            evenDsc = (TextView) itemView.findViewById(R.id.evenDsc);
            evenOrgBy = (TextView) itemView.findViewById(R.id.evenOrgBy);
            evenFrom = (TextView) itemView.findViewById(R.id.evenFrom);
            evenTo = (TextView) itemView.findViewById(R.id.evenTo);
            viewImages = (TextView) itemView.findViewById(R.id.viewImages);

        }
    }





    public interface MyClickListener {
        public void onItemClick(int position, View v);

    }


}
