package com.lanvelor.recorder.component.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

/**
 * Video frames as covers: loaded off the main thread and kept in a memory cache.
 */
public class ImageLoader {

    private final RecyclerView recyclerView;
    /**
     * Sized in bytes through sizeOf: an eighth of the heap limit, e.g. 32 MB under a 256 MB limit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageLoader(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * The frame at second, or null when the video cannot be read there.
     */
    public static Bitmap getDynamic(String videoPath, int second) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Microseconds as a long, since second * 1000000 would overflow int past 2147 seconds.
            // CLOSEST_SYNC takes the nearest key frame.
            return retriever.getFrameAtTime(second * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the video's first frame in the view, if the view still shows that path (its tag) when the frame is ready.
     */
    public void showImageByAsyncTask(final ImageView imageView, final String filePath, Context context) {
        Bitmap cached = cache.get(filePath);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // THREAD_POOL_EXECUTOR decodes covers in parallel rather than one at a time.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return getDynamic(filePath, 0);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                cache.put(filePath, bitmap);
                // Looked up by tag rather than through imageView, so a view recycled to another
                // path is left alone. Callers must tag the view with filePath.
                ImageView shown = (ImageView) recyclerView.findViewWithTag(filePath);
                if (shown != null) {
                    shown.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
