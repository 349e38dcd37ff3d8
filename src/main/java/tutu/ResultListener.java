/*
 * Reports success, or failure with an error message.
 */
package tutu;

public interface ResultListener {
    void onSucceed();

    void onFailed(final String error);
}
