/*
 * Two hooks for a request: onStart, and a chance to configure the OkHttpClient.Builder.
 */
package tutu;

public interface RequestCallback {
  void onStart();

  void setupHttpClient(okhttp3.OkHttpClient.Builder builder);
}
