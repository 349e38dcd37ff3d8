/*
 * Defines the contract between the upload screen and its presenter. The presenter loads game and
 * tag lists, takes a cover from a video or a picked image, uploads it, and reports each result
 * through these view callbacks.
 */
package com.lanvelor.recorder.ui.video.videoupload.upload;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lanvelor.recorder.base.MvpView;
import com.lanvelor.recorder.model.bean.ImageUploadBean;
import com.lanvelor.recorder.model.bean.TagListBean;
import com.lanvelor.recorder.model.bean.UploadGameCatBean;

import java.util.List;

public interface UploadContract {


    public interface View extends MvpView {
        void setCoversBitmap(Bitmap bitmap);
        void onGameListLoaded(UploadGameCatBean uploadGameCatBean);
        void onTagListLoaded(List<TagListBean> beanList);
        /**
         * The presenter switches these loading flags off once a list arrives or its request fails.
         */
        void updateLoadingGameList(boolean isLoading);
        void updateLoadingTagList(boolean isLoading);
        void onCoverUploaded(ImageUploadBean bean);
        void onLoadCoverCompleted();
    }

    interface Presenter {
        void getGameList();
        void getTagList(int gameId);
        void uploadSingleImage(String TAG, Bitmap bitmap);
        void getCoverImage(String filePath, int second);
        void loadOpenImageAsCover(Intent data);
    }
}
