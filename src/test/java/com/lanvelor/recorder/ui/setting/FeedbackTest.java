/*
 * Sends feedback with a picked picture and checks what the server recorded. The test signs in
 * through AccountTest.signInWithQq, then goes from settings to help to feedback. The picker is
 * answered with an 8 by 8 PNG written into a TemporaryFolder, which JUnit deletes after the test.
 * The server and token are reset around each test as in AccountTest.
 */
package com.lanvelor.recorder.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.lanvelor.recorder.AppUnderTest;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.server.StandInServer;
import com.lanvelor.recorder.ui.setting.feedback.FeedBackActivity;
import com.lanvelor.recorder.widget.ImageSelectView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import tutu.RequestParams;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start();
        RequestParams.setToken("");
    }

    @After
    public void stop() {
        AppUnderTest.closeScreens();
        RequestParams.setToken("");
        server.stop();
    }

    @Test
    public void feedbackWithAPickedImageReachesTheServer() throws Exception {
        SettingActivity settings = AppUnderTest.settings();
        AccountTest.signInWithQq(settings);
        settings.findViewById(R.id.btn_enter_help).performClick();
        Activity help = AppUnderTest.open(UserHelpActivity.class);
        help.findViewById(R.id.btn_feedback_right).performClick();
        FeedBackActivity feedback = AppUnderTest.open(FeedBackActivity.class);

        ImageSelectView images = feedback.findViewById(R.id.imageSelectView);
        ((ViewGroup) images.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first child of the image selector's first slot opens the picker. The
        // request is peeked so that its intent can be answered.
        Intent pick = shadowOf(feedback).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // RESULT_OK with a file URI acts as the user's choice. The selector loads the picture
        // asynchronously, so the test waits until getAddedBitmaps is not null.
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        AppUnderTest.idleUntil(() -> images.getAddedBitmaps() != null);

        ((EditText) feedback.findViewById(R.id.edit_feedback_content)).setText("the recorder is great");
        // Submitting finishes the screen once the request is done, with a success toast.
        feedback.findViewById(R.id.btn_apply_feedback).performClick();
        AppUnderTest.idleUntil(feedback::isFinishing);

        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The first recorded feedback holds the typed content. Its img1 must be a URL under this
        // server's images/ path, so the picture was uploaded here before the feedback was sent.
        Map<String, String> sent = server.feedback().get(0);
        assertEquals("the recorder is great", sent.get("content"));
        assertTrue(sent.get("img1").startsWith(server.baseUrl() + "images/"));
    }

    /**
     * Writes an 8x8 ARGB_8888 bitmap filled red as a PNG. The quality of 100 has no effect for
     * lossless PNG.
     */
    private File picture() throws Exception {
        File file = folder.newFile("picked.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
