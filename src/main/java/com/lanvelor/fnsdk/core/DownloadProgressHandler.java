/*
 * Turns numeric message codes sent by AppUpdater into dialog updates and UpdateListener calls, run
 * on the looper thread this handler was created on. It reads the updater's shared fields directly,
 * including the dialog, progress bar, byte counts, progress and callback, so these must be set
 * before the matching message is sent. Codes 10 to 17 forward to the callback and are skipped when
 * it is null. Unlisted codes are ignored.
 */
package com.lanvelor.fnsdk.core;

import android.os.Handler;
import android.os.Message;

import tutu.LanguageConfig;

class DownloadProgressHandler extends Handler {
  final AppUpdater downloader;

  DownloadProgressHandler(AppUpdater appUpdater) {
    this.downloader = appUpdater;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        // Code 1 refreshes the progress display: the title gets two formatted byte counts and the
        // bar gets the updater's progress value. progressDialog and progressBar must already exist
        // here, because neither is checked for null.
        this.downloader.progressDialog.setTitle(LanguageConfig.updatingMsg + " (" + this.downloader.formatSize(this.downloader.totalBytes) + " / " + this.downloader.formatSize(this.downloader.downloadedBytes) + ")");
        this.downloader.progressBar.setProgress(this.downloader.progress);
        return;
      case 2:
        // Code 2 closes the progress dialog, if it is showing, before installApk runs.
        if (this.downloader.progressDialog != null && this.downloader.progressDialog.isShowing()) {
          this.downloader.progressDialog.dismiss();
        }
        this.downloader.installApk();
        return;
      case 3:
        this.downloader.showOptionalUpdateDialog(this.downloader.callback);
        return;
      case 4:
        this.downloader.showDownloadDialog(this.downloader.callback);
        return;
      case 10:
        if (this.downloader.callback != null) {
          this.downloader.callback.onNotNewVersion();
          return;
        }
        return;
      case 11:
        if (this.downloader.callback != null) {
          this.downloader.callback.onNotSDCard();
          return;
        }
        return;
      case 12:
        if (this.downloader.callback != null) {
          this.downloader.callback.onCancelNormalUpdate();
          return;
        }
        return;
      case 13:
        if (this.downloader.callback != null) {
          this.downloader.callback.onCancelForceUpdate();
          return;
        }
        return;
      case 14:
        if (this.downloader.callback != null) {
          this.downloader.callback.onCheckVersionFailure();
          return;
        }
        return;
      case 15:
        if (this.downloader.callback != null) {
          this.downloader.callback.onNormalUpdateLoading();
          return;
        }
        return;
      case 16:
        if (this.downloader.callback != null) {
          this.downloader.callback.onForceUpdateLoading();
          return;
        }
        return;
      case 17:
        if (this.downloader.progressDialog != null) {
          // Code 17 first switches the title to the network-interrupt text and relabels the
          // negative button (-2 is DialogInterface.BUTTON_NEGATIVE) with the OK label, and only
          // then tells the listener about the error.
          this.downloader.progressDialog.setTitle(new StringBuilder(String.valueOf(LanguageConfig.networkInterruptMsg)).toString());
          if (this.downloader.progressDialog.getButton(-2) != null) {
            this.downloader.progressDialog.getButton(-2).setText(new StringBuilder(String.valueOf(LanguageConfig.okLabel)).toString());
          }
        }
        if (this.downloader.callback != null) {
          this.downloader.callback.onNetWorkError();
          return;
        }
        return;
      case 19:
        // Code 19 ends the app: it kills its own process, and System.exit follows as a second
        // step.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        return;
      default:
        return;
    }
  }
}
