package tutu;

/**
 * Called at request start and on a response.
 */
public interface RequestCallback {
  void onStart();

  void onResponse(okhttp3.y.a response);
}
