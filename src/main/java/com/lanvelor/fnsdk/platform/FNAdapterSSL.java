/*
 * Bridges the game's platform calls to SdkCore2 without a separate platform account system.
 * Construction copies the FNConfigSSL ids into the shared FNConfig fields, which toUser later
 * reads. init, login and pay hop onto the activity's UI thread, remember the activity, then call
 * SdkCore2 and report through the supplied listeners. The uid held in mUid is empty after login,
 * is replaced by logLoginFinish, and is passed to the select-server, create-role and role-level
 * logging calls.
 */
package com.lanvelor.fnsdk.platform;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.PlatformSdk;
import com.lanvelor.fnsdk.core.SdkCore2;
import com.lanvelor.fnsdk.core.SsjjFNException;
import com.lanvelor.fnsdk.core.entity.OrderInfo;
import com.lanvelor.fnsdk.core.entity.StringTriple;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.BundleResultListener;
import tutu.CompletionListener;
import tutu.AccountListener;
import tutu.MessageListener;
import tutu.ResultListener;
import tutu.StatusListener;

public class FNAdapterSSL  extends PlatformSdk {

	/**
	 * Last activity passed to init, login or pay; it is written only inside UI-thread runnables.
	 */
	private Activity mActivity;
	private AccountListener mUserListener;
	
	/**
	 * Null until login sets it to the empty uid from toUser; logLoginFinish overwrites it only
	 * with a non-blank value.
	 */
	private String mUid;
	private String mFNSDKOrderId = "";
	
	/**
	 * Must run before login, because toUser reads the FNConfig values copied here.
	 */
	FNAdapterSSL(){
		FNConfig.fn_gameId = FNConfigSSL.fn_gameId;
		FNConfig.fn_platformId = FNConfigSSL.fn_platformId;
		FNConfig.fn_platformTag = FNConfigSSL.fn_platformTag;
	}
	
	@Override
	public boolean isSurportFunc(String func) {
		return isIn(func);
	}
	
	@Override
	public void init(final Activity activity, final ResultListener initListener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity = activity;

				SdkCore2.getInstance().attachContext(mActivity);
				if (initListener != null) {
					initListener.onSucceed();// 初始化成功回调
				}
			}
		});
	}

	@Override
	public void setUserListener(AccountListener userListener) {
		this.mUserListener = userListener;
	}

	@Override
	public void login(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// 登录统计
				SdkCore2.getInstance().logBeforeLogin();

				mActivity = activity;
				// The returned user has empty first and second fields; the platform and game ids
				// travel as JSON in third.
				StringTriple user = toUser();
				mUid = user.first;

				if (mUserListener != null)
					mUserListener.onLoginSuccess(user);
			}
		});
	}
	
	private StringTriple toUser(){
		JSONObject object = new JSONObject();
		try {
			// With platform id 464 and game id 7, third becomes a JSON object holding fnpid 464
			// and fngid 7; a JSONException only prints its trace and leaves that key out.
			object.put("fnpid", FNConfig.fn_platformId);
			object.put("fngid", FNConfig.fn_gameId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StringTriple user = new StringTriple();
		user.first = "";
		user.second = "";
		user.third = object.toString();
		return user;
	}

	@Override
	public void switchUser(Activity activity) {

	}


	@Override
	public void pay(final Activity activity, final OrderInfo productInfo, final MessageListener listener) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity = activity;
				// With callbackInfo "abc", serverId "9" and uid "42" this yields
				// "c__abcs__9u__42", which is then wrapped as the JSON value of key callback.
				String callback="c__" + productInfo.callbackInfo + "s__" + productInfo.serverId + "u__" + productInfo.uid;
				JSONObject object = new JSONObject();
				try {
					object.put("callback",callback);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Failures arrive in onException, which posts listener.onError back on the UI
				// thread with the exception message appended; onCompleted does nothing.
				mFNSDKOrderId  = SdkCore2.getInstance().createOrder(productInfo,object.toString(), new BundleResultListener() {
					@Override
					public void onCompleted(Bundle bundle) {
					}
					@Override
					public void onException(SsjjFNException e) {
						Log.d("fnsdk", "order fail: " + e.getMessage());
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// 下单失败, 显示提示信息
								if (listener != null) {
									listener.onError("下单失败！\n" + e.getMessage());
								}
							}
						});
					}
				});

				try {
					int price = Integer.valueOf(productInfo.price);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				String orderId = mFNSDKOrderId.split("_")[0];

				if (listener != null)
					listener.onCancel();
			}
		});
	}

	@Override
	public void logLoginFinish(String uid) {
		// Blank or null uids still reach SdkCore2 but do not overwrite the stored mUid.
		if (uid != null && uid.trim().length() > 0) {
			mUid = uid;
		}
		
		SdkCore2.getInstance().logLoginFinish(uid);
	}

	@Override
	public void logSelectServer(String serverId, String serverName, String serverLevel) {
		SdkCore2.getInstance().logSelectServer(serverId, mUid, serverName, serverLevel);
	}

	@Override
	public void logCreateRole(String serverId, String roleId, String roleName, String roleLevel) {
		SdkCore2.getInstance().logCreateRole(roleId, mUid,roleName);
	}

	@Override
	public void logRoleLevel(String roleId, String roleLevel) {
		SdkCore2.getInstance().logRoleLevel(roleId, mUid, roleLevel);
	}

	@Override
	public void logEnterGame(String serverId, String serverName, String roleId, String roleName, String roleLevel) {
		SdkCore2.getInstance().logRoleEnter(serverId, serverName, roleId, roleName, roleLevel);
	}

	@Override
	public void logout(Activity activity) {
		// Only notifies the account listener; no SdkCore2 call is made.
		if (mUserListener != null)
			mUserListener.onLogout();// 登出回调
	}

	@Override
	public void exit(CompletionListener completionListener) {
		// Completes immediately, so callers continue their exit without any platform step in
		// between.
		if (completionListener != null) {
			completionListener.onCompleted();
		}
	}

	@Override
	public void showPlatformExitDialog(StatusListener statusListener) {
		// Only signals onStart; this code opens no dialog.
		if (statusListener != null) {
			statusListener.onStart();
		}
	}

}
