/*
 * Pairs the feedback screen's view callbacks with the presenter's upload and submit calls; the
 * view starts the uploads, then submits once onAllImagesUploaded fires.
 */
package com.lanvelor.recorder.ui.setting.feedback;

import android.graphics.Bitmap;
import android.util.Pair;

import com.lanvelor.recorder.base.MvpView;
import com.lanvelor.recorder.model.bean.ImageUploadBean;

import java.util.Map;


public interface FeedbackContract {

    interface View extends MvpView {
        void onAllImagesUploaded();

        void finishSelf();

        /**
         * index is the 1-based slot that the bitmap was given in uploadMultiImages.
         */
        void onSingleImageUploaded(int index, ImageUploadBean bean);
    }

    interface Presenter {
        void uploadMultiImages(String token, Pair<Integer, Bitmap>[] bus);

        void feedback(Map<String, String> map);
    }
}
