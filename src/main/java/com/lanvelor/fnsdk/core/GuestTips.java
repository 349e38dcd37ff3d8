/*
 * User-facing Chinese prompts for the guest recharge, guest bind and already-bound cases, kept as
 * mutable static fields.
 */
package com.lanvelor.fnsdk.core;

public class GuestTips {
    public static String guestRechargeTip = "您当前为游客账号，为防止账号丢失，请先绑定帐号再充值";
    public static String guestBindTip = "您当前为游客账号，为防止账号丢失，请绑定帐号";
    public static String alreadyBoundTip = "该登录帐号已经绑定过其他游客帐号，请登录别的帐号绑定";
}
