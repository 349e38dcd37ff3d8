/*
 * Runnable that scrolls the text list back to its first row.
 */
package com.lanvelor.fnsdk.core.share.page;

class SelectTextScrollTopTask implements Runnable {
   final SelectTextView selectTextView;

   SelectTextScrollTopTask(SelectTextView view) {
      this.selectTextView = view;
   }

   public void run() {
      this.selectTextView.listView.setSelection(0);
   }
}
