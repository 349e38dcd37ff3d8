/*
 * Runs a command through CommandExecutor in the background, then takes ten preview frames from the
 * video, one per tenth of its duration, and hands them to the preview strip. A loading dialog
 * tracks progress, going from 0 to 90 while frames are taken and to 100 when done, and is
 * dismissed after a delay of 300. The dialog is static, so the static onProgress method can move
 * it from outside the task by posting to myHandler. The context must be an EditActivity, because
 * onPostExecute casts it to call initVideo.
 */
package com.lanvelor.recorder.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.recorder.ui.activity.EditActivity;
import com.lanvelor.recorder.widget.LoadingDialog;
import com.lanvelor.recorder.widget.PreviewLayout;

import java.util.ArrayList;
import java.util.List;

import tutu.CommandExecutor;

@SuppressWarnings("unchecked")
public class CutAsyncTask extends AsyncTask {

	private Context mContext;
	private PreviewLayout previewLayout;
	private int videoDuration;
	private String videoPath;
	private List<Bitmap> list = new ArrayList<Bitmap>();
	private String command;

	public CutAsyncTask(Context mContext, PreviewLayout previewLayout, int videoDuration, String videoPath, String command) {
		this.mContext = mContext;
		this.previewLayout = previewLayout;
		this.videoDuration = videoDuration;
		this.videoPath = videoPath;
		this.command = command;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// The third argument is true only when the duration exceeds 300.
		if(videoDuration > 300) {
			CommandExecutor.execute(command, 0, true);
		} else {
			CommandExecutor.execute(command, 0, false);
		}
		
		for(int i = 0; i < 10; i++) {
			// A tenth with no decodable frame adds null; with a duration under 10, tenth 0 is the
			// empty range 0 to 0 and yields null.
			list.add(getBitmap(videoDuration, videoPath, i));
			// Progress runs 0, 10, and so on up to 90; onPostExecute sets 100.
			publishProgress(i * 10);
		}
		return null;
	}

	// Takes the first frame that can be decoded in the given tenth of the video.
	private Bitmap getBitmap(int duration, String source, int i) {
		Bitmap bit = null;
		// Tries each position in a tenth and keeps the first frame that decodes. For duration 100
		// and i 3 the range is 30 to 39; i 0 gives 0 to 9.
		for(int j = i * (duration) / 10; j < (duration) * (i + 1) / 10; j++) {
			try {
				bit = ImageLoader.getDynamic(source, j);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			if(null != bit) {
				break;
			}
		}
		return bit;
	}

	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new LoadingDialog(mContext);
		progressDialog.setCancelClickListener((View.OnClickListener) null);
		progressDialog.show();
	};

	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		progressDialog.setProgress(100);
		progressDialog.setDismissDelay(300);
		
		Toast.makeText(mContext, "剪切完成", Toast.LENGTH_SHORT).show();
		previewLayout.clearFrames();
		previewLayout.refresh();
		previewLayout.setFrames(list);
		((EditActivity) mContext).initVideo();
	};
	
	protected void onProgressUpdate(Object[] values) {
		super.onProgressUpdate(values);
		if(progressDialog != null) {
			progressDialog.setProgress((Integer) values[0]);
		}
	};
	
	protected void onCancelled() {
		super.onCancelled();
		progressDialog.dismiss();
	};

	private static LoadingDialog progressDialog = null;
	/**
	 * Bound to the looper of the thread that first loads this class, so onProgress updates run on
	 * that thread.
	 */
	private static Handler myHandler = new Handler();

	public static void onProgress(final int percent) {
		myHandler.post(new Runnable() {
			@Override
			public void run() {
				progressDialog.setProgress(percent);
			}
		});
	}
}
