/*
 * Shows one image file full screen on a black background in a zoomable PhotoView. It closes on a
 * tap on the image, a tap beside it, or a cancel. The constructor builds the whole dialog, so
 * showPreview only has to show it. dismiss() also drops the Dialog, so an instance can be shown
 * once, and a new preview needs a new ImagePreviewDialog.
 */
package com.lanvelor.recorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

import tutu.DialogHelper;

public class ImagePreviewDialog {

    private Dialog dialog = null;

    public ImagePreviewDialog(Context context, final String filePath) {
        // The cancel callback goes through dismiss() so that cancelling also clears the dialog
        // reference.
        dialog = DialogHelper.createDialog(context, new DialogHelper.DialogCallback() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onStateChanged(Dialog arg0, boolean arg1) {
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(0xff000000);
        PhotoView photoView = new PhotoView(context);
        layout.addView(photoView);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        FrameLayout.LayoutParams photoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        photoParams.gravity = Gravity.CENTER;
        photoView.setLayoutParams(photoParams);
        // Both tap listeners are set so that a tap closes the preview whether it lands on the
        // image itself or on the black area that FIT_CENTER leaves around it.
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                dismiss();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float v, float v1) {
                dismiss();
            }
        });
        loadImage(context, photoView, filePath);
        dialog.setContentView(layout);
        WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
        // The window takes the display's full pixel width and height, so the black frame covers
        // the screen.
        windowParams.width = context.getResources().getDisplayMetrics().widthPixels;
        windowParams.height = context.getResources().getDisplayMetrics().heightPixels;
        dialog.getWindow().setAttributes(windowParams);
        // Zero turns off the window's show and hide animations.
        dialog.getWindow().setWindowAnimations(0);
        dialog.setCancelable(true);
    }

    public void showPreview() {
        // After dismiss() the field is null, and this call does nothing.
        if (dialog != null) {
            dialog.show();
        }
    }

    private void loadImage(Context context, ImageView iv, String filePath) {
        // filePath is parsed as a URI string; loading it and handling a file that can't be read
        // are left to ImageView.setImageURI.
        iv.setImageURI(Uri.parse(filePath));
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }

}
