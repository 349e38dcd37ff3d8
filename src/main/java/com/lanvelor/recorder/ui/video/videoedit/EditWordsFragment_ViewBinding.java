/*
 * Links EditWordsFragment's btnAddWords field and its addWords click handler to the button in the
 * inflated layout, and unbind undoes both.
 */
package com.lanvelor.recorder.ui.video.videoedit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class EditWordsFragment_ViewBinding implements Unbinder {
  private EditWordsFragment target;

  /**
   * Holds the bound button so that unbind can remove its click listener.
   */
  private View view2131624370;

  @UiThread
  public EditWordsFragment_ViewBinding(final EditWordsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no btn_add_words. The description string names the
    // field and method in that error message.
    view = Utils.findRequiredView(source, R.id.btn_add_words, "field 'btnAddWords' and method 'addWords'");
    target.btnAddWords = Utils.castView(view, R.id.btn_add_words, "field 'btnAddWords'", ImageView.class);
    view2131624370 = view;
    // Clicks go through DebouncingOnClickListener, which ignores a click that arrives right after
    // another, and then call addWords on the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.addWords();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditWordsFragment target = this.target;
    // A second call to unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddWords = null;

    // Removing the listener stops the button from keeping a reference to the fragment after
    // unbinding.
    view2131624370.setOnClickListener(null);
    view2131624370 = null;
  }
}
