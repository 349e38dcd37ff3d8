package tutu;

import android.content.Context;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The app's request setup: at start an HTTP cache in the app's cache folder, which every client then uses.
 */
public class DefaultRequestCallback implements RequestCallback {

    /**
     * 10 MiB: 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps in the folder.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private final Context context;
    private Cache cache;

    public DefaultRequestCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        // Until onStart runs, cache is null and setupHttpClient gives the builder no cache, so
        // onStart must come first.
        cache = new Cache(new File(context.getCacheDir(), "http"), CACHE_SIZE);
    }

    @Override
    public void setupHttpClient(OkHttpClient.Builder builder) {
        builder.cache(cache);
    }
}
