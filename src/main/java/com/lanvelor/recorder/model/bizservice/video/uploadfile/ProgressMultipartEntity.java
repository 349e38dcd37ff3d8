/*
 * Sends an Apache HttpMime multipart body while reporting how many bytes have gone out. writeTo
 * wraps the target stream in a counting filter stream. Every byte the parent entity writes passes
 * through that filter, and the listener gets the running total after each write call.
 */
package com.lanvelor.recorder.model.bizservice.video.uploadfile;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class ProgressMultipartEntity extends MultipartEntity {
    /**
     * Must be non-null, because the counting stream calls it on every write without checking.
     */
    private final ProgressListener progressListener;

    public ProgressMultipartEntity(final ProgressListener progressListener) {
        super();
        this.progressListener = progressListener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public ProgressMultipartEntity(final HttpMultipartMode mode, final ProgressListener progressListener) {
        super(mode);
        this.progressListener = progressListener;
    }

    public ProgressMultipartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset,
                                   final ProgressListener progressListener) {
        super(mode, boundary, charset);
        this.progressListener = progressListener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made on each call, so each writeTo reports from zero, and writing the
        // entity twice gives two separate runs of totals.
        super.writeTo(new ProgressOutputStream(outstream, progressListener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private final ProgressListener progressListener;
        private long bytesWritten;

        public ProgressOutputStream(OutputStream out, ProgressListener progressListener) {
            super(out);
            this.progressListener = progressListener;
            bytesWritten = 0;
        }

        /**
         * FilterOutputStream's own array write loops through write(int) one byte at a time. This
         * override hands the whole slice to the wrapped stream in one call and adds length to the
         * total once.
         */
        public void write(byte[] buffer, int offset, int length) throws IOException {
            try {
                out.write(buffer, offset, length);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            bytesWritten += length;
            progressListener.onProgress(bytesWritten);
        }

        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten++;
            progressListener.onProgress(bytesWritten);
        }

    }

    public interface ProgressListener {
        void onProgress(long pos);
    }
}
