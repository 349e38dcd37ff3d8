/*
 * Drives the upload screen's data. Two requests fetch the game list and the tag list of one game,
 * and a third uploads a cover bitmap through the injected business service. Two background tasks
 * produce a cover bitmap, one from a video file and one from a picked image. Every result goes to
 * the view held by BasePresenter, and each subscription or scheduled task is passed to
 * addSubscribe. bizServiceModule must be set before uploadSingleImage runs, and the constructor
 * arranges that.
 */
package com.lanvelor.recorder.ui.video.videoupload.upload;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvelor.recorder.app.RecorderApplication;
import com.lanvelor.recorder.base.BasePresenter;
import com.lanvelor.recorder.component.task.ImageLoader;
import com.lanvelor.recorder.model.bean.ImageUploadBean;
import com.lanvelor.recorder.model.bean.TagListBean;
import com.lanvelor.recorder.model.bean.UploadGameCatBean;
import com.lanvelor.recorder.model.bizservice.BizServiceModule;
import com.lanvelor.recorder.model.http.callback.CommonSubscriber;

import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import tutu.ApiClient;
import tutu.ApiRxTransformers;
import tutu.BitmapUtil;
import tutu.ImageUtils;
import tutu.RequestParams;
import tutu.UriPathUtil;

public class UploadPresenter extends BasePresenter<UploadContract.View> implements UploadContract.Presenter {

    UploadPresenter() {
        // Injection runs in the constructor, so bizServiceModule is filled before any method can
        // use it.
        ARouter.getInstance().inject(this);
    }

    @Autowired
    BizServiceModule bizServiceModule;

    @Override
    public void getGameList() {

        // The response passes through apiResult and passThrough before reaching the subscriber.
        // The loading flag is cleared on both the success path and the error path, so the view's
        // indicator stops either way.
        addSubscribe(ApiClient.getInstance().getVideoInteractionApi()
                .getUploadGameList()
                .compose(ApiRxTransformers.<UploadGameCatBean>apiResult())
                .compose(ApiRxTransformers.<UploadGameCatBean>passThrough())
                .subscribeWith(new CommonSubscriber<UploadGameCatBean>(mView) {
                    @Override
                    public void onNext(UploadGameCatBean uploadGameCatBeen) {
                        mView.onGameListLoaded(uploadGameCatBeen);
                        mView.updateLoadingGameList(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        // super.onError keeps CommonSubscriber's own error handling; the flag
                        // reset comes after it.
                        super.onError(t);
                        mView.updateLoadingGameList(false);
                    }
                }));
    }

    @Override
    public void getTagList(int gameId) {
        addSubscribe(ApiClient.getInstance().getVideoInteractionApi()
                .getUploadTagList(gameId)
                .compose(ApiRxTransformers.<List<TagListBean>>apiResult())
                .compose(ApiRxTransformers.<List<TagListBean>>passThrough())
                .subscribeWith(new CommonSubscriber<List<TagListBean>>(mView) {
                    @Override
                    public void onNext(List<TagListBean> tagListBean) {
                        mView.onTagListLoaded(tagListBean);
                        mView.updateLoadingTagList(false);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        mView.updateLoadingTagList(false);
                    }
                }));
    }

    @Override
    public void uploadSingleImage(String TAG, Bitmap bitmap) {
        // The request carries the token from RequestParams. doOnTerminate calls
        // onLoadCoverCompleted when the stream completes or fails, before the subscriber's
        // terminal callback, so the view's completion hook runs whether or not onCoverUploaded was
        // called.
        addSubscribe(bizServiceModule.uploadSingleImage(RequestParams.getToken(), bitmap)
                .compose(ApiRxTransformers.<ImageUploadBean>passThrough())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        mView.onLoadCoverCompleted();
                    }
                })
                .subscribeWith(new CommonSubscriber<ImageUploadBean>(mView) {
                    @Override
                    public void onNext(ImageUploadBean bean) {
                        mView.onCoverUploaded(bean);
                    }
                }));
    }

    @Override
    public void getCoverImage(final String filePath, final int second) {


        // Runs on an IO scheduler thread, so setCoversBitmap is called off the main thread. An
        // empty path or a negative second returns without calling the view at all.
        addSubscribe(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(filePath) || second < 0) {
                    return;
                }
                Bitmap bmp = ImageLoader.getDynamic(filePath, second);
                mView.setCoversBitmap(bmp);
            }
        }));
    }

    @Override
    public void loadOpenImageAsCover(final Intent data) {

        addSubscribe(Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                String pic_s = UriPathUtil.getPathFromUri(RecorderApplication.getContext(), data.getData());
                // The picked image's Uri is resolved to a file path and its dimensions are read
                // before decoding. For a 4000 x 3000 picture the request is 2000 x 1500 in
                // RGB_565, which uses two bytes per pixel and has no alpha.
                int[] size = BitmapUtil.getImageSize(pic_s);
                // decode at half the original width and height
                Bitmap bm = ImageUtils.decodeSampledBitmap(pic_s, size[0] / 2, size[1] / 2, Bitmap.Config.RGB_565);

                // Like getCoverImage, this runs on the IO thread, so the view receives the bitmap
                // off the main thread.
                mView.setCoversBitmap(bm);
            }
        }));
    }
}
