/*
 * Started Android service that uploads a recorded video and reports back through broadcasts. With
 * directUpload set, each start command moves to a new thread and asks the chunk upload manager
 * what the server holds. It then reports a finished upload, starts a fresh one or resumes the
 * missing chunks, and the manager's events become ACTION_UPDATE, ACTION_FINISH or ACTION_ERROR
 * broadcasts. Otherwise UpChunksThread or ReUpChunksThread run their own chunk loops, sharing
 * resumeChunkIndex, chunkFailed and lastChunk on the service instance. A suspend record maps a
 * file's md5 to a guid, so a resumed upload keeps its first guid.
 */
package com.lanvelor.recorder.model.bizservice.video.uploadfile;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

import tutu.FileChunkUploadManager;
import tutu.PrefsHelper;
import tutu.ResumeCallback;
import tutu.ShareConfig;
import tutu.UploadCallback;

/**
 * 视频上传服务
 */
public class UploadService extends Service {
    private static final String TAG = "UploadService";
    /**
     * 2 MiB, which is 2,097,152 bytes. The chunk loops cut the file into pieces of this size, and
     * the last piece holds any remainder.
     */
    private static final long CHUNK_SIZE = 1024 * 1024 * 2;
    private static String startUploadAction = "START_UPLOAD";
    private static String reUploadAction = "START_REUPLOAD";
    /**
     * Signature permission that the screens' upload result receivers ask of a sender, so only this
     * app's broadcasts reach them.
     */
    public static final String RESULT_PERMISSION = "com.lanvelor.recorder.permission.UPLOAD_RESULT";
    /**
     * Static, so every thread and service instance sees the same value. Each chunk loop runs only
     * while it is true, and a failed fast-upload check or a failed chunk sets it to false.
     */
    public static boolean uploadRunning = true;
    public static boolean forceChunkUpload = false;
    /**
     * Chooses the branch in onStartCommand. True sends the file through FileChunkUploadManager,
     * and false sends it through the service's own chunk threads.
     */
    public static boolean directUpload = true;   //上传引擎接入标识

    /**
     * ReUpChunksThread starts from this chunk index. UpChunksThread sets it to each chunk it has
     * just sent, so after a failure it holds the failed chunk's index.
     */
    public int resumeChunkIndex = 0;
    /**
     * Set when a chunk upload returns "failed". The failure branch in both loops fires only while
     * this is still false, and only ReUpChunksThread clears it, when its loop ends.
     */
    public boolean chunkFailed = false;
    private boolean lastChunk = false;
    /**
     * md5 from the latest buildUploadParams or buildReUploadParams call. onSuccess clears the
     * suspend record stored under this value.
     */
    private String currentMd5 = "";

    /**
     * Receives the manager's events on the engine path. startUpload installs it before each start
     * or resume.
     */
    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void onSuccess(String url) {
            // Once the record is dropped, a later upload of the same file gets a new guid from
            // buildUploadParams.
            FileChunkUploadManager.getInstance().clearSuspendRecord(currentMd5);
            sendResultBroadcast("ACTION_FINISH", "上传完成", url);
        }

        @Override
        public void onFailed() {
            sendResultBroadcast("ACTION_ERROR", "上传失败", "");
        }

        @Override
        public void onProgress(double progress) {
            Intent mIntent = new Intent();
            mIntent.setAction("ACTION_UPDATE");
            // progress is a fraction and is scaled to a whole percentage. For example, 0.456
            // becomes 45 because the int cast truncates.
            mIntent.putExtra("UPLOAD_PROGRESS", (int) (progress * 100));
            Log.v("uploadProgress", (int) (progress * 100) + " ");
            sendBroadcast(mIntent);
        }

        @Override
        public void onCancelled(String requestGuid, HashMap<String, String> params) {
            if (params != null) {
                String md5 = params.get("md5");
                String guid = params.get("guid");
                // Saving md5 and guid lets the next buildUploadParams for this file reuse the
                // guid, so the resumed upload goes out under the same guid.
                FileChunkUploadManager.getInstance().saveSuspendRecord(md5, guid);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered. The service is driven only by start commands and answers by
        // broadcast.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // directUpload starts true, so the engine branch is the default. The other branch picks a
        // chunk thread by the intent's action.
        if (!directUpload) {
            try {
                //开始上传
                if (startUploadAction.equals(intent.getAction())) {
                    FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                    new UpChunksThread(fileInfo).start();
                }

                if (reUploadAction.equals(intent.getAction())) {
                    FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                    new ReUpChunksThread(fileInfo).start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 使用引擎通道上传
            try {
                // Only the read of the extra and the thread start are inside this try. Exceptions
                // thrown later on the worker thread are not caught here.
                final FileInfo fileInfo = (FileInfo) intent.getSerializableExtra("fileInfo");
                // Hashing a large video takes long, so the upload starts on its own thread.
                new Thread() {
                    @Override
                    public void run() {
                        startUpload(fileInfo);
                    }
                }.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FileChunkUploadManager.getInstance().release();
    }

    /**
     * Runs on the worker thread from onStartCommand. The resume check picks the path: onSuccess
     * and onAlreadyUploaded report a finished upload, and onError reports a failure. onCompleted
     * starts a fresh upload, and onResumeChunks sends only the listed chunks.
     */
    private void startUpload(final FileInfo fileInfo) {

        // buildReUploadParams hashes the whole file on the calling (upload) thread, and onCompleted
        // or onResumeChunks hashes it again in buildUploadParams.
        FileChunkUploadManager.getInstance().checkUploadStatus(ShareConfig.getResumeCheckUrl(), buildReUploadParams(fileInfo), new ResumeCallback() {
            @Override
            public void onSuccess(String msg, String url) {
                //当已经上传完的逻辑处理
                sendResultBroadcast("ACTION_FINISH", msg, url);
            }

            @Override
            public void onCompleted() {
                //当没有记录的逻辑处理
                FileChunkUploadManager.getInstance().setCallback(uploadCallback);
                // setCallback must run before this call, so that this upload's progress and result
                // events turn into broadcasts.
                FileChunkUploadManager.getInstance().startUpload(ShareConfig.getUploadUrl(), new File(fileInfo.getFilePath()), buildUploadParams(fileInfo));
            }

            // requestGuid is passed into the msg extra and msg into the url extra of the finish
            // broadcast.
            @Override
            public void onAlreadyUploaded(String requestGuid, String msg) {
                //当文件已经上传完的逻辑处理
                sendResultBroadcast("ACTION_FINISH", requestGuid, msg);
            }

            @Override
            public void onError(String msg) {
                //当上传出现异常的逻辑处理
                sendResultBroadcast("ACTION_ERROR", msg, "");
            }

            @Override
            public void onResumeChunks(int[] resumeChunks, int index) {
                //当存在断点部分没有上传的逻辑处理
                FileChunkUploadManager.getInstance().setCallback(uploadCallback);
                // resumeChunks from the resume check is passed on, so only those chunks are sent.
                // The index argument is not used.
                FileChunkUploadManager.getInstance().resumeUpload(ShareConfig.getUploadUrl(), new File(fileInfo.getFilePath()), buildUploadParams(fileInfo), resumeChunks);
            }
        });

    }

    /**
     * The guid comes from fileInfo, or is generated when absent, but an existing suspend record
     * for the md5 overrides it. With no record, the chosen guid is saved, so later calls for the
     * same file get the same guid.
     */
    private HashMap<String, String> buildUploadParams(FileInfo fileInfo) {
        String md5 = FileMd5Hasher.getFileMd5(new File(fileInfo.getFilePath()));
        currentMd5 = md5;
        HashMap<String, String> params = new HashMap<String, String>();
        String token = PrefsHelper.getString2("token", "");
        String guid = fileInfo.getGuid();
        String date;
        if (guid == null || guid.isEmpty()) {
            // Whole seconds followed by a ceiling of 1 to 100 rendered as a double. For example,
            // 1000 and 42.0 give "100042.0", and dropping the last two characters removes ".0",
            // leaving "100042".
            date = "" + System.currentTimeMillis() / 1000 + Math.ceil(Math.random() * 100);
            date = date.substring(0, date.length() - 2);
            guid = date;
        }
        //对于已上传的文件,guid强制保持一致
        if (FileChunkUploadManager.getInstance().hasSuspendRecord(md5)) {
            guid = FileChunkUploadManager.getInstance().getSuspendRecord(md5);
        } else {
            FileChunkUploadManager.getInstance().saveSuspendRecord(md5, guid);
        }
        params.put("file_id", fileInfo.getFileId());
        params.put("keepFileName", fileInfo.isKeepFileName() + "");
        params.put("id", fileInfo.getId());
        params.put("guid", guid);
        params.put("file_name", fileInfo.getFileName());
        params.put("token", token);
        params.put("qq", fileInfo.getUploaderQq());
        params.put("video_img_url", fileInfo.getVideoImageUrl());
        params.put("video_desc", fileInfo.getUploadDesc());
        params.put("tag_id", fileInfo.getTagId());
        params.put("md5", md5);
        params.put("theme_id", fileInfo.getTheme_id() + "");
        params.put("ssl_type", fileInfo.getType() + "");
        return params;
    }

    /**
     * Fields for the resume check. The guid is looked up from the suspend record for this md5,
     * never generated.
     */
    private HashMap<String, String> buildReUploadParams(FileInfo fileInfo) {
        String md5 = FileMd5Hasher.getFileMd5(new File(fileInfo.getFilePath()));
        currentMd5 = md5;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("tag_id", fileInfo.getTagId());
        params.put("file_name", fileInfo.getFileName());
        params.put("token", PrefsHelper.getString2("token", ""));
        params.put("qq", fileInfo.getUploaderQq());
        params.put("md5", md5);
        params.put("from", "APP");
        params.put("theme_id", fileInfo.getTheme_id() + "");
        params.put("ssl_type", fileInfo.getType() + "");
        params.put("guid", FileChunkUploadManager.getInstance().getSuspendRecord(md5));
        return params;
    }

    /**
     * 广播发送上传结果
     */
    private void sendResultBroadcast(String action, String msg, String url) {
        // Result broadcasts carry msg and url extras under the given action. The failure calls
        // pass an empty url.
        Intent mIntent = new Intent();
        mIntent.putExtra("msg", msg);
        mIntent.putExtra("url", url);
        mIntent.setAction(action);
        sendBroadcast(mIntent);
    }


    /**
     * 单片重传线程
     */
    public class ReUpChunksThread extends Thread {

        private FileInfo fileInfo;

        public ReUpChunksThread(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        /**
         * Resumes the chunk loop at resumeChunkIndex, skipping earlier chunks. A false fast-upload
         * check stops the loop before any chunk is sent.
         */
        @Override
        public void run() {
            Log.d(TAG, "ReUpChunksThread run");

            long file_size = fileInfo.getFileLength();
            lastChunk = false;

            // Ceiling division. A 5 MiB file of 5,242,880 bytes is 2 full chunks plus a remainder,
            // so 3 chunks, while exactly 4 MiB gives 2.
            int chunks = (int) (file_size / CHUNK_SIZE + (file_size % CHUNK_SIZE > 0 ? 1 : 0));
            String md5 = FileMd5Hasher.getFileMd5(new File(fileInfo.getFilePath()));
            VideoChunkUploader videoChunkUploader = new VideoChunkUploader(UploadService.this);

            int i = resumeChunkIndex;

            boolean fastUpResult = videoChunkUploader.checkFastUpload(fileInfo, md5);

            if (!fastUpResult) {
                uploadRunning = false;
            }

            while (uploadRunning && i != chunks) {
                Log.i(TAG, "upchunk" + i + "  START");
                if ("" == md5) {
                    Log.e(TAG, "File md5 is empty!!!");
                }
                Log.i(TAG, "reUpLoad md5:" + md5);

                ChunkInfo chunkInfo = new ChunkInfo();
                chunkInfo.setGguid(fileInfo.getGuid());
                chunkInfo.setFileId(fileInfo.getFileId());
                chunkInfo.setId(fileInfo.getId());
                chunkInfo.setKeepFileName(fileInfo.isKeepFileName());
                chunkInfo.setTagId(fileInfo.getTagId());
                chunkInfo.setUploaderGid(fileInfo.getUploaderGid());
                chunkInfo.setUploaderGname(fileInfo.getUploaderGname());
                chunkInfo.setUploaderQq(fileInfo.getUploaderQq());
                chunkInfo.setChunk(i);
                chunkInfo.setChunks(chunks);
                chunkInfo.setUploadDesc(fileInfo.getUploadDesc());
                chunkInfo.setFileName(fileInfo.getFileName());
                chunkInfo.setFilePath(fileInfo.getFilePath());
                chunkInfo.setFileMd5(md5);
                // lastChunk is a field shared with UpChunksThread. It is reset at the top of run
                // and becomes true at index chunks - 1, so the uploader is told this is the final
                // piece.
                if (i == chunks - 1) {
                    lastChunk = true;
                }
                String ret = videoChunkUploader.upload(chunkInfo, lastChunk, forceChunkUpload);
                if (!chunkFailed && ret.equals("failed")) {
                    // Keeps the failed index, so the next re-upload starts with this chunk.
                    resumeChunkIndex = i;
                    chunkFailed = true;
                    uploadRunning = false;
                    break;
                }
                i++;
            }
            // Cleared whether the loop ended on success, on failure or on a false running flag, so
            // the failure check works again on the next run.
            chunkFailed = false;
        }
    }

    /**
     * 分片上传线程
     */
    public class UpChunksThread extends Thread {
        private FileInfo fileInfo;

        public UpChunksThread(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
        }

        @Override
        public void run() {
            // Hashes the file once and sends that md5 with each chunk, starting from index 0, once
            // the fast-upload check passes.
            Log.d(TAG, "UpChunksThread run");

            String md5 = FileMd5Hasher.getFileMd5(new File(fileInfo.getFilePath()));


            long file_size = fileInfo.getFileLength();
            int chunks = (int) (file_size / CHUNK_SIZE + (file_size % CHUNK_SIZE > 0 ? 1 : 0));

            VideoChunkUploader videoChunkUploader = new VideoChunkUploader(UploadService.this);

            lastChunk = false;

            boolean fastUpResult = videoChunkUploader.checkFastUpload(fileInfo, md5);

            if (!fastUpResult) {
                uploadRunning = false;
            }

            int i = 0;
            while (uploadRunning && i != chunks) {
                Log.i(TAG, "upchunk" + i + "  START");
                Log.i(TAG, "upLoad md5:" + md5);

                ChunkInfo chunkInfo = new ChunkInfo();
                chunkInfo.setGguid(fileInfo.getGuid());
                chunkInfo.setFileId(fileInfo.getFileId());
                chunkInfo.setId(fileInfo.getId());
                chunkInfo.setKeepFileName(fileInfo.isKeepFileName());
                chunkInfo.setTagId(fileInfo.getTagId());
                chunkInfo.setUploaderGid(fileInfo.getUploaderGid());
                chunkInfo.setUploaderGname(fileInfo.getUploaderGname());
                chunkInfo.setUploaderQq(fileInfo.getUploaderQq());
                chunkInfo.setUploadDesc(fileInfo.getUploadDesc());
                chunkInfo.setVideoImageUrl(fileInfo.getVideoImageUrl());
                chunkInfo.setChunk(i);
                chunkInfo.setChunks(chunks);
                chunkInfo.setFileName(fileInfo.getFileName());
                chunkInfo.setFilePath(fileInfo.getFilePath());
                chunkInfo.setFileMd5(md5);

                if (i == chunks - 1) {
                    lastChunk = true;
                }
                String ret = videoChunkUploader.upload(chunkInfo, lastChunk, forceChunkUpload);
                // Set before the failure check, so after a failure it names the failed chunk and
                // ReUpChunksThread restarts there.
                resumeChunkIndex = i;

                if (!chunkFailed && ret.equals("failed")) {
                    chunkFailed = true;
                    uploadRunning = false;
                    break;
                }
                i++;
                System.err.print(ret);
            }
        }
    }
}
