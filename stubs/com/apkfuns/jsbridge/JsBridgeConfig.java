// Stand-in for the JsBridge library (com.apkfuns.jsbridge), which is not served: the app-wide settings of the bridge
// between a WebView page's JavaScript and the app's modules.
package com.apkfuns.jsbridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JsBridgeConfig {

    private static final JsBridgeConfig setting = new JsBridgeConfig();

    private String protocol = "JsBridge";
    private final List<Class<?>> defaultModules = new ArrayList<>();
    private boolean debug;

    public static JsBridgeConfig getSetting() {
        return setting;
    }

    /**
     * The name of the object pages call the modules through, e.g. window.sslObject.
     */
    public JsBridgeConfig setProtocol(String protocol) {
        this.protocol = protocol;
        return this;
    }

    /**
     * Classes whose public static methods pages may call.
     */
    public JsBridgeConfig registerDefaultModule(Class<?>... modules) {
        defaultModules.addAll(Arrays.asList(modules));
        return this;
    }

    public JsBridgeConfig debugMode(boolean debug) {
        this.debug = debug;
        return this;
    }

    String getProtocol() {
        return protocol;
    }

    List<Class<?>> getDefaultModules() {
        return defaultModules;
    }

    boolean isDebug() {
        return debug;
    }
}
