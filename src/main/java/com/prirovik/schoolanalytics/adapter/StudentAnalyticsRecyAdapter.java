/*
 * Shows one row per StudentInfo in a RecyclerView, inflating row_student_info for each and filling
 * in the student's name. The holder looks up the name view by id, along with twelve subject
 * labels, twelve mark labels and eighteen LinearLayouts, but onBindViewHolder writes only the
 * name. The list passed to the constructor is held by reference, so getItemCount and each bind
 * read its current contents.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.StudentInfo;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

public class StudentAnalyticsRecyAdapter extends RecyclerView.Adapter<StudentAnalyticsRecyAdapter.AcdPerHolder> {

    /**
     * Used only to get a LayoutInflater when rows are created.
     */
    private Context context;
    /**
     * Kept as given, not copied. If the caller changes this list, it must notify the adapter
     * before the RecyclerView asks for positions, or get(position) can fail while binding.
     */
    private ArrayList<StudentInfo> studentInfoArrayList;

    public StudentAnalyticsRecyAdapter(Context context, ArrayList<StudentInfo> studentInfoArrayList) {
        this.context = context;
        this.studentInfoArrayList = studentInfoArrayList;
    }

    @Override
    public AcdPerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row layout params suited to the
        // RecyclerView, and leaves attaching the row to the RecyclerView itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_student_info,parent,false);
        return new AcdPerHolder(v);
    }

    @Override
    public void onBindViewHolder(AcdPerHolder holder, int position) {
        try{
            StudentInfo si = studentInfoArrayList.get(position);
            // Appending "" makes the argument a String, so a null name shows as the text null
            // instead of throwing.
            holder.txtStuName.setText(si.getStuName()+"");

        }catch(Exception e){
            // Any exception, such as a position past the end of the list, is printed, and the row
            // keeps whatever name its recycled holder showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return studentInfoArrayList.size();
    }

    /**
     * Non-static inner class, so each holder also keeps a reference to its adapter.
     */
    public class AcdPerHolder extends RecyclerView.ViewHolder{
        private TextView txtStuName,txtSubject1,txtSubject2,txtSubject3,txtSubject4,txtSubject5,txtSubject6,txtSubject7,txtSubject8,txtSubject9,txtSubject10,txtSubject11,txtSubject12;
        private TextView txtMark1,txtMark2,txtMark3,txtMark4,txtMark5,txtMark6,txtMark7,txtMark8,txtMark9,txtMark10,txtMark11,txtMark12;
        private LinearLayout layout1,layout2,layout3,layout4,layout5,layout6,lay1,lay2,lay3,lay4,lay5,lay6,lay7,lay8,lay9,lay10,lay11,lay12;
        /**
         * Each lookup runs once per inflated row, so binding never searches the view tree. An id
         * missing from the layout leaves its field null and fails only when that field is used.
         */
        public AcdPerHolder(View itemView) {
            super(itemView);
            txtStuName =(TextView)itemView.findViewById(R.id.txtStuName);
            layout1 = (LinearLayout)itemView.findViewById(R.id.layout1);
            layout2 = (LinearLayout)itemView.findViewById(R.id.layout2);
            layout3 = (LinearLayout)itemView.findViewById(R.id.layout3);
            layout4 = (LinearLayout)itemView.findViewById(R.id.layout4);
            layout5 = (LinearLayout)itemView.findViewById(R.id.layout5);
            layout6 = (LinearLayout)itemView.findViewById(R.id.layout6);

            lay1 = (LinearLayout)itemView.findViewById(R.id.lay1);
            lay2 = (LinearLayout)itemView.findViewById(R.id.lay2);
            lay3 = (LinearLayout)itemView.findViewById(R.id.lay3);
            lay4 = (LinearLayout)itemView.findViewById(R.id.lay4);
            lay5 = (LinearLayout)itemView.findViewById(R.id.lay5);
            lay6 = (LinearLayout)itemView.findViewById(R.id.lay6);
            lay7 = (LinearLayout)itemView.findViewById(R.id.lay7);
            lay8 = (LinearLayout)itemView.findViewById(R.id.lay8);
            lay9 = (LinearLayout)itemView.findViewById(R.id.lay9);
            lay10 = (LinearLayout)itemView.findViewById(R.id.lay10);
            lay11 = (LinearLayout)itemView.findViewById(R.id.lay11);
            lay12 = (LinearLayout)itemView.findViewById(R.id.lay12);

            txtSubject1 =(TextView)itemView.findViewById(R.id.txtSubject1);
            txtSubject2 =(TextView)itemView.findViewById(R.id.txtSubject2);
            txtSubject3 =(TextView)itemView.findViewById(R.id.txtSubject3);
            txtSubject4 =(TextView)itemView.findViewById(R.id.txtSubject4);
            txtSubject5 =(TextView)itemView.findViewById(R.id.txtSubject5);
            txtSubject6 =(TextView)itemView.findViewById(R.id.txtSubject6);
            txtSubject7 =(TextView)itemView.findViewById(R.id.txtSubject7);
            txtSubject8 =(TextView)itemView.findViewById(R.id.txtSubject8);
            txtSubject9 =(TextView)itemView.findViewById(R.id.txtSubject9);
            txtSubject10 =(TextView)itemView.findViewById(R.id.txtSubject10);
            txtSubject11 =(TextView)itemView.findViewById(R.id.txtSubject11);
            txtSubject12 =(TextView)itemView.findViewById(R.id.txtSubject12);

            txtMark1 =(TextView)itemView.findViewById(R.id.txtMark1);
            txtMark2 =(TextView)itemView.findViewById(R.id.txtMark2);
            txtMark3 =(TextView)itemView.findViewById(R.id.txtMark3);
            txtMark4 =(TextView)itemView.findViewById(R.id.txtMark4);
            txtMark5 =(TextView)itemView.findViewById(R.id.txtMark5);
            txtMark6 =(TextView)itemView.findViewById(R.id.txtMark6);
            txtMark7 =(TextView)itemView.findViewById(R.id.txtMark7);
            txtMark8 =(TextView)itemView.findViewById(R.id.txtMark8);
            txtMark9 =(TextView)itemView.findViewById(R.id.txtMark9);
            txtMark10 =(TextView)itemView.findViewById(R.id.txtMark10);
            txtMark11 =(TextView)itemView.findViewById(R.id.txtMark11);
            txtMark12 =(TextView)itemView.findViewById(R.id.txtMark12);

        }
    }
}
