package com.lanvelor.recorder.libaudioprocess.converter.callback;

/**
 * Same as ILoadCallback in the converter package, which is the one AndroidAudioConverter's load()
 * takes.
 */
public interface ILoadCallback {
    void onSuccess();
    void onFailure(Exception error);
}
