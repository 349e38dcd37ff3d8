/*
 * Sends a share API GET request in the background and turns the JSON reply into one callback on
 * the UI thread. The callback params echo the request context (fromUrl, callbackInfo, uid, role
 * and server fields) together with the raw "data" value. When "data" is a JSON object, each of its
 * top-level entries is added as well. Code 0 is given only when the reply carries "code" equal to
 * 1, and the message comes from "msg" or falls back to "fail".
 */
package tutu;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.OrderedParams;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Handle share API request in background.
 */
class ShareRequestTask extends AsyncTask<String, Integer, String> {
    final ShareManager2 owner;
    private final Context context;
    private final String url;
    private final OrderedParams request;
    private final SdkCallback callback;
    private final String fromUrl;
    private final String callbackInfo;
    private final String uid;
    private final String roleId;
    private final String roleName;
    private final String serverId;
    private final String serverName;

    ShareRequestTask(ShareManager2 owner, Context context, String url, OrderedParams request, 
                    SdkCallback callback, String fromUrl, String callbackInfo,
                    String uid, String roleId, String roleName, String serverId,
                    String serverName) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.request = request;
        this.callback = callback;
        this.fromUrl = fromUrl;
        this.callbackInfo = callbackInfo;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.serverName = serverName;
    }

    /**
     * An SsjjFNException is swallowed and gives null, which handleResponse treats as an empty
     * reply. The varargs are not used.
     */
    protected String fetch(String... params) {
        String result = null;
        
        try {
            result = AppUtils.httpRequest(this.context, this.url, "GET", this.request);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
        
        return result;
    }

    protected void handleResponse(String result) {
        // These defaults stand when the body is null, blank or not JSON, which gives code 1,
        // message "fail" and an empty rawData.
        boolean hasError = true;
        String message = "fail";
        String rawData = "";
        
        if (result != null && result.trim().length() > 0) {
            try {
                JSONObject json = new JSONObject(result);
                
                message = "fail";
                if (json.has("msg")) {
                    message = json.getString("msg");
                }
                
                // A reply without "code" stays an error with no suffix. {"code":2,"msg":"busy"}
                // gives "busy (2)".
                if (json.has("code")) {
                    if (json.getInt("code") == 1) {
                        hasError = false;
                    } else {
                        message = message + " (" + json.getInt("code") + ")";
                    }
                }
                
                rawData = "";
                if (json.has("data")) {
                    // Android's org.json getString turns a nested object or array into its JSON
                    // text, so rawData can hold an object's serialized form.
                    rawData = json.getString("data");
                }
                
                // An empty array is treated as no data, so the key loop below is skipped.
                if (rawData != null && rawData.equals("[]")) {
                    rawData = "";
                }
            } catch (Exception e) {
                // A failure part way through keeps whatever was set before it. If "code" was
                // already read as 1, the reply still counts as a success.
                e.printStackTrace();
            }
        }
        
        // The callback receives 1 for an error and 0 for success.
        int code = hasError ? 1 : 0;
        
        if (this.callback != null) {
            SsjjFNParams params = new SsjjFNParams();
            // The fixed keys are added before any keys from data. The callback's params are built
            // only when a callback exists.
            params.add("fromUrl", this.fromUrl);
            params.add("callbackInfo", this.callbackInfo);
            params.add("uid", this.uid);
            params.add("roleId", this.roleId);
            params.add("roleName", this.roleName);
            params.add("serverId", this.serverId);
            params.add("serverName", this.serverName);
            params.add("rawData", rawData);
            
            // Parse JSON data if available
            if (rawData != null && rawData.length() > 0) {
                try {
                    // rawData that is a non-empty array or plain text throws here and is ignored,
                    // so it reaches the caller only as "rawData".
                    JSONObject data = new JSONObject(rawData);
                    Iterator<?> keys = data.keys();
                    
                    if (keys != null) {
                        while (keys.hasNext()) {
                            String key = (String) keys.next();
                            // Values are coerced to strings, so {"count":5} adds count = "5".
                            params.add(key, data.getString(key));
                        }
                    }
                } catch (Throwable t) {
                    // Ignore JSON parsing errors
                }
            }
            
            // The params are sent on both success and failure, so the caller always gets the
            // echoed request context.
            this.callback.onCallback(code, message, params);
        }
    }

    @Override
    protected String doInBackground(String... params) {
        return fetch(params);
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }
}
