/*
 * Retrofit declarations for third-party login, logout and QQ update, each a form-encoded POST
 * whose reply is wrapped in ApiHttpResponse. It also has a generic form POST to any URL.
 */
package com.lanvelor.recorder.model.bizservice.login;

import com.lanvelor.recorder.model.bean.LoginBean;
import com.lanvelor.recorder.model.bean.WXBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface LoginApi {

    // 第三方登陆
    @FormUrlEncoded
    @POST("/service/third/login")
    Flowable<ApiHttpResponse<LoginBean>> login(
            @Field("type") int type,
            @Field("access_token") String access_token,
            @Field("openid") String openid);

    // 第三方登出
    @FormUrlEncoded
    @POST("/service/third/outlogin")
    Flowable<ApiHttpResponse> logout(
            @Field("account") String accountId,
            @Field("token") String accessToken);

    /**
     * 修改用户的qq
     */
    @FormUrlEncoded
    @POST("/service/third/update_userqq")
    Flowable<ApiHttpResponse> updateQQ(@Field("qq") String qq, @Field("token") String accessToken);

    @FormUrlEncoded
    @POST
    Flowable<WXBean> postToUrl(@Url String url, @FieldMap Map<String, String> params);
}
