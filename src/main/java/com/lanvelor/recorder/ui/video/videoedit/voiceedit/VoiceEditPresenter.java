/*
 * Voice-edit presenter that adds no behaviour beyond BasePresenter.
 */
package com.lanvelor.recorder.ui.video.videoedit.voiceedit;

import com.lanvelor.recorder.base.BasePresenter;

public class VoiceEditPresenter extends BasePresenter<VoiceEditContract.View>
        implements VoiceEditContract.Presenter{
}
