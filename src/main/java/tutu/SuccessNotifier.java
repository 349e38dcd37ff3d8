/*
 * Posted by SdkInitCallback.onSucceed; when run, it sends 1 "succ" with the init params to
 * whichever callback is registered on the SdkInitBridge at that moment.
 */
package tutu;

class SuccessNotifier
  implements Runnable
{
  final SdkInitCallback host;
  private final BridgeParams params;

  SuccessNotifier(SdkInitCallback paramSdkInitCallback, BridgeParams paramBridgeParams)
  {
    this.host = paramSdkInitCallback;
    this.params = paramBridgeParams;
  }

  @Override
  public void run()
  {
    this.host.host.callback.onResult(1, "succ", this.params);
  }
}
