/*
 * Shows one row per subject with its name, three counts that group its students by the color
 * string each one carries, and a nested RecyclerView that lists each student's rounded mark
 * through StuMarkRecyAdapter. Every bind rebuilds the nested list and its adapter from the
 * subject's student list.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.StuMarkData;
import com.prirovik.schoolanalytics.Pojo.StudentInfo;
import com.prirovik.schoolanalytics.Pojo.SubjectInfo;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SubjectAnalyticsRecyAdapter extends RecyclerView.Adapter<SubjectAnalyticsRecyAdapter.SubjectAnalyticsDataHolder> {

    private ArrayList<SubjectInfo> subjectInfoArrayList;
    private Context context;
    /**
     * Adapter fields reused as scratch counters by onBindViewHolder; nothing else reads them.
     */
    private int countRed=0,countGreen=0,countOrange=0;
    public SubjectAnalyticsRecyAdapter(ArrayList<SubjectInfo> subjectInfoArrayList, Context context) {
        this.subjectInfoArrayList = subjectInfoArrayList;
        this.context = context;
    }

    @Override
    public SubjectAnalyticsDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_subject_info,parent,false);
        return new SubjectAnalyticsDataHolder(v);
    }

    @Override
    public void onBindViewHolder(SubjectAnalyticsDataHolder holder, int position) {
        try{
            // counts are per subject row
            countRed=0;
            countGreen=0;
            countOrange=0;
            SubjectInfo subInfo = subjectInfoArrayList.get(position);
            holder.txtSubjectInfo.setText(subInfo.getSubName()+"");
            // A new LinearLayoutManager and adapter are set on each bind, so a recycled row never
            // shows the previous subject's students.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context);
            holder.gridLayout.setLayoutManager(layoutManager);
            List<StudentInfo> stuinfo = subInfo.getStudentInfoArrayList();
            ArrayList<StuMarkData> stuMarkDataList = new ArrayList<>();
            for(int i=0;i<stuinfo.size();i++){
                // Only the exact string "#43A047" counts as good and "#FB8C00" as average. Every
                // other value, including the same hex in a different letter case, counts as bad. A
                // null color throws, and the catch leaves the row partly bound.
                if (stuinfo.get(i).getColor().equals("#43A047")) {
                    countGreen++;
                }else if (stuinfo.get(i).getColor().equals("#FB8C00")) {
                    countOrange++;
                }else {
                    countRed++;
                }
                StuMarkData smd = new StuMarkData();
                smd.setStuName(stuinfo.get(i).getStuName());
                smd.setStuId(stuinfo.get(i).getStuId());
                // Marks arrive as strings. "null" becomes 0, and any other value is rounded to a
                // whole mark, so "45.0" gives 45 and "81.6" gives 82.
                if(stuinfo.get(i).getMarks().equals("null")){
                    smd.setStuMark(Integer.parseInt((stuinfo.get(i).getMarks()).replace("null","0")));
                }else{
                    // A non-numeric mark other than "null" throws here, and the outer catch stops
                    // the bind before the counts and the list are set.
                    smd.setStuMark((int) Math.round(Double.parseDouble(stuinfo.get(i).getMarks())));
                }
                smd.setColor(stuinfo.get(i).getColor());
                stuMarkDataList.add(smd);
                // Sorting after each add still leaves the final list in the order StuMarkData's
                // compareTo defines. An empty student list leaves the list empty and all three
                // counts at zero.
                Collections.sort(stuMarkDataList);
            }
            // The orange count is labelled Avg., the red count Bad and the green count Good,
            // matching the buckets above.
            holder.countAvg.setText("Avg. : "+countOrange);
            holder.countBad.setText("Bad : "+countRed);
            holder.countGood.setText("Good : "+countGreen);
            StuMarkRecyAdapter adapter = new StuMarkRecyAdapter(stuMarkDataList,context);
            holder.gridLayout.setAdapter(adapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return subjectInfoArrayList.size();
    }

    public class SubjectAnalyticsDataHolder extends RecyclerView .ViewHolder{
        private TextView txtSubjectInfo, countGood, countAvg, countBad;
        private RecyclerView gridLayout;
        public SubjectAnalyticsDataHolder(View itemView) {
            super(itemView);
            txtSubjectInfo = (TextView)itemView.findViewById(R.id.txtSubjectInfo);
            gridLayout = (RecyclerView) itemView.findViewById(R.id.gridLayout);
            countGood = (TextView)itemView.findViewById(R.id.countGood);
            countAvg = (TextView)itemView.findViewById(R.id.countAvg);
            countBad = (TextView)itemView.findViewById(R.id.countBad);
        }
    }
}
