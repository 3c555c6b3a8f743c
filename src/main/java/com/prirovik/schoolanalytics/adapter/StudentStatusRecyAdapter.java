/*
 * Lists classes with a count each. Tapping a row's count opens a full-screen dialog that fetches
 * that class's absent students through Util.getAbsentStudentList, parses the JSON reply into a
 * table, and lets the user filter the table by typing in a search field. The dialog's table,
 * search field and parsed data array are adapter fields that each tap overwrites, and the search
 * listener reads them from there, so they belong to the most recently opened dialog. Errors while
 * binding or opening are printed, and only an error outside JSON parsing also shows a toast.
 */
package com.prirovik.schoolanalytics.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.TodaysStudentStatusData;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentStatusRecyAdapter extends RecyclerView.Adapter<StudentStatusRecyAdapter.StudentStatusDataHolder> {

    private ArrayList<TodaysStudentStatusData> todaysStudentStatusArrayList;
    private Context context;
    /**
     * Text field inside the dialog that serves as the search box; it is reassigned on every tap of
     * a count.
     */
    private EditText btnSearch;
    /**
     * Parsed student array of the current dialog. The filter rebuilds rows from it, so it must
     * hold the full, unfiltered list.
     */
    private JSONArray arrData;
    /**
     * Table inside the current dialog that receives one row per student, or a single status line.
     */
    private TableLayout dlgAbsentData;
    public StudentStatusRecyAdapter(ArrayList<TodaysStudentStatusData> todaysStudentStatusArrayList, Context context) {
        this.todaysStudentStatusArrayList = todaysStudentStatusArrayList;
        this.context = context;
    }

    @Override
    public StudentStatusDataHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.todaysstudentstatus_row,parent,false);
        return new StudentStatusDataHolder(v);
    }

    @Override
    public void onBindViewHolder(final StudentStatusDataHolder holder, int position) {
        try{
            // Declared final so the click listener can read this row's ids when it runs later.
            final TodaysStudentStatusData tss= todaysStudentStatusArrayList.get(position);
            holder.className.setText(tss.getClassName());
            // Prepending "" makes the argument a String, so setText shows the value itself.
            holder.count.setText(""+tss.getCount());
            // A new listener is set on every bind, replacing the one a recycled holder had for its
            // earlier row, so a tap uses the row now shown.
            holder.count.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        // Reset before the fetch, so a reply that is not "success" leaves an empty
                        // array and the search then finds nothing to show.
                        arrData = new JSONArray();
                        final Dialog dlgAbsentStudent = new Dialog(context);
                        dlgAbsentStudent.setContentView(R.layout.dialog_absent_attd);
                        dlgAbsentData = (TableLayout)dlgAbsentStudent.findViewById(R.id.dlgAbsentData);
                        btnSearch = (EditText)dlgAbsentStudent.findViewById(R.id.btnSearch);
                        dlgAbsentStudent.setTitle("Absent Students");
                        // Setting MATCH_PARENT on the window makes the dialog fill the screen
                        // instead of wrapping its content.
                        dlgAbsentStudent.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        Util u = new Util();
                        // The fetch runs only when the count is tapped, and it uses this row's ids
                        // and the date the list shows.
                        String arrString = u.getAbsentStudentList(tss.getOrgId(),tss.getInsId(),tss.getDscId(),tss.getAyrYear(),tss.getStdId(),tss.getDivId(),tss.getDate());
                        try {
                            // The reply is a JSON array whose first object has a "status". On
                            // "success", the second object holds a "data" array of objects with
                            // "stuName" and "stuRollNo". Only "success" adds student rows to the
                            // table; "No Data Found" and "failure" add a line that says so.
                            JSONArray jArray = new JSONArray(arrString);
                            JSONObject jObject = jArray.getJSONObject(0);
                            // A status other than the three handled values adds nothing, which
                            // leaves the table empty.
                            if(jObject.getString("status").equals("No Data Found")){
                                TextView tv = new TextView(context);
                                tv.setText("No absent Students or Attendance not marked");
                                dlgAbsentData.addView(tv);
                            }else{
                                if(jObject.getString("status").equals("success")){
                                    JSONObject jResponse = jArray.getJSONObject(1);
                                    arrData = jResponse.getJSONArray("data");
                                    StringBuilder strList = new StringBuilder();
                                    for(int i=0;i<arrData.length();i++) {
                                        TableRow tr = new TableRow(context);
                                        TextView tvSubject = new TextView(context);
                                        tvSubject.setTextSize(18);
                                        strList.append(arrData.getJSONObject(i).getString("stuName"));
                                        strList.append("("+arrData.getJSONObject(i).getString("stuRollNo")+")");
                                        strList.append("<br/>");
                                        // Html.fromHtml decodes markup and entities in the name,
                                        // but the + concatenation turns the result back into a
                                        // plain String, so styling is dropped. For example, name
                                        // "A &amp; B" with roll number "12" shows A & B(12).
                                        tvSubject.setText(Html.fromHtml(arrData.getJSONObject(i).getString("stuName")) +"("+arrData.getJSONObject(i).getString("stuRollNo")+")");
                                        tr.addView(tvSubject);
                                        // Each student gets its own TableRow holding one TextView,
                                        // in the order of the reply's data array.
                                        dlgAbsentData.addView(tr);
                                    }
                                }else{
                                    if(jObject.getString("status").equals("failure")) {
                                        TextView tv = new TextView(context);
                                        tv.setText("Error Fetching Data");
                                        dlgAbsentData.addView(tv);
                                    }
                                }
                            }
                            try {
                                // On every text change the table is rebuilt from arrData, keeping
                                // the rows whose shown text contains the query. The query and the
                                // row text are both upper-cased, so either case matches. An empty
                                // query keeps every row, because contains("") is true.
                                btnSearch.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        String text = s.toString().toUpperCase();
                                        StringBuilder strList;
                                        TableRow tr;
                                        TextView tvSubject;
                                        try {
                                            // Clearing first also removes the No Data Found or
                                            // failure line, so once the user types, only matching
                                            // student rows remain.
                                            dlgAbsentData.removeAllViews();
                                            strList = new StringBuilder();
                                            for(int i=0;i<arrData.length();i++) {
                                                tr = new TableRow(context);
                                                tvSubject = new TextView(context);
                                                tvSubject.setTextSize(18);
                                                strList.append(arrData.getJSONObject(i).getString("stuName"));
                                                strList.append("("+arrData.getJSONObject(i).getString("stuRollNo")+")");
                                                strList.append("<br/>");

                                                tvSubject.setText(Html.fromHtml(arrData.getJSONObject(i).getString("stuName")) +"("+arrData.getJSONObject(i).getString("stuRollNo")+")");
                                                tr.addView(tvSubject);

                                                // The row text is built exactly as in the first
                                                // pass, so the filter matches what was shown. For
                                                // example, the query 12) matches a row ending in
                                                // (12) and also one ending in (112).
                                                if(tvSubject.getText().toString().trim().toUpperCase().contains(text)) {
                                                    dlgAbsentData.addView(tr);
                                                }
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start,
                                                                  int count, int after) {
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // Reached only when parsing succeeds. A JSONException, for instance
                            // from a reply that is not JSON or lacks a status key, skips show, so
                            // neither the dialog nor a toast appears.
                            dlgAbsentStudent.show();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // Runs whether or not the dialog was shown. Once it is shown, taps outside
                        // it no longer close it, though the back key still can.
                        dlgAbsentStudent.setCanceledOnTouchOutside(false);
                    }catch(Exception e){
                        // Reached for errors outside the inner JSON handling, such as a view
                        // missing from the dialog layout; in that case the dialog is not shown.
                        Toast.makeText(context,"Unable to load details of absent students ",Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return todaysStudentStatusArrayList.size();
    }

    public void addTextListener() {
    }

    public class StudentStatusDataHolder extends RecyclerView.ViewHolder{
        private TextView className,absentCount,count,btnAbsent;
        private LinearLayout status,rl;
        public StudentStatusDataHolder(View itemView) {
            super(itemView);
            // The class label comes from the tssStdDiv view, and the tappable count from the count
            // view.
            className = (TextView)itemView.findViewById(R.id.tssStdDiv);
            status = (LinearLayout)itemView.findViewById(R.id.tssStatus);
            count = (TextView)itemView.findViewById(R.id.count);
            absentCount = (TextView)itemView.findViewById(R.id.absentCount);
            btnAbsent = (TextView)itemView.findViewById(R.id.btnAbsent);
            rl = (LinearLayout) itemView.findViewById(R.id.layoutStudentStatusRow);
        }
    }
}
