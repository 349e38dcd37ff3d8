/*
 * Moves the pop-up panel back down, mirroring the show animation. It reports each frame's Y
 * through onHeightChanged and puts the normal icon back once the value is exactly zero.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;

class PopHideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final PopView popView;

   PopHideUpdateListener(PopView view) {
      this.popView = view;
   }

   public void onAnimationUpdate(ValueAnimator animation) {
      float value = (Float)animation.getAnimatedValue();
      this.popView.setTranslationY(value);
      if(this.popView.listener != null) {
         this.popView.listener.onHeightChanged(this.popView.getY());
      }

      // This is exact float equality, so the icon is only reset if the animator's last value is
      // exactly 0.0.
      if(value == 0.0F) {
         this.popView.backIcon.setImageBitmap(this.popView.normalIcon);
      }

   }
}
