/*
 * Builds a full-screen splash in a Dialog that can stack two images, with a primary image on top
 * and a secondary image beneath it. Images come from drawable resources by name or from APK
 * assets. A SplashConfig carries their sizes, scale types, backgrounds and display times. Each
 * show method resolves its drawables, then buildSplashViews stacks the views, fades the primary
 * layer out after its delay when both images exist, and passes the tree to showInDialog for the
 * summed time. The current dialog and container live in static fields shared by every call, so
 * each show first dismisses any splash still up.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SplashScreen {

    /**
     * Holds every setting buildSplashViews reads; the constructor fills in screen-sized,
     * CENTER_CROP defaults, so callers change only what differs.
     */
    public static class SplashConfig {
        /**
         * Pixel sizes of the two ImageViews; both default to the display width by the display
         * height less the status bar, so an image fills the splash area.
         */
        public int primaryWidth;
        public int primaryHeight;
        public int secondaryWidth;
        public int secondaryHeight;
        /**
         * Backdrop of the whole splash container, behind both layers.
         */
        public android.graphics.drawable.Drawable primaryBackground;
        /**
         * Fills the full-screen layer holding the primary image, so it hides the secondary image
         * until that layer fades.
         */
        public android.graphics.drawable.Drawable primaryImageBackground;
        /**
         * Set on the secondary ImageView itself, so it covers only that view's own bounds.
         */
        public android.graphics.drawable.Drawable secondaryImageBackground;
        public android.widget.ImageView.ScaleType primaryScaleType;
        public android.widget.ImageView.ScaleType secondaryScaleType;
        /**
         * Display times in milliseconds; their sum becomes the dialog's lifetime, and
         * buildSplashViews sets one of them to 0 when its image is missing.
         */
        public int primaryDelay;
        public int secondaryDelay;
        /**
         * Drawable resource names read only by showSplashConfig; null leaves that image out.
         */
        public String primaryImage;
        public String secondaryImage;

        public SplashConfig(Context context) {
            primaryWidth = context.getResources().getDisplayMetrics().widthPixels;
            primaryHeight = context.getResources().getDisplayMetrics().heightPixels - SplashScreen.getStatusBarHeight(context);
            secondaryWidth = context.getResources().getDisplayMetrics().widthPixels;
            secondaryHeight = context.getResources().getDisplayMetrics().heightPixels - SplashScreen.getStatusBarHeight(context);
            // defaultBackground is read at construction, so setDefaultBackground affects only
            // configs made afterwards.
            primaryBackground = SplashScreen.defaultBackground;
            primaryImageBackground = SplashScreen.defaultBackground;
            secondaryImageBackground = SplashScreen.defaultBackground;
            primaryScaleType = android.widget.ImageView.ScaleType.CENTER_CROP;
            secondaryScaleType = android.widget.ImageView.ScaleType.CENTER_CROP;
            primaryDelay = 2000;
            secondaryDelay = 1000;
            primaryImage = null;
            secondaryImage = null;
        }
    }

    /**
     * The splash on screen, if any; shared by all calls so a new splash can dismiss the old one.
     */
    private static Dialog splashDialog = null;
    /**
     * Container whose children dismiss removes; set by buildSplashViews.
     */
    private static FrameLayout splashLayout = null;
    private static android.graphics.drawable.Drawable defaultBackground = new android.graphics.drawable.ColorDrawable(0xfffdfdfd);

    /**
     * Rounds to the nearest pixel: 25dp at density 1.5 is 37.5 + 0.5 = 38.0, giving 38.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dp * scale + 0.5f);
    }

    /**
     * Decoding fills rect with any nine-patch padding. A bitmap carrying a nine-patch chunk
     * becomes a stretchable NinePatchDrawable with that padding, any other becomes a plain
     * BitmapDrawable, and an undecodable stream gives null.
     */
    private static android.graphics.drawable.Drawable decodeDrawable(Context context, InputStream inputStream) {
        android.graphics.Rect rect = new android.graphics.Rect();
        android.graphics.Bitmap bitmap = android.graphics.BitmapFactory.decodeStream(inputStream, rect, null);
        if(bitmap == null) return null;
        byte[] hasNinePatch = bitmap.getNinePatchChunk();
        return hasNinePatch == null ? new android.graphics.drawable.BitmapDrawable(bitmap)
                : new android.graphics.drawable.NinePatchDrawable(context.getResources(), bitmap, hasNinePatch, rect, null);
    }

    /**
     * The name goes to getIdentifier unchanged and is looked up as a drawable in the app's own
     * package; an unknown name (id 0) or any exception gives null.
     */
    private static android.graphics.drawable.Drawable loadDrawableByName(Context context, String imageName) {
        android.graphics.drawable.Drawable result = null;
        try {
            if(imageName != null && imageName.trim().length() >= 0) {
                int resId = context.getResources().getIdentifier(imageName,  "drawable", context.getPackageName());
                if(resId != 0) {
                    result = context.getResources().getDrawable(resId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Opens the path inside the APK assets; a missing file is swallowed and yields null, and the
     * stream is closed after decoding.
     */
    private static android.graphics.drawable.Drawable loadAssetDrawable(Context context, String imageName) {
        InputStream inputStream = null;
        android.graphics.drawable.Drawable result = null;
        try {
            inputStream = context.getResources().getAssets().open(imageName);
            result = decodeDrawable(context, inputStream);
        } catch (IOException e) {

        }

        if(inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {

            }
        }

        return result;
    }

    /**
     * Tries a drawable resource first and an asset file second, so a resource with the same base
     * name wins over the asset.
     */
    public static android.graphics.drawable.Drawable loadDrawable(Context context, String imageName) {
        android.graphics.drawable.Drawable result = null;
        if(imageName != null && imageName.trim().length() >= 0) {
            String assetName = imageName;
            int extIndex = imageName.indexOf(".");
            // Everything from the first dot onward is cut off, so "logo.v2.png" becomes "logo".
            // The asset fallback still opens the full name, extension included.
            if(extIndex >= 0) imageName = imageName.substring(0, extIndex);

            result = loadDrawableByName(context, imageName);
            if(result == null) result = loadAssetDrawable(context, "" + assetName);
        }

        return result;
    }

    /**
     * Puts the bundled splash_logo_ssjj resource in the primary slot as a 280dp square, fitted
     * without cropping; secondaryImage stays null, so on its own this config shows just that logo.
     */
    public static SplashConfig createPrimaryConfig(Context context, int delay) {
        SplashConfig config = new SplashConfig(context);
        config.primaryDelay = delay;
        config.primaryImage = "splash_logo_ssjj";
        config.primaryScaleType = android.widget.ImageView.ScaleType.FIT_CENTER;
        config.primaryWidth = dpToPx(context, 280);
        config.primaryHeight = dpToPx(context, 280);
        return config;
    }

    /**
     * Same as createPrimaryConfig but for the secondary slot; primaryImage stays null.
     */
    public static SplashConfig createSecondaryConfig(Context context, int delay) {
        SplashConfig config = new SplashConfig(context);
        config.secondaryDelay = delay;
        config.secondaryImage = "splash_logo_ssjj";
        config.secondaryScaleType = android.widget.ImageView.ScaleType.FIT_CENTER;
        config.secondaryWidth = dpToPx(context, 280);
        config.secondaryHeight = dpToPx(context, 280);
        return config;
    }

    /**
     * Only an Activity can count as full screen here; any other Context gives false.
     */
    public static boolean isFullScreen(Context context) {
        return context instanceof Activity && (((Activity)context).getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Gives 0 for non-Activity contexts and full-screen windows. Otherwise it returns the top of
     * the visible frame, which can read 0 before the window is laid out; in that case it falls
     * back to 25dp, which is 75px at density 3.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        if(!isFullScreen(context) && context instanceof Activity) {
            android.graphics.Rect frame = new android.graphics.Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            result = frame.top;
            if(result == 0) {
                result = dpToPx(context, 25);
            }
        }

        return result;
    }

    /**
     * Loads both images only as resources by name, with no asset fallback. dismiss runs first so
     * an old splash goes even when nothing new is shown. It also means no dialog is showing when
     * buildSplashViews stores the new container, so the dismiss inside showInDialog does not empty
     * it.
     */
    public static void showSplashConfig(Context context, SplashConfig config) {
        dismiss();
        if(context == null || config == null) return;

        android.graphics.drawable.Drawable primaryImageDrawable = loadDrawableByName(context, config.primaryImage);
        android.graphics.drawable.Drawable secondaryImageDrawable = loadDrawableByName(context, config.secondaryImage);
        // Nothing to show: the old splash is already gone and no dialog opens.
        if(primaryImageDrawable == null && secondaryImageDrawable == null) return;

        buildSplashViews(context, config, primaryImageDrawable, secondaryImageDrawable);
    }

    /**
     * Stacks the layers and picks display times; the chosen delays are written back into config,
     * so the caller's object is changed.
     */
    private static void buildSplashViews(Context context, SplashConfig config, android.graphics.drawable.Drawable primaryImageDrawable, android.graphics.drawable.Drawable secondaryImageDrawable) {
        FrameLayout rootLayout = new FrameLayout(context);
        FrameLayout.LayoutParams popupLayoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        popupLayoutParams.height = context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context);

        FrameLayout splashLayout = new FrameLayout(context);
        popupLayoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        popupLayoutParams.height = context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context);
        splashLayout.setBackgroundDrawable(config.primaryBackground);
        splashLayout.setLayoutParams(popupLayoutParams);
        // Recorded so dismiss can strip its children when the splash closes.
        SplashScreen.splashLayout = splashLayout;

        rootLayout.addView(splashLayout);

        ImageView primaryImageView = new ImageView(context);
        FrameLayout.LayoutParams imageViewLayoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        imageViewLayoutParams.width = config.primaryWidth;
        imageViewLayoutParams.height = config.primaryHeight;
        imageViewLayoutParams.gravity = android.view.Gravity.CENTER;
        primaryImageView.setLayoutParams(imageViewLayoutParams);
        primaryImageView.setScaleType(config.primaryScaleType);
        primaryImageView.setImageDrawable(primaryImageDrawable);

        FrameLayout primaryLayout = new FrameLayout(context);
        popupLayoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        popupLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        popupLayoutParams.height = context.getResources().getDisplayMetrics().heightPixels - getStatusBarHeight(context);
        primaryLayout.setBackgroundDrawable(config.primaryImageBackground);
        primaryLayout.setLayoutParams(popupLayoutParams);
        primaryLayout.addView(primaryImageView);


        ImageView secondaryImageView = new ImageView(context);
        imageViewLayoutParams = new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        imageViewLayoutParams.width = config.secondaryWidth;
        imageViewLayoutParams.height = config.secondaryHeight;
        imageViewLayoutParams.gravity = android.view.Gravity.CENTER;
        secondaryImageView.setLayoutParams(imageViewLayoutParams);
        secondaryImageView.setScaleType(config.secondaryScaleType);
        secondaryImageView.setImageDrawable(secondaryImageDrawable);
        secondaryImageView.setBackgroundDrawable(config.secondaryImageBackground);

        // FrameLayout draws later children on top, so the primary layer, added second, covers the
        // secondary image until it fades or is hidden.
        splashLayout.addView(secondaryImageView);
        splashLayout.addView(primaryLayout);

        // Example: createPrimaryConfig(context, 2000) leaves secondaryImage null, so the middle
        // branch zeroes secondaryDelay and the dialog lives 2000 ms with no fade.
        if(primaryImageDrawable == null) {
            config.primaryDelay = 0;
            primaryLayout.setVisibility(View.GONE);
        } else {
            if(secondaryImageDrawable == null) {
                config.secondaryDelay = 0;
            } else if(primaryImageDrawable != null && secondaryImageDrawable != null) {
                // With both images, the primary layer fades from opaque to clear over 300 ms,
                // starting primaryDelay ms in. Fill-after keeps it clear, so the secondary image
                // shows for the remaining time.
                AlphaAnimation animation = new AlphaAnimation(1, 0);
                animation.setDuration(300);
                animation.setStartOffset(config.primaryDelay);
                animation.setFillAfter(true);
                animation.setAnimationListener(new AnimationEndListener(primaryLayout));
                primaryLayout.startAnimation(animation);
            }
        }

        // Also covers a caller passing 0 for an image that did load: that layer is hidden rather
        // than shown for no time.
        if(config.primaryDelay == 0) {
            primaryLayout.setVisibility(View.GONE);
        }

        // A zero secondary time hides the secondary view, so its background does not show through
        // either.
        if(config.secondaryDelay == 0) {
            secondaryImageView.setVisibility(View.GONE);
        }

        // Dialog time is the sum, e.g. 2500 + 2000 = 4500 ms; showInDialog then clamps it.
        showInDialog(rootLayout, config.primaryDelay + config.secondaryDelay);
    }

    /**
     * Uses fixed images from the assets folder, trying .jpg then .png for each, instead of
     * resources.
     */
    public static void showSplash(Context context, int primaryDelay, int secondaryDelay, int singleDelay) {
        int shownSecondaryDelay = 0;
        dismiss();
        if(context == null) return;

        String suffix = ".jpg";
        android.graphics.drawable.Drawable primaryImageDrawable = loadAssetDrawable(context, "fnres/splash_fn_plat" + suffix);
        android.graphics.drawable.Drawable secondaryImageDrawable = loadAssetDrawable(context, "fnres/splash_fn_ssjj" + suffix);

        suffix = ".png";
        if(primaryImageDrawable == null) primaryImageDrawable = loadAssetDrawable(context, "fnres/splash_fn_plat" + suffix);
        if(secondaryImageDrawable == null) secondaryImageDrawable = loadAssetDrawable(context, "fnres/splash_fn_ssjj" + suffix);
        // Neither asset was found: any earlier splash is already dismissed and nothing new
        // appears.
        if(primaryImageDrawable == null && secondaryImageDrawable == null) return;

        // A single image is shown for singleDelay; with both, primaryDelay and secondaryDelay apply
        if(primaryImageDrawable == null) {
            secondaryDelay = singleDelay;
            primaryDelay = 0;
        }

        // Traced with showDefaultSplash's 2500, 2000, 3000: both images give 2500 then 2000;
        // primary only gives 3000 and 0; secondary only gives 0 and 3000.
        if(secondaryImageDrawable != null) {
            shownSecondaryDelay = secondaryDelay;
            singleDelay = primaryDelay;
        }

        // buildSplashViews does not read the image names; it takes the asset drawables directly,
        // and both images keep the default full-screen size and CENTER_CROP.
        SplashConfig config = new SplashConfig(context);
        config.primaryImage = "";
        config.secondaryImage = "";
        config.primaryDelay = singleDelay;
        config.secondaryDelay = shownSecondaryDelay;
        buildSplashViews(context, config, primaryImageDrawable, secondaryImageDrawable);
    }

    /**
     * Shows only the bundled logo for primaryDelay ms, since createPrimaryConfig leaves no
     * secondary image.
     */
    public static void showPrimarySplash(Context context, int primaryDelay) {
        SplashConfig config = createPrimaryConfig(context, primaryDelay);
        showSplashConfig(context, config);
    }

    /**
     * The caller's image becomes the full-screen, CENTER_CROP primary layer, with the bundled logo
     * as secondary. Its name is looked up as-is, so unlike loadDrawable no extension is stripped
     * and no asset is tried.
     */
    public static void showPrimaryImage(Context context, String primaryImage, int primaryDelay, int secondaryDelay) {
        SplashConfig config = createSecondaryConfig(context, secondaryDelay);
        config.primaryImage = primaryImage;
        config.primaryDelay = primaryDelay;
        showSplashConfig(context, config);
    }

    /**
     * Like showPrimaryImage, but the primary image is fitted as an imageWidthInDip square over
     * backgroundDrawable. That background fills the primary layer and hides the logo below until
     * the fade; a null background is set as-is.
     */
    public static void showPrimaryImageWithBackground(Context context, String primaryImage, android.graphics.drawable.Drawable backgroundDrawable, int imageWidthInDip, int primaryDelay, int secondaryDelay) {
        SplashConfig config = createSecondaryConfig(context, secondaryDelay);
        config.primaryImage = primaryImage;
        config.primaryImageBackground = backgroundDrawable;
        config.primaryDelay = primaryDelay;
        config.primaryScaleType = android.widget.ImageView.ScaleType.FIT_CENTER;
        config.primaryWidth = dpToPx(context, imageWidthInDip);
        config.primaryHeight = dpToPx(context, imageWidthInDip);
        showSplashConfig(context, config);
    }

    /**
     * A null drawable is ignored, keeping the previous default.
     */
    public static void setDefaultBackground(android.graphics.drawable.Drawable backgroundDrawable) {
        if(backgroundDrawable != null) defaultBackground = backgroundDrawable;
    }

    /**
     * Mirror of showPrimaryImage: the bundled logo stays on top as primary and the caller's image
     * waits beneath it; the delays come secondary first.
     */
    public static void showSecondaryImage(Context context, String secondaryImage, int secondaryDelay, int primaryDelay) {
        SplashConfig config = createPrimaryConfig(context, primaryDelay);
        config.secondaryImage = secondaryImage;
        config.secondaryDelay = secondaryDelay;
        showSplashConfig(context, config);
    }

    /**
     * The secondary image is fitted as an imageWidthInDip square, with backgroundDrawable on its
     * own view, below the bundled logo.
     */
    public static void showSecondaryImageWithBackground(Context context, String secondaryImage, android.graphics.drawable.Drawable backgroundDrawable, int imageWidthInDip, int secondaryDelay, int primaryDelay) {
        SplashConfig config = createPrimaryConfig(context, primaryDelay);
        config.secondaryImage = secondaryImage;
        config.secondaryImageBackground = backgroundDrawable;
        config.secondaryDelay = secondaryDelay;
        config.secondaryScaleType = android.widget.ImageView.ScaleType.FIT_CENTER;
        config.secondaryWidth = dpToPx(context, imageWidthInDip);
        config.secondaryHeight = dpToPx(context, imageWidthInDip);
        showSplashConfig(context, config);
    }

    /**
     * Asset-based splash: 2500 then 2000 ms with both images, 3000 ms with only one.
     */
    public static void showDefaultSplash(Context context) {
        showSplash(context, 2500, 2000, 3000);
    }

    /**
     * Time at which showInDialog last opened a splash; the starting 0 always counts as expired,
     * and dismiss then does nothing when there is no dialog.
     */
    private static long lastShownTime = 0;
    private static int displayDuration = 5000;

    /**
     * Closes the splash once more than displayDuration ms have passed since it opened, e.g. at
     * 5001 ms with the default 5000.
     */
    public static void dismissIfExpired() {
        long now = System.currentTimeMillis();
        if(now - lastShownTime > displayDuration) {
            dismiss();
        }
    }

    /**
     * Values of 1500 ms or less are ignored, keeping the current duration.
     */
    public static void setDisplayDuration(int displayDuration) {
        if(displayDuration > 1500) {
            SplashScreen.displayDuration = displayDuration;
        }
    }

    /**
     * The duration is forced into 500..10000 ms, so 0 or a negative value gives 500 and 12000
     * gives 10000.
     */
    public static void showInDialog(View contentView, int durationInMilliseconds) {
        dismiss();
        if(contentView == null) return;

        if(durationInMilliseconds <= 0) {
            durationInMilliseconds = 500;
        }

        if(durationInMilliseconds > 10000) {
            durationInMilliseconds = 10000;
        }

        // A view can have only one parent, and setContentView fails on a view still attached
        // elsewhere.
        ViewGroup parentView = (ViewGroup) contentView.getParent();
        if(parentView != null) parentView.removeView(contentView);

        SplashScreen.splashDialog = SplashScreen.createSplashDialog(contentView.getContext());
        // The back key cannot close it; the splash ends through dismiss or the scheduled task.
        SplashScreen.splashDialog.setCancelable(false);
        SplashScreen.splashDialog.setContentView(contentView);
        SplashScreen.splashDialog.show();
        // CleanupThread runs on the view's message queue once the clamped duration has passed.
        contentView.postDelayed(new CleanupThread(), durationInMilliseconds);
        lastShownTime = System.currentTimeMillis();
    }

    /**
     * Package-level entry that just calls dismiss.
     */
    static void dismissSafely() {
        dismiss();
    }

    /**
     * Acts only while the dialog is showing; a dialog that exists but is hidden keeps both static
     * references.
     */
    public static void dismiss() {
        if(SplashScreen.splashDialog != null && SplashScreen.splashDialog.isShowing()) {
            if(SplashScreen.splashLayout != null) {
                SplashScreen.splashLayout.removeAllViews();
                SplashScreen.splashLayout = null;
            }

            SplashScreen.splashDialog.dismiss();
            SplashScreen.splashDialog = null;
        }
    }

    /**
     * Builds a title-less, full-screen dialog sized to the display in pixels, with window
     * animations off so it appears and vanishes at once; theme 0 lets Dialog use its default
     * theme.
     */
    private static android.app.Dialog createSplashDialog(Context context) {
        android.app.Dialog dialog = new android.app.Dialog(context, 0);
        android.view.Window window = dialog.getWindow();
        // Must come before setContentView, which showInDialog calls later; Android rejects feature
        // requests once content is set.
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        window.setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();

        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels;

        layoutParams.gravity = android.view.Gravity.CENTER;
        layoutParams.horizontalMargin = 0.0f;
        layoutParams.verticalMargin = 0.0f;
        layoutParams.horizontalWeight = 0.0f;
        layoutParams.verticalWeight = 0.0f;
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
        // A null window background and a transparent decor view leave only the content's own
        // backgrounds visible.
        window.setBackgroundDrawable(null);
        dialog.onWindowAttributesChanged(layoutParams);
        dialog.setCanceledOnTouchOutside(true);
        View rootView = window.getDecorView();
        rootView.setBackgroundColor(Color.TRANSPARENT);
        rootView.setPadding(0, 0, 0, 0);
        window.setWindowAnimations(0);
        return dialog;
    }
}
