/*
 * Converts an audio file to another format by running an FFmpeg command through the FFmpeg wrapper
 * library. The static load step sets a flag shared by every instance, and convert() does nothing
 * but report failure until that flag is true. An instance comes from with(context) and is set up
 * through the chained setFile, setFormat and setCallback calls. convert() derives the output path
 * from the input path, runs ffmpeg, and hands the result to a FixFFmpegExecuteResponseHandler that
 * reports it to the callback. release() clears that handler and kills running FFmpeg processes.
 */
package com.lanvelor.recorder.libaudioprocess.converter;

import android.content.Context;
import android.util.Log;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.io.IOException;

public class AndroidAudioConverter {
    /**
     * Shared by all instances and written only by load(): by its handler's onSuccess and onFailure
     * or by its catch blocks.
     */
    private static boolean loaded = false;

    public static boolean isLoaded() {
        return loaded;
    }
    //  android.content.Context
   private Context context;

    //  com.lanvelor.recorder.libaudioprocess.converter.IConvertCallback
   private IConvertCallback callback;

    //  java.io.File
    private File audioFile;

    //  com.lanvelor.recorder.libaudioprocess.converter.AudioFormat
   private AudioFormat format;

   // FixFFmpegExecuteResponseHandler
   private FixFFmpegExecuteResponseHandler ffmpegExecuteResponseHandler;

    private AndroidAudioConverter(Context context) {
        this.context = context;
    }

    /**
     * The callback must not be null, since every outcome calls it directly; FFmpeg reports its
     * result through the handler.
     */
    public static void load(Context context, final ILoadCallback callback) {
          try {
              FFmpeg ffmpeg = FFmpeg.getInstance(context);
              ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                  @Override
                  public void onFailure() {
                      loaded = false;
                      callback.onFailure(new Exception("Failed to loaded FFmpeg lib"));
                  }

                  @Override
                  public void onSuccess() {
                      loaded = true;
                      callback.onSuccess();
                  }

                  @Override
                  public void onStart() {
                  }

                  @Override
                  public void onFinish() {
                  }

              });
          } catch (Exception e) {
              loaded = false;
              // Exceptions thrown while getting the instance or starting the load go to the same
              // failure callback as a failed load.
              callback.onFailure(e);
          } catch (LinkageError e) {
              // The library's CPU probe is native; where it cannot be linked, loading fails the same way.
              loaded = false;
              // Wrapped because ILoadCallback.onFailure accepts only an Exception, and
              // LinkageError is an Error.
              callback.onFailure(new Exception(e));
          }
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File file) {
        this.audioFile = file;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Needs setCallback first, because every early return calls callback directly; it also needs
     * setFormat, because getConvertedFile dereferences format outside the try block.
     */
    public void convert() {
    	
        // Checks run in order: library loaded, file present, file readable; the first that fails
        // is reported and no command starts.
        if(!isLoaded()){
            callback.onFailure(new Exception("FFmpeg not loaded"));
            return;
        }
 
        if(audioFile == null || !audioFile.exists()){
            callback.onFailure(new IOException("File not exists"));
            return;
        }
        if(!audioFile.canRead()){
            callback.onFailure(new IOException("Can't read the file. Missing permission?"));
            return;
        }
        
        final File convertedFile = getConvertedFile(audioFile, format);
        
        // "-y" lets ffmpeg overwrite an existing output file without asking, and ffmpeg picks the
        // output format from the extension that getConvertedFile put on the path.
        final String[] cmd = new String[]{"-y", "-i", audioFile.getPath(), convertedFile.getPath()};

        try {
        	// Kept in a field so release() can drop it; it carries convertedFile so that success
        	// reports the output path.
        	ffmpegExecuteResponseHandler = new FixFFmpegExecuteResponseHandler(callback, convertedFile);
            FFmpeg.getInstance(context).execute(cmd, ffmpegExecuteResponseHandler);
        } catch (Exception e) {
        	Log.v("AndroidAudioConverter","Exception");
            callback.onFailure(e);
        } 
    }
    
	/**
	 * Uses the passed context, not the one given to with(), to get the FFmpeg instance before
	 * calling killRunningProcesses() on it.
	 */
	public void release(Context context){
		FFmpeg ffmpeg = FFmpeg.getInstance(context);
		ffmpegExecuteResponseHandler = null;
		ffmpeg.killRunningProcesses();
	}

    public static File getConvertedFile(File originalFile, AudioFormat format) {
        String[] f = originalFile.getPath().split("\\.");
        String path = originalFile.getPath();
        String extension = f[f.length - 1];
        // replace only the last occurrence, i.e. the file extension
        int index = path.lastIndexOf(extension);
        // Example: "/sdcard/rec/a.wav" splits into a last piece "wav", and swapping it for "mp3"
        // gives "/sdcard/rec/a.mp3"; a path with no dot makes the whole path the "extension", so
        // the result is the format string alone.
        String filePath = path.substring(0, index) + format.getFormat() + path.substring(index + extension.length());
        return new File(filePath);
    }
}
