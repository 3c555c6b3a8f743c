/*
 * Shows one row per staff member with name, contact number, address, email and a photo. The photo
 * arrives as text of comma-separated byte values, which is turned into a byte array and decoded as
 * a bitmap. When that text cannot be parsed, the row shows the defualt_user drawable instead.
 */
package com.prirovik.schoolanalytics.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirovik.schoolanalytics.Pojo.SubjectTeacherDetails;
import com.prirovik.schoolanalytics.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class SubjectTeacherRecyAdapter extends RecyclerView.Adapter<SubjectTeacherRecyAdapter.SubjectTeacherHolder> {

    /**
     * Needed to inflate rows and to load the fallback drawable.
     */
    private Context context;
    private ArrayList<SubjectTeacherDetails> teacherDetailsArrayList;

    @Override
    public SubjectTeacherHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_subject_teacher_details, parent, false);
        return new SubjectTeacherHolder(v);
    }

    public SubjectTeacherRecyAdapter(Context context, ArrayList<SubjectTeacherDetails> teacherDetailsArrayList) {
        this.context = context;
        this.teacherDetailsArrayList = teacherDetailsArrayList;
    }

    @Override
    public void onBindViewHolder(SubjectTeacherHolder holder, int position) {
        // Read outside the try, so an out-of-range position throws from onBindViewHolder instead
        // of being printed.
        SubjectTeacherDetails teacherDetails = teacherDetailsArrayList.get(position);
        try{
                holder.txtName.setText(teacherDetails.getStfName());
                holder.txtMobileNo.setText(teacherDetails.getStfContactNo());
                holder.txtStfAdd.setText(teacherDetails.getStfAddress());
                holder.txtStfEmail.setText(teacherDetails.getStfEmail());
                // image is stored as comma-separated byte values
                byte[] bytespath;
                try {
                    // For example, "12,-3,0" gives the bytes 12, -3 and 0. A value outside -128 to
                    // 127, a blank entry or a null image string throws, and the catch sets
                    // bytespath to null.
                    String[] imageAry = teacherDetails.getStfImage().split(",");
                    bytespath = new byte[imageAry.length];
                    for (int i = 0; i < imageAry.length; i++) {
                        bytespath[i] = Byte.valueOf(imageAry[i]);
                    }
                } catch (Exception e) {
                    bytespath = null;
                }
                // Only a fully parsed array reaches decoding. If the bytes are not an image,
                // decodeStream returns null, the width call then throws into the outer catch, and
                // the image view is left as it was.
                if (bytespath != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(bytespath));
                    Bitmap circularBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                            bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                    Paint paint = new Paint();
                    paint.setShader(shader);
                    Canvas c = new Canvas(circularBitmap);
                    c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
                    // The decoded bitmap is set as it is; CircleImageView clips it to a circle
                    // when drawing.
                    holder.stfImg.setImageBitmap(bitmap);
                } else {
                    // Fallback for missing or unparsable image text, so a recycled row does not
                    // keep the previous staff member's photo.
                    Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defualt_user);
                    holder.stfImg.setImageBitmap(bitmap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return teacherDetailsArrayList.size();
    }

    public class SubjectTeacherHolder extends RecyclerView.ViewHolder{
        private TextView txtName, txtStfAdd, txtMobileNo, txtStfEmail;
        private CircleImageView stfImg;
        public SubjectTeacherHolder(View itemView) {
            super(itemView);
            txtName = (TextView)itemView.findViewById(R.id.txtName);
            txtStfAdd = (TextView)itemView.findViewById(R.id.txtStfAdd);
            txtMobileNo = (TextView)itemView.findViewById(R.id.txtMobileNo);
            txtStfEmail = (TextView)itemView.findViewById(R.id.txtStfEmail);
            stfImg = (CircleImageView)itemView.findViewById(R.id.stfImg);
        }
    }
}
