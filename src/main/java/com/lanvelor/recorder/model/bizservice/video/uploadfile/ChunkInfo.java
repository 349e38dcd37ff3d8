/*
 * Extends FileInfo with one chunk's index, the chunk count, the file's MD5 and a progress value;
 * ChunkFileBody turns the index into a byte offset.
 */
package com.lanvelor.recorder.model.bizservice.video.uploadfile;

/**
 * One chunk of a file being uploaded; also the "chunkIntent" progress extra (chunk, chunks, bytes
 * sent).
 */
public class ChunkInfo extends FileInfo {
    /**
     * Chunk 0 maps to the first 2 MiB of the file in ChunkFileBody.
     */
    private int chunk;
    private int chunks;
    private String fileMd5 = "";
    private int progress;

    public int getChunk() {
        return chunk;
    }

    public void setChunk(int chunk) {
        this.chunk = chunk;
    }

    public int getChunks() {
        return chunks;
    }

    public void setChunks(int chunks) {
        this.chunks = chunks;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
