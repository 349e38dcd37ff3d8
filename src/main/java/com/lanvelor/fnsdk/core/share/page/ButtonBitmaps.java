/*
 * Supplies the shared bitmaps for the share page's buttons: back, down, up, selected, unselected,
 * confirm pressed and normal, delete and rotate. load fills each static field once per process.
 * For most buttons it tries the custom asset folder first, then the default folder, and finally
 * draws a text bitmap so the field is never left null. Delete and rotate skip the custom folder.
 * StickerView copies deleteBitmap and rotateBitmap when it is built, so load has to run before any
 * sticker is created.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import tutu.AssetBitmaps;
import tutu.ScreenMetrics;

public class ButtonBitmaps {
    /**
     * These fields are global and are read directly by other classes; they stay null until load
     * has run.
     */
    public static Bitmap backButtonBitmap;
    public static Bitmap downButtonBitmap;
    public static Bitmap upButtonBitmap;
    // 选中或未选中状态
    public static Bitmap selectedBitmap;
    public static Bitmap unselectedBitmap;
    // 确认按钮 按下或平常状态
    public static Bitmap confirmPressedBitmap;
    public static Bitmap confirmNormalBitmap;
    public static Bitmap deleteBitmap;

    public static Bitmap rotateBitmap;
    /**
     * Set only at the end of a full load, which makes every later call a no-op, even one with a
     * different Context; the first call's bitmaps stay.
     */
    private static boolean initialized = false;

    private static Bitmap createTextBitmap(String text, int color, int textSize){
        return createTextBitmapWithOffset(text, color, textSize, 0);
    }

    /**
     * Builds a fallback button from text, with textSize treated as dp. The width is the measured
     * ink width plus a 10dp padding, and the height is the font's full top-to-bottom extent, so
     * any glyph of the font fits. For example, if the text measures 40 px wide and the padding
     * converts to 20 px, the bitmap is 60 px wide and the text starts at x = 10.
     */
    private static Bitmap createTextBitmapWithOffset(String text, int color, int textSize, int yOffset){
        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextSize(ScreenMetrics.dpToPx(textSize));
        paint.setAntiAlias(true);
        paint.getTextBounds(text, 0, text.length(), bounds);

        Paint.FontMetrics fm = paint.getFontMetrics();
        int offsetX = ScreenMetrics.dpToPx(10.0F);
        int bmHeight = (int) (fm.bottom - fm.top);
        int bmWidth = bounds.width()+offsetX;
        Bitmap bitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // The baseline sits at the ink height plus yOffset, and half the padding on the left
        // centres the text horizontally.
        canvas.drawText(text, offsetX/2, bounds.height() + yOffset, paint);
        return bitmap;
    }

    public static void load(Context context) {
        if (!initialized) {
            // Lookup order: custom asset, then default asset, then a drawn text label.
            backButtonBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui_custom/fnsdk_share_btn_back.png");
            if (backButtonBitmap==null) {
                backButtonBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_btn_back.png");
                if (backButtonBitmap == null) {
                    backButtonBitmap = createTextBitmap("返回", Color.BLACK, 14);
                }
            }

            downButtonBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui_custom/fnsdk_share_btn_down.png");
            if (downButtonBitmap==null) {
                downButtonBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_btn_down.png");
                if (downButtonBitmap == null) {
                    downButtonBitmap = createTextBitmap(" ↓ ", Color.BLACK, 10);
                }
            }

            upButtonBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui_custom/fnsdk_share_btn_up.png");
            if (upButtonBitmap==null) {
                upButtonBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_btn_up.png");
                if (upButtonBitmap == null) {
                    upButtonBitmap = createTextBitmap(" ↑ ", Color.BLACK, 10);
                }
            }

            selectedBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui_custom/fnsdk_share_selected.png");
            if (selectedBitmap==null) {
                selectedBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_selected.png");
                if (selectedBitmap == null) {
                    // The 2dp offset moves the check mark down inside its bitmap.
                    selectedBitmap = createTextBitmapWithOffset("√", Color.BLACK, 10, ScreenMetrics.dpToPx(2.0F));
                }
            }

            unselectedBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui_custom/fnsdk_share_not_selected.png");
            if (unselectedBitmap==null) {
                unselectedBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_not_selected.png");
                if (unselectedBitmap == null) {
                    // A single space is drawn, so the unselected fallback shows no mark.
                    unselectedBitmap = createTextBitmap(" ", Color.BLACK, 10);
                }
            }

            confirmPressedBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui_custom/fnsdk_share_btn_confirm_press.png");
            if (confirmPressedBitmap==null) {
                confirmPressedBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_btn_confirm_press.png");
                if (confirmPressedBitmap == null) {
                    // In the fallback, the pressed and normal confirm buttons differ only in text
                    // colour.
                    confirmPressedBitmap = createTextBitmap("确定", Color.parseColor("#FF7F24"), 14);
                }
            }

            confirmNormalBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui_custom/fnsdk_share_btn_confirm_normal.png");
            if (confirmNormalBitmap==null) {
                confirmNormalBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_btn_confirm_normal.png");
                if (confirmNormalBitmap == null) {
                    confirmNormalBitmap = createTextBitmap("确定", Color.parseColor("#8C8C8C"), 14);
                }
            }

            // Delete and rotate have no custom-folder lookup; they go straight from the default
            // asset to text.
            deleteBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_delete.png");
            if (deleteBitmap==null) {
                deleteBitmap = createTextBitmap("删除", Color.BLACK, 14);
            }

            rotateBitmap = AssetBitmaps.loadAssetBitmap(context, "fnres/shareui/fnsdk_share_rotate.png");
            if (rotateBitmap==null) {
                rotateBitmap = createTextBitmap("更换", Color.RED, 16);
            }

            // Set only after all nine fields have been assigned.
            initialized = true;
        }
    }
}
