/*
 * Glide target that loads a bitmap into an ImageView and picks its scale type by load phase:
 * placeholder and error drawables are centered without scaling, while a loaded bitmap is stretched
 * to fill the view. The scale type is set only when it differs from the current one.
 */
package com.lanvelor.recorder.ui.common;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

public class ErrorImageViewTarget extends BitmapImageViewTarget {

    public ErrorImageViewTarget(ImageView view) {
        super(view);
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {
        // Only a real error drawable changes the scale type; with none, the view keeps the mode it
        // already had.
        if (errorDrawable != null && view != null) {
            if (view.getScaleType() != ImageView.ScaleType.CENTER) {
                view.setScaleType(ImageView.ScaleType.CENTER);
            }
        }
        super.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
        if (view != null) {
            if (view.getScaleType() != ImageView.ScaleType.FIT_XY) {
                view.setScaleType(ImageView.ScaleType.FIT_XY);
            }
        }
    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {
        // As on failure, a missing placeholder leaves the scale type unchanged.
        if (placeholder != null && view != null) {
            if (view.getScaleType() != ImageView.ScaleType.CENTER) {
                view.setScaleType(ImageView.ScaleType.CENTER);
            }
        }
        super.onLoadStarted(placeholder);
    }
}
