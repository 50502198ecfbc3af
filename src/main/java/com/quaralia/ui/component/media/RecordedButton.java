/*
 * A press posts the start runnable with the tap timeout as its delay. If the finger is still down
 * when it runs, recording turns on and onStart fires, and a later up or cancel fires onFinish. A
 * release before that removes the runnable; an up then counts as onClick, while a cancel fires
 * nothing. Progress is set from outside and only drawn, since the button does not time the take
 * itself.
 */
package com.quaralia.ui.component.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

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
    /**
     * Upper bound for progress and the divisor of the bar's width, in the same unit as
     * setProgress.
     */
    private int max = 600;
    private float progress;
    private boolean recording;
    private final Paint progressPaint = new Paint();
    /**
     * Runs only if no release removed it first.
     */
    private final Runnable start = () -> {
        recording = true;
        listener.onStart();
    };

    public RecordedButton(Context context) {
        this(context, null);
    }

    public RecordedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressPaint.setColor(Color.RED);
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
        // Values above max are cut to max, so the bar never runs past the button's width; negative
        // values are kept but not drawn.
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

    /** The progress as a bar along the button's bottom edge, as long against the width as the take against the max. */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0 && max > 0) {
            // Example: with max 600 and progress 300, a 200 px wide button shows a bar 100 px long
            // over the bottom tenth of its height.
            canvas.drawRect(0, getHeight() * 0.9f, getWidth() * progress / max, getHeight(), progressPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the button behaves as a plain button.
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                postDelayed(start, ViewConfiguration.getTapTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(start);
                if (recording) {
                    recording = false;
                    listener.onFinish();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    listener.onClick();
                }
                return true;
            default:
                // Other actions, such as moves, are consumed and change nothing.
                return true;
        }
    }
}
