/*
 * Turns the result of rendering into the outer callback's answer: code 0 passes the message on
 * with savePath added as a parameter, while any other code is logged and reported as code 1 with a
 * fixed message. Nothing happens when no callback was given.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ProcessedImageCallback implements SdkCallback {
	final ShareImageCallback owner;
	private final SdkCallback callback;
	private final String savePath;

	ProcessedImageCallback(ShareImageCallback owner, SdkCallback callback, String savePath) {
		this.owner = owner;
		this.callback = callback;
		this.savePath = savePath;
	}

	@Override
	public void onCallback(int code, String msg, SsjjFNParams result) {
		if (this.callback != null) {
			if (code == 0) {
				SsjjFNParams data = new SsjjFNParams();
				data.add("savePath", this.savePath);
				this.callback.onCallback(0, msg, data);
			} else {
				SdkLog.logError("处理图片失败");
				this.callback.onCallback(1, "处理图片失败", (SsjjFNParams)null);
			}
		}

	}
}
