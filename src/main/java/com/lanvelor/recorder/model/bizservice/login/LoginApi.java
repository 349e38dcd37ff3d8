package com.lanvelor.recorder.model.bizservice.login;

import com.lanvelor.recorder.model.bean.LoginBean;
import com.lanvelor.recorder.model.bean.WXBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.i;

import java.util.Map;

import tutu.ago;
import tutu.agp;
import tutu.agq;
import tutu.aha;
import tutu.ahj;

public interface LoginApi {

    // 第三方登陆
    @agq
    @aha(a = "/service/third/login")
    i<ApiHttpResponse<LoginBean>> thirdLogin(
            @ago(a = "type") int type,
            @ago(a = "access_token") String access_token,
            @ago(a = "openid") String openid);

    // 第三方登出
    @agq
    @aha(a = "/service/third/outlogin")
    i<ApiHttpResponse> thirdOutLogin(
            @ago(a = "account") String accountId,
            @ago(a = "token") String accessToken);

    /**
     * 修改用户的qq
     */
    @agq
    @aha(a = "/service/third/update_userqq")
    i<ApiHttpResponse> updateUserQq(@ago(a = "qq") String qq, @ago(a = "token") String accessToken);

    /**
     * Posts form fields to a full URL given at call time instead of a path relative to the base
     * URL.
     */
    @agq
    @aha
    i<WXBean> postToUrl(@ahj String url, @agp Map<String, String> params);
}
