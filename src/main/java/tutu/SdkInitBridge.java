/*
 * Drives SDK start-up, version update, exit and the exit dialog for the bridge, and keeps the last
 * init result for listeners that arrive late. init resets the state to -99 "not init", stores the
 * params and starts the SDK init; its SdkInitCallback then writes errorCode and message back into
 * this object. registerCallback stores a second listener, which is told about each later result
 * 100 ms after it arrives, or gets an already known result replayed by StatusNotifier.
 */
package tutu;

import com.lanvelor.fnsdk.core.entity.ApiAction;

public class SdkInitBridge extends ApiBase
{
   /**
    * Listener set by registerCallback; SdkInitCallback and the notifiers it posts read it from
    * here.
    */
   BridgeCallback callback = null;
   BridgeParams cachedParams = null;
   /**
    * -99 means no init result yet; SdkInitCallback sets 1 on success and -1 on failure.
    */
   int errorCode = -99;
   String message = "not init";

   // Disables every optional function the SDK reports as unsupported
   protected static void checkSupportedFuncs()
   {
      String[] arrayOfString = new String[] { ApiAction.SWITCH_USER, ApiAction.LOGOUT,
            ApiAction.SHOW_BBS, ApiAction.SHOW_FLOAT_BAR, ApiAction.HIDE_FLOAT_BAR,
            ApiAction.SHOW_GAME_CENTER, ApiAction.SHOW_USER_CENTER, ApiAction.SHOW_PLATFORM_EXIT_DIALOG };
      int i = arrayOfString.length;
      for (int j = 0; j < i; j++)
      {
         String str = arrayOfString[j];
         // Each of the eight action names the SDK reports as unsupported is removed from the
         // ConfigStore handler registry.
         if (!com.lanvelor.fnsdk.core.FnSdk.getInstance().isSurportFunc(str))
            ConfigStore.getInstance().getHandlers().removeApi(str);
      }
   }

   public void checkUpdate(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      com.lanvelor.fnsdk.core.FnSdk.getInstance().checkAndUpdateVersion(ActivityResolver.getActivity(paramBridgeParams), new UpdateCallback(this, paramBridgeCallback));
   }

   public void exit(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      com.lanvelor.fnsdk.core.FnSdk.getInstance().exit(new ExitCallback(this, paramBridgeCallback));
   }

   public void init(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      this.errorCode = -99;
      this.message = "not init";
      this.cachedParams = paramBridgeParams;
      com.lanvelor.fnsdk.core.FnSdk.getInstance().init(ActivityResolver.getActivity(paramBridgeParams), new SdkInitCallback(this, paramBridgeCallback, paramBridgeParams));
      // Runs as soon as the SDK init call returns, without waiting for SdkInitCallback.
      checkSupportedFuncs();
   }

   // Stores the listener and replays the init result if init has already finished
   public void registerCallback(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      this.callback = paramBridgeCallback;
      // A listener registered after init has finished gets errorCode, message and cachedParams 100
      // ms later. Registering null clears the field, so later init results reach only init's own
      // callback.
      if ((paramBridgeCallback != null) && (this.errorCode != -99))
        ActivityResolver.postDelayed(new StatusNotifier(this, paramBridgeCallback), 100L);
   }

   public void showExitDialog(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      if (com.lanvelor.fnsdk.core.FnSdk.getInstance().isSurportFunc(ApiAction.SHOW_PLATFORM_EXIT_DIALOG))
      {
         com.lanvelor.fnsdk.core.FnSdk.getInstance().showPlatformExitDialog(new ExitDialogCallback(this, paramBridgeCallback));
         return;
      }
      // Without a platform exit dialog, the caller gets 2 so it can show its own dialog; with no
      // callback nothing happens.
      if (null != paramBridgeCallback)
      {
         paramBridgeCallback.onResult(2, "show custom exit dialog", null);
         return;
      }
   }
}
