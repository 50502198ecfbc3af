// Stand-in: callback interface of the FFmpeg video compression library (not served).
package app.frame.module.cert.dialog2.compress;

public interface LoadCallback {
    void onSuccess();

    void onFail(String msg);
}
