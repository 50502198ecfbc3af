// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms.hmsscankit.RemoteView), not served by any registry:
// the embedded camera view. With no camera, each resume decodes the frame of ScanUtil's camera picture
// (system property "hms.scan.camera") and reports the codes found; the torch is a flag.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

public class RemoteView extends FrameLayout {

    public interface OnResultCallback {
        void onResult(HmsScan[] results);
    }

    private final int format;
    private OnResultCallback callback;
    private boolean light;

    private RemoteView(Context context, int format) {
        super(context);
        this.format = format;
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public boolean getLightStatus() {
        return light;
    }

    public void switchLight() {
        light = !light;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    /**
     * Results come only once per resume, and only when a code is found.
     */
    public void onResume() {
        HmsScan[] found = ScanUtil.scanCameraFrame(getContext(),
                new HmsScanAnalyzerOptions.Creator().setHmsScanTypes(format).create());
        if (found.length > 0 && callback != null) {
            callback.onResult(found);
        }
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
    }

    public static class Builder {
        private Context context;
        private int format;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The rectangle is ignored in this stub, whereas the kit scans only inside that box; here
         * the whole picture is always decoded.
         */
        public Builder setBoundingBox(Rect rect) {
            return this;
        }

        public Builder setFormat(int format, int... moreFormats) {
            this.format = format;
            for (int f : moreFormats) {
                this.format |= f;
            }
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, format);
        }
    }
}
