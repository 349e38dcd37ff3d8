/*
 * Maps the SDK payment outcome to bridge codes, echoing the original request params each time:
 * onDone gives 1 "succ", onError gives -1 with the SDK's message and onCancel gives -2 "cancel".
 * Nothing is sent when the callback is null.
 */
package tutu;

class PayCallback
  implements MessageListener
{
  private final BridgeCallback callback;
  final PayBridge host;
  private final BridgeParams params;

  PayCallback(PayBridge paramPayBridge, BridgeCallback paramBridgeCallback, BridgeParams paramBridgeParams)
  {
    this.host = paramPayBridge;
    this.callback = paramBridgeCallback;
    this.params = paramBridgeParams;
  }

  @Override
  public void onDone()
  {
    if (this.callback != null)
      this.callback.onResult(1, "succ", this.params);
  }

  @Override
  public void onError(String paramString)
  {
    if (this.callback != null)
      this.callback.onResult(-1, paramString, this.params);
  }

  @Override
  public void onCancel()
  {
    if (this.callback != null)
      this.callback.onResult(-2, "cancel", this.params);
  }
}
