/*
 * Rebuilds the share manager's handler set on its own thread. It clears the manager, then for each
 * name in SharePluginList.pluginNames it reflectively creates that plugin's FNShareImpl. It stores
 * the handler's config keys under the plugin id read from FNShareConfig and adds the handler to
 * the manager. initHandlers runs with the activity only after every name has been tried.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;

import com.lanvelor.fnsdk.core.ConfigManager;
import com.lanvelor.fnsdk.core.ReflectUtils;

class PluginLoadThread extends Thread {
    private final ShareManager shareManager;
    private final Activity activity;

    PluginLoadThread(ShareManager manager, Activity activity) {
        shareManager = manager;
        this.activity = activity;
    }

    @Override
    public void run() {
        shareManager.clear();
        String[] split = SharePluginList.pluginNames.split("\\|");
        int length = split.length;
        int i = 0;
        // Reaching the end of the split names is the loop's single exit, so initHandlers is called
        // once, after all plugins.
        while (true) {
            int i2=i;
            if (i2 >= length) {
                this.shareManager.initHandlers(this.activity);
                return;
            }
            String name = split[i2];
            try {
                // If a plugin's classes are absent or fail to construct, this throws and the empty
                // catch skips that name, so only loadable plugins become handlers.
                ShareHandler shareHandler = (ShareHandler) Class.forName("com.lanvelor.fnsdk.share." + name + ".FNShareImpl").getConstructor(new Class[0]).newInstance(new Object[0]);
                String str = (String) ReflectUtils.getStaticField("com.lanvelor.fnsdk.share." + name + ".FNShareConfig", "fn_pluginId");
                ConfigManager.getInstance().storeCfgKeys(str, shareHandler);
                this.shareManager.addHandler(shareHandler);
            } catch (Exception e) {
            }
            i = i2 + 1;
        }
    }
}
