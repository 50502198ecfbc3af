/*
 * Records a clip through the bound record view, which a press-and-hold record button drives, then
 * transcodes it with an ffmpeg-style command and returns the output path as the activity result.
 * The button's gesture listener starts and stops the view. Two main-thread handlers share the
 * isRecording flag: the timer repeats every 50 ms while the flag is false, and stopHandler stops
 * the view. On confirm, compressRecording reads the clip's width, height and rotation into fields.
 * initCompressor then builds a fresh compressor, and transcodeVideo picks the output size from
 * those fields before compressVideo runs the command.
 */
package com.quaralia.app.project.view;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.media.RecordedButton;

import app.frame.module.cert.dialog2.compress.LoadCallback;
import app.frame.module.cert.dialog2.compress.CompressListener;
import app.frame.main.module.widget.compress.VideoCompressor;
import app.base.DateUtils;
import app.frame.core.common.utils.FileResultUtil;
import app.frame.core.common.utils.StorageUtils;
import shared.core.frame.util.toast.ToastUtil;
import app.base.util.PermissionHelper;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.frame.ui.databinding.ShootActivityBinding;
import app.log.Logger;

import java.io.File;
import java.util.Date;

/**
 * 视频录制与压缩界面
 */
public class BztRecordAndCompressActivity extends FrmBaseActivity  {
    /**
     * Rebuilt on every confirm by initCompressor and released in onDestroy.
     */
    public VideoCompressor compressor;
    /**
     * Set in transcodeVideo before the command is built, and read by the success callback to
     * return its path.
     */
    public File outputFile = null;
    /**
     * Despite the name, this is false while a clip is being recorded (set in onStart) and true
     * once the gesture ends (set in onFinish); the timer loop keeps running only while it is
     * false.
     */
    public boolean isRecording;
    /**
     * Filled from the clip's metadata in compressRecording; if reading fails, these keep their
     * earlier values, which are 0 on the first try.
     */
    public int videoWidth = 0;
    public int videoHeight = 0;
    public int rotation = 0;
    public ShootActivityBinding binding;

    /**
     * 主线程停止事件处理
     */
    public Handler stopHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 stops the view; it is sent after a long enough release and from the
            // record view's own stop callback.
            if (msg.what == 1) {
                binding.recordView.stopRecord();
            }
        }
    };

    /**
     * 时间改变的定时器
     */
    public Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each pass reposts itself, so the loop ends only when onFinish sets isRecording to
            // true or onDestroy clears the queue.
            if (!isRecording) {
                binding.recordButton.setProgress(binding.recordView.getTimeCount());
                timerHandler.sendEmptyMessageDelayed(0, 50);
                // The time count is in hundredths of a second: 1234 gives second 12 and mill (34 /
                // 10) 3, shown as "12.3s".
                int second = (int) Math.floor(binding.recordView.getTimeCount() / 100);
                int mill = (int) Math.floor((binding.recordView.getTimeCount() % 100) / 10);
                binding.tvTime.setText(second + "." + mill + "s");
            }
        }

    };

    /**
     * Both camera and microphone are required; each go overload checks them before starting this
     * screen.
     */
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Starts this screen for a result. Without camera permission it only asks for it, using
     * request code 7, and returns, so the caller must call again after the grant.
     */
    public static void go(Activity activity, int requestCode) {
        if (!PermissionHelper.hasPermissions(activity, CAMERA_PERMISSIONS)) {
            PermissionHelper.requestPermissions(activity, CAMERA_PERMISSIONS, 7);
            return;
        }
        Intent intent = new Intent(activity, BztRecordAndCompressActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same flow as the other overload, but it also passes the recording limit in seconds.
     */
    public static void go(Activity activity, int requestCode, int maxDuration) {
        if (!PermissionHelper.hasPermissions(activity, CAMERA_PERMISSIONS)) {
            PermissionHelper.requestPermissions(activity, CAMERA_PERMISSIONS, 7);
            return;
        }
        Intent intent = new Intent(activity, BztRecordAndCompressActivity.class);
        // Read back in initView, in seconds.
        intent.putExtra("maxDuration", maxDuration);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 压缩视频
     *
     * @param ffmpegCommand
     */
    public void compressVideo(String ffmpegCommand) {
        // On success the loader closes, the output file path becomes the result and the page
        // finishes; on failure a toast shows the compressor's message and the page stays open.
        compressor.compress(ffmpegCommand, new CompressListener() {
            @Override
            public void onSuccess(String message) {
                hideLoading();
                FileResultUtil.returnFile(getActivity(), outputFile.getAbsolutePath());
                finish();
            }

            @Override
            public void onFail(String message) {
                ToastUtil.showToast("压缩失败" + message);
                hideLoading();
            }

            @Override
            public void onProgress(String message) {
            }
        });
    }

    /**
     * 丢弃录制的视频并关闭页面
     */
    public final void discardRecording() {
        // The record file can be null when nothing was recorded, so deletion is guarded.
        if (binding.recordView.getmRecordFile() != null) {
            binding.recordView.getmRecordFile().delete();
        }
        finish();
    }


    /**
     * 使用录制的视频
     */
    public final void compressRecording() {
        // getmRecordFile must be non-null here; onFinish makes the confirm button visible only
        // after a recording longer than 3.0 s.
        String filePath = binding.recordView.getmRecordFile().getAbsolutePath();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // 读取视频宽高和旋转角度 (as VideoCompressTask does), which choose the output size
            retriever.setDataSource(filePath);
            videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (Exception e) {
            // A missing or non-numeric value ends up here and leaves the size fields as they were;
            // if both are still 0, transcodeVideo takes the portrait branch.
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The compressor is rebuilt on each confirm, so a retry after a failed compress starts
        // from a new instance.
        initCompressor();
        transcodeVideo(filePath);
    }

    /**
     * 重新录制视频
     */
    public final void resetRecording() {
        // Deletes the kept clip and restores the controls to their pre-recording state, so a new
        // press can record again.
        if (binding.recordView.getmRecordFile() != null) {
            binding.recordView.getmRecordFile().delete();
        }
        binding.recordButton.setVisibility(View.VISIBLE);
        binding.hintView.setVisibility(View.VISIBLE);
        binding.tvTime.setVisibility(View.INVISIBLE);
        binding.tvTime.setText("0.0s");
        binding.btnClose.setVisibility(View.VISIBLE);
        binding.btnConfirm.setVisibility(View.INVISIBLE);
        binding.btnRerecord.setVisibility(View.GONE);
    }


    /**
     * 停止录制
     */
    public final void stopRecording() {
        binding.recordView.finishRecord();
    }



    /**
     * Releases any previous instance first, so only one compressor is held at a time; the library
     * load result is only logged.
     */
    public final void initCompressor() {
        if (compressor != null) {
            compressor.release();
        }
        compressor = new VideoCompressor(getActivity());
        compressor.loadLibrary(new LoadCallback() {
            @Override
            public void onFail(String message) {
                Logger.logInfo(() -> "load library fail:" + message);
            }

            @Override
            public void onSuccess() {
                Logger.logInfo(() -> "load library succeed");
            }
        });
    }

    public void initView() {
        // Limits are in hundredths of a second: with no extras the limit is 600 (6.0 s), and
        // maxDuration 15 becomes 1500; if extras exist without that key, getInt returns 0, so the
        // limit is 0.
        int maxDuration = 60 * 10;
        if (getIntent().getExtras() != null) {
            maxDuration = getIntent().getExtras().getInt("maxDuration");
            maxDuration = maxDuration * 100;
        }
        binding.recordView.setRecordMaxTime(maxDuration);
        binding.recordButton.setMax(maxDuration);
        binding.recordButton.setOnGestureListener(new RecordedButton.OnGestureListener() {

            @Override
            public void onFinish() {
                binding.btnStop.setEnabled(true);
                // 小于三秒不能录制成功
                if (binding.recordView.getTimeCount() > 300) {
                    // Above 300 hundredths (3.0 s), the view is stopped and confirm and rerecord
                    // replace the record button.
                    stopHandler.sendEmptyMessage(1);
                    binding.recordButton.setVisibility(View.INVISIBLE);
                    binding.btnConfirm.setVisibility(View.VISIBLE);
                    binding.btnRerecord.setVisibility(View.VISIBLE);
                } else {
                    // At 3.0 s or less, the clip is stopped and its file deleted; the hint dialog
                    // restores the idle controls when the user presses its button.
                    showTooShortHint();
                    stopHandler.sendEmptyMessageDelayed(2, 500);
                    binding.recordView.stopRecord();
                    if (binding.recordView.getmRecordFile() != null) {
                        binding.recordView.getmRecordFile().delete();
                    }
                }
                // Setting this ends the timer loop on its next tick, and the button's progress is
                // then cleared.
                isRecording = true;
                binding.recordButton.reset();
            }

            @Override
            public void onStart() {
                // The callback passed to startRecord lets the record view request a stop through
                // stopHandler on the main thread.
                binding.recordView.startRecord(() -> stopHandler.sendEmptyMessage(1));
                binding.hintView.setVisibility(View.INVISIBLE);
                binding.tvTime.setVisibility(View.VISIBLE);
                binding.btnClose.setVisibility(View.GONE);
                isRecording = false;
                // Starts the 50 ms timer loop; isRecording was set to false just above, which
                // keeps the loop running.
                timerHandler.sendEmptyMessageDelayed(0, 50);
            }

            @Override
            public void onClick() {
            }
        });
        // If the record view reports missing permission, the page simply closes.
        binding.recordView.setNoPermissionClickListener(this::finish);
        binding.btnRerecord.setOnClickListener(v -> resetRecording());
        binding.btnConfirm.setOnClickListener(v -> compressRecording());
        binding.btnStop.setOnClickListener(v -> stopRecording());
        binding.btnClose.setOnClickListener(v -> discardRecording());
    }


    public final void showTooShortHint() {
        // The dialog's button resets the timer text and brings back the hint and the close button.
        DialogUtil.showAlert(this, getString(R.string.bzt_shoot_time_short), "", false, (dialog, which) -> {
            binding.tvTime.setText("0.0s");
            binding.tvTime.setVisibility(View.INVISIBLE);
            binding.hintView.setVisibility(View.VISIBLE);
            binding.btnClose.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 视频转码 value of preset: ultrafast superfast veryfast faster fast medium -> default preset slow slower
     * veryslow placebo
     *
     * @param srcPath 源路径
     */
    public void transcodeVideo(String srcPath) {
        try {
            // A plain file at the video directory path is deleted and replaced by a directory.
            File dir = new File(StorageUtils.getVideoDir());
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                if (dir.isFile()) {
                    dir.delete();
                    dir.mkdirs();
                }
            }
            try {
                // Names the output after the current time to the second plus .mp4; two confirms in
                // the same second produce the same name, and -y lets the command overwrite it.
                String outputFilePath = DateUtils.format(new Date(), "yyyyMMddHHmmss") + ".mp4";
                outputFile = new File(dir, outputFilePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String cmd = "";
            // Rotation 90 or 270 gives portrait 480x800 at 9:16; otherwise a frame wider than
            // tall, such as 1920x1080 at rotation 0, gets 800x480 at 16:9, and any other case,
            // including unread 0x0 metadata, gets 480x800. All branches share the same x264
            // ultrafast, CRF 24, AAC 44100 Hz stereo 96k settings.
            if (rotation == 90 || rotation == 270) {
                cmd = "-y " + "-i " + srcPath
                        + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 "
                        + outputFile.getAbsolutePath();
            } else if (videoWidth > videoHeight) {
                cmd = "-y " + "-i " + srcPath
                        + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 800x480 -aspect 16:9 "
                        + outputFile.getAbsolutePath();
            } else {
                cmd = "-y " + "-i " + srcPath
                        + " -strict -2 -vcodec libx264 -preset ultrafast -crf 24 -acodec aac -ar 44100 -ac 2 -b:a 96k -s 480x800 -aspect 9:16 "
                        + outputFile.getAbsolutePath();
            }
            // Either compress callback hides this loader.
            showLoading();
            compressVideo(cmd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        binding = ShootActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView reads the binding's views, so it must run after inflation and setLayout.
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing both queues ends the 50 ms timer loop and drops pending stop messages, so
        // neither handler touches the views after destroy.
        if (stopHandler != null) {
            stopHandler.removeCallbacksAndMessages(null);
        }
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
        if (compressor != null) {
            compressor.release();
        }
    }


}
