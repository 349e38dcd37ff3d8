/*
 * Holds one payment order's user, product, price, role and callback data as public fields, with a
 * field-by-field copy constructor and a debug string.
 */
package com.lanvelor.fnsdk.core.entity;

public class OrderInfo {

	/**
	 * 用户唯一标识
	 */
	public String uid;

	/**
	 * 商品数量
	 */
	public String productCount;

	/**
	 * 游戏服务器ID
	 */
	public String serverId;

	/**
	 * 商品ID
	 */
	public String productId;

	/**
	 * 商品名称
	 */
	public String productName;

	/**
	 * 商品金额
	 */
	public String price;
	
	/**
	 * 该订单的签名
	 */
	public String sign;

	/**
	 * 商品描述
	 */
	public String productDesc;

	/**
	 * 货币名称
	 */
	public String coinName;

	/**
	 * 游戏币比例
	 */
	public int rate = 1;

	/**
	 * 透传的信息
	 */
	public String callbackInfo;

	/**
	 * 回调地址
	 */
	public String notifyUrl;
	
	/**
	 * 订单id
	 */
	public String orderId;
	
	/**
	 * 支付方式
	 */
	public int payType;

	/*
	 * 厂商额外支持字段
	 */
	public String extraInfo;
	/**
	 * 角色ID、角色名、角色等级
	 */
	public String roleId;
	public String roleName;
	public String roleLevel;

	public OrderInfo() {
		// The default constructor sets payType to -1, but the copy constructor with a null source
		// leaves it at 0; rate is 1 in both cases.
		payType = -1;
	}

	public OrderInfo(OrderInfo src) {
		// Copies each field one by one, so any new field must also be added here or copies will
		// lose it.
		if (src != null) {
			uid = src.uid;
			callbackInfo = src.callbackInfo;
			coinName = src.coinName;
			notifyUrl = src.notifyUrl;
			extraInfo = src.extraInfo;
			payType = src.payType;
			price = src.price;
			productCount = src.productCount;
			productDesc = src.productDesc;
			productId = src.productId;
			productName = src.productName;
			rate = src.rate;
			orderId = src.orderId;
			sign = src.sign;
			serverId = src.serverId;
			roleId = src.roleId;
			roleName = src.roleName;
			roleLevel = src.roleLevel;
		}
	}

	public String toString() {
		// Covers only uid through callbackInfo; sign, orderId, notifyUrl, payType, extraInfo and
		// the role fields are left out.
		String outStr = "";
		outStr += "\n uid = " + uid;
		outStr += "\n serverId = " + serverId;
		outStr += "\n price = " + price;
		outStr += "\n productId = " + productId;
		outStr += "\n productCount = " + productCount;
		outStr += "\n productName = " + productName;
		outStr += "\n productDesc = " + productDesc;
		outStr += "\n coinName = " + coinName;
		outStr += "\n rate = " + rate;
		outStr += "\n callbackInfo = " + callbackInfo;

		return outStr;
	}
}
