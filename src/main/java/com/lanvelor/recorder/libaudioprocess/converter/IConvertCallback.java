/*
 * Receives the result of one conversion: the output file on success, otherwise the error.
 */
package com.lanvelor.recorder.libaudioprocess.converter;

import java.io.File;

public interface IConvertCallback {
    void onSuccess(File convertedFile);
    void onFailure(Exception error);
}
