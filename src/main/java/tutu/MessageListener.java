/*
 * Reports an outcome: cancelled, failed with a message, or done.
 */
package tutu;

public interface MessageListener {
    void onCancel();

    void onError(String s);

    void onDone();
}
