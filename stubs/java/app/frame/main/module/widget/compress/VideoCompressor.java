// Stand-in for the FFmpeg video compression library (native, not served). There is no encoder
// here: compress() reads the FFmpeg command's input ("-i <path>") and output (last argument) and
// writes the input unchanged to the output, then reports success; a missing input reports failure.
package app.frame.main.module.widget.compress;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.frame.module.cert.dialog2.compress.CompressListener;
import app.frame.module.cert.dialog2.compress.LoadCallback;

public class VideoCompressor {

    public VideoCompressor(Context context) {
    }

    public void loadLibrary(LoadCallback callback) {
        callback.onSuccess();
    }

    public void compress(String cmd, CompressListener listener) {
        String[] args = cmd.trim().split("\\s+");
        String input = null;
        for (int i = 0; i < args.length - 1; i++) {
            if ("-i".equals(args[i])) {
                input = args[i + 1];
            }
        }
        String output = args[args.length - 1];
        if (input == null) {
            listener.onFail("no input");
            return;
        }
        try (InputStream in = new FileInputStream(input); OutputStream out = new FileOutputStream(output)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            listener.onFail(e.getMessage());
            return;
        }
        listener.onProgress("100");
        listener.onSuccess(output);
    }

    public void release() {
    }
}
