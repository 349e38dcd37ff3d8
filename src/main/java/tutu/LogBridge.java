/*
 * Sends game progress events (role creation, game entry, login, role level, server choice) from
 * bridge params to the SDK's logging calls. Each method first checks one required value; when it
 * is null or empty, the method writes an error log, replies -1 with a short reason and skips the
 * SDK call. Otherwise it calls the SDK and replies 1 "succ". Apart from logLogin, values are read
 * by loading the params' JSON into a ShareParams and taking its fields.
 */
package tutu;

public class LogBridge extends ApiBase
{
   public void logCreateRole(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // The required check and the first SDK argument both use ShareParams.imageUrl; targetUrl,
      // title and content fill the other arguments in that order.
      ShareParams localShareParams = new ShareParams();
      localShareParams.fromJson(paramBridgeParams.toJson());
      if ((localShareParams.imageUrl == null) || (localShareParams.imageUrl.isEmpty()))
      {
         com.lanvelor.fnsdk.core.SdkLog.logError("logCreateRole取消：roleId为空");
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "roleId is empty", paramBridgeParams);
         return;
      }
      com.lanvelor.fnsdk.core.FnSdk.getInstance().logCreateRole(localShareParams.imageUrl, localShareParams.targetUrl, localShareParams.title, localShareParams.content);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void logEnterGame(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      ShareParams localShareParams = new ShareParams();
      localShareParams.fromJson(paramBridgeParams.toJson());
      if ((localShareParams.imageUrl == null) || (localShareParams.imageUrl.isEmpty()))
      {
         com.lanvelor.fnsdk.core.SdkLog.logError("logEnterGame取消：roleId为空");
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "roleId is empty", paramBridgeParams);
         return;
      }
      // The required field is the same as in logCreateRole, but extra is passed as a third
      // argument between targetUrl and title.
      com.lanvelor.fnsdk.core.FnSdk.getInstance().logEnterGame(localShareParams.imageUrl, localShareParams.targetUrl, localShareParams.extra, localShareParams.title, localShareParams.content);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void logLogin(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // "uid" is read straight from the params, with no ShareParams step.
      String str = paramBridgeParams.get("uid");
      if ((str == null) || (str.isEmpty()))
      {
         com.lanvelor.fnsdk.core.SdkLog.logError("logLoginFinish取消：uid为空");
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "uid is empty", paramBridgeParams);
         return;
      }
      com.lanvelor.fnsdk.core.FnSdk.getInstance().logLoginFinish(str);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void logRoleLevel(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      ShareParams localShareParams = new ShareParams();
      localShareParams.fromJson(paramBridgeParams.toJson());
      // Here the required field is extra, which is passed to the SDK together with title.
      if ((localShareParams.extra == null) || (localShareParams.extra.isEmpty()))
      {
         com.lanvelor.fnsdk.core.SdkLog.logError("logRoleLevel取消：roleLevel为空");
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "roleLevel is empty", paramBridgeParams);
         return;
      }
      com.lanvelor.fnsdk.core.FnSdk.getInstance().logRoleLevel(localShareParams.extra, localShareParams.title);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }

   public void logSelectServer(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // "name" is read with "" as its default before the JSON step and is passed between extra and
      // title; only title is required.
      String str = paramBridgeParams.get("name", "");
      ShareParams localShareParams = new ShareParams();
      localShareParams.fromJson(paramBridgeParams.toJson());
      if ((localShareParams.title == null) || (localShareParams.title.isEmpty()))
      {
         com.lanvelor.fnsdk.core.SdkLog.logError("logSelectServer取消：serverId为空");
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "serverId is empty", paramBridgeParams);
         return;
      }
      com.lanvelor.fnsdk.core.FnSdk.getInstance().logSelectServer(localShareParams.extra, str, localShareParams.title);
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }
}
