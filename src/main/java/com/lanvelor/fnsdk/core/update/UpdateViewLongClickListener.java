/*
 * Long press on a panel view that calls the listener's later action.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class UpdateViewLongClickListener implements View.OnLongClickListener {
   final UpdatePanelView updateView;

   UpdateViewLongClickListener(UpdatePanelView updateView) {
      this.updateView = updateView;
   }

   public boolean onLongClick(View view) {
      if(this.updateView.listener != null) {
         this.updateView.listener.onLaterAction();
      }

      // Returning true consumes the long press, so no normal click follows it.
      return true;
   }
}
