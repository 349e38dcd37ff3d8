/*
 * Calls checkUpload on the upload API for an id and reports the outcome to the view. The
 * subscription is registered through addSubscribe. A response leads to requestIsUploadSuccess, and
 * an error leads to the base handling followed by requestIsUploadFail with the message. Both paths
 * then hide the loading indicator.
 */
package com.lanvelor.recorder.ui.home;

import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import tutu.ApiClient;
import tutu.ApiRxTransformers;

public class HomePresenter extends BasePresenter<HomeContract.View> implements HomeContract.Presenter {

    @Override
    public void requestIsUpload(String id) {
        addSubscribe(ApiClient.getInstance().getUploadApi()
                .checkUpload(id)
                .compose(ApiRxTransformers.passThrough())
                .subscribeWith(new CommonSubscriber<ApiHttpResponse>(mView) {
                    @Override
                    public void onNext(ApiHttpResponse resultData) {
                        // Any response counts as success; its body is not inspected here.
                        HomePresenter.this.mView.requestIsUploadSuccess();
                        HomePresenter.this.mView.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base CommonSubscriber handling runs before the view is told of the
                        // failure.
                        super.onError(e);
                        HomePresenter.this.mView.requestIsUploadFail(e.getMessage());
                        HomePresenter.this.mView.hideLoading();
                    }
                })
        );
    }
}
