/*
 * Copies four views from the inflated layout into the activity's fields by resource id, each
 * looked up as required and cast to the field's type, with the quoted field name used in the
 * failure message. unbind clears the same four fields so the activity no longer holds the views.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvelor.recorder.R;

public class UserInfoActivity$$ViewBinder<T extends UserInfoActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each find and cast pair uses the same id, so a missing view or a wrong widget type fails
     * here rather than later in the activity.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.btn_user_info_back, "field 'imgBack'");
        target.imgBack = (ImageView) finder.castView(view, R.id.btn_user_info_back, "field 'imgBack'");
        view = (View) finder.findRequiredView(source, R.id.tv_user_info_title, "field 'tvTitle'");
        target.tvTitle = (TextView) finder.castView(view, R.id.tv_user_info_title, "field 'tvTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_user_info_save, "field 'tvSave'");
        target.tvSave = (TextView) finder.castView(view, R.id.tv_user_info_save, "field 'tvSave'");
        view = (View) finder.findRequiredView(source, R.id.container_fragment, "field 'mContainer'");
        target.mContainer = (FrameLayout) finder.castView(view, R.id.container_fragment, "field 'mContainer'");
    }

    @Override public void unbind(T target) {
        target.imgBack = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.mContainer = null;
    }
}
