package com.lanvelor.recorder.model.bizservice.upgrade.http;

import io.reactivex.i;

import okhttp3.ad;

import retrofit2.l;

import tutu.agr;
import tutu.ahj;

/**
 * Each call returns a Retrofit response wrapping the raw body, so the caller sees the HTTP status
 * as well as the bytes.
 */
public interface UpgradeService
{
    @agr
    i<l<ad>> queryPolicy(@ahj String policyName);

    @agr
    i<l<ad>> queryPatch(@ahj String patchNotes);
}
