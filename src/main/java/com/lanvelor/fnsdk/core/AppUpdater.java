/*
 * Runs an in-app update flow. checkForUpdate stores the context and listener, checks the network,
 * reads the installed versionName and starts a background check that reports to UpdateInfoHandler.
 * From there a forced or an optional dialog either installs an APK already on disk or opens a
 * progress dialog that starts the download thread. installApk then moves the temporary file into
 * place and opens the system installer. The handler, the download runnable and the dialogs share
 * this instance's fields, so checkForUpdate must run before any dialog method, because they read
 * context.
 */
package com.lanvelor.fnsdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;

import tutu.LanguageConfig;

/**
 * 获取服务端的更新信息
 * 如果有新版本，就提示用户更新
 */
public class AppUpdater {

	/**
	 * Static, so every instance shares these paths. Both dialogs check whether apkPath exists to
	 * choose between install and download, and installApk renames tempApkPath onto apkPath.
	 */
	static String tempApkPath = "";
	static String apkPath = "";
	static String appName = "";

	/**
	 * Assigned only in checkForUpdate and used by every dialog, toast and install call.
	 */
	Context context;
	tutu.UpdateListener callback;

	String noticeMessage;
	long downloadedBytes;
	long totalBytes;
	String extraInfo;
	boolean downloading;
	String updateUrl;
	String downloadKey;
	String apkNameKey;
	String tempApkNameKey;
	int progress;

	String updateMessage;

	ProgressBar progressBar;

	AlertDialog progressDialog;

	/**
	 * A DownloadProgressHandler bound to this instance. Codes posted to it, such as 17 and 14 from
	 * checkForUpdate, are handled with access to this updater's fields.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler;

	private String sourceApkPath;

	private AlertDialog updateDialog;

	{
		// Instance initializer. It runs before any constructor body, so the texts from
		// LanguageConfig are copied in when the object is created, not when dialogs are shown.
		updateUrl = LanguageConfig.updateUrl;
		downloadKey = "download_for_update";
		apkNameKey = "name_apk";
		tempApkNameKey = "name_tempapk";

		updateMessage = LanguageConfig.updateAvailableMsg;
		noticeMessage = LanguageConfig.newFeatureDownloadMsg;

		extraInfo = "";

		sourceApkPath = "";

		downloading = false;

		handler = new DownloadProgressHandler(this);

	}

	private Thread downloadThread;

	private String cancelText = (LanguageConfig.cancelLabel) + "";

	/**
	 * Looks through AlertDialog's declared nested classes for one whose name ends in "Builder" and
	 * builds it reflectively through a (Context, int) constructor with theme argument 5. Below
	 * Honeycomb the reflection is skipped entirely.
	 */
	public static AlertDialog.Builder createAlertBuilder(final Context context) {
		AlertDialog.Builder builder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			try {
				Class<?>[] classesArray = AlertDialog.class.getDeclaredClasses();
				int classesCount = classesArray.length;
				for (int i = 0; i < classesCount; i++) {
					final Class<?> aClass = classesArray[i];
					if (aClass.getName().endsWith("Builder")) {
						builder = (AlertDialog.Builder) aClass.getConstructor(Context.class, int.class)
								.newInstance(context, 5);
						return builder;
					}
				}
			} catch (Exception ignored) {
			}
		}

		// Still null here only when no nested class matched, or when reflection threw and the
		// exception was swallowed.
		if (builder == null) {
			builder = new AlertDialog.Builder(context);
		}
		return builder;
	}

	/**
	 * Divides down to whole kilobytes before choosing the unit. 1,500,000 bytes gives 1464 KB,
	 * which is over 1024, so 1464/1024 prints as "1.43M". Exactly 1,048,576 bytes gives 1024,
	 * which is not over 1024, so it prints "1024k". Anything under 1024 bytes prints "0k".
	 */
	String formatSize(long size) {
		int len = (int) (size / 1024);
		if (len > 1024) {
			return String.format("%.2fM", (float) len / 1024);
		} else {
			return len + "k";
		}
	}

	// step1 start
	// 检查更新
	private void startDownload(String appKey, String url, UpdateListener listener) {
		// 首先向服务器发送请求数据
		new UpdateCheckThread2(this, appKey, listener).start();
	}

	// step2
	// 显示更新对话框
	private void showUpdateDialog(final tutu.UpdateListener callback2) {

		// Checked once while the dialog is built and captured as final, so the button label and
		// its action always agree.
		final boolean isFileExist = (new File(apkPath)).exists();
		AlertDialog.Builder builder = createAlertBuilder(context);
		if (!isFileExist) {
			// 地址未下载时
			builder.setTitle((LanguageConfig.versionUpdateTitle) + ": " + appName);
			builder.setMessage("" + updateMessage);
		} else {
			// 地址已经下载时
			builder.setTitle((LanguageConfig.downloadDoneTitle) + "");
			builder.setMessage((LanguageConfig.latestDownloadedMsg) + "");
		}

		builder.setPositiveButton(
				isFileExist ? (LanguageConfig.installLabel) + "" : (LanguageConfig.updateLabel) + "",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						if (isFileExist) {
							installApk();
						} else {
							showDownloadDialog(callback2);
						}
						dialogInterface.dismiss();
					}
				});
		// The dialog cannot be dismissed with back, so the user has to pick Update/Install or
		// Exit. Exit only notifies the listener.
		builder.setNegativeButton((LanguageConfig.exitLabel) + "", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (callback2 != null) {
					callback2.onCancelForceUpdate();
				}
			}
		});
		builder.setCancelable(false);
		updateDialog = builder.create();
		updateDialog.show();

	}
	
	/*
	 * oldVersion 老版本 newVersion 新版本
	 */
	final boolean isNewerVersion(String oldVersion, String newVersion) {
		// Compares versions numerically, segment by segment. "1.2.3" against "1.10.0" returns
		// true, because 2 < 10. Segments that are not plain integers, such as "1.0-beta", make
		// Integer.valueOf throw NumberFormatException.
		boolean res = false; // newVersion较新,res为true
		String[] values = oldVersion.split("\\.");
		String[] dest = newVersion.split("\\.");
		int vl = values.length;
		int vd = dest.length;
		if (vl == vd) {
			for (int i = 0; i < vl; i++) {
				int v0 = Integer.valueOf(values[i]);
				int v1 = Integer.valueOf(dest[i]);
				if (v0 < v1) { // 某位，新 > 老 ==》 新
					res = true;
					break;
				} else if (v0 > v1) { // 某位，新 < 老 ==》 老
					break;
				} else {
					// Reaching the last equal segment leaves res false, so equal versions are
					// never reported as newer.
					if (i == vl - 1) { // 一直相等到最后一位
						break;
					}
				}
			}
		} else {
			// When the part counts differ, only the shared prefix is compared.
			int len = (vl > vd) ? vd : vl;
			for (int i = 0; i < len; i++) {
				int vv0 = Integer.valueOf(values[i]);
				int vv1 = Integer.valueOf(dest[i]);
				if (vv0 < vv1) { // 某位，新 > 老 ==》 新
					res = true;
					break;
				} else if (vv0 > vv1) { // 某位，新 < 老 ==》 老
					break;
				} else {
					if (i == len - 1) { // 一直相等到最后一位
						// Here the counts differ, so this holds only when the old version is
						// shorter. "1.2" against "1.2.0" returns true, while "1.2.0" against "1.2"
						// returns false.
						if (vl <= vd) { // 老版本位数小 ==》 更新
							res = true;
							break;
						}
					}
				}
			}
		}
		return res;
	}

	// 显示可选升级的对话框
	final void showOptionalUpdateDialog(final tutu.UpdateListener callback2) {
		final boolean isFileExist = (new File(apkPath)).exists();
		AlertDialog.Builder builder = createAlertBuilder(context);
		if (!isFileExist) {
			// 地址未下载时
			builder.setTitle((LanguageConfig.versionUpdateTitle) + ": " + appName);
			builder.setMessage(updateMessage);
		} else {
			// 地址已经下载时
			builder.setTitle((LanguageConfig.downloadDoneTitle) + "");
			builder.setMessage((LanguageConfig.latestDownloadedMsg) + "");
		}

		builder.setPositiveButton(
				isFileExist ? (LanguageConfig.installLabel) + "" : (LanguageConfig.updateLabel) + "",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialogInterface, int i) {

						if (isFileExist) {
							installApk();
						} else {
							showDownloadDialogWithCancel(callback2);
						}
						dialogInterface.dismiss();
					}
				});
		builder.setNegativeButton((LanguageConfig.laterLabel) + "", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (callback2 != null) {
					callback2.onCancelNormalUpdate();
				}
			}
		});
		builder.setCancelable(false);
		updateDialog = builder.create();
		updateDialog.show();
	}

	/**
	 * One Runnable bound to this instance. Every download thread runs this same object.
	 */
	private Runnable downloadRunnable = new DownloadRunnable(this);

	// 构建下载线程
	private void startDownloadThread() {
		// Each call starts a new thread. Nothing here stops or joins a previous one.
		downloadThread = new Thread(downloadRunnable);
		downloadThread.start();
	}

	// step3
	// 显示下载框
	final void showDownloadDialog(final tutu.UpdateListener callback2) {
		// The download needs mounted external storage. Without it the user gets a toast and the
		// listener hears a forced-update cancel.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, (LanguageConfig.noStorageMsg) + "", Toast.LENGTH_SHORT)
					.show();
			if (callback2 != null) {
				callback2.onCancelForceUpdate();
			}
		} else {
			AlertDialog.Builder builder = createAlertBuilder(context);
			builder.setTitle((LanguageConfig.updatingMsg) + "");

			FrameLayout layout = new FrameLayout(context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			// 10dp of horizontal padding and 20dp of vertical padding around the bar.
			int dp10 = AppUtils.dpToPx(context, 10);
			int dp20 = AppUtils.dpToPx(context, 20);
			layout.setPadding(dp10, dp20, dp10, dp20);

			// The horizontal style with indeterminate off gives a determinate bar. It is kept in a
			// field so other members can update it while the download runs.
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setIndeterminate(false);

			FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			progressBar.setLayoutParams(pp);

			layout.addView(progressBar);

			builder.setView(layout);

			builder.setNegativeButton((LanguageConfig.cancelLabel) + "", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (callback2 != null) {
						callback2.onCancelForceUpdate();
					}
					// Cancelling a forced update ends the whole process after the listener has
					// been notified.
					System.exit(0);
				}
			});
			builder.setCancelable(false);
			progressDialog = builder.create();
			progressDialog.show();

			// The listener is told after the dialog is visible and before the download thread
			// starts.
			if (callback2 != null) {
				callback2.onForceUpdateLoading();
			}

			startDownloadThread();
		}
	}

	// step 4 安装
	final void installApk() {

		// The result of renameTo is ignored. The exists check below passes either when the rename
		// worked or when an APK was already at apkPath.
		File tempF = new File(tempApkPath);
		File f = new File(apkPath);
		tempF.renameTo(f);
		if (f.exists()) {
			// The policy is replaced for the whole process, not just for this intent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				// allow handing a file:// uri to the installer, as AppUtils.installApk does
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Required because context may be a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + f.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(intent);
		}
	}

	/**
	 * Unlike showDownloadDialog, the cancel button here only notifies the listener. It leaves the
	 * process alive and does not touch the download thread.
	 */
	final void showDownloadDialogWithCancel(final tutu.UpdateListener callback2) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, (LanguageConfig.noStorageMsg) + "", Toast.LENGTH_SHORT)
					.show();
			if (callback2 != null) {
				callback2.onCancelNormalUpdate();
			}
		} else {
			AlertDialog.Builder builder = createAlertBuilder(context);
			builder.setTitle((LanguageConfig.updatingMsg) + "");

			FrameLayout layout = new FrameLayout(context);
			layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

			int dp10 = AppUtils.dpToPx(context, 10);
			int dp20 = AppUtils.dpToPx(context, 20);
			layout.setPadding(dp10, dp20, dp10, dp20);

			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setIndeterminate(false);

			FrameLayout.LayoutParams pp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			progressBar.setLayoutParams(pp);

			layout.addView(progressBar);

			builder.setView(layout);

			// The same cancelLabel text, captured when the instance was created.
			builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if (callback2 != null) {
						callback2.onCancelNormalUpdate();
					}
				}

			});
			builder.setCancelable(false);
			progressDialog = builder.create();
			progressDialog.show();

			if (callback2 != null) {
				callback2.onNormalUpdateLoading();
			}

			startDownloadThread();
		}
	}

	/*
	 * 检查更新
	 */
	public void showUpdate(final Context context, String appKey, String url, tutu.UpdateListener callback) {
		try {
			com.lanvelor.fnsdk.core.update.UpdateManager.getInstance().checkUpdate((Activity)context, callback);
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onException("" + e.getMessage());
			}
		}
	}

	public void checkForUpdate(final Context context,  String appKey, String url, tutu.UpdateListener callback) {

		this.context = context;
		this.callback = callback;

		try {
			// The lookup is only logged on failure, so sourceApkPath stays empty.
			sourceApkPath = this.context.getPackageManager()
					.getApplicationInfo(this.context.getPackageName(), 0).sourceDir;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// When offline, code 17 is posted to the handler and no request is made.
		if (!AppUtils.isNetworkAvailable(this.context)) {
			// 如果网络不可用
			handler.sendEmptyMessage(17);
		} else {
			String curVersion;
			try {
				curVersion = this.context.getPackageManager()
						.getPackageInfo(this.context.getPackageName(), 0).versionName.trim();

				// UpdateInfoHandler is given the appKey and the trimmed installed version to
				// compare against. startDownload ignores url.
				startDownload(appKey, url, new UpdateInfoHandler(this, appKey, curVersion));

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				SdkLog.logError("update err: " + e.getMessage());
				// If the package lookup fails, code 14 goes to the handler instead of starting a
				// check.
				handler.sendEmptyMessage(14);
			}

		}
	}

	/**
	 * The nested interface, separate from tutu.UpdateListener. startDownload's parameter resolves
	 * to this type, so UpdateInfoHandler must implement onSuccess and onStart.
	 */
	static interface UpdateListener {
		void onSuccess(Bundle data);

		void onStart();
	}
}
