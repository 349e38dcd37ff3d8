/*
 * Last step of the poster share. On success it copies savePath from the image step's params into
 * the config step's link params it was built with, then passes those on with status 0. Any failure
 * reaches the caller as status 1 with empty params.
 */
package tutu;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ShareResultCallback implements SdkCallback {
	final ShareConfigCallback parent;
	private final SsjjFNParams params;
	private final SdkCallback callback;
	ShareResultCallback(ShareConfigCallback parent, SsjjFNParams params, SdkCallback callback) {
		super();
		this.parent = parent;
		this.params = params;
		this.callback = callback;
	}
	@Override
	public void onCallback(int status, String msg, SsjjFNParams params) {
		if (status == 0) {
			String savePath = params.get("savePath");
			this.params.add("savePath", savePath); // 图片保存路径

			// 状态码0，参数中附带图片保存路径
			if (callback != null) {
				callback.onCallback(0, msg, this.params);
			}
		} else {
			if (callback != null) {
				callback.onCallback(1, msg, new SsjjFNParams());
			}
		}
	}
}
