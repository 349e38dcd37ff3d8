/*
 * Shows the share page as a dialog after checking its inputs. shareBgPath and shareImagePath must
 * both decode to bitmaps, and any failure logs the message, reports code 1 with empty params to
 * the callback, and returns without a dialog. The caller's texts are copied, then a SharePageView
 * is built with the text limit, type, share image and background. It is wrapped in a transparent,
 * full-screen-flagged Dialog whose SharePageSaveCallback can use saveBitmap to write the result as
 * a JPEG.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import tutu.ScreenMetrics;

public class ShareDialog {
    /** 分享文案类型 0，默认值 */
    public static final int TYPE_PLAIN  = 0;
    /** 分享文案类型 1 */
    public static final int TYPE_TEXT   = 1;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static ShareDialog instance = null;

    private ShareDialog() { }

    /**
     * width and height are in pixels. Any value of 0 or less, or larger than the screen in either
     * direction, gives a full-screen window instead.
     */
    private Dialog createDialog(Context context, View view, int width, int height) {
        Dialog dialog = new Dialog(context);
        Window window = dialog.getWindow();

        // The window feature has to be requested before content is set, so this order must stay.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);

        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, 600x400 on a 1080x1920 screen is kept, while 0x400 or 1200x400 both become
        // fill-parent.
        if (width<=0 || height<=0
                || width>ScreenMetrics.getScreenWidth()
                || height>ScreenMetrics.getScreenHeight()) {
            lp.width = WindowManager.LayoutParams.FILL_PARENT;
            lp.height = WindowManager.LayoutParams.FILL_PARENT;
        } else {
            lp.width = width;
            lp.height = height;
        }

        lp.gravity = Gravity.CENTER;

        lp.horizontalMargin = 0.0f;
        lp.verticalMargin = 0.0f;
        lp.horizontalWeight = 0.0f;
        lp.verticalWeight = 0.0f;
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        // A null window background, a transparent decor and zero padding leave only the page
        // view's own drawing visible.
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(lp);

        // Tapping outside dismisses the dialog, which can only happen when the window is smaller
        // than the screen.
        dialog.setCanceledOnTouchOutside(true);

        View v = window.getDecorView();
        v.setBackgroundColor(Color.TRANSPARENT);
        v.setPadding(0, 0, 0, 0);
        return dialog;
    }

    public static ShareDialog getInstance() {
        if (instance == null) {
            instance = new ShareDialog();
        }

        return instance;
    }

    /** 保存为 JPEG，返回文件路径；路径或图片无效时返回 null */
    String saveBitmap(String filename, Bitmap bmp) {
        String error = null;

        if (!isValidPath(filename)) {
            error = null;
        } else if (bmp == null) {
            error = null;
        } else {
            error = filename;
            try {
                File file = new File(filename);

                // Missing parent folders are created first, so a fresh target directory works.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                if (!file.exists()) {
                    file.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(file);
                // Written at the highest JPEG quality, then flushed and closed before the path is
                // returned.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                error = null;
            }
        }

        return error;
    }

    /** 拷贝文字列表 */
    private void copyTexts(List<ShareText> from, List<ShareText> to) {
        for (ShareText f : from) {
            ShareText t = new ShareText();
            t.text = f.text;
            t.size = f.size;
            t.color = f.color;
            t.font = f.font;
            t.style = f.style;
            to.add(t);
        }
    }

    /**
     * Rejects null, blank strings and the literal word "null" in any case, such as "NULL".
     */
    final boolean isValidPath(String path) {
        return path != null && path.trim().length() > 0 && !"null".equalsIgnoreCase(path);
    }

    /** 显示分享界面 */
    public void share(final Context context, final SsjjFNParams params, final SdkCallback cb, List<ShareText> texts) {
        // Run first so the shared button bitmaps exist before any page view is built.
        ButtonBitmaps.load(context);

        ScreenMetrics.init(context);

        // texts must not be null, because its size is read here.
        final List<ShareText> contents = new ArrayList<ShareText>(texts.size());
        copyTexts(texts, contents);

        final Bitmap bg;
        final String bgPath = params.get("shareBgPath");

        // Each required input follows the same pattern: log, report code 1 with the message, and
        // return before any dialog exists.
        if (bgPath == null) {
            String error = "shareBgPath 字段不能为空";
            SdkLog.logError(error);
            if (cb != null) {
                cb.onCallback(1, error, new SsjjFNParams());
            }
            return;
        }

        bg = BitmapFactory.decodeFile(bgPath);
        if (bg == null) {
            String error = "shareBgPath 不是有效的图片文件路径";
            SdkLog.logError(error);
            if (cb != null) {
                cb.onCallback(1, error, new SsjjFNParams());
            }
            return;
        }

        String path = params.get("shareImagePath");

        if (path == null) {
            String error = "shareImagePath 字段不能为空";
            SdkLog.logError(error);
            if (cb != null) {
                cb.onCallback(1, error, new SsjjFNParams());
            }
            return;
        }

        final Bitmap image = BitmapFactory.decodeFile(path);
        if (image == null) {
            String error = "shareImagePath 不是有效的图片文件路径";
            SdkLog.logError(error);
            if (cb != null) {
                cb.onCallback(1, error, new SsjjFNParams());
            }
            return;
        }

        // Stays 5 when maxTextCount is missing or not numeric, since parsing null or text throws
        // and is ignored.
        int count = 5;
        try {
            count = Integer.parseInt(params.get("maxTextCount"));
        } catch (Exception e) {
        }

        /** 分享文案类型：默认为TYPE_PLAIN */
        int type = TYPE_PLAIN;
        // A missing or non-numeric type keeps TYPE_PLAIN; only a parsed number other than 0 or 1
        // aborts the share.
        try {
            type = Integer.parseInt(params.get("type"));
            if (type!=TYPE_PLAIN && type!=TYPE_TEXT) {
                String e = "非法分享文案类型type：" + type;
                SdkLog.logError(e);
                if (cb != null) {
                    cb.onCallback(1, e, new SsjjFNParams());
                }
                return;
            }
        } catch (Exception e) {
        }

        final SharePageView view = new SharePageView(context, contents, type);
        view.setCustomTextCount(count);

        view.setShareImage(image);

        if (bg != null) {
            view.setBackground(bg);
        }

        // dialogW and dialogH are in dp. If either fails to parse, both are reset to 0, which
        // makes createDialog go full screen.
        Integer dlgW = 0, dlgH = 0;
        try {
            dlgW = ScreenMetrics.dpToPx(Integer.parseInt(params.get("dialogW")));
            dlgH = ScreenMetrics.dpToPx(Integer.parseInt(params.get("dialogH")));
            if (null == dlgW || null == dlgH){
                dlgW = 0; dlgH = 0;
            }
        }catch (Exception e){
            dlgW = 0; dlgH = 0;
        }
        SdkLog.logDebug("dlgW:" + dlgW + ", dlgH:" + dlgH);
        Dialog dlg = createDialog(context, view, dlgW, dlgH);

        // Attached after the dialog is created, because the save callback is given dlg.
        view.setSharePageListener(new SharePageSaveCallback(this, cb, view, params, dlg));

        dlg.show();
    }
}
