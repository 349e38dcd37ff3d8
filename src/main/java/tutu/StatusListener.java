/*
 * Brackets an operation with start and finish notifications.
 */
package tutu;

public interface StatusListener {
    void onStart();

    void onFinish();
}
