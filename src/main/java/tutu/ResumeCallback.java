/*
 * Receives checkUploadStatus outcomes, mapped from server codes "2", "1", "-6", "3" or from
 * errors.
 */
package tutu;

public interface ResumeCallback {
    void onSuccess(String msg, String videoUrl);
    void onError(String msg);
    void onCompleted();
    void onResumeChunks(int[] unUploadChunks, int chunkTotal);
    void onAlreadyUploaded(String msg, String videoUrl);
}
