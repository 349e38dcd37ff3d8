/*
 * Receives the result of fetching a poster's resources; on success it picks where to save the
 * image and starts rendering, and on failure it prefixes the message, logs it and reports code 1.
 */
package tutu;

import android.content.Context;
import android.os.Environment;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkInfo;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ShareImageCallback implements SdkCallback {
	final ShareManager owner;
	private final SsjjFNParams params;
	private final PosterTemplate item;
	private final Context context;
	private final SdkCallback callback;

	ShareImageCallback(ShareManager owner, SsjjFNParams params, PosterTemplate item, Context context, SdkCallback callback) {
		this.owner = owner;
		this.params = params;
		this.item = item;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams result) {
		if (code == 0) {
			String savePath = this.params.get("savePath");
			// If judgeCreateFolder returns false for the requested path, the image goes to
			// game_share on external storage, named from the sub-channel and the template
			// location, for example p3_home.jpg for sub-channel 3 and location home.
			if (!this.owner.judgeCreateFolder(savePath)) {
				savePath = Environment.getExternalStorageDirectory() + "/game_share/p" + SdkInfo.getSubChannel() + "_" + this.item.location + ".jpg";
			}

			// ProcessedImageCallback later reports the chosen path, not the requested one, to the
			// caller.
			TemplateRenderer.renderAndSave(this.context, savePath, this.item, this.params, new ProcessedImageCallback(this, this.callback, savePath));
		} else {
			msg = "下载资源失败 " + msg;
			SdkLog.logError(msg);
			if (this.callback != null) {
				this.callback.onCallback(1, msg, (SsjjFNParams)null);
			}
		}

	}
}
