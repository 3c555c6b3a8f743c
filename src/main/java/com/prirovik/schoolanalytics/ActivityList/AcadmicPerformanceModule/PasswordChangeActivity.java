/*
 * Lets the user change their password. onCreate reads the user id, display name and photo from the
 * launching Intent, shows the name and the photo or a default image, and wires the submit button.
 * On submit, the three fields are checked for blanks and for matching new and confirm values. Each
 * password is then hex-encoded by strToHex and passed to Util.changePwd. A SUCCESS status in the
 * first element of the JSON array reply closes the screen, and any other status shows a failure
 * toast.
 */
package com.prirovik.schoolanalytics.ActivityList.AcadmicPerformanceModule;

import android.content.Context;
import android.content.Intent;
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
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikhaellopez.circularimageview.CircularImageView;
import com.prirovik.schoolanalytics.Pojo.CheckInternet;
import com.prirovik.schoolanalytics.R;
import com.prirovik.schoolanalytics.Util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONArray;

public class PasswordChangeActivity extends AppCompatActivity {
    private int usrId;
    private String uName, imageString;
    private TextView viewMyName;

    private ImageView shNewPwd, shOldPwd, shCnfPwd;
    private EditText newPwd, confirmPwd, oldPwd;

    private CircularImageView viewMyImage;

    private Context context;

    private Util util;

    /**
     * Lookup table for strToHex, where index 0 to 15 gives the matching lowercase hex digit.
     */
    private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();
    private Button btnSubmit;
    private ImageView btnRefresh;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        // Home closes the screen, and super is still called for every item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("Change Password");
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);

            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
            }

            util = new Util();
            context = this;

            // A missing connection only produces a toast, and the screen still opens.
            boolean b = new CheckInternet().checkConnection(this);
            if (!b) {
                Toast.makeText(this, "Please check your internet connection or try again later!", Toast.LENGTH_LONG).show();
            }

            btnRefresh = (ImageView) findViewById(R.id.btnRefresh);
            btnRefresh.setVisibility(View.GONE);

            Intent i = getIntent();
            if (i != null) {
                // Missing extras leave usrId at 0 and the name and image null. The concatenation
                // below shows a null name as the text "null".
                usrId = i.getIntExtra("usrId", 0);
                uName = i.getStringExtra("name");
                imageString = i.getStringExtra("image");
            }

            viewMyImage = (CircularImageView) findViewById(R.id.viewMyImage);
            newPwd = (EditText) findViewById(R.id.newPwd);
            confirmPwd = (EditText) findViewById(R.id.confirmPwd);
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            viewMyName = (TextView) findViewById(R.id.viewMyName);
            oldPwd = (EditText) findViewById(R.id.oldPwd);

            viewMyName.setText(uName + "");

            // The image arrives as comma-separated byte values; keep it only if all of them parse
            // and they decode to an image
            byte[] imageBuffer = null;
            try {
                if (imageString != null) {
                    String[] arr = imageString.split(",");
                    byte[] parsed = new byte[arr.length];
                    for (int k = 0; k < arr.length; k++) {
                        // Byte.valueOf accepts only -128 to 127, so "12,-3" gives {12,-3}. "300",
                        // an empty entry or a space makes it throw, and the empty catch then
                        // leaves the default image.
                        parsed[k] = Byte.valueOf(arr[k]);
                    }
                    // Decoding once here rejects byte lists that are not an image, so the branch
                    // below gets a bitmap back from decodeStream.
                    imageBuffer = BitmapFactory.decodeByteArray(parsed, 0, parsed.length) != null ? parsed : null;
                }
            } catch (Exception e) {
            }

            Bitmap bitmap;
            Bitmap output;
            if (imageBuffer != null) {
                InputStream imageStream = new ByteArrayInputStream(imageBuffer);
                bitmap = BitmapFactory.decodeStream(imageStream);
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Paint paint = new Paint();
                paint.setShader(shader);
                Canvas c = new Canvas(output);
                // The centre and radius use integer halves of the size. A 200 by 100 bitmap gives
                // a circle centred at 100,50 with radius 100.
                c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, bitmap.getWidth() / 2, paint);
                viewMyImage.setImageBitmap(bitmap);
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.defualt_user);
                viewMyImage.setImageBitmap(bitmap);
            }


            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        String newPass = newPwd.getText().toString();
                        String cnfPass = confirmPwd.getText().toString();
                        String oldPass = oldPwd.getText().toString();

                        // Clears errors left by the previous submit before the checks run again.
                        oldPwd.setError(null);
                        newPwd.setError(null);

                        confirmPwd.setError(null);

                        if (oldPass.equals("")) {
                            setErrorToEditText(oldPwd, "Please enter old password feild ");
                            return;
                        }

                        if (newPass.equals("")) {
                            setErrorToEditText(newPwd, "Please enter new password feild ");
                            return;
                        }

                        // There is no return here. With old and new filled but confirm empty, the
                        // mismatch check below stops the submit.
                        if (cnfPass.equals("")) {
                            setErrorToEditText(confirmPwd, "Please enter confirm password feild");
                        }

                        if (oldPass.equals("") && cnfPass.equals("") && newPass.equals("")) {
                            setErrorToEditText(oldPwd, "Please enter old password feild ");
                            setErrorToEditText(newPwd, "Please enter new password feild ");
                            setErrorToEditText(confirmPwd, "Please enter confirm password feild");
                            return;
                        }

                        // The passwords are compared as plain strings before encoding, so any
                        // difference, including case or spaces, blocks the request.
                        if (!newPass.equals(cnfPass)) {
                            Toast.makeText(context, "Password does not match the confirm password!", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // getBytes uses the platform default charset. For example, "ab" becomes
                        // bytes 0x61,0x62 and is sent as "6162".
                        String oldPassword = strToHex(oldPass.getBytes());
                        String newPassword = strToHex(newPass.getBytes());
                        String cnfPassword = strToHex(cnfPass.getBytes());

                        String resultMessage = util.changePwd(usrId, oldPassword, newPassword, cnfPassword);

                        try {
                            // A reply that is not a JSON array throws into the inner catch, and no
                            // message is shown.
                            JSONArray jsonObjectData = new JSONArray(resultMessage);
                            String errorString = jsonObjectData.getJSONObject(0).getString("status");
                            if (errorString.equals("SUCCESS")) {
                                Toast.makeText(context, "Your password has been changed successfully!", Toast.LENGTH_SHORT).show();
                                // Leaves the screen once the change has succeeded.
                                onBackPressed();
                            } else {
                                Toast.makeText(context, "We're sorry. We were not able to change your password!", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Encodes the bytes as lowercase hex
    private String strToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so both table indexes stay in
            // range. Byte -1 gives v 255 and the digits "ff", and the output is always twice the
            // input length.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Marks the field and moves focus to it. When several fields are marked in a row, the last one
     * keeps focus.
     */
    protected void setErrorToEditText(EditText editText, String msg) {
        editText.setError(msg);
        editText.requestFocus();
    }
}
