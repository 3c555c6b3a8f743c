package com.prirovik.schoolanalytics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on this machine, where Robolectric is its host: opens the manifest's launcher activity as a phone
 * would, follows the activities it starts (splash, then login), and writes what the screen shows to target/start.png.
 * Not a test: run it with `mvn test -Dtest=StartApp` (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = null;
        ResolveInfo app;
        // Follows what the app starts; a request the system answers (e.g. the permission dialog) ends the walk.
        while (intent != null && (app = context.getPackageManager().resolveActivity(intent, 0)) != null) {
            Class<? extends Activity> cls = Class.forName(app.activityInfo.name).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            TestSupport.settle();
            intent = shadowOf(screen).getNextStartedActivity();
        }
        View root = screen.getWindow().getDecorView();
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The screen shows " + screen.getClass().getSimpleName() + ": target/start.png");
    }
}
