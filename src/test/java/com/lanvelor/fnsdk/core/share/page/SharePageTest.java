/*
 * Robolectric tests for the share page that ShareDialog shows over an image. Each test writes two
 * solid-colour PNGs and passes their paths, together with a save path, through SsjjFNParams, then
 * idles the main looper so the dialog appears. The page is reached as the parent of the view with
 * id 11001. The FontPaint shadow is registered through @Config so that text has nonzero
 * measurements. One test confirms the page and checks the callback, the saved file and that the
 * dialog closed. The other runs a sticker's edit callback on its own thread, with a time limit.
 */
package com.lanvelor.fnsdk.core.share.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.recorder.AppUnderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SharePageTest.FontPaint.class)
public class SharePageTest {

    /** The host's font engine: Robolectric's plain graphics measure no text, so a fixed-width font
     *  stands in (glyphs 0.6 of the text size wide, lines 1.3 of it high). */
    @Implements(Paint.class)
    public static class FontPaint extends ShadowPaint {
        @Implementation
        protected float getFontMetrics(Paint.FontMetrics metrics) {
            // At text size 20 this gives top -20, ascent -18, descent 5 and bottom 6, and returns
            // 26 as the line spacing.
            float size = getTextSize();
            if (metrics != null) {
                metrics.top = -size;
                metrics.ascent = -0.9f * size;
                metrics.descent = 0.25f * size;
                metrics.bottom = 0.3f * size;
            }
            return 1.3f * size;
        }

        @Implementation
        protected void getTextBounds(String text, int start, int end, Rect bounds) {
            float size = getTextSize();
            // For "Come and play", 13 characters at size 20, the bounds are (0, -20, 156, 0),
            // since 0.6 × 20 × 13 = 156.
            bounds.set(0, (int) -size, (int) (0.6f * size * (end - start)), 0);
        }
    }

    private static File png(File dir, String name, int rgb) throws Exception {
        // TYPE_INT_RGB has no alpha channel, so every pixel of the 64 × 48 image is fully opaque
        // in the given colour.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** A share page's background and screenshot, made beside the file it is to be saved to. */
    private static SsjjFNParams pageOver(File saved) throws Exception {
        // Two levels up from the save file: for cache/game_share/poster.jpg the images go in the
        // cache directory itself, not in game_share.
        File dir = saved.getParentFile().getParentFile();
        SsjjFNParams params = new SsjjFNParams();
        params.put("shareBgPath", png(dir, "bg.png", 0x3366cc).getPath());
        params.put("shareImagePath", png(dir, "shot.png", 0xffcc00).getPath());
        params.put("savePath", saved.getPath());
        return params;
    }

    @Test
    public void editorPutsTextOnTheImageAndSavesIt() throws Exception {
        Activity activity = AppUnderTest.home();
        final File saved = new File(activity.getCacheDir(), "game_share/poster.jpg");
        SsjjFNParams params = pageOver(saved);
        ShareText text = new ShareText();
        text.text = "Come and play";
        text.size = 20;
        text.color = 0xffffffff;
        final List<String> heard = new ArrayList<>();

        ShareDialog.getInstance().share(activity, params, new SdkCallback() {
            public void onCallback(int state, String msg, SsjjFNParams data) {
                heard.add(state + " " + data.get("savePath"));
            }
        }, Collections.singletonList(text));
        // Runs the tasks the dialog posted, so it is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        SharePageView page = (SharePageView) dialog.findViewById(android.R.id.content).getRootView()
                .findViewById(11001).getParent();
        // The single ShareText passed in must reach the drag view unchanged.
        assertEquals("[Come and play]", page.dragView.getShareTexts().toString());
        ((PopView) page.findViewById(11001)).confirmButton.performClick();

        // Exactly one callback, with state 0, naming the path that was asked for.
        assertEquals("[0 " + saved.getPath() + "]", heard.toString());
        assertNotNull(BitmapFactory.decodeFile(saved.getPath()));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void editingTheOnlyTextOfARandomTextPageGivesItBack() throws Exception {
        Activity activity = AppUnderTest.home();
        SsjjFNParams params = pageOver(new File(activity.getCacheDir(), "game_share/random.jpg"));
        // Sets the page type to "1", which the test's name calls a random-text page.
        params.put("type", "1");
        ShareText text = new ShareText();
        text.text = "Only line";
        text.size = 20;

        // Shares with no callback, so this test checks only the page's own text list.
        ShareDialog.getInstance().share(activity, params, null, Collections.singletonList(text));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SharePageView page = (SharePageView) dialog.findViewById(11001).getParent();
        // The page leaves its window, so that the edit can run on a thread of its own and a hang fails the test.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // what the sticker's edit icon does on lift, once it has removed the sticker
        Thread edit = new Thread(() -> page.dragView.listener.onStickerMoved(30, 30));
        // A daemon thread, so if it hangs it cannot keep the test JVM running after the test.
        edit.setDaemon(true);
        edit.start();
        // Waits at most 10 seconds. The assertion after this tells a hang from a finished edit.
        edit.join(10000);

        assertFalse("the edit hangs", edit.isAlive());
        // After the edit ends, the only line must be back in the list rather than lost.
        assertEquals("[Only line]", page.dragView.getShareTexts().toString());
    }
}
