/*
 * Root layout for a dialog. Each time its window gains focus, it resizes the owning dialog's
 * window to fill the screen.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.view.WindowManager;
import android.widget.FrameLayout;

class UpdateWindowFrameLayout extends FrameLayout {
   final BaseDialog owner;

   UpdateWindowFrameLayout(BaseDialog dialog, Context context) {
      super(context);
      this.owner = dialog;
   }

   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // stretch the dialog window to fill the screen once it gains focus
      if(hasFocus && this.owner.dialog != null) {
         WindowManager.LayoutParams lp = this.owner.dialog.getWindow().getAttributes();
         // -1 is MATCH_PARENT in both dimensions. The sizing is reapplied on every focus gain, so
         // it holds after the window is shown.
         lp.width = -1;
         lp.height = -1;
         this.owner.dialog.getWindow().setAttributes(lp);
      }

   }
}
