package com.prirovik.schoolanalytics;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirovik.schoolanalytics.ActivityList.CommunicationPortal.InteractionModule.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommShotTmp {
    static void shot(View root, String name) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("/tmp/comm_" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        Activity main = TestSupport.logInAsAdmin();
        main.findViewById(R.id.layCommPortal).performClick();
        Activity comm = TestSupport.follow(main);
        shot(comm.getWindow().getDecorView(), "options");
        comm.findViewById(R.id.btnNotificationPortal).performClick();
        Activity portal = TestSupport.follow(comm);
        shot(portal.getWindow().getDecorView(), "portal");
        portal.findViewById(R.id.notifyStandard).performClick();
        Activity std = TestSupport.follow(portal);
        std.findViewById(R.id.chkStd).performClick();
        TestSupport.settle();
        shot(std.getWindow().getDecorView(), "standard");
        std.findViewById(R.id.btnNotifyStd).performClick();
        Activity compose = TestSupport.follow(std);
        compose.findViewById(R.id.rb_email).performClick();
        TestSupport.settle();
        shot(compose.getWindow().getDecorView(), "compose");
        Activity sms = TestSupport.open(SmsLogActivity.class, null);
        shot(sms.getWindow().getDecorView(), "smslog");
        Activity mail = TestSupport.open(EmailLogActivity.class, null);
        shot(mail.getWindow().getDecorView(), "emaillog");
        RecyclerView list = (RecyclerView) mail.findViewById(R.id.emailLogRecyView);
        list.getChildAt(0).performClick();
        TestSupport.settle();
        Dialog d = ShadowDialog.getLatestDialog();
        shot(d.getWindow().getDecorView(), "emaildetail");
        Activity inbox = TestSupport.open(InboxViewActivity.class, null);
        shot(inbox.getWindow().getDecorView(), "inbox");
        Activity fb = TestSupport.open(FeedbackActivity.class, null);
        shot(fb.getWindow().getDecorView(), "feedback");
        Activity stf = TestSupport.open(NotifyStaffActivity.class, null);
        shot(stf.getWindow().getDecorView(), "staff");
        Activity cmt = TestSupport.open(NotifyCommitteeActivity.class, null);
        shot(cmt.getWindow().getDecorView(), "cmt");
    }
}
