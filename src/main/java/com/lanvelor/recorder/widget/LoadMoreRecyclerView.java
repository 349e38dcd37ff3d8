/*
 * Wraps a RecyclerView in a FrameLayout together with a footer that sits behind it and is
 * uncovered while more items load. A load starts when scrolling comes to rest at the bottom after
 * a fast fling toward the end. At that point the loading flag is set, the list's bottom margin
 * animates up by footerHeight to expose the footer, and LoadMoreListener.onLoadMore is called. The
 * owner calls finishLoading when its data arrives; that clears the flag, plays the margin
 * animation back and hides the footer. The listener also hears each switch between busy and idle
 * scroll states.
 */
package com.lanvelor.recorder.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvelor.recorder.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class LoadMoreRecyclerView extends FrameLayout {
    /**
     * Multiplier on the platform minimum fling velocity; slower flings don't count toward loading
     * more.
     */
    private static final int FLING_VELOCITY_FACTOR = 10;
    private LoadMoreListener loadMoreListener;
    private FrameLayout footerContainer;
    private ValueAnimator animator;
    private RecyclerView recyclerView;
    /**
     * Footer height in pixels, and also the distance the list's bottom margin grows during a load.
     */
    private int footerHeight = 120;
    /**
     * True from the start of a load until finishLoading, which blocks a second load meanwhile.
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * Whether the most recent fling was fast enough toward the end of the list to allow a load.
     */
    private AtomicBoolean flinging = new AtomicBoolean(false);
    private boolean canLoadMore = true;
    private int footerLayoutId = R.layout.loadmore_default_footer;

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LoadMoreRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadMoreRecyclerView);
        int index = typedArray.getIndexCount();
        for (int i = 0; i < index; i++) {
            // Index 0 is the first attribute of the LoadMoreRecyclerView styleable, the footer
            // layout; if it is absent, the default footer stays.
            if (typedArray.getIndex(i) == 0) {
                footerLayoutId = typedArray.getResourceId(i, R.layout.loadmore_default_footer);
            }
        }
        typedArray.recycle();
        // Inflated without a parent, so its layout params are set by hand below.
        View footerView = LayoutInflater.from(context).inflate(footerLayoutId, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        footerView.setLayoutParams(params);
        footerContainer = new FrameLayout(context);
        footerContainer.addView(footerView);
        // The container is footerHeight tall and pinned to the bottom, where the list's growing
        // bottom margin will expose it.
        params = new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight);
        params.gravity = Gravity.BOTTOM;
        footerContainer.setLayoutParams(params);

        recyclerView = new RecyclerView(context);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        recyclerView.setLayoutParams(params);

        // The footer is added first so the full-size RecyclerView draws over it until its margin
        // grows.
        addView(footerContainer);
        addView(recyclerView);
        footerContainer.setVisibility(INVISIBLE);
        setupListeners();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return recyclerView.getLayoutManager();
    }

    private void setupListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    // onScrollIdle fires on every idle state, before any load check.
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (loadMoreListener != null) {
                            loadMoreListener.onScrollIdle();
                        }
                        if (canLoadMore) {
                            // A load starts only when the list can't scroll further down, no load
                            // is running, and the last fling passed the speed threshold.
                            if (!recyclerView.canScrollVertically(1)) {
                                if (!loading.get() && flinging.get()) {
                                    if (loadMoreListener != null) {
                                        if (recyclerView.getAdapter() != null) {
                                            // Remembers the last index before new items arrive;
                                            // the reverse animation scrolls back to it.
                                            targetPosition = recyclerView.getAdapter().getItemCount() - 1;
                                            // Set before onLoadMore, so a listener that calls
                                            // finishLoading synchronously ends the load.
                                            loading.set(true);
                                            startAnimation();
                                            footerContainer.setVisibility(VISIBLE);
                                            loadMoreListener.onLoadMore();
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    // Dragging and settling both report onScrollBusy.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (loadMoreListener != null) {
                            loadMoreListener.onScrollBusy();
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        if (loadMoreListener != null) {
                            loadMoreListener.onScrollBusy();
                        }
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Positive velocityY means a fling toward the end of the list. E.g. with a minimum
                // fling velocity of 50 px/s, only speeds above 500 px/s set the flag. Returning
                // false lets RecyclerView run its normal fling.
                flinging.set(velocityY > recyclerView.getMinFlingVelocity() * FLING_VELOCITY_FACTOR);
                return false;
            }
        });
    }

    /**
     * Last adapter position taken when a load starts.
     */
    private int targetPosition = 0;
    private void startAnimation() {
        // Built once, from the bottom margin at the first load, and reused; start plays it forward
        // from that margin to margin + footerHeight over 500 ms.
        if (animator == null) {
            int margin = ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin;
            animator = ValueAnimator.ofInt(margin, margin + footerHeight);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer margin = (Integer) animation.getAnimatedValue();
                    ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = margin;
                    if (recyclerView.getAdapter() != null) {
                        // While loading, each frame keeps the current last item in view. After
                        // finishLoading the reverse frames scroll to targetPosition instead, so
                        // items appended by the load don't pull the list to its new end.
                        if (loading.get()) {
                            recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
                        } else {
                            recyclerView.scrollToPosition(targetPosition);
                        }
                    }
                }
            });
            animator.setDuration(500);
        }
        animator.start();
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * If no load ever started the animator is null, and only the flag is cleared.
     */
    public void finishLoading() {
        loading.set(false);
        if (animator != null) {
            animator.reverse();
            footerContainer.setVisibility(INVISIBLE);
        }
    }

    public void setRecyclerListener(RecyclerView.RecyclerListener recyclerListener) {
        recyclerView.setRecyclerListener(recyclerListener);
    }

    public interface LoadMoreListener {
        /**
         * recyclerView 正在滚动
         */
        void onScrollBusy();

        /**
         * recyclerview处于空闲状态
         */
        void onScrollIdle();

        /**
         * recyclerview滚动到底部
         */
        void onLoadMore();
    }

    /**
     * When false, reaching the bottom never starts a load; the busy and idle callbacks still fire.
     */
    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }
}
