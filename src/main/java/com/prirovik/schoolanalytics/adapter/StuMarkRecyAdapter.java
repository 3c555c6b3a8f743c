/*
 * Binds each StuMarkData to a row: the student's name, the mark as text and a background colour
 * parsed from the item's colour string. The list is only read here.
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

import com.prirovik.schoolanalytics.Pojo.StuMarkData;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

/**
 * The students of one subject row with their marks, each on the colour of its band.
 */
public class StuMarkRecyAdapter extends RecyclerView.Adapter<StuMarkRecyAdapter.StuMarkDataHolder> {

    private ArrayList<StuMarkData> stuMarkDataArrayList;
    private Context context;

    public StuMarkRecyAdapter(ArrayList<StuMarkData> stuMarkDataArrayList, Context context) {
        this.stuMarkDataArrayList = stuMarkDataArrayList;
        this.context = context;
    }

    @Override
    public StuMarkDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_stu_mark, parent, false);
        return new StuMarkDataHolder(v);
    }

    @Override
    public void onBindViewHolder(StuMarkDataHolder holder, int position) {
        try {
            StuMarkData smd = stuMarkDataArrayList.get(position);
            holder.txtStuName.setText(smd.getStuName());
            // Concatenating with "" turns the mark into its text form, whatever its numeric type.
            holder.txtStuMark.setText(smd.getStuMark() + "");
            // Color.parseColor accepts forms such as "#RRGGBB" and throws on any string it cannot
            // read. The name and mark are set first, so they still show, and the background keeps
            // whatever it had before.
            holder.layStuMark.setBackgroundColor(Color.parseColor(smd.getColor()));
        } catch (Exception e) {
            // The parse failure or any other error is printed and the row stays partly bound.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the number of student rows.
        return stuMarkDataArrayList.size();
    }

    /**
     * Holds one row's name, mark and coloured container, looked up once per inflated row.
     */
    public class StuMarkDataHolder extends RecyclerView.ViewHolder {
        private TextView txtStuName, txtStuMark;
        private LinearLayout layStuMark;

        public StuMarkDataHolder(View itemView) {
            super(itemView);
            txtStuName = (TextView) itemView.findViewById(R.id.txtStuName);
            txtStuMark = (TextView) itemView.findViewById(R.id.txtStuMark);
            layStuMark = (LinearLayout) itemView.findViewById(R.id.layStuMark);
        }
    }
}
