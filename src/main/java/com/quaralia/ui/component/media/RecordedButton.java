package com.quaralia.ui.component.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Hold-to-record button: pressing starts a take, releasing finishes it (a press shorter than a tap's timeout is a
 * click); the progress shows the take's length against the max.
 */
public class RecordedButton extends AppCompatButton {
    public interface OnGestureListener {
        void onStart();

        void onFinish();

        void onClick();
    }

    private OnGestureListener listener;
    private int max = 600;
    private float progress;
    private boolean recording;

    public RecordedButton(Context context) {
        this(context, null);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMax() {
        return max;
    }

    public void setProgress(float progress) {
        this.progress = Math.min(progress, max);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    public void reset() {
        recording = false;
        progress = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                recording = true;
                listener.onStart();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    recording = false;
                    listener.onFinish();
                }
                return true;
            default:
                return true;
        }
    }
}
