/*
 * Cancels the share page when its back button is clicked, by calling the page listener's onCancel.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class SharePageCloseClickListener implements View.OnClickListener {
   final SharePageView sharePageView;

   SharePageCloseClickListener(SharePageView view) {
      this.sharePageView = view;
   }

   public void onClick(View v) {
      // Clicks from any other view that shares this listener are ignored.
      if(v == this.sharePageView.backButton && this.sharePageView.sharePageListener != null) {
         this.sharePageView.sharePageListener.onCancel();
      }

   }
}
