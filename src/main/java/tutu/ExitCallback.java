/*
 * Adapts the SDK exit completion to a bridge reply: once exit completes, the caller's callback, if
 * any, gets 1 "succ" with null params.
 */
package tutu;

class ExitCallback
  implements CompletionListener
{
  private final BridgeCallback callback;
  final SdkInitBridge host;

  ExitCallback(SdkInitBridge paramSdkInitBridge, BridgeCallback paramBridgeCallback)
  {
    this.host = paramSdkInitBridge;
    this.callback = paramBridgeCallback;
  }

  @Override
  public void onCompleted()
  {
    if (this.callback != null)
      this.callback.onResult(1, "succ", null);
  }
}
