/*
 * Connects the text selector to the share page's sticker area. Selecting a text activates its
 * sticker or adds one, deselecting dismisses it, and a newly typed text is added to the list and
 * placed as a sticker. Texts outside the page's preset list are counted in selectedIndex and
 * capped at customTextCount.
 */
package com.lanvelor.fnsdk.core.share.page;

class SharePageSelectListener implements SelectTextView.SelectTextListener {
   final SharePageView sharePageView;

   SharePageSelectListener(SharePageView view) {
      this.sharePageView = view;
   }

   public void onTextSelected(int index, String text) {
      // Only texts missing from the page's preset list count as custom. At the cap, for example
      // three of three, the selection is undone with a toast and nothing is added.
      if(!this.sharePageView.texts.contains(text)) {
         if(this.sharePageView.selectedIndex >= this.sharePageView.customTextCount) {
            this.sharePageView.showToast("最多添加自定义文本不能超过" + this.sharePageView.customTextCount + "条哟~");
            this.sharePageView.textSelector.deselectText(text);
            return;
         }

         this.sharePageView.selectedIndex = this.sharePageView.selectedIndex + 1;
      }

      // The index lines up with shareParams because onTextClicked inserts each new text at
      // position 0 of both lists.
      ShareText params = (ShareText)this.sharePageView.shareParams.get(index);
      // An existing sticker for this text is reactivated; a new one is added only when none is
      // found.
      if(!this.sharePageView.dragView.activateSticker(text)) {
         this.sharePageView.dragView.addSticker(params);
      }

   }

   public void onTextAdded(String text) {
   }

   public void onTextDeselected(int index, String text) {
      this.sharePageView.dragView.dismissSticker(text);
      // Only texts not already in the page's list lower the count, matching onTextSelected.
      if(!this.sharePageView.texts.contains(text)) {
         this.sharePageView.selectedIndex = this.sharePageView.selectedIndex - 1;
      }
   }

   public void onTextRemoved(String text) {
   }

   /**
    * The text is added as selected and its params are inserted first, even when the cap is
    * reached. In that case the row is only deselected again, and no sticker is added.
    */
   public void onTextClicked(String text) {
      this.sharePageView.textSelector.addTextWithState(text, 1);
      // The random params are reused as a style template, with only their text replaced.
      ShareText params = this.sharePageView.pickRandomParams();
      params.text = text;
      this.sharePageView.shareParams.add(0, params);
      if(this.sharePageView.selectedIndex >= this.sharePageView.customTextCount) {
         this.sharePageView.showToast("最多添加自定义文本不能超过" + this.sharePageView.customTextCount + "条哟~");
         this.sharePageView.textSelector.deselectText(text);
      } else {
         this.sharePageView.selectedIndex = this.sharePageView.selectedIndex + 1;
         this.sharePageView.dragView.addSticker(params);
      }

   }
}
