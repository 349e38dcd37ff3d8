/*
 * Builds the multipart POST for a single chunk: a form part named "file" whose body is a
 * ChunkRequestBody for the given index, plus one text part per entry of the params map. Progress
 * reported by the body is forwarded to the caller's listener. The factory keeps no per-upload
 * state, and reset drops the shared instance.
 */
package tutu;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 分片上传请求
 */
public class ChunkUploadRequestFactory {
    /**
     * 后台接收文件的字段名称
     */
    private final String FILE_FIELD_NAME = "file";

    /**
     * Volatile, with the null check repeated inside the lock, so concurrent first calls from
     * upload threads end up with the same factory.
     */
    private static volatile ChunkUploadRequestFactory instance;

    private ChunkUploadRequestFactory() {
    }

    public static ChunkUploadRequestFactory getInstance() {
        if (instance == null) {
            synchronized (ChunkUploadRequestFactory.class) {
                if (instance == null) {
                    instance = new ChunkUploadRequestFactory();
                }
            }
        }
        return instance;
    }

    /**
     * The file's absolute path is sent as the part's filename; params is only read here and must
     * not be null.
     */
    public okhttp3.Request createChunkRequest(final String uploadUrl, HashMap<String, String> params, int chunkCount,
                                 int index, File file, final UploadProgressListener listener) {

        okhttp3.MultipartBody.Builder builder = new okhttp3.MultipartBody.Builder()
                .setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart(FILE_FIELD_NAME, file.getAbsolutePath(), new ChunkRequestBody(file, chunkCount, index, new ChunkRequestBody.ChunkProgressListener() {
                    @Override
                    public void onProgress(int increase) {
                        if (null != listener) {
                            listener.onProgress(increase);
                        }
                    }
                }));

        Set<Map.Entry<String, String>> entrySet = params.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            builder.addFormDataPart(entry.getKey(), entry.getValue());
        }
        return new okhttp3.Request.Builder()
                .url(uploadUrl)
                .post(builder.build())
                .build();
    }

    public void reset() {
        instance = null;
    }

    public interface UploadProgressListener {
        void onProgress(int increase);
    }
}
