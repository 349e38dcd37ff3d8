/*
 * Click listener that does nothing, so a view can swallow clicks without any action.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class UpdateViewNoOpClickListener implements View.OnClickListener {
   final UpdatePanelView updateView;

   UpdateViewNoOpClickListener(UpdatePanelView updateView) {
      this.updateView = updateView;
   }

   public void onClick(View view) {
   }
}
