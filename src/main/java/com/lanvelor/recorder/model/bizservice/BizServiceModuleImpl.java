/*
 * Implements the image upload as one reactive chain. The Bitmap is encoded to a String inside
 * fromCallable, and that string is posted with the session through the topic API. The response
 * wrapper is then unwrapped by ApiRxTransformers.apiResult into an ImageUploadBean.
 */
package com.lanvelor.recorder.model.bizservice;

import android.content.Context;
import android.graphics.Bitmap;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lanvelor.recorder.model.bean.ImageUploadBean;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.concurrent.Callable;

import tutu.ApiClient;
import tutu.ApiRxTransformers;
import tutu.BitmapEncoder;

@Route(path = "/service/biz")
public class BizServiceModuleImpl implements BizServiceModule {
    @Override
    public void init(Context context) {

    }

    @Override
    public Flowable<ImageUploadBean> uploadSingleImage(final String session, final Bitmap bitmap) {

        // fromCallable defers encoding until subscription, so nothing runs when this method
        // returns, and an exception thrown by encode reaches the subscriber as an error.
        return Flowable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {
                return encodeBitmap();
            }

            public String encodeBitmap() throws Exception {
                return BitmapEncoder.encode(bitmap, true);
            }

        }).flatMap(new Function<String, Flowable<ApiHttpResponse<ImageUploadBean>>>() {
            @Override
            public Flowable<ApiHttpResponse<ImageUploadBean>> apply(@NonNull String bitmapData) throws Exception {

                // Runs once for the single encoded string; the session captured from the method
                // argument is passed through unchanged.
                return ApiClient.getInstance().getTopicApi().uploadImage(session, bitmapData);
            }
        }).compose(ApiRxTransformers.<ImageUploadBean> apiResult());
    }
}
