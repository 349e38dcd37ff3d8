/*
 * Checks a server for a newer app version, then runs a dialog-driven flow that downloads the APK
 * in the background, resumes partial files and hands the finished file to the installer.
 * checkUpdate runs CheckUpdateTask, which parses the JSON reply into an UpdateInfo and passes it
 * to the caller's callback inside a params object. Callers pass that object back to
 * showUpdateStatus or installUpdate. The singleton holds the current dialogs, progress bar and
 * download task, and each new dialog or download first dismisses or cancels the earlier one.
 * Shared preferences keep the last file paths, expected size and sign between runs.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.util.Linkify;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.LanguageConfig;
import com.lanvelor.fnsdk.core.entity.OrderedParams;

public class UpdateManager {
	/**
	 * Result codes given to SdkCallback.onCallback: 0 to 2 end an update check, 10 to 13 report
	 * download events.
	 */
	public static int CODE_HAS_UPDATE = 0;
	public static int CODE_NO_UPDATE = 1;
	public static int CODE_FAILED = 2;
	public static int CODE_DOWNLOAD_START = 10;
	public static int CODE_DOWNLOAD_PROGRESS = 11;
	public static int CODE_DOWNLOAD_FINISH = 12;
	public static int CODE_ERROR = 13;
	
	/**
	 * Key under which the UpdateInfo object itself is stored in the params; showUpdateStatus and
	 * installUpdate read it back with getObj, so callers must return the params they received.
	 */
	private static String ITEM_KEY = "item";
	private static UpdateManager instance = new UpdateManager();
	private UpdateManager() {}
	public static UpdateManager getInstance() {return instance;}
	
	/**
	 * These states pick the title and positive-button text in showStatusDialog; any other value
	 * keeps the normal wording.
	 */
	private static int STATE_NORMAL = 0;
	static int STATE_VERIFY_FAILED = 1;
	static int STATE_NETWORK_ERROR = 2;
	static int STATE_RENAME_FAILED = 3;

	
	private CheckUpdateTask checkTask = null;
	AlertDialog updateDialog = null;
	/**
	 * Makes CODE_DOWNLOAD_START fire once per update check: checkUpdate clears it, and
	 * startDownload sets it after the first download, so retries do not report a start again.
	 */
	private boolean downloadStarted = false;
	
	AlertDialog progressDialog = null;
	ProgressBar progressBar = null;
	
	/**
	 * Reset to zero whenever a new download or status dialog begins.
	 */
	int retryCount = 0;
	public String extraData;
	DownloadTask downloadTask = null;
	
	/**
	 * Builds text such as " (done/total)", with the done part from toMegabytes and the total from
	 * formatSize; the leading space lets it be appended straight to a title.
	 */
	String formatProgress(long downloadSize, long totalSize) {
		return " ("+AppUtils.toMegabytes(downloadSize)+"/"+AppUtils.formatSize(totalSize)+")"; 
	}
	
	/**
	 * 更新提示弹框
	 * @param ctx
	 * @param state
	 * @param item
	 * @param callback
	 */
	private void showStatusDialog(Activity ctx, int state, UpdateInfo item, SdkCallback callback) {
		// Dismissing the progress dialog also cancels any running download task, so opening this
		// dialog always stops a transfer in flight.
		dismissUpdateDialog();
		dismissProgressDialog();
		
		updateDialog = AppUtils.createDialogBuilder(ctx).create();
		String title = "更新提示";
		String positive = "立即下载";
		// A forced update turns the negative button into exit; otherwise it is a plain cancel.
		String negative = item.isForceUpdate() ? "退出游戏":"取消";
		
		// A finished APK wins over a partial temp file and offers install or redownload; the size
		// title set here is replaced by setTitle(title) below.
		if (item.isApkDownloaded()) {
			positive = "点击安装";
			negative = "重新下载";
			title = "更新下载完成";
			updateDialog.setTitle("下载完成" + " ("+AppUtils.formatSize(new File(item.apkPath).length())+")");
		} else if (item.isTempDownloaded()) {
			positive = "继续下载";
		}
		
		// A failure state overrides the title and positive label chosen above but keeps the
		// negative label, so a failed non-forced download shows retry and cancel.
		if (state == STATE_VERIFY_FAILED) {
			title = "校验失败，请重试下载";
			positive = "重试下载";
		} else if (state == STATE_RENAME_FAILED) {
			title = "重命名失败";
			positive = "重试下载";
		} else if (state == STATE_NETWORK_ERROR) {
			if (!AppUtils.isNetworkAvailable(ctx)) {
				title = "网络不稳定或已中断，请重试";
			} else {
				title = "网络不稳定，请重试";
			}
			
			positive = "重试下载";
		}
		
		updateDialog.setTitle(title);
		updateDialog.setMessage(""+item.updateDesc);
		// Buttons are created with null listeners and given real ones after show(), because
		// getButton returns a button only once the dialog is shown; a listener set this way also
		// replaces the default dismiss on click.
		updateDialog.setButton(AlertDialog.BUTTON_POSITIVE, positive, (DialogInterface.OnClickListener)null);
		updateDialog.setButton(AlertDialog.BUTTON_NEGATIVE, negative, (DialogInterface.OnClickListener)null);
		updateDialog.show();
		
		updateDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new DownloadButtonListener(this, item, ctx, callback));
		updateDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new ResumeDownloadListener(this, item, ctx, callback));
		updateDialog.setOnCancelListener(new DownloadCancelListener(this, item, callback));
		
		// The message view is found through the decor view to enable auto-linking of URLs, emails
		// and phone numbers in the description.
		ViewGroup layout = (ViewGroup)updateDialog.getWindow().getDecorView();
		TextView messageTv = (TextView)layout.findViewById(android.R.id.message);
		if (messageTv != null) messageTv.setAutoLinkMask(Linkify.ALL);
		
		// The message is set again because an auto-link mask only applies to text set after it.
		updateDialog.setMessage(""+item.updateDesc);
		// Back presses and outside touches cannot close the dialog, so the user must pick a
		// button.
		updateDialog.setCancelable(false);
	}
	
	/**
	 * 重新下载弹框
	 * @param ctx
	 * @param item
	 */
	void showRedownloadDialog(Activity ctx, UpdateInfo item, SdkCallback callback) {
		// Asks for confirmation before the cached package is dropped; the positive button gets the
		// same item and callback so it can restart the download.
		AlertDialog dialog = AppUtils.createDialogBuilder(ctx).create();
		
		dialog.setTitle("下载提示");
		dialog.setMessage("您确定要删除缓存包重新下载吗?");
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "删除并下载", new RedownloadClickListener(this, item, ctx, callback));
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "返回", new IgnoreClickListener(this));
		dialog.show();
	}

	/**
	 * 记录下载的文件名
	 * @param ctx
	 * @param apkPath
	 * @param tempPath
	 */
	private void saveDownloadNames(Context ctx, String apkPath, String tempPath) {
		// Deletes files left by an earlier download whose paths differ from the current ones, then
		// records the current paths. Because file names come from the URL hash, a changed download
		// URL removes the previous apk and temp file.
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		String lastApkName = settings.getString(PREF_KEY_APK_NAME, "");
		String lastTempName = settings.getString(PREF_KEY_TEMP_APK_NAME, "");
		
		if (lastApkName != null && !lastApkName.equalsIgnoreCase(apkPath)) {
			File lastApk = new File(lastApkName);
			if (lastApk.exists()) {
				lastApk.delete();
				SdkLog.logDebug("del last: " + lastApkName);
			}
		}
		
		if (lastTempName != null && !lastTempName.equalsIgnoreCase(tempPath)) {
			File lastApk = new File(lastTempName);
			if (lastApk.exists()) {
				lastApk.delete();
				SdkLog.logDebug("del last: " + lastTempName);
			}
		}
		
		// Two separate edits, each committed synchronously on the calling thread.
		settings.edit().putString(PREF_KEY_APK_NAME, apkPath).commit();
		settings.edit().putString(PREF_KEY_TEMP_APK_NAME, tempPath).commit();
	}
	
	private void savePrefLong(Context ctx, String key, long value) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		settings.edit().putLong(key, value).commit();
	}
	
	/**
	 * Returns defValue when the key was never written, for example 0 for the file size before any
	 * HEAD response gave a length.
	 */
	private long loadPrefLong(Context ctx, String key, long defValue) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		long value = settings.getLong(key, defValue);
		return value;
	}
	
	/**
	 * Shows a non-cancelable progress dialog with a horizontal bar and starts the background
	 * download; if external storage is not mounted it shows a toast and reports CODE_ERROR
	 * instead.
	 */
	void startDownload(Activity ctx, UpdateInfo item, SdkCallback callback) {
		dismissUpdateDialog();
		dismissProgressDialog();

		retryCount = 0;
		// A null item is reported as CODE_ERROR with null params.
		if (item == null) {
			callback.onCallback(CODE_ERROR, "item为空", null);
		} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String msg = LanguageConfig.noStorageMsg + "";
			Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
			if (callback != null) callback.onCallback(CODE_ERROR, msg, item.params);
			return;
		} else {
			AlertDialog.Builder builder = AppUtils.createDialogBuilder(ctx);
			builder.setTitle("连接中，整稍候...");
			
			FrameLayout linear = new FrameLayout(ctx);
			linear.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			
			int hPadding = AppUtils.dpToPx(ctx, 10f);
			int vPadding = AppUtils.dpToPx(ctx, 20f);
			linear.setPadding(hPadding, vPadding, hPadding, vPadding);
			
			progressBar = new ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal);
			progressBar.setIndeterminate(false);
			progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			
			linear.addView(progressBar);
			
			builder.setView(linear);
			builder.setNegativeButton(LanguageConfig.cancelLabel + "", null);
			builder.setCancelable(false);
			
			progressDialog = builder.create();
			progressDialog.show();
			
			// The cancel button's listener is attached after show() so it replaces the default
			// dismiss, and it gets the item and callback.
			progressDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new UpdateButtonListener(this, item, ctx, callback));
			executeDownload(ctx, item, callback);
			// The start event is sent only after executeDownload has launched the task.
			if (!downloadStarted) {
				callback.onCallback(CODE_DOWNLOAD_START, "开始下载", item.params);
				downloadStarted = true;
			}
		}
	}

	
	
	/**
	 * One preferences file holds the last apk and temp paths, the total size from the last HEAD
	 * request and the sign of the last download.
	 */
	private static final String PREFS_NAME = "download_for_update";
	private static final String PREF_KEY_APK_NAME = "name_apk";
	private static final String PREF_KEY_TEMP_APK_NAME = "name_tempapk";
	private static final String PREF_KEY_FILE_SIZE = "file_size";
	private static final String PREF_KEY_FILE_SIGN = "file_sign";
	
	private void savePrefString(Context ctx, String key, String value) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		settings.edit().putString(key, value).commit();
	}
	
	/**
	 * Whitespace-only text also counts as empty.
	 */
	private static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
	
	private String loadPrefString(Context ctx, String key, String defVal) {
		SharedPreferences settings = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE); 
		String val = settings.getString(key, defVal);
		return val;
	}
	
	void executeDownload(Activity ctx, UpdateInfo item, SdkCallback callback) {
		// The earlier task is cancelled first so two tasks never write the same temp file.
		cancelDownloadTask();
		saveDownloadNames(ctx, item.apkPath, item.tempPath);
		
		// Restores progress from a partial temp file, but only if the stored sign matches this
		// item's sign, so a size saved for another package is not used. Example: stored total
		// 10,000,000 and a 2,500,000-byte temp file give 25%. The lastTotal > 0 check also
		// prevents division by zero.
		if (progressBar != null) {
			String lastSign = "" + loadPrefString(ctx, PREF_KEY_FILE_SIGN, "");
			if (lastSign.equalsIgnoreCase(item.sign)) {
				long lastTotal = loadPrefLong(ctx, PREF_KEY_FILE_SIZE, 0);
				if (lastTotal > 0) {
					long lastSize = new File(item.tempPath).length();
					if (lastSize > 0 && lastSize != lastTotal) {
						int percent = (int)(lastSize * 100 / lastTotal);
						String title = LanguageConfig.updatingMsg + formatProgress(lastSize, lastTotal);
						progressDialog.setTitle(title);
						if (progressBar != null) progressBar.setProgress(percent);
					}
				}
			}
		}
		
		// The sign is stored after the comparison above, so the next resume is checked against
		// this item.
		savePrefString(ctx, PREF_KEY_FILE_SIGN, item.sign);
		
		downloadTask = new ApkDownloadTask(this, this, ctx, item.downloadUrl, item.tempPath, progressBar, item, callback);
		// An empty argument array is passed; the download reads its URL and path from fields.
		downloadTask.execute(new String[0]);
	}
	
	
	/**
	 * 关闭通知弹框
	 */
	final void dismissUpdateDialog() {
		if (updateDialog != null) {
			// Set to null after dismissing so repeat calls do nothing.
			if (updateDialog.isShowing()) updateDialog.dismiss();
			updateDialog = null;
		}
	}

	final void dismissProgressDialog() {
		if (progressDialog != null) {
			if (progressDialog.isShowing()) progressDialog.dismiss();
			progressDialog = null;
		}
		
		cancelDownloadTask();
	}
	
	private void cancelDownloadTask() {
		if (downloadTask != null) {
			// The flag is checked inside downloadFile between steps, because cancel(true) only
			// interrupts the thread and a blocking read may not notice.
			downloadTask.cancelled = true;
			if (!downloadTask.isCancelled()) downloadTask.cancel(true);
			downloadTask = null;
		}
	}

	/**
	 * Expects the params delivered by the check callback; the UpdateInfo inside it supplies the
	 * paths and description for the dialog.
	 */
	public void showUpdateStatus(Activity ctx, int state, SsjjFNParams sdkData, SdkCallback callback) {
		
		retryCount = 0;
		// The callback must not be null here, since both error paths call it directly.
		if (sdkData == null) {
			callback.onCallback(CODE_ERROR, "接口data参数为空", sdkData);
			return;
		}
		
		UpdateInfo item = (UpdateInfo)sdkData.getObj(ITEM_KEY);
		if (item == null) {
			callback.onCallback(CODE_ERROR, "请原样回传data参数", sdkData);
			return;
		}
		
		showStatusDialog(ctx, state, item, callback);
	}
	
	/**
	 * No callback is involved: a null data only logs, while a missing item or apk file logs and
	 * shows a toast.
	 */
	public void installUpdate(Activity ctx, SsjjFNParams sdkData) {
		if (sdkData == null) {
			String msg = "data参数为空";
			SdkLog.logError("update install err: " + msg);
			return;
		}
		
		UpdateInfo item = (UpdateInfo)sdkData.getObj(ITEM_KEY);
		if (item == null) {
			String msg = "请原样回传data参数";
			SdkLog.logError("update install err: " + msg);
			Toast.makeText(ctx, "安装取消：" + msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Checks the final apk path, not the temp file, so installing needs a complete file there.
		if (item.apkPath == null || !new File(item.apkPath).exists()) {
			String msg = "找不到apk文件：" + item.apkPath;
			SdkLog.logError("update install err: " + msg);
			Toast.makeText(ctx, "安装取消：" + msg, Toast.LENGTH_SHORT).show();
			return;
		}
		
		AppUtils.installApk(ctx, item.apkPath);
	}
	
	public void showUpdateResult(Activity ctx, SsjjFNParams sdkData, SdkCallback callback) {
		showUpdateStatus(ctx, STATE_NORMAL, sdkData, callback);
	}
	
	/**
	 * A running check is cancelled before a new one starts, and its cancelled flag makes its late
	 * reply ignored; the application context keeps the task from holding the activity.
	 */
	public void checkUpdate(Activity ctx, SdkCallback callback) {
		downloadStarted = false;
		if (checkTask != null) {
			checkTask.cancelled = true;
			checkTask.cancel(true);
			checkTask = null;
		}
		
		checkTask = new CheckUpdateTask(ctx.getApplicationContext(), callback);
		checkTask.execute(new String[0]);
	}
	

	/**
	 * Downloads downloadUrl into savePath on a worker thread; the progress and finish hooks are
	 * empty here, and executeDownload creates ApkDownloadTask instead.
	 */
	class DownloadTask extends AsyncTask {
		String downloadUrl = "";
		String savePath = "";
		boolean cancelled = false;
		Activity activity = null;
		
		String errorMessage = "";
		public DownloadTask(Activity ctx, String downloadUrl, String savePath, ProgressBar progressBar) {
			// Appending an empty string turns a null URL or path into the text null.
			this.downloadUrl = downloadUrl + "";
			this.savePath = savePath + "";
			this.activity = ctx;
		}
		
		@Override
		protected void onProgressUpdate(Object... values) {
			// Values are {percent, bytes done, total bytes}, as published by downloadFile.
			onDownloadProgress((Integer[])values); 
		}
	
		
		@Override
		protected Object doInBackground(Object... params) {
			return downloadFile((String[])params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// True means the file on disk matched the length the server reported.
			onDownloadFinished((Boolean)result);
		}		
		
		
		/**
		 * Last length from the HEAD request; getContentLength gives -1 when the server sends none.
		 */
		long totalLength = 0;
		protected void onDownloadProgress(Integer... values) {
		}
		
		protected void onDownloadFinished(Boolean success) {
		}
		
		
		/**
		 * 断点续传下载文件，失败时最多尝试3次
		 * @return 是否下载完成
		 */
		protected Boolean downloadFile(String... args) {
			// Up to three attempts: after a failure on index 0 or 1 it sleeps 2.5 s and retries
			// unless cancelled, and the third failure returns false. A completed read with a size
			// mismatch returns false at once, without retrying.
			for (int index=0; ;index++) {
				try {
					HttpURLConnection conn;
					SdkLog.logDebug("save to: " + savePath);
					URL url = new URL(downloadUrl);
					File file = new File(savePath);
					if( !file.exists() ){
						file.createNewFile();
					}
					
					int totalLength = 0;
					conn = (HttpURLConnection) url.openConnection();
					// The HEAD request only reads the total length before any bytes are fetched.
					conn.setRequestMethod("HEAD");
					conn.setRequestProperty("Connection", "close");
					conn.setReadTimeout(5000);
					conn.setConnectTimeout(5000);
					totalLength = conn.getContentLength();
					conn.disconnect();
					this.totalLength = totalLength;
					
					if (cancelled) return false;
					// The size is saved so executeDownload can show resumed progress next time.
					if (totalLength > 0) savePrefLong(activity, PREF_KEY_FILE_SIZE, totalLength);
					
					long startPos = file.length();
					SdkLog.logDebug("exist len: " + startPos);
					SdkLog.logDebug("total len: " + totalLength);

					// 续传的长度等于文件长度 说明文件已经下载完毕
					if (totalLength > 0 && startPos == totalLength) {
						publishProgress(new Integer[]{100, totalLength, totalLength});
						return true;
					}
					
					if (cancelled) return false;
					// 续传的长度超过文件长度 说明文件有错误 删除文件重新下载
					if (totalLength > 0 && startPos > totalLength) {
						SdkLog.logDebug("len err, start > total");
						new File(file.toString()).delete();
						new File(file.toString()).createNewFile();
						startPos = 0;
					}
						
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					conn.setRequestProperty("Referer", url.toString());
					// The range starts after the bytes already on disk, e.g. 4096 saved and a
					// total of 10000 give bytes=4096-10000.
					conn.setRequestProperty("RANGE", "bytes=" + startPos + "-"	+ totalLength);
					InputStream is = conn.getInputStream();
					// 服务器未按RANGE返回(非206) 说明返回的是整个文件 从头写入
					if (startPos > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						new File(file.toString()).delete();
						new File(file.toString()).createNewFile();
						startPos = 0;
					}
					
					// Counting from the resumed offset keeps the percentage over the whole file:
					// 4096 saved plus a 4096-byte read of 10000 gives 81.
					int currentLength = (int) startPos;
					byte[] b = new byte[1024*4];
					long lastProgressTime = System.currentTimeMillis();
					
					if (cancelled) return false;
					// Read-write mode at startPos appends after the existing bytes without
					// truncating the file.
					RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
					accessFile.seek(startPos);
					for( ;;){
						int count = is.read(b);
						currentLength += count;
						int progress = (int)((float)currentLength / totalLength * 100);
						
						if (cancelled) break;
						// read returns -1 at end of stream; a final 100% update is sent before
						// leaving the loop.
						if (count <= 0) {
							publishProgress(new Integer[]{100, currentLength, totalLength});
							break;
						}
						
						// Progress is published at most once a second to limit UI work.
						if (System.currentTimeMillis() - lastProgressTime >= 1000) {
							lastProgressTime = System.currentTimeMillis();
							
							publishProgress(new Integer[]{progress, currentLength, totalLength});
						}
						accessFile.write(b, 0, count);
						if (cancelled) break;
					}
					if(accessFile != null){
						accessFile.close();
					}
	
					if(is != null){
						is.close();
					}
					
					long fileSize = file.length();
					// Success needs the file length to equal the HEAD length; if the server gave
					// no length (-1) this never matches and the attempt fails.
					if (fileSize == totalLength) {
						return true;
					} else {
						errorMessage = "下载校验大小失败";
					}
					
					return false;
				} catch(MalformedURLException e){
					// Each exception keeps its message in errorMessage and falls through to the
					// retry check below.
					errorMessage = e.getMessage();
				}catch (IOException e) {
					errorMessage = e.getMessage();
				}catch(Exception e){
					errorMessage = e.getMessage();
				}
				
				if (index < 2) {
					try {Thread.sleep(2500);} catch(InterruptedException e){}
				}
				
				if (index < 2 && !cancelled) continue;
				return false;
			}
		}
	}

	
	/**
	 * Holds the parsed check reply and the local file paths derived from it, and builds the params
	 * given to callers, which refer back to this object under ITEM_KEY.
	 */
	static class UpdateInfo {
		String downloadUrl = "";
		String updateDesc = "";
		String sign = "";
		String forceUpdate = "1";
		String versionName = "0";
		String apkPath = "";
		String tempPath = "";
		SsjjFNParams params;
		
		/**
		 * Missing keys keep defaults: no forceUpdate means forced, and no versionName means 0,
		 * which isNewerVersion treats as no update. On malformed JSON, fields read before the
		 * error keep their values and the rest keep defaults.
		 */
		UpdateInfo(String response) {
			JSONObject jobj = null;
			
			try {
				jobj = new JSONObject(response);
				versionName = jobj.has("versionName") ? jobj.getString("versionName") : "0";
				downloadUrl = jobj.has("downloadUrl") ? jobj.getString("downloadUrl") : "";
				forceUpdate = jobj.has("forceUpdate") ? jobj.getString("forceUpdate") : "1";
				updateDesc = jobj.has("updateDesc") ? jobj.getString("updateDesc") : "";
				sign = jobj.has("sign") ? jobj.getString("sign") : "";
			} catch (JSONException e) {
				SdkLog.logError("getUpdateInfo err: " + e.getMessage());
				SdkLog.logError(response + "");
			}
			
			// An empty description becomes a default notice; otherwise br tags are removed
			// outright, not turned into line breaks.
			if (isEmpty(updateDesc)) {
				updateDesc = "发现新版本";
			} else {
				updateDesc = updateDesc.replace("<br />", "");
				updateDesc = updateDesc.replace("<br/>", "");
			}
			
			params = new SsjjFNParams();
			params.add("version", versionName);
			params.add("url", downloadUrl);
			params.add("force", forceUpdate);
			params.add("desc", updateDesc);
			params.addObj(ITEM_KEY, this);
			
			// 配置文件路径
			if (isDownloadUrlValid()) {
				String dirPath = Environment.getExternalStorageDirectory() + "/Download_Game"; 
				File downloadDir = new File(dirPath);
				if (!downloadDir.exists()) downloadDir.mkdirs();
				cleanOldFiles(downloadDir);
				// Package name plus the URL's MD5 gives each download URL its own file, so a temp
				// file resumes only for the same URL.
				apkPath = dirPath + "/" + buildFileName(downloadUrl) + ".apk";
				tempPath = apkPath + ".temp";
			}
		}
		
		String buildFileName(String url) {
			String pkgName = SdkCore2.getInstance().getPackageName();
			return pkgName + "_" + AppUtils.md5(url);
		}

		void deleteFiles() {
			File f1 = new File(apkPath);
			if (f1.exists()) f1.delete();
			
			File f2 = new File(tempPath);
			if (f2.exists()) f2.delete();
		}
		
		// 清理文件夹下超过一星期未修改的文件
		void cleanOldFiles(File dir) {
			// ApkFileFilter chooses which files qualify; any match unmodified for more than 7 days
			// (604,800,000 ms) is deleted.
			File[] files = dir.listFiles(new ApkFileFilter(this));
			long now = System.currentTimeMillis();
			if (files != null) {
				for (File f : files) {
					long time = now - f.lastModified();
					if (time > 7 * 24 * 3600 * 1000L) f.delete();
				}
			}
		}
		
		boolean isApkDownloaded() {
			return apkPath != null && apkPath.trim().length() > 0 && new File(apkPath).exists();
		}
		
		boolean isTempDownloaded() {
			return tempPath != null && tempPath.trim().length() > 0 && new File(tempPath).exists();
		}
		
		boolean isDownloadUrlValid() {
			// Needs an http prefix and .apk anywhere in the URL, compared in lower case, so a
			// query string after .apk still passes.
			return downloadUrl != null && downloadUrl.trim().length() > 0 && downloadUrl.toLowerCase().startsWith("http") && downloadUrl.toLowerCase().contains(".apk");
		}
		
		boolean isNewerVersion() {
			// Versions made only of zeros, up to five parts, mean no update; anything else must
			// compare strictly greater than the running app's version.
			if (versionName == null || versionName.trim().length() == 0 || "0".equalsIgnoreCase(versionName)) return false;
			if ("0.0".equalsIgnoreCase(versionName)) return false;
			if ("0.0.0".equalsIgnoreCase(versionName)) return false;
			if ("0.0.0.0".equalsIgnoreCase(versionName)) return false;
			if ("0.0.0.0.0".equalsIgnoreCase(versionName)) return false;
			
			String currVersion = SdkCore2.getInstance().getAppVersion();
			int result = AppUtils.compareVersion(versionName, currVersion);
			
			return result > 0;
		}
		
		boolean isForceUpdate() {
			// Only the text 1 forces an update, and 1 is the default, so a reply without the key
			// forces it.
			return "1".equalsIgnoreCase(forceUpdate);
		}
		
		@Override
		public String toString() {
			return versionName;
		}
	}
	
	
	/**
	 * Builds the request params in the constructor on the calling thread, sends the GET on a
	 * worker thread and handles the reply on the main thread.
	 */
	private class CheckUpdateTask extends AsyncTask {
		Context context;
		SdkCallback callback;
		OrderedParams requestParams;
		boolean cancelled;
		
		private CheckUpdateTask(Context ctx, SdkCallback callback) {
			cancelled = false;
			this.context = ctx;
			this.callback = callback;
			requestParams = new OrderedParams();
			requestParams.put("client_id", SdkCore2.gameId);
			requestParams.put("fnpid", SdkCore2.platformId);		
			requestParams.put("pkg_name", ctx.getPackageName());
			requestParams.put("app_version", SdkCore2.getInstance().getAppVersion());
			requestParams.put("channel", SdkCore2.getInstance().getChannel());
			requestParams.put("channelSy", SdkCore2.getInstance().getChannelSy());
			requestParams.put("did", SdkCore2.getInstance().getDeviceId());
			
			String uid = SdkCore2.getInstance().getCachedUid();
			String token = SdkCore2.getInstance().getCachedToken();
			// Session values are added only when both are non-empty.
			if (uid != null && uid.length() > 0 && token != null && token.length() > 0) {
				requestParams.put(uid, token);
			}
			
			SdkCore2.getInstance().addSimInfo(requestParams);
		}
		
		
		@Override
		protected Object doInBackground(Object... params) {
			String result = requestUpdateInfo((String[])params);
			return result;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			onUpdateResponse((String)result);
		}
		
		protected String requestUpdateInfo(String... params) {
			String url = LanguageConfig.updateUrl;
			String result;
			try {
				// An SsjjFNException becomes a null result, which onUpdateResponse reports as
				// CODE_FAILED.
				result = AppUtils.httpRequest(context, url, "GET", requestParams);
			} catch (SsjjFNException e) {
				result = null;
				SdkLog.logError("check update err: " + e.getMessage());
				e.printStackTrace();
			}
			
			return result;
		}
		
		protected void onUpdateResponse(String response) {
			// A cancelled check stays silent, so only the latest checkUpdate reaches the callback.
			if (cancelled) return;
			if (response == null) {
				if (callback != null) callback.onCallback(UpdateManager.CODE_FAILED, "检查更新失败", new SsjjFNParams());
				return;
			}
			int code = UpdateManager.CODE_NO_UPDATE;
			UpdateInfo item = new UpdateInfo(response);
			SsjjFNParams sdkData = new SsjjFNParams(item.params);
			
			// savePath is added only when the reply names a newer version.
			if (item.isNewerVersion()) {
				code = UpdateManager.CODE_HAS_UPDATE;
				sdkData.add("savePath", item.apkPath);
			}
			
			// The item is stored again on the new object, so showUpdateStatus and installUpdate
			// can find it in what the callback receives.
			sdkData.addObj(ITEM_KEY, item);
			if (callback != null) callback.onCallback(code, "", sdkData);
			return;
		}
	}

	
}
