/*
 * Static helpers return screen-dependent pixel sizes from DensityUtil and a dimension resource.
 * The class also holds a few static int fields that act as values shared across the whole process.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;

import com.lanvelor.recorder.R;

import tutu.DensityUtil;

public class LayoutSizes {

    public static int frameListWidth = 0;

    public static int defaultSpacing = 0;

    public static int storedValue = 0;

    public static int getFrameListWidth(Context context) {
        // Screen width minus the frame list's left and right padding; with a 1080 px screen and 40
        // px padding this gives 1000.
        return DensityUtil.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right) * 2;
    }

    /**
     * 小
     */
    public static int getSmallDimen(Context context) {
        return DensityUtil.dpToPx(context, 22);
    }

    /**
     * 中
     */
    public static int getMediumDimen(Context context){
        return DensityUtil.dpToPx(context, 30);
    }

    /**
     * 特小
     */
    public static int getTinyDimen(Context context){
        return DensityUtil.dpToPx(context, 15);
    }

    /**
     * 获得屏幕宽度
     */
    public static int getScreenWidth(Context context){
        return DensityUtil.getScreenWidth(context);
    }

    /**
     * 大
     */
    public static int getLargeDimen(Context context){
        return DensityUtil.dpToPx(context, 90);
    }

    /**
     * storedValue is global: every caller in the process reads and writes the same field, which
     * starts at 0.
     */
    public static int getStoredValue() {
        return storedValue;
    }

    public static void setStoredValue(int storedValue) {
        LayoutSizes.storedValue = storedValue;
    }
}
