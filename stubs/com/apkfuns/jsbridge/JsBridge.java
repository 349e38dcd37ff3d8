// Stand-in for the JsBridge library (com.apkfuns.jsbridge), which is not served: injects into a page an object named
// by the protocol with one function per public static method of the registered modules; a call reaches the app as a
// JavaScript prompt "<protocol>:{"method":...,"args":[...]}" that callJsPrompt answers with the method's result.
package com.apkfuns.jsbridge;

import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class JsBridge {

    private final String protocol;
    private final List<Method> methods = new ArrayList<>();

    private JsBridge(String protocol, List<Class<?>> modules) {
        this.protocol = protocol;
        for (Class<?> module : modules) {
            for (Method method : module.getDeclaredMethods()) {
                if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())) {
                    methods.add(method);
                }
            }
        }
    }

    public static JsBridge loadModule() {
        JsBridgeConfig config = JsBridgeConfig.getSetting();
        return new JsBridge(config.getProtocol(), config.getDefaultModules());
    }

    public void injectJs(WebView webView) {
        StringBuilder js = new StringBuilder("javascript:(function(){var b=window['").append(protocol).append("']={};");
        for (Method method : methods) {
            js.append("b['").append(method.getName()).append("']=function(){return prompt('").append(protocol)
                    .append(":'+JSON.stringify({method:'").append(method.getName())
                    .append("',args:Array.prototype.slice.call(arguments)}));};");
        }
        js.append("})()");
        webView.loadUrl(js.toString());
    }

    /**
     * True when the prompt was a call through this bridge; the result then holds what the method returned.
     */
    public boolean callJsPrompt(String message, JsPromptResult result) {
        if (message == null || !message.startsWith(protocol + ":")) {
            return false;
        }
        try {
            JSONObject call = new JSONObject(message.substring(protocol.length() + 1));
            JSONArray args = call.optJSONArray("args");
            int count = args == null ? 0 : args.length();
            for (Method method : methods) {
                if (method.getName().equals(call.getString("method")) && method.getParameterTypes().length == count) {
                    Object[] values = new Object[count];
                    for (int i = 0; i < count; i++) {
                        values[i] = args.isNull(i) ? null : String.valueOf(args.get(i));
                    }
                    Object value = method.invoke(null, values);
                    result.confirm(value == null ? "" : String.valueOf(value));
                    return true;
                }
            }
            result.cancel();
        } catch (JSONException | ReflectiveOperationException | IllegalArgumentException e) {
            if (JsBridgeConfig.getSetting().isDebug()) {
                Log.e("JsBridge", "call failed: " + message, e);
            }
            result.cancel();
        }
        return true;
    }

    public void release() {
        methods.clear();
    }
}
