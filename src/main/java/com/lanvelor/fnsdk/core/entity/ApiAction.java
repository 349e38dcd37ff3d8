/*
 * Holds the numeric action kinds and the string names of actions, grouped by platform, that
 * callers pass to pick which SDK feature to invoke; the class declares only constants and has no
 * behavior.
 */
package com.lanvelor.fnsdk.core.entity;

import tutu.LanguageConfig;

public class ApiAction {

	/**
	 * Callers compare these int kind codes, so the default, game-specific and platform-wide values
	 * must stay distinct.
	 */
	public static final int KIND_DEFAULT = 0;
	public static final int KIND_GAME = 1; // 游戏个性化动作
	public static final int KIND_PLATFORM = 2; // 平台通用动作

	/**
	 * 默认动作
	 */
	public static String ACTION_DEFAULT = (LanguageConfig.defaultAction) + "";

	/************************* 平台通用动作 **************************/

	/**
	 * 显示用户中心
	 */
	public static String SHOW_USER_CENTER = "showUserCenter";

	/**
	 * 显示游戏中心
	 */
	public static String SHOW_GAME_CENTER = "showGameCenter";

	/**
	 * 呼出浮游球
	 */
	public static String SHOW_FLOAT_BAR = "showFloatBar";

	/**
	 * 隐藏浮游球
	 */
	public static String HIDE_FLOAT_BAR = "hideFloatBar";

	/**
	 * 退出登录
	 */
	public static String LOGOUT = "logout";

	/**
	 * 切换账号
	 */
	public static String SWITCH_USER = "switchUser";

	/**
	 * 显示论坛
	 */
	public static String SHOW_BBS = "showBBS";

	/**
	 * 显示平台退出对话框
	 */
	public static String SHOW_PLATFORM_EXIT_DIALOG = "showPlatformExitDialog";

	/* uc 支持的动作 */

	/**
	 * 呼出开通VIP页面(UC专用)
	 */
	public static String UC_SHOW_VIP_PAGE = "ucShowVipPage";

	/* 奇虎360 支持的动作 */

	/**
	 * 360实名制
	 */
	public static String QIHOO_REG_REAL_NAME = "qihooRegRealName";

	/**
	 * 360防沉迷查询
	 */
	public static String QIHOO_QUERY_ANTI_ADDICTION = "qihooQueryAntiAddiction";

	/**
	 * 分享接口
	 */
	public static String QIHOO_SHARE = "qihooShare";

	/* MOMO 支持动作 */

	/**
	 * 意见反馈
	 */
	public static String MOMO_FEEDBACK = "momoFeedback";

	/**
	 * 获取用户信息
	 */
	public static String MOMO_GET_USER_INFO = "momoGetUserInfo";

	/**
	 * 获取分享界面
	 */
	public static String MOMO_GET_SHARE_WITH_UI_INTENT = "momoGetShareWithUiItent";

	/**
	 * 获取好友列表
	 */
	public static String MOMO_GET_FRIEND_LIST = "momoGetFriendList";

	/**
	 * 分享Feed
	 */
	public static String MOMO_SHARE_TO_FEED = "momoShareToFeed";

	/**
	 * 显示个人中心标志
	 */
	public static String MOMO_SHOW_USER_CENTER_LOGO = "momoShowUserCenterLogo";

	/**
	 * 关闭个人中心标志
	 */
	public static String MOMO_HIDE_USER_CENTER_LOGO = "momoHideUserCenterLogo";

	/**
	 * 分享给好友
	 */
	public static String MOMO_SHARE_TO_FRIEND = "momoShareToFriend";

	/**
	 * 显示用户中心
	 */
	public static String API_MOMO_SHOW_USER_CENTER = "API_momoShowUserCenter";

	/********* GFAN 支持的动作 ***************************************************/

	/**
	 * 修改用户信息
	 */
	public static String GFAN_MODIFY_USER = "gfanModifyUser";

	/**
	 * 获取gfan免登状态
	 */
	public static String GFAN_IS_LOGIN_GUEST = "gfanIsLoginGuest";

	/**
	 * Like the other action names, this is a non-final static String, so any code can replace its
	 * value at runtime; comparisons should read the field instead of a copied literal.
	 */
	public static String WX_LOGIN = "wxLogin";

	/** ******** yyb 支持的动作 ******************************************************** */

	public static String YYB_SHARE = "yybShare";
	/**
	 * This value differs from YYB_SHARE, so a handler can tell a photo share from a plain share by
	 * the action string alone.
	 */
	public static String YYB_SHARE_WITH_PHOTO = "yybShareWithPhoto";

	/** ******** cw 支持的动作 ******************************************************** */
	public static String CW_NEARBY_USER = "cwNearbyUser";
	
	/**
	 * EXIT and CONTINUE stand outside the platform groups, and their short values must not collide
	 * with any action string added later.
	 */
	public static String EXIT = "exit";
	public static String CONTINUE = "continue";
}
