/*
 * Streams one fixed-size slice of a file as an OkHttp request body for a chunked upload. The slice
 * starts at chunkIndex times CHUNK_SIZE, while the last index, chunkCount minus one, reads on to
 * end of file so the final slice carries any remainder. writeTo opens the file again on every call
 * and can report each block written to an optional listener.
 */
package tutu;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okio.BufferedSink;

/**
 * 分片上传body
 * 分片大小2M
 */
public class ChunkRequestBody extends okhttp3.RequestBody {

    /**
     * 分片大小
     */
    public static final int CHUNK_SIZE = 2 * 1024 * 1024;

    /**
     * Sent as the content type of the chunk part; contentType returns this same object.
     */
    public static okhttp3.MediaType MEDIA_TYPE = okhttp3.MediaType.parse("application/octet-stream;charset=utf-8");
    /**
     * 源文件
     */
    private File file;
    /**
     * 分片数量
     */
    private int chunkCount;
    /**
     * 当前分片索引(从0开始)
     */
    private int chunkIndex;
    /**
     * Null when the three-argument constructor is used; writeTo checks it before each callback.
     */
    private ChunkProgressListener listener;

    public ChunkRequestBody(File file, int chunkCount, int chunkIndex) {
        this.file = file;
        this.chunkCount = chunkCount;
        this.chunkIndex = chunkIndex;
    }

    public ChunkRequestBody(File file, int chunkCount, int chunkIndex, ChunkProgressListener listener) {
        this.file = file;
        this.chunkCount = chunkCount;
        this.chunkIndex = chunkIndex;
        this.listener = listener;
    }

    @Override
    public okhttp3.MediaType contentType() {
        return MEDIA_TYPE;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        OutputStream os = sink.outputStream();
        if (null == os) {
            throw new IllegalArgumentException("OutputStream is null");
        }

        // A fresh read-only handle per call lets OkHttp call writeTo more than once, for example
        // on a retry, with each call seeking again to the slice start.
        RandomAccessFile raf = new RandomAccessFile(file, "r");

        try {
            //读缓冲区
            int bsize = 1024 * 1024;
            byte[] bytes = new byte[bsize];

            if ((chunkIndex + 1) == chunkCount) {//如果是最后一个分片，直接从分片的起始位置读到文件末尾
                // The seek offset is computed as a long, so chunk index 1024 and above
                // (1024 * 2 MiB = 2^31) does not overflow.
                raf.seek((long) chunkIndex * CHUNK_SIZE);
                int len;
                while ((len = raf.read(bytes, 0, bsize)) != -1) {
                    os.write(bytes, 0, len);
                    //如果设置了监听器,会回调进度数据
                    if (null != listener) {
                        listener.onProgress(len);
                    }
                }
            } else {
                // With the 1 MiB buffer the loop runs twice, n going 0, 1 MiB, 2 MiB, so two reads
                // cover a 2 MiB chunk; the check below then sees n equal to CHUNK_SIZE and asks
                // for CHUNK_SIZE minus n, that is zero, more bytes.
                raf.seek((long) chunkIndex * CHUNK_SIZE);
                long n = 0;
                while ((n <= bsize)) {
                    int len;
                    len = raf.read(bytes, 0, bsize);
                    n += bsize;

                    os.write(bytes, 0, len);
                    //如果设置了监听器,会回调进度数据
                    if (null != listener) {
                        listener.onProgress(len);
                    }
                }
                if (n <= CHUNK_SIZE) {
                    int len;
                    len = raf.read(bytes, 0, (int) (CHUNK_SIZE - n));
                    os.write(bytes, 0, len);
                    //如果设置了监听器,会回调进度数据
                    if (null != listener) {
                        listener.onProgress(len);
                    }
                }
            }

        } catch (Exception ex) {
            // Read errors are printed and rethrown, so the request fails instead of sending a partial body.
            ex.printStackTrace();
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            throw new IOException(ex);
        } finally {
            raf.close();
        }
    }


    /**
     * Receives the byte count of each block just written, not a running total, so callers add the
     * values up themselves.
     */
    public interface ChunkProgressListener {
        void onProgress(int increase);
    }
}
