/*
 * Toggles a list row between selected (1) and unselected (0). It redraws the list and then tells
 * the listener whether the row's text is now selected or deselected.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;
import android.widget.AdapterView;

class SelectItemClickListener implements AdapterView.OnItemClickListener {
   final SelectTextView selectTextView;

   SelectItemClickListener(SelectTextView view) {
      this.selectTextView = view;
   }

   public void onItemClick(AdapterView parent, View view, int position, long id) {
      // Any value other than 1, including the initial 0, counts as unselected, so that row becomes
      // 1.
      if(this.selectTextView.selectionStates[position] == 1) {
         this.selectTextView.selectionStates[position] = 0;
      } else {
         this.selectTextView.selectionStates[position] = 1;
      }

      // The adapter is refreshed before the listener runs, so the row shows its new state even
      // when no listener is set.
      this.selectTextView.adapter.notifyDataSetChanged();
      if(this.selectTextView.listener != null) {
         if(this.selectTextView.selectionStates[position] == 1) {
            this.selectTextView.listener.onTextSelected(position, (String)this.selectTextView.texts.get(position));
         } else {
            this.selectTextView.listener.onTextDeselected(position, (String)this.selectTextView.texts.get(position));
         }
      }

   }
}
