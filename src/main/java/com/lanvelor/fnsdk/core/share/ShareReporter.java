/*
 * Sends one statistics record per share outcome to LanguageConfig.shareLogUrl through a
 * ShareStatTask. reportStatWithMessage copies the user and role fields from the item and adds
 * platform, device and network data from SdkInfo and SdkCore2. It also copies every key of the
 * item's own parameter map, signs a fixed subset of fields, then starts the task. reportStat makes
 * the same call with an empty error message.
 */
package com.lanvelor.fnsdk.core.share;

import android.content.Context;
import android.os.Build;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.SdkInfo;
import com.lanvelor.fnsdk.core.entity.OrderedParams;

import java.util.List;

import tutu.LanguageConfig;

public class ShareReporter {

	private static ShareReporter instance = new ShareReporter();
	
	private ShareReporter() {
		
	}
	
	public static ShareReporter getInstance() {
		return instance;
	}
	
	/**
	 * Status codes are sent in the status parameter as decimal text: STATUS_CANCEL goes out as
	 * "2". The same text is part of the signed string.
	 */
	public static final int STATUS_FAILURE = -1;
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_CANCEL = 2;
	public static final int STATUS_ERROR = -2;
	public static final int STATUS_UNKNOWN = 3;
	public static final int STATUS_TIMEOUT = 4;
	public static final int STATUS_NO_APP = 5;
	public static final int STATUS_NOT_INSTALLED = 9;
	public static final int STATUS_DISABLED = -9;
	public static final int STATUS_UNSUPPORTED = 10;
	public static final int STATUS_NO_PERMISSION = -101;
	public static final int STATUS_NO_NETWORK = -102;
	public static final int STATUS_TOO_LARGE = -103;
	
	public void reportStat(Context context, FNShareItem shareInfo, int status) {
		reportStatWithMessage(context, shareInfo, status, "");
	}
	
	public void reportStatWithMessage(Context context, FNShareItem item, int status, String errMsg) {
		// A null item is only logged; nothing is sent.
		if (item == null) {
        	SdkLog.logError("shareStat cancel, item is null!!");
        	return;
        }
        
		String uid = item.uid;
		String roleId = item.roleId;
		String roleName = item.roleName;
		String serverId = item.serverId;
        
        SdkLog.logDebug("shareStat, uid = " + uid + ", share " + item.shareType + " to " + item.shareTo + " in " + item.shareScene);
        
		OrderedParams params = new OrderedParams();
		// Any exception while filling params is swallowed, and the task below still runs with
		// whatever entries were added before it.
		try {
			String fnpid = SdkInfo.getPlatformId();
			String gameId = SdkInfo.getSubChannel();
			String did = SdkCore2.getInstance().getDeviceId();
			// Whole seconds by integer division: 12345678 ms becomes "12345".
			String time = "" + System.currentTimeMillis() / 1000;
			
			params.put("fnpid", fnpid);
			params.put("fnpidraw", SdkInfo.getRawPlatformId());
			params.put("game_id", gameId);
			params.put("uid", uid);
			params.put("server_id", serverId);
			params.put("role_id", roleId);
			params.put("role_name", roleName);
			// The "" + prefix turns a null field into the text "null" instead of passing null. uid
			// and the role fields are put as they are.
			params.put("share_to", "" + item.shareTo);
			params.put("share_type", "" + item.shareType);
			params.put("share_scene", "" + item.shareScene);
			params.put("share_action", "" + item.action);
			params.put("status", "" + status);
			params.put("happened_time", time);
			params.put("did", did);
			
			// AppUtils.md5 hashes game id, platform id, server id, device id, uid, role id,
			// status, share target, type, scene and time, joined with no separators. Role name,
			// action and everything put after this line are not covered, and changing any input or
			// its order changes the sign.
			params.put("sign", AppUtils.md5(gameId + fnpid + serverId + did + uid + roleId + status + item.shareTo + item.shareType + item.shareScene + time));
			
			// Extra entries on the item's parameter map are added after the signed fields, each
			// key and value turned to text.
			List<String> keys = item.keys();
			if (keys != null && keys.size() > 0) {
				for (String key : keys) {
					params.put("" + key, "" + item.get(key));
				}
			}
			
			params.put("channel", SdkInfo.getChannel());
			params.put("channelSy", SdkInfo.getVersion());
			SdkCore2.getInstance().addSimInfo(params);
			
			params.put("deviceType", "android");
			// A null error message is sent as empty text.
			params.put("err_msg", errMsg == null ? "" : errMsg);
			params.put("mno", SdkCore2.getInstance().getMobileOperator());
			params.put("nm", SdkCore2.getInstance().getNetworkName());
			params.put("pkgName", context == null ? "" : context.getPackageName());
			params.put("device", Build.MODEL == null ? "" : Build.MODEL);
			params.put("appVersion", SdkCore2.getInstance().getAppVersion());
			
		} catch (Exception e) {
		}
		
		// The URL and params go to a ShareStatTask started with execute, which handles sending and
		// its result.
		String urlStr = LanguageConfig.shareLogUrl;
		ShareStatTask statTask = new ShareStatTask(this, context, urlStr, params);
        statTask.execute();
	}
}
