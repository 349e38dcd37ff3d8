/*
 * Wraps the removal of one sticker view from its DragView as a Runnable, so it can be run later.
 */
package com.lanvelor.fnsdk.core.share.page;

class RemoveViewTask implements Runnable {
    final DragView dragView;

    private final StickerView stickerView;

    RemoveViewTask(DragView dragView, StickerView stickerView) {
        this.dragView = dragView;
        this.stickerView = stickerView;
    }

    @Override
    public void run() {
        this.dragView.removeView(this.stickerView);
    }
}
