/*
 * Routes clicks on the update panel to its listener. The action depends on which view was clicked
 * and, for the two buttons, on the panel's state.
 */
package com.lanvelor.fnsdk.core.update;

import android.view.View;

class UpdateViewClickListener implements View.OnClickListener {
   final UpdatePanelView updateView;

   UpdateViewClickListener(UpdatePanelView updateView) {
      this.updateView = updateView;
   }

   public void onClick(View view) {
      if(view == this.updateView.primaryButton) {
         if(this.updateView.listener != null) {
            // The primary button means retry in state 3 and customer service in every other state.
            if(this.updateView.state == 3) {
               this.updateView.listener.onRetryAction();
            } else {
               this.updateView.listener.onCustomerServiceAction();
            }
         }
      } else if(view == this.updateView.secondaryButton) {
         if(this.updateView.listener != null) {
            // For the secondary button, states 1 and 2 start the download, 0 opens details, 3
            // dismisses and 4 exits. Any other state does nothing.
            if(this.updateView.state != 1 && this.updateView.state != 2) {
               if(this.updateView.state == 0) {
                  this.updateView.listener.onDetailsAction();
               } else if(this.updateView.state == 3) {
                  this.updateView.listener.onDismissAction();
               } else if(this.updateView.state == 4) {
                  this.updateView.listener.onExitAction();
               }
            } else {
               this.updateView.listener.onStartDownloadAction();
            }
         }
      } else if(view == this.updateView.detailsView) {
         // Clicking the details view triggers the install action.
         if(this.updateView.listener != null) {
            this.updateView.listener.onInstallAction();
         }
      } else if(view == this.updateView.retryHint && this.updateView.listener != null) {
         this.updateView.listener.onDownloadAction();
      }

   }
}
