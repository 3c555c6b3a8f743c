package com.prirovik.schoolanalytics;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.prirovik.schoolanalytics.ActivityList.KundaliModule.StudentKundaliModule.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35)
public class StuKundaliShotTmp {
    static void shot(Activity a, String name) throws Exception {
        View root = a.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("/tmp/stukshots/" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity main = TestSupport.logInAsAdmin();
        main.findViewById(R.id.layAcdAnalytics).performClick();
        Activity an = TestSupport.follow(main);
        an.findViewById(R.id.layStudentKundali).performClick();
        Activity menu = TestSupport.follow(an);
        shot(menu, "options");
        menu.findViewById(R.id.layRemedialEventsAndExams).performClick();
        Activity sel = TestSupport.follow(menu);
        TestSupport.settle();
        shot(sel, "selection");
        Class<?>[] cls = {RemedialTabActivity.class, StuFeesAnalysisActivity.class, HomeworkActivity.class, GrievanceActivity.class, RemarkDetailsActivity.class, YearwiseattendanceActivity.class};
        for (Class<?> c : cls) {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("ayrYear", 2026).putExtra("stdId", 1).putExtra("divId", 1).putExtra("stuId", 1);
            shot(TestSupport.open((Class<Activity>) c, i), c.getSimpleName());
        }
    }
}
