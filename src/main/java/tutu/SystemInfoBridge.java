/*
 * Answers bridge queries about channel, device and storage, and shows toasts. Each info getter
 * builds a fresh BridgeParams, sends it to the callback when there is one and also returns it as
 * JSON, so a method works both with a callback and as a direct call. The storage path is worked
 * out once per instance and kept in a field.
 */
package tutu;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class SystemInfoBridge extends ApiBase
{
   /**
    * Stays null until the first getStoragePath call.
    */
   private String cachedStoragePath = null;

   public String getChannelInfo(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      BridgeParams localBridgeParams = new BridgeParams();
      localBridgeParams.put("fngid", com.lanvelor.fnsdk.core.SdkInfo.getSubChannel());
      localBridgeParams.put("fnpid", com.lanvelor.fnsdk.core.SdkInfo.getPlatformId());
      localBridgeParams.put("fnpidraw", com.lanvelor.fnsdk.core.SdkInfo.getRawPlatformId());
      localBridgeParams.put("fnptag", com.lanvelor.fnsdk.core.SdkInfo.getPlatformTag());
      localBridgeParams.put("fnptagraw", com.lanvelor.fnsdk.core.SdkInfo.getRawTag());
      localBridgeParams.put("channelFN", com.lanvelor.fnsdk.core.SdkInfo.getChannel());
      // channelSY is filled from SdkInfo.getVersion().
      localBridgeParams.put("channelSY", com.lanvelor.fnsdk.core.SdkInfo.getVersion());
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", localBridgeParams);
      return localBridgeParams.toJson();
   }

   public String getDeviceInfo(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      BridgeParams localBridgeParams = new BridgeParams();
      localBridgeParams.put("deviceId", com.lanvelor.fnsdk.core.SdkInfo.getDeviceId(ActivityResolver.getContext(paramBridgeParams)));
      localBridgeParams.put("deviceName", com.lanvelor.fnsdk.core.SdkInfo.getModel());
      localBridgeParams.put("deviceType", com.lanvelor.fnsdk.core.SdkInfo.getOsName());
      // networkName is filled from SdkInfo.getDeviceInfo, called with the resolved context.
      localBridgeParams.put("networkName", com.lanvelor.fnsdk.core.SdkInfo.getDeviceInfo(ActivityResolver.getContext(paramBridgeParams)));
      localBridgeParams.put("operatorName", com.lanvelor.fnsdk.core.SdkCore2.getInstance().getMobileOperator());
      localBridgeParams.put("appVersion", com.lanvelor.fnsdk.core.SdkCore2.getInstance().getAppVersion());
      // The version reported here is the ActivityResolver.VERSION constant, not read from the SDK.
      localBridgeParams.put("sdkVersion", ActivityResolver.VERSION);
      // A null release string or a null context becomes "", so these keys are always present in
      // the JSON.
      localBridgeParams.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
      Context localContext = ActivityResolver.getContext(paramBridgeParams);
      localBridgeParams.put("packageName", localContext == null ? "" : localContext.getPackageName());
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", localBridgeParams);
      return localBridgeParams.toJson();
   }

   // Falls back to the data directory when external storage is missing
   public String getStoragePath(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // Because the path is cached after the first call, a later change in storage is not seen: if
      // the external directory is missing the first time, the data directory path is kept for this
      // instance's lifetime.
      if (this.cachedStoragePath == null)
      {
         this.cachedStoragePath = Environment.getExternalStorageDirectory().toString();
         if (!new File(this.cachedStoragePath).exists())
            this.cachedStoragePath = Environment.getDataDirectory().toString();
      }
      if (paramBridgeCallback != null)
      {
         BridgeParams localBridgeParams = new BridgeParams();
         // The path goes into setResult rather than a named key, and the plain string is returned
         // as well.
         localBridgeParams.setResult(this.cachedStoragePath);
         paramBridgeCallback.onResult(1, "succ", localBridgeParams);
      }
      return this.cachedStoragePath;
   }

   public void showToast(BridgeParams paramBridgeParams, BridgeCallback paramBridgeCallback)
   {
      // Null params get -1 and null; otherwise the toast is posted and success is sent at once,
      // before the toast has run.
      if (paramBridgeParams == null)
      {
         if (paramBridgeCallback != null)
            paramBridgeCallback.onResult(-1, "param is null", null);
         return;
      }
      ActivityResolver.post(new ToastRunnable(this, paramBridgeParams));
      if (paramBridgeCallback != null)
         paramBridgeCallback.onResult(1, "succ", paramBridgeParams);
   }
}
