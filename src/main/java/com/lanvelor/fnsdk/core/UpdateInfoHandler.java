/*
 * Turns the update server's Bundle into messages for AppUpdater's handler. onStart and an empty or
 * null bundle send 14, and a placeholder or missing version or URL sends 10. Otherwise it derives
 * the APK paths from an MD5 of the app id and URL and records the version. When isNewerVersion
 * confirms the version, it stores the URL in extraInfo and sends 3 for a non-forced update or 4
 * for a forced one; if not, it sends 10.
 */
package com.lanvelor.fnsdk.core;

import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

class UpdateInfoHandler implements AppUpdater.UpdateListener
{
	UpdateInfoHandler(AppUpdater outer, String appId, String updateUrl)
	{
		owner = outer;
		this.appId = appId;
		this.baseUrl = updateUrl;
	}

	@Override
	public void onStart()
	{
		owner.handler.sendEmptyMessage(14);
	}

	@Override
	public void onSuccess(Bundle bundle)
	{
		if ((bundle != null) && (bundle.size() > 0))
		{
			String versionName = bundle.getString("versionName");
			
            String downloadUrl = bundle.getString("downloadUrl");
            String forceUpdate = bundle.getString("forceUpdate");
            String updateDesc = bundle.getString("updateDesc");

            String ver = versionName == null ? "" : versionName.trim();
            String url = downloadUrl == null ? "" : downloadUrl.trim();
            String force = forceUpdate == null ? "" : forceUpdate.trim();
            String desc = updateDesc == null ? "" : updateDesc.trim();

            Log.i("fnsdk", "fnsdk: Update Msg：\nver: " + ver + "\nurl: " + url + "\ndesc: " + desc + "\nforce: " + force);
            
			// desc cannot be null after the ternary; only a non-empty value other than the text
			// "null" replaces both messages. This runs before the version and URL checks, so it
			// applies even when no update follows.
			if ((desc != null) && (desc.length() > 0) && (!"null".equalsIgnoreCase(desc)))
			{
				owner.updateMessage = desc;// 服务器下发的更新提醒文案
				owner.noticeMessage = desc;
			}
			
            // version
            if (ver == null || "0.0.0.0".equals(ver) || "0.0.0".equals(ver) || "0.0".equals(ver) || "0".equals(ver)
                    || "".equals(ver) || "null".equalsIgnoreCase(ver))
            {
                owner.handler.sendEmptyMessage(10);
                return;
            }

            // url
            if (url == null || url.trim().length() == 0 || "null".equalsIgnoreCase(url))
            {
            	owner.handler.sendEmptyMessage(10);
                return;
            }

            // One hash names both files, so the temp download and the finished APK for a given app
            // and URL sit together in external storage, differing only by the .temp suffix.
            String urlhash = AppUtils.md5(appId + "_" + url);
            String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            AppUpdater.tempApkPath = sdPath + "/" + urlhash + ".apk.temp";
            AppUpdater.apkPath = sdPath + "/" + urlhash + ".apk";
            AppUpdater.appName = ver;
            
            // Only the exact string "0" means non-forced; an empty or any other force value takes
            // the forced branch.
            if ("0".equals(force))// 不强制更新
            {
            	if (ver != null && owner.isNewerVersion(baseUrl, ver))
            	{
            		owner.extraInfo = url;
            		owner.handler.sendEmptyMessage(3);
            	}
                else
                	owner.handler.sendEmptyMessage(10);
            }
            else// 强制更新
            {
            	if (ver != null && owner.isNewerVersion(baseUrl, ver))
            	{
            		owner.extraInfo = url;
            		owner.handler.sendEmptyMessage(4);
            	}
            	else
                	owner.handler.sendEmptyMessage(10);
            }
		}
		else
		{
			owner.handler.sendEmptyMessage(14);
		}
	}
	
	private final String appId;
	private final String baseUrl;
	
	final AppUpdater owner;
}
