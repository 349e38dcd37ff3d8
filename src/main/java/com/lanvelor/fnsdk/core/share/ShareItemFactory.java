/*
 * Builds FNShareItem objects for each content kind. Every method sets shareType to one of the
 * item's type constants and copies its arguments into content fields, then stamps the current user
 * and role. Two methods produce TYPE_IMAGE, one filling imageUrl and one imagePath.
 * createImageWithTextItem puts its thumbnail argument into imagePath, not thumbPath.
 */
package com.lanvelor.fnsdk.core.share;

import com.lanvelor.fnsdk.core.SdkCore2;

public class ShareItemFactory {

	public static FNShareItem createTextItem(String text) {
		FNShareItem item = new FNShareItem();
		item.shareType = FNShareItem.TYPE_TEXT;
		item.desc = text;
		fillUserInfo(item);
		return item;
	}
	
	public static FNShareItem createImageWithTextItem(String thumbImagePath, String text) {
		FNShareItem item = new FNShareItem();
		item.shareType = FNShareItem.TYPE_IMAGE_WITH_TEXT;
		item.imagePath = thumbImagePath;
		item.desc = text;
		fillUserInfo(item);
		return item;
	}
	
	public static FNShareItem createImageUrlItem(String imageUrl) {
		FNShareItem item = new FNShareItem();
		item.shareType = FNShareItem.TYPE_IMAGE;
		item.imageUrl = imageUrl;
		fillUserInfo(item);
		return item;
	}
	
	public static FNShareItem createImageItem(String filePath) {
		FNShareItem item = new FNShareItem();
		item.shareType = FNShareItem.TYPE_IMAGE;
		item.imagePath = filePath;
		fillUserInfo(item);
		return item;
	}
	
	public static FNShareItem createLinkItem(String title, String desc, String linkUrl, String linkThumb) {
		FNShareItem item = new FNShareItem();
		item.shareType = FNShareItem.TYPE_LINK;
		item.title = title;
		item.desc = desc;
		item.link = linkUrl;
		item.thumbPath = linkThumb;
		fillUserInfo(item);
		return item;
	}
	
	/**
	 * Reads SdkCore2's state when the item is created, so an item made before login or role
	 * selection keeps whatever those getters returned then.
	 */
	private static void fillUserInfo(FNShareItem item) {
		item.uid = SdkCore2.getInstance().getLoginUid();
		item.roleId = SdkCore2.getInstance().getRoleId();
		item.roleName = SdkCore2.getInstance().getRoleName();
		item.serverId = SdkCore2.getInstance().getServerId();
	}
}
