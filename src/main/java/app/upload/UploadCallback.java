/*
 * Receives upload progress in bytes, failures, and the success result.
 */
package app.upload;

public interface UploadCallback {

    void onProgress(long current, long total);

    void onFailure(int code, String message);

    void onSuccess(int code, String hash);
}
