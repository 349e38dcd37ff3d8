/*
 * Sends a banner-visit record through the secondary API client and hands the subscription to
 * addSubscribe. The response is only logged: success logs a line, and an error logs its message
 * without informing the view.
 */
package com.lanvelor.recorder.ui.square.bannerweb;

import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import tutu.Logger;
import tutu.ApiClient;
import tutu.ApiRxTransformers;

public class BannerWebPresenter extends BasePresenter<BannerWebContract.View> implements BannerWebContract.Presenter {

    @Override
    public void recordEnterBannerView(int bannerId) {
        // The response body is not inspected; any onNext call is logged as success.
        addSubscribe(ApiClient.getInstance().getSecondaryApi()
                .recordBanner(bannerId)
                .compose(ApiRxTransformers.passThrough())
                .subscribeWith(new CommonSubscriber<ApiHttpResponse>(mView) {

                    @Override
                    public void onNext(ApiHttpResponse response) {
                        Logger.info("recordEnterBanner success");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("recordEnterBanner fail %s", e.getMessage());
                    }
                }));
    }
}
