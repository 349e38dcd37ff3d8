/*
 * Parses an update-check JSON reply into fields, using defaults for missing keys, and rewrites
 * line breaks in the description as "<br/>". It packs the values, plus the object itself, into an
 * SsjjFNParams. When the URL is an http link containing ".apk", it also prepares a Download_Game
 * folder on external storage, deletes files there older than seven days, and derives the final and
 * ".temp" download paths. The other methods answer questions about those paths (existing download,
 * partial download, bytes left) or delete them, and isNewerVersion checks the offered version
 * against the running app's.
 */
package com.lanvelor.fnsdk.core.update;

import android.os.Environment;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;

import org.json.JSONObject;

public class UpdateInfo {

	public static String ITEM_KEY = "item";
	String downloadUrl = "";
	String updateDesc = "";
	String sign = "";
	/**
	 * Defaults to "1"; UpdateManager.showExitDialog treats "1" as a forced update.
	 */
	String forceUpdate = "1";
	String versionName = "0";
	String apkPath = "";
	String tempPath = "";
	String packageSize = "";
	String btnText = "";
	String jumpLink = "";

	public UpdateInfo(String json) {
		try {
			JSONObject jObj = new JSONObject(json);
			versionName = jObj.has("versionName") ? jObj
					.getString("versionName") : "0";
			downloadUrl = jObj.has("downloadUrl") ? jObj
					.getString("downloadUrl") : "";
			forceUpdate = jObj.has("forceUpdate") ? jObj
					.getString("forceUpdate") : "1";
			updateDesc = jObj.has("updateDesc") ? jObj
					.getString("updateDesc") : "";
			sign = jObj.has("sign") ? jObj.getString("sign") : "";
			packageSize = jObj.has("packageSize") ? jObj
					.getString("packageSize") : "";
			btnText = jObj.has("btn_text") ? jObj.getString("btn_text") : "";
			jumpLink = jObj.has("jump_link") ? jObj.getString("jump_link") : "";
		} catch (Exception e) {
			com.lanvelor.fnsdk.core.SdkLog.logError("getUpdateInfo err: "
					+ e.getMessage());
			com.lanvelor.fnsdk.core.SdkLog.logError("" + json);

		}
		if (TextUtils.isEmpty(updateDesc)) {
			updateDesc = "发现新版本";
		} else {
			updateDesc = updateDesc.replace("<br />", "<br/>");
			updateDesc = updateDesc.replace("<br/>\n", "<br/>");
			updateDesc = updateDesc.replace("\n", "<br/>");
		}

		this.params = new SsjjFNParams();
		this.params.add("version", versionName);
		this.params.add("url", downloadUrl);
		this.params.add("force", forceUpdate);
		this.params.add("desc", updateDesc);
		this.params.add("btn_text", btnText);
		this.params.add("btnJumpLink", jumpLink);
		// The object puts itself in its own params under ITEM_KEY, so whoever receives the params
		// can get this UpdateInfo back.
		this.params.addObj(ITEM_KEY, this);

		// Without a valid URL, apkPath and tempPath stay empty, so isApkDownloaded and
		// isTempDownloaded return false.
		if (hasValidApkUrl()) {
			String path = Environment.getExternalStorageDirectory()
					+ "/Download_Game";
			File file = new File(path);
			if (!file.exists()) {
				file.mkdirs();
			}

			cleanOldFiles(file);

			// The name is the package name, "_", then the URL's md5, so a different download URL
			// never matches an older cached file.
			apkPath = path + "/" + cacheFileName(downloadUrl) + ".apk";
			tempPath = apkPath + ".temp";
		}
	}

	SsjjFNParams params;

	String cacheFileName(String url) {
		return SdkCore2.getInstance().getPackageName() + "_" + AppUtils.md5(url);
	}

	void deleteCachedFiles() {
		File f = new File(apkPath);
		if (f.exists()) {
			f.delete();
		}

		f = new File(tempPath);
		if (f.exists()) {
			f.delete();
		}
	}

	void cleanOldFiles(File path) {
		File[] filelist = path.listFiles(new com.lanvelor.fnsdk.core.update.ApkFileFilter(this));
		if (filelist != null) {
			long now = System.currentTimeMillis();
			// delete cached files older than seven days
			for (File f : filelist) {
				// 604800000 ms is 7 × 24 × 3600 × 1000, seven days.
				if (now - f.lastModified() > 604800000L) {
					f.delete();
				}
			}
		}
	}

	boolean isApkDownloaded() {
		return apkPath != null && apkPath.trim().length() > 0
				&& new File(apkPath).exists();
	}

	boolean isTempDownloaded() {
		return tempPath != null && tempPath.trim().length() > 0
				&& new File(tempPath).exists();
	}

	boolean hasValidApkUrl() {
		return downloadUrl != null
				&& downloadUrl.trim().length() > 0
				&& downloadUrl.toLowerCase().startsWith("http")
				&&

				downloadUrl.toLowerCase().contains(".apk");
	}

	boolean isNewerVersion() {
		// A missing version, or one made only of zeros (the parse default is "0"), is never
		// treated as newer.
		if (versionName == null || versionName.trim().length() == 0
				|| "0".equalsIgnoreCase(versionName)
				|| "0.0".equalsIgnoreCase(versionName)
				|| "0.0.0".equalsIgnoreCase(versionName)
				|| "0.0.0.0".equalsIgnoreCase(versionName)
				|| "0.0.0.0.0".equalsIgnoreCase(versionName)) {
			return false;
		}
		String curVer = SdkCore2.getInstance().getAppVersion();
		return AppUtils.compareVersion(versionName, curVer) > 0;
	}

	/**
	 * Returns the declared size minus the bytes already in the temp file, e.g. 1000 − 400 = 600.
	 * It returns the full size when no temp file exists, and 0 when packageSize is empty. A
	 * packageSize that is not a number makes Long.valueOf throw.
	 */
	long getRemainingSize() {
		long remain = 0;
		if (!TextUtils.isEmpty(packageSize)) {
			Long size = Long.valueOf(packageSize);
			Long dled = new File(tempPath).exists() ? new File(tempPath)
					.length() : 0;
			remain = size - dled;
		}
		return remain;
	}

	@Override
	public String toString() {
		return versionName;
	}
}
