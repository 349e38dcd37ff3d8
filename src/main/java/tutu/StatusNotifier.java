/*
 * Posted by registerCallback to replay the stored init result; it reads errorCode, message and
 * cachedParams when it runs, so any change made during the delay is what gets sent.
 */
package tutu;

class StatusNotifier
  implements Runnable
{
  final SdkInitBridge host;
  private final BridgeCallback callback;

  StatusNotifier(SdkInitBridge paramSdkInitBridge, BridgeCallback paramBridgeCallback)
  {
    this.host = paramSdkInitBridge;
    this.callback = paramBridgeCallback;
  }

  @Override
  public void run()
  {
    this.callback.onResult(this.host.errorCode, this.host.message, this.host.cachedParams);
  }
}
