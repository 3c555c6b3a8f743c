/*
 * Shows three-column rows in a RecyclerView and styles each cell from its text. onCreateViewHolder
 * inflates the row layout, and MarkInfoHolder caches three text views plus three layouts.
 * onBindViewHolder writes the texts, then picks the text colour and background for the second and
 * third cells by the same rules. The first cell is set to white on blue before those rules run.
 * The row count is the size of the caller's list.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.MarkInfoData;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class MarkInfoRecyAdapter extends RecyclerView.Adapter<MarkInfoRecyAdapter.MarkInfoHolder> {
    private ArrayList<MarkInfoData> markInfoDataArrayList;
    private Context context;

    public MarkInfoRecyAdapter(ArrayList<MarkInfoData> markInfoDataArrayList, Context context) {
        this.markInfoDataArrayList = markInfoDataArrayList;
        this.context = context;
    }

    @Override
    public MarkInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_mark_info, parent, false);
        return new MarkInfoRecyAdapter.MarkInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(MarkInfoHolder holder, int position) {
        MarkInfoData markInfoData = markInfoDataArrayList.get(position);
        // Appending "" shows a null text as "null" here. text2 and text3 must still be non-null,
        // because the checks below call methods on them.
        holder.txt1.setText(markInfoData.getText1() + "");
        holder.txt2.setText(markInfoData.getText2() + "");
        holder.txt3.setText(markInfoData.getText3() + "");

        holder.txt1.setTextColor(Color.WHITE);
        holder.lay1.setBackgroundResource(R.drawable.rect_shape_blue);

        // Exactly "None" gives white text on a red box, and a value starting with "N(", e.g.
        // "N(abc)", gives red text on a transparent box. Exactly "Y" is replaced by "YES" in
        // green, and anything else, e.g. "45", is white on blue. Each branch sets both colour and
        // background, so a recycled row never keeps the previous item's styling.
        if (markInfoData.getText2().startsWith("N") && markInfoData.getText2().equals("None")) {
            holder.txt2.setTextColor(Color.WHITE);
            holder.lay2.setBackgroundResource(R.drawable.rect_shape_red);
        } else if (markInfoData.getText2().startsWith("N(")) {
            holder.txt2.setTextColor(Color.RED);
            holder.lay2.setBackgroundResource(R.drawable.rect_shape_transparent);
        } else if (markInfoData.getText2().equals("Y")) {
            holder.txt2.setText("YES");
            holder.txt2.setTextColor(context.getResources().getColor(R.color.green));
            holder.lay2.setBackgroundResource(R.drawable.rect_shape_transparent);
        } else {
            holder.txt2.setTextColor(Color.WHITE);
            holder.lay2.setBackgroundResource(R.drawable.rect_shape_blue);
        }

        // The third cell follows the same rules as the second. Its final branch also sets the
        // first cell to white on blue, the same styling it was given at the top of the bind.
        if (markInfoData.getText3().startsWith("N") && markInfoData.getText3().equals("None")) {
            holder.txt3.setTextColor(Color.WHITE);
            holder.lay3.setBackgroundResource(R.drawable.rect_shape_red);
        } else if (markInfoData.getText3().startsWith("N(")) {
            holder.txt3.setTextColor(Color.RED);
            holder.lay3.setBackgroundResource(R.drawable.rect_shape_transparent);
        } else if (markInfoData.getText3().equals("Y")) {
            holder.txt3.setText("YES");
            holder.txt3.setTextColor(context.getResources().getColor(R.color.green));
            holder.lay3.setBackgroundResource(R.drawable.rect_shape_transparent);
        } else {
            holder.txt3.setTextColor(Color.WHITE);
            holder.txt1.setTextColor(Color.WHITE);
            holder.lay3.setBackgroundResource(R.drawable.rect_shape_blue);
            holder.lay1.setBackgroundResource(R.drawable.rect_shape_blue);
        }
    }

    @Override
    public int getItemCount() {
        return markInfoDataArrayList.size();
    }

    /**
     * lay1 to lay3 take the backgrounds chosen for txt1 to txt3 respectively.
     */
    public class MarkInfoHolder extends RecyclerView.ViewHolder {
        private TextView txt1, txt2, txt3;
        private LinearLayout lay1, lay2, lay3;

        public MarkInfoHolder(View itemView) {
            super(itemView);
            txt1 = itemView.findViewById(R.id.txt1);
            txt2 = itemView.findViewById(R.id.txt2);
            txt3 = itemView.findViewById(R.id.txt3);

            lay1 = itemView.findViewById(R.id.lay1);
            lay2 = itemView.findViewById(R.id.lay2);
            lay3 = itemView.findViewById(R.id.lay3);
        }
    }
}
