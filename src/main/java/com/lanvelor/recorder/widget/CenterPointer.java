/*
 * Acts as the draggable playhead over a video edit frame strip; it positions itself by calling
 * layout directly instead of relying on layout params. setPosition maps a playback value to a
 * pixel position scaled by the strip width over 1000, and dragBy maps a pixel position back the
 * same way and emits a seek event through Apollo. Both clamp the pointer between the static bounds
 * in LayoutSizes, and both tell the hosting EditActivity whether the video may start. Because of
 * the casts, the context must be an EditActivity.
 */
package com.lanvelor.recorder.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.lorsalix.apollo.core.Apollo;
import com.lanvelor.recorder.R;
import com.lanvelor.recorder.model.event.AvPreSeekBarOnChangedEvent;
import com.lanvelor.recorder.ui.video.videoedit.EditActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import tutu.DensityUtil;

public class CenterPointer extends ImageView {
    private int touchStartX = 0;
    /**
     * Frame list width in pixels, refreshed on every setPosition; it starts at 1 so that seek
     * maths before the first update never divides by zero.
     */
    private int duration = 1;
    private Context context;

    //上次左边位置
    private int lastLeftPosition = 10000;

    private int paddingLeftRight = 0;

    private LeftPointer leftPointer;
    private RightPointer rightPointer;

    //忽略下一次移动
    private AtomicBoolean ignoreNextPosition = new AtomicBoolean(false);
    /**
     * True from the first move until the finger lifts; callers read it through getIsMoving.
     */
    private AtomicBoolean moving = new AtomicBoolean(false);

    private int pointerWidth;
    private int margin = 0;

    public CenterPointer(Context context) {
        super(context);
        this.context = context;

        initDimensions(context);
    }

    public CenterPointer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        initDimensions(context);
    }

    public CenterPointer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        initDimensions(context);
    }

    public void setPointers(LeftPointer leftPointer, RightPointer rightPointer) {
        this.leftPointer = leftPointer;
        this.rightPointer = rightPointer;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Event x is relative to this view, and the view itself moves by each offset, so
                // the finger returns to touchStartX relative to the view; later offsets therefore
                // measure only new movement.
                touchStartX = x;
                break;
            case MotionEvent.ACTION_UP:
                moving.set(false);
                break;
            case MotionEvent.ACTION_MOVE:
                moving.set(true);
                ((EditActivity) context).resumeVideo();
                // Only touches within the top 60 pixels of the view move the pointer.
                if (y < 60) {
                    int offsetX = x - touchStartX;
                    if (offsetX != 0) {
                        dragBy(offsetX);
                    }
                }
                break;
        }

        // Consuming every event keeps the move and up events coming to this view.
        return true;
    }

    public boolean getIsMoving() {
        return this.moving.get();
    }

    private void initDimensions(Context context) {
        Resources res = context.getResources();
        pointerWidth = res.getDimensionPixelOffset(R.dimen.center_pointer_width);
        margin = res.getDimensionPixelOffset(R.dimen.center_pointer_margin_left_right);
        // Reads this.context, so each constructor must assign the field before calling here.
        paddingLeftRight = this.context.getResources().getDimensionPixelOffset(R.dimen.video_edit_frame_list_padding_left_right);
        /** 初始化defaultSpacing */
        LayoutSizes.defaultSpacing = LayoutSizes.getScreenWidth(context) - paddingLeftRight;
    }

    public void setPosition(long position) {
        // Consumes the flag from moveToEnd, so exactly one position update is dropped.
        if (ignoreNextPosition.get()) {
            ignoreNextPosition.set(false);
        } else {
            duration = LayoutSizes.getFrameListWidth(context);

            // Example: padding 30, strip width 600, position 500 and view width 20 give 30 + 300 -
            // 10 = 320.
            int leftPosition = this.paddingLeftRight + (int) (duration * position / 1000) - this.getWidth() / 2;

            // The left edge may not go below LayoutSizes.frameListWidth minus half the pointer
            // width.
            if (leftPosition < LayoutSizes.frameListWidth - pointerWidth / 2) {
                leftPosition = LayoutSizes.frameListWidth - pointerWidth / 2;
            }

            int rightPosition = leftPosition + pointerWidth;

            // The right edge may not pass defaultSpacing plus half the pointer width; the left
            // edge is then recomputed to keep the width at pointerWidth.
            if (rightPosition > LayoutSizes.defaultSpacing + pointerWidth / 2) {
                rightPosition = LayoutSizes.defaultSpacing + pointerWidth / 2;
                leftPosition = rightPosition - pointerWidth;
            }

            // The height is fixed at 110 dp regardless of the current bounds.
            this.layout(leftPosition, 0, rightPosition, DensityUtil.dpToPx(getContext(), 110));

            // Moving right and reaching the right bound resumes playback. Starting the video is
            // blocked only when defaultSpacing has been changed from screen width minus padding;
            // every other case allows it.
            if (leftPosition > lastLeftPosition && rightPosition >= (LayoutSizes.defaultSpacing + this.getWidth() / 2)) {
                ((EditActivity) context).resumeVideo();
                if (LayoutSizes.defaultSpacing != (LayoutSizes.getScreenWidth(context) - this.paddingLeftRight)) {
                    ((EditActivity) context).setCanStartVideo(false);
                }
            } else {
                ((EditActivity) context).setCanStartVideo(true);
            }

            lastLeftPosition = leftPosition;
        }
    }

    /**
     * 重置位置
     */
    public void resetPosition() {
        // Centres the pointer on the start of the strip, one padding width in from the left,
        // keeping its current top and bottom.
        this.layout(
                this.paddingLeftRight - pointerWidth / 2,
                this.getTop(),
                this.paddingLeftRight + (pointerWidth / 2),
                this.getBottom());
    }

    public void moveToEnd() {
        int screenWidth = LayoutSizes.getScreenWidth(context);

        // Raised before the layout so the next setPosition cannot override this end placement.
        ignoreNextPosition.set(true);
        this.layout(
                screenWidth - this.paddingLeftRight - pointerWidth / 2,
                this.getTop(),
                screenWidth - this.paddingLeftRight + pointerWidth / 2,
                this.getBottom());
    }

    private void dragBy(int x) {
        int left = 0;
        int right = 0;
        if (x < 0) {
            // When dragging left would take the centre below frameListWidth, the pointer snaps to
            // that bound instead of moving the full offset.
            if ((this.getLeft() - this.getWidth() / 2) + x < LayoutSizes.frameListWidth) {
                left = LayoutSizes.frameListWidth - this.getWidth() / 2;
                right = left + pointerWidth;
            } else {
                left = this.getLeft() + x;
                right = left + pointerWidth;
            }
        } else if (x > 0) {
            // When dragging right would take the centre past defaultSpacing, the pointer snaps so
            // that its centre sits at that bound.
            if ((this.getRight() - (this.getWidth() / 2)) + x > LayoutSizes.defaultSpacing) {
                right = LayoutSizes.defaultSpacing + this.getWidth() / 2;
                left = right - pointerWidth;
            } else {
                right = this.getRight() + x;
                left = right - pointerWidth;
            }
        }

        // The pointer centre relative to the strip start is scaled back by 1000 / duration, the
        // reverse of setPosition. For example, left 320, width 20, padding 30 and duration 600
        // give (320 + 10 - 30) * 1000 / 600 = 500, sent with seek mode 3.
        emitSeek((left + pointerWidth / 2 - paddingLeftRight) * 1000 / duration, 3);

        this.layout(left, this.getTop(), right, this.getBottom());

        // The same start-video rule as in setPosition, except that playback is not resumed here;
        // afterwards the EditActivity is told the new left edge.
        if (left > lastLeftPosition && right >= (LayoutSizes.defaultSpacing + this.getWidth() / 2)) {
            if (LayoutSizes.defaultSpacing != (LayoutSizes.getScreenWidth(context) - this.paddingLeftRight)) {
                ((EditActivity) context).setCanStartVideo(false);
            }
        } else {
            ((EditActivity) context).setCanStartVideo(true);
        }

        ((EditActivity) context).handleWords(left);
    }

    //布局并发送跳转事件
    public void layoutAndSeek(int seekMode, int l, int t, int r, int b) {
        // Layout comes first, so getWidth in the seek calculation reflects the new bounds.
        this.layout(l, t, r, b);

        emitSeek((l - paddingLeftRight + this.getWidth() / 2) * 1000 / duration, seekMode);
    }

    private void emitSeek(long seekTime, int seekMode) {
        // Posts the seek time and mode as an AvPreSeekBarOnChangedEvent on the
        // EVENT_AV_PRE_SEEKBAR_ON_CHANGED channel.
        Apollo.emit("EVENT_AV_PRE_SEEKBAR_ON_CHANGED", new AvPreSeekBarOnChangedEvent(seekTime, seekMode));
    }
}
