/*
 * Contract for one share plugin. A channel is routed to the handler whose canHandle accepts it,
 * and that handler then serves its icon, name, enabled state and the share itself. init2 and
 * release bracket its use.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.List;

public interface ShareHandler {
	/**
	 * 初始化插件
	 */
	void init2(Activity activity);
	
	/**
	 * 执行分享
	 */
	void share2(Activity activity, String channel, FNShareItem item, ShareCallback callback);
	
	/**
	 * 是否支持处理该渠道的分享
	 */
	boolean canHandle(String channel);
	
	/**
	 * 获取渠道的图标
	 */
	Bitmap getIcon(String channel);
	
	/**
	 * 获取支持的渠道列表
	 */
	List<String> getSupportList();
	
	/**
	 * 释放资源
	 */
	void release(Activity activity);
	
	/**
	 * 获取渠道名称
	 */
	String getName(String channel);
	
	/**
	 * 渠道是否可用
	 */
	boolean isEnabled(String channel);
}
