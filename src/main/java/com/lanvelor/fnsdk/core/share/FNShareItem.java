/*
 * Holds one share request as public string fields, each starting as empty text rather than null:
 * the content kind (one of the type constants), target and scene, user and role, custom action and
 * tag, and the content itself. ShareReporter also reads entries from the item's inherited keys()
 * and get().
 */
package com.lanvelor.fnsdk.core.share;

import com.lanvelor.fnsdk.core.SsjjFNParams;

public class FNShareItem extends SsjjFNParams {
	private static final long serialVersionUID = 2546580472107476093L;

	/** 文本分享 */
	public static final String TYPE_TEXT = "text";
	/** 图文分享 */
	public static final String TYPE_IMAGE_WITH_TEXT = "imageWithText";
	/** 分享图片 */
	public static final String TYPE_IMAGE = "image";
	/** 分享连接 */
	public static final String TYPE_LINK = "link";

	/** 分享类型 */
	public String shareType = "";
	/** 分享到 */
	public String shareTo = "";
	/** 分享场景 */
	public String shareScene = "";

	/** 用户id */
	public String uid = "";
	/** 角色id */
	public String roleId = "";
	/** 角色名称 */
	public String roleName = "";
	/** 角色所在服 */
	public String serverId = "";

	/** 分享行为: 自定义参数 */
	public String action = "";
	/** 统计标记: 自定义参数 */
	public String tag = "";

	/**
	 * Content fields. Which ones are set depends on the type: ShareItemFactory's link item sets
	 * title, desc, link and thumbPath, while a text item sets only desc.
	 */
	public String title = "";
	public String desc = "";
	public String link = "";
	public String imagePath = "";
	public String imageUrl = "";
	public String thumbPath = "";
}
