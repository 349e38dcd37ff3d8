package com.lanvelor.recorder.model.event;

/**
 * When successful login wechat ，send this event
 */

public class WxLoginSucEvent {
    public String access_token;// access credentials
    /**
     * openid is sent with the token from the same login.
     */
    public String openid;
    public WxLoginSucEvent(String access_token, String openid) {
        this.access_token = access_token;
        this.openid = openid;
    }


}
