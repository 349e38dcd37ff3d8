/*
 * Runs the app-update flow from a single shared instance. checkUpdate stores the listener and
 * stops early, reporting "no new version", unless the device is on Wi-Fi. Otherwise it uploads
 * stored events and hands the server check to UpdateManager2, with a callback that holds this
 * manager, the listener and the activity. The show methods build the prompts of the flow.
 * currentDialog tracks the one update-notice dialog: showForceUpdateDialog dismisses the old one
 * before creating another, and redownload clears the cache and then starts a download in that
 * dialog.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.EventReporter;

import tutu.ScreenMetrics;
import tutu.UpdateListener;

public class UpdateManager {
	private static UpdateManager instance;

	/**
	 * The instance is created lazily, and the lock is taken only while it is still null.
	 */
	public static UpdateManager getInstance() {
		if (instance == null) {
			synchronized (UpdateManager.class) {
				if (instance == null) {
					instance = new UpdateManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Replaced on every checkUpdate call that passes the argument checks.
	 */
	UpdateListener updateListener;
	UpdateDialog currentDialog;

	void showInstallDialog(final Activity wactivity,
			UpdateInfo downItem) {
		EventReporter.getInstance().saveEvent(wactivity, "fn_update", "show",
				"dialog_install");
		ScreenMetrics.init(wactivity);
		MessageDialog dialog = new DownloadRetryDialog(this, wactivity, 1,
				wactivity, downItem);
		String msg = "　　您有最新版本更新包，请立即安装，一起来体验最新游戏内容吧~\n\n";
		SpannableString sp = new SpannableString(msg
				+ "（安装过程无需耗费流量）");
		// The span starts where msg ends and covers only the appended parenthetical, so only that
		// tail is drawn in the hint color.
		sp.setSpan(new ForegroundColorSpan(ViewTheme.colorTextHint), msg.length(), msg
				.length()
				+ "（安装过程无需耗费流量）".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		dialog.setTitle("提示").setSpannableMessage(sp).setPositiveText("重新下载")
				.setNegativeText("立即安装");
		dialog.show2();
	}

	final void showExitDialog(final Activity wactivity,
			final UpdateInfo downItem, MessageDialog parentDialog) {
		// With no parent dialog nothing is shown. The parent is hidden rather than dismissed, and
		// it is passed to the prompt.
		if (parentDialog == null)
			return;
		// The negative button and the message text say either "exit game" (forced update) or "exit
		// update" (optional update).
		boolean forceUpdate = "1".equals(downItem.forceUpdate);
		String exitStr = forceUpdate ? "退出游戏" : "退出更新";
		parentDialog.hide();
		MessageDialog dialog = new InstallPromptDialog(this, wactivity, 1,
				parentDialog, wactivity, forceUpdate);
		String content = "终止更新将直接" + exitStr + "，是否" + exitStr + "？";

		dialog.setTitle("提示").setMessage("　　" + content).setPositiveText("返回安装")
				.setNegativeText(exitStr);
		dialog.show2();
	}

	private void dismissCurrentDialog() {
		if (currentDialog != null) {
			if (currentDialog.isShowing()) {
				currentDialog.dismiss();
			}
			// The field is cleared even if the dialog was already hidden, so the next notice
			// dialog starts from null.
			currentDialog = null;
		}
	}

	final void showClearCacheDialog(final Activity wactivity,
			final UpdateInfo downItem) {
		ScreenMetrics.init(wactivity);
		MessageDialog dialog = new DownloadCancelDialog(this, wactivity,
				1, wactivity, downItem);
		String msg = "　　";
		String exitStr = "您确定要删除缓存包并且重新下载吗？";
		dialog.setTitle("提示").setMessage(msg + exitStr).setPositiveText("返回")
				.setNegativeText("确定");
		dialog.show2();
	}

	final void showForceUpdateDialog(Activity wactivity, UpdateInfo downItem) {
		// A null item is logged and ignored, and any dialog already showing is left as it is.
		if (downItem == null) {
			Log.e("fnsdk", "显示强制更新接口时，downItem为null");
			return;
		}
		ScreenMetrics.init(wactivity);
		dismissCurrentDialog();
		currentDialog = new UpdateNoticeDialog(this, wactivity, downItem,
				wactivity);
		currentDialog.show2();
	}

	/**
	 * Drops the downloaded package and downloads it again in a fresh update dialog.
	 */
	final void redownload(Activity wactivity, UpdateInfo downItem) {
		// The files are deleted first so that, for the new dialog, isApkDownloaded and
		// isTempDownloaded report false.
		downItem.deleteCachedFiles();
		showForceUpdateDialog(wactivity, downItem);
		if (currentDialog != null) {
			currentDialog.startUpdate(wactivity);
		}
	}

	public void checkUpdate(Activity activity, UpdateListener updateListener) {
		if (activity == null || updateListener == null) {
			Log.e("fnsdk", "activity or updateListener is null");
			return;
		}
		if (!(activity instanceof Activity)) {
			Log.e("fnsdk", "activity param is not instanceof Activity");
			return;
		}
		this.updateListener = updateListener;

		// Off Wi-Fi the listener is told there is no new version, and neither events nor the
		// server check are sent.
		boolean wifiNetwork = AppUtils.isWifiConnected(activity.getApplicationContext());
		if (!wifiNetwork) {
			updateListener.onNotNewVersion();
			return;
		}

		EventReporter.getInstance().uploadStoredEvents(activity);

		UpdateManager2 checker = new UpdateManager2();
		// The check gets the application context, while the callback keeps the activity for any
		// dialogs that follow.
		checker.checkUpdate(activity.getApplicationContext(),
				new UpdateResultCallback(this, updateListener, activity));
	}
}
