/*
 * Connects a HomeActivity's view fields to views looked up by ID in a source through ButterKnife's
 * Finder, and attaches click handlers to the settings icon and the input-file text. bind must run
 * before the activity touches these fields, and unbind clears all eight references afterward.
 * Every lookup is required, so a missing ID makes bind throw instead of leaving a field null.
 */
package com.lanvelor.recorder.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class HomeActivity$$ViewBinder<T extends HomeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Finder decides how source is searched, so the same binding works whatever kind of object holds
   * the views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.bottomRadioGroup = (android.widget.RadioGroup) finder.castView((View) finder.findRequiredView(source, R.id.bottom_radiogroup, "field 'bottomRadioGroup'"), R.id.bottom_radiogroup, "field 'bottomRadioGroup'");
    target.homeViewpager = (com.lanvelor.recorder.widget.NoScrollViewPager) finder.castView((View) finder.findRequiredView(source, R.id.home_viewpager, "field 'homeViewpager'"), R.id.home_viewpager, "field 'homeViewpager'");
    target.tvHomeTitle = (android.widget.TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_home_title, "field 'tvHomeTitle'"), R.id.tv_home_title, "field 'tvHomeTitle'");
    View view;
    // One lookup feeds both the field and the listener, and the description names both so a lookup
    // error points to each.
    view = (View) finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'enterSetting'");
    target.ivSetting = (android.widget.ImageView) finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a fast double tap calls enterSetting only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.enterSetting();
      }
    });
    target.btnRecord = (android.widget.RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_record, "field 'btnRecord'"), R.id.btn_record, "field 'btnRecord'");
    target.btnVideo = (android.widget.RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_video, "field 'btnVideo'"), R.id.btn_video, "field 'btnVideo'");
    view = (View) finder.findRequiredView(source, R.id.tv_input_file, "field 'tvInputFile' and method 'inputFileClick'");
    target.tvInputFile = (android.widget.TextView) finder.castView(view, R.id.tv_input_file, "field 'tvInputFile'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.inputFileClick();
      }
    });
    target.btnSquare = (android.widget.RadioButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_square, "field 'btnSquare'"), R.id.btn_square, "field 'btnSquare'");
  }

  /**
   * Only the fields are cleared here; the two click listeners stay on their views and still hold
   * target.
   */
  @Override public void unbind(T target) {
    target.bottomRadioGroup = null;
    target.homeViewpager = null;
    target.tvHomeTitle = null;
    target.ivSetting = null;
    target.btnRecord = null;
    target.btnVideo = null;
    target.tvInputFile = null;
    target.btnSquare = null;
  }
}
