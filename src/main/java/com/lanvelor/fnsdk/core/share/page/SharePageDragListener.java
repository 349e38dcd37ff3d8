/*
 * Reacts to the share page's drag view. When a sticker is moved, it places a new randomly picked
 * sticker at that point. When a sticker's text changes, it deselects that text in the selector or
 * else lowers the page's custom-text count.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageDragListener implements DragView.DragViewListener {
   final SharePageView sharePageView;

   SharePageDragListener(SharePageView view) {
      this.sharePageView = view;
   }

   public void onStickerMoved(float x, float y) {
      // Nothing is added until a text has been selected.
      if(this.sharePageView.selectedParams != null) {
         ShareText params;
         boolean anotherText = false;
         // The loop sets anotherText if any entry's text differs from the selected one. If every
         // entry matches, the retry loop below stops after a single pick.
         for (ShareText text : this.sharePageView.shareParams) {
            anotherText |= !this.sharePageView.selectedParams.text.equals(text.text);
         }
         // pick a random text that differs from the selected one, when the list has one
         do {
            params = this.sharePageView.pickRandomParams();
         } while(anotherText && this.sharePageView.selectedParams.text.equals(params.text));

         this.sharePageView.dragView.addStickerAt(params, x, y);
      }

   }

   public void onTextChanged(String text) {
      // A false result from deselectText leads to decrementing selectedIndex, the count that
      // SharePageSelectListener checks against customTextCount.
      if(!this.sharePageView.textSelector.deselectText(text)) {
         this.sharePageView.selectedIndex = this.sharePageView.selectedIndex - 1;
      }

   }
}
