/*
 * Starts a file download on a background thread and reports its progress through a listener
 * interface. The caller gets back the running task, and the listener receives the start, progress,
 * success or failure callbacks.
 */
package com.lanvelor.recorder.model.bizservice.upgrade.http.downloader;

import android.os.AsyncTask;

import java.io.File;

public final class DownLoader
{
    public interface DownLoaderListener
    {
        /**
         * 开始下载
         */
        void onStart(int totalLength);

        /**
         * 下载进度
         */
        void onProgress(int totalLength, int downloadLength);

        /**
         * 下载成功
         */
        void onSuccess(File targetFile);

        /**
         * 下载失败
         */
        void onFailed(int code, File targetFile);
    }

    public static DownLoadTask down(String url, File targetFile, DownLoaderListener listener) {
        DownLoadTask task = new DownLoadTask(targetFile, listener);
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets the download run in parallel with other
        // AsyncTasks instead of waiting on the default serial executor; the URL is the task's only
        // parameter.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        return task;
    }
}
