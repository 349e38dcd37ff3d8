/*
 * Binds ShareFragment's view fields to views in an inflated layout and clears them again, acting
 * as the ButterKnife binder for that fragment. ShareFragment calls ButterKnife.bind in
 * onCreateView, which runs bind with the inflated root as source. ButterKnife.unbind in
 * onDestroyView runs unbind.
 */
package com.lanvelor.recorder.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanvelor.recorder.R;

public class ShareFragment$$ViewBinder<T extends com.lanvelor.recorder.ui.fragment.ShareFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source layout, and the quoted field
    // description goes into the error. So every id below must exist in dialog_share. castView then
    // casts the found view to the target field's declared type.
    view = finder.findRequiredView(source, R.id.share_weixin_circle, "field 'mWeiXinCircle'");
    target.mWeiXinCircle = finder.castView(view, R.id.share_weixin_circle, "field 'mWeiXinCircle'");
    view = finder.findRequiredView(source, R.id.share_weixin, "field 'mWeiXin'");
    target.mWeiXin = finder.castView(view, R.id.share_weixin, "field 'mWeiXin'");
    view = finder.findRequiredView(source, R.id.share_qq, "field 'mQQ'");
    target.mQQ = finder.castView(view, R.id.share_qq, "field 'mQQ'");
    view = finder.findRequiredView(source, R.id.share_qzone, "field 'mQZone'");
    target.mQZone = finder.castView(view, R.id.share_qzone, "field 'mQZone'");
    view = finder.findRequiredView(source, R.id.share_cancel, "field 'mCancel'");
    target.mCancel = finder.castView(view, R.id.share_cancel, "field 'mCancel'");
    view = finder.findRequiredView(source, R.id.open_with_browser, "field 'mOpenWithBrowser'");
    target.mOpenWithBrowser = finder.castView(view, R.id.open_with_browser, "field 'mOpenWithBrowser'");
    view = finder.findRequiredView(source, R.id.copy_url, "field 'mCopyUrl'");
    target.mCopyUrl = finder.castView(view, R.id.copy_url, "field 'mCopyUrl'");
    // The layout_bottom container is stored as layoutSecondLine, which the fragment hides in
    // invite mode.
    view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutSecondLine'");
    target.layoutSecondLine = finder.castView(view, R.id.layout_bottom, "field 'layoutSecondLine'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each field drops references to the destroyed view hierarchy, so these fields read
    // null between onDestroyView and the next bind.
    target.mWeiXinCircle = null;
    target.mWeiXin = null;
    target.mQQ = null;
    target.mQZone = null;
    target.mCancel = null;
    target.mOpenWithBrowser = null;
    target.mCopyUrl = null;
    target.layoutSecondLine = null;
  }
}
