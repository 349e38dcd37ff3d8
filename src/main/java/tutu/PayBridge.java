package tutu;

/**
 * Copies the bridge params into an SDK order and starts payment. The result arrives later through
 * PayCallback.
 */
public class PayBridge extends ApiBase
{
   public void pay3(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // Null params are rejected with -1 before any order is built.
      if (paramBridgeParams == null)
      {
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "param is null", null);
         return;
      }
      com.lanvelor.fnsdk.core.entity.d localOrderInfo = new com.lanvelor.fnsdk.core.entity.d();
      localOrderInfo.a = paramBridgeParams.get("uid");
      localOrderInfo.j = paramBridgeParams.get("productName");
      localOrderInfo.k = paramBridgeParams.get("productDesc");
      localOrderInfo.c = paramBridgeParams.get("price");
      localOrderInfo.l = paramBridgeParams.get("productCount");
      // "rate" defaults to 10 when the key is absent.
      localOrderInfo.m = paramBridgeParams.get("rate", Integer.valueOf(10)).intValue();
      localOrderInfo.i = paramBridgeParams.get("productId");
      localOrderInfo.n = paramBridgeParams.get("coinName");
      localOrderInfo.b = paramBridgeParams.get("callbackInfo");
      localOrderInfo.h = paramBridgeParams.get("serverId");
      localOrderInfo.e = paramBridgeParams.get("roleName");
      localOrderInfo.d = paramBridgeParams.get("roleId");
      localOrderInfo.g = paramBridgeParams.get("level");
      // If "level" is absent, "roleLevel" is used instead.
      if (localOrderInfo.g == null)
         localOrderInfo.g = paramBridgeParams.get("roleLevel");
      com.lanvelor.fnsdk.core.u.a().pay(ActivityResolver.getActivity(paramBridgeParams), localOrderInfo, new PayCallback(this, paramBridgeCallback, paramBridgeParams));
   }
}
