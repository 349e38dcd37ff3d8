/*
 * Holds the pipe-separated plugin names that PluginLoadThread splits and loads.
 */
package com.lanvelor.fnsdk.core.share;

final class SharePluginList {
    public static String pluginNames;

    static {
        pluginNames = "wechat|tencent|weibo|facebook|vk";
    }
}
