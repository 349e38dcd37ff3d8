/*
 * Sends the same codes and fixed messages as ShareActionListener, but for a different SDK
 * interface. b sends -2, the two-argument a sends -1 and drops its text, and the one-argument a
 * sends 1, each with params copied from the item's JSON when an item is given.
 */
package tutu;

import com.lanvelor.fnsdk.core.share.FNShareItem;

class ShareResultListener
  implements com.lanvelor.fnsdk.core.share.e
{
  private final BridgeCallback callback;
  final ShareHandler host;

  ShareResultListener(ShareHandler paramShareHandler, BridgeCallback paramBridgeCallback)
  {
    this.host = paramShareHandler;
    this.callback = paramBridgeCallback;
  }

  @Override
  public void b(FNShareItem paramFNShareItem)
  {
    if (this.callback != null)
    {
      // Each reply gets its own new BridgeParams, so no params instance is shared between replies.
      BridgeParams localBridgeParams = new BridgeParams();
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      this.callback.onResult(-2, "分享取消", localBridgeParams);
    }
  }

  @Override
  public void a(FNShareItem paramFNShareItem, String paramString)
  {
    if (this.callback != null)
    {
      BridgeParams localBridgeParams = new BridgeParams();
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      this.callback.onResult(-1, "分享失败", localBridgeParams);
    }
  }

  @Override
  public void a(FNShareItem paramFNShareItem)
  {
    if (this.callback != null)
    {
      BridgeParams localBridgeParams = new BridgeParams();
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      this.callback.onResult(1, "分享成功", localBridgeParams);
    }
  }
}
