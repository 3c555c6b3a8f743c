package com.prirovik.schoolanalytics;

import static org.robolectric.Shadows.shadowOf;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import com.prirovik.schoolanalytics.ActivityList.StudentStatusModule.TodaysStudentStatusActivity;
import com.prirovik.schoolanalytics.ActivityList.SaffStatusModule.StaffAttendanceStatusActivity;
import com.prirovik.schoolanalytics.ActivityList.KundaliModule.*;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusShotTmpTest {
    static void shot(View root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target-status/" + name + ".png")) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
    @Test
    public void shots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        TestSupport.logInAsAdmin();
        Activity a = TestSupport.open(TodaysStudentStatusActivity.class, null);
        shot(a.getWindow().getDecorView(), "s1");
        RecyclerView rv = a.findViewById(R.id.stuStatusRecyView);
        rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.count).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        TestSupport.settle();
        shot(d.getWindow().getDecorView(), "s2");
        shot(TestSupport.open(StaffAttendanceStatusActivity.class, null).getWindow().getDecorView(), "s3");
        shot(TestSupport.open(KundaliOptionsActivity.class, null).getWindow().getDecorView(), "k1");
        shot(TestSupport.open(InquiryCategoryActivity.class, null).getWindow().getDecorView(), "k2");
        shot(TestSupport.open(DonationInformationGraphAcitivity.class, null).getWindow().getDecorView(), "k3");
        Activity r = TestSupport.open(AttritionRateGraphActivity.class, null);
        r.findViewById(R.id.btnRefresh).performClick();
        TestSupport.settle();
        shot(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "k4");
    }
}
