/*
 * Downloads an APK on a worker thread, resuming a partial file and making up to three attempts. It
 * reads the source URL, preference keys, paths and handler from the shared AppUpdater. It deletes
 * files recorded under other paths, saves the current paths in SharedPreferences, and then appends
 * to the temp file from its current length. Progress goes to the handler as message 1, completion
 * as message 2, and message 17 is sent after the third failed attempt.
 */
package com.lanvelor.fnsdk.core;

import android.content.SharedPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadRunnable implements Runnable {
  final AppUpdater downloader;

  DownloadRunnable(AppUpdater appUpdater) {
    this.downloader = appUpdater;
  }

  @Override
  public void run() {
    int retryCount = 0;
    do {
      try {
        URL url = new URL(this.downloader.extraInfo);
        SharedPreferences prefs = this.downloader.context.getSharedPreferences(this.downloader.downloadKey, 0);
        String lastDownloadApkName = prefs.getString(this.downloader.apkNameKey, "");
        String lastTempStorePath = prefs.getString(this.downloader.tempApkNameKey, "");
        // A file recorded by an earlier run under a different path is deleted so stale downloads
        // do not pile up, while a file at the current path is kept so it can be resumed.
        if (!(lastDownloadApkName == "" || lastDownloadApkName.equalsIgnoreCase(AppUpdater.apkPath))) {
          File localFile = new File(lastDownloadApkName);
          if (localFile.exists()) {
            localFile.delete();
          }
        }
        if (!(lastTempStorePath == "" || lastTempStorePath.equalsIgnoreCase(AppUpdater.tempApkPath))) {
          File tempFile = new File(lastTempStorePath);
          if (tempFile.exists()) {
            tempFile.delete();
          }
        }
        // The current paths are saved so the next run recognises these files as its own and keeps
        // them.
        prefs.edit().putString(this.downloader.apkNameKey, AppUpdater.apkPath).commit();
        prefs.edit().putString(this.downloader.tempApkNameKey, AppUpdater.tempApkPath).commit();
        new File(AppUpdater.tempApkPath).createNewFile();
        File targetFile = new File(AppUpdater.tempApkPath);
        // The length comes from a separate connection with no Range header, so it is the full file
        // size rather than the size of the remaining part.
        int contentLength = ((HttpURLConnection) url.openConnection()).getContentLength();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        this.downloader.totalBytes = 0L;
        this.downloader.downloadedBytes = contentLength;
        RandomAccessFile fos = new RandomAccessFile(targetFile, "rw");
        long totalHttpDataSize = fos.length();
        // If the temp file already holds the full length, completion is reported without
        // downloading anything.
        if (totalHttpDataSize == contentLength) {
          this.downloader.handler.sendEmptyMessage(2);
          return;
        }
        // 断点续传：从已下载的位置继续写入
        fos.seek(totalHttpDataSize);
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestProperty("Referer", url.toString());
        // Only the bytes after those already on disk are requested; with 4000 of 10000 bytes
        // stored, the header is bytes=4000-10000.
        conn.setRequestProperty("RANGE", "bytes=" + totalHttpDataSize + "-" + contentLength);
        InputStream is = conn.getInputStream();
        // If the server ignores the range and returns something other than 206, it sends the whole
        // body, so the file is emptied and writing restarts at zero to avoid duplicated data.
        if (totalHttpDataSize > 0 && conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
          fos.setLength(0L);
          fos.seek(0L);
          totalHttpDataSize = 0L;
        }
        byte[] buf = new byte[8192];
        do {
          int ch = is.read(buf);
          totalHttpDataSize += (long) ch;
          this.downloader.totalBytes = totalHttpDataSize;
          // The percentage is computed against the full length; for example, 2500 of 10000 bytes
          // gives 25.
          this.downloader.progress = (int) ((float) totalHttpDataSize / contentLength * 100.0f);
          this.downloader.handler.sendEmptyMessage(1);
          // A non-positive read count ends the transfer and sends completion message 2.
          if (ch <= 0) {
            this.downloader.handler.sendEmptyMessage(2);
            break;
          }
          fos.write(buf, 0, ch);
        } while (!this.downloader.downloading);
        if (fos != null) {
          fos.close();
        }
        if (is != null) {
          is.close();
        }
        return;
      } catch (MalformedURLException e) {
        // Every failure counts toward the three attempts, with a one-second pause before each
        // retry; an interruption during the pause is ignored.
        retryCount++;
        if (retryCount < 3) {
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e1) {
          }
        }
      } catch (IOException e2) {
        retryCount++;
        if (retryCount < 3) {
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e3) {
          }
        }
      } catch (Exception e4) {
        retryCount++;
        if (retryCount < 3) {
          try {
            Thread.sleep(1000L);
          } catch (InterruptedException e5) {
          }
        }
      }
    } while (retryCount < 3);
    // 重试三次仍失败：提示网络中断
    this.downloader.handler.sendEmptyMessage(17);
  }
}
