/*
 * Binds the views of SquareFragment's inflated layout to its fields for the ButterKnife library,
 * and clears those fields again. bind finds each view by resource id and casts it to the field's
 * type. unbind sets the same eight fields back to null.
 */
package com.lanvelor.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.lanvelor.recorder.R;

public class SquareFragment$$ViewBinder<T extends com.lanvelor.recorder.ui.fragment.SquareFragment>	implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call takes a description naming the target field, so a missing id
     * fails with an error that names that field. Each castView call converts the found view to the
     * field's declared type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
      View view;
      view = finder.findRequiredView(source, R.id.viewpager_category, "field 'viewpagerCategory'");
      target.viewpagerCategory = finder.castView(view, R.id.viewpager_category, "field 'viewpagerCategory'");
      view = finder.findRequiredView(source, R.id.appBarLayout, "field 'appBarLayout'");
      target.appBarLayout = finder.castView(view, R.id.appBarLayout, "field 'appBarLayout'");
      view = finder.findRequiredView(source, R.id.mPullToRefreshLayout, "field 'mPullToRefreshLayout'");
      target.mPullToRefreshLayout = finder.castView(view, R.id.mPullToRefreshLayout, "field 'mPullToRefreshLayout'");
      view = finder.findRequiredView(source, R.id.tabLayout, "field 'mTabLayout'");
      target.mTabLayout = finder.castView(view, R.id.tabLayout, "field 'mTabLayout'");
      view = finder.findRequiredView(source, R.id.bannerView, "field 'bannerView'");
      target.bannerView = finder.castView(view, R.id.bannerView, "field 'bannerView'");
      view = finder.findRequiredView(source, R.id.layout_banner_container, "field 'bannerContainer'");
      target.bannerContainer = finder.castView(view, R.id.layout_banner_container, "field 'bannerContainer'");
      // loadingView is declared as a plain View, so it is assigned directly without a castView
      // step.
      target.loadingView = finder.findRequiredView(source, R.id.tab_loading_layout, "field 'loadingView'");
      view = finder.findRequiredView(source, R.id.coordinatorLayout, "field 'coordinatorLayout'");
      target.coordinatorLayout = finder.castView(view, R.id.coordinatorLayout, "field 'coordinatorLayout'");
    }

    /**
     * Nulls every field that bind assigned, so the fragment holds no view references after
     * unbinding.
     */
    @Override
    public void unbind(T target) {
      target.viewpagerCategory = null;
      target.appBarLayout = null;
      target.mPullToRefreshLayout = null;
      target.mTabLayout = null;
      target.bannerView = null;
      target.bannerContainer = null;
      target.loadingView = null;
      target.coordinatorLayout = null;
    }
}
