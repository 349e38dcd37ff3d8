/*
 * Turns share outcomes into bridge replies, copying the share item's JSON into new params when the
 * SDK passes an item. Success gives 1, failure -1 and cancel -2, each with a fixed Chinese
 * message; the failure text from the SDK is not included.
 */
package tutu;

import com.lanvelor.fnsdk.core.share.FNShareItem;

class ShareActionListener
  implements com.lanvelor.fnsdk.core.share.ShareCallback
{
  private final BridgeCallback callback;
  final ShareHandler host;

  ShareActionListener(ShareHandler paramShareHandler, BridgeCallback paramBridgeCallback)
  {
    this.host = paramShareHandler;
    this.callback = paramBridgeCallback;
  }

  @Override
  public void onCancel(FNShareItem paramFNShareItem)
  {
    if (this.callback != null)
    {
      BridgeParams localBridgeParams = new BridgeParams();
      // A null item still produces a reply, with empty params.
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      this.callback.onResult(-2, "分享取消", localBridgeParams);
    }
  }

  @Override
  public void onFailure(FNShareItem paramFNShareItem, String paramString)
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
  public void onSuccess(FNShareItem paramFNShareItem)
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
