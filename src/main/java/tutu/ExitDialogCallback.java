/*
 * Turns platform exit dialog events into bridge codes: onStart replies 1 "exit app" and onFinish
 * replies -2 "cancel exit", both with null params and only when a callback was given.
 */
package tutu;

class ExitDialogCallback
  implements StatusListener
{
  private final BridgeCallback callback;
  final SdkInitBridge host;

  ExitDialogCallback(SdkInitBridge paramSdkInitBridge, BridgeCallback paramBridgeCallback)
  {
    this.host = paramSdkInitBridge;
    this.callback = paramBridgeCallback;
  }

  @Override
  public void onFinish()
  {
    if (this.callback != null)
      this.callback.onResult(-2, "cancel exit", null);
  }

  @Override
  public void onStart()
  {
    if (this.callback != null)
      this.callback.onResult(1, "exit app", null);
  }
}
