/*
 * Slides a pop-up panel to a target position, one frame at a time. Each animated value becomes the
 * panel's Y translation, and the panel's new Y is reported through onOffsetChanged. When the panel
 * lands on the target, its back icon switches to the highlight bitmap.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.animation.ValueAnimator;

class PopAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
   final PopView popView;
   private final int targetY;

   PopAnimUpdateListener(PopView view, int targetY) {
      this.popView = view;
      this.targetY = targetY;
   }

   public void onAnimationUpdate(ValueAnimator animation) {
      float value = (Float)animation.getAnimatedValue();
      this.popView.setTranslationY(value);
      if(this.popView.listener != null) {
         this.popView.listener.onOffsetChanged(this.popView.getY());
      }

      // The int target is widened to float, so the icon only changes on a frame whose value is
      // exactly targetY, such as 300.0 for a target of 300.
      if(value == this.targetY) {
         this.popView.backIcon.setImageBitmap(this.popView.highlightIcon);
      }

   }
}
