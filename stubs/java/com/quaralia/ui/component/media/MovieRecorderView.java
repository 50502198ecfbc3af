// Stand-in for the framework's camera + microphone recorder view (a device: camera preview and MediaRecorder).
// startRecord opens a take file in the cache and counts time in hundredths of a second on the main looper's
// clock; stopRecord ends the take and writes its file; reaching the max time stops it and calls the listener.
package com.quaralia.ui.component.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MovieRecorderView extends FrameLayout {
    public interface OnRecordFinishListener {
        void onRecordFinish();
    }

    public interface OnNoPermissionClickListener {
        void onClick();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int recordMaxTime = 600;
    private long startedAt = -1;
    private int timeCount;
    private File mRecordFile;
    private OnRecordFinishListener listener;

    public MovieRecorderView(Context context) {
        this(context, null);
    }

    public MovieRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRecordMaxTime(int hundredths) {
        recordMaxTime = hundredths;
    }

    public void setNoPermissionClickListener(OnNoPermissionClickListener listener) {
    }

    public void startRecord(OnRecordFinishListener listener) {
        this.listener = listener;
        mRecordFile = new File(getContext().getCacheDir(), "take_" + SystemClock.uptimeMillis() + ".mp4");
        startedAt = SystemClock.uptimeMillis();
        timeCount = 0;
        handler.postDelayed(this::reachMax, recordMaxTime * 10L);
    }

    private void reachMax() {
        if (startedAt >= 0 && listener != null) {
            listener.onRecordFinish();
        }
    }

    /** Hundredths of a second recorded so far. */
    public int getTimeCount() {
        if (startedAt >= 0) {
            timeCount = (int) Math.min(recordMaxTime, (SystemClock.uptimeMillis() - startedAt) / 10);
        }
        return timeCount;
    }

    public void stopRecord() {
        if (startedAt < 0) {
            return;
        }
        getTimeCount();
        startedAt = -1;
        handler.removeCallbacksAndMessages(null);
        try (FileOutputStream out = new FileOutputStream(mRecordFile)) {
            out.write(("take of " + timeCount + " hundredths").getBytes("UTF-8"));
        } catch (IOException e) {
            mRecordFile = null;
        }
    }

    public void finishRecord() {
        stopRecord();
        if (listener != null) {
            listener.onRecordFinish();
        }
    }

    public File getmRecordFile() {
        return mRecordFile;
    }
}
