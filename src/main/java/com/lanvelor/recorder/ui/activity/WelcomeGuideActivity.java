/*
 * Shows a three-page swipeable introduction and then opens the home screen. onCreate inflates
 * three page layouts into a list. It builds one dot ImageView per page in the indicator row and
 * hands the list to an inline PagerAdapter, which adds and removes those same View instances as
 * the ViewPager asks. PageChangeListener repaints the dots whenever a page is selected, using the
 * SparseArray keyed by page index. Only the third page carries the skip button; its click starts
 * HomeActivity and finishes this activity.
 */
package com.lanvelor.recorder.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.mvp.base.BaseActivity;

import java.util.ArrayList;

/**
 * 引导页面
 * 直接点击跳过进入主界面
 */
public class WelcomeGuideActivity extends BaseActivity {

    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    /**
     * Index of the selected page, written in onPageSelected; it starts at 0 because the pager
     * opens on the first page.
     */
    private int currentPage = 0;
    /**
     * Dot views keyed by page index 0 to 2, filled once in onCreate and repainted by
     * onPageSelected.
     */
    private SparseArray<View> pageIndicators;
    private Button skipButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_guide);
        viewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        indicatorContainer = (LinearLayout) findViewById(R.id.indicator_container);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent so the ViewPager can adopt each view later through addView
        // in instantiateItem.
        View view1 = inflater.inflate(R.layout.activity_guide_page1, null);
        View view2 = inflater.inflate(R.layout.activity_guide_page2, null);
        View view3 = inflater.inflate(R.layout.activity_guide_page3, null);
        // The skip button exists only in the third page layout, so it is looked up in view3 rather
        // than in the activity content view.
        skipButton = (Button) view3.findViewById(R.id.btnSkipHome);

        final ArrayList<View> pages = new ArrayList<>();
        pages.add(view1);
        pages.add(view2);
        pages.add(view3);

        pageIndicators = new SparseArray<>(pages.size());
        // One LayoutParams object is shared by every dot; the raw margin values are pixels, giving
        // 20 px between neighbouring dots.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        for (int i = 0; i < pages.size(); i++) {
            ImageView dot = new ImageView(this);
            // 初始时加载第一张页面，所以第一个引导点为true.
            if (i == 0) {
                dot.setImageResource(R.drawable.page_select);
            } else {
                dot.setImageResource(R.drawable.page_unselect);
            }
            dot.setLayoutParams(params);
            dot.setScaleType(ImageView.ScaleType.MATRIX);
            indicatorContainer.addView(dot);
            pageIndicators.put(i, dot);
        }
        // Pages are fixed View instances and are never recreated: instantiateItem adds the list
        // entry for that position and returns it as the page key, and isViewFromObject compares by
        // identity, so each page view is its own key.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            // Removing by position lets the pager drop off-screen pages, while the view stays in
            // the list so instantiateItem can add the same instance again.
            @Override
            public void destroyItem(View arg0, int arg1, Object arg2) {
                ((ViewPager) arg0).removeView(pages.get(arg1));
            }

            @Override
            public Object instantiateItem(View arg0, int arg1) {
                ((ViewPager) arg0).addView(pages.get(arg1));
                return pages.get(arg1);
            }
        };

        viewPager.setAdapter(pagerAdapter);
        // Without this listener the dots would stay on the first page while the user swipes.
        viewPager.setOnPageChangeListener(new PageChangeListener());

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WelcomeGuideActivity.this, HomeActivity.class);
                startActivity(intent);
                // finish() takes the guide off the back stack, so Back from the home screen does
                // not return to it.
                finish();
            }
        });
    }

    /**
     * Only onPageSelected does work; the scroll callbacks are required by the interface and left
     * empty.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            //遍历指示点，让当前页对应的指示点为选中状态图片
            for (int j = 0; j < pageIndicators.size(); j++) {

                // For selected page 1, dot 1 gets page_select and dots 0 and 2 get page_unselect,
                // so exactly one dot is highlighted; the null checks cover a key with no dot.
                if (j == i) {
                    if (pageIndicators.get(j) != null) {
                        ((ImageView) pageIndicators.get(j)).setImageResource(R.drawable.page_select);
                    }
                } else {

                    if (pageIndicators.get(j) != null) {
                        ((ImageView) pageIndicators.get(j)).setImageResource(R.drawable.page_unselect);
                    }
                }
            }
            currentPage = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
