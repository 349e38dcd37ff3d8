/*
 * Looks up each view that ShareFragment needs in the inflated share layout and stores it in the
 * fragment's package-private fields. unbind reverses this by nulling every field and the target.
 */
package com.lanvelor.recorder.ui.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvelor.recorder.R;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  @UiThread
  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    target.mWeiXinCircle = Utils.findRequiredViewAsType(source, R.id.share_weixin_circle, "field 'mWeiXinCircle'", TextView.class);
    target.mWeiXin = Utils.findRequiredViewAsType(source, R.id.share_weixin, "field 'mWeiXin'", TextView.class);
    target.mQQ = Utils.findRequiredViewAsType(source, R.id.share_qq, "field 'mQQ'", TextView.class);
    target.mQZone = Utils.findRequiredViewAsType(source, R.id.share_qzone, "field 'mQZone'", TextView.class);
    target.mCancel = Utils.findRequiredViewAsType(source, R.id.share_cancel, "field 'mCancel'", TextView.class);
    target.mOpenWithBrowser = Utils.findRequiredViewAsType(source, R.id.open_with_browser, "field 'mOpenWithBrowser'", TextView.class);
    target.mCopyUrl = Utils.findRequiredViewAsType(source, R.id.copy_url, "field 'mCopyUrl'", TextView.class);
    target.layoutSecondLine = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutSecondLine'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareFragment target = this.target;
    // The target is cleared first, so a second unbind fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
