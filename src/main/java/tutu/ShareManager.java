/*
 * Drives a poster-share flow and price-share requests against HTTP endpoints. share stores the
 * role identity; submitShare validates the fields, builds a signed parameter set and runs a
 * ShareFetchTask on the executor. Its result returns on the main thread to handleConfigResponse,
 * which replaces the shareActions templates, or to handleDiscountResponse. After a config success,
 * ShareConfigCallback calls shareByAction, which picks a template by action name, prefetches each
 * http image or font it uses and waits on a latch before calling ShareImageCallback. shareByAction
 * therefore finds templates only after a config response has succeeded.
 */
package tutu;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.SdkInfo;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.LoginData;
import com.lanvelor.fnsdk.core.entity.OrderedParams;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.ShareItemFactory;
import com.lanvelor.fnsdk.core.share.ShareReporter;
import com.lanvelor.fnsdk.core.share.page.ShareText;

import java.io.File;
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

public class ShareManager {

	/**
	 * Created eagerly when the class loads; getInstance always returns this one object.
	 */
	private static ShareManager instance = new ShareManager();
	/**
	 * Templates from the last successful config response; handleConfigResponse swaps them in,
	 * reset empties them and shareByAction searches them.
	 */
	private final List<PosterTemplate> shareActions = new ArrayList<PosterTemplate>();
	/**
	 * Role identity from the latest share call, copied into failure reports; while it is null, the
	 * reports carry no uid, roleId, roleName or serverId.
	 */
	private LoginData loginData=null;
	/**
	 * Pool of five threads used by executeTask; reset shuts it down and puts a new pool in its
	 * place.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(5);

	private ShareManager() {
	}

	/**
	 * Goes through getString, so a missing key, "" or "null" keeps the default; "1.5" gives 1.5f,
	 * and "abc" prints the parse error and keeps the default.
	 */
	private float getFloat(JSONObject json, String key, float defaultVal) {
		String stringVal = getString(json, key);
		float val = defaultVal;
		if (isNotBlank(stringVal)) {
			try {
				val = Float.parseFloat(stringVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return val;
	}

	/**
	 * True when the path is set and its folder exists or could be made.
	 */
	boolean judgeCreateFolder(String path) {
		// A null, whitespace-only or "null" path fails before any file access.
		if (!isNotBlank(path)) {
			return false;
		}
		// A bare name such as "a.png" has no parent folder and counts as creatable; otherwise the
		// folder must exist or mkdirs must succeed.
		File dir = new File(path).getParentFile();
		return dir == null || dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * Each link field falls back to "" when its key is absent, because getString already catches
	 * per-key errors.
	 */
	private ShareLinks parseLinks(JSONObject json) {
		ShareLinks links = new ShareLinks();
		try {
			links.url = getString(json, "url");
			links.iconUrl = getString(json, "iconurl");
			links.title = getString(json, "title");
			links.desc = getString(json, "desc");
			links.qrcode = getString(json, "qrcode");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return links;
	}

	/**
	 * Same rules as getFloat: "12" gives 12, while "12.5" or "x" prints a NumberFormatException
	 * and keeps the default.
	 */
	private int getInt(JSONObject json, String key, int defaultVal) {
		String stringVal = getString(json, key);
		int val = defaultVal;
		if (isNotBlank(stringVal)) {
			try {
				val = Integer.parseInt(stringVal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return val;
	}

	/**
	 * Stricter than isNotBlank because it also rejects "0"; submitShare uses it only for uid and
	 * roleId. The value is not trimmed first, so " 0" passes.
	 */
	private boolean isValidValue(String src) {
		return src != null && src.trim().length() > 0 && !"0".equalsIgnoreCase(src) && !"null".equalsIgnoreCase(src);
	}

	private boolean isNotBlank(String src) {
		// Rejects null, whitespace-only text and the literal "null" in any case, which is what
		// getString yields for a JSON null value.
		return src != null && src.trim().length() > 0 && !"null".equalsIgnoreCase(src);
	}

	public static boolean isHttpUrl(String url) {
		return url != null && url.toLowerCase().startsWith("http");
	}

	/**
	 * 根据url获取下载图片缓存路径
	 * 
	 * @return {externalstorage}/Android/data/{packagename}/fnshare_cache/f{url哈希值}.0
	 */
	public static String getCachePath(Context context, String url) {
		// The name comes from the url's md5, so the same url always maps to the same file;
		// downloadFile uses this to skip urls already cached.
		String name = "f" + AppUtils.md5(url) + ".0";
		String dirPath = Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/fnshare_cache";
		File file = new File(dirPath);
		// The cache folder is created on demand on each call.
		if (!file.exists()) {
			file.mkdirs();
		}

		return dirPath + "/" + name;
	}

	private String getString(JSONObject json, String key) {
		return getStringOrDefault(json, key, "");
	}

	/**
	 * A missing key returns the default without an exception. A present key goes through
	 * JSONObject.getString, which turns numbers into text, so 12 becomes "12".
	 */
	private String getStringOrDefault(JSONObject json, String key, String defaultVal) {
		String val = defaultVal;
		if (json.has(key)) {
			try {
				val = json.getString(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return val;
	}

	public static ShareManager getInstance() {
		return instance;
	}

	/**
	 * The keys action, bgw, bgh and list, and each entry's key, type, defval, forceshow and cfg,
	 * are all required. Any missing or mistyped one throws and makes the whole template null.
	 * copywriters is optional.
	 */
	private PosterTemplate parseShareAction(JSONObject json) {
		PosterTemplate template = null;
		try {
			template = new PosterTemplate();
			template.location = json.getString("action");
			template.bgWidth = json.getInt("bgw");
			template.bgHeight = json.getInt("bgh");

			template.items = new ArrayList<TemplateItem>();
			JSONArray jsonArray = json.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				TemplateItem item = new TemplateItem();
				item.key = object.getString("key");
				item.type = object.getString("type");
				item.defaultValue = object.getString("defval");
				// Only "1", in any case, turns forceshow on; "true" or "yes" leave it off.
				item.forceShow = "1".equalsIgnoreCase(object.getString("forceshow"));
				item.style = parseTextStyle(object.getJSONObject("cfg"));
				template.items.add(item);
			}

			template.fonts = new ArrayList<ShareText>();
			if (json.has("copywriters")) {
				JSONArray fontArray = json.getJSONArray("copywriters");
				for (int i = 0; i < fontArray.length(); i++) {
					ShareText page = parsePageConfig(fontArray.getJSONObject(i));
					template.fonts.add(page);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			template = null;
		}

		return template;
	}

	private float getFloatField(JSONObject jobj, String key) {
		return getFloat(jobj, key, 0);
	}

	private int getIntField(JSONObject jobj, String key) {
		return getInt(jobj, key, 0);
	}

	/**
	 * Numeric fields are lenient and become 0 when absent or unparsable. A color such as "#FF0000"
	 * is parsed by Color.parseColor; an invalid color logs and falls back to black, and a missing
	 * color leaves the field's initial value.
	 */
	private ItemStyle parseTextStyle(JSONObject json) {
		ItemStyle style = new ItemStyle();
		try {
			style.posX = getIntField(json, "x");
			style.posY = getIntField(json, "y");
			style.width = getIntField(json, "w");
			style.height = getIntField(json, "h");
			style.fontSize = getIntField(json, "size");
			style.align = getString(json, "align");
			style.fontName = getString(json, "font");
			style.styles = getString(json, "style");
			style.rotation = (float) getFloatField(json, "rotation");
			style.fixType = getString(json, "fixtype");

			String colorStr = getString(json, "color");
			if (isNotBlank(colorStr)) {
				try {
					style.color = Color.parseColor(colorStr);
				} catch (Exception e) {
					SdkLog.logError("color value is not correct: " + colorStr);
					style.color = Color.BLACK;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return style;
	}

	/**
	 * Unlike parseTextStyle, an invalid color here throws to the outer catch, so size is set but
	 * font, style and text keep their initial values.
	 */
	private ShareText parsePageConfig(JSONObject json) {
		ShareText item = new ShareText();
		try {
			item.size = getIntField(json, "size");
			String colorStr = getString(json, "color");
			if (isNotBlank(colorStr)) {
				item.color = Color.parseColor(colorStr);
			}
			item.font = getString(json, "font");
			item.style = getString(json, "style");
			item.text = getString(json, "text");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	private void downloadFile(Context context, String fileUrl, SdkCallback callback) {
		String localPath = getCachePath(context, fileUrl);

		File local = new File(localPath);
		// A cached file counts as done, and the callback fires at once with status 0 and null
		// params.
		if (local.exists()) { // 本地已经下载
			SdkLog.logDebug("下载取消。已下载: " + fileUrl);
			callback.onCallback(0, "", null);
		} else {
			// The download goes to a ".tmp" sibling, and the task is also given the final path, so
			// only a file at localPath counts as cached on later calls.
			String tempPath = localPath + ".tmp";
			executeTask(new DownloadRenameTask(this, context, fileUrl, tempPath, tempPath, localPath, callback));
		}
	}

	private void downloadImage(Context context, String url, SdkCallback callback) {
		if (isHttpUrl(url)) { // url是在线图片地址
			downloadFile(context, url, callback);
		} else {
			// Non-http values report status 1 with null params instead of being fetched.
			callback.onCallback(1, "url无效 " + url, null);
		}
	}

	private void submitShare(Context context, String uid, String roleId, String roleName, String roleLevel, String serverId,
			String serverName, String callbackInfo, String type, String url, SdkCallback callback) {
		// A null context stops the call before validation, with status 1.
		if (context == null) {
			if (callback != null) {
				callback.onCallback(1, "请先初始化蜂鸟sdk", null);
			}
			return;
		}

		// 收集不合法的参数
		String errMsg = "";
		if (!isValidValue(uid)) {
			errMsg += "\nuid: " + uid;
		}
		if (!isValidValue(roleId)) {
			errMsg += "\nroleId: " + roleId;
		}
		if (!isNotBlank(roleName)) {
			errMsg += "\nroleName: " + roleName;
		}
		if (!isNotBlank(roleLevel)) {
			errMsg += "\nroleLevel: " + roleLevel;
		}
		if (!isNotBlank(serverId)) {
			errMsg += "\nserverId: " + serverId;
		}
		if (!isNotBlank(serverName)) {
			errMsg += "\nserverName: " + serverName;
		}
		if (!isNotBlank(type)) {
			errMsg += "\ntype: " + type;
		}
		if (errMsg != null && errMsg.trim().length() > 0) {
			if (callback != null) {
				callback.onCallback(1, "输入有误，请重新设值：" + errMsg, null);
			}
			return;
		}

		OrderedParams reqParams = new OrderedParams();
		try {
			reqParams.put("fnpid", SdkInfo.getPlatformId());
			reqParams.put("fnpidraw", SdkInfo.getRawPlatformId());
			reqParams.put("client_id", SdkInfo.getSubChannel());
			reqParams.put("uid", uid);
			reqParams.put("roleId", roleId);
			reqParams.put("roleName", roleName);
			reqParams.put("roleLevel", roleLevel);
			reqParams.put("serverName", serverName);
			reqParams.put("serverId", serverId);
			// The signature hashes roleId, roleName, uid, platform id, serverName and sub-channel
			// joined in this order; a different order yields a different value.
			reqParams.put("sign", AppUtils.md5(roleId + roleName + uid + SdkInfo.getPlatformId() + serverName + SdkInfo.getSubChannel()));
			reqParams.put("did", SdkCore2.getInstance().getDeviceId());
			reqParams.put("device_id", SdkCore2.getInstance().getDeviceId());
			reqParams.put("appVersion", SdkCore2.getInstance().getAppVersion());
			reqParams.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			reqParams.put("device", Build.MODEL == null ? "" : Build.MODEL);
			reqParams.put("mno", SdkCore2.getInstance().getMobileOperator());
			reqParams.put("nm", SdkCore2.getInstance().getNetworkName());
			reqParams.put("channel", SdkInfo.getChannel());
			reqParams.put("channelSy", SdkInfo.getVersion());
			SdkCore2.getInstance().addSimInfo(reqParams);
			reqParams.put("pkgName", context == null ? "" : context.getPackageName());
			reqParams.put("os", "android");
			reqParams.put("deviceType", "android");
			reqParams.put("callback_info", callbackInfo == null ? "" : callbackInfo);
			// The "default" type is left out of the request; ShareFetchTask still gets it and uses
			// it to choose the response handler.
			if (!type.equalsIgnoreCase("default")) {
				reqParams.put("type", type);
			}
		} catch (Exception e) {
			SdkLog.logError("throw exception");
			if (callback != null) {
				callback.onCallback(1, "throw exception", new SsjjFNParams());
			}
		}
		executeTask(new ShareFetchTask(this, context, url, reqParams, type, callback));
	}

	/**
	 * Only the templates and the executor are reset; loginData keeps the last role identity.
	 */
	public void reset(Context context) {
		shareActions.clear();
		if (!executor.isShutdown()) {
			executor.shutdown();
		}
		executor = Executors.newFixedThreadPool(5);

	}

	/**
	 * 初始化分享无价展示
	 * 
	 * @param params
	 *            ，必传参数uid， roleId， roleName， roleLevel， serverId， serverName，可不传callbackInfo
	 */
	public void share(Context context, SsjjFNParams params, final SdkCallback callback) {
		String uid = params.get("uid");
		String roleId = params.get("roleId");
		String roleName = params.get("roleName");
		String roleLevel = params.get("roleLevel");
		String serverId = params.get("serverId");
		String serverName = params.get("serverName");
		String callbackInfo = params.get("callbackInfo");
		// loginData is replaced before submitShare validates anything, so even a rejected call
		// changes the identity used in later failure reports.
		loginData=new LoginData();
		loginData.uid=uid;
		loginData.roleId=roleId;
		loginData.roleName=roleName;
		loginData.roleLevel=roleLevel;
		loginData.serverId=serverId;
		loginData.serverName=serverName;
		// 获取菜单配置项
		submitShare(context, uid, roleId, roleName, roleLevel, serverId, serverName, callbackInfo, "default", LanguageConfig.photoSharePriceUrl,
				new ShareConfigCallback(this, params, context, callback));
	}

	/**
	 * 按params中的type提交分享请求
	 */
	public void shareWithPrice(Context context, final SsjjFNParams params, final SdkCallback callback) {

		// The caller's type picks the handler: "default" sends the reply to handleConfigResponse
		// with this callback directly, and any other type sends it to handleDiscountResponse.
		String uid = params.get("uid");
		String roleId = params.get("roleId");
		String roleName = params.get("roleName");
		String roleLevel = params.get("roleLevel");
		String serverId = params.get("serverId");
		String serverName = params.get("serverName");
		String callbackInfo = params.get("callbackInfo");
		String type = params.get("type");

		submitShare(context, uid, roleId, roleName, roleLevel, serverId, serverName, callbackInfo, type, LanguageConfig.itemSharePriceUrl, callback);
	}

	/**
	 * 根据action查找分享配置项，预下载其中的图片后回调
	 */
	public void shareByAction(Context context, final SsjjFNParams params, final SdkCallback callback) {
		if (params == null) {
			SdkLog.logError("param 不能为null");
			if (callback != null) {
				callback.onCallback(1, "param 不能为null", null);
			}
			return;
		}

		final String shareAction = params.get("action");
		if (!isNotBlank(shareAction)) {
			SdkLog.logError("action 字段不能为空");
			if (callback != null) {
				callback.onCallback(1, "action 字段不能为空", null);
			}
			return;
		}

		// Empty until a config response has succeeded, or again after reset.
		if (shareActions == null || shareActions.size() == 0) {
			SdkLog.logError("分享配置项为空");
			if (callback != null) {
				callback.onCallback(1, "分享配置项为空", null);
			}
			return;
		}

		PosterTemplate targetAction = null;
		// The action name matches case-insensitively, and the first matching template wins when
		// locations repeat.
		for (PosterTemplate action : shareActions) {
			if (shareAction.equalsIgnoreCase(action.location)) {
				targetAction = action;
				break;
			}
		}

		if (targetAction == null) {
			String msg = "无此action配置项: " + shareAction;
			SdkLog.logError(msg);
			if (callback != null) {
				callback.onCallback(1, msg, null);
			}

			return;
		}

		// Once every image is present, ShareImageCallback receives this template and the caller's
		// params.
		prefetchImages(context, targetAction, params, new ShareImageCallback(this, params, targetAction, context, callback));
	}

	/**
	 * Reports status 0 only when code is 1, every template parses and a price block is present.
	 * For example, code 1 without "price" still replaces the templates but returns status 1 with
	 * the server message.
	 */
	protected void handleConfigResponse(Context context, String result, SdkCallback callback) {
		String msg = "获取失败";
		int status = 1;
		ShareLinks price = null;

		SsjjFNParams resultParam = new SsjjFNParams();
		if (result != null && result.trim().length() != 0) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.getInt("code");
				if (js.has("msg")) {
					msg = js.getString("msg");
				}
				// A code other than 1 becomes a failure message such as "(2) msg".
				if (code == 1) { // success
					JSONArray array = js.getJSONArray("data");

					List<PosterTemplate> parsed = new ArrayList<PosterTemplate>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject jobj = array.getJSONObject(i);
						// Parsed templates are collected in a local list first, so the stored
						// templates change only after the whole array parses.
						PosterTemplate action = parseShareAction(jobj);
						// A template that failed to parse fails the whole response, leaving the
						// previous config untouched.
						if (action == null) {
							throw new Exception("template parse failed at index " + i);
						}
						parsed.add(action);
						String logStr = "action = " + action.location + ", key = ";
						if (action.items != null) {
							for (TemplateItem item : action.items) {
								logStr += item.key + "/";
							}
						}
						SdkLog.logDebug(logStr + "");
					}
					if (js.has("price")) {
						JSONObject priceObj = js.getJSONObject("price");
						price = parseLinks(priceObj);
					}
					shareActions.clear();
					shareActions.addAll(parsed);
					status = 0;
				} else { // failed
					status = 1;
					msg = "(" + code + ") " + msg;
				}

			} catch (Exception e) {
				status = 1;
				// A JSON or parse failure puts the exception message and the raw response into the
				// reported message.
				msg = e.getMessage() + ":\n" + result;
				SdkLog.logError("get share img cfg err: " + msg);
			}

			// Failures are reported to ShareReporter with code -103 and the current loginData ids
			// before the callback runs.
			if (status == 1) {
				final FNShareItem shareParams = ShareItemFactory.createTextItem("");
				shareParams.shareType = "";
				if(loginData!=null){
					shareParams.uid=loginData.uid;
					shareParams.roleId=loginData.roleId;
					shareParams.roleName=loginData.roleName;
					shareParams.serverId=loginData.serverId;
				}
				ShareReporter.getInstance().reportStatWithMessage(context, shareParams, -103, msg + "");
				if (callback != null) {
					callback.onCallback(1, msg + "", resultParam);
				}
			} else {// 接口返回成功，发起分享操作
				if (callback != null) {
					if (price != null) {
						// The five link fields are the result params that ShareConfigCallback
						// later passes to ShareResultCallback.
						resultParam.add("url", price.url);
						resultParam.add("iconurl", price.iconUrl);
						resultParam.add("title", price.title);
						resultParam.add("desc", price.desc);
						resultParam.add("qrcode", price.qrcode);

						if (callback != null) {
							callback.onCallback(0, msg + "", resultParam);
						}
					} else {
						if (callback != null) {
							callback.onCallback(1, msg + "", resultParam);
						}
					}
				}
			}

		} else {
			final FNShareItem item = ShareItemFactory.createTextItem("");
			item.shareType = "";
			if(loginData!=null){
				item.uid=loginData.uid;
				item.roleId=loginData.roleId;
				item.roleName=loginData.roleName;
				item.serverId=loginData.serverId;
			}
			ShareReporter.getInstance().reportStatWithMessage(context, item, -103, "返回值为空");
			if (callback != null) {
				callback.onCallback(1, "返回值为空", resultParam);
			}
		}
	}

	/**
	 * Above API 10 tasks run on this pool; if executeOnExecutor throws, or on older versions, the
	 * task falls back to AsyncTask.execute.
	 */
	public <Params, Progress, Result> void executeTask(AsyncTask<Params, Progress, Result> task, Params... params) {
		if (Build.VERSION.SDK_INT > 10) {
			try {
				task.executeOnExecutor(executor, params);
			} catch (Throwable e) {
				task.execute(params);
			}
		} else {
			task.execute(params);
		}
	}

	/**
	 * Collects http urls from three places: each item's default value, its style font name and the
	 * caller's value under the item's key. The map removes duplicates, so two items with the same
	 * defval cause one download.
	 */
	private void prefetchImages(Context context, PosterTemplate shareAction, SsjjFNParams params, SdkCallback callback) {
		Map<String, String> urls = new HashMap<String, String>();
		if (shareAction.items != null) {
			for (TemplateItem item : shareAction.items) { // 字段默认值是图片
				if (isHttpUrl(item.defaultValue)) {
					urls.put(item.defaultValue, item.defaultValue);
				}

				if (item.style != null && isHttpUrl(item.style.fontName)) {
					urls.put(item.style.fontName, item.style.fontName);
				}

				if (params != null) { // 传入参数的值是图片
					String paramValue = params.get(item.key);
					if (isHttpUrl(paramValue)) {
						urls.put(paramValue, paramValue);
					}
				}
			}
		}

		Set<String> images = urls.keySet();
		// With nothing to fetch, the callback fires at once with status 0 and null params, and no
		// latch or task is created.
		if (images == null || images.size() == 0) { // 没下载的图片
			callback.onCallback(0, "没url下载", null);
			return;
		}

		// The latch count equals the number of distinct urls; each download gets a
		// LatchReleaseCallback holding this latch, and LatchWaitTask runs on the executor with the
		// caller's callback.
		final CountDownLatch latch = new CountDownLatch(urls.size());
		for (String url : images) {
			downloadImage(context, url, new LatchReleaseCallback(this, latch));
		}

		// 下载完成，执行回调
		executeTask(new LatchWaitTask(this, latch, callback));
	}

	/**
	 * Code 1 gives status 0 with the server message and empty params. Any other code gives status
	 * 1; types "init" and "stop" get a fixed message instead of the server's. An empty reply is
	 * reported with code -101.
	 */
	protected void handleDiscountResponse(Context context, String result, final String type, SdkCallback callback) {
		String msg = "";

		SsjjFNParams resultParam = new SsjjFNParams();
		if (result != null && result.trim().length() != 0) {
			try {
				JSONObject js = new JSONObject(result);
				int code = js.getInt("code");
				if (js.has("msg"))
					msg = js.getString("msg");
				if (code == 1) { // SUCCESS
					if (callback != null) {
						callback.onCallback(0, msg, resultParam);
					}
				} else {
					// type is not null here because ShareFetchTask routes a null type elsewhere.
					if (type.equalsIgnoreCase("init")) {
						msg = "初始化减价分享失败";
					} else if (type.equalsIgnoreCase("stop")) {
						msg = "停止减价分享失败";
					}
					if (callback != null) {
						callback.onCallback(1, msg, resultParam);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg = "get Json error " + result;
				if (callback != null) {
					callback.onCallback(1, msg, new SsjjFNParams());
				}
			}
		} else {
			final FNShareItem item = ShareItemFactory.createTextItem("");
			item.shareType = "";
			if(loginData!=null){
				item.uid=loginData.uid;
				item.roleId=loginData.roleId;
				item.roleName=loginData.roleName;
				item.serverId=loginData.serverId;
			}
			ShareReporter.getInstance().reportStatWithMessage(context, item, -101, "返回值为空");
			if (callback != null) {
				callback.onCallback(1, "返回值为空", resultParam);
			}
		}
	}

}
