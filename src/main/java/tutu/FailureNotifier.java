/*
 * Runnable posted by SdkInitCallback.onFailed that sends -1 and the failure message to the
 * callback registered on the SdkInitBridge, reading that field when it runs rather than when it
 * was posted.
 */
package tutu;

class FailureNotifier
  implements Runnable
{
  private final String message;
  private final BridgeParams params;
  final SdkInitCallback host;

  FailureNotifier(SdkInitCallback paramSdkInitCallback, String paramString, BridgeParams paramBridgeParams)
  {
    this.host = paramSdkInitCallback;
    this.message = paramString;
    this.params = paramBridgeParams;
  }

  @Override
  public void run()
  {
    this.host.host.callback.onResult(-1, this.message, this.params);
  }
}
