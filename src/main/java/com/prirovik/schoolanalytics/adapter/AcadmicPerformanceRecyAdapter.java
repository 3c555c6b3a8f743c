/*
 * Fills one list row per class with its subject marks, laid out in a fixed grid of twelve slots:
 * three bands of four. The holder walks the three static id tables together to fetch each slot's
 * views once. onBindViewHolder hides every slot, puts each subject into the next free slot of its
 * band, and wires that slot to open subject analytics with the class, the subject and the year
 * given to the constructor. The list passed in is only read here.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.SubjectAnalyticsActivity;
import com.prirovik.schoolanalytics.Pojo.AcadmicData;
import com.prirovik.schoolanalytics.Pojo.SubjectInfo;
import com.prirovik.schoolanalytics.R;

import java.util.ArrayList;

/**
 * One row per class (AcadmicData): its subjects placed under the bands >=80%, >60% and <=60% (four
 * slots each), by the colour the server gives them. Tapping a subject opens its subject analytics.
 */
public class AcadmicPerformanceRecyAdapter extends RecyclerView.Adapter<AcadmicPerformanceRecyAdapter.AcdPerHolder> {

    /**
     * The three id tables run in parallel: index k names the container, subject label and mark
     * label of one slot. Indexes 0-3, 4-7 and 8-11 belong to the first, second and third band.
     */
    private static final int[] LAY = {R.id.lay1, R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5, R.id.lay6, R.id.lay7, R.id.lay8, R.id.lay9, R.id.lay10, R.id.lay11, R.id.lay12};
    private static final int[] SUBJECT = {R.id.txtSubject1, R.id.txtSubject2, R.id.txtSubject3, R.id.txtSubject4, R.id.txtSubject5, R.id.txtSubject6, R.id.txtSubject7, R.id.txtSubject8, R.id.txtSubject9, R.id.txtSubject10, R.id.txtSubject11, R.id.txtSubject12};
    private static final int[] MARK = {R.id.txtMark1, R.id.txtMark2, R.id.txtMark3, R.id.txtMark4, R.id.txtMark5, R.id.txtMark6, R.id.txtMark7, R.id.txtMark8, R.id.txtMark9, R.id.txtMark10, R.id.txtMark11, R.id.txtMark12};
    private Context context;
    private int ayrYear;
    private ArrayList<AcadmicData> acadmicDataArrayList;

    public AcadmicPerformanceRecyAdapter(Context context, int ayrYear, ArrayList<AcadmicData> acadmicDataArrayList) {
        this.context = context;
        this.ayrYear = ayrYear;
        this.acadmicDataArrayList = acadmicDataArrayList;
    }

    @Override
    public AcdPerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_student_info, parent, false);
        return new AcdPerHolder(v);
    }

    @Override
    public void onBindViewHolder(AcdPerHolder holder, int position) {
        try {
            AcadmicData ad = acadmicDataArrayList.get(position);
            holder.txtStuName.setText(ad.getStdName() + " " + ad.getDivName());
            // Counts the filled slots of each band for this row and also picks the next slot, so
            // it must start at zero on every bind.
            int[] used = new int[3];
            // A recycled holder still shows the previous class's subjects, so all twelve slots are
            // hidden before any are filled. Without this, a class with fewer subjects would show
            // stale ones.
            for (int k = 0; k < LAY.length; k++) {
                holder.lay[k].setVisibility(View.GONE);
            }
            for (final SubjectInfo si : ad.getSubjectInfoArrayList()) {
                // "#43A047" is the >=80% band, "#FB8C00" the >60% band, any other colour <=60%
                int band = si.getColor().equals("#43A047") ? 0 : si.getColor().equals("#FB8C00") ? 1 : 2;
                // A band has four slots; a fifth or later subject of the same band is skipped
                // without notice.
                if (used[band] == 4) {
                    continue;
                }
                // The slot index is band*4 plus the band's count, which is then incremented for
                // the next subject. For example, the second >60% subject gets 1*4+1 = 5, which is
                // lay6, txtSubject6 and txtMark6.
                int k = band * 4 + used[band]++;
                holder.txtSubject[k].setText(si.getSubName());
                // The mark is appended as it comes, so 86.4 shows as "86.4%".
                holder.txtMark[k].setText(si.getMarks() + "%");
                holder.lay[k].setVisibility(View.VISIBLE);
                // Each bind sets a fresh listener on every filled slot, replacing the one left by
                // an earlier binding of this holder.
                holder.lay[k].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, SubjectAnalyticsActivity.class);
                        intent.putExtra("stdId", si.getStdId());
                        intent.putExtra("divId", si.getDivId());
                        intent.putExtra("stdName", si.getStdName());
                        intent.putExtra("divName", si.getDivName());
                        intent.putExtra("subId", si.getSubId());
                        intent.putExtra("subName", si.getSubName());
                        // The year comes from the adapter, not from the subject, so every row
                        // opens analytics for the same year.
                        intent.putExtra("ayrYear", ayrYear);
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while binding is printed and swallowed. Slots filled before it stay
            // visible and the rest stay hidden.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the number of class rows.
        return acadmicDataArrayList.size();
    }

    /**
     * Holds the class label and the twelve slot views, looked up once per inflated row.
     */
    public class AcdPerHolder extends RecyclerView.ViewHolder {
        private TextView txtStuName;
        private TextView[] txtSubject = new TextView[12], txtMark = new TextView[12];
        private LinearLayout[] lay = new LinearLayout[12];

        public AcdPerHolder(View itemView) {
            super(itemView);
            txtStuName = (TextView) itemView.findViewById(R.id.txtStuName);
            // The row layout must define every id in the three tables; a missing one leaves a null
            // entry, and binding that slot then throws.
            for (int k = 0; k < LAY.length; k++) {
                lay[k] = (LinearLayout) itemView.findViewById(LAY[k]);
                txtSubject[k] = (TextView) itemView.findViewById(SUBJECT[k]);
                txtMark[k] = (TextView) itemView.findViewById(MARK[k]);
            }
        }
    }
}
