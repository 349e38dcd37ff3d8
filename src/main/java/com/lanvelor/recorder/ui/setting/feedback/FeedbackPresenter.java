/*
 * Runs the feedback screen's network work with RxJava: uploading picked bitmaps with one request
 * each, and posting the final feedback form. The upload flow reports each result to the view by
 * slot index. After all uploads finish it calls onAllImagesUploaded, which leads the view back
 * into feedback(). The submit flow treats response code 1 as success, shows a toast and finishes
 * the screen. Both flows register their subscription through addSubscribe.
 */
package com.lanvelor.recorder.ui.setting.feedback;

import android.graphics.Bitmap;
import android.util.Pair;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.model.bean.ImageUploadBean;
import com.lanvelor.recorder.model.bizservice.BizServiceModule;
import com.lanvelor.recorder.model.http.callback.ApiException;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;
import com.lanvelor.recorder.model.http.response.ApiHttpResponse;

import io.reactivex.Flowable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.util.Map;

import tutu.ApiClient;
import tutu.ApiRxTransformers;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.View> implements FeedbackContract.Presenter
{
    /**
     * Null until attachView runs the ARouter injection, and uploadMultiImages dereferences it.
     */
    @Autowired
    BizServiceModule bizServiceModule;

    @Override
    public void attachView(FeedbackContract.View view) {
        super.attachView(view);
        // Injection runs after the view is attached, and it must have happened before any call to
        // uploadMultiImages.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void uploadMultiImages(final String token, Pair<Integer, Bitmap>[] bus) {

        Flowable<Pair<Integer, Bitmap>> flowable = Flowable.fromArray(bus);
        // flatMap runs the per-bitmap uploads and merges their results as they arrive, so arrival
        // order is not guaranteed; each result is paired with its slot number instead of relying
        // on its position.
        Disposable disposable = flowable
                .flatMap(new Function<Pair<Integer, Bitmap>, Flowable<Pair<Integer, ImageUploadBean>>>() {
                    @Override
                    public Flowable<Pair<Integer, ImageUploadBean>> apply(@NonNull final Pair<Integer, Bitmap> bitmap) throws Exception {
                        return bizServiceModule.uploadSingleImage(token,  bitmap.second).flatMap(new Function<ImageUploadBean, Flowable<Pair<Integer, ImageUploadBean>>>() {
                            @Override
                            public Flowable<Pair<Integer, ImageUploadBean>> apply(@NonNull ImageUploadBean imageUploadBean) throws Exception {
                                // The slot number is carried over from the input pair, so (2,
                                // bitmap) becomes (2, bean).
                                Pair pair = new Pair(bitmap.first, imageUploadBean);
                                return Flowable.just(pair);
                            }
                        });
                    }
                })
                .compose(ApiRxTransformers.<Pair<Integer, ImageUploadBean>>passThrough())
                .subscribeWith(new CommonSubscriber<Pair<Integer, ImageUploadBean>>(mView) {
                    @Override
                    public void onNext(Pair<Integer, ImageUploadBean> imageUploadBeanPair) {
                        mView.onSingleImageUploaded(imageUploadBeanPair.first, imageUploadBeanPair.second);
                    }

                    // onComplete comes only after every inner upload has completed. If any upload
                    // errors, the stream ends in error and onAllImagesUploaded is never called, so
                    // the feedback is not posted.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mView.onAllImagesUploaded();
                    }
                });
        addSubscribe(disposable);
    }

    @Override
    public void feedback(Map<String, String> map) {
        Disposable disposable = ApiClient.getInstance().getTopicApi().postFeedback(map)
                .flatMap(new Function<ApiHttpResponse, Flowable<ApiHttpResponse>>() {
                    @Override
                    public Flowable<ApiHttpResponse> apply(@NonNull ApiHttpResponse apiHttpResponse) throws Exception {
                        // Code 1 is the only success value; any other code becomes an ApiException
                        // carrying the server's code and message, which goes down the error path
                        // instead of reaching onNext.
                        if (apiHttpResponse.getCode() == 1) {
                            return Flowable.just(apiHttpResponse);
                        } else {
                            return Flowable.error(new ApiException(apiHttpResponse.getCode(), apiHttpResponse.getMsg()));
                        }
                    }
                })
                .compose(ApiRxTransformers.<ApiHttpResponse>passThrough())
                .doOnComplete(new Action() {
                    // doOnComplete runs only on normal completion, so the screen closes only after
                    // a successful post and stays open on error.
                    @Override
                    public void run() throws Exception {
                        mView.finishSelf();
                    }
                })
                .subscribeWith(new CommonSubscriber<ApiHttpResponse>(mView) {
                    @Override
                    public void onNext(ApiHttpResponse apiHttpResponse) {
                        // Reached only for responses that passed the code check above.
                        mView.toast("反馈成功");
                    }
                });
        addSubscribe(disposable);
    }
}
