/*
 * Shows the signed-in user's account details. onCreate reads usrId from the cached login JSON. It
 * then takes the account JSON from the "MyInfo" preferences, or calls util.getMyInfo when nothing
 * is cached. It fills the text views, using " -" for empty values, and decodes the profile image,
 * falling back to a bundled drawable. The "Change Password" link opens PasswordChangeActivity with
 * the id, name and raw image string collected during parsing. All of onCreate sits in one try
 * block, so an exception stops the remaining setup, including the link's click listener.
 */
package com.prirovik.schoolanalytics.ActivityList.MyInfoModule;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule.PasswordChangeActivity;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyInfoActivity extends AppCompatActivity {

    private Context context;
    private Util util;
    /**
     * uName and imageString are captured while parsing and forwarded in the password-change
     * intent; they remain null if parsing never reaches them.
     */
    private String params, response,uName,imageString;
    /**
     * Remains 0 when the login status is not SUCCESS, and that 0 is what getMyInfo and the intent
     * receive.
     */
    private int usrId;
    private CircleImageView usrImg;



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("My Account");
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            if(getSupportActionBar() != null){
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            util = new Util();
            context = this;
            CheckInternet checkInternet = new CheckInternet();
            boolean n = checkInternet.checkConnection(context);
            if(!n){
                Toast.makeText(this.context, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            final TextView tvPassword = (TextView) findViewById(R.id.changePwd);
            String Change_pwd = "Change Password";
            SpannableString SpanString = new SpannableString(Change_pwd);
            // The underline span runs from 0 to the full text length, so the whole link text is
            // underlined.
            SpanString.setSpan(new UnderlineSpan(), 0, SpanString.length(), 0);
            tvPassword.setText(SpanString);


            ImageView imgRefresh = (ImageView) findViewById(R.id.btnRefresh);
            imgRefresh.setVisibility(View.GONE);


            SharedPreferences preferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
            this.params = preferences.getString("params", null);
            JSONArray jArrU = new JSONArray(params);
            JSONObject status = jArrU.getJSONObject(0);
            String statusRes = status.getString("status");

            if(statusRes.equals("SUCCESS")){
                JSONArray jArrData = jArrU.getJSONObject(1).getJSONArray("data");
                JSONObject jObjData = jArrData.getJSONObject(0);
                usrId = jObjData.getInt("usrId");
            }

            usrImg = (CircleImageView) findViewById(R.id.usrImg);
            TextView viewMyName = (TextView) findViewById(R.id.viewMyName);
            TextView viewMyAddress = (TextView) findViewById(R.id.viewMyAddress);
            TextView viewMyEmail = (TextView) findViewById(R.id.viewMyEmail);
            TextView viewMyContact = (TextView) findViewById(R.id.viewMyContact);
            TextView viewMyDob = (TextView) findViewById(R.id.viewMyDob);
            TextView viewMyDoj = (TextView) findViewById(R.id.viewMyDoj);
            TextView viewMyRegNo = (TextView) findViewById(R.id.viewMyRegNo);
            TextView viewMyChildName = (TextView) findViewById(R.id.viewMyChildName);


            SharedPreferences preferencesMyInfo = context.getSharedPreferences("MyInfo", Context.MODE_PRIVATE);
            if(preferencesMyInfo != null){
                // This is null when nothing was cached, and the account is then fetched below.
                this.response = preferencesMyInfo.getString("response", null);
            }
            // This fetch runs synchronously inside onCreate.
            if(response == null) {
                response = util.getMyInfo(usrId);
            }
            // Returning here also skips registering the password link's click listener.
            if(response == null){
                Toast.makeText(this.context, "Account details not found!", Toast.LENGTH_SHORT).show();
                return;
            }
            else{

                JSONArray jArrMyInfo = new JSONArray(response);
                JSONObject statusMyInfo = jArrMyInfo.getJSONObject(0);
                String statusRes2 = statusMyInfo.getString("status");

                if(statusRes2.equals("SUCCESS")){
                    // Unlike the login response, "data" here is a single object rather than an
                    // array.
                    JSONObject jObjDataMyInfo = jArrMyInfo.getJSONObject(1).getJSONObject("data");

                    uName = jObjDataMyInfo.getString("usrName");
                    viewMyName.setText(jObjDataMyInfo.getString("usrName"));

                    // Each field below is appended to a fixed prefix and rendered with
                    // Html.fromHtml, so markup inside the value is interpreted; an empty value
                    // shows " -".
                    String usrAddress = jObjDataMyInfo.getString("usrAddress");
                    String hdrAddress = "<html><body" + "</body></html>";
                    String convAddress = hdrAddress + usrAddress;

                    if(usrAddress.equals("")){
                        viewMyAddress.setText(" -");
                    }
                    else {
                        viewMyAddress.setText(Html.fromHtml(convAddress));
                    }

                    String usrContact = jObjDataMyInfo.getString("usrContact");
                    // Contact gets no prefix, but it still goes through Html.fromHtml.
                    String convContact = "" + usrContact;

                    if(usrContact.equals("")){
                        viewMyContact.setText(" -");
                    }
                    else {
                        viewMyContact.setText(Html.fromHtml(convContact));
                    }

                    String usrEmail = jObjDataMyInfo.getString("usrEmail");
                    String hdrEmail = "<html><body>" + "</body></html>";
                    String convEmail = hdrEmail + usrEmail;
                    if(usrEmail.equals("")){
                        viewMyEmail.setText(" -");
                    }
                    else{
                        viewMyEmail.setText(Html.fromHtml(convEmail));
                    }

                    String usrRegNo = jObjDataMyInfo.getString("usrRegNo");
                    String hdrRegNo = "<html><body>" + "</body></html>";
                    String convRegNo = hdrRegNo + usrRegNo;

                    if (usrRegNo.equals("")){
                        viewMyRegNo.setText(" -");
                    }else{
                        viewMyRegNo.setText(Html.fromHtml(convRegNo));
                    }

                    String usrDob = jObjDataMyInfo.getString("usrDob");
                    String hdrDob = "<html><body>" + "</body></html>";
                    String convDob = hdrDob + usrDob;

                    if(usrDob.equals("")){
                        viewMyDob.setText(" -");
                    }
                    else {
                        viewMyDob.setText(Html.fromHtml(convDob));
                    }

                    String usrDoj = jObjDataMyInfo.getString("usrJoiningDate");
                    String hdrDoj = "<html><body>" + "</body></html>";
                    String convDoj = hdrDoj + usrDoj;
                    if(usrDoj.equals("")){
                        viewMyDoj.setText(" -");
                    }else{
                        viewMyDoj.setText(Html.fromHtml(convDoj));
                    }

                    String usrAssetName = jObjDataMyInfo.getString("usrAssetName");
                    String hdrAssetName = "<html><body>" + "</body></html>";
                    String convAssetName = hdrAssetName + usrAssetName;

                    // isEmpty is equivalent to the equals("") checks used for the other fields.
                    if (!usrAssetName.isEmpty()){
                        viewMyChildName.setText(Html.fromHtml(convAssetName));
                    }
                    else{
                        viewMyChildName.setText(" -");
                    }

                    // The image arrives as a comma-separated list of byte values
                    byte[] b;
                    // A missing usrImg key, or any token outside the byte range -128..127 (for
                    // example "200" makes Byte.valueOf throw), sets b to null, and the default
                    // image is used.
                    try{
                        imageString = jObjDataMyInfo.getString("usrImg");
                        String[] byteValues = jObjDataMyInfo.getString("usrImg").split(",");
                        b = new byte[byteValues.length];

                        for (int i = 0; i < byteValues.length; i++) {
                            b[i] = Byte.valueOf(byteValues[i]);
                        }
                    }catch (Exception e){
                        b = null;
                    }

                    if(b != null){
                        Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(b));
                        // The circle is centred on the image with radius half its width, using
                        // integer division; a 200x100 image gives centre (100, 50) and radius 100.
                        // CLAMP repeats edge pixels wherever the circle passes beyond the bitmap.
                        Bitmap bitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
                        BitmapShader shader = new BitmapShader (bm,  Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                        Paint paint = new Paint();
                        paint.setShader(shader);
                        Canvas c = new Canvas(bitmap);
                        c.drawCircle(bm.getWidth()/2, bm.getHeight()/2, bm.getWidth()/2, paint);
                        usrImg.setImageBitmap(bm);
                    }
                    else {
                        // Used whenever no byte array could be built from usrImg.
                        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),R.drawable.defualt_user);
                        usrImg.setImageBitmap(bm);
                    }
                }
            }

            // Registered only if onCreate gets this far without returning or throwing.
            tvPassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyInfoActivity.this,PasswordChangeActivity.class);
                    // Passes the id, the parsed name and the raw comma-separated image string, so
                    // the next screen receives exactly what arrived in the response.
                    intent.putExtra("usrId",usrId);
                    intent.putExtra("name",uName);
                    intent.putExtra("image",imageString);
                    startActivity(intent);
                }
            });

        }
        catch (Exception e){
            // Only logged; whatever views were already filled stay as they are.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no options are added to the menu.
        return true;
    }

}
