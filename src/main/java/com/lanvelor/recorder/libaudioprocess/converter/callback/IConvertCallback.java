/*
 * Same two methods as the converter-package interface; AndroidAudioConverter has no import and
 * uses that one.
 */
package com.lanvelor.recorder.libaudioprocess.converter.callback;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);
    void onFailure(Exception error);
}
