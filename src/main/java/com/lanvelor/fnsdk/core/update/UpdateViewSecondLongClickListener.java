/*
 * Long press that calls the listener's contact action. It returns true to consume the event.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class UpdateViewSecondLongClickListener implements View.OnLongClickListener {
   final UpdatePanelView updateView;

   UpdateViewSecondLongClickListener(UpdatePanelView updateView) {
      this.updateView = updateView;
   }

   public boolean onLongClick(View view) {
      if(this.updateView.listener != null) {
         this.updateView.listener.onContactAction();
      }

      return true;
   }
}
