/*
 * One click handler serves several PopView controls and picks the action by comparing view
 * identity. The back icon and the title bar both toggle the expanded state, confirm forwards to
 * the listener, and the text-effect button flips textMode, its label and the listener together.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.view.View;

class PopViewClickListener implements View.OnClickListener {
    final PopView popView;

    PopViewClickListener(PopView popView) {
        this.popView = popView;
    }

    @Override
    public void onClick(View view) {
        if ((view == popView.backIcon) || (view == popView.titleBar)) {
            // 返回/标题
            if (popView.hasContent) {
                // The animation runs before the flag flips, so hasContent being true means the
                // panel is expanded now and this click collapses it.
                popView.animateCollapse();
                popView.hasContent = false;
            } else {
                popView.animateExpand();
                popView.hasContent = true;
            }
        } else if (view == popView.confirmButton){
            // 确定
            if (popView.listener != null) {
                popView.listener.onConfirm();
            }
        } else if (view == popView.cancelTextButton) {
            // 取消/还原飘字
            if (popView.listener != null) {
                // Nothing changes, not even the label, unless a listener is set.
                if (popView.textMode) {
                    popView.textMode = false;
                    popView.cancelTextButton.setText("显示文字效果");
                } else {
                    popView.textMode = true;
                    popView.cancelTextButton.setText("取消文字效果");
                }
                popView.listener.onTextEffectToggled(popView.textMode);
            }
        }
    }
}
