/*
 * Holds the path, identity and metadata of a file to upload as a plain serializable bean of
 * getters and setters, with no logic between them. Every field is a String or a primitive, so the
 * whole object can be serialized, and so can a ChunkInfo extending it. The setters store their
 * argument as given, so the empty-string defaults hold only until a caller passes null.
 */
package com.lanvelor.recorder.model.bizservice.video.uploadfile;

import java.io.Serializable;

/**
 * A file to upload and what goes with it, handed to UploadService as the "fileInfo" extra.
 * Text fields start empty, so every upload parameter has a value.
 */
public class FileInfo implements Serializable {
    private String filePath = "";
    private String fileName = "";
    private String fileId = "";
    private String id = "";
    private String guid = "";
    /**
     * Zero until set; ChunkFileBody measures the file on disk itself instead of reading this
     * value.
     */
    private long fileLength;
    private boolean isChunk;
    private boolean keepFileName;
    private String tagId = "";
    private String uploadDesc = "";
    private String uploaderGid = "";
    private String uploaderGname = "";
    private String uploaderQq = "";
    private String videoImageUrl = "";
    /**
     * The starting value is -1 rather than 0, so a bean with no topic set reads as having none.
     */
    private int theme_id = -1;
    private int type;

    public String getFilePath() {
        return filePath;
    }

    /**
     * ChunkFileBody opens filePath read-only, so it has to name a readable file by the time a
     * chunk is sent.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    /**
     * setGguid is the only setter for the guid that getGuid reads.
     */
    public void setGguid(String guid) {
        this.guid = guid;
    }

    public long getFileLength() {
        return fileLength;
    }

    /**
     * Stored as given; nothing here checks it against the file at filePath.
     */
    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setIsChunk(boolean isChunk) {
        this.isChunk = isChunk;
    }

    public boolean isKeepFileName() {
        return keepFileName;
    }

    public void setKeepFileName(boolean keepFileName) {
        this.keepFileName = keepFileName;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getUploadDesc() {
        return uploadDesc;
    }

    public void setUploadDesc(String uploadDesc) {
        this.uploadDesc = uploadDesc;
    }

    public String getUploaderGid() {
        return uploaderGid;
    }

    public void setUploaderGid(String uploaderGid) {
        this.uploaderGid = uploaderGid;
    }

    public String getUploaderGname() {
        return uploaderGname;
    }

    public void setUploaderGname(String uploaderGname) {
        this.uploaderGname = uploaderGname;
    }

    public String getUploaderQq() {
        return uploaderQq;
    }

    public void setUploaderQq(String uploaderQq) {
        this.uploaderQq = uploaderQq;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    /**
     * The topic the video is uploaded to, -1 for none.
     */
    public int getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }

    public int getType() {
        return type;
    }
}
