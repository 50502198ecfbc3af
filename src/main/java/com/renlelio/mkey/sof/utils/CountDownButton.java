/*
 * Button that, once startCountDown is called, disables itself and shows the remaining seconds plus
 * a unit, then re-enables with afterText. A Timer ticks once a second on a background thread and
 * posts to a Handler, which updates the text and counts length down. Detaching from the window
 * stops the timer and attaching resumes it from the remaining length.
 */
package com.renlelio.mkey.sof.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Android计时按钮
 * 
 */
public class CountDownButton extends Button implements
        android.view.View.OnClickListener {
	
    /**
     * Remaining time in milliseconds, lowered by 1000 per tick, while countLength keeps the full
     * duration to restore when a countdown ends.
     */
    public long length = 60 * 1000;
    private long countLength = 60 * 1000;
    /**
     * True only when a countdown was running at the moment the view was detached.
     */
    private boolean countPaused = false;
    public String beforeText = "获取短信验证码";
    public String afterText = "获取短信验证码";
    public String unit = "秒";
    public Timer timer = null;
    public TimerTask timerTask = null;

    public OnClickListener clickListener;

    public CountDownButton(Context context) {
        super(context);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 取消计时器
     */
    public final void cancelTimers() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 初始化
     */
    public final void init() {
        // Text set in the layout replaces the default beforeText.
        if (!TextUtils.isEmpty(getText())) {
            beforeText = getText().toString().trim();
        }
        setText(beforeText);
        // Passing this goes through the overridden setOnClickListener, which registers it with the
        // view; any other listener is only stored in clickListener.
        setOnClickListener(this);
    }

    /**
     * 生新定时
     */
    public final void createTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs off the UI thread, so it only posts a message and leaves the
                // text change to the handler.
                handler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * 开始倒计时
     */
    public void startCountDown() {
        createTimer();
        setText(String.valueOf(length / 1000) + unit);
        setEnabled(false);
        // Zero delay makes the first tick fire at once; with length 60000 the ticks show 60 down
        // to 0, so 61 ticks.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * Sets both fields so the restore value matches; writing the public length field alone leaves
     * countLength unchanged.
     */
    public void setLength(long length) {
        this.length = length;
        this.countLength = length;
    }


    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    public void setBeforeText(String beforeText) {
        this.beforeText = beforeText;
    }

    @Override
    public void onClick(View v) {
        // Only forwards the click; starting the countdown is left to the caller.
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (listener instanceof CountDownButton) {
            super.setOnClickListener(listener);
        } else {
            clickListener = listener;
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            setText(String.valueOf(length / 1000) + unit);
            length -= 1000;
            // After the tick showing 0, length becomes -1000, which ends the countdown and resets
            // length to countLength.
            if (length < 0) {
                setEnabled(true);
                setText(afterText);
                cancelTimers();
                length = countLength;
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        countPaused = timer != null;
        cancelTimers();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (countPaused) {
            countPaused = false;
            createTimer();
            // Delayed by a second because the text already shows the value for the pending tick;
            // time spent detached is not subtracted.
            timer.schedule(timerTask, 1000, 1000);
        }
    }
}
