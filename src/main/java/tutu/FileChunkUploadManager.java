/*
 * Uploads a file to one URL in 2 MiB chunks over several pool threads and reports progress,
 * success, failure or cancellation to an UploadCallback. startUpload splits the chunk indices into
 * contiguous ranges, one ChunkUploadTask per range, and queues a ChunkCheckTask that waits on a
 * CountDownLatch until each task has finished its range. Tasks record each chunk's server verdict
 * in chunkStatus and its byte counts in chunkProgress, which a Timer sums into a fraction every
 * second. For resuming, checkUploadStatus asks the server which chunks it holds, and resumeUpload
 * sets the suspended flag so tasks skip those indices.
 */
package tutu;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单的文件上传管理,多线程分片上传
 */
public class FileChunkUploadManager implements FileUploadManager {
    private String logTag = "FileChunkUploadManager";
    /**
     * 默认3个线程,每个分片2M
     */
    // 分片数总数
    private int chunkTotal = 0;
    /**
     * Period of the progress timer in milliseconds; the first report fires at once.
     */
    private static int progressIntervalMs = 1000;

    /**
     * 要分片的文件
     */
    private File file;
    /**
     * 上传地址
     */
    private String uploadUrl;
    /**
     * 取消标记
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * 断点续传标记
     */
    private AtomicBoolean suspended = new AtomicBoolean(false);

    /**
     * 已上传的大小
     */
    private AtomicIntegerArray chunkProgress;

    /**
     * Five threads fit the check task plus at most three upload tasks; cancel shuts this pool down
     * and the next startUpload replaces it.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);

    private static volatile FileChunkUploadManager instance;

    private Timer timer;

    /**
     * Upload tasks keyed by thread index, with the check task stored under checkTaskKey; cancel
     * and release clear it.
     */
    private HashMap<Integer, Runnable> runnables = new HashMap<>();

    /**
     * Creates the manager under the class lock when the field is null; release sets the field back
     * to null, so the next call builds a fresh one.
     */
    public static FileChunkUploadManager getInstance() {
        if (instance == null) {
            synchronized (FileChunkUploadManager.class) {
                instance = new FileChunkUploadManager();
            }
        }
        return instance;
    }

    private FileChunkUploadManager() {
    }

    /**
     * 上传回调
     */
    private UploadCallback callback;

    /**
     * 单个服务器文件返回的视频地址
     */
    private String resultVideoUrl;

    /**
     * 各分片的上传状态
     */
    private ConcurrentHashMap<Integer, Boolean> chunkStatus;

    /**
     * 上传的参数
     */
    private HashMap<String, String> params;

    /**
     * 上传所使用的线程数
     */
    private final int defaultThreadCount = 3;
    /**
     * Upper bound on upload tasks; startUpload lowers it to chunkTotal when the file has fewer
     * chunks than this.
     */
    private int threadCount = defaultThreadCount;

    // 等待所有上传线程完成
    private CountDownLatch countDownLatch;

    @Override
    public void startUpload(String apiUploadUrl, File file, HashMap<String, String> fileParams) {

        // The checks run in this order, so a null or empty URL throws before the file is looked
        // at, and a missing file returns before fileParams is checked for null.
        if (apiUploadUrl == null || TextUtils.isEmpty(apiUploadUrl)) {
            throw new IllegalArgumentException("apiUploadUrl is null");
        }

        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }

        // A missing file is logged and reported as a failed upload.
        if (!file.exists()) {
            try {
                throw new FileNotFoundException("file is not found");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                suspended.set(false);
                if (callback != null) {
                    callback.onFailed();
                }
                return;
            }
        }

        if (fileParams == null) {
            throw new IllegalArgumentException("params is null");
        }

        // State from the previous upload is overwritten here, while the callback set through
        // setCallback carries over.
        this.file = file;
        this.uploadUrl = apiUploadUrl;
        this.params = fileParams;

        final long fileLength = file.length();
        // Ceiling division: a 5 MiB file gives 2 full chunks plus a 1 MiB remainder, so 3; a
        // zero-length file gives 0, and then neither branch below queues any task.
        chunkTotal = (int) (fileLength / ChunkRequestBody.CHUNK_SIZE + (fileLength % ChunkRequestBody.CHUNK_SIZE > 0 ? 1 : 0));

        // initChunkStatus below builds this map again; the progress array beneath has one atomic
        // slot per chunk so the timer can read while tasks add.
        chunkStatus = new ConcurrentHashMap<>(chunkTotal);
        // 记录每个分片的上传进度
        chunkProgress = new AtomicIntegerArray(chunkTotal);


        timer = new Timer();

        // cancel calls shutdownNow, after which the pool accepts no tasks, so a new pool is made
        // for the next upload.
        if (executor.isShutdown()) {
            executor = null;
            executor = Executors.newFixedThreadPool(5);
        }
        cancelled.set(false);

        // Writes into the caller's own map, since params refers to fileParams; each chunk request
        // copies the map and adds its own "chunk" index.
        this.params.put("chunks", String.valueOf(chunkTotal));

        initChunkStatus();

        /**
         * 校验任务,需要检查所有上传任务都完成的校验线程
         */
        ChunkCheckTask checkTask = new ChunkCheckTask();
        runnables.put(checkTaskKey, checkTask);

        // 定时器定期回调上传总进度
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (chunkProgress != null && chunkProgress.length() > 0) {
                    int totalProgress = 0;
                    for (int i = 0; i < chunkProgress.length(); i++) {
                        totalProgress += chunkProgress.get(i);
                    }
                    double progressResult = totalProgress / (fileLength * 1.0D);
                    if (callback != null) {
                        callback.onProgress(progressResult);
                    }
                }
            }
        }, 0, progressIntervalMs);


        // A single chunk gets one task over index 0 and a latch of 1, which that task counts down
        // when done.
        if (chunkTotal == 1) {
            //只需要上传一个服务器文件，不需要使用多个线程上传.
            countDownLatch = new CountDownLatch(1);
            executor.execute(checkTask);
            ChunkUploadTask uploadRunnable = new ChunkUploadTask(0, 0, 0, fileParams);
            runnables.put(0, uploadRunnable);
            executor.execute(uploadRunnable);

        } else if (chunkTotal > 1) {

            if (threadCount > chunkTotal) {
                threadCount = chunkTotal;
            }

            countDownLatch = new CountDownLatch(threadCount);

            // Queued before the upload tasks, it holds one pool thread and blocks on the latch
            // until each of the threadCount tasks counts down.
            executor.execute(checkTask);

            // 每个线程需要完成任务数
            int eachThreadNeedDoCount = chunkTotal / threadCount;

            for (int i = 0; i < threadCount; i++) {
                // 当前线程分配到的分片序号按分片数平均分布
                int cStartIndex = (eachThreadNeedDoCount * i);
                int cEndIndex = (eachThreadNeedDoCount * (i + 1)) - 1;

                // 最后一个线程把剩余的工作做完
                if (i == (threadCount - 1)) {
                    cEndIndex = chunkTotal - 1;
                }

                ChunkUploadTask uploadRunnable = new ChunkUploadTask(i, cStartIndex, cEndIndex, fileParams);
                runnables.put(i, uploadRunnable);
                executor.execute(uploadRunnable);
            }
        }
    }


    public void setCallback(UploadCallback callback) {
        this.callback = callback;
    }


    /**
     * Sets the flag first so running tasks stop at their next chunk; shutdownNow then interrupts
     * the pool threads, which makes the check task's await throw and skip its result callbacks.
     */
    @Override
    public void cancel() {
        cancelled.set(true);

        executor.shutdownNow();

        if (null != runnables) {
            runnables.clear();
        }

        // Builds a description of the chunks still marked false, for example "分片[2][5]未上传", which
        // is passed to onCancelled together with the upload params.
        StringBuilder sb = new StringBuilder();
        sb.append("分片");

        if (null != chunkStatus) {
            for (ConcurrentHashMap.Entry<Integer, Boolean> entry : chunkStatus.entrySet()) {
                if (!entry.getValue()) {
                    sb.append("[").append(entry.getKey()).append("]");
                }
            }
            sb.append("未上传");
        }

        // Dropping the latch makes tasks that finish after cancel skip their countDown.
        if (countDownLatch != null) {
            countDownLatch = null;
        }
        if (callback != null) {
            callback.onCancelled(sb.toString(), params);
        }

        if (null != timer) {
            timer.cancel();
        }
    }

    /**
     * Detaches the callback and clears the per-upload maps, then drops both this singleton and the
     * request factory's, so later getInstance calls create new objects.
     */
    @Override
    public void release() {
        callback = null;

        if (null != runnables) {
            runnables.clear();
        }

        if (null != chunkStatus) {
            chunkStatus.clear();
        }

        ChunkUploadRequestFactory.getInstance().reset();

        instance = null;
    }

    /**
     * 初始化分片上传状态,都默认设置为未上传
     */
    private void initChunkStatus() {
        // 生成一个HashMap.KV为分片在所有分片中的序数从0开始和上传状态
        chunkStatus = new ConcurrentHashMap<Integer, Boolean>(chunkTotal);

        // Every chunk starts false; the check task reports failure unless each one is set true by
        // a successful upload or by a resume skip.
        for (int i = 0; i < chunkTotal; i++) {
            chunkStatus.put(i, false);
        }
    }


    /**
     * 解析单个分片上传的结果
     */
    private boolean parseChunkResult(String result) {
        // Returns true for code "2", or for code "1" when data holds a non-empty video_url, which
        // is also stored as the upload result; code "1" without a URL, any other code, or JSON
        // that fails to parse gives false.
        try {
            JSONObject jo = new JSONObject(result);
            String subCode = jo.optString("code");
            String subMsg = jo.optString("msg");
            String data = jo.optString("data");

            if (CODE_OK.equals(subCode)) {
                // 上传完毕最终会返回一个视频地址
                String videoUrl = new JSONObject(data).optString(KEY_VIDEO_URL);
                if (!TextUtils.isEmpty(videoUrl)) {
                    resultVideoUrl = videoUrl;
                    return true;
                }
            } else if (CODE_UPLOADED.equals(subCode)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Runs on a pool thread and turns the per-chunk statuses into one callback.
     */
    private class ChunkCheckTask implements Runnable {
        @Override
        public void run() {
            // Success needs every status true and a non-empty resultVideoUrl from some chunk
            // response, otherwise onFailed is called; with no callback set, only the logging and
            // cleanup run.
            try {
                if (countDownLatch != null) {
                    countDownLatch.await();
                }

                // 当全部线程都完成时,开始判断是否全部分片都成功上传
                TagLogUtil.log(logTag, "上传的线程已经执行完毕，进行上传完整性检查");
                boolean uploadFailed = false;

                Set<Map.Entry<Integer, Boolean>> entrySet = chunkStatus.entrySet();
                for (Map.Entry<Integer, Boolean> entry : entrySet) {
                    Boolean status = entry.getValue();
                    if (!status) {
                        uploadFailed = true;
                    }
                }

                if (callback != null) {
                    if (!uploadFailed && !TextUtils.isEmpty(resultVideoUrl)) {
                        TagLogUtil.log(logTag, "检查结束,所有分片上传已成功");
                        callback.onSuccess(resultVideoUrl);
                    } else {
                        TagLogUtil.log(logTag, "检查结束,部分分片上传失败");
                        callback.onFailed();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } finally {
                // Stops progress reports and ends resume mode whether the check completed or was
                // interrupted.
                if (null != timer) {
                    timer.cancel();
                }
                suspended.set(false);
            }
        }
    }


    /**
     * 上传处理
     */
    private class ChunkUploadTask implements Runnable {
        private int threadIndex;
        /**
         * startChunk and endChunk form an inclusive range, for example 6 and 9 for a task that
         * covers four chunks.
         */
        private int startChunk;
        private int endChunk;
        private HashMap<String, String> params;

        /**
         * 上传
         * @param threadIndex 线程的序号
         */
        public ChunkUploadTask(int threadIndex, int startChunk, int endChunk, HashMap<String, String> params) {
            this.threadIndex = threadIndex;
            this.startChunk = startChunk;
            this.endChunk = endChunk;
            this.params = params;
        }

        @Override
        public void run() {

            try {
                // Each task builds its own client; only the connect timeout is set, so the default
                // read and write timeouts apply.
                okhttp3.OkHttpClient client = new okhttp3.OkHttpClient.Builder().connectTimeout(10000L, TimeUnit.SECONDS).build();
                // A task that sees the cancel flag before starting neither uploads nor counts down
                // the latch.
                if (!cancelled.get()) {
                    for (int i = startChunk, j = endChunk; i <= j; i++) {
                        if (cancelled.get()) {
                            break;
                        }
                        try {
                            // 断点续传时,当前线程跳过已记录的分片(服务器已上传)
                            if (suspended.get()) {
                                boolean hasUploaded = false;
                                int suspendChunk = 0;

                                for (int k = 0; k < savedChunks.length; k++) {
                                    if (i == savedChunks[k]) {// 遍历匹配到已上传的分片序号(从0开始)
                                        hasUploaded = true;
                                        suspendChunk = i;
                                        break;
                                    }
                                }

                                // 匹配到已上传的分片
                                if (hasUploaded) {
                                    chunkProgress.getAndAdd(suspendChunk, ChunkRequestBody.CHUNK_SIZE);
                                    TagLogUtil.log(logTag, "thread-" + threadIndex + ":分片" + suspendChunk + "已经上传过了");
                                    // 设置该分片的状态为已上传
                                    chunkStatus.put(suspendChunk, true);
                                    continue;
                                }
                            }

                            // 设置当前分片索引序号
                            HashMap<String, String> newParams = new HashMap<>();
                            newParams.putAll(params);
                            newParams.put("chunk", String.valueOf(i));

                            TagLogUtil.log(logTag, "thread-" + threadIndex + "(负责分片" + startChunk + "-" + endChunk + ") 正在执行" + i + "的分片上传");

                            final int chunkIndex = i;
                            // The listener adds each written block to this chunk's slot, so after
                            // the body is sent the slot holds that chunk's byte count.
                            okhttp3.Request request = ChunkUploadRequestFactory.getInstance().createChunkRequest(uploadUrl, newParams, chunkTotal, i, file, new ChunkUploadRequestFactory.UploadProgressListener() {
                                @Override
                                public void onProgress(int increase) {
                                    // 累加当前分片的上传进度
                                    int recordVal = chunkProgress.getAndAdd(chunkIndex, increase);
                                    TagLogUtil.log(logTag, "分片" + chunkIndex + " onProgress:" + increase + "  " + recordVal);
                                }
                            });
                            // Blocking call, so the chunks of one range go one after another while
                            // separate ranges run in parallel.
                            okhttp3.Response response = client.newCall(request).execute();
                            String result = response.body().string();

                            TagLogUtil.log(logTag, "thread-" + threadIndex + " 上传" + i + "的结果:" + result);

                            // A non-200 reply leaves the chunk false, so the check task will
                            // report failure.
                            if (response.code() == 200) {
                                boolean isResultOk = parseChunkResult(result);
                                chunkStatus.put(i, isResultOk);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Counted down once per task after its whole range, whether its chunks
                    // succeeded or not.
                    if (countDownLatch != null) {
                        TagLogUtil.log(logTag, "thread-" + threadIndex + "已完成所有上传任务");
                        countDownLatch.countDown();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (null != callback) {
                    callback.onFailed();
                }
            }
        }
    }


    /**
     * 记录文件上传暂停时,获取到的断开点
     */
    private int[] savedChunks;

    /**
     * suspended has to be set before startUpload queues the tasks, since each task reads it for
     * every chunk; the check task clears it when done.
     */
    @Override
    public void resumeUpload(String apiUploadUrl, File file, HashMap<String, String> fileParams, int[] unUploadChunks) {
        suspended.set(true);
        this.savedChunks = unUploadChunks;
        TagLogUtil.log(logTag, "准备进行断点上传");
        startUpload(apiUploadUrl, file, fileParams);
    }

    @Override
    public void saveSuspendRecord(String suspendKey, String params) {
        // Stored in shared preferences under "suspend-" plus the caller's key; the other record
        // methods use the same prefix.
        PrefsHelper.putString2(SUSPEND_KEY_PREFIX + suspendKey, params);
    }

    @Override
    public String getSuspendRecord(String suspendKey) {
        return PrefsHelper.getString2(SUSPEND_KEY_PREFIX + suspendKey, "");
    }

    @Override
    public boolean hasSuspendRecord(String suspendKey) {
        return PrefsHelper.contains2(SUSPEND_KEY_PREFIX + suspendKey);
    }

    @Override
    public void clearSuspendRecord(String suspendKey) {
        // Removes the record only when it exists, logging the erase.
        if (PrefsHelper.contains2(SUSPEND_KEY_PREFIX + suspendKey)) {
            TagLogUtil.log(logTag, "存在断点上传记录,成功后擦除");
            PrefsHelper.remove2(SUSPEND_KEY_PREFIX + suspendKey);
        }
    }

    /**
     * 文件上传状态变量
     */
    private String KEY_VIDEO_URL = "video_url";//视频上传结果地址key
    private String KEY_CHUNK = "chunk";//文件上传的整体chunk位置 单文件上传时chunk=0
    private String KEY_CHUNKS = "chunks";//总的chunk数量,单文件上传时只有一块chunks=1

    /**
     * Response codes read by parseChunkResult; the _ALT values below are read by
     * checkUploadStatus, with the same strings but a different meaning for that endpoint.
     */
    private String CODE_OK = "1";//文件整合结果已经成功，即当前文件的所有chunk都已成功上传
    private String CODE_UPLOADED = "2";//当前分片已成功
    private String CODE_RESUME_URL = "-6";//文件整合结果已经成功，即当前文件的所有chunk都已成功上传
    private String CODE_ERROR = "-2";//上传失败，需要后续重新上传
    private String CODE_RESUME_CHUNKS = "3";//分片继传

    private String KEY_RESULT_VIDEO_URL = "video_url";
    private String KEY_CHUNKS_NUM = "chunks_num";
    private String KEY_SAVED_CHUNKS = "saved_chunks";

    private final String SUSPEND_KEY_PREFIX = "suspend-";

    /**
     * Negative so it cannot clash with thread indices 0 to threadCount minus one in runnables.
     */
    private final int checkTaskKey = -1;

    //检查断点上传结果状态码
    private String CODE_OK_ALT = "1";//请求文件没有上传，接下来将重新上传
    private String CODE_UPLOADED_ALT = "2";//当前文件已存在，可直接使用
    /**
     * 检查上传状态,如果文件已上传成功,则直接返回文件地址
     * 如果之前上传过,则返回之前上传时被取消的chunk索引用于继续续传
     *
     * @param checkUrl 上传前的检查接口地址
     * @param params   参数集合
     * @param callback 如果返回错误码"-6",可以丢弃上传任务或者重置上传状态为完成,避免重复上传
     *                 如果返回错误码"1",则可以进行第一次上传或者恢复断点上传
     */
    @Override
    public void checkUploadStatus(String checkUrl, HashMap<String, String> params, ResumeCallback callback) {
        // Posts params as a form to checkUrl with a new default client and returns at once; the
        // result arrives through the callback on an OkHttp worker thread.
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();


        okhttp3.FormBody.Builder build = new okhttp3.FormBody.Builder();
        Set<HashMap.Entry<String, String>> entrySet = params.entrySet();
        for (HashMap.Entry<String, String> entry : entrySet) {
            build.add(entry.getKey(), entry.getValue());
        }
        okhttp3.FormBody requestBody = build.build();

        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        okhttp3.Request request = builder.url(checkUrl).post(requestBody).build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                if (null != callback) {
                    callback.onError(e.toString());
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                String result = response.body().string();
                TagLogUtil.log(logTag, "检查接口返回码:" + response.code() + " " + result);
                // Code "2" gives onSuccess with data.video_url, "1" onCompleted, "-6"
                // onAlreadyUploaded with data.video_url, "3" onResumeChunks, and any other code
                // onError with msg; a non-200 status gives onError with the HTTP message.
                if (response.code() == 200) {
                    try {
                        JSONObject jo = new JSONObject(result);
                        String code = jo.optString("code");
                        String msg = jo.optString("msg");
                        String data = jo.optString("data");

                        if (CODE_UPLOADED_ALT.equals(code)) {//当前文件索引已经存在,直接返回视频地址用于播放
                            if (null != callback) {
                                JSONObject joData = new JSONObject(data);
                                String videoUrl = joData.optString(KEY_VIDEO_URL);
                                callback.onSuccess(msg, videoUrl);
                            }
                        } else if (CODE_OK_ALT.equals(code)) {
                            if (null != callback) {
                                callback.onCompleted();
                            }
                        } else if (CODE_RESUME_URL.equals(code)){
                            if (null != callback) {
                                JSONObject joData = new JSONObject(data);
                                String videoUrl = joData.optString(KEY_VIDEO_URL);
                                callback.onAlreadyUploaded(msg, videoUrl);
                            }
                        } else if (CODE_RESUME_CHUNKS.equals(code)) {
                            if (null != callback) {
                                // Copies data.saved_chunks into an int array, for example [0,1,4]
                                // with chunks_num 6; a missing key throws JSONException, which the
                                // catch below turns into onError.
                                JSONObject joData = new JSONObject(data);
                                int chunks_num = joData.getInt(KEY_CHUNKS_NUM);
                                JSONArray saved_chunks = joData.getJSONArray(KEY_SAVED_CHUNKS);
                                int[] savedChunks = new int[saved_chunks.length()];
                                for (int j = 0; j < saved_chunks.length(); j++) {
                                    savedChunks[j] = saved_chunks.getInt(j);
                                }
                                callback.onResumeChunks(savedChunks, chunks_num);//如果上次上传有多少个分片则设置为多少
                            }
                        } else {
                            if (null != callback) {
                                callback.onError(msg);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onError(e.toString());
                    }
                } else {
                    if (null != callback) {
                        callback.onError(response.message());
                    }
                }
            }
        });
    }
}
