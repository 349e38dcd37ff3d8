/*
 * Continues the share flow after the config request. On success it removes the role and callback
 * keys from the caller's params and asks ShareManager.shareByAction to render the action named in
 * them, wrapping the final callback in ShareResultCallback. On failure it reports status 1 with
 * empty params.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNParams;

class ShareConfigCallback implements SdkCallback {
	final ShareManager manager;
	private final SsjjFNParams params;
	private final Context context;
	private final SdkCallback callback;
	ShareConfigCallback(ShareManager manager, SsjjFNParams params, Context context, SdkCallback callback) {
		super();
		this.manager = manager;
		this.params = params;
		this.context = context;
		this.callback = callback;
	}
	@Override
	public void onCallback(int status, String msg, final SsjjFNParams params) {
		// The params argument here is the config step's result, which holds the price links; it is
		// handed on to ShareResultCallback, not the caller's params.
		if (status == 0) { // 接口成功，发起分享
			SsjjFNParams result = new SsjjFNParams();
			for (String key : this.params.keys()) {
				// Every other key, including action and the template field values, is passed on to
				// shareByAction.
				if (!key.equals("uid") && !key.equals("roleId") && !key.equals("roleName") && !key.equals("roleLevel") && !key.equals("serverId")
						&& !key.equals("serverName") && !key.equals("callbackInfo")) {
					result.add(key, this.params.get(key));
				}
			}

			// 展示无价
			manager.shareByAction(context, result, new ShareResultCallback(this, params, callback));

		} else { // 接口失败，状态码1，返回空参数，提示"加载配置失败"
			if (callback != null) {
				callback.onCallback(1, "加载配置失败", new SsjjFNParams());
			}
		}
	}
}
