/*
 * Read-only holder with getters but no setters or constructor arguments, so its fields are filled
 * from outside. Until then, user_id is 0 and the strings are null.
 */
package com.lanvelor.recorder.model.bean;

/**
 * The account a login returns, with the session token later requests carry.
 */
public class LoginBean {
    private int user_id;
    private String account;
    private String token;
    private String nickname;
    private String headimgurl;
    private String qq;

    public int getUser_id() {
        return user_id;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getQq() {
        return qq;
    }
}
