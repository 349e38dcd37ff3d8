/*
 * Pages through a list of views in an endless loop with a ViewPager. A tip text for the current
 * page shows over the bottom of the pager, and while auto-play is on and there is more than one
 * view it moves one page on every three seconds. setViews builds the adapter and places the pager
 * at a middle position. Page changes, setViews and setTips all refresh the tip, and attaching to
 * or detaching from the window starts or stops the auto-play chain.
 */
package com.lanvelor.recorder.uilib.banner;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A carousel: pages through the given views in a loop, shows the tip of the current page below them and, when
 * auto-play is on, turns to the next page every few seconds.
 */
public class BGABanner extends RelativeLayout {

    private static final int AUTO_PLAY_INTERVAL_MS = 3000;

    private final ViewPager viewPager;
    private final TextView tipView;
    private List<? extends View> views = new ArrayList<>();
    private List<String> tips = new ArrayList<>();
    private boolean autoPlayAble;
    private boolean twoItemsDoubled;

    /**
     * Moves one page on and posts itself again, so once started it keeps running until it is
     * removed from the queue.
     */
    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BGABanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0x66000000);
        tipView.setPadding(16, 8, 16, 8);
        LayoutParams tipParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        tipParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(tipView, tipParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    /**
     * The pages; with more than one they loop without end.
     */
    public void setViews(List<? extends View> views) {
        this.views = views;
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // With two or more views the count is so large that the pager never reaches an
                // end; each position maps to a view by position % size.
                return BGABanner.this.views.size() > 1 ? Integer.MAX_VALUE : BGABanner.this.views.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = BGABanner.this.views.get(position % BGABanner.this.views.size());
                // One view object serves every position with the same remainder, so it may still
                // sit in the container for another position. It is taken out first because a view
                // can have only one parent.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The page being destroyed may share its view with a page still kept near the
                // current one, and removing it then would blank that page. With two views and an
                // offscreen limit of 1, positions current-1 and current+1 share one view.
                if (!isShownNearCurrent(object)) {
                    container.removeView((View) object);
                }
            }
        });
        int middle = Integer.MAX_VALUE / 2;
        // Starts near the middle on a multiple of the size, so the first page is view 0 and the
        // user can swipe both ways. With 4 views that is 1073741823 - 3 = 1073741820.
        viewPager.setCurrentItem(views.size() > 1 ? middle - middle % views.size() : 0, false);
        showTip(viewPager.getCurrentItem());
        // Restarts auto-play so that it checks the new view count.
        setAutoPlayAble(autoPlayAble);
    }

    /**
     * One tip per banner, shown under the page of that banner.
     */
    public void setTips(List<String> tips) {
        this.tips = tips;
        showTip(viewPager.getCurrentItem());
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlayAble = autoPlayAble;
        // Dropping any pending run first keeps at most one chain of autoPlayTask.
        removeCallbacks(autoPlayTask);
        if (autoPlayAble && views.size() > 1) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    /**
     * True when two banners were given as four views (each twice), so that they can loop; tips then count two.
     */
    public void setTwoItemsDoubled(boolean twoItemsDoubled) {
        this.twoItemsDoubled = twoItemsDoubled;
    }

    private boolean isShownNearCurrent(Object object) {
        int size = views.size();
        int current = viewPager.getCurrentItem();
        int limit = viewPager.getOffscreenPageLimit();
        // Checks the view of every page within the offscreen limit of the current one. With
        // current 10, limit 1 and 4 views it checks views 1, 2 and 3. The size guard keeps the
        // modulo away from an empty list.
        for (int i = Math.max(0, current - limit); size > 0 && i <= current + limit; i++) {
            if (views.get(i % size) == object) {
                return true;
            }
        }
        return false;
    }

    private void showTip(int position) {
        // With doubled items, views 0, 1, 2, 3 carry tips 0, 1, 0, 1: position 6 gives 6 % 4 = 2,
        // then 2 % 2 = 0. When tips has fewer entries than count, the old text stays.
        int count = twoItemsDoubled ? views.size() / 2 : views.size();
        if (count > 0 && tips.size() >= count) {
            tipView.setText(tips.get(position % views.size() % count));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels auto-play, so attaching starts it again.
        setAutoPlayAble(autoPlayAble);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoPlayTask);
        super.onDetachedFromWindow();
    }
}
