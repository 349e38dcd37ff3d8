/*
 * Receives chunked upload progress as a fraction of file length, and the upload's outcome.
 */
package tutu;

import java.util.HashMap;

/**
 * 文件上传回调
 *
 */
public interface UploadCallback {
    void onSuccess(String videoUrl);

    void onFailed();

    void onCancelled(String desc, HashMap<String, String> params);

    void onProgress(double progress);
}
