/*
 * Declares the edit screen's contract: each presenter task reports through the view's progress and
 * completion callbacks for loading frames, cutting, saving and voice changes.
 */
package com.lanvelor.recorder.ui.video.videoedit;

import android.graphics.Bitmap;
import android.util.Pair;

import com.lanvelor.recorder.base.MvpView;
import com.lanvelor.recorder.component.task.AudioSetting;
import com.lanvelor.recorder.widget.WordsLayout;

import java.util.List;

/**
 * Edit screen: loading the preview frames, cutting, saving with subtitles and voice-over, and changing voices.
 */
public interface EditContract {

    interface View extends MvpView {
        void onLoadProgress(float percent);

        void onLoadComplete(List<Bitmap> frames);

        void onCutProgress(float percent);

        void onCutComplete(List<Bitmap> frames);

        /**
         * Edit progress arrives as a pair of integers rather than a float, and updateEditPercent
         * turns such a pair into a float.
         */
        void onEditProgress(Pair<Integer, Integer> percent);

        /**
         * Saving completes with two paths rather than one.
         */
        void onEditComplete(String path, String resultPath);

        void onVoiceModifyStart();

        void onVoiceModifyComplete();
    }

    interface Presenter {
        void doLoadTask(int duration, String videoPath);

        void doCutTask(int duration, String videoPath, String cmd);

        /**
         * The flag tells whether the cancel happens while frames are still loading.
         */
        void cancelEdit(boolean isCancelWhenLoading);

        float updateEditPercent(Pair<Integer, Integer> indexForPaths);

        void doEditSaveTask(List<WordsLayout> watermarkInfoList, List<Bitmap> watermarkBitmaps,
                            List<AudioSetting> mAudios, String mVideoPath, int videoDuration);

        void doModifyVoiceTask(List<AudioSetting> audioSettingList);
    }
}
