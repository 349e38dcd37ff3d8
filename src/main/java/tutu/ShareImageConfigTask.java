/*
 * Downloads the list of share-poster templates with a GET request in the background and parses it
 * on the UI thread into the owner's shared shareActions list. handleConfig sets owner.configLoaded
 * before it checks anything, so the flag means an attempt finished, not that it worked. An empty
 * body, a code other than 1 and a parse error are each sent to ShareReporter with stat code -101
 * and the role fields, and the callback gets code 1. A fully parsed response replaces shareActions
 * as a whole and the callback gets code 0.
 */
package tutu;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.OrderedParams;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareItemFactory;
import com.lanvelor.fnsdk.core.share.ShareReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetch share image configuration from server.
 */
class ShareImageConfigTask extends AsyncTask<String, Integer, String> {
    final ShareManager2 owner;
    private final Context context;
    private final String url;
    private final OrderedParams request;
    private final SdkCallback callback;
    private final String uid;
    private final String roleId;
    private final String roleName;
    private final String serverId;

    ShareImageConfigTask(ShareManager2 owner, Context context, String url, OrderedParams request,
                        String uid, String roleId, String roleName, String serverId,
                        SdkCallback callback) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.request = request;
        this.uid = uid;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverId = serverId;
        this.callback = callback;
    }

    /**
     * An SsjjFNException is swallowed and gives null, which handleConfig treats as an empty
     * response. The args are not used.
     */
    protected String fetch(String... args) {
        String result = null;
        
        try {
            result = AppUtils.httpRequest(this.context, this.url, "GET", this.request);
        } catch (SsjjFNException e) {
            e.printStackTrace();
        }
        
        return result;
    }

    protected void handleConfig(String result) {
        // This is set on every path, including failures, so anything reading configLoaded can't
        // tell a good load from a failed one.
        this.owner.configLoaded = true;
        String message;
        boolean success = true;
        // Nothing is ever added to these params; the callback gets an empty set whatever the
        // outcome.
        SsjjFNParams params = new SsjjFNParams();
        
        // A body of only whitespace counts as empty, the same as null.
        if (result == null || result.trim().length() == 0) {
            message = "返回值为空";
            
            // This empty text item only carries the uid, role and server fields for the stat
            // report. Nothing is shared.
            FNShareItem shareItem = ShareItemFactory.createTextItem("");
            shareItem.shareType = "";
            shareItem.uid = this.uid;
            shareItem.roleId = this.roleId;
            shareItem.roleName = this.roleName;
            shareItem.serverId = this.serverId;
            
            ShareReporter.getInstance().reportStatWithMessage(
                this.context, shareItem, -101, message);
            
            if (this.callback != null) {
                this.callback.onCallback(1, message, params);
            }
        } else {
            // This is the default message. It is kept whenever the JSON has no "msg", even on the
            // success path.
            message = "获取失败";
            
            try {
                JSONObject json = new JSONObject(result);
                // A missing or non-numeric "code" throws JSONException, which the catch below
                // turns into a failure.
                int code = json.getInt("code");
                
                if (json.has("msg")) {
                    message = json.getString("msg");
                }
                
                // Only code 1 counts as success. For example, {"code":0,"msg":"x"} gives the
                // message "(0) x".
                if (code == 1) {
                    JSONArray array = json.getJSONArray("data");
                    // A template that failed to parse fails the whole response, leaving the
                    // previous list untouched.
                    List<PosterTemplate> parsed = new ArrayList<PosterTemplate>();
                    
                    int index = 0;
                    while (index < array.length()) {
                        JSONObject item = array.getJSONObject(index);
                        // A null result jumps to the catch before shareActions is touched, so the
                        // previously loaded list stays in use.
                        PosterTemplate template = this.owner.parseShareAction(item);
                        if (template == null) {
                            throw new Exception("template parse failed at index " + index);
                        }
                        parsed.add(template);
                        
                        // Logs the location and each key followed by a slash, for example "action
                        // = home, key = bg/avatar/".
                        String msg = "action = " + template.location + ", key = ";
                        if (template.items != null) {
                            for (TemplateItem tplItem : template.items) {
                                msg = msg + tplItem.key + "/";
                            }
                        }
                        SdkLog.logDebug("" + msg);
                        
                        index++;
                    }
                    // The list is replaced only after every item has parsed. An empty "data" array
                    // clears it.
                    this.owner.shareActions.clear();
                    this.owner.shareActions.addAll(parsed);
                } else {
                    message = "(" + code + ") " + message;
                    success = false;
                }
            } catch (Exception e) {
                // The callback and the stat report then carry the whole raw response body after
                // the exception message.
                message = e.getMessage() + ":\n" + result;
                SdkLog.logError("get share img cfg err: " + message);
                success = false;
            }
            
            // Both a non-1 code and a parse error come here. The report uses the same fields as
            // the empty-body branch.
            if (!success) {
                FNShareItem shareItem = ShareItemFactory.createTextItem("");
                shareItem.shareType = "";
                shareItem.uid = this.uid;
                shareItem.roleId = this.roleId;
                shareItem.roleName = this.roleName;
                shareItem.serverId = this.serverId;
                
                ShareReporter.getInstance().reportStatWithMessage(
                    this.context, shareItem, -101, "" + message);
                
                if (this.callback != null) {
                    this.callback.onCallback(1, "" + message, params);
                }
            } else if (this.callback != null) {
                // If the response had no "msg", this success callback carries the default text set
                // above.
                this.callback.onCallback(0, "" + message, params);
            }
        }
    }

    @Override
    protected String doInBackground(String... args) {
        return fetch(args);
    }

    @Override
    protected void onPostExecute(String result) {
        handleConfig(result);
    }
}
