/*
 * Lets the user drag two sibling views sideways, like the two handles of a range selector, while a
 * third view is stretched to fill the space between them. bindViews stores the views and bounds,
 * then installs touch listeners that move each view with View.layout and clamp it. It also
 * registers layout-change listeners that re-lay the middle view whenever either handle moves. The
 * left view's right edge may travel from min up to gap pixels short of the right view; the right
 * view's left edge may travel from gap pixels past the left view up to max. Positions are reported
 * through DragListener in one shared DragState.
 */
package com.lanvelor.recorder.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * description：两个view之间的拖动，中间有个间隔
 */

public class DragZoomManager {

    private String tag = "DragZoomManager";

    private static volatile DragZoomManager instance;
    private View leftView;
    private View rightView;
    private View gapView;
    private int minBound;
    private int maxBound;
    private int firstDownX;
    private int secondDownX;
    private int gap;
    public DragListener listener;
    public DragState state;

    private DragZoomManager() {
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    /**
     * Double-checked locking on the volatile field creates one shared manager. After release()
     * clears the field, the next call builds a fresh one.
     */
    public static DragZoomManager getInstance() {
        if (instance == null) {
            synchronized (DragZoomManager.class) {
                if (instance == null) {
                    instance = new DragZoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must be called after the views have been laid out, because their current edges are captured
     * here as the reference positions for deciding whether a drag moved anything. Calling it again
     * rebinds the shared fields and replaces both touch listeners.
     */
    public void bindViews(final View left, final View right, final View middle, final int min, final int max, final int gap) {
        leftView = left;
        rightView = right;
        gapView = middle;
        minBound = min;
        maxBound = max;
        this.gap = gap;

        // A new DragState is created for every bind. The same object is refilled and passed to the
        // listener on each notification, so a listener has to copy any values it wants to keep.
        state = new DragState();

        final int oriLeftLeft = left.getLeft();
        final int oriLeftRight = left.getRight();
        final int oriRightLeft = right.getLeft();
        final int oriRightRight = right.getRight();

        left.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        firstDownX = x;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // dx is the finger's offset from the down point in the view's own
                        // coordinates. It is added to both edges, so the view keeps its width.
                        int dx = x - firstDownX;
                        if (dx < 0) {
                            // Clamp at min: with min 50, a right edge of 120 and dx -100, the sum
                            // 20 is at or below 50, so the view is placed with its right edge
                            // exactly on 50.
                            if (left.getRight() + dx <= min) {
                                left.layout(min - left.getWidth(), left.getTop(), min, left.getBottom());
                            } else {
                                left.layout(left.getLeft() + dx, left.getTop(), left.getRight() + dx, left.getBottom());
                            }
                        } else if (dx > 0) {
                            // Clamp against the right handle so that at least gap pixels stay
                            // between the two views.
                            if (left.getRight() + dx >= right.getLeft() - gap) {
                                left.layout(right.getLeft() - gap - left.getWidth(), left.getTop(), right.getLeft() - gap, left.getBottom());
                            } else {
                                left.layout(left.getLeft() + dx, left.getTop(), left.getRight() + dx, left.getBottom());
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A release that leaves the left view exactly where it was at bind time
                        // sends nothing. Otherwise the listener is told once, on release.
                        if ((left.getLeft() == oriLeftLeft && left.getRight() == oriLeftRight)) {
                            break;
                        }
                        if (state != null && listener != null) {
                            state.gapView = middle;
                            state.leftView = left;
                            state.rightView = right;
                            state.oldLeftRight = left.getRight();
                            state.oldRightLeft = right.getLeft();
                            state.newLeftLeft = left.getLeft();
                            state.newLeftRight = left.getRight();
                            state.newRightLeft = right.getLeft();
                            state.newRightRight = right.getRight();
                            listener.onDragChanged(state);
                        }
                        break;
                }
                return true;
            }
        });

        right.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int x = (int) event.getX();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        secondDownX = x;
                        // Down returns at once, so no notification is sent before the first move.
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int dx = x - secondDownX;
                        if (dx < 0) {
                            // Clamp against the left handle: with the right view's left edge at
                            // 300, the left view's right edge at 200, gap 20 and dx -90, the sum
                            // 210 is at or below 220, so the right view is placed starting exactly
                            // at 220.
                            if (right.getLeft() + dx <= left.getRight() + gap) {
                                right.layout(left.getRight() + gap, right.getTop(), left.getRight() + gap + right.getWidth(), right.getBottom());
                            } else {
                                right.layout(right.getLeft() + dx, right.getTop(), right.getRight() + dx, right.getBottom());
                            }
                        } else if (dx > 0) {
                            // max bounds the right view's left edge, not its right edge, so its
                            // right edge can reach max plus its width.
                            if (right.getLeft() + dx >= max) {
                                right.layout(max, right.getTop(), max + right.getWidth(), right.getBottom());
                            } else {
                                right.layout(right.getLeft() + dx, right.getTop(), right.getRight() + dx, right.getBottom());
                            }
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        break;
                    // Any other action, such as cancel, returns without notifying.
                    default:
                        return true;
                }
                // notified while moving as well as on release
                if (!(oriRightLeft == right.getLeft() && oriRightRight == right.getRight())
                        && state != null && listener != null) {
                    state.gapView = middle;
                    state.leftView = left;
                    state.rightView = right;
                    state.oldLeftRight = left.getRight();
                    state.oldRightLeft = right.getLeft();
                    state.newLeftLeft = left.getLeft();
                    state.newLeftRight = left.getRight();
                    state.newRightLeft = right.getLeft();
                    state.newRightRight = right.getRight();
                    listener.onDragChanged(state);
                }
                return true;
            }
        });

        // Removing before adding keeps repeated bindViews calls from registering the same listener
        // twice on a view.
        left.removeOnLayoutChangeListener(leftLayoutListener);
        right.removeOnLayoutChangeListener(rightLayoutListener);

        left.addOnLayoutChangeListener(leftLayoutListener);
        right.addOnLayoutChangeListener(rightLayoutListener);
    }

    /**
     * Drops every held reference, including the singleton, so the next getInstance() returns a new
     * manager.
     */
    public void release() {
        state = null;
        rightLayoutListener = null;
        leftLayoutListener = null;
        listener = null;
        gapView = null;
        leftView = null;
        rightView = null;
        instance = null;
    }

    /**
     * Runs whenever the left view is laid out, including during its own drag. right1 is its new
     * right edge, and the middle view is stretched from there to the right view's left edge.
     */
    private View.OnLayoutChangeListener leftLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
            if (gapView != null) {
                gapView.layout(right1, gapView.getTop(), rightView.getLeft(), gapView.getBottom());
            }
        }
    };

    /**
     * Mirror of the left listener: left1 is the right view's new left edge, and it becomes the
     * middle view's right edge.
     */
    private View.OnLayoutChangeListener rightLayoutListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
            if (gapView != null) {
                gapView.layout(leftView.getRight(), gapView.getTop(), left1, gapView.getBottom());
            }
        }
    };

    public interface DragListener {
        void onDragChanged(DragState state);
    }

    /**
     * The snapshot passed to DragListener; its fields are filled from the views' edges at the
     * moment of notification.
     */
    public class DragState {
        public View gapView;
        public View leftView;
        public View rightView;
        public int oldLeftRight;
        public int oldRightLeft;
        public int newLeftLeft;
        public int newLeftRight;
        public int newRightLeft;
        public int newRightRight;
    }
}
