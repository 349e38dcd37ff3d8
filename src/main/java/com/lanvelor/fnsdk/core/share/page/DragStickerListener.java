/*
 * Connects a sticker's callbacks to DragView. Both delete and edit first remove the sticker from
 * DragView, keyed by its text and its view. Then DragView's listener, if one is set, gets the text
 * on delete or the sticker's centre offset on edit.
 */
package com.lanvelor.fnsdk.core.share.page;

class DragStickerListener implements StickerView.StickerViewListener {
    private final ShareText shareText;
    private final StickerView stickerView;

    final DragView dragView;

    DragStickerListener(DragView dragView, ShareText shareText, StickerView stickerView) {
        this.dragView = dragView;
        this.shareText = shareText;
        this.stickerView = stickerView;
    }

    @Override
    public void onDelete() {
        this.dragView.removeSticker(this.shareText.text, this.stickerView);

        if (this.dragView.listener != null) {
            this.dragView.listener.onTextChanged(shareText.text);
        }
    }

    @Override
    public void onEdit(float xoffset, float yoffset) {
        this.dragView.removeSticker(this.shareText.text, this.stickerView);

        if (this.dragView.listener != null) {
            this.dragView.listener.onStickerMoved(xoffset, yoffset);
        }
    }
}
