/*
 * Shows a three-page guide in a ViewPager with a row of dot indicators under it, and opens the
 * home screen when the button on the last page is tapped. initEventAndData inflates the pages,
 * builds one indicator ImageView per page and records it in viewHashMap by page index, then gives
 * the page list to an inline PagerAdapter. The page-change listener reads viewHashMap to move the
 * selected drawable to the current page. mViewPager and indicatorContainer are set by the
 * companion binding class, so initEventAndData needs that binding to have run.
 */
package com.lanvelor.recorder.ui.setting.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.lanvelor.recorder.R;
import com.lanvelor.recorder.base.SimpleActivity;
import com.lanvelor.recorder.ui.home.HomeActivity;
import com.lanvelor.recorder.uilib.widget.TileButton;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends SimpleActivity {

    @BindView(R.id.guide_viewpager)
    ViewPager mViewPager;

    @BindView(R.id.indicator_container)
    LinearLayout indicatorContainer;
    /**
     * Maps page position to that page's indicator ImageView. Keys run 0 to page count minus one,
     * which is what onPageSelected compares against.
     */
    private SparseArray<View> viewHashMap;

    /**
     * Not bound by annotation because the button lives in the third page's layout, not the
     * activity layout; it is looked up by hand in initEventAndData.
     */
    TileButton btnGoHome;

    @Override
    protected int getLayout() {
        return R.layout.activity_welcome_guide;
    }

    @Override
    protected void initEventAndData(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent so each page can be attached later by instantiateItem.
        View f1 = inflater.inflate(R.layout.activity_guide_page1, null);
        View f2 = inflater.inflate(R.layout.activity_guide_page2, null);
        View f3 = inflater.inflate(R.layout.activity_guide_page3, null);

        btnGoHome = (TileButton) f3.findViewById(R.id.btnSkipHome);

        final List<View> views = new ArrayList<>();
        views.add(f1);
        views.add(f2);
        views.add(f3);
        viewHashMap = new SparseArray<>(views.size());
        // One LayoutParams object is shared by every indicator; the 10 margins are raw pixels, not
        // dp.
        LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        margin.leftMargin = 10;
        margin.rightMargin = 10;
        for (int i = 0; i < views.size(); i++) {
            ImageView iv = new ImageView(this);

            // The first dot starts selected to match the ViewPager, which opens on page 0.
            if (i == 0) {
                iv.setImageResource(R.drawable.page_select);
            } else {
                iv.setImageResource(R.drawable.page_unselect);
            }
            iv.setLayoutParams(margin);
            iv.setScaleType(ImageView.ScaleType.MATRIX);
            indicatorContainer.addView(iv);
            // The key is the loop index, so indicator i always belongs to page i.
            viewHashMap.put(i, iv);
        }
        PagerAdapter adapter = new PagerAdapter() {
            //判断当前视图是否把对象相关联
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page views themselves are the keys returned by instantiateItem, so identity
                // is enough.
                return view == object;
            }

            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }

            // Pages are inflated once up front; instantiateItem and destroyItem only attach and
            // detach those same views, so a page keeps its state when it scrolls back into view.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                return views.get(position);
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

        btnGoHome.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                jumpToMain();
            }
        });
    }

    /**
     * finish() after starting HomeActivity means Back from home does not return to the guide.
     */
    public void jumpToMain() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        /**
         * Repaints every dot on each page change. For example, selecting page 2 sets dots 0 and 1
         * to page_unselect and dot 2 to page_select; the null checks skip any index with no
         * indicator.
         */
        @Override
        public void onPageSelected(int arg0) {
            for (int i = 0; i < viewHashMap.size(); i++) {
                if (i == arg0) {
                    if (viewHashMap.get(i) != null) {
                        ((ImageView) viewHashMap.get(i)).setImageResource(R.drawable.page_select);
                    }
                } else {
                    if (viewHashMap.get(i) != null) {
                        ((ImageView) viewHashMap.get(i)).setImageResource(R.drawable.page_unselect);
                    }
                }
            }
        }
    }

}
