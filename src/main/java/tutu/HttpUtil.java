/*
 * Posts url-encoded form text through one shared OkHttpClient and hands the answer back on the
 * main thread. Every kind of failure reaches the callback as an empty string.
 */
package tutu;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtil {

    public interface ResponseCallback {
        /**
         * The response body, or "" when the request failed.
         */
        void onResponse(String s);
    }

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainThread = new Handler(Looper.getMainLooper());

    /**
     * Posts the url-encoded form to url; the callback gets the answer on the main thread.
     */
    public static void request(String url, String params, final ResponseCallback callback) {
        Request request;
        try {
            // A malformed url makes the builder throw IllegalArgumentException. That case is
            // answered like a failed request and still through the main thread, so the callback is
            // never called synchronously.
            request = new Request.Builder().url(url).post(RequestBody.create(FORM, params)).build();
        } catch (IllegalArgumentException e) {
            answer(callback, "");
            return;
        }
        // enqueue runs the call off the calling thread; both outcomes go through answer.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(callback, "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A status outside 2xx gives "" just as a network failure does, so the callback
                // cannot tell an empty body from an error.
                answer(callback, response.isSuccessful() ? response.body().string() : "");
            }
        });
    }

    private static void answer(final ResponseCallback callback, final String s) {
        // Posting to the main looper lets the callback update views.
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(s);
            }
        });
    }
}
