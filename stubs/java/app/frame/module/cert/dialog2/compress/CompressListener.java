// Stand-in: callback interface of the FFmpeg video compression library (not served).
package app.frame.module.cert.dialog2.compress;

public interface CompressListener {
    void onSuccess(String message);

    void onFail(String message);

    void onProgress(String progress);
}
