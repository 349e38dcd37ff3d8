/*
 * Sends one share request as a GET off the main thread through AppUtils.httpRequest. Back on the
 * main thread it hands the raw body to ShareManager: type "default" goes to handleConfigResponse
 * and any other type to handleDiscountResponse.
 */
package tutu;

import android.content.Context;
import android.os.AsyncTask;

import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.entity.OrderedParams;

class ShareFetchTask extends AsyncTask<String, Void, String> {
	final ShareManager manager;
	private final Context context;
	private final String url;
	private final OrderedParams params;
	private final String type;
	private final SdkCallback callback;
	ShareFetchTask(ShareManager manager, Context context, String url, OrderedParams params, String type, SdkCallback callback) {
		super();
		this.manager = manager;
		this.context = context;
		this.url = url;
		this.params = params;
		this.type = type;
		this.callback = callback;
	}
	protected String fetchContent(String... arg0) {
		String result = null;
		try {
			// A failed request is only printed, so result stays null and both handlers take their
			// empty-response branch with status 1.
			result = AppUtils.httpRequest(context, url, "GET", params);
		} catch (SsjjFNException e) {
			e.printStackTrace();
		}
		return result;
	}

	protected void handleResult(String result) {
		if (type != null) {
			// The comparison ignores case, so "DEFAULT" also loads the template config instead of
			// sending a price request.
			if (type.equalsIgnoreCase("default")) {
				manager.handleConfigResponse(context, result, callback); // 获取菜单配置项，展示无价
			} else {
				manager.handleDiscountResponse(context, result, type, callback); // 减价分享，开始&中断
			}
		} else {
			// Reached only when a task is built with a null type.
			if (callback != null) {
				callback.onCallback(1, "type is null", new SsjjFNParams());
			}
		}
	}

	@Override
	protected String doInBackground(String... arg0) {
		return fetchContent(arg0);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
}
