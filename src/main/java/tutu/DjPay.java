/*
 * Single shared payment client that keeps the secret key, an optional stoken, a fallback listener
 * and the last Activity. It starts payments through FnSdk and sends check, confirm and history
 * requests through SignedRequestTask subclasses, whose onResult reports back. Each request carries
 * an MD5 of game id, platform id, uid, order id and time, encrypted with the secret key. Replies
 * are accepted only when their sign decrypts to an MD5 rebuilt locally from code, msg and order
 * fields. checkOrder adds a polling thread per order id, tracked in orderStates. The payment and
 * order methods log and return without any callback until setSecretKey stores a non-empty key.
 */
package tutu;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.AppUtils;
import com.lanvelor.fnsdk.core.SdkInfo;
import com.lanvelor.fnsdk.core.SdkLog;
import com.lanvelor.fnsdk.core.SdkCallback;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.FnSdk;
import com.lanvelor.fnsdk.core.entity.OrderedParams;
import com.lanvelor.fnsdk.core.entity.OrderInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DjPay {

	// 当前的stoken
	private String stoken;
	/**
	 * Fallback listener for notifyDefault, set by setListener; checkOrder uses it when it gets no
	 * listener of its own.
	 */
	private SdkCallback listener = null;
	// 密钥
	String secretKey;
	// 上下文
	Activity activity;
	// 查询的订单及状态,订单号 --> 查询状态
	HashMap<String, Integer> orderStates = new HashMap<String, Integer>();

	/**
	 * 加密 先用密钥加密，再编码成字符串，并去除里面可能存在的空格
	 * @param input  输入
	 * @param key 密钥
	 * @return 失败时返回null
	 */
	private String encrypt(String input, String key) {
		// Stays null when any step throws; replaceAll then removes every whitespace character from
		// the encoded text.
		String result = null;
		try {
			result = ByteCodec.encode(CipherUtil.encrypt(input.getBytes("utf-8"), key)).replaceAll(
					"\\s*", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 将订单按订单号字段升序排列，并拼接
	 * @param jsons
	 * @return
	 */
	private String concatOrders(JSONArray jsons) {
		// Collects order_id to order pairs, sorts the ids as strings and appends each order's
		// fields in that order, so ids 9 and 10 come out as 10 then 9. An id that appears twice is
		// kept once in the map but twice in the array, so that order's fields are appended twice.
		// If an order lacks a field, the text built so far is returned, which is empty when the
		// failure is in the first loop.
		if (jsons == null)
			return null;
		long start = System.currentTimeMillis();
		StringBuilder concat = new StringBuilder();

		// 将订单组成 order_id --> order 的map
		LinkedHashMap<String, JSONObject> map = new LinkedHashMap<String, JSONObject>();
		int length = jsons.length();
		// 获取所有的order_id
		String[] uid_orders = new String[length];
		try {
			for (int i = 0; i < length; i++) {
				JSONObject order = jsons.getJSONObject(i);
				String uid = order.getString("order_id");
				map.put(uid, order);
				uid_orders[i] = uid;
			}
			// 升序排列
			Arrays.sort(uid_orders);

			// 将订单枚举方式的拼接
			for (int i = 0; i < length; i++) {
				concat.append(concatOrderFields(map.get(uid_orders[i])));
			}
		} catch (Exception je) {
			// nothing to do
		}

		long end = System.currentTimeMillis();
		log("sorting " + length + " orders used time : " + (end - start)
				+ " ms");
		return concat.toString();
	}

	/**
	 * 根据订单数组生成本地签名
	 * @param jobj
	 * @return
	 */
	String signArrayResponse(JSONObject jobj) {
		// Same layout as signResponse but with data as an array, joined by concatOrders. Returns
		// null if code, msg or data is missing, and verifySign rejects a null local sign.
		String sign = null;
		try {
			StringBuilder sb = new StringBuilder();
			int code = jobj.getInt("code");
			String msg = jobj.getString("msg");
			String data = concatOrders(jobj.getJSONArray("data"));

			sb.append(code).append(msg).append(data);
			sign = AppUtils.md5(sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * 签名
	 * @param jobj
	 * @param orderSign
	 *            为1时拼接单个订单的数据
	 * @return
	 */
	String signResponse(JSONObject jobj, int orderSign) {
		// Builds MD5(code + msg + data) with no separators, where data is the single order's
		// fields only when orderSign is 1 and empty otherwise. For example, code 1, msg ok and
		// orderSign 2 hash 1ok. Returns null when code, msg or, for type 1, data is missing.
		String sign = null;
		try {
			StringBuilder sb = new StringBuilder();
			int code = jobj.getInt("code");
			String msg = jobj.getString("msg");
			String data = "";
			if (orderSign == 1) {
				data = concatOrderFields(jobj.getJSONObject("data"));
			}

			sb.append(code).append(msg).append(data);
			sign = AppUtils.md5(sb.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to reach it.
	 */
	private static DjPay INSTANCE = new DjPay();

	private DjPay() {
	}

	/**
	 * 获得支付服务的实例
	 * @return
	 */
	public static DjPay getInstance() {
		return INSTANCE;
	}

	/**
	 * 通知外部设置的监听
	 * @param code 状态码
	 * @param msg 信息
	 * @param data 数据
	 */
	void notifyDefault(int code, String msg, SsjjFNParams data) {
		notifyListener(code, msg, data, listener);
	}

	/**
	 * 通知，有Activity时在UI线程回调
	 * @param code 状态码
	 * @param msg 信息
	 * @param data 数据
	 * @param listener 监听
	 */
	final void notifyListener(int code, String msg, SsjjFNParams data,
			SdkCallback listener) {
		// With a stored Activity, the callback is posted to its UI thread through
		// CallbackRunnable; without one, it runs on the calling thread, such as CheckOrderThread.
		// A null listener is ignored.
		if (listener != null) {
			if (activity != null)
				activity.runOnUiThread(new CallbackRunnable(this, listener,
						code, msg, data));
			else
				listener.onCallback(code, msg, data);
		}
	}

	/**
	 * 检查调用支付的基本参数是否传了
	 *
	 * @return true-通过， false-不通过
	 */
	private boolean checkParams(SsjjFNParams paramsFn, SdkCallback listener) {
		// Only the null case is checked here; each caller validates its required keys.
		if (paramsFn == null) {
			SdkLog.logError("Params不能为空!");
			if (listener != null)
				listener.onCallback(1, "Params不能为空!", new SsjjFNParams());
			return false;
		}
		return true;
	}

	private boolean isEmpty(String str) {
		// Whitespace-only strings count as non-empty.
		return str == null || str.equals("");
	}

	/**
	 * 验证接口返回的sign是否是服务器合法返回的
	 * @param sign
	 *            接口返回的sign
	 * @param key
	 *            密钥
	 * @param localSign
	 *            本地生成的sign
	 * @return
	 */
	boolean verifySign(String sign, String key, String localSign) {
		// Decodes sign with ByteCodec, decrypts it with key and compares the text with localSign,
		// ignoring case. The decrypted bytes become text in the platform default charset. Any
		// exception during decoding or decryption yields false.
		if (localSign == null)
			return false;
		boolean b = false;
		try {
			byte[] bEnc = CipherUtil.decrypt(ByteCodec.decode(sign), key);
			b = localSign.equalsIgnoreCase(new String(bEnc));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 按字段名升序拼接订单的各字段值
	 * 注意，该顺序不能修改，否则会验证失败
	 *
	 * @param order
	 * @return
	 */
	String concatOrderFields(JSONObject order) {
		// Values are joined with no separators, so amount 6 and callback_info x start the string
		// as 6x. If any of the eleven fields is missing, the exception is swallowed and the empty
		// string is returned, so the sign then covers only code and msg.
		String concat = "";
		try {
			StringBuilder sb = new StringBuilder();

			// 获取所有字段
			String amount = order.getString("amount");
			String callback_info = order.getString("callback_info");
			String failed_desc = order.getString("failed_desc");
			String fnpid = order.getString("fnpid");
			String fnpidraw = order.getString("fnpidraw");
			String game_id = order.getString("game_id");
			String order_id = order.getString("order_id");
			String order_status = order.getString("order_status");
			String pay_way = order.getString("pay_way");
			String server_id = order.getString("server_id");
			String uid = order.getString("uid");

			sb.append(amount).append(callback_info).append(failed_desc)
					.append(fnpid).append(fnpidraw).append(game_id)
					.append(order_id).append(order_status).append(pay_way)
					.append(server_id).append(uid);
			concat = sb.toString();
		} catch (Exception e) {

		}
		return concat;
	}

	/**
	 * 日志打印
	 * @param str
	 */
	void log(String str) {
		SdkLog.logDebug("djpay --> " + str);
	}

	/**
	 * 日志打印
	 * @param str
	 */
	final void logError(String str) {
		SdkLog.logError("djpay --> " + str);
	}

	/**
	 * An inner, non-static class, so request reads the enclosing DjPay's secretKey and stoken at
	 * the time the task runs; subclasses supply only onResult.
	 */
	abstract class SignedRequestTask extends
			AsyncTask<Void, Void, String> {

		// 请求的接口地址
		String url = LanguageConfig.singleOrderUrl;;
		private Map<String, String> params = null;
		private Context context = null;

		public SignedRequestTask(Context context, Map<String, String> params) {
			this.context = context;
			this.params = params;
		}

		/**
		 * 地址参数拼接并发起请求
		 * @param params
		 *            参数
		 * @return
		 */
		protected String request(Void... params) {
			String type = this.params.get("type");
			String gameId = SdkInfo.getSubChannel();
			String uid = this.params.get("uid");
			String pid = SdkInfo.getRawPlatformId();
			String orderId = this.params.get("orderId");
			if (orderId == null)
				orderId = "";
			// time is in whole seconds. The sign input joins gameId, pid, uid, orderId and time
			// with no separators, and a missing orderId becomes empty, so no order id gives
			// MD5(gameId + pid + uid + time).
			String time = "" + System.currentTimeMillis() / 1000;
			String sign = AppUtils.md5(gameId + pid + uid + orderId + time);

			// 加密
			sign = encrypt(sign, secretKey);

			OrderedParams ps = new OrderedParams();
			ps.put("type", type);
			ps.put("gameid", gameId);
			ps.put("uid", uid);
			ps.put("pid", pid);
			ps.put("time", time);
			ps.put("sign", sign);
			// order and stoken are sent only when non-empty, so stoken appears only after
			// setOauthData has stored one.
			if (!isEmpty(orderId))
				ps.put("order", orderId);
			if (!isEmpty(stoken))
				ps.put("stoken", stoken);

			// 放入自己其他参数
			for (String key : this.params.keySet()) {
				ps.put(key, this.params.get(key));
			}

			ps.put("channel", SdkInfo.getChannel());
			ps.put("channelSy", SdkInfo.getVersion());

			ps.put("os", "android");
			ps.put("appVersion", SdkCore2.getInstance().getAppVersion());
			ps.put("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
			
			ps.put("device", Build.MODEL == null ? "" : Build.MODEL);
			ps.put("did", SdkCore2.getInstance().getDeviceId());
			ps.put("mno", SdkCore2.getInstance().getMobileOperator());
			ps.put("nm", SdkCore2.getInstance().getNetworkName());
			
			SdkCore2.getInstance().addSimInfo(ps);
			
			ps.put("pkgName", context == null ? "" : context.getPackageName());
			ps.put("deviceType", "android");

			// A failed request (SsjjFNException) returns an empty string, which CheckOrderTask and
			// ConfirmOrderTask fail to parse as JSON and treat as an error.
			String data = "";
			try {
				data = AppUtils.httpRequest(context, url, "GET", ps);
			} catch (SsjjFNException e) {
			}
			return data;
		}

		/**
		 * 结果处理
		 * @param result
		 */
		protected void handleResult(String result) {
			onResult(result);
		}

		public abstract void onResult(String result);

		/**
		 * request runs on AsyncTask's background thread, and its string then goes through
		 * onPostExecute and handleResult to the subclass's onResult.
		 */
		@Override
		protected String doInBackground(Void... params) {
			return request(params);
		}

		@Override
		protected void onPostExecute(String result) {
			handleResult(result);
		}
	}

	/**
	 * 设置外部监听
	 * @param context 上下文
	 * @param paramsFn 参数
	 * @param listener 监听
	 */
	public void setListener(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		// A null listener is logged and ignored, so an earlier listener stays in place.
		if (listener == null)
			logError("listener is null!");
		else
			this.listener = listener;
	}

	/**
	 * 在UI线程拉起支付页面，支付购买。
	 * @param context
	 *            上下文
	 * @param paramsFn
	 *            参数 <br>
	 *            <table border="1">
	 *            <tr>
	 *            <th>key</th>
	 *            <th>value</th>
	 *            <th>必填</th>
	 *            </tr>
	 *            <tr>
	 *            <td>productInfo</td>
	 *            <td>商品信息</td>
	 *            <td>是</td>
	 *            </tr>
	 *            </table>
	 * @param listener
	 *            监听
	 */
	public void pay2(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		// context must be an Activity; it is stored, and doPay then runs on that Activity's UI
		// thread.
		activity = (Activity) context;
		activity.runOnUiThread(new PayOnUiThread(this, context, paramsFn,
				listener));
	}

	/**
	 * 拉起支付页面，支付购买。
	 *
	 * @param context
	 *            上下文
	 * @param paramsFn
	 *            参数 <br>
	 *            <table border="1">
	 *            <tr>
	 *            <th>key</th>
	 *            <th>value</th>
	 *            <th>必填</th>
	 *            </tr>
	 *            <tr>
	 *            <td>productInfo</td>
	 *            <td>商品信息</td>
	 *            <td>是</td>
	 *            </tr>
	 *            </table>
	 * @param listener
	 *            监听，成功时返回orderId
	 */
	public void doPay(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		// Stored before any check, so even a call that then fails replaces the Activity used by
		// notifyListener.
		activity = (Activity) context;
		if (!checkConfigured())
			return;
		if (!checkParams(paramsFn, listener))
			return;

		// 拉起集成渠道的支付
		OrderInfo productInfo = (OrderInfo) paramsFn.getObj("productInfo");
		if (productInfo == null) {
			if (listener != null)
				listener.onCallback(1, "商品信息为空!", new SsjjFNParams());
			return;
		} else {
			// The order id is read from SdkCore2 right after pay returns and reported on the
			// calling thread. OrderPayListener ignores later payment events, so listener learns
			// only whether an order id exists.
			FnSdk.getInstance().pay((Activity) context, productInfo,
					new OrderPayListener(this));
			if (listener != null) {
				String orderId = SdkCore2.getInstance().getLastOrderId();
				SsjjFNParams data = new SsjjFNParams();
				if (isEmpty(orderId)) {
					listener.onCallback(1, "订单号为空!", data);
				} else {
					data.add("orderId", orderId);
					listener.onCallback(0, "创建订单号成功", data);
				}
			}
		}
	}

	/**
	 * 配置密钥
	 * @param context
	 *            上下文
	 * @param paramsFn
	 *            参数 <br>
	 *            <table border="1">
	 *            <tr>
	 *            <th>key</th>
	 *            <th>value</th>
	 *            <th>类型</th>
	 *            <th>必填</th>
	 *            <th>注释</th>
	 *            </tr>
	 *            <tr>
	 *            <td>secretKey</td>
	 *            <td>密钥信息</td>
	 *            <td>String</td>
	 *            <td>是</td>
	 *            <td>用于加密的密钥</td>
	 *            </tr>
	 *            </table>
	 * @param listener
	 *            监听
	 */
	public void setSecretKey(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		activity = (Activity) context;
		if (!checkParams(paramsFn, listener))
			return;
		// The key is replaced before it is checked, so an empty or missing secretKey clears an
		// earlier key and later calls stop at checkConfigured.
		secretKey = paramsFn.get("secretKey");
		if (isEmpty(secretKey)) {
			if (listener != null)
				listener.onCallback(1, "secretKey不能为空!", new SsjjFNParams());
		} else {
			if (listener != null)
				listener.onCallback(0, "配置成功", new SsjjFNParams());
		}
	}

	/**
	 * 检查是否配置了密钥等信息
	 * @return
	 */
	private boolean checkConfigured() {
		if (isEmpty(secretKey)) {
			SdkLog.logError("请先调用 djPayConfig 接口配置参数");
			return false;
		}
		return true;
	}

	/**
	 * 创建订单后，循环查询订单状态，直到有结果或超时。若该订单号正在查询中，则不会重复查询。
	 * @param context
	 *            上下文
	 * @param paramsFn
	 *            参数 <br>
	 *            <table border="1">
	 *            <tr>
	 *            <th>key</th>
	 *            <th>value</th>
	 *            <th>类型</th>
	 *            <th>必填</th>
	 *            <th>注释</th>
	 *            </tr>
	 *            <tr>
	 *            <td>uid</td>
	 *            <td>用户Id</td>
	 *            <td>String</td>
	 *            <td>是</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>orderId</td>
	 *            <td>订单Id</td>
	 *            <td>String</td>
	 *            <td>是</td>
	 *            <td></td>
	 *            </tr> 	<tr><td>timeOut</td><td>分钟</td><td>String</td><td>否</td>
	 * 	<td>3到10分钟，默认是3分钟</td></tr>
	 *            </table>
	 * @param listener
	 *            监听 <br>
	 *            <table border="1">
	 *            <tr>
	 *            <th>key</th>
	 *            <th>value</th>
	 *            <th>类型</th>
	 *            <th>注释</th>
	 *            </tr>
	 *            <tr>
	 *            <td>state</td>
	 *            <td>0 - 订单未成功， 1 - 订单成功， 2 - 订单已确认</td>
	 *            <td>String</td>
	 *            <td>state=1时，下列字段都有</td>
	 *            </tr>
	 *            <tr>
	 *            <td>orderId</td>
	 *            <td>订单号</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>gameId</td>
	 *            <td>游戏Id</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>serverId</td>
	 *            <td>服务器Id</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>fnpid</td>
	 *            <td>fnpid</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>fnpidraw</td>
	 *            <td>原始pid</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>uid</td>
	 *            <td>用户Id</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>payWay</td>
	 *            <td>支付方式</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>price</td>
	 *            <td>价格</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>callbackInfo</td>
	 *            <td>透传参数</td>
	 *            <td>String</td>
	 *            <td></td>
	 *            </tr>
	 *            <tr>
	 *            <td>loop</td>
	 *            <td>true-还在循环中</td>
	 *            <td>String</td>
	 *            <td>可能没有</td>
	 *            </tr>
	 *            </table>
	 */
	public void checkOrder(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		activity = (Activity) context;
		if (!checkConfigured())
			return;
		if (!checkParams(paramsFn, listener))
			return;

		// 创建的返回对象
		SsjjFNParams ps = new SsjjFNParams();

		// 查询订单号，为空就不查
		if (isEmpty(paramsFn.get("uid"))) {
			// Unlike queryOrder, a missing listener here falls back to the one given to
			// setListener.
			if (listener != null)
				listener.onCallback(1, "uid不能为空!", ps);
			else
				notifyDefault(1, "uid不能为空!", ps);
			return;
		}

		final String orderId = paramsFn.get("orderId");
		if (isEmpty(orderId)) {
			if (listener != null)
				listener.onCallback(1, "orderId不能为空!", ps);
			else
				notifyDefault(1, "orderId不能为空!", ps);
			return;
		}

		// 若正在查询该订单号，则跳过
		if (orderStates.containsKey(orderId)) {
			// A repeat call for an order still being polled returns with no callback; the entry is
			// removed only when CheckOrderThread finishes.
			log("the orderId is looping now, cancel access angin");
			return;
		}
		// 循环查询中
		orderStates.put(orderId, 327696);

		// 超时时间，以分钟计
		long timeOutStr = 0;
		// A missing or non-numeric timeOut stays 0, and like any value outside 3 to 10 it gives
		// the default. timeOut 5 gives 300000 ms, while 20 or no value gives 180000 ms.
		try {
			timeOutStr = Integer.parseInt(paramsFn.get("timeOut"));
		} catch (Exception e) {
		}
		long timeOut = 3 * 60 * 1000;
		if (timeOutStr >= 3 && timeOutStr <= 10)
			timeOut = timeOutStr * 60 * 1000;
		log("check order loop time out is: " + timeOut);

		// The thread receives the same ps for its timeout report and may receive a null listener,
		// in which case results go to notifyDefault.
		Thread thread = new CheckOrderThread(this, context, paramsFn, timeOut,
				orderId, listener, ps);

		thread.start();
	}

	/**
	 * 查询订单状态，该接口单次查询
	 * @param context
	 *            上下文
	 * @param paramsFn
	 *            参数，同checkOrder的uid和orderId
	 * @param listener
	 *            监听，回调同checkOrder
	 */
	public void queryOrder(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		// Unlike checkOrder, this neither stores the Activity nor falls back to the default
		// listener, so with a null listener failures are silent.
		if (!checkConfigured())
			return;
		if (!checkParams(paramsFn, listener))
			return;

		// 创建的返回对象
		SsjjFNParams ps = new SsjjFNParams();

		// 查询订单号，为空就不查
		if (isEmpty(paramsFn.get("uid"))) {
			if (listener != null)
				listener.onCallback(1, "uid不能为空!", ps);
			return;
		}
		if (isEmpty(paramsFn.get("orderId"))) {
			if (listener != null)
				listener.onCallback(1, "orderId不能为空!", ps);
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		// type is put first, so a type key in paramsFn replaces check_order.
		param.put("type", "check_order");
		for (String key : paramsFn.keys()) {
			param.put(key, paramsFn.get(key));
		}

		// The same DjPay serves as the inner task's enclosing instance and as its owner.
		AsyncTask<Void, Void, String> task = new CheckOrderTask(this, this,
				context, param, listener, ps);
		task.execute();
	}

	/**
	 * 确认订单
	 * @param context
	 *            上下文
	 * @param paramsFn
	 *            参数
	 * @param listener
	 *            监听
	 */
	public void confirmOrder(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		if (!checkConfigured())
			return;
		if (!checkParams(paramsFn, listener))
			return;

		// 创建的返回对象
		SsjjFNParams ps = new SsjjFNParams();

		// 查询订单号，为空就不查
		if (isEmpty(paramsFn.get("uid"))) {
			if (listener != null)
				listener.onCallback(1, "uid不能为空!", ps);
			return;
		}
		if (isEmpty(paramsFn.get("orderId"))) {
			if (listener != null)
				listener.onCallback(1, "orderId不能为空!", ps);
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		// As in queryOrder, a type key in paramsFn overrides confirm_order.
		param.put("type", "confirm_order");
		for (String key : paramsFn.keys()) {
			param.put(key, paramsFn.get(key));
		}

		AsyncTask<Void, Void, String> task = new ConfirmOrderTask(this, this,
				context, param, listener, ps);
		task.execute();
	}

	/**
	 * 设置验证数据，从中取出stoken。需先调用该接口，再调用getOrder
	 * @param activity
	 *            上下文
	 * @param stoken
	 *            登录成功后返回的数据，stoken位于ext中
	 */
	public void setOauthData(Activity activity, String stoken) {
		// stoken changes only when the data has code 1 and an ext object, and other valid JSON
		// keeps the previous stoken. Unparsable data, a missing code or an ext without stoken
		// resets it to empty.
		this.activity = activity;
		JSONObject jO;
		try {
			jO = new JSONObject(stoken);
			if ((jO.getInt("code") == 1) && jO.has("ext")) {
				JSONObject ext = jO.getJSONObject("ext");
				this.stoken = ext.getString("stoken");
			}
		} catch (JSONException e) {
			SdkLog.logDebug("get mToken fail, data: " + stoken);
			this.stoken = "";
		}
	}

	/**
	 * 查询订单历史，需先调用setOauthData设置验证数据
	 * @param context
	 *            上下文
	 * @param paramsFn
	 *            参数
	 * @param listener
	 *            监听
	 */
	public void getOrder(Context context, SsjjFNParams paramsFn,
			SdkCallback listener) {
		if (!checkConfigured())
			return;
		if (!checkParams(paramsFn, listener))
			return;

		// 创建的返回对象
		SsjjFNParams ps = new SsjjFNParams();

		// 查询订单号，为空就不查
		if (isEmpty(paramsFn.get("uid"))) {
			if (listener != null)
				listener.onCallback(1, "uid不能为空!", ps);
			return;
		}

		// stoken comes only from setOauthData, and without it the request is refused here.
		if (stoken == null || stoken.equals("")) {
			if (listener != null)
				listener.onCallback(1, "请先调用 setOauthData 接口设置验证data!", ps);
			SdkLog.logError("请先调用 setOauthData 接口设置验证data!");
			return;
		}

		Map<String, String> param = new HashMap<String, String>();
		// Builds the map as queryOrder does, with type get_order; OrderHistoryTask handles the
		// reply.
		param.put("type", "get_order");
		for (String key : paramsFn.keys()) {
			param.put(key, paramsFn.get(key));
		}

		AsyncTask<Void, Void, String> task = new OrderHistoryTask(this, this,
				context, param, listener, ps);
		task.execute();
	}
}
