/*
 * Opens or toggles platform UI (float bar, BBS, game center, user center) through the SDK
 * singleton, each with an Activity resolved from the params. All five methods reply 1 "succ" right
 * after the SDK call returns and do not check the SDK's support flags, unlike
 * AccountBridge.logout. SdkInitBridge.checkSupportedFuncs instead removes unsupported actions from
 * the handler registry during init.
 */
package tutu;

import android.app.Activity;

public class PlatformCenterBridge extends ApiBase
{
   public void hideFloatBar(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      // The reply does not depend on whether the bar was showing before the call.
      com.lanvelor.fnsdk.core.FnSdk.getInstance().hideFloatBar(localActivity);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void openBbs(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      com.lanvelor.fnsdk.core.FnSdk.getInstance().showBBS(localActivity);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void openGameCenter(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      com.lanvelor.fnsdk.core.FnSdk.getInstance().showGameCenter(localActivity);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void openUserCenter(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      com.lanvelor.fnsdk.core.FnSdk.getInstance().showUserCenter(localActivity);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void showFloatBar(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      Activity localActivity = ActivityResolver.getActivity(paramBridgeParams);
      com.lanvelor.fnsdk.core.FnSdk.getInstance().showFloatBar(localActivity);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }
}
