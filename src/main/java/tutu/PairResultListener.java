/*
 * Receives a single key and value pair as a result.
 */
package tutu;

public interface PairResultListener {
    void onResult(final String key, final String value);
}
