/*
 * Finds GameCatVideoActivity's back button, tab strip and pager in its view tree, stores them on
 * the activity and wires the back button to onBack. unbind clears those references and the click
 * listener. The constructor needs all three views present, and unbind may run only once.
 */
package com.lanvelor.recorder.ui.square.gamecat;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class GameCatVideoActivity_ViewBinding implements Unbinder {
  private GameCatVideoActivity target;

  private View topbarBackView;

  @UiThread
  public GameCatVideoActivity_ViewBinding(GameCatVideoActivity target) {
    // Searches from the window's decor view, so the ids are found anywhere in the activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameCatVideoActivity_ViewBinding(final GameCatVideoActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is absent; the message names both the field and the method.
    view = Utils.findRequiredView(source, R.id.topbar_back, "field 'topbarBack' and method 'onBack'");
    target.topbarBack = Utils.castView(view, R.id.topbar_back, "field 'topbarBack'", ImageView.class);
    topbarBackView = view;
    // The debouncing listener ignores further clicks until it is re-enabled on the main thread, so
    // a burst of taps calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onBack();
      }
    });
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameCatVideoActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topbarBack = null;
    target.tabLayout = null;
    target.viewpager = null;

    // Removing the listener drops the click callback's reference to the activity.
    topbarBackView.setOnClickListener(null);
    topbarBackView = null;
  }
}
