/*
 * Saves an edited video by running a chain of ffmpeg commands in the background and then moving
 * the last output into the video directory. Each command is built as one string whose arguments
 * are joined with "###" and handed to FFmpegRunner. startRunFFmpeg runs three steps in order:
 * handleWaterMark overlays the watermark images, handleAudio merges each AudioSetting into the
 * audio, and handleFiles publishes the result and clears the temp folders. The field cachePath
 * always names the newest intermediate file, so each step reads the previous step's output.
 * Progress reaches the shared EditActivity.progressDialog through the static percentTest and
 * setProgressText.
 */
package com.lanvelor.recorder.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.recorder.ui.activity.EditActivity;
import com.lanvelor.recorder.widget.CustomDialog;
import com.lanvelor.recorder.widget.LoadingDialog;
import com.lanvelor.recorder.widget.WordsLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import tutu.FFmpegRunner;
import tutu.FileUtils;
import tutu.Logger;
import tutu.PerformanceUtils;
import tutu.SettingsPrefs;

//对编辑完成后的视频进行保存
public class EditAsyncTask extends AsyncTask {

	private Context mContext;
	/**
	 * 水印
	 */
	private List<WordsLayout> watermarkList = null;

	/**
	 * 水印图片
	 */
	private List<Bitmap> bitmapList = null;

	/**
	 * Audio settings applied one after another; handleAudio clears the list once every pass has
	 * finished.
	 */
	private List<AudioSetting> audioList = null;

	private String resultPath;

	/**
	 * Path of the newest intermediate video; startRunFFmpeg resets it to mVideoPath before any
	 * step runs.
	 */
	private String cachePath = SettingsPrefs.getEditTempDir()+"cache.mp4";

	private String mVideoPath;

	/**
	 * Counter appended to intermediate names, so each step writes a new cacheN.mp4 rather than
	 * overwriting its own input.
	 */
	private int index = 0;

	private long startTime = 0;

	private long stopTime = 0;
	/**
	 * Reset on each audio pass from the current file; it decides whether the original sound is
	 * mixed or the new audio is simply added.
	 */
	private boolean bHasAudioOriginal = true;
	public int videoTrackIndex, audioTrackIndex;
	private float percent;
	/**
	 * Result code sent back to the caller along with the "resultPath" extra when the save
	 * succeeds.
	 */
	public static final int RESULT_EDIT_SUCCESS = 103;
	private int duration;
	public EditAsyncTask(Context context,
						 List<WordsLayout> watermarkLists, List<Bitmap> bitmapLists,
						 List<AudioSetting> audioLists, String videoPath, int video_duration) {
		mContext = context;
		bitmapList = bitmapLists;
		watermarkList = watermarkLists;
		audioList = audioLists;
		mVideoPath = videoPath;
		duration=video_duration;
	}
	


	/**
	 * Runs the whole pipeline on the worker thread; resultPath, set inside, is read later by
	 * onPostExecute.
	 */
	@Override
	protected Object doInBackground(Object[] params) {

		startRunFFmpeg();
		stopTime = System.currentTimeMillis();
		return null;
	}


	@Override
	protected void onPreExecute() {
		// The loading dialog is a static field on EditActivity, so it is created only once and
		// then reused.
		if (EditActivity.progressDialog == null) {

			EditActivity.progressDialog = new LoadingDialog(mContext);
		}

		EditActivity.progressDialog.setOnCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 提示是否取消渲染
				CustomDialog dialog = new CustomDialog(mContext);
				dialog.setTitleText("视频编辑");
				dialog.setMessageText("是否取消渲染?");
				dialog.setPositiveButton("是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 1 弹出提示 是否取消
						// 2 点击确定后隐藏对话框.销毁activity
						Toast.makeText(mContext, "你已取消保存", Toast.LENGTH_SHORT)
								.show();
						// This flag is read only in onPostExecute, where it turns a finished
						// result into a deleted file.
						EditAsyncTask.this.isCancelWhenLoading = true;
						EditActivity.progressDialog.hideLoading();
						((EditActivity) mContext).finish();
					}
				});
				dialog.setNegativeButton("否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 3 点击取消后对话框消失
					}
				});
				// The confirmation dialog appears only when the context is a live EditActivity,
				// because a finishing activity cannot show it.
				if (mContext instanceof EditActivity) {
					EditActivity activity = (EditActivity) mContext;
					if (activity != null && !activity.isFinishing())
						dialog.showDialog();
				}

			}
		});
		EditActivity.progressDialog.showLoading();

		super.onPreExecute();
	}

	/**
	 * Runs on the UI thread after the pipeline ends; it assumes mContext is an EditActivity when
	 * it casts.
	 */
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		try {
			// Waits one second on the UI thread before the loading dialog is hidden.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// 2 关闭进度对话框
		if (EditActivity.progressDialog != null)
			EditActivity.progressDialog.hideLoading();
		// A null resultPath means renameFile could neither move nor copy the final file.
		if (!isCancelWhenLoading) {
			if (resultPath == null) {
				Toast.makeText(mContext, "保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
			FileUtils.onVideoEdited(mContext, mVideoPath);

			// return the result path and finish the activity
			Intent intent = new Intent();
			intent.putExtra("resultPath", resultPath);
			((EditActivity) mContext).setResult(RESULT_EDIT_SUCCESS, intent);

			((EditActivity) mContext).finish();
		} else if (resultPath != null) {
			// On a cancelled save, the output that was already published is removed from the video
			// directory.
			File file = new File(resultPath);
			if (file.exists())
				file.delete(); // delete file;
		}
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		super.onProgressUpdate(values);

		int progress = (Integer) values[0];

	}

	/**
	 * The static handler posts progress updates to the dialog on the thread that created it.
	 */
	private static Handler myHandler = new Handler();

	/**
	 * Highest percent shown so far; the display only moves forward, and handleFiles resets it for
	 * the next task.
	 */
	private static int mPercent = 0;

	/**
	 * For example, with mPercent at 40, a call with 35 is dropped, while a call with 52 posts 52
	 * and stores it.
	 */
	private static void setProgressText(final int percent) {
		if (percent > mPercent) {
			myHandler.post(new Runnable() {
				@Override
				public void run() {

					EditActivity.progressDialog.setProgress(percent);
				}
			});
			mPercent = percent;
        }
    }

	/**
	 * Set by the "是" button in the cancel dialog.
	 */
	private boolean isCancelWhenLoading = false;


	private void startRunFFmpeg() {
		startTime = System.currentTimeMillis();
		// 如果你想给当前的视频加动画和水印，你可以直接修改它的值，如果你有时候不想添加水印动画了，你就把变量设置初始值，就是不再使用cachePath，直接给它使用原视频的路径，如果什么都不想，就把原视频路径赋给cachePath就可以了
		cachePath = mVideoPath;
		 // Order matters: audio is mixed into the watermarked file, and handleFiles moves whatever
		 // cachePath names at the end.
		 handleWaterMark(cachePath);
		 handleAudio();
		 handleFiles();
	}

	/**
	 * Only hides the shared dialog; the output files are not touched here.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();

        // 取消渲染
		if (EditActivity.progressDialog != null)
			EditActivity.progressDialog.hideLoading();

	}


	/**
	 * Static running count of ffmpeg steps, used to number the steps; handleFiles resets it to 0.
	 */
	public static int num = 0;

	/**
	 * The name is made from the current time, e.g. SSL_<millis>_edit.mp4, under the video
	 * directory.
	 */
	private void renameFile() {
		resultPath = SettingsPrefs.getVideoDir()+"SSL_"
				+ System.currentTimeMillis() + "_edit.mp4";
		File videoFile = new File(cachePath);
		File videoFileRename = new File(resultPath);
		// If neither the watermark step nor the audio step ran, cachePath still equals mVideoPath,
		// so the source video itself is moved or copied.
		if (!videoFile.renameTo(videoFileRename) && !copyFile(videoFile, videoFileRename)) {
			// Neither moved nor copied: there is no result, and the temp files are kept.
			resultPath = null;
		}
	}

	/**
	 * Copies in 8 KB chunks and returns false on any IOException, after first deleting the partial
	 * destination.
	 */
	private boolean copyFile(File src, File dst) {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			dst.delete();
			return false;
		} finally {
			// The two streams are closed in separate try blocks, so a failure closing the input
			// still lets the output close.
			try {
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (out != null) out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Each pass takes the previous pass's output (temporary) as input, so with several settings
	 * the added audio builds up pass after pass.
	 */
	private void handleAudio(){
		if (audioList.size()!=0) {

			for (int i = 0; i < audioList.size(); i++) {
				String temporary = cachePath;
				index++;

				MediaExtractor extractor = null;
				try {
					extractor = new MediaExtractor();
					// An early return here or on an extractor error leaves audioList uncleared and
					// cachePath pointing at the last good file.
					if (!new File(cachePath).exists()) {
						return;
					}
					extractor.setDataSource(cachePath);
					audioTrackIndex = selectAudioTrack(extractor);
					videoTrackIndex = selectVideoTrack(extractor);
					bHasAudioOriginal = audioTrackIndex >= 0;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// bHasAudioOriginal is set on every pass from the current file's audio track.
				if (bHasAudioOriginal) {
					//Extract the video
					String videoCachePath = SettingsPrefs.getEditTempDir()+"video_cache.mp4";
					String audioCachePath = SettingsPrefs.getEditTempDir()+"audio_cache.mp4";
					//original audio with adjusted volume, for mix;
					String audioCache2 = SettingsPrefs.getEditTempDir()+"audio_cache2.mp4";
					String audioPath = audioList.get(i).audioPath;
					String localAudio = SettingsPrefs.getEditTempDir()+"voice_handled.aac";
					String localAudio2 = SettingsPrefs.getEditTempDir()+"voice_handled2.aac";
					//mixed samples;
					String mixedAudio = SettingsPrefs.getEditTempDir()+"audio_handled.aac";
					int recordVol = audioList.get(i).recordVol;
					int originalVol = audioList.get(i).originalVol;
					// A slider value from 0 to 100 maps to an ffmpeg gain from 0 to 2, e.g. 50
					// gives 1.0 and 75 gives 1.5.
					float recordVolFloat = (float) (2*(double)recordVol/100);
					float originalVolFloat = (float) (2*(double)originalVol/100);
					Logger.log("EditAsyncTask","real voice adjust:"+recordVolFloat+" "+originalVolFloat);
					// The output name is chosen before the commands are built, because addAudio
					// writes to it.
					cachePath = SettingsPrefs.getEditTempDir()+"cache"+index+".mp4";

					// Splits the input into a video-only file and an audio-only file, using the
					// track indexes found by MediaExtractor.
					String extractRawVideo ="ffmpeg"+"###"+"-i"+"###"+temporary
							+"###"+"-map"+"###"+"0:"+videoTrackIndex+"###"+"-c:v"+"###"+"copy"+"###"+"-an"+
							"###"+videoCachePath+
							"###"+"-map"+"###"+"0:"+audioTrackIndex+"###"+"-c:a"+"###"+"copy"+"###"+"-vn"+"###"+"-y"
							+"###"+audioCachePath;

					// Delays the new audio by startTime seconds on two channels, e.g. startTime 3
					// gives adelay=3000|3000.
					String handleAddAudio =   "ffmpeg"+"###"+"-i"+"###"+audioPath+"###"+"-c:a"+"###"+"libfdk_aac"+"###"+ "-b:a"+"###"+"32k"+
							"###"+"-filter_complex"+"###"+
							"adelay="+audioList.get(i).startTime*1000+"|"+audioList.get(i).startTime*1000+
							"###"+"-y"+"###"+localAudio;

					// use aac;
					String handleAdjustRaw =   "ffmpeg"+"###"+"-i"+"###"+audioCachePath+"###"+"-c:a"+"###"+"libfdk_aac"+"###"+ "-b:a"+"###"+"32k"+
							"###"+"-af"+"###"+"volume="+originalVolFloat+
							"###"+"-y"+"###"+audioCache2;


					// use aac;
					String handleReSampleRate =   "ffmpeg"+"###"+"-i"+"###"+localAudio+"###"+"-c:a"+"###"+"libfdk_aac"+"###"+"-b:a"+"###"+"32k"+
							"###"+"-af"+"###"+"volume="+recordVolFloat+
							"###"+"-y"+"###"+localAudio2;


					// Mixes the adjusted original sound with the new audio; duration=first trims
					// the result to the original audio's length.
					String mixAudio =  "ffmpeg"+"###"+"-i"+"###"+audioCache2+"###"+
							"-i"+"###"+localAudio2+"###"+"-c:a"+"###"+"libfdk_aac"+"###"+ "-b:a"+"###"+"32k"+
							"###"+"-filter_complex"+"###"+
							"amix=inputs=2:duration=first:dropout_transition=0"+
							"###"+"-y"+"###"+mixedAudio;


					// Muxes the untouched video with the mixed AAC, using aac_adtstoasc so the raw
					// ADTS stream fits the MP4 container.
					String addAudio = "ffmpeg"+"###"+"-i"+"###"+videoCachePath+"###"+"-i"+"###"+mixedAudio+
							"###"+"-c:v"+"###"+"copy"+"###"+"-bsf:a"+"###"+"aac_adtstoasc"+"###"+"-c:a"+"###"+"copy"
							+"###"+"-y"+"###"+cachePath;

					Logger.log("EditAsyncTask", String.format("%s\n%s\n%s\n%s\n%s\n%s", extractRawVideo,handleAddAudio,handleAdjustRaw,handleReSampleRate,mixAudio,addAudio));

					// Example: after one watermark step num is 1, and with one audio setting it
					// becomes 7, so the six steps get the numbers 2 to 7.
					num =num+audioList.size()*6;
					percent = 100/num;
					FFmpegRunner.execute(extractRawVideo,num-5,true);
					FFmpegRunner.execute(handleAddAudio,num-4,true);
					FFmpegRunner.execute(handleAdjustRaw,num-3,true);
					FFmpegRunner.execute(handleReSampleRate,num-2,true);
					FFmpegRunner.execute(mixAudio,num-1,true);
					FFmpegRunner.execute(addAudio,num,true);
				}
				// the video has no audio track: add the new audio directly
				else {
					num++;
					String audioPath = audioList.get(i).audioPath;
					cachePath = SettingsPrefs.getEditTempDir()+"cache"+index+".mp4";
					// With no original audio, the new audio stream is copied next to the video
					// stream without re-encoding.
					String handleAddAudioNoRaw =   "ffmpeg"+"###"+"-i"+"###"+temporary+"###"+"-i"+"###"+audioPath
							+"###"+"-c:v"+"###"+"copy"+"###"+"-bsf:a"+"###"+"aac_adtstoasc"+
							"###"+"-c:a"+"###"+"copy"+
							"###"+"-y"+"###"+cachePath;
					FFmpegRunner.execute(handleAddAudioNoRaw,1,true);
				}

			}
			// The source audio files are only marked for deletion when the VM exits, not deleted
			// now.
			for (AudioSetting model:audioList) {
				File audioFile = new File(model.audioPath);
				if (audioFile.exists()) {
					audioFile.deleteOnExit();
				}
			}

			audioList.clear();

		}
	}
	// return raw audio's index;
	private int selectAudioTrack(MediaExtractor extractor) {
		// Select the first audio track we find.
		int numTracks = extractor.getTrackCount();
		// Returns the index of the first track whose MIME type starts with "audio/", or -1 when
		// there is none, which sends handleAudio down its no-audio branch.
		for (int i = 0; i < numTracks; ++i) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("audio/")) {
				Log.d("[WEITIEDAN]", "Extractor selected track " + i + " (" + mime + "): " + format);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Same scan as the audio version, matching the "video/" prefix.
	 */
	private int selectVideoTrack(MediaExtractor extractor) {
		// Select the first video track we find.
		int numTracks = extractor.getTrackCount();
		for (int i = 0; i < numTracks; ++i) {
			MediaFormat format = extractor.getTrackFormat(i);
			String mime = format.getString(MediaFormat.KEY_MIME);
			if (mime.startsWith("video/")) {
				Log.d("[WEITIEDAN]", "Extractor selected track " + i + " (" + mime + "): " + format);
				return i;
			}
		}
		return -1;
	}



	/**
	 * The parameter shadows the field: the command reads from the parameter, and the new output
	 * path is stored in this.cachePath.
	 */
	private void handleWaterMark(String cachePath) {
		String result =  "ffmpeg"+"###"+"-i"+"###"+cachePath;
        String returnString = "###"+"-filter_complex"+"###";
		// With no watermarks the method returns before index or cachePath change, so the file
		// passes through untouched.
		synchronized (this) {
			if (watermarkList.size() == 0) {
				return;
			}
			num++;
			percent = 100/num;
			index++;
            // If the device's SDK is greater than 15 use hardware decoding, else software decoding;
            if( Build.VERSION.SDK_INT > 15 ){
                // On SDK above 15 the input is decoded with h264_mediacodec; the encoder is
                // libx264 either way.
                result = "ffmpeg"+"###"+"-vcodec"+"###"+"h264_mediacodec"
						+"###"+"-i"+"###"+cachePath;
            }
			String savedWaterPath;

			// Images become inputs 1..n after the video at input 0; bitmapList must have at least
			// as many entries as watermarkList.
			for (int i = 0; i < watermarkList.size(); i++) {
				savedWaterPath = saveImage(i, bitmapList.get(i));
				// add picture path
				result = result + "###"+"-i"+"###" + savedWaterPath;
			}

			// Example: marks at (10,20) for 0–5 s and (30,40) for 2–8 s give
			// overlay=10:20:enable='between(t,0,5)',overlay=30:40:enable='between(t,2,8)'.
			for (int i = 0; i < watermarkList.size(); i++) {
				int startTime = watermarkList.get(i).startTime;
				int endTime = watermarkList.get(i).endTime;
				int x = watermarkList.get(i).x;
				int y = watermarkList.get(i).y;
				Log.d(AsyncTask.class.getSimpleName(), "x" + x);
				Log.d(AsyncTask.class.getSimpleName(), "y" + y);
				if (i == 0)
					returnString = returnString + "overlay=" + x + ":" + y
							+ ":enable='between(t," + startTime + "," + endTime
							+ ")'";
				else
					returnString = returnString + ",overlay=" + x + ":" + y
							+ ":enable='between(t," + startTime + "," + endTime
							+ ")'";
			}

			watermarkList.clear();
		}
		this.cachePath = SettingsPrefs.getEditTempDir()+"cache"+index+".mp4";
		// The video is re-encoded as baseline H.264 at 15 fps in yuv420p, and the audio stream is
		// copied.
		result = result + returnString
				+ "###"+"-vcodec"+"###"+"libx264"+"###"+"-preset"+"###"+"ultrafast"+"###"+"-profile"+"###"+"baseline"
				+"###"+"-acodec"+"###"+"copy"
				+"###"+"-r:v"+"###"+"15"+"###"+"-threads"+"###"+"4"+"###"+"-pix_fmt"+"###"+"yuv420p"
				+"###"+"-y"+"###"+this.cachePath;

		FFmpegRunner.execute(result, num, true);

		Log.d("PerformanceUtils", "CPU_RATE:" + PerformanceUtils.getCpuRate());
		Log.d("PerformanceUtils",
				"MEMORY:" + FileUtils.formatSize(PerformanceUtils.getMemory(mContext) * 1024));

	}


    /**
     * Static progress callback; of its arguments only ffmpeg_percent is used.
     */
    public static void percentTest(int progress,int ffmpeg_percent,int total,int num){

        setProgressText(ffmpeg_percent);

    }

	/**
	 * Clears the shared counters before the result check, so they start at zero for the next task.
	 */
	private void handleFiles(){
		renameFile();

		mPercent = 0;
		num = 0;
		// When publishing failed, the temp folders are kept, which still hold the intermediate
		// files.
		if (resultPath == null) {
			return;
		}

	    String t = SettingsPrefs.getEditTempDir();
	    String s = SettingsPrefs.getImageTempDir();
        String q = SettingsPrefs.getScratchDir();

		// Each folder is deleted recursively, the folder itself included.
		if( t!=null ){
			File file = new File(t);
			delete(file);
		}

        if( s!=null ){
			File file = new File(s);
			delete(file);
		}

        if( q!=null ){
			File file = new File(q);
			delete(file);
		}

	}

	/**
	 * Deletes depth-first: the children go first, so the final file.delete() on the directory can
	 * succeed.
	 */
	private void delete(File file) {
		if (file.isFile()) {
			file.delete();

			return;
		} else if (file.isDirectory()) {
			File[] childFile = file.listFiles();
			if (childFile == null || childFile.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFile.length; i++) {
				delete(childFile[i]);
			}
		}
		file.delete();
	}

	// save watermark image
	public String saveImage(int width_height, Bitmap bmp) {
		// Files are named water0.png, water1.png and so on, by the index passed in as
		// width_height.
		String path =SettingsPrefs.getImageTempDir() + "water"
				+ width_height + ".png";
		try {
			File f = new File(path);
			f.createNewFile();
			FileOutputStream out = new FileOutputStream(f);
			// PNG is lossless, so Android ignores the quality value of 50.
			bmp.compress(Bitmap.CompressFormat.PNG, 50, out);
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even when writing failed, so ffmpeg may then get a missing or empty
		// input.
		return path;
	}
}
