/*
 * Sends one chunk of a file as an octet-stream multipart part. The constructor computes the byte
 * range from the chunk index once, and writeTo seeks there and copies exactly that many bytes in
 * 64 KiB pieces.
 */
package com.lanvelor.recorder.model.bizservice.video.uploadfile;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.AbstractContentBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The multipart file part of one chunk: the chunk's 2 MiB byte range of the file (the last chunk
 * runs to the end).
 */
public class ChunkFileBody extends AbstractContentBody {
    private static final long CHUNK_SIZE = 1024 * 1024 * 2;

    private final File file;
    private final long offset;
    private final long length;

    public ChunkFileBody(ChunkInfo chunkInfo) {
        super(ContentType.APPLICATION_OCTET_STREAM);
        file = new File(chunkInfo.getFilePath());
        // CHUNK_SIZE is a long, so the product can't overflow int; chunk 3 starts at byte 6291456.
        offset = chunkInfo.getChunk() * CHUNK_SIZE;
        // For a 5242880-byte file, chunk 2 starts at 4194304 and gets 1048576 bytes; a chunk past
        // the end gets 0.
        length = Math.max(0, Math.min(CHUNK_SIZE, file.length() - offset));
    }

    @Override
    public String getFilename() {
        return file.getName();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            byte[] buffer = new byte[64 * 1024];
            for (long left = length; left > 0; ) {
                int n = raf.read(buffer, 0, (int) Math.min(buffer.length, left));
                // Stops early if the file is now shorter than when the length was taken.
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                left -= n;
            }
        }
    }

    @Override
    public String getTransferEncoding() {
        return "binary";
    }

    @Override
    public long getContentLength() {
        return length;
    }
}
