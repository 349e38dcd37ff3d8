/*
 * Builds Glide bitmap requests and loads video thumbnails. Each public load overload gets a
 * request manager for its Context, Fragment, View or Activity and passes it to the GlideRequests
 * version of loadInternal. That method sets placeholder images and a caching policy and adds a
 * cross-fade. Callers receive the request unstarted and must still call into to run it.
 * loadVideoThumbnail builds its own request and starts the load into the ImageView immediately.
 */
package tutu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.lanvelor.recorder.R;

import java.security.MessageDigest;

public class ImageLoader2 {
    public static GlideRequest<Bitmap> load(Context context, String url) {
        // Unlike the other loaders, this overload passes -1, so no placeholder, error or fallback
        // image is set.
        return loadInternal(GlideApp.with(context), url, true, -1);
    }

    public static GlideRequest<Bitmap> loadWithoutCache(Context context, String url) {
        // With the cache flag false, both the memory and disk caches are skipped, so every call
        // fetches the URL again; the default picture still covers loading and failure.
        return loadInternal(GlideApp.with(context), url, false, R.drawable.default_picture);
    }

    public static GlideRequest<Bitmap> loadWithPlaceholder(Context context, String url) {
        return loadInternal(context, url, true, R.drawable.default_picture);
    }

    /**
     * The Fragment, View and Activity overloads tie the request to that owner's lifecycle through
     * GlideApp.with, with caching on and the default picture.
     */
    public static GlideRequest<Bitmap> load(Fragment fragment, String url) {
        return loadInternal(fragment, url, true, R.drawable.default_picture);
    }

    public static GlideRequest<Bitmap> load(View view, String url) {
        return loadInternal(view, url, true, R.drawable.default_picture);
    }

    public static GlideRequest<Bitmap> load(Activity activity, String url) {
        return loadInternal(activity, url, true, R.drawable.default_picture);
    }


    /**
     * These private overloads only resolve the request manager; all request settings are applied
     * in the GlideRequests version.
     */
    private static GlideRequest<Bitmap> loadInternal(Context context, String url, boolean cacheAllVersion, int
            placeholder) {
        return loadInternal(GlideApp.with(context), url, cacheAllVersion, placeholder);
    }

    private static GlideRequest<Bitmap> loadInternal(Activity activity, String url, boolean cacheAllVersion, int
            placeholder) {
        return loadInternal(GlideApp.with(activity), url, cacheAllVersion, placeholder);
    }

    private static GlideRequest<Bitmap> loadInternal(Fragment fragment, String url, boolean cacheAllVersion, int
            placeholder) {
        return loadInternal(GlideApp.with(fragment), url, cacheAllVersion, placeholder);
    }

    private static GlideRequest<Bitmap> loadInternal(View view, String url, boolean cacheAllVersion, int
            placeholder) {
        return loadInternal(GlideApp.with(view), url, cacheAllVersion, placeholder);
    }

    private static GlideRequest<Bitmap> loadInternal(GlideRequests requestManager, String url,
                                           boolean cacheAllVersion, int placeholderRes) {
        GlideRequest<Bitmap> requestBuilder = requestManager
                .asBitmap()
                .load(url);

        // -1 means no placeholder. Any other resource id is shown while loading, on error, and as
        // the fallback when url is null.
        if (placeholderRes != -1) {
            requestBuilder = requestBuilder
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .fallback(placeholderRes);
        }

        if (cacheAllVersion) {
            // RESOURCE keeps only the decoded bitmap on disk, not the original downloaded data.
            requestBuilder = requestBuilder.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        } else {
            requestBuilder = requestBuilder
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
        }
        return requestBuilder.transition(BitmapTransitionOptions.withCrossFade());
    }

    /**
     * second, converted to microseconds, is passed to frame() to pick the video frame used as the thumbnail.
     */
    public static void loadVideoThumbnail(Context
                                                  ctx, String url, ImageView imageView, long
                                                  second) {
        // Example: second = 2 requests the frame at 2000000 microseconds.
        GlideApp.with(ctx)
                .load(url)
                .frame(second * 1000000L)
                .set(VideoDecoder.FRAME_OPTION, 3)
                .transform(new BitmapTransformation() {
                    // The transformation returns its input bitmap unchanged. Its effect is on the
                    // disk cache key: it adds the same package-name-plus-suffix bytes for every
                    // thumbnail.
                    @Override
                    public void updateDiskCacheKey(MessageDigest messageDigest) {
                        try {
                            messageDigest.update((ctx.getPackageName() + "_VideoScreenShot")
                                    .getBytes("utf-8"));
                        } catch (Exception e) {
                            // A failure here is only printed, and the digest then gets no bytes
                            // from this transformation.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    protected Bitmap transform(@NonNull BitmapPool pool
                            , @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                        return toTransform;
                    }
                })
                .into(imageView);
    }
}
