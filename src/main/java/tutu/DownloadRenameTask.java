/*
 * Downloads a file and, when the base download reports success, renames sourcePath to targetPath
 * before telling the callback code 0 or 1. Success is judged by whether the target file exists
 * after the rename, not by the rename's return value.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

import java.io.File;

class DownloadRenameTask extends FileDownloadTask {
	final ShareManager owner;
	private final String sourcePath;
	private final String targetPath;
	private final SdkCallback callback;

	DownloadRenameTask(ShareManager owner, Context context, String url, String savePath, String sourcePath, String targetPath,
					   SdkCallback callback) {
		super(context, url, savePath);
		this.owner = owner;
		this.sourcePath = sourcePath;
		this.targetPath = targetPath;
		this.callback = callback;
	}

	@Override
	protected void onDownloadComplete(Boolean result) {
		boolean ok = result.booleanValue();
		if (ok) {
			new File(this.sourcePath).renameTo(new File(this.targetPath));
			ok = (new File(this.targetPath)).exists();
		}

		if (this.callback != null) {
			if (ok) {
				this.callback.onCallback(0, "下载成功", (SsjjFNParams)null);
			} else {
				this.callback.onCallback(1, "下载失败", (SsjjFNParams)null);
			}
		}

	}
}
