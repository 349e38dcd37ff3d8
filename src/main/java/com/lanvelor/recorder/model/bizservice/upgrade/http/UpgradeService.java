/*
 * Retrofit endpoints that fetch a policy and patch notes from caller-supplied URLs, returning the
 * raw HTTP response so callers see status and body.
 */
package com.lanvelor.recorder.model.bizservice.upgrade.http;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Url;

public interface UpgradeService
{
    @GET
    Flowable<Response<ResponseBody>> queryPolicy(@Url String policyName);

    @GET
    Flowable<Response<ResponseBody>> queryPatch(@Url String patchNotes);
}
