/*
 * Forwards account actions from bridge calls to the SDK singleton, resolving an Activity from the
 * incoming params for each call. login, logout and switchUser call the SDK first and only then
 * reply to the caller. setUserListener installs or clears the SDK's user listener, and
 * setOauthData hands OAuth text over without replying at all.
 */
package tutu;

import android.app.Activity;

public class AccountBridge extends ApiBase
{
   public void login(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      com.lanvelor.fnsdk.core.FnSdk.getInstance().login(localActivity);
      // The callback gets 1 "succ" as soon as the SDK login call returns, so this reply carries no
      // outcome from the SDK.
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void logout(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      com.lanvelor.fnsdk.core.FnSdk.getInstance().logout(localActivity);
      // The SDK logout call is made before the support check, so it runs even when the reply is -1
      // "not support".
      boolean bool = com.lanvelor.fnsdk.core.FnSdk.getInstance().isSurportFunc("logout");
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(bool ? 1 : -1, bool ? "succ" : "not support", paramBridgeParams);
   }

   public void setOauthData(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      // Keys are tried in the order "data", "oauthData", "oauth"; if none is set, null is passed
      // to the SDK.
      String str = paramBridgeParams.get("data");
      if (str == null)
         str = paramBridgeParams.get("oauthData");
      if (str == null)
         str = paramBridgeParams.get("oauth");
      com.lanvelor.fnsdk.core.FnSdk.getInstance().setOauthData(localActivity, str);
   }

   public void setUserListener(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // A null callback clears the SDK's user listener instead of wrapping null in an adapter.
      if (paramBridgeCallback == null)
      {
         com.lanvelor.fnsdk.core.FnSdk.getInstance().setUserListener(null);
         return;
      }
      com.lanvelor.fnsdk.core.FnSdk.getInstance().setUserListener(new LoginEventAdapter(this, paramBridgeCallback));
   }

   public void switchUser(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      com.lanvelor.fnsdk.core.FnSdk.getInstance().switchUser(localActivity);
      // As in logout, the switch runs first and the reply is 1 or -1 depending on the SDK's
      // support flag for "switchUser".
      boolean bool = com.lanvelor.fnsdk.core.FnSdk.getInstance().isSurportFunc("switchUser");
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(bool ? 1 : -1, bool ? "succ" : "not support", paramBridgeParams);
   }
}
