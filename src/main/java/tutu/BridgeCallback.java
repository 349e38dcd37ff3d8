/*
 * Receives a result code, a message and optional result params.
 */
package tutu;

public interface BridgeCallback
{
    void onResult(final int p0, final String p1, final BridgeParams p2);
}
