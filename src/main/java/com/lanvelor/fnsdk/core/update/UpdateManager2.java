/*
 * Runs an in-app update. checkUpdate asks the update endpoint whether a new version exists,
 * fetchFileSize gets a file's length with a HEAD request, and startDownload saves the package to a
 * temp path, resuming from bytes already on disk. Each operation runs in its own AsyncTask and
 * answers through an SdkCallback with the CODE_ constants. The manager holds at most one task of
 * each kind and flags or cancels the previous one when a new request starts. A private preferences
 * file remembers the last apk and temp paths, so files left at old paths can be deleted, and
 * stores the new package's sign.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.EventReporter;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.OrderedParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import tutu.LanguageConfig;

public class UpdateManager2 {

	/**
	 * Keys under which results are stored in the SsjjFNParams passed to callbacks.
	 */
	public final static String sizeKey = "size";
	public final static String progressKey = "progress";
	public final static String currentSizeKey = "cursize";
	public final static String totalSizeKey = "totalsize";
	public final static String tempFileKey = "tempfile";
	public final static String downUrlKey = "downurl";

	/**
	 * Codes overlap across operations: 0 means both update-ready and size-OK. A code must be read
	 * according to which call produced it.
	 */
	public static int CODE_UPDATE_READY = 0;
	public static int CODE_UPDATE_NEEDED = 1;
	public static int CODE_ERROR = 2;
	public static int CODE_SERVER_ERROR = 11;
	public static int CODE_SIZE_OK = 0;
	public static int CODE_SIZE_ERROR = 1;

	// 0: 初始状态，1:下载状态, 2: 暂停状态, 3:下载完成
	private static int STATE_NONE = 0;
	private static int STATE_ACTIVE = 1;
	private static int STATE_PAUSED = 2;
	private static int STATE_FINISHED = 3;

	/**
	 * Codes delivered by the download task: progress ticks, cancellation, success and failure.
	 */
	public static int CODE_PROGRESS = 4;
	public static int CODE_CANCELLED = 5;
	// 返回码6，通知下载已完成
	public static int CODE_DOWNLOAD_DONE = 6;
	public static int CODE_DOWNLOAD_FAILED = 7;

	private boolean checkCancelled = false;
	private CheckUpdateTask checkTask = null;
	private FileSizeTask sizeTask = null;
	private DownloadTask downloadTask = null;

	private String prefsName = "download_for_update";
	private String apkNameKey = "name_apk";
	private String tempApkNameKey = "name_tempapk";
	private String fileSizeKey = "file_size";
	private String fileSignKey = "file_sign";

	/**
	 * Compares the stored paths with the new ones, ignoring case. If a path changed, the file at
	 * the old path is deleted, so earlier downloads at other paths don't pile up. A path that
	 * stays the same keeps its file, which is what lets a repeated download resume.
	 */
	private void setTempApkFileNames(Context context, String apkName, String tempApkName) {

		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);

		String lastApk = prefs.getString(apkNameKey, "");
		String lastTemp = prefs.getString(tempApkNameKey, "");

		if (lastApk != null && !lastApk.equalsIgnoreCase(apkName)) {
			File file = new File(lastApk);
			if (file.exists()) {
				file.delete();

				SdkLog.logDebug("del last: " + lastApk);
			}
		}

		if (lastTemp != null && !lastTemp.equalsIgnoreCase(tempApkName)) {
			File file = new File(lastTemp);
			if (file.exists()) {
				file.delete();

				SdkLog.logDebug("del last: " + lastTemp);
			}
		}

		// The new names are saved only after cleanup, so the next call compares against them.
		prefs.edit().putString(apkNameKey, apkName).commit();
		prefs.edit().putString(tempApkNameKey, tempApkName).commit();
	}

	private static String getAppName(Context context) {

		// Used if the package lookup throws; the result only appears in the storage-permission
		// error message.
		String appName = "游戏名";

		try {
			String pkgName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(pkgName, 0);
			appName = info.applicationInfo.loadLabel(context.getPackageManager()).toString();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appName;
	}

	public void checkUpdate(Context context, SdkCallback callback) {

		// The earlier check is flagged as well as cancelled, and onPostExecute tests that flag, so
		// a replaced check never reaches its callback.
		checkCancelled = false;
		if (checkTask != null) {
			checkTask.cancelled = true;
			checkTask.cancel(true);
			checkTask = null;
		}

		checkTask = new CheckUpdateTask(context, callback);
		SdkCore2.executeTask(checkTask, new String[0]);
	}

	public void startDownload(Context context, UpdateInfo itemInfo, SdkCallback callback) {

		// The running download is stopped before setTempApkFileNames may delete files, so the old
		// task cannot keep writing to a file being removed.
		cancelDownload();

		setTempApkFileNames(context, itemInfo.apkPath, itemInfo.tempPath);

		// 保存app新版本的sign
		SharedPreferences siginPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// The sign is only stored here; nothing in this class reads it back.
		siginPrefs.edit().putString(fileSignKey, itemInfo.sign).commit();

		downloadTask = new UpdateManager2.DownloadTask(context, itemInfo.downloadUrl, itemInfo.tempPath, callback);
		downloadTask.execute();

	}

	/**
	 * Sets the flag that the worker loop polls and cancels the AsyncTask if it is still running.
	 * Because the callback is cleared right away, the onCancelled that runs later on the main
	 * thread finds it null, so the caller gets no CODE_CANCELLED from this path.
	 */
	public void cancelDownload() {
		if (downloadTask != null) {
			downloadTask.cancelled = true;

			if (!downloadTask.isCancelled()) {
				downloadTask.cancel(true);
			}

			downloadTask.callback = null;
			downloadTask = null;
		}
	}

	public void fetchFileSize(Context context, String url, SdkCallback callback) {

		// The replaced task is marked failed, so its onPostExecute returns without calling back.
		if (sizeTask != null) {
			sizeTask.failed = true;
			sizeTask.cancel(true);
			sizeTask = null;
		}

		sizeTask = new FileSizeTask(callback);
		sizeTask.execute(url);
	}

	/**
	 * Requests update info with GET. An exception sets errorMessage; an empty or non-JSON reply
	 * counts as a server error; anything else is parsed into UpdateInfo and returned.
	 */
	private class CheckUpdateTask extends AsyncTask<String, Integer, String> {
		boolean cancelled = false;
		OrderedParams params;
		Context context;
		SdkCallback callback;
		String url = LanguageConfig.updateUrl;
		String errorMessage = null;

		private CheckUpdateTask(Context context, SdkCallback callback) {
			super();
			this.context = context;
			this.callback = callback;

			// The request parameters are built in the constructor, on the calling thread, from
			// SdkCore2's current state.
			params = new OrderedParams();
			params.put("client_id", SdkCore2.gameId);
			params.put("fnpid", SdkCore2.platformId);
			params.put("pkg_name", context.getPackageName());
			params.put("app_version", SdkCore2.getInstance().getAppVersion());
			params.put("channel", SdkCore2.getInstance().getChannel());
			params.put("channelSy", SdkCore2.getInstance().getChannelSy());
			params.put("did", SdkCore2.getInstance().getDeviceId());

			String uid = SdkCore2.getInstance().getCachedUid();
			String token = SdkCore2.getInstance().getCachedToken();

			// The cached session values are added only when both uid and token are non-empty.
			if (uid != null && uid.length() > 0 && token != null && token.length() > 0) {
				params.put(uid, token);
			}

			SdkCore2.getInstance().addSimInfo(params);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = null;
			try {
				response = AppUtils.httpRequest(context, url, "GET", this.params);
			} catch (Exception e) {
				e.printStackTrace();
				// A non-null errorMessage is how doInBackground tells onPostExecute that the
				// request failed.
				errorMessage = (e == null) ? "exception" : "exception:" + e.getMessage();
			}

			return response;
		}

		@Override
		protected void onPostExecute(String response) {

			if (cancelled) {
				return;
			}

			if (errorMessage != null) {
				if (callback != null) {
					callback.onCallback(CODE_ERROR, errorMessage, null);
				}

				return;
			}

			try {
				// parseResponse's result is used only as extra text in the error messages below.
				String responseBackup = AppUtils.parseResponse(response, params);
				if (response == null || response.trim().length() == 0) {
					String errorMsg = "更新接口错误，返回空#" + AppUtils.getAppName(context) + "#：" + responseBackup;
					SdkLog.logError(errorMsg);
					EventReporter.getInstance().reportEventNow(context, "fn_update", "error", "check_update_error#"
							+ errorMsg);

					if (callback != null) {
						callback.onCallback(CODE_SERVER_ERROR, errorMsg, null);
					}
					return;
				}

				// Any reply that doesn't start with "{" after trimming, such as an HTML page, is
				// reported as CODE_SERVER_ERROR along with the full body.
				if (response != null && (response.trim().startsWith("<!DOCTYPE") || !response.trim().startsWith("{"))) {
					String errorMsg = "更新接口错误，返回html页面#" + AppUtils.getAppName(context) + "#：" + responseBackup + "\n\n"
							+ response;
					SdkLog.logError(errorMsg);
					EventReporter.getInstance().reportEventNow(context, "fn_update", "error", "check_update_error#"
							+ errorMsg);

					if (callback != null) {
						callback.onCallback(CODE_SERVER_ERROR, errorMsg, null);
					}
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The code stays CODE_UPDATE_NEEDED unless info.isNewerVersion() is true; then it
			// becomes CODE_UPDATE_READY and savePath is added. The UpdateInfo is attached in both
			// cases.
			int code = CODE_UPDATE_NEEDED;
			UpdateInfo info = new UpdateInfo(response);
			SsjjFNParams obj = new SsjjFNParams(info.params);

			if (info.isNewerVersion()) {
				code = CODE_UPDATE_READY;
				obj.add("savePath", info.apkPath);
			}

			obj.addObj(UpdateInfo.ITEM_KEY, info);

			if (callback != null) {
				callback.onCallback(code, "", obj);
			}

		}
	}

	private class FileSizeTask extends AsyncTask<String, Integer, Integer> {

		boolean failed = false;
		SdkCallback callback;

		public FileSizeTask(SdkCallback callback) {
			super();

			this.callback = callback;
		}

		@Override
		protected Integer doInBackground(String... params) {
			// A missing or empty url sets failed, so onPostExecute sends no callback at all.
			if (params == null || params.length == 0 || TextUtils.isEmpty(params[0])) {
				failed = true;
				return -1;
			}

			int len = 0;
			String urlStr = params[0];
			HttpURLConnection conn = null;
			try {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();// 打开URL对应的连接

				conn.setRequestMethod("HEAD");
				conn.setRequestProperty("Connection", "close");
				conn.setReadTimeout(6000);
				conn.setConnectTimeout(10000);

				// getContentLength gives -1 when the server sends no length, and len stays 0 if
				// anything throws. Both values end in CODE_SIZE_ERROR.
				len = conn.getContentLength();// 获得资源文件的总大小

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (conn != null) {
					try {
						conn.disconnect();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
			return len;
		}

		@Override
		protected void onPostExecute(Integer result) {

			if (failed) {
				return;
			}

			SsjjFNParams obj = new SsjjFNParams();
			obj.addObj(sizeKey, result);

			// For example, a result of -1 gives CODE_SIZE_ERROR, with the -1 still included under
			// sizeKey.
			if (result <= 0) {
				if (callback != null) {
					callback.onCallback(CODE_SIZE_ERROR, "文件大小获取失败，小于0", obj);
				}
			} else {
				if (callback != null) {
					callback.onCallback(CODE_SIZE_OK, "", obj);
				}
			}
		}

	}

	private class DownloadTask extends AsyncTask<String, Integer, Boolean> {

		String url = "";
		String savePath = "";
		SdkCallback callback;
		boolean cancelled = false;
		Context context;
		String errorMessage = "";
		long totalLength = 0;

		public DownloadTask(Context context, String url, String savePath, SdkCallback callback) {
			// Joining with "" turns a null url or path into the text "null" instead of a null
			// reference.
			this.url = url + "";
			this.savePath = savePath + "";
			this.context = context;
			this.callback = callback;
		}

		@Override
		protected void onCancelled() {
			// Runs when the AsyncTask itself is cancelled and reports CODE_CANCELLED if a callback
			// is still attached.
			super.onCancelled();

			if (callback != null) {
				callback.onCallback(CODE_CANCELLED, "", new SsjjFNParams());
			}
		}

		@Override
		protected Boolean doInBackground(String... params) {
			return download(params);
		}

		/**
		 * Each pass of the loop sends a HEAD request for the total size and then a ranged GET from
		 * the current file length. It returns at once on success, on a size mismatch or when the
		 * flag is set. Exceptions are retried up to six attempts, with a 2.5-second pause between
		 * attempts.
		 */
		private Boolean download(String... params) {

			int trytimes = 0;

			while (true) {
				try {
					SdkLog.logDebug("save to: " + savePath);

					URL url = new URL(this.url);
					File file = new File(savePath);
					if (!file.exists()) {
						file.createNewFile();
					}

					long lStart = 0;

					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("HEAD");
					conn.setRequestProperty("Connection", "close");
					conn.setReadTimeout(5 * 1000);
					conn.setConnectTimeout(5 * 1000);

					// 获取下载文件的size
					int totalLen = conn.getContentLength();

					conn.disconnect();

					// totalLength is saved because onDownloadResult checks the final file size
					// against it.
					this.totalLength = totalLen;

					if (cancelled) {
						return false;
					}

					// 已经下载过文件 下一次只需要继续增加length
					lStart = file.length();

					SdkLog.logDebug("exist len: " + lStart);
					SdkLog.logDebug("total len: " + totalLen);

					// 正确完整的文件
					if (totalLen > 0 && lStart == totalLen) {
						publishProgress(100, totalLen, totalLen);
						return true;
					}

					if (cancelled) {
						return false;
					}

					// 出错了: start > total
					if (totalLen > 0 && lStart > totalLen) {
						SdkLog.logDebug("len err, start > total");
						new File(file.toString()).delete();
						new File(file.toString()).createNewFile();
						lStart = 0;
					}

					// 支持断点续传
					HttpURLConnection conn1 = (HttpURLConnection) url.openConnection();
					conn1.setConnectTimeout(5 * 1000);
					conn1.setReadTimeout(5 * 1000);
					// 设置http连接属性
					conn1.setRequestProperty("Referer", url.toString());
					// For example, with 1,000 bytes on disk and a total of 5,000, the header is
					// "bytes=1000-5000".
					conn1.setRequestProperty("RANGE", "bytes=" + lStart + "-" + totalLen);

					InputStream is = conn1.getInputStream();// 获得输入流
					// 服务器未按RANGE返回(非206): 返回的是整个文件, 从头写入
					if (lStart > 0 && conn1.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
						new File(file.toString()).delete();
						new File(file.toString()).createNewFile();
						lStart = 0;
					}

					int totalReceived = (int) lStart;

					byte[] bts = new byte[4096];
					int len = 0;

					long lastCheckingTime = System.currentTimeMillis();

					if (cancelled) {
						return false;
					}

					RandomAccessFile rFile;
					rFile = new RandomAccessFile(file, "rw");

					int progress = 0;
					rFile.seek(lStart);

					do {
						len = is.read(bts);

						totalReceived = totalReceived + len;
						// Progress is a percentage: 2,500,000 of 5,000,000 bytes gives 50.
						progress = (int) ((float) totalReceived / (float) totalLen * 100.0f);

						// Once the flag is set, the loop exits without writing, and the partial
						// file stays on disk for a later resume.
						if (!cancelled) {
							if (len <= 0) {
								// 仅仅下载完成
								publishProgress(100, totalReceived, totalLen);
								break;
							}

							// Progress is published at most about once a second, so the main
							// thread is not flooded with updates.
							if (System.currentTimeMillis() - lastCheckingTime >= 1000) {

								lastCheckingTime = System.currentTimeMillis();

								publishProgress(progress, totalReceived, totalLen);
							}

							rFile.write(bts, 0, len);
						}
					} while (!cancelled);

					if (rFile != null) {
						rFile.close();
					}

					if (is != null) {
						is.close();
					}

					// The download counts as a success only when the file's length equals the
					// length from the HEAD request.
					if (rFile.length() == totalLen) {
						return true;
					} else {
						errorMessage = "下载校验大小失败";
						return false;
					}

				} catch (MalformedURLException e) {
					errorMessage = "下载失败，错误码3001";
					trytimes++;
					if (trytimes < 6) {
						try {
							Thread.sleep(2500);
						} catch (InterruptedException ex) {
						}
					}
				} catch (IOException e) {
					// java.io.IOException: Permission denied
					String msg = e.getMessage();
					errorMessage = "下载失败，错误码3002";
					if (!TextUtils.isEmpty(msg)) {
						msg = msg.toLowerCase();

						// A "permission ... denied" message gets a specific text telling the user
						// to enable storage access for this app.
						if (msg.indexOf("permission") >= 0 && msg.indexOf("denied") >= 0) {
							errorMessage = "下载失败，没有开启{存储}权限。权限设置路径：设置->应用->" + getAppName(context) + "->权限->存储";
						}
					}

					trytimes++;
					if (trytimes < 6) {
						try {
							Thread.sleep(2500);
						} catch (InterruptedException ex) {
						}
					}
				} catch (Exception e) {

					errorMessage = "下载失败，错误码3003";

					trytimes++;
					if (trytimes < 6) {
						try {
							Thread.sleep(2500);
						} catch (InterruptedException ex) {
						}
					}
				}

				// After the sixth failed attempt, or once cancelled, the method gives up and
				// returns false with the last errorMessage.
				if (trytimes >= 6 || cancelled) {
					return false;
				}
			}
		}

		/**
		 * Ignores result and checks the file on disk instead. The download is done only when
		 * totalLength is positive and equals the file's length; otherwise CODE_DOWNLOAD_FAILED is
		 * sent with errorMessage.
		 */
		protected void onDownloadResult(Boolean result) {

			if (callback == null) {
				return;
			}

			if (cancelled) {
				callback.onCallback(CODE_CANCELLED, "", new SsjjFNParams());
			} else {

				File file = new File(this.savePath);
				boolean ok = false;

				if (totalLength > 0 && file.length() == totalLength) {
					ok = true;
				}

				if (ok) {
					SsjjFNParams obj = new SsjjFNParams();
					obj.addObj(tempFileKey, this.savePath);
					obj.add(downUrlKey, url);

					callback.onCallback(CODE_DOWNLOAD_DONE, "", obj);
				} else {
					SsjjFNParams obj = new SsjjFNParams();
					obj.add(downUrlKey, url);

					callback.onCallback(CODE_DOWNLOAD_FAILED, "" + errorMessage, obj);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onDownloadResult(result);
		}

		/***
		 * @param values
		 *            int code = (int) values[0]; int cursize = (int) values[1];
		 *            int total = (int) values[2];
		 */
		protected void reportProgress(Integer... values) {
			if (cancelled) {
				return;
			}

			int code = (int) values[0];
			int cursize = (int) values[1];// 当前大小
			int total = (int) values[2];// 总大小

			if (callback != null) {
				SsjjFNParams obj = new SsjjFNParams();
				obj.addObj(progressKey, code);
				obj.addObj(currentSizeKey, cursize);
				obj.addObj(totalSizeKey, total);
				obj.add(downUrlKey, url);

				callback.onCallback(CODE_PROGRESS, "", obj);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			reportProgress(values);
		}

	}

	public boolean isDownloading() {
		// downloadTask is cleared only by cancelDownload, so this stays true after a download
		// finishes normally, until the next cancel or start.
		if (downloadTask != null && !downloadTask.cancelled) {
			return true;
		}

		return false;
	}

	/**
	 * Only sets the flag: the worker stops at its next check, and the AsyncTask and callback are
	 * left in place. onPostExecute then reaches onDownloadResult, which reports CODE_CANCELLED.
	 */
	public void requestStop() {
		if (downloadTask != null) {
			downloadTask.cancelled = true;
		}
	}

}
