/*
 * Init listener that SdkCore.initPlugins gives to each tool plugin. Success is ignored; failure
 * records event 102 with the plugin's platformVersion, which loadPlugins sets to the tool name,
 * and the error text.
 */
package com.lanvelor.fnsdk.core;

import tutu.ResultListener;

class PluginInitCallback
        implements ResultListener {
    private final PlatformSdk plugin;
    final SdkCore owner;

    PluginInitCallback(SdkCore paramSdkCore, PlatformSdk paramAdapter) {
        this.owner = paramSdkCore;
        this.plugin = paramAdapter;
    }

    @Override
    public void onFailed(String paramString) {
        EventLogger.logEvent(102, this.plugin.platformVersion + ":" + paramString);
    }

    @Override
    public void onSucceed() {
    }
}
