/*
 * Runs an in-app update download. It shows an UpdatePanelView; starts, pauses and tracks the
 * download through UpdateManager2; checks the finished file; and launches installation. Panel
 * buttons arrive through the UpdateActionListener methods, while onProgress and onDownloadComplete
 * read progress and result values from SsjjFNParams. Each confirmation flow hides this dialog and
 * shows a MessageDialog or TipDialog subclass built with a reference back to it. totalSize is
 * shared by the progress, speed and size texts and stays 0 until a size is known. Panel states
 * used here are 1 not started, 0 waiting or downloading, 2 paused, 3 done and 4 error.
 */
package com.lanvelor.fnsdk.core.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.EventLogger;
import com.lanvelor.fnsdk.core.EventReporter;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;

import tutu.ScreenMetrics;

public class UpdateDialog extends BaseDialog implements
		UpdatePanelView.UpdateActionListener {
	UpdateInfo updateInfo;
	private UpdateManager2 downloader;
	private com.lanvelor.fnsdk.core.SdkCallback progressListener = new UpdateCallbackHandler(
			this);
	UpdatePanelView view;
	boolean waitingForSize;
	int totalSize;
	private int lastBytes;
	private long startTime;

	public UpdateDialog(Context context, UpdateInfo info) {
		// view already exists here. initDownloader must come before loadTotalSize, which may ask
		// the downloader for the remote size, and bindState needs both view and any totalSize
		// parsed from packageSize.
		super(context);

		updateInfo = info;
		initDownloader();
		loadTotalSize(context);

		bindState();

		// 上报更新展示
		EventReporter.getInstance().reportEventNow(context, "fn_update", "show",
				"dialog_update");
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	public void startUpdate(Activity activity) {
		// With no connectivity it shows an error, on a non-Wi-Fi connection it asks for
		// confirmation first, and only on Wi-Fi does it download at once.
		boolean network = AppUtils.isNetworkAvailable(activity.getApplicationContext());
		if (!network) {
			showError("已经断开网络！");
			return;
		}

		boolean isWifi = AppUtils.isWifiConnected(activity.getApplicationContext());
		if (!isWifi) {
			showMobileDataWarning();
		} else {
			startDownload();
		}
	}

	protected void showError(String message) {
		if (view != null) {
			view.setState(4);

			// An empty message falls back to the generic interrupted-download text, and two
			// full-width spaces are prepended as an indent, like the other prompts here.
			if (TextUtils.isEmpty(message)) {
				message = "下载已中断，请检查您的网络，尝试重新下载。";
			}
			message = "　　" + message;
			view.setContent(message);
			view.showFailure();
		}
	}

	@Override
	protected void buildContent() {
		RelativeLayout dialog = new RelativeLayout(context);
		UpdatePanelView views = new UpdatePanelView(context, this);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

		lp.width = ScreenMetrics.dpToPx(ScreenMetrics.isLandscape() ? 380 : 340);
		if (ScreenMetrics.isLandscape()) {
		}
		lp.height = ScreenMetrics.dpToPx(274);

		dialog.addView(views.getView(), lp);

		this.view = views;
		this.contentView = dialog;
	}

	@Override
	protected void onBack() {
		showForceUpdate();
	}

	protected void release() {
		if (downloader != null) {
			downloader.cancelDownload();
		}

		super.release();
	}

	@Override
	public void onCustomerServiceAction() {
		EventLogger.logEvent(117, "");
		EventReporter.getInstance().reportEventNow(context, "fn_update", "click",
				"show_ocs");

		// Same condition as in bindState, so the button label and its action agree. Without both
		// btnText and jumpLink, the customer service fallback opens, which casts context to
		// Activity.
		if (TextUtils.isEmpty(updateInfo.btnText)
				|| TextUtils.isEmpty(updateInfo.jumpLink)) {
			AppUtils.openQqService((Activity) context);
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(updateInfo.jumpLink);

				intent.setData(content_url);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onStartDownloadAction() {
		EventReporter.getInstance().reportEventNow(context, "fn_update", "click",
				"download");

		// Needs the dialog to have been created with an Activity context, otherwise this cast
		// throws.
		startUpdate((Activity) context);
	}

	@Override
	public void onDetailsAction() {
		// 暂停下载
		pauseDownload();
	}

	@Override
	public void onDismissAction() {
		// 安装APK
		EventLogger.logEvent(118, "1");
		EventReporter.getInstance().reportEventNow(context, "fn_update", "click",
				"install");

		AppUtils.installApk(context, updateInfo.apkPath);
	}

	@Override
	public void onRetryAction() {
		// 重新下载
		EventReporter.getInstance().reportEventNow(context, "fn_update", "click",
				"redownload");

		confirmRedownload();
	}

	@Override
	public void onInstallAction() {
		// 显示版本更新详情
		EventReporter.getInstance().reportEventNow(context, "fn_update", "click",
				"show_detail");

		showDetail();
	}

	@Override
	public void onExitAction() {
		// 重试下载
		EventReporter.getInstance().reportEventNow(context, "fn_update", "click",
				"retrydownload");

		startUpdate((Activity) context);
	}

	@Override
	public void onLaterAction() {
		// 显示删除缓存提示
		showDeleteCacheHint();
	}

	@Override
	public void onContactAction() {
		// 复制安装包的下载地址
		if (updateInfo == null || TextUtils.isEmpty(updateInfo.downloadUrl)) {
			return;
		}

		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cmb.setText(updateInfo.downloadUrl);

		Toast.makeText(context, "安装包下载链接已复制到粘贴板： "
				+ updateInfo.downloadUrl, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onDownloadAction() {
		// 打开网页下载
		try {
			Uri uri = Uri.parse(updateInfo.downloadUrl);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onPrepare() {
	}

	/** A dialog shown over this one has closed: this one comes back. */
	void onDialogDismissed() {
		show2();
	}

	/** The user left the update from the exit prompt: this dialog closes and its download stops. */
	void onActionSelected() {
		dismiss();
	}

	protected void onNoSdcard() {
	}

	protected void onReady() {
	}

	protected void onResume() {
	}

	final void updateProgressPercent() {
		// Without a positive total the division below would be meaningless, so the bar is left
		// unchanged.
		if (view == null || totalSize <= 0) {
			return;
		}

		// 按照文件计算进度
		File tmpFile = new File(updateInfo.tempPath);
		// Progress comes from the temp file's length, not from the downloader. The float division
		// keeps fractions, so 26,214,400 of 104,857,600 bytes gives 0.25, shown as 25.
		int percent = (int) ((tmpFile.length() / (float) totalSize) * 100);

		view.setProgress(percent);
	}

	final void startDownload() {
		// 是否有SD卡
		if (!AppUtils.isSdCardMounted(context)) {
			// onNoSdcard is an empty hook here, so the panel stays unchanged unless a subclass
			// overrides it.
			onNoSdcard();
			return;
		}

		// SD卡剩余空间是否充足
		if (!AppUtils.hasEnoughSpace(updateInfo.getRemainingSize())) {
			showLowStorage();
			return;
		}

		// 开始下载
		downloader.startDownload(context.getApplicationContext(), updateInfo,
				progressListener);
		// Runs after the start request and resets startTime, the base for the first speed sample.
		showWaiting();
	}

	private void pauseDownload() {
		downloader.requestStop();
		if (view != null) {
			view.setState(2);
			view.setBarText("已暂停");
		}
	}

	final void stopDownload() {
		if (downloader != null) {
			downloader.cancelDownload();
		}
	}

	private void showDetail() {
		hide();

		TipDialog dialog = new PrepareDialog(this, context);
		dialog.setTip(updateInfo.updateDesc);
		dialog.show2();
	}

	private void showForceUpdate() {
		// isDownloading is read before requestStop, so the prompt learns whether a download was
		// running when back was pressed.
		boolean isDownloading = downloader.isDownloading();
		downloader.requestStop();

		hide();

		// 返回按钮点击
		boolean isApkPrepared = updateInfo.isApkDownloaded();
		// The primary label is install now when the APK is already downloaded, and continue
		// download otherwise. forceUpdate equal to "1" turns the secondary label from exit update
		// into exit game, and that label is repeated in the message.
		String primaryButton = isApkPrepared ? "立即安装" : "继续下载";
		boolean isForcedUpdate = "1".equals(updateInfo.forceUpdate);
		String secondaryButton = (isForcedUpdate ? "退出游戏" : "退出更新");

		MessageDialog dialog = new UpdateActionDialog(this, context,
				MessageDialog.TYPE_WARNING, isDownloading, isForcedUpdate);

		String message = "终止更新将直接" + secondaryButton + "，是否" + secondaryButton
				+ "？";
		dialog.setTitle("提示");
		dialog.setMessage("　　" + message);
		dialog.setPositiveText(primaryButton).setNegativeText(secondaryButton);

		dialog.show2();
	}

	private void confirmRedownload() {
		hide();

		MessageDialog dialog = new RetryDialog(this, context, MessageDialog.TYPE_WARNING);

		String message = "您确定要删除缓存包并且重新下载吗？";
		dialog.setTitle("提示");
		dialog.setMessage("　　" + message);
		dialog.setPositiveText("返回").setNegativeText("确定");

		dialog.show2();
	}

	private void showMobileDataWarning() {
		hide();

		MessageDialog dialog = new ExitAndDownloadDialog(this, context, MessageDialog.TYPE_WARNING);

		// When no size is known, meaning totalSize is 0 or less, the prompt quotes a fixed 50M.
		String size = (totalSize <= 0) ? "50M"
				: AppUtils.formatSize(totalSize);
		String message = "您目前正在使用流量下载，更新包大小为" + size + "，是否继续下载？";
		dialog.setTitle("提示");
		dialog.setMessage("　　" + message);
		dialog.setPositiveText("取消").setNegativeText("继续下载");

		dialog.show2();
	}

	private void showDeleteCacheHint() {
		boolean isDownloading = downloader.isDownloading();
		downloader.requestStop();

		hide();

		MessageDialog dialog = new ForcedUpdateDialog(this, context,
				MessageDialog.TYPE_WARNING, isDownloading);

		String message = "长按标题可以触发该删除提示。您确定要删除下载缓存包，重新下载吗？";
		dialog.setTitle("提示");
		dialog.setMessage("　　" + message);
		dialog.setPositiveText("取消").setNegativeText("确定");

		dialog.show2();
	}

	private void showLowStorage() {
		hide();

		MessageDialog dialog = new SimpleUpdateDialog(this, context, MessageDialog.TYPE_WARNING);

		String size = (totalSize <= 0) ? "50M"
				: AppUtils.formatSize(totalSize);
		String message = "您手机的SD卡容量不足。当前更新包的大小是" + size + "，请您预留出足够的SD卡容量。";
		dialog.setTitle("提示");
		dialog.setMessage("　　" + message);
		dialog.setPositiveText("返回").setNegativeText("确定");

		dialog.show2();
	}

	protected void showWaiting() {
		startTime = System.currentTimeMillis();

		if (view != null) {
			view.setState(0);
			view.setBarText("等待下载...");
			view.setProgressText("");
			view.setProgressSize("");
		}
	}

	private void updateSpeed(int curSize, int totalSize) {
		int speed = 0;
		long now = System.currentTimeMillis();
		// 下载大小差和时间差都必须不为零
		if (lastBytes != curSize && now != startTime) {
			speed = (int) ((curSize - lastBytes) / (now - startTime));
			lastBytes = curSize;
			startTime = now;
		}

		if (startTime == 0) {
			startTime = now;
		}

		if (lastBytes == 0) {
			lastBytes = curSize;
		}

		// 更新时间
		if (speed > 0) {
			// Bytes left divided by bytes per ms gives milliseconds: 10,240,000 bytes at 1024
			// gives 10,000. Multiplying speed by 1000 below gives bytes per second.
			int left = (totalSize - curSize) / speed;

			if (view != null) {
				view.setProgressText("下载速度："
						+ AppUtils.formatSize(speed * 1000) + "/s");
				view.setProgressSize("剩余时间：" + AppUtils.formatTime(left));
			}
		}
	}

	void onProgress(SsjjFNParams params) {
		if (view != null) {
			view.setState(0);

			int progress = ((Integer) params.getObj("progress")).intValue();
			int curSize = ((Integer) params.getObj("cursize")).intValue();
			int total = ((Integer) params.getObj("totalsize")).intValue();

			// The first report fills in a size that was not known earlier and writes it back to
			// updateInfo.packageSize as a decimal string.
			if (totalSize == 0) {
				totalSize = total;
				updateInfo.packageSize = Integer.toString(total);
				if (view != null) {
					view.setSize(AppUtils.formatSize(totalSize));
				}
			}
			view.setProgress(progress);

			String curSizeText = AppUtils.formatSize(curSize);
			String totalSizeText = AppUtils.formatSize(total);

			// Completion is detected when the formatted texts are equal, not the byte counts, so
			// the processing text appears as soon as both format the same.
			if (TextUtils.equals(curSizeText, totalSizeText)) {
				view.setBarText("下载完成，处理中...");
				view.setProgressText("");
				view.setProgressSize("");
			} else {
				view.setBarText("下载中 (" + curSizeText + "/" + totalSizeText + ")");
				updateSpeed(curSize, total);
			}

			SdkLog.logDebug("progess is " + progress + " curSize is " + curSize
					+ " totalsize is " + total);
		}
	}

	private void loadTotalSize(Context context) {
		if (updateInfo != null) {
			// -1 marks an unknown size. A missing, unparsable or non-positive packageSize leads to
			// a remote size request through SizeCallbackHandler instead.
			int size = -1;
			if (!TextUtils.isEmpty(updateInfo.packageSize)) {
				try {
					size = Integer.valueOf(updateInfo.packageSize);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			if (size > 0) {
				totalSize = Integer.valueOf(updateInfo.packageSize);
			} else {
				// 从URL获取远程文件大小
				downloader.fetchFileSize(context.getApplicationContext(),
						updateInfo.downloadUrl, new SizeCallbackHandler(this));
			}
		}
	}

	void onDownloadComplete(SsjjFNParams params) {
		String path = (String) params.getObj("tempfile");

		File src = new File(path);

		String errorMessage = "下载文件不存在！";
		if (src.exists()) {
			// 没有有效签名时不处理下载结果
			if ((updateInfo.sign != null) && (updateInfo.sign.length() > 10)) {
				boolean ok = true;
				String md5 = AppUtils.fileMd5(src);
				{
					// A null or blank digest, or one differing from sign ignoring case, counts as
					// failure: cached files are deleted, the error is reported and shown, and
					// progress resets to 0.
					if ((md5 == null) || (md5.trim().length() == 0)
							|| !updateInfo.sign.equalsIgnoreCase(md5)) {
						Toast.makeText(context, "下载成功，但校验失败，请重新下载",
								Toast.LENGTH_LONG).show();
						ok = false;
						String message = "下载成功，但md5校验失败, size = " + src.length() + "B, url = "
								+ params.get("downurl");
						EventReporter.getInstance().reportEventNow(context,
								"fn_update", "error",
								"download_error#" + message);
						errorMessage = "下载文件校验失败，为了您的下载安全，请您重新下载。";
						updateInfo.deleteCachedFiles();
						if (view != null) {
							showError(errorMessage);
							view.setProgress(0);
						}
					}
				}

				if (ok) {
					File dst = new File(updateInfo.apkPath);
					// File.renameTo reports failure by returning false rather than throwing, so
					// the result decides between installing and the rename error.
					boolean result = src.renameTo(dst);
					SdkLog.logDebug("rename to: " + updateInfo.apkPath + " -> "
							+ result);

					if (result) {
						if (view != null) {
							view.setState(3);
							view.setProgress(100);
							view.setBarText("下载完成");

							// Besides this listener on the progress bar, installation is also
							// launched right away below.
							view.setProgressClickListener(new DownloadClickListener(this));
						}

						EventReporter.getInstance().reportEventNow(context,
								"fn_update", "show", "activity_install");

						AppUtils.installApk(context, updateInfo.apkPath);
					} else {
						errorMessage = "下载成功，但重命名失败 url = "
								+ params.get("downurl");
						EventReporter.getInstance().reportEventNow(context,
								"fn_update", "error",
								"download_error#" + errorMessage);
						if (view != null) {
							errorMessage = "下载文件重命名失败，请重试下载。";
							showError(errorMessage);
						}
					}
				}
			} else {
				showError("安装包校验信息缺失，无法完成更新，请联系客服。");
			}
		} else {
			showError(errorMessage);
		}
	}

	private void initDownloader() {
		downloader = new UpdateManager2();
		waitingForSize = false;
	}

	private void bindState() {
		view.setVersion(updateInfo.versionName);

		if (totalSize > 0) {
			view.setSize(AppUtils.formatSize(totalSize));
		}

		// A partial temp file starts the panel as paused. Its percentage can be shown only if the
		// size is known; otherwise waitingForSize records that it is still owed.
		if (updateInfo.isTempDownloaded()) {
			view.setState(2);
			view.setBarText("已暂停");
			view.setBodyText(updateInfo.updateDesc);
			view.showContentTitle();

			if (totalSize > 0) {
				updateProgressPercent();
			} else {
				waitingForSize = true;
			}
		} else {
			view.setState(1);
			view.setBodyText(updateInfo.updateDesc);
			view.showContentTitle();
		}

		if (TextUtils.isEmpty(updateInfo.btnText)
				|| TextUtils.isEmpty(updateInfo.jumpLink)) {
			view.setPrimaryText("联系客服");
		} else {
			view.setPrimaryText(updateInfo.btnText);
		}
	}
}
