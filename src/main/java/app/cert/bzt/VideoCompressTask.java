/*
 * Validates a video path sent from a web page, checks the clip's length and recompresses it to a
 * 480x800 or 800x480 MP4, answering through the JS-bridge callback. execute runs the steps in
 * order: load the compressor library, read metadata with getVideoDuration, then startCompress and
 * compressVideo. getVideoDuration must run before startCompress because it fills the width, height
 * and rotation fields that pick the output size; startCompress sets outputFile, which the success
 * listener reports.
 */
package app.cert.bzt;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import app.cert.bzt.AppUtils;
import app.base.DateUtils;
import app.frame.module.cert.dialog2.compress.CompressListener;
import app.frame.module.cert.dialog2.compress.LoadCallback;
import app.frame.main.module.widget.compress.VideoCompressor;
import app.log.Logger;
import app.ejs.EJSFragment;

import java.io.File;
import java.util.Date;

import org.json.JSONObject;

public class VideoCompressTask {
    public final EJSFragment host;
    public final JSONObject params;
    public final Callback callback;
    public VideoCompressor compressor;
    public File outputFile = null;
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int videoRotation = 0;

    public VideoCompressTask(EJSFragment fragment, EJSWebView webView, JSONObject params, Callback callback) {
        this.host = fragment;
        this.params = params;
        this.callback = callback;
    }

    public void execute() {
        String path = params.optString("pathUrl");
        if (TextUtils.isEmpty(path)) {
            callback.applyFail("视频地址不能为空");
            return;
        }

        // A case-sensitive substring test: "clip.mov" passes, "CLIP.MP4" fails.
        if (!(path.contains(".mp4") || path.contains(".mov"))) {
            callback.applyFail("请选择视频上传或选择正确格式");
            return;
        }

        // The library load result is only logged; compression is attempted regardless.
        initCompressor();

        double duration = getVideoDuration(path);

        // A failed metadata read leaves duration at 0 and is rejected here; 3.0 s through 7.0 s
        // pass, so 2.5 s fails and 6.8 s passes.
        if (duration < 3) {
            callback.applyFail("视频不能小于3s，请重新选择视频上传");
            return;
        }

        if (duration > 7) {
            callback.applyFail("视频不能大于6s，请重新选择视频上传");
            return;
        }

        startCompress(path);
    }

    /**
     * Converts the metadata milliseconds to seconds (4500 becomes 4.5) and stores width, height
     * and rotation in the fields. Failures are swallowed: fields after the failing read keep their
     * earlier values.
     */
    public final double getVideoDuration(String path) {

        double duration = 0.0;
        // 读取视频时长、宽高和旋转角度
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Double.parseDouble(time) / 1000;
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return duration;
    }

    public final void initCompressor() {
        compressor = new VideoCompressor(host.getPageControl().getContext());
        compressor.loadLibrary(new LoadCallback() {
            @Override
            public void onSuccess() {
                Logger.logInfo(() -> "compress load library succeed");
            }

            @Override
            public void onFail(String msg) {
                Logger.logInfo(() -> "compress load library fail:" + msg);
            }
        });
    }

    public final void startCompress(String path) {

        // The path is inserted unquoted into a space-separated command, so any whitespace in it is
        // refused.
        if (path == null || path.matches("(?s).*\\s.*")) {
            callback.applyFail("请选择视频上传或选择正确格式");
            return;
        }

        try {

            // A plain file at the storage path is replaced by a directory so the output can be
            // created inside it.
            File fileDir = new File(AppUtils.getStoragePath());
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            } else if (fileDir.isFile()) {
                fileDir.delete();
                fileDir.mkdirs();
            }
            String fileName;

            try {
                String dateformatType = "yyyyMMddHHmmss";
                // Names have one-second resolution. If this block throws, outputFile stays null on
                // a fresh task and the getAbsolutePath call below lands in the outer catch.
                fileName = DateUtils.format(new Date(), dateformatType) + ".mp4";
                outputFile = new File(fileDir, fileName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Logger.logInfo(() -> "compress startCompress=mVideoPath=" + path);

            String compressCmd;
            // Rotation 90 or 270 means the frames display sideways, so the portrait size is used
            // regardless of stored dimensions. Examples: 1920x1080 at 90 gives 480x800; 1920x1080
            // at 0 gives 800x480; 720x720 at 0 gives 480x800, as only a strictly wider frame gets
            // landscape.
            if (videoRotation == 90 || videoRotation == 270) {
                //视频旋转
                compressCmd = "-y -i " + path + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " + outputFile.getAbsolutePath();
            } else {
                if (videoWidth > videoHeight) {
                    //宽图，宽为标准
                    compressCmd = "-y -i " + path + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 800x480 -aspect 16:9 " + outputFile.getAbsolutePath();
                } else {
                    //长图，长为标准
                    compressCmd = "-y -i " + path + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 " + outputFile.getAbsolutePath();
                }
            }

            // Both listener outcomes in compressVideo hide this indicator again.
            host.getPageControl().showLoading();

            compressVideo(compressCmd);

        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail("视频压缩失败，请稍后重试");
        }
    }

    /**
     * Success reports {"filePath": absolute output path}; failure sends a generic message;
     * progress updates are ignored.
     */
    public final void compressVideo(String compressCmd) {
        compressor.compress(compressCmd, new CompressListener() {
            @Override
            public void onSuccess(String message) {
                host.getPageControl().hideLoading();

                JsonObject result = new JsonObject();
                result.addProperty("filePath", outputFile.getAbsolutePath());
                callback.applySuccess(result);
            }

            @Override
            public void onFail(String message) {
                Logger.logInfo(() -> "compress fail " + message);
                host.getPageControl().hideLoading();

                callback.applyFail("视频压缩失败，请稍后重试");
            }

            @Override
            public void onProgress(String progress) {
            }
        });
    }
}
