package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvelor.fnsdk.core.entity.OrderInfo;
import com.lanvelor.fnsdk.platform.FNConfig;

import tutu.AccountListener;
import tutu.CompletionListener;
import tutu.MessageListener;
import tutu.ResultListener;
import tutu.StatusListener;
import tutu.UpdateListener;

/**
 * Base contract each platform adapter implements. Only init, login, pay, exit, the log hooks,
 * setUserListener and isSurportFunc must be overridden; every other hook is an empty default, so
 * calling an unsupported feature does nothing.
 */
public abstract class PlatformSdk {
	protected String platformName = "";
	protected String platformVersion = "";


	public abstract void init(Activity activity, ResultListener callback);
	public abstract void setUserListener(AccountListener listener);
	/**
	 * Default returns null, so callers must handle a missing listener unless the adapter overrides
	 * this.
	 */
	public AccountListener getUserListener(){
		return null;
	}
	public abstract void login(Activity activity);
	public abstract void pay(Activity activity, OrderInfo orderInfo, MessageListener callback);
	public abstract void exit(CompletionListener listener);

	/**
	 * 平台特有功能，用于启动用户中心。
	 * @param activity
	 */
	public void showUserCenter(Activity activity) {}
	
	/**
	 * 平台特有功能，用于启动联运论坛。
	 * @param activity
	 */
	public void showBBS(Activity activity) {}
	
	
	/**
	 * 平台特有功能，用于启动平台悬浮按钮。
	 * @param activity
	 */
	public void showFloatBar(Activity activity) {}
	
	
	/**
	 * 平台特有功能，用于隐藏平台悬浮按钮。
	 * @param activity
	 */
	public void hideFloatBar(Activity activity) {}
	
	
	/**
	 * 平台特有功能，用于退出帐号。
	 * @param activity
	 */
	public void logout(Activity activity) {}
	
	
	/**
	 * 平台特有功能，用于切换帐号功能接口。
	 * @param activity
	 */
	public void switchUser(Activity activity) {}
	
	
	/**
	 * 平台特有功能，用于分享。
	 * @param activity
	 */
	public void share(Activity activity) {}
	
	
	/**
	 * 平台特有功能，用于显示游戏中心。
	 * @param activity
	 */
	public void showGameCenter(Activity activity) {}
	
	
	/**
	 * 设置平台需要的额外oauth数据。
	 * @param activity
	 * @param oauthData
	 */
	public void setOauthData(Activity activity, String oauthData) {}
	
	
	/**
	 * 角色登录事件
	 * @param serverId 服务器Id
	 * @param roleId 角色Id
	 * @param roleName 角色名
	 * @param level 角色等级
	 * @param vip VIP等级
	 */
	public void logEnterGame(String serverId, String roleId, String roleName, String level, String vip) {}
	
	
	/**
	 * OnNewIntent生命周期
	 * @see {@link Activity#onNewIntent(Intent)}
	 */
	public void onNewIntent(Intent intent) {};
	

	/**
	 * OnRestart生命周期
	 * @see {@link Activity#onRestart()}
	 */
	public void onRestart() {};
	

	/**
	 * OnDestroy生命周期
	 * @see {@link Activity#onDestroy()}
	 */
	public void onDestroy() {};
	

	/**
	 * OnActivityResult生命周期
	 * @see {@link Activity#onActivityResult(int, int, Intent)}
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {};
	

	/**
	 * OnSaveInstanceState生命周期
	 * @see {@link Activity#onSaveInstanceState(Bundle)}
	 */
	public void onSaveInstanceState(Bundle outState) {};
	

	/**
	 * OnStop生命周期
	 * @see {@link Activity#onStop()}
	 */
	public void onStop() {};
	

	/**
	 * OnStart生命周期
	 * @see {@link Activity#onStart()}
	 */
	public void onStart() {};
	

	/**
	 * OnResume生命周期
	 * @see {@link Activity#onResume()}
	 */
	public void onResume() {};

	/**
	 * OnPause生命周期
	 * @see {@link Activity#onPause()}
	 */
	public void onPause() {};

	
	/**
	 * 用于显示平台的退出对话框。如果平台实现，则显示平台的退出对话框。
	 */
	public void showPlatformExitDialog(StatusListener callback) {}
	
	
	/**
	 * 用于确认平台端是否支持该功能。使用此方法，如果平台实现，则返回该函数是否实现。
	 */
	public abstract boolean isSurportFunc(String funcName);
	
	
	/**
	 * 说明：用于调用平台的一些功能项。返回值代表是否已做处理。		<br/>
	 * <b>参数说明：</b>		<br/>
	 * cmdName - String：功能调用的名字。		<br/>
	 * params - SsjjFNParams：传入的参数。	<br/>
	 * @return boolean: 如果有处理，返回True；如果没处理，返回False
	 **/
	public boolean invoke(Activity activity, String cmdName, SsjjFNParams params, SdkCallback cb){
		// Default reports "not handled", which lets a caller fall through to another handler or
		// report the command as unsupported.
		return false;
	}
	
	public abstract void logCreateRole(String roleId, String roleName, String serverId, String level);
	
	public abstract void logLoginFinish(String uid);
	
	public abstract void logRoleLevel(String roleId, String level);
	
	public abstract void logSelectServer(String uid, String serverId, String serverName);

	/**
	 * 检查并升级游戏
	 * @param activity
	 * @param callback
	 */
	public void checkAndUpdateVersion(Activity activity, UpdateListener callback) {		
		Log.i("fnsdk", "fnsdk: fn, checkAndUpdateVersion");
		
		// Without a listener there is no way to report the result, so the check is skipped
		// entirely rather than run silently.
		if(null == callback)
		{
			Log.i("fnsdk", "fnsdk: ### updateListener is null!");
			return;
		}
		AppUpdater updateInst = new AppUpdater();
		// The callback is wrapped so the result reaches the caller through this adapter instance.
		updateInst.showUpdate(activity,FNConfig.fn_gameId, 
				SdkCore2.platformId, new VersionCheckCallback(this, callback));
		
	}

	/**
	 * Case-insensitive membership test; a null, empty or blank str, or an empty list, always gives
	 * false. Example: isIn("Pay", "login", "pay") is true.
	 */
	public final boolean isIn(String str, String... list) {
		if(str!=null && str.trim().length()>0 && list!=null && list.length>0) {
			for(String token:list) {
				if(str.equalsIgnoreCase(token))
					return true;
			}
		}
		return false;
	}
}
