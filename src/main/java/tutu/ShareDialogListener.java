/*
 * Reports share dialog events to the bridge with codes 2 to 5, each carrying params built from the
 * share item's JSON when an item is given. onStart gives 2, onProgress gives 3 with its text
 * appended to "show dialog fail ", onFinish gives 4 and onResult gives 5 with the chosen target.
 */
package tutu;

import com.lanvelor.fnsdk.core.share.FNShareItem;

class ShareDialogListener
  implements com.lanvelor.fnsdk.core.share.ShareListener
{
  private final BridgeCallback callback;
  final ShareHandler host;

  ShareDialogListener(ShareHandler paramShareHandler, BridgeCallback paramBridgeCallback)
  {
    this.host = paramShareHandler;
    this.callback = paramBridgeCallback;
  }

  @Override
  public void onFinish(FNShareItem paramFNShareItem)
  {
    if (this.callback != null)
    {
      BridgeParams localBridgeParams = new BridgeParams();
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      this.callback.onResult(4, "cancel share dialog", localBridgeParams);
    }
  }

  @Override
  public void onProgress(FNShareItem paramFNShareItem, String paramString)
  {
    if (this.callback != null)
    {
      BridgeParams localBridgeParams = new BridgeParams();
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      this.callback.onResult(3, "show dialog fail " + paramString, localBridgeParams);
    }
  }

  @Override
  public void onResult(String paramString, FNShareItem paramFNShareItem)
  {
    if (this.callback != null)
    {
      BridgeParams localBridgeParams = new BridgeParams();
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      // This is put after fromJson, so "shareTo" holds the target string even if the item's JSON
      // had that key.
      localBridgeParams.put("shareTo", paramString);
      this.callback.onResult(5, "click " + paramString, localBridgeParams);
    }
  }

  @Override
  public void onStart(FNShareItem paramFNShareItem)
  {
    if (this.callback != null)
    {
      BridgeParams localBridgeParams = new BridgeParams();
      if (paramFNShareItem != null)
        localBridgeParams.fromJson(paramFNShareItem.toJson());
      this.callback.onResult(2, "show dialog succ", localBridgeParams);
    }
  }
}
