/*
 * Drives poster-style sharing through one shared manager: it checks account and role fields,
 * builds signed request parameters for share and app-link requests, and runs the network work as
 * AsyncTasks on its own pool of five threads. Share templates live in the shared shareActions list
 * next to the configLoaded flag. shareByAction, shareByText, getActionList and getKeyList only
 * read that list, so a matching template must already be in it before they can succeed. For a
 * found template, each distinct http resource named by the template or the caller's values is
 * fetched into an on-disk cache, and a task holding a latch and the listener is queued after those
 * downloads. The JSON helpers turn one template object into a PosterTemplate with its items,
 * styles and copywriter texts.
 */
package tutu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.AppLinkConfig;
import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.SdkInfo;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.OrderedParams;
import com.lanvelor.fnsdk.core.share.page.ShareText;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the template list, the loaded flag and the thread pool as instance state shared by every
 * caller of the single instance.
 */
public class ShareManager2
{    
    //线程池
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    
    //分享配置
    final List<PosterTemplate> shareActions = new ArrayList<PosterTemplate>();
    
    //配置文件是否加载
    boolean configLoaded = false;
    
    /**
     * Private so that the eagerly built instance below is the only one; every entry point works on
     * its list and pool.
     */
    private ShareManager2()
    {
    }
    
    /**
     * Created when the class is loaded, so getInstance never returns null and needs no locking.
     */
    private static ShareManager2 instance = new ShareManager2();
    public static ShareManager2 getInstance()
    {
        return instance;
    }
    
    //-------------------------------------------
    //                   对外接口  
    //-------------------------------------------
    
    /** 
     * 从Intent里获取Url
     * 
     * @param intent
     * @return Url
     * */
    public String getUrlFromIntent(Intent intent)
    {
        // Starts as the empty string rather than null, so callers can test the length without a
        // null check.
        String url = "";
        // Only a VIEW intent whose categories include BROWSABLE counts as a link launch; a
        // launcher intent or an intent with no categories yields "".
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()))
        {
            Set<String> categories = intent.getCategories();
            if (categories != null
                    && categories.contains(Intent.CATEGORY_BROWSABLE))
            {
                // An intent that passes both checks but carries no data URI also yields "".
                Uri uri = intent.getData();
                if (uri != null)
                    url = uri.toString();
            }
        }
        return url;
    }
    
    /**
     * 重置分享状态
     * 
     * @param context 上下文
     * */
    public void reset(Context context)
    {
        // Empties the templates and clears the flag, so lookups fail with the not-loaded message
        // until a template is added again.
        shareActions.clear();
        configLoaded = false;
        // shutdown lets tasks already submitted to the old pool finish but rejects new ones, so
        // new work has to go to the fresh pool created next.
        if (!executor.isShutdown())
            executor.shutdown();
        executor = Executors.newFixedThreadPool(5);
    }
    
    /**
     * 处理启动url
     * 
     * @param context 上下文
     * @param intent
     * @param currentUserInfo 当前登录账号信息
     * */
    public void handleAppLink(Context context, Intent intent,
            final LoginData currentUserInfo)
    {
        // A missing intent, context, account or uid makes the call a silent no-op, with neither
        // listener notified.
        if (intent == null || context == null || currentUserInfo == null
                || currentUserInfo.uid == null)
            return;
        
        String url = ShareManager2.getInstance().getUrlFromIntent(intent);
        // Only strings with a scheme separator go on; an intent that was not a browsable VIEW
        // gives "" and stops here.
        if (url == null || url.trim().length() <= 0 || !url.contains("://"))
            return;
            
        SdkLog.logDebug("open from url: " + url);
        
        // The same callback info feeds both the check listener and the request below, so the two
        // see matching values.
        String appLinkCallbackInfo = AppLinkConfig.getConfigValue(
                "app_link_callback_info", "");
        {
            // The check listener, when configured, is told about every accepted link with code 0,
            // whether or not the request below is sent. Its parameters carry no roleLevel.
            Object listener = AppLinkConfig
                    .getConfigObject("app_link_on_check_listener");
            // The instanceof test also rejects null, so a config entry of any other type is
            // ignored without an error.
            if (listener != null && listener instanceof SdkCallback)
            {
                SsjjFNParams param = new SsjjFNParams();
                param.add("fromUrl", url);
                param.add("callbackInfo", appLinkCallbackInfo);
                param.add("uid", currentUserInfo.uid);
                param.add("roleId", currentUserInfo.roleId);
                param.add("roleName", currentUserInfo.roleName);
                param.add("serverId", currentUserInfo.serverId);
                param.add("serverName", currentUserInfo.serverName);
                ((SdkCallback)listener).onCallback(0, "succ", param);
            }
        }
        // Stays null when no post listener is configured; requestUrlShare checks for null before
        // using it.
        SdkCallback listener = null;
        {
            Object obj = AppLinkConfig
                    .getConfigObject("app_link_on_post_listener");
            if (obj != null && obj instanceof SdkCallback)
            {
                listener = (SdkCallback)obj;
            }
        }
        // A link whose text contains fnnp=1 still reaches the check listener above but sends no
        // share request.
        if (!url.contains("fnnp=1"))
        {
            requestUrlShare(context, currentUserInfo.uid,
                    currentUserInfo.roleId, currentUserInfo.roleName,
                    currentUserInfo.roleLevel, currentUserInfo.serverId,
                    currentUserInfo.serverName, appLinkCallbackInfo, url,
                    listener);
        }
    }
    
    /**
     * 分享请求
     * 
     * @param context 上下文
     * @param args 参数
     *      </br> uid // 对应登录账号uid
     *      </br> roleId // 对应当前登录账号roleId
     *      </br> roleName // 对应当前登录账号roleName
     *      </br> roleLevel // 对应当前登录账号roleLevel
     *      </br> serverId // 对应当前登录账号serverId
     *      </br> serverName // 对应当前登录账号serverName
     *      </br> callbackInfo // 对应回调字段
     * @param listener 回调
     *      </br> responseCode 
     *      </br> responseMsg 
     *      </br> data 
     * */
    public void share(Context context, final SsjjFNParams args, SdkCallback listener)
    {
        // Every field is read by name from args; requestShare does the validating, so an empty or
        // missing field is reported there.
        String uid = args.get("uid");
        String roleId = args.get("roleId");
        String roleName = args.get("roleName");
        String roleLevel = args.get("roleLevel");
        String serverId = args.get("serverId");
        String serverName = args.get("serverName");
        String callbackInfo = args.get("callbackInfo");
        requestShare(context, uid, roleId, roleName, roleLevel, serverId,
                serverName, callbackInfo, listener);
    }
    
    /**
     * 按action查找分享配置，下载所需文件后交给回调处理
     * 
     * @param context 上下文
     * @param params 
     *      </br> action: 分享配置的action
     *      </br> key1: 传进内容
     *      </br> key2: 传进内容
     *      </br> ... ...
     * @param listener 回调
     *      </br> responseCode 
     *      </br> responseMsg 
     *      </br> data 
     * */
    public void shareByAction(Context context, SsjjFNParams params,
            SdkCallback listener)
    {
        // Each failure path logs and, if a listener is given, reports code 1 with the same
        // message, then returns before any download begins.
        if (params == null)
        {
            SdkLog.logError("param 不能为null");
            if (listener != null)
                listener.onCallback(1, "param 不能为null", null);
            return;
        }
        
        String action = params.get("action");
        // An action of only spaces, or the text "null" in any case, counts as missing.
        if (!isValidText(action))
        {
            SdkLog.logError("action 字段不能为空");
            if (listener != null)
                listener.onCallback(1, "action 字段不能为空", null);
            return;
        }
        
        PosterTemplate keyObj = null;
        // Template lookup ignores case, so "Invite" finds a template stored as "invite"; the first
        // match in list order wins when two differ only by case.
        if (shareActions != null && shareActions.size() != 0)
        {
            for (PosterTemplate sa : shareActions)
            {
                if (action.equalsIgnoreCase(sa.location))
                {
                    keyObj = sa;
                    break;
                }
            }
        }
        else
        {
            String msg = "分享配置项为空";
            // An empty list gives one of two messages: "not loaded" when configLoaded is false, or
            // "config empty" when it is true but no template was kept.
            if (!configLoaded)
            {
                msg = "分享配置未加载，请先调用 loadShareConfig 接口";
            }
            SdkLog.logError(msg);
            if (listener != null)
                listener.onCallback(1, msg, null);
            return;
        }
        
        if (keyObj == null)
        {
            // 匹配失败
            String msg = "无此action配置项: " + action;
            SdkLog.logError(msg);
            if (listener != null)
                listener.onCallback(1, msg, null);
            return;
        }
        
        // 下载图片
        downloadShareImages(context, keyObj, params,
                new ShareImageDownloadCallback(this, params, keyObj,
                        context, listener));
    }
    
    /**
     * 按action查找分享配置及其文本，下载所需文件后交给回调处理
     * 
     * @param context 上下文
     * @param params 
     *      </br> action: 分享配置的action
     *      </br> key1: 传进内容
     *      </br> key2: 传进内容
     *      </br> ... ...
     * @param listener 回调
     *      </br> responseCode 
     *      </br> responseMsg 
     *      </br> data 
     * */
    public void shareByText(Context context, SsjjFNParams params,
            SdkCallback listener)
    {
        if (params == null)
        {
            SdkLog.logError("param 不能为null");
            if (listener != null)
                listener.onCallback(1, "param 不能为null", null);
            return;
        }
        
        String action = params.get("action");
        if (!isValidText(action))
        {
            SdkLog.logError("action 字段不能为空");
            if (listener != null)
                listener.onCallback(1, "action 字段不能为空", null);
            return;
        }
        
        PosterTemplate keyObj = null;
        if (shareActions != null && shareActions.size() != 0)
        {
            for (PosterTemplate sa : shareActions)
            {
                if (action.equalsIgnoreCase(sa.location))
                {
                    keyObj = sa;
                    break;
                }
            }
        }
        else
        {
            String msg = "分享配置项为空";
            if (!configLoaded)
            {
                msg = "分享配置未加载，请先调用 loadShareConfig 接口";
            }
            SdkLog.logError(msg);
            if (listener != null)
                listener.onCallback(1, msg, null);
            return;
        }
        
        if (keyObj == null)
        {
            // 匹配失败
            String msg = "无此action配置项: " + action;
            SdkLog.logError(msg);
            if (listener != null)
                listener.onCallback(1, msg, null);
            return;
        }
        
        // Unlike shareByAction, this path needs the template's copywriter texts; a template whose
        // JSON had no copywriters array ends up with an empty list and is refused here.
        List<ShareText> text = keyObj.fonts;
        if (text == null || text.size() == 0)
        {
            String msg = "后台没配置文本, 请联系蜂鸟技术配置";
            SdkLog.logError(msg);
            if (listener != null)
                listener.onCallback(1, msg, null);
            return;
        }
        
        // 下载图片
        downloadShareImages(context, keyObj, params, new SharePageCallback(
                this, context, params, listener, text));
    }
    
    /**
     * 返回所有action字段
     * 
     * @param context 上下文
     * @param params 
     *      </br> 无参数
     * @param listener 回调
     *      </br> responseCode 
     *      </br> responseMsg 
     *      </br> data: 
     *      </br>     actionList: action字段列表
     * */
    public void getActionList(Context context, SsjjFNParams params,
            SdkCallback listener)
    {
        SsjjFNParams ret = new SsjjFNParams();
        List<String> actionList = new ArrayList<String>();
        // The list holds each template's action in stored order, duplicates included.
        if (shareActions.size() > 0)
        {
            for (PosterTemplate sa : shareActions)
            {
                actionList.add(sa.location);
            }
        }
        ret.addObj("actionList", actionList);
        
        if (listener != null)
        {
            // An empty result is still sent as data with code 1, so the listener always gets an
            // actionList, possibly empty.
            if (actionList.size() == 0)
                listener.onCallback(1, "无action列表，或未获取配置", ret);
            else
                listener.onCallback(0, "", ret);
        }
    }
    
    /**
     * 返回某个action中key字段列表
     * 
     * @param context 上下文
     * @param params 
     *      </br> action : 要获取key列表的Action字段
     * @param listener 回调
     *      </br> responseCode 
     *      </br> responseMsg 
     *      </br> data: 
     *      </br>     keyList: key|type|defval 列表
     * */
    public void getKeyList(Context context, SsjjFNParams params,
            SdkCallback listener)
    {
        String error = null;
        String action = null;
        if (params != null)
            action = params.get("action");
        SsjjFNParams ret = new SsjjFNParams();
        List<String> keyList = new ArrayList<String>();
        // A null params object, a missing action or an all-space action all give the same error.
        if (action == null || action.trim().length() <= 0)
        {
            error = "传入action参数有误";
        }
        else
        {
            boolean found = false;
            for (PosterTemplate sa : shareActions)
            {
                // Matching here uses exact, case-sensitive equals, unlike the case-insensitive
                // lookup in shareByAction, so "Invite" fails here against a stored "invite".
                if (!action.equals(sa.location))
                    continue;
                
                found = true;
                if (sa.items != null)
                {
                    for (TemplateItem stk : sa.items)
                    {
                        // Each entry joins key, type and default value with a pipe, for example
                        // key "name", type "text" and default "Player" give "name|text|Player"; a
                        // pipe inside a value is not escaped.
                        String key = stk.key + "|" + stk.type + "|"
                                + stk.defaultValue;
                        keyList.add(key);
                    }
                }
                break;
            }
            
            // A template found with no items leaves found true and returns an empty list with code
            // 0.
            if (!found)
                error = "无此action：" + action;
        }
        
        ret.addObj("keyList", keyList);
        if (listener != null)
        {
            // Even on error the keyList (empty here) is still sent as data with code 1.
            if (error != null)
                listener.onCallback(1, "" + error, ret);
            else
                listener.onCallback(0, "", ret);
        }
    }
    
    //-------------------------------------------
    //                   实现部分   
    //-------------------------------------------
    
    /**
     * True when the path is set and its folder exists or could be made.
     */
    boolean isValidPath(String path)
    {
        // Null or blank paths fail first, before any file system work.
        if (path == null || path.trim().length() == 0)
            return false;
        // A bare file name has no parent folder, so getParentFile returns null and the path counts
        // as valid with nothing made.
        File dir = new File(path).getParentFile();
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Maps a URL to a fixed cache file: "f" plus the MD5 of the full URL plus ".0". The same URL
     * always gives the same name, and URLs that differ only by a query string get different files.
     */
    public static String getCachePath(Context context, String downloadUrl)
    {
        // 文件名字
        String filename = "f" + AppUtils.md5(downloadUrl) + ".0";
        
        // 文件目录
        String pkgName = context.getPackageName();
        // 缓存目录为 外部存储/Android/data/包名/fnshare_cache
        String fileDir = Environment.getExternalStorageDirectory() + "/Android/data/"
                + pkgName + "/fnshare_cache";
        File dirPath = new File(fileDir);
        // Makes the cache folder on demand; the result of mkdirs is not checked, so a folder that
        // cannot be made only shows up when the file is written.
        if (!dirPath.exists())
        {
            // 不存在就创建
            dirPath.mkdirs();
        }
        
        String filepath = fileDir + "/" + filename;
        return filepath;
    }
    
    private void downloadFile(Context context, String url, SdkCallback listener)
    {
        String filePath = getCachePath(context, url);
        File file = new File(filePath);
        // A file already cached under this URL's name ends the download at once: the listener is
        // called with code 0 on the caller's thread, not on a task.
        if (file.exists())
        {
            SdkLog.logDebug("下载取消。已下载: " + url);
            listener.onCallback(0, "", null);
            return;
        }
        
        // The task is given a ".tmp" path beside the final path, so the final name, which the
        // exists check above looks for, is separate from the file being written.
        String temptFilePath = filePath + ".tmp";
        executeTask(new RenameDownloadTask(this, context, url, temptFilePath,
                temptFilePath, filePath, listener));
    }
    
    private void downloadUrl(Context context, String url, SdkCallback listener)
    {
        // Anything that does not start with http is reported as code 1 at once, on the caller's
        // thread, without a task.
        if (isHttpUrl(url))
        {
            downloadFile(context, url, listener);
        }
        else
        {
            listener.onCallback(1, "url无效 " + url, null);
        }
    }
    
    private void downloadShareImages(Context context, PosterTemplate keyObj,
            SsjjFNParams params, SdkCallback listener)
    {
        // A map keyed by URL removes duplicates, so a URL used as both an item default and a
        // caller value is fetched only once.
        Map<String, String> urls = new HashMap<String, String>();
        
        if (keyObj.items != null)
        {
            for (TemplateItem stk : keyObj.items)
            {
                // Each item adds up to three sources: its default value, its style's font name,
                // and the caller's value under the item's key, each only if it starts with http.
                if (isHttpUrl(stk.defaultValue))
                    urls.put(stk.defaultValue, stk.defaultValue);
                
                if (stk.style != null && isHttpUrl(stk.style.fontName))
                    urls.put(stk.style.fontName, stk.style.fontName);
                
                if (params != null)
                {
                    // The caller's value for an item's key is checked next to the default, so a
                    // caller image URL can be cached even when the template default is plain text.
                    String val = params.get(stk.key);
                    if (isHttpUrl(val))
                        urls.put(val, val);
                }
            }
        }
        
        Set<String> set = urls.keySet();
        // With nothing to download, the listener gets code 0 at once and no task is started.
        if (set == null || set.size() == 0)
        {
            listener.onCallback(0, "没url下载", null);
            return;
        }
        
        // The latch is sized to the number of distinct URLs; three unique URLs give a count of
        // three, one for each download started below.
        CountDownLatch latch = new CountDownLatch(set.size());
        for (String url : set)
        {
            // Every download gets its own callback holding the same latch, so one latch tracks the
            // whole batch.
            downloadUrl(context, url, new CountDownCallback(this, latch));
        }
        // The waiting task is queued last on the same executor that runs the downloads.
        executeTask(new AwaitLatchTask(this, latch, listener));
    }
    
    public static boolean isHttpUrl(String url)
    {
        return url != null && url.toLowerCase().startsWith("http");
    }
    
    private void requestUrlShare(Context context, String uid, String roleId,
            String roleName, String roleLevel, String serverId,
            String serverName, String callbackInfo, final String url,
            SdkCallback listener)
    {
        // The listener is checked for null here, unlike in requestShare, because handleAppLink may
        // pass null when no post listener is configured.
        if (context == null)
        {
            if (listener != null)
                listener.onCallback(1, "请先初始化蜂鸟sdk", new SsjjFNParams());
            return;
        }
        
        // The request goes to the app-link endpoint, not the photo-share endpoint used by
        // requestShare.
        String requestUrl = LanguageConfig.requestUrl;
        OrderedParams param = new OrderedParams();
        try
        {
            param.put("fnpid", SdkInfo.getPlatformId());
            param.put("fnpidraw", SdkInfo.getRawPlatformId());
            param.put("client_id", SdkInfo.getSubChannel());
            param.put("uid", uid);
            param.put("roleId", roleId);
            param.put("roleName", roleName);
            param.put("roleLevel", roleLevel);
            param.put("serverName", serverName);
            param.put("serverId", serverId);
            // The signature is the MD5 of roleId, roleName, uid, platform id, serverName,
            // sub-channel and the raw link, joined in that order; changing the order or any field
            // changes the digest.
            param.put(
                    "sign",
                    AppUtils.md5(roleId + roleName + uid
                            + SdkInfo.getPlatformId() + serverName
                            + SdkInfo.getSubChannel() + url));
            param.put("device_id", SdkCore2.getInstance().getDeviceId());
            param.put("callback_info", callbackInfo == null ? "" : callbackInfo);
            
            // The encoded link is sent while the signature above uses the raw link, so both must
            // be built from the same url value.
            param.put("url", URLEncoder.encode(url + ""));
            param.put("channel", SdkInfo.getChannel());
            param.put("channelSy", SdkInfo.getVersion());
            param.put("os", "android");
            param.put("appVersion", SdkCore2.getInstance().getAppVersion());
            param.put("osVersion", Build.VERSION.RELEASE == null ? ""
                    : Build.VERSION.RELEASE);
            param.put("device", Build.MODEL == null ? "" : Build.MODEL);
            param.put("did", SdkCore2.getInstance().getDeviceId());
            // 运营商、联网方式
            param.put("mno", SdkCore2.getInstance().getMobileOperator());
            param.put("nm", SdkCore2.getInstance().getNetworkName());
            // sim卡信息
            SdkCore2.getInstance().addSimInfo(param);
            // 包名
            param.put("pkgName", context == null ? "" : context.getPackageName());
            param.put("deviceType", "android");
        }
        catch (Exception e)
        {}
        // The task receives the raw link, callback info and account fields next to the request
        // parameters, so its result can be matched to this link.
        executeTask(new ShareRequestTask(this, context, requestUrl, param,
                listener, url, callbackInfo, uid, roleId, roleName, serverId,
                serverName));
    }
    
    private void requestShare(Context context, String uid, String roleId,
            String roleName, String roleLevel, String serverId,
            String serverName, String callbackInfo, SdkCallback listener)
    {
        // The flag is cleared before validation, so even a rejected request leaves lookups
        // reporting that the config is not loaded.
        configLoaded = false;
        if (context == null)
        {
            // Unlike requestUrlShare, this path calls the listener without a null check, so share
            // needs a non-null listener.
            listener.onCallback(1, "请先初始化蜂鸟sdk", null);
            return;
        }
        
        String invalidVal = "";
        // uid and roleId use the stricter check that also rejects "0"; the other fields reject
        // only blank or "null" text.
        if (!isValidValue(uid))
            invalidVal += "\nuid: " + uid;
        if (!isValidValue(roleId))
            invalidVal += "\nroleId: " + roleId;
        if (!isValidText(roleName))
            invalidVal += "\nroleName: " + roleName;
        if (!isValidText(roleLevel))
            invalidVal += "\nroleLevel: " + roleLevel;
        if (!isValidText(serverId))
            invalidVal += "\nserverId: " + serverId;
        if (!isValidText(serverName))
            invalidVal += "\nserverName: " + serverName;
            
        // Every failing field adds its own line, so uid "0" and roleName "null" together give a
        // message listing both after the prefix.
        if (invalidVal != null && invalidVal.trim().length() > 0)
        {
            invalidVal = "输入有误，请重新设值：" + invalidVal;
            listener.onCallback(1, invalidVal, null);
            return;
        }
        
        String url = LanguageConfig.photoShareUrl;
        OrderedParams param = new OrderedParams();
        try
        {
            param.put("fnpid", SdkInfo.getPlatformId());
            param.put("fnpidraw", SdkInfo.getRawPlatformId());
            param.put("client_id", SdkInfo.getSubChannel());
            param.put("uid", uid);
            param.put("roleId", roleId);
            param.put("roleName", roleName);
            param.put("roleLevel", roleLevel);
            param.put("serverName", serverName);
            param.put("serverId", serverId);
            // This signature has the same fields and order as in requestUrlShare but no link at
            // the end, so the two endpoints get different digests for the same account.
            param.put(
                    "sign",
                    AppUtils.md5(roleId + roleName + uid
                            + SdkInfo.getPlatformId() + serverName
                            + SdkInfo.getSubChannel()));
            param.put("did", SdkCore2.getInstance().getDeviceId());
            param.put("device_id", SdkCore2.getInstance().getDeviceId());
            param.put("appVersion", SdkCore2.getInstance().getAppVersion());
            param.put("osVersion", Build.VERSION.RELEASE == null ? ""
                    : Build.VERSION.RELEASE);
            param.put("device", Build.MODEL == null ? "" : Build.MODEL);
            // 运营商、联网方式
            param.put("mno", SdkCore2.getInstance().getMobileOperator());
            param.put("nm", SdkCore2.getInstance().getNetworkName());
            param.put("channel", SdkInfo.getChannel());
            param.put("channelSy", SdkInfo.getVersion());
            // sim卡信息
            SdkCore2.getInstance().addSimInfo(param);
            // 包名
            param.put("pkgName", context == null ? "" : context.getPackageName());
            param.put("os", "android");
            param.put("deviceType", "android");
            param.put("callback_info", callbackInfo == null ? "" : callbackInfo);
        }
        catch (Exception e)
        {}
        // The config task gets the account fields and the listener; the lookups above depend on
        // the shared list, which this method never fills itself.
        executeTask(new ShareImageConfigTask(this, context, url, param, uid,
                roleId, roleName, serverId, listener));
    }
    
    private boolean isValidValue(String val)
    {
        // Unlike isValidText, this also rejects "0"; for example "0" fails here but passes
        // isValidText, and "NULL" fails both.
        return val != null && val.trim().length() > 0
                && !"0".equalsIgnoreCase(val) && !"null".equalsIgnoreCase(val);
    }
    
    private boolean isValidText(String text)
    {
        return text != null && text.trim().length() > 0
                && !"null".equalsIgnoreCase(text);
    }
    
    @SuppressWarnings("deprecation")
    public <Params, Progress, Result> void executeTask(
            AsyncTask<Params, Progress, Result> task, Params... params)
    {
        // executeOnExecutor exists only from API level 11, so older devices always use the default
        // execute.
        if (Build.VERSION.SDK_INT > 10)
        {
            try
            {
                // Tasks run on this manager's pool, which reset replaces; any Throwable from that
                // call sends the task to the default execute path.
                task.executeOnExecutor(executor, params);
            }
            catch (Throwable tr)
            {
                task.execute(params);
            }
        }
        else
        {
            task.execute(params);
        }
    }
    
    /**
     * Every style field has a fallback: numbers default to 0, text to "", rotation to 0, so a cfg
     * with no entries still gives a style.
     */
    private ItemStyle parseTextStyle(JSONObject cfg)
    {
        ItemStyle keyStyle = new ItemStyle();
        try
        {
            keyStyle.posX = getInt(cfg, "x", 0);
            keyStyle.posY = getInt(cfg, "y", 0);
            keyStyle.width = getInt(cfg, "w", 0);
            keyStyle.height = getInt(cfg, "h", 0);
            keyStyle.fontSize = getInt(cfg, "size", 0);
            keyStyle.align = getString(cfg, "align");
            keyStyle.fontName = getString(cfg, "font");
            keyStyle.styles = getString(cfg, "style");
            keyStyle.rotation = getFloat(cfg, "rotation", 0);
            keyStyle.fixType = getString(cfg, "fixtype");
            
            String mark = getString(cfg, "color");
            // A missing color leaves the style's color unset; a color that Color.parseColor
            // rejects, such as "red1", falls back to black and logs.
            if (isValidText(mark))
            {
                try
                {
                    keyStyle.color = Color.parseColor(mark);
                }
                catch (Exception e)
                {
                    SdkLog.logError("color value is not correct: " + mark);
                    keyStyle.color = Color.BLACK;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return keyStyle;
    }
    
    private int getInt(JSONObject jsonObj, String key)
    {
        return getInt(jsonObj, key, 0);
    }
    
    /**
     * The value is read as text and then parsed, so "12" and 12 both give 12, while "12.5" fails
     * parseInt and gives the default.
     */
    private int getInt(JSONObject jsonObj, String key, int defaultValue)
    {
        String str = getString(jsonObj, key);
        // Blank text and "null" skip parsing and go straight to the default.
        if (isValidText(str))
        {
            try
            {
                return Integer.parseInt(str);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    private float getFloat(JSONObject jsonObj, String key)
    {
        return getFloat(jsonObj, key, 0);
    }
    
    /**
     * Same text-then-parse path as getInt, so "45" and 45 both give 45.0 for rotation.
     */
    private float getFloat(JSONObject jsonObj, String key, float defaultValue)
    {
        String str = getString(jsonObj, key);
        if (isValidText(str))
        {
            try
            {
                return Float.parseFloat(str);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    private String getString(JSONObject jsonObj, String key)
    {
        return getString(jsonObj, key, "");
    }
    
    private String getString(JSONObject jsonObj, String key, String defaultValue)
    {
        // A missing key gives the default without an exception; a present key is converted to text
        // by getString, so numbers come back as their string form.
        if (jsonObj.has(key))
        {
            try
            {
                return jsonObj.getString(key);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return defaultValue;
    }
    
    /**
     * Any missing required field throws inside the try and makes the whole template null, so the
     * caller must check for null before adding it.
     */
    PosterTemplate parseShareAction(JSONObject shareObj)
    {
        PosterTemplate keyObj = new PosterTemplate();
        try
        {
            // action, bgw and bgh are required; bgw and bgh must be numbers or numeric strings for
            // getInt to accept them.
            keyObj.location = shareObj.getString("action");
            keyObj.bgWidth = shareObj.getInt("bgw");
            keyObj.bgHeight = shareObj.getInt("bgh");
            keyObj.items = new ArrayList<TemplateItem>();
            // The list array is required and can be empty, in which case the template has no
            // items.
            JSONArray list = shareObj.getJSONArray("list");
            for (int k = 0; k < list.length(); k++)
            {
                JSONObject obj = list.getJSONObject(k);
                TemplateItem keyTag = new TemplateItem();
                // key, type, defval, forceshow and cfg are all required per item, so one bad item
                // drops the whole template.
                keyTag.key = obj.getString("key");
                keyTag.type = obj.getString("type");
                keyTag.defaultValue = obj.getString("defval");
                // Only the text "1", in any case, turns forceShow on; "true" or "0" leave it off.
                keyTag.forceShow = "1".equalsIgnoreCase(obj
                        .getString("forceshow"));
                
                JSONObject cfg = obj.getJSONObject("cfg");
                // Style parsing forgives mistakes, so a bad value inside cfg never drops the item,
                // unlike a missing cfg object.
                keyTag.style = parseTextStyle(cfg);
                keyObj.items.add(keyTag);
            }
            
            // 文字设置
            keyObj.fonts = new ArrayList<ShareText>();
            // The copywriters array is optional; shareByText refuses templates that end up with
            // none.
            if (shareObj.has("copywriters"))
            {
                JSONArray copywriters = shareObj.getJSONArray("copywriters");
                for (int k = 0; k < copywriters.length(); k++)
                {
                    ShareText shareText = parseCopywriter(copywriters
                            .getJSONObject(k));
                    keyObj.fonts.add(shareText);
                }
            }
            
            return keyObj;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    private ShareText parseCopywriter(JSONObject obj)
    {
        ShareText text = new ShareText();
        try
        {
            // A missing or non-integer size gives 0.
            text.size = getInt(obj, "size");
            String val = getString(obj, "color");
            // A blank color leaves the text's color unset; a color Color.parseColor cannot read
            // throws into the catch below, so font, style and text after it stay unset.
            if (isValidText(val))
            {
                text.color = Color.parseColor(val);
            }
            
            text.font = getString(obj, "font");
            text.style = getString(obj, "style");
            text.text = getString(obj, "text");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A text object is always returned, even a partly filled one, so one bad copywriter never
        // makes parseShareAction drop the template.
        return text;
    }
}
