/*
 * Turns a flat borderless button into a tile that tilts toward the touch point and sinks in depth
 * while pressed. A press starts two Scroller animations: one moves the depth (currentOffset)
 * toward maxDepth with an overshoot, and one moves the tilt angles (position) toward a target
 * computed from the touch point. A release or cancel animates both back to zero. computeScroll
 * advances both scrollers on each draw and pushes the values through applyTransform. On Honeycomb
 * and later, applyTransform uses the view's rotation and scale properties; on older versions it
 * builds a Camera matrix that draw applies. The depth and rotation limits survive state restore
 * through SavedState.
 */
package com.lanvelor.recorder.uilib.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

public class TileButton extends AppCompatButton {
    /**
     * Depth the press animates toward. It is used as the scale radius, so the default 50 gives a
     * scale of (1000 - 50) / 1000 = 0.95; before Honeycomb it is also the camera z translation.
     */
    private int maxDepth = 50;
    /**
     * With the default of 0, computeRotation clamps both angles to 0, so a press only changes
     * depth until setMaxRotateDegree is called.
     */
    private int maxRotateDegree = 0;
    /**
     * Current depth, taken from the overshoot scroller's x value as it animates.
     */
    private int currentOffset;

    /**
     * The OvershootInterpolator makes the depth run past its target briefly before settling; only
     * the x coordinate of this scroller is used.
     */
    private Scroller overshootScroller;
    /**
     * Animates the tilt pair: scroller x feeds position[0] (rotation about X) and scroller y feeds
     * position[1] (rotation about Y).
     */
    private Scroller positionScroller;

    /**
     * Only the pre-Honeycomb branch of applyTransform writes the matrix; otherwise it stays the
     * identity a new Matrix starts as, so the concat in draw changes nothing.
     */
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();

    /**
     * Half the width and height in pixels, set in onSizeChanged; used both to normalise touch
     * offsets and as the pivot for the camera matrix.
     */
    private int centerX;
    private int centerY;

    /**
     * Current tilt in degrees: index 0 is rotation about the X axis, index 1 is rotation about the
     * Y axis.
     */
    private int[] position;

    public TileButton(Context context, AttributeSet attrs, int defStyleAttr) {
        // The defStyleAttr argument is ignored here and the borderless button style is always
        // passed up, so the style given by the two-argument constructor has no effect.
        super(context, attrs,
                android.R.attr.borderlessButtonStyle);
        positionScroller = new Scroller(context);
        overshootScroller = new Scroller(context, new OvershootInterpolator());
        position = new int[2];
    }

    public TileButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }


    public TileButton(Context context) {
        this(context, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result;
        // A disabled or non-clickable button skips all tilt and depth handling and only gets the
        // default touch behaviour.
        if (isEnabled() && isClickable()) {
            int centerX = this.centerX;
            int centerY = this.centerY;
            float x = ev.getX();
            float y = ev.getY();
            int[] position = this.position;
            switch (ev.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    int[] position1 = new int[2];
                    // The depth animates from its current value rather than from zero, so pressing
                    // again mid-release continues smoothly toward maxDepth.
                    overshootScroller.startScroll(currentOffset, 0,
                            maxDepth - currentOffset, 0);
                    // The target tilt goes into a fresh array so that positionScroller can animate
                    // from the current angles to it instead of jumping.
                    computeRotation(position1, x, y, centerX, centerY);
                    positionScroller.startScroll(
                            position[0], position[1],
                            position1[0] - position[0], position1[1] - position[1]);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // While dragging, the tilt follows the finger directly with no animation,
                    // written into the shared position array.
                    computeRotation(position, x, y, centerX, centerY);
                    applyTransform(position[0], position[1], currentOffset);
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP: {
                    // Release, cancel and outside touches all animate depth and both angles back
                    // to zero from wherever they currently are.
                    overshootScroller.startScroll(currentOffset, 0,
                            0 - currentOffset, 0);
                    positionScroller.startScroll(position[0], position[1],
                            0 - position[0], 0 - position[1]);
                    break;
                }
            }

            // invalidate schedules a draw, and drawing calls computeScroll, which is what advances
            // the scrollers started above.
            invalidate();
            requestLayout();
            // The superclass still gets the event, so pressed state and click listeners behave as
            // for a normal button.
            result = super.onTouchEvent(ev);
        } else {
            result = super.onTouchEvent(ev);
        }

        return result;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // current rotation around the x and y axes
        int[] position = this.position;

        // The two scrollers are checked independently. Each one applies the full transform using
        // the latest depth and angles, and invalidates again to keep the animation running until
        // it finishes.
        if (overshootScroller.computeScrollOffset()) {
            currentOffset = overshootScroller.getCurrX();
            applyTransform(position[0], position[1], currentOffset);
            invalidate();
            requestLayout();
        }

        if (positionScroller.computeScrollOffset()) {
            position[0] = positionScroller.getCurrX();
            position[1] = positionScroller.getCurrY();
            applyTransform(position[0], position[1], currentOffset);
            invalidate();
            requestLayout();
        }
    }

    protected void computeRotation(int[] position, float x, float y,
                                   int centerX, int centerY) {
        int maxRotateDegree = this.maxRotateDegree;
        // y value increased from top to bottom, so need revert
        int result = (int) Math.min(Math.max(-(y - centerY) * maxRotateDegree / centerY,
                -maxRotateDegree), maxRotateDegree);
        position[0] = result;
        // Example: width 200 gives centerX 100; a touch at x 150 gives (150 - 100) * 10 / 100 = 5
        // degrees about the Y axis.
        result = (int) Math.min(Math.max((x - centerX) * maxRotateDegree / centerX,
                -maxRotateDegree), maxRotateDegree);
        position[1] = result;
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer halves, so odd sizes round down.
        this.centerX = w / 2;
        this.centerY = h / 2;
    }

    /**
     * x and y are degrees about the X and Y axes; radius is the current depth.
     */
    private void applyTransform(float x, float y, float radius) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            setRotationX(x);
            setRotationY(y);

            float scale = computeScale(radius);
            setScaleX(scale);
            setScaleY(scale);
        } else {
            Camera camera = this.camera;
            Matrix matrix = this.matrix;

            // save/restore keep the Camera's own state clean, so every call builds the matrix from
            // scratch rather than stacking rotations.
            camera.save();
            camera.translate(0, 0, radius);
            camera.rotateY(y);
            camera.rotateX(x);

            camera.getMatrix(matrix);
            camera.restore();
            // The pre- and post-translations move the pivot from the top-left corner to the view
            // centre.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }

    private float computeScale(float radius) {
        float result = 1.f;
        // Only a positive depth shrinks the view. For example, radius 100 gives 0.9, and zero or
        // negative depth gives 1.
        result = radius > 0 ? (1000.f - radius) / 1000.f : 1.f;
        return result;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // Applies the pre-Honeycomb camera matrix, or the identity on newer versions, around the
        // normal drawing.
        canvas.concat(matrix);
        super.draw(canvas);
        canvas.restore();
    }


    public int getMaxDepth() {
        return this.maxDepth;
    }

    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    public int getMaxRotateDegree() {
        return maxRotateDegree;
    }

    public void setMaxRotateDegree(int maxRotateDegree) {
        this.maxRotateDegree = maxRotateDegree;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable linkedSuperState = super.onSaveInstanceState();
        SavedState ss = new SavedState(linkedSuperState);
        // Only the two limits are saved; the in-flight depth and tilt are not, so a restored
        // button starts flat.
        ss.maxDepth = this.maxDepth;
        ss.maxRotateDegree = this.maxRotateDegree;
        return ss;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above; any other Parcelable
        // type throws ClassCastException.
        final SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        this.maxDepth = ss.maxDepth;
        this.maxRotateDegree = ss.maxRotateDegree;
    }

    /**
     * Carries maxDepth and maxRotateDegree alongside the superclass state through a Parcel.
     */
    static class SavedState extends View.BaseSavedState {
        public int maxDepth;
        public int maxRotateDegree;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Must read in the same order writeToParcel writes: maxDepth first, then
            // maxRotateDegree.
            this.maxDepth = in.readInt();
            this.maxRotateDegree = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.maxDepth);
            out.writeInt(this.maxRotateDegree);
        }

        //required field that makes Parcelables from a Parcel
        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
