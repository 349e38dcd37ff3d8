/*
 * Runnable that records the drag view's current width into marginOffset, which PopViewCallback
 * then uses for the horizontal scaling pivot.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageWidthUpdateTask implements Runnable {
   final SharePageView sharePageView;

   SharePageWidthUpdateTask(SharePageView view) {
      this.sharePageView = view;
   }

   public void run() {
      this.sharePageView.marginOffset = this.sharePageView.dragView.getWidth();
   }
}
