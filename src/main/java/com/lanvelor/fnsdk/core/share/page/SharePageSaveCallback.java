/*
 * Turns the share page's cancel and confirm events into an SDK callback and then closes the
 * dialog. Cancel reports code 2 with empty params. Confirm captures the page as a bitmap, picks a
 * save path and writes the image, then reports code 0 with the path or code 1 with an error
 * message. With a null callback, neither event does anything, not even dismissing the dialog.
 */
package com.lanvelor.fnsdk.core.share.page;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkInfo;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.util.List;

class SharePageSaveCallback implements SharePageView.SharePageListener {
   final ShareDialog sharePageHelper;
   private final SdkCallback callback;
   private final SharePageView sharePageView;
   private final SsjjFNParams params;
   private final Dialog dialog;

   SharePageSaveCallback(ShareDialog shareHelper, SdkCallback callback, SharePageView view, SsjjFNParams params, Dialog dialog) {
      this.sharePageHelper = shareHelper;
      this.callback = callback;
      this.sharePageView = view;
      this.params = params;
      this.dialog = dialog;
   }

   /**
    * Code 2 signals cancellation. The dialog is only dismissed when a callback exists.
    */
   public void onCancel() {
      if(this.callback != null) {
         SsjjFNParams result = new SsjjFNParams();
         this.callback.onCallback(2, "", result);
         this.dialog.dismiss();
      }

   }

   /**
    * The texts argument is not read here, because the image is taken from the whole page.
    */
   public void onTextsChanged(List texts) {
      if(this.callback != null) {
         Bitmap bitmap = this.sharePageView.captureBitmap();
         String path = this.params.get("savePath");
         // A caller-supplied savePath is used only if the share helper accepts it. Otherwise a
         // name is built from the sub-channel and the current millis, for example sub-channel 7 at
         // millis 123 gives game_share/p7_123.jpg under the external storage root.
         if(!this.sharePageHelper.isValidPath(path)) {
            path = Environment.getExternalStorageDirectory() + "/game_share/p" + SdkInfo.getSubChannel() + "_" + System.currentTimeMillis() + ".jpg";
         }

         // The page is captured and saved before the callback runs, so the path it gets already
         // refers to the written image; a failed write is reported with code 1 and no path.
         SsjjFNParams result = new SsjjFNParams();
         if(this.sharePageHelper.saveBitmap(path, bitmap) == null) {
            this.callback.onCallback(1, "图片保存失败 " + path, result);
         } else {
            result.add("savePath", path);
            this.callback.onCallback(0, "", result);
         }
         // The dialog closes after both outcomes, so the user is not left on the page after a
         // failed save.
         this.dialog.dismiss();
      }

   }
}
