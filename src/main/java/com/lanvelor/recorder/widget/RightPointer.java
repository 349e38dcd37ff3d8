/*
 * Draggable right trim handle for the video edit frame strip, mirroring LeftPointer. Touch moves
 * shift it sideways, no further left than the left handle's edge (LayoutSizes.frameListWidth) plus
 * the center pointer's width and no further right than the screen edge. Its left edge goes into
 * LayoutSizes.defaultSpacing, which bounds LeftPointer. Each move recomputes progress in
 * thousandths of the frame list width, recentres the synced CenterPointer and asks the
 * EditActivity to redraw the right background, so setSync must come before the first drag.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.ui.video.videoedit.EditActivity;

import tutu.DensityUtil;

/**
 * 右进度指示
 */
public class RightPointer extends ImageView {

    private Context context;

    private int downX = 0;

    private int pointerWidth = 0;

    // 进度值
    private int progress = 1000;

    private int framePadding;

    private CenterPointer centerPointer;

    public RightPointer(Context context) {
        super(context);
        this.context = context;
        initDimens(context);
    }

    public RightPointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimens(context);
    }

    public RightPointer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDimens(context);
    }

    public void setSync(CenterPointer pointer) {
        this.centerPointer = pointer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // As in LeftPointer, x is view-relative, so the offset is the motion since the view last
        // moved.
        int x = (int) event.getX();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            ((EditActivity) this.context).resumeVideo();
            int offset = x - downX;
            if (offset != 0) {
                movePointer(offset);
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
        // Returning true keeps MOVE events coming after DOWN.
        return true;
    }

    private void initDimens(Context context) {
        pointerWidth = context.getResources().getDimensionPixelOffset(R.dimen.left_right_pointer_width);
        // Sets the shared right limit for LeftPointer to the screen width minus the frame strip's
        // side padding before any drag.
        LayoutSizes.defaultSpacing = LayoutSizes.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
        framePadding = context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
    }

    public void reset() {

        int screenWidth = LayoutSizes.getScreenWidth(context);

        // Back at the screen's right edge, matching progress 1000.
        layout(screenWidth - pointerWidth, getTop(), screenWidth, getBottom());

        progress = 1000;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * 移动指示线
     * 
     * @param offset
     *            偏移量
     */
    private void movePointer(int offset) {

        int screenWidth = LayoutSizes.getScreenWidth(context);

        int frameListWidth = LayoutSizes.getFrameListWidth(this.context);

        int l = 0; // 左边界
        int r = 0; // 右边界

        if (offset < 0) { // 向左滑动

            // Clamp at the left handle: the handle then sits one center-pointer width right of
            // LayoutSizes.frameListWidth.
            if (getLeft() + offset <= LayoutSizes.frameListWidth) {
                l = LayoutSizes.frameListWidth + centerPointer.getWidth();
                r = l + pointerWidth;
            } else {
                l = getLeft() + offset;
                r = l + pointerWidth;
            }
        } else if (offset > 0) { // 向右滑动

            // Clamp at the screen's right edge.
            if (getRight() + offset > screenWidth) {
                r = screenWidth;
                l = r - pointerWidth;
            } else {
                r = getRight() + offset;
                l = r - pointerWidth;
            }
        }

        // Publishes this left edge as LeftPointer's right limit. Progress below uses the same
        // edge: with framePadding 40 and frameListWidth 1000, l = 840 gives 800.
        LayoutSizes.defaultSpacing = l;

        // 进度
        progress = 1000 * (l - framePadding) / frameListWidth;

        layout(l, getTop(), r, getBottom());

        // Centres the center pointer on this handle's left edge, 35 dp above the bottom, passing 2
        // where LeftPointer passes 1.
        centerPointer.layoutAndSeek(2, l - centerPointer.getWidth() / 2, 0, l + centerPointer.getWidth() / 2, getBottom() - DensityUtil.dpToPx(context, 35));

        ((EditActivity) context).updateRightBackGround(l, getTop(), screenWidth, getBottom());
    }
}
