// Plain stand-in for the Umeng share and sign-in SDK (com.umeng.socialize), which is not served: the app keys.
package com.umeng.socialize;

public class PlatformConfig {
    /**
     * The keys are dropped in this stub, unlike the SDK, which keeps them for later sign-in and
     * sharing.
     */
    public static void setWeixin(String appId, String appKey) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
