/*
 * Declares the empty MVP view and presenter roles for the voice-editing screen.
 */
package com.lanvelor.recorder.ui.video.videoedit.voiceedit;

import com.lanvelor.recorder.base.MvpView;

public interface VoiceEditContract {
    interface View extends MvpView {
    }

    interface Presenter {
    }
}
