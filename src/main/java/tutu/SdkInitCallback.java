/*
 * Receives the SDK init outcome and records it in the SdkInitBridge as errorCode and message. It
 * reports the outcome twice: at once to the callback given to init, and 100 ms later through a
 * posted notifier to the callback registered on the bridge, so a callback passed to both gets it
 * two times.
 */
package tutu;

class SdkInitCallback
  implements ResultListener
{
  private final BridgeCallback callback;
  final SdkInitBridge host;
  private final BridgeParams params;

  SdkInitCallback(SdkInitBridge paramSdkInitBridge, BridgeCallback paramBridgeCallback, BridgeParams paramBridgeParams)
  {
    this.host = paramSdkInitBridge;
    this.callback = paramBridgeCallback;
    this.params = paramBridgeParams;
  }

  @Override
  public void onFailed(String paramString)
  {
    this.host.errorCode = -1;
    this.host.message = paramString;
    if (this.callback != null)
      this.callback.onResult(-1, paramString, this.params);
    // The notifier is posted only if a listener is registered at this moment, and it reads the
    // field again when it runs.
    if (this.host.callback != null)
      ActivityResolver.postDelayed(new FailureNotifier(this, paramString, this.params), 100L);
  }

  @Override
  public void onSucceed()
  {
    this.host.errorCode = 1;
    this.host.message = "succ";
    if (this.callback != null)
      this.callback.onResult(1, "succ", this.params);
    if (this.host.callback != null)
      ActivityResolver.postDelayed(new SuccessNotifier(this, this.params), 100L);
  }
}
