/*
 * Single callback signalling that some work finished, carrying no result.
 */
package tutu;

public interface CompletionListener {
    void onCompleted();
}
