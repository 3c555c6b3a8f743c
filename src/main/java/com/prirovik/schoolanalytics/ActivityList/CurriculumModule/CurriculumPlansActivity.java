/*
 * Builds a cascading filter form for curriculum plans and opens CurriculumActivity with the chosen
 * ids. onCreate seeds orgId, insId, ayr and dscId from stored login data, then fills the spinners
 * in dependency order: organization, institute, staff, standard, subject and month. The activity
 * is the one OnItemSelectedListener for all six spinners, and onItemSelected dispatches on the
 * spinner's view id. A selection writes its id field from the array or list that was last loaded
 * into that spinner, then reloads the next spinner down. btnNew checks that organization,
 * institute, staff and standard are set before starting CurriculumActivity with all eight ids as
 * extras.
 */
package com.prirovik.schoolanalytics.ActivityList.CurriculumModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.Pojo.MonthsForCurriculumPlan;
import com.prirovik.schoolanalytics.Pojo.StandardDivision;
import com.prirovik.schoolanalytics.Pojo.SubjectsForCurriculumPlan;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurriculumPlansActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * An id of 0 means nothing is chosen. btnNew rejects 0 only for orgId, insId, stfId and stdId;
     * subId and monId may be sent as 0.
     */
    private int orgId = 0;
    private int insId = 0;
    private int dscId = 0;
    private int ayr = 0;
    private int stdId = 0;
    private int subId = 0;
    private int stuId = 0;
    private int stfId = 0;
    private int monId;
    private Spinner orgSpinner;
    private Spinner insSpinner;
    private Spinner stfSpinner;
    private Spinner subSpinner;
    private Spinner stdSpinner;
    private Spinner monthSpinner;
    private Context context;
    private String response;
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout layout3;
    private Button btnSearch;
    private Button btnNew;
    private Util util;
    /**
     * organizations and orgs are parallel: the name at index i is what the spinner shows at
     * position i, and orgs[i] is its id. institutes/insts and staffNames/stfs follow the same
     * pairing.
     */
    private String []organizations;
    private String []institutes;
    private int []orgs;
    private int []stfs;
    private int []insts;
    private ArrayList<StandardDivision> standardDivisionArrayList;
    private ArrayList<SubjectsForCurriculumPlan> list;
    private String[] staffNames;
    private Integer divId;
    private String params;
    private ImageView btnRefresh;
    private ArrayList<MonthsForCurriculumPlan> monthsForCurriculumPlanArrayList;

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Up navigation finishes the activity; every item returns false.
        if(item.getItemId()==android.R.id.home) finish();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_plans);

        try{

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Curriculum Plan");
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            context = this;

            util = new Util();
            // Only a warning; the spinner requests below are still attempted without a connection.
            if(!new CheckInternet().checkConnection(context)) Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            orgSpinner = (Spinner) findViewById(R.id.orgSpinner);
            insSpinner = (Spinner) findViewById(R.id.insSpinner);
            stfSpinner = (Spinner) findViewById(R.id.stfSpinner);
            subSpinner = (Spinner) findViewById(R.id.SubSpinner);
            stdSpinner = (Spinner) findViewById(R.id.stdSpinner);
            monthSpinner = (Spinner) findViewById(R.id.monthSpinner);

            layout1 = (LinearLayout) findViewById(R.id.layout1);
            layout2 = (LinearLayout) findViewById(R.id.layout2);
            layout3 = (LinearLayout) findViewById(R.id.layout3);

            btnNew = (Button) findViewById(R.id.btnNew);

            try{
                SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                // If "params" is missing or does not parse, the inner catch leaves orgId, insId,
                // ayr and dscId at 0 and setup carries on.
                params = sp.getString("params",null);

                JSONArray jArray = new JSONArray(params);
                JSONObject jObj = jArray.getJSONObject(0);
                if(jObj.getString("status").equals("SUCCESS"))
                {
                    jObj = jArray.getJSONObject(1);
                    JSONArray jArr = jObj.getJSONArray("data");
                    // Only the first entry of the login data array is used for the fallback ids.
                    jObj = jArr.getJSONObject(0);

                    SharedPreferences spOrg = getSharedPreferences("Organization", MODE_PRIVATE);
                    if(spOrg!=null)
                    {
                        // A stored id of "" or "0" falls back to the login data. For example, a
                        // stored "12" gives orgId 12, while "0" takes jObj's orgId. A non-numeric
                        // value throws, and the inner catch then skips insId, ayr and dscId as
                        // well.
                        if(!spOrg.getString("Org_Id","0").equals(""))
                        {
                            orgId = Integer.parseInt(spOrg.getString("Org_Id","0"));
                            if(orgId==0)
                            {
                                orgId = jObj.getInt("orgId");
                            }
                        }
                        else
                        {
                            if(orgId==0)
                            {
                                orgId = jObj.getInt("orgId");
                            }
                        }
                    }

                    SharedPreferences spIns = getSharedPreferences("Institute", MODE_PRIVATE);
                    if(spIns!=null)
                    {
                        if(!spIns.getString("Ins_Id","0").equals(""))
                        {
                            insId = Integer.parseInt(spIns.getString("Ins_Id","0"));
                            if(insId==0)
                            {
                                insId = jObj.getInt("insId");
                            }
                        }
                        else
                        {
                            if(insId==0)
                            {
                                insId = jObj.getInt("insId");
                            }
                        }
                    }

                    // Academic year and dscId always come from the login data and are never
                    // changed by a spinner.
                    ayr = jObj.getInt("ayrYear");
                    dscId = jObj.getInt("dscId");

                }
            }catch(Exception e){
                e.printStackTrace();
            }

            btnNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Checks run in spinner order, and only the first missing id is reported.
                    if (orgId == 0){
                        Toast.makeText(context, "Please select organization!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (insId == 0){
                        Toast.makeText(context, "Please select institute!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (stfId == 0){
                        Toast.makeText(context, "Please select staff!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (stdId == 0){
                        Toast.makeText(context, "Please select standard!", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The extra keys here must match the ones CurriculumActivity reads.
                    Intent intent = new Intent(CurriculumPlansActivity.this, CurriculumActivity.class);
                    intent.putExtra("org", orgId);
                    intent.putExtra("ins", insId);
                    intent.putExtra("dsc", dscId);
                    intent.putExtra("ayr", ayr);
                    intent.putExtra("stfId", stfId);
                    intent.putExtra("stdId", stdId);
                    intent.putExtra("subId", subId);
                    intent.putExtra("month", monId);
                    startActivity(intent);
                }
            });

            // The organization string is split as "name:id" pairs joined by ';' (see
            // addOrgOnSpinner).
            String orgs = util.getOrganization();
            if(orgs!=null && orgs.length()>0)
            {
                addOrgOnSpinner(orgs);
                addOrgSelectionListener();
            }

            // Institutes need an organization. With no stored or login orgId, they wait for the
            // orgSpinner branch of onItemSelected.
            if(orgId!=0)
            {
                String inst = util.getInstitutes(orgId);
                if(inst!=null && inst.length()>0)
                {
                    addInsOnSpinner(inst);
                    addInsSelectionListener();
                }
            }

            // Staff is requested with whatever orgId and insId are known now, and requested again
            // each time an institute is selected.
            addStaffOnSpinner();
            addListenerOnStaffSelection();

            // At this point stfId is still 0, so this first standard list is requested without a
            // staff member. It is rebuilt once staff is selected.
            addStdDivOnSpinner();
            addListenerOnStdSelection();

            // addStdDivOnSpinner has just reset stdId to 0, so subjects are filled from the
            // stdSpinner branch of onItemSelected once a standard is selected.
            if(stdId!=0)
            {
                addSubOnSpinner();
                addListenerOnSubSelection();
            }

            // Months do not depend on any other filter, so they are loaded once.
            addMonthsOnSpinner();
            addListenerOnMonthsSelection();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills monthSpinner from util.getMonths. Each spinner position indexes
     * monthsForCurriculumPlanArrayList, which onItemSelected reads to set monId. A null response
     * returns before the list is replaced. A non-SUCCESS status leaves the new list empty and the
     * spinner's adapter unset.
     */
    public void addMonthsOnSpinner(){
        try{

            String response = util.getMonths();
            if(response==null) return;

            monthsForCurriculumPlanArrayList = new ArrayList<>();

            JSONArray jArray = new JSONArray(response);
            JSONObject jObj = jArray.getJSONObject(0);
            if(jObj.getString("status").equals("SUCCESS"))
            {
                jObj = jArray.getJSONObject(1);
                JSONArray jArr = jObj.getJSONArray("data");
                for(int i=0; i<jArr.length(); i++)
                {
                    jObj = jArr.getJSONObject(i);

                    MonthsForCurriculumPlan monthsForCurriculumPlan = new MonthsForCurriculumPlan();
                    monthsForCurriculumPlan.setMonthId(jObj.getInt("monId"));
                    monthsForCurriculumPlan.setMonthName(jObj.getString("monName"));

                    monthsForCurriculumPlanArrayList.add(monthsForCurriculumPlan);
                }

                // ArrayAdapter labels each row with the item's toString(), so the month text shown
                // depends on MonthsForCurriculumPlan.
                ArrayAdapter<MonthsForCurriculumPlan> adapter = new ArrayAdapter<MonthsForCurriculumPlan>(this,
                        R.layout.support_simple_spinner_dropdown_item,monthsForCurriculumPlanArrayList);

                monthSpinner.setAdapter(adapter);

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reloaded every time a staff member is picked, because the request depends on stfId. The
     * previous staff's standard is dropped; the new list's selection sets stdId again.
     */
    public void addStdDivOnSpinner(){
        try{

            stdId = 0;
            String response = util.getCurriculumStandard(orgId,insId,dscId,ayr,stfId);
            ArrayAdapter<StandardDivision> adapter;
            standardDivisionArrayList = new ArrayList<>();
            Log.d("StdDiv", ""+response);
            if(response!=null)
            {
                JSONArray jArray = new JSONArray(response);
                JSONObject jObj = jArray.getJSONObject(0);
                if (jObj.getString("status").equals("SUCCESS"))
                {
                    jObj = jArray.getJSONObject(1);
                    JSONArray jArr = jObj.getJSONArray("data");
                    for(int i=0; i<jArr.length(); i++)
                    {
                        jObj = jArr.getJSONObject(i);
                        StandardDivision stdDiv = new StandardDivision();
                        stdDiv.setStdId(jObj.getInt("stdId"));
                        stdDiv.setStdName(jObj.getString("stdName"));

                        standardDivisionArrayList.add(stdDiv);
                    }
                }
                // The adapter is set whenever the response is non-null, so a non-SUCCESS status
                // gives an empty spinner. Only a null response keeps the previous adapter.
                adapter = new ArrayAdapter<>(this,
                        android.R.layout.simple_spinner_item,standardDivisionArrayList);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                stdSpinner.setAdapter(adapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Loads the subjects for the current staff and standard. It runs from the stdSpinner branch
     * each time a non-zero standard is selected.
     */
    public void addSubOnSpinner(){
        try{
            response = util.getSubjectForCurriculumPlan(orgId,insId, dscId, ayr, stfId, stdId, "A");
            // list and subId are replaced before parsing. SubSpinner positions index into whichever
            // list was built last.
            list = new ArrayList<>();
            subId = 0;
            if(response!=null)
            {
                JSONArray jArray = new JSONArray(response);
                JSONObject jObj = jArray.getJSONObject(0);
                if(jObj.getString("status").equals("SUCCESS"))
                {
                    jObj = jArray.getJSONObject(1);
                    JSONArray jArr = jObj.getJSONArray("data");
                    for(int i=0; i<jArr.length(); i++)
                    {
                        jObj = jArr.getJSONObject(i);
                        SubjectsForCurriculumPlan subject = new SubjectsForCurriculumPlan();
                        subject.setSubId(jObj.getInt("subId"));
                        subject.setSubName(jObj.getString("subName"));

                        list.add(subject);
                    }
                    ArrayAdapter<SubjectsForCurriculumPlan> adapter = new ArrayAdapter<SubjectsForCurriculumPlan>(this,
                            R.layout.support_simple_spinner_dropdown_item,list);

                    subSpinner.setAdapter(adapter);
                }
                else
                {
                    // A non-SUCCESS status clears the spinner. The toast texts differ only by the
                    // trailing "!", which tells this case apart from a null response.
                    subSpinner.setAdapter(null);
                    Toast.makeText(context, "Subjects are not assigned!", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else
            {
                // A null response shows a toast but leaves the spinner's current adapter in place.
                Toast.makeText(context, "Subjects are not assigned!!", Toast.LENGTH_SHORT).show();
                return;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Parses "name:id" pairs separated by ';'. For example, "Alpha:3;Beta:7" gives organizations
     * ["Alpha","Beta"] and orgs [3,7]. A pair without ':' or with a non-numeric id throws, so the
     * spinner's adapter is left unset.
     */
    public void addOrgOnSpinner(String orgs){

        try{
            String org[] = orgs.split(";");
            organizations = new String[org.length];
            // this.orgs is the int field; plain orgs in this method is the String parameter.
            this.orgs = new int[org.length];

            for(int i=0; i<org.length; i++)
            {
                String[] organizationsIds = org[i].split(":");
                organizations[i] = organizationsIds[0];
                this.orgs[i] = Integer.valueOf(organizationsIds[1]);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,organizations);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            orgSpinner.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Every spinner shares this activity as its listener, so onItemSelected must tell them apart
     * by view id.
     */
    public void addOrgSelectionListener(){
        try{
            orgSpinner.setOnItemSelectedListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void addInsSelectionListener(){
        try{
            insSpinner.setOnItemSelectedListener(this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void addInsOnSpinner(String institutes){
        try{
            // Without an organization the institute spinner stays unset.
            if(orgId==0) return;
            String inst[] = institutes.split(";");
            this.institutes = new String[inst.length];
            this.insts = new int[inst.length];
            for(int i=0; i<inst.length; i++)
            {
                String[] instituteIds = inst[i].split(":");
                this.institutes[i] = instituteIds[0];
                this.insts[i] = Integer.valueOf(instituteIds[1]);
            }
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item,this.institutes);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            insSpinner.setAdapter(adapter);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike organizations and institutes, the staff string is "id:name" pairs separated by ';'.
     * For example, "5:Teacher" gives stfs[0]=5 with the label "Teacher". There is no try/catch
     * here, so a malformed pair throws to the caller. A null response keeps the old stfs and
     * adapter.
     */
    public void addStaffOnSpinner(){

        String staff = util.getStaff(orgId, insId, dscId);
        List<String> staffList = new ArrayList<>();

        if(staff!=null)
        {

            String[] staffInfo = staff.split(";");
            stfs = new int[staffInfo.length];
            staffNames = new String[staffInfo.length];
            for(int i=0; i<staffInfo.length; i++)
            {
                String[] info = staffInfo[i].split(":");
                stfs[i] = Integer.valueOf(info[0]);
                staffNames[i] = info[1];
                staffList.add(info[1]);
            }
            ArrayAdapter<String> staffAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, staffList);
            staffAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stfSpinner.setAdapter(staffAdapter);
        }
    }

    public void addListenerOnStaffSelection(){
        stfSpinner.setOnItemSelectedListener(this);
    }

    public void addListenerOnMonthsSelection(){
        monthSpinner.setOnItemSelectedListener(this);
    }

    public void addListenerOnStdSelection(){stdSpinner.setOnItemSelectedListener(this);}

    public void addListenerOnSubSelection(){
        subSpinner.setOnItemSelectedListener(this);
    }

    /**
     * Setting a new adapter makes a spinner report its first item, so each reload cascades into
     * the next branch: organization to institute, institute to staff, staff to standard, and
     * standard to subject. Each position indexes the array or list built for that spinner.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId())
        {
            case R.id.orgSpinner:
                try{
                    // An out-of-range position or unset orgs array throws and is caught here.
                    // orgId may already be changed by then.
                    orgId = orgs[position];
                    String inst = util.getInstitutes(orgId);

                    if(inst!=null && inst.length()>0)
                    {
                        // The institute list is reloaded and its listener attached, as onCreate
                        // does only when an orgId is already known. An empty or null result
                        // leaves the old institutes and insts untouched.
                        addInsOnSpinner(inst);
                        addInsSelectionListener();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.insSpinner:
                try{
                    // Staff is reloaded with the new insId, and that in turn resets the standard
                    // list when staff is selected.
                    insId = insts[position];
                    try {
                        addStaffOnSpinner();
                        addListenerOnStaffSelection();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.stfSpinner:
                try{
                    // The guard passes when either id is non-zero, so staff can be picked with
                    // only an organization or only an institute known.
                    if((orgId!=0) || (insId!=0)){
                        stfId = stfs[position];
                        try{
                            addStdDivOnSpinner();
                            addListenerOnStdSelection();
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.monthSpinner:
                try {
                    // monId keeps its previous value if the list is missing or the position is out
                    // of range.
                    monId = monthsForCurriculumPlanArrayList.get(position).getMonthId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.stdSpinner:
                try{
                    // A standard id of 0 sets stdId but does not reload subjects, so the previous
                    // subject list and subId remain.
                    stdId = standardDivisionArrayList.get(position).getStdId();
                    if(stdId!=0)
                    {
                        addListenerOnSubSelection();
                        addSubOnSpinner();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
                break;

            case R.id.SubSpinner:
                try{
                    // The position indexes list, which addSubOnSpinner replaces on every standard
                    // change.
                    subId = list.get(position).getSubId();
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
                break;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
