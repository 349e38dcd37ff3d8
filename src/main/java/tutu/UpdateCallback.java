/*
 * Maps the SDK's version-check events to bridge codes with null params: 1 for no new version and
 * -1 for an exception, a missing SD card, a failed check or a network error. Normal and forced
 * update starts give 5 and 6, and cancelling a normal or forced update gives 7 and 8. Nothing is
 * sent when the callback is null.
 */
package tutu;

class UpdateCallback
  implements UpdateListener
{
  private final BridgeCallback callback;
  final SdkInitBridge host;

  UpdateCallback(SdkInitBridge paramSdkInitBridge, BridgeCallback paramBridgeCallback)
  {
    this.host = paramSdkInitBridge;
    this.callback = paramBridgeCallback;
  }

  @Override
  public void onNotNewVersion()
  {
    if (this.callback != null)
      this.callback.onResult(1, "no update", null);
  }

  @Override
  public void onException(String paramString)
  {
    // The SDK's exception text is appended after "update exception: "; the other failure replies
    // carry fixed text only.
    if (this.callback != null)
      this.callback.onResult(-1, "update exception: " + paramString, null);
  }

  @Override
  public void onNotSDCard()
  {
    if (this.callback != null)
      this.callback.onResult(-1, "no sdcard", null);
  }

  @Override
  public void onForceUpdateLoading()
  {
    if (this.callback != null)
      this.callback.onResult(6, "start force update", null);
  }

  @Override
  public void onCancelForceUpdate()
  {
    if (this.callback != null)
      this.callback.onResult(8, "cancel force update", null);
  }

  @Override
  public void onNormalUpdateLoading()
  {
    if (this.callback != null)
      this.callback.onResult(5, "start normal update", null);
  }

  @Override
  public void onCancelNormalUpdate()
  {
    if (this.callback != null)
      this.callback.onResult(7, "cancel normal update", null);
  }

  @Override
  public void onCheckVersionFailure()
  {
    if (this.callback != null)
      this.callback.onResult(-1, "check update fail", null);
  }

  @Override
  public void onNetWorkError()
  {
    if (this.callback != null)
      this.callback.onResult(-1, "net error", null);
  }
}
