/*
 * Draggable left trim handle for the video edit frame strip. Each touch move shifts it sideways,
 * clamped between the parent's left edge and the right handle's position in
 * LayoutSizes.defaultSpacing, which RightPointer writes. Its own right edge is published in
 * LayoutSizes.frameListWidth, which RightPointer clamps against. Each move recomputes progress in
 * thousandths of the frame list width, recentres the CenterPointer given to setSync and asks the
 * hosting EditActivity to redraw the left background, so setSync must be called before the first
 * drag and the context must be an EditActivity.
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
 * 左进度指示
 */
public class LeftPointer extends ImageView {

    private int downX = 0;

    /**
     * Handle position in thousandths of the frame list width; reset sets it to 0, movePointer
     * recomputes it.
     */
    private int progress = 0;

    private int pointerWidth = 0;

    private Context context;

    private int framePadding;

    private CenterPointer centerPointer;

    public LeftPointer(Context context) {
        super(context);
        this.context = context;
        initDimens(context);
    }

    public void setSync(CenterPointer pointer) {
        this.centerPointer = pointer;
    }

    public LeftPointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDimens(context);
    }

    public LeftPointer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDimens(context);
    }

    private void initDimens(Context context) {
        pointerWidth = context.getResources().getDimensionPixelOffset(R.dimen.left_right_pointer_width);
        framePadding = context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
    }

    /**
     * Returning true for every action keeps this view as the gesture target, so MOVE events keep
     * arriving after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            downX = x;
            break;
        case MotionEvent.ACTION_MOVE:
            ((EditActivity) this.context).resumeVideo();
            // getX is relative to this view, and movePointer shifts the view by the offset, so
            // after an unclamped move the finger sits at downX again and each MOVE yields only the
            // new motion. E.g. down at x=12, finger moves 5 px right: x=17, offset 5, the view
            // moves 5, and a still finger then reads 12 again.
            int offset = x - downX;
            if (offset != 0) {
                movePointer(offset);
            }
            break;
        case MotionEvent.ACTION_UP:
            break;
        }
        return true;
    }

    public int getProgress() {
        return progress;
    }
    
    public void reset() {

        // Puts the handle back at the left edge at its own width, matching progress 0.
        layout(0, getTop(), pointerWidth, getBottom());

        progress = 0;
    }

    private void movePointer(int offset) {

        // Amount in pixels (35 dp) taken off this handle's bottom to get the center pointer's
        // bottom edge.
        int centerBottom = DensityUtil.dpToPx(context, 35);

        int screenWidth = LayoutSizes.getScreenWidth(context);

        int frameListWidth = LayoutSizes.getFrameListWidth(this.context);

        int l = 0;
        int r = 0;

        if (offset < 0) { //向左滑动

            // A drag past the parent's left edge pins the handle at left 0.
            if (getLeft() + offset < 0) {
                l = 0;
                r = l + pointerWidth;
            } else {
                l = getLeft() + offset;
                r = l + pointerWidth;
            }
        } else if (offset > 0) { //向右滑动

            // Moving right stops before the right pointer's left edge (shared in
            // LayoutSizes.defaultSpacing), leaving room for the center pointer between them.
            if (getRight() + offset > LayoutSizes.defaultSpacing) {
                r = LayoutSizes.defaultSpacing - centerPointer.getWidth();
                l = r - pointerWidth;
            } else {
                r = getRight() + offset;
                l = r - pointerWidth;
            }
        }

        // Publishes this right edge so RightPointer can't be dragged left past it. Progress below
        // is measured from the same edge: with framePadding 40 and frameListWidth 1000, r = 540
        // gives 1000 * 500 / 1000 = 500.
        LayoutSizes.frameListWidth = r;

        // 进度
        progress = 1000 * (r - framePadding) / frameListWidth;

        layout(l, getTop(), r, getBottom());

        // Centres the center pointer on this handle's right edge; this class passes 1 as the first
        // argument where RightPointer passes 2.
        centerPointer.layoutAndSeek(1, r - centerPointer.getWidth() / 2, 0, r + centerPointer.getWidth() / 2,
                getBottom() - centerBottom);

        ((EditActivity) context).updateLeftBackGround(0, getTop(), r, getBottom());
    }

}
