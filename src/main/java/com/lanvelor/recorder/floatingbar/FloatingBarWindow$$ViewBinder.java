/*
 * Connects the views of the inflated floating-bar layout to the fields of a FloatingBarWindow and
 * wires its five menu icons to its click methods. bind looks up each id in source through the
 * supplied Finder, casts the result to the field's type and assigns it. The label strings name the
 * field, and the method where there is one, for the Finder to report when a required view is
 * absent. unbind clears the same ten fields, so bind must run before the target touches its views.
 */
package com.lanvelor.recorder.floatingbar;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanvelor.recorder.R;

public class FloatingBarWindow$$ViewBinder<T extends FloatingBarWindow> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final  T target, Object source) {
       target.floatWindow = finder.castView((View) finder.findRequiredView(
                source, R.id.float_window, "field 'floatWindow'"), R.id.float_window, "field 'floatWindow'");
        target.btnFloatingRecord = finder.castView(
                (View) finder.findRequiredView(source, R.id.btn_floating_record, "field 'btnFloatingRecord'"),
        R.id.btn_floating_record, "field 'btnFloatingRecord'");
       target.floatingClock = finder.castView(
               (View) finder.findRequiredView(source, R.id.floating_clock, "field 'floatingClock'"),
       R.id.floating_clock, "field 'floatingClock'");
        target.innerCornerView = finder.castView(
                (View)finder.findRequiredView(source, R.id.inner_corner_view, "field 'innerCornerView'"),
                R.id.inner_corner_view, "field 'innerCornerView'");
        target.layoutMenu = finder.castView((View) finder.findRequiredView(
                source, R.id.ll_float_menu, "field 'layoutMenu'"), R.id.ll_float_menu, "field 'layoutMenu'");

        // The view is looked up once into a local so that the same instance gets both the field
        // assignment and the click listener. Its label names both the field and the method because
        // both bindings depend on this one view.
        View sourceImgBack =(View) finder.findRequiredView(source, R.id.img_float_bar_back, "field 'imgBack' and method 'onCloseMenu'");
        target.imgBack = finder.castView(sourceImgBack, R.id.img_float_bar_back, "field 'imgBack'");
        // DebouncingOnClickListener ignores further clicks until the current one has been handled
        // on the main thread. A rapid double tap therefore calls onCloseMenu once.
        sourceImgBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onCloseMenu();
            }
        });

        View sourceImgHome = (View) finder.findRequiredView(source, R.id.img_float_bar_home, "field 'imgHome' and method 'onGoHome'");
        target.imgHome = finder.castView(sourceImgHome, R.id.img_float_bar_home, "field 'imgHome'");
        // Same pattern as the back icon: a single lookup feeds both the field and a debounced
        // listener that forwards to onGoHome.
        sourceImgHome.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onGoHome();
            }
        });

        View sourceImgPause = (View) finder.findRequiredView(source, R.id.img_float_bar_pause, "field 'imgPause' and method 'onPauseRecord'");
        target.imgPause = finder.castView(sourceImgPause, R.id.img_float_bar_pause, "field 'imgPause'");
        // The pause icon's listener calls onPauseRecord, which chooses between pausing and
        // resuming from the target's own state.
        sourceImgPause.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onPauseRecord();
            }
        });

        View sourceImgStop = (View) finder.findRequiredView(source, R.id.img_float_bar_stop, "field 'imgStop' and method 'onStopRecord'");
        target.imgStop = finder.castView(sourceImgStop, R.id.img_float_bar_stop, "field 'imgStop'");
        // Stop and start follow the same single-lookup, debounced-listener pattern as the icons
        // above.
        sourceImgStop.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStopRecord();
            }
        });


        View sourceImgStart = (View) finder.findRequiredView(source, R.id.img_float_bar_start_record, "field 'imgStart' and method 'onStartRecord'");
        target.imgStart = finder.castView(sourceImgStart, R.id.img_float_bar_start_record, "field 'imgStart'");
        sourceImgStart.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onStartRecord();
            }
        });
    }

    /**
     * Clears every field that bind assigned, so the target no longer holds the views. Listeners
     * set on those views are not removed here.
     */
    @Override
    public void unbind(T t) {
        t.floatWindow = null;
        t.btnFloatingRecord = null;
        t.floatingClock = null;
        t.innerCornerView = null;
        t.layoutMenu = null;

        t.imgBack = null;
        t.imgHome = null;
        t.imgPause = null;
        t.imgStop = null;
        t.imgStart = null;
    }
}
