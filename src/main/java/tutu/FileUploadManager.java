/*
 * Defines the chunked upload contract: start or resume an upload, keep a per-key resume record,
 * ask the server for a file's upload state, and cancel or release. Callers that resume pass the
 * chunk indices the server already holds, counted from 0.
 */
package tutu;

import java.io.File;
import java.util.HashMap;

/**
 * 文件上传管理
 *
 */
public interface FileUploadManager {
    /**
     * 分片上传
     */
    void startUpload(String apiUploadUrl, File file, HashMap<String, String> fileParams);

    /**
     * 断点续传
     *
     * @param savedChunks  已上传的分片索引，从0开始
     */
    void resumeUpload(String apiUploadUrl, File file, HashMap<String, String> fileParams, int[] savedChunks);

    /**
     * 保存文件上传暂停时记录的信息
     */
    void saveSuspendRecord(String suspendFileKey, String params);

    /**
     * 获取上传时保存的文件参数信息
     */
    String getSuspendRecord(String suspendFileKey);

    /**
     * 是否存在文件上传暂停时记录的信息
     */
    boolean hasSuspendRecord(String suspendFileKey);

    /**
     * 清除文件上传保存的信息
     */
    void clearSuspendRecord(String suspendFileKey);

    /**
     * 检查文件的上传状态
     */
    void checkUploadStatus(String checkUrl, HashMap<String, String> params, ResumeCallback callback);

    /**
     * Stops an upload in progress; the chunk manager lists the chunks not yet uploaded in its
     * onCancelled callback.
     */
    void cancel();

    void release();
}
