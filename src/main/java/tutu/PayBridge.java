/*
 * Turns a bridge pay request into an SDK OrderInfo and starts payment; the outcome reaches the
 * caller later through PayCallback.
 */
package tutu;

public class PayBridge extends ApiBase
{
   public void pay(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // Null params end the call at once with -1 and null params; individual fields are not
      // checked.
      if (paramBridgeParams == null)
      {
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "param is null", null);
         return;
      }
      com.lanvelor.fnsdk.core.entity.OrderInfo localOrderInfo = new com.lanvelor.fnsdk.core.entity.OrderInfo();
      localOrderInfo.uid = paramBridgeParams.get("uid");
      localOrderInfo.productName = paramBridgeParams.get("productName");
      localOrderInfo.productDesc = paramBridgeParams.get("productDesc");
      localOrderInfo.price = paramBridgeParams.get("price");
      localOrderInfo.productCount = paramBridgeParams.get("productCount");
      // rate is the only numeric field and is read with Integer 10 as the default; the other
      // fields are copied as read.
      localOrderInfo.rate = paramBridgeParams.get("rate", Integer.valueOf(10)).intValue();
      localOrderInfo.productId = paramBridgeParams.get("productId");
      localOrderInfo.coinName = paramBridgeParams.get("coinName");
      localOrderInfo.callbackInfo = paramBridgeParams.get("callbackInfo");
      localOrderInfo.serverId = paramBridgeParams.get("serverId");
      localOrderInfo.roleName = paramBridgeParams.get("roleName");
      localOrderInfo.roleId = paramBridgeParams.get("roleId");
      // Role level is read from "level" first and from "roleLevel" only when that is null.
      localOrderInfo.roleLevel = paramBridgeParams.get("level");
      if (localOrderInfo.roleLevel == null)
         localOrderInfo.roleLevel = paramBridgeParams.get("roleLevel");
      com.lanvelor.fnsdk.core.FnSdk.getInstance().pay(ActivityResolver.getActivity(paramBridgeParams), localOrderInfo, new PayCallback(this, paramBridgeCallback, paramBridgeParams));
   }
}
