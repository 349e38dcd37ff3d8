package tutu;

/**
 * Where videos are uploaded: the chunk upload and the upload checks live on the host ApiConfig
 * names (a setting, by default the stand-in server on this machine's loopback).
 */
public class ShareConfig {

    public static String getUploadUrl() {
        // HOST_TEST must end with '/', since the paths here are appended without one.
        return ApiConfig.HOST_TEST + "service/upload/chunk";
    }

    /**
     * Uploads forced through chunks go to the same address.
     */
    public static String getBucketUploadUrl() {
        // Same address as getUploadUrl, so changing that moves both.
        return getUploadUrl();
    }

    public static String getCheckUrl() {
        return ApiConfig.HOST_TEST + "service/upload/check";
    }

    public static String getResumeCheckUrl() {
        return getCheckUrl();
    }
}
