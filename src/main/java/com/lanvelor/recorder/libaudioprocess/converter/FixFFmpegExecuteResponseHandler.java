/*
 * Passes the outcome of an FFmpeg execute call on to an IConvertCallback. A failure message
 * becomes an Exception, and success reports the output file fixed at construction. Progress, start
 * and finish events are ignored, and with a null callback all events are dropped.
 */
package com.lanvelor.recorder.libaudioprocess.converter;

import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;

import java.io.File;

public class FixFFmpegExecuteResponseHandler implements FFmpegExecuteResponseHandler {

	//  com.lanvelor.recorder.libaudioprocess.converter.IConvertCallback
    private IConvertCallback callback;
   
    //  java.io.File
    private File convertFile;

    public FixFFmpegExecuteResponseHandler(IConvertCallback callback, File convertFile){
        this.callback = callback;
        this.convertFile = convertFile;
    }

    @Override
    public void onFailure(String s) {
    	if(callback != null)
    		callback.onFailure(new Exception(s));
    }

    @Override
    public void onSuccess(String s) {
    	// Reports convertFile rather than the string s that FFmpeg hands to this method.
    	if(callback != null)
    		callback.onSuccess(convertFile);
    }

    @Override
    public void onProgress(String s) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }

}
