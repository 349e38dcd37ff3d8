/*
 * Adds a rename step to FileDownloadTask. When the download ends, the file at tempPath is moved to
 * targetPath, and the callback hears whether a file now exists at targetPath.
 */
package tutu;

import android.content.Context;

import com.lanvelor.fnsdk.core.SdkCallback;

import java.io.File;

/**
 * Download file and rename it on completion.
 */
class RenameDownloadTask extends FileDownloadTask {
    final ShareManager2 owner;
    private final String tempPath;
    private final String targetPath;
    private final SdkCallback callback;

    RenameDownloadTask(ShareManager2 owner, Context context, String url, 
                      String cachePath, String tempPath, String targetPath, 
                      SdkCallback callback) {
        super(context, url, cachePath);
        this.owner = owner;
        this.tempPath = tempPath;
        this.targetPath = targetPath;
        this.callback = callback;
    }

    @Override
    protected void onDownloadComplete(Boolean success) {
        boolean result = false;
        
        // A failed download skips the rename and leaves result false, so the callback gets code 1.
        if (success) {
            File oldFile = new File(this.tempPath);
            File newFile = new File(this.targetPath);
            // The boolean that renameTo returns is not checked. Success is judged only by the
            // existence check below, so a file already at targetPath counts as success.
            oldFile.renameTo(newFile);
            
            result = new File(this.targetPath).exists();
        }
        
        if (this.callback != null) {
            // Code 0 comes with a success message and code 1 with a failure message. Params are
            // always null.
            if (result) {
                this.callback.onCallback(0, "下载成功", null);
            } else {
                this.callback.onCallback(1, "下载失败", null);
            }
        }
    }
}
