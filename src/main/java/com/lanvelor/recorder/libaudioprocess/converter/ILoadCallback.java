/*
 * Receives the outcome of loading the FFmpeg binary, with the cause on failure.
 */
package com.lanvelor.recorder.libaudioprocess.converter;

public interface ILoadCallback {
    void onSuccess();
    void onFailure(Exception error);
}
