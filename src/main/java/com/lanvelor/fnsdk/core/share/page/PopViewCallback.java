/*
 * Ties the pop-up panel to the share page. The confirm action forwards the drag view's texts to
 * the page listener, and the text-effect toggle activates or dismisses stickers. Both position
 * callbacks rescale the drag view in the same way.
 */
package com.lanvelor.fnsdk.core.share.page;

class PopViewCallback implements PopView.PopViewListener {
   final SharePageView sharePageView;

   PopViewCallback(SharePageView view) {
      this.sharePageView = view;
   }

   public void onConfirm() {
      if(this.sharePageView.sharePageListener != null) {
         this.sharePageView.sharePageListener.onTextsChanged(this.sharePageView.dragView.getShareTexts());
      }

   }

   public void onHeightChanged(float height) {
      // Scale is the panel's Y over the height below the title. With a view height of 1000,
      // titleHeight 100 and height 450, the scale is 450/900 = 0.5.
      float scale = height / (this.sharePageView.getHeight() - this.sharePageView.titleHeight);
      // marginOffset holds the drag view's width, filled in by SharePageWidthUpdateTask, so this
      // pivots the scaling on the horizontal center and the top edge.
      this.sharePageView.dragView.setPivotX(this.sharePageView.marginOffset / 2.0F);
      this.sharePageView.dragView.setPivotY(0.0F);
      this.sharePageView.dragView.setScaleX(scale);
      this.sharePageView.dragView.setScaleY(scale);
   }

   public void onTextEffectToggled(boolean check) {
      if(check) {
         // A null argument is passed for the whole text-effect toggle, rather than one named
         // sticker.
         this.sharePageView.dragView.activateSticker(null);
      } else {
         this.sharePageView.dragView.dismissSticker(null);
      }

   }

   public void onOffsetChanged(float offset) {
      float scale = offset / (this.sharePageView.getHeight() - this.sharePageView.titleHeight);
      this.sharePageView.dragView.setPivotX(this.sharePageView.marginOffset / 2.0F);
      this.sharePageView.dragView.setPivotY(0.0F);
      this.sharePageView.dragView.setScaleX(scale);
      this.sharePageView.dragView.setScaleY(scale);
   }
}
