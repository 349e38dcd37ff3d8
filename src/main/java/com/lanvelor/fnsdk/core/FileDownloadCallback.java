/*
 * Download task that reports its outcome to an SdkCallback. On success it adds the saved path to
 * the given params under "savePath" and sends code 0. On error it sends code 1 with the error
 * text. Progress is ignored, and nothing is reported without a callback.
 */
package com.lanvelor.fnsdk.core;

class FileDownloadCallback extends DownloadManager.DownloadTask {
  private final SdkCallback callback;
  private final SsjjFNParams params;

  FileDownloadCallback(String url, String savePath, SdkCallback sdkCallback, SsjjFNParams params) {
    super(url, savePath);
    this.callback = sdkCallback;
    this.params = params;
  }

  @Override
  public void onProgress(int percent, int downloadedSize, int fileSize) {

  }

  @Override
  public void onSuccess(String filePath) {
    if (this.callback != null) {
      this.params.add("savePath", filePath);
      this.callback.onCallback(0, "下载成功", this.params);
    }
  }

  @Override
  public void onError(String errMsg) {
    if (this.callback != null) {
      this.callback.onCallback(1, errMsg, this.params);
    }
  }
}
