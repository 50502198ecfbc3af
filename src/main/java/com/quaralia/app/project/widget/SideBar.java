/*
 * Vertical index bar that draws the LETTERS labels in equal slices of its height. It turns a
 * touch's y position into one of those slices. When the touched slice changes, it tells the
 * listener, shows the letter in an optional TextView, and records the index in choose. onDraw then
 * highlights that index. Lifting or cancelling the touch clears the selection and hides the
 * TextView.
 */
package com.quaralia.app.project.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SideBar extends View {
    // 触摸事件
    public OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * Touch mapping and drawing both divide the height by this array's length, 27.
     */
    public static String[] LETTERS = {"荐", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P",
            "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    public int choose = -1;// 选中
    public Paint paint = new Paint();

    public TextView mTextDialog;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();// 点击y坐标
        final int oldChoose = choose;
        final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
        // Example: with a height of 540 and y = 100, 100 / 540 * 27 = 5, so index 5, "E", is
        // picked.
        final int c = (int) (y / getHeight() * LETTERS.length);// 点击y坐标所占总高度的比例*27
        // 就是点击字母的位置
        switch (action) {
            // Only ACTION_UP and ACTION_CANCEL clear the selection. Every other action goes
            // through the selection branch.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(INVISIBLE);
                }
                break;
            default:
                // Repeated moves within the same slice cause no callback. A touch below the view
                // gives c ≥ 27 and is ignored.
                if (oldChoose == c || c < 0 || c >= LETTERS.length) {
                    break;
                }
                if (listener != null) {
                    listener.onTouchingLetter(LETTERS[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(LETTERS[c]);
                    mTextDialog.setVisibility(VISIBLE);
                }

                choose = c;
                invalidate();
                break;
        }
        // Consuming every event keeps the move events of the gesture arriving at this view.
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer division: 540 / 27 gives 20 pixels per letter, and any remainder is left empty
        // at the bottom.
        int gap = getHeight() / LETTERS.length;// 获取每一个字母的高度(比例)
        int wid = getWidth();
        // 画字母
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(Color.rgb(160, 166, 181));// 颜色
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(30);
            if (i == choose) {
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // Centers each label using its measured width.
            float x = wid / 2 - paint.measureText(LETTERS[i]) / 2;
            // The baseline sits at the bottom of slot i, so letter 0 is drawn at y = gap.
            float y = gap * i + gap;
            canvas.drawText(LETTERS[i], x, y, paint);// 画画
            // The reset drops the highlight and bold so the next letter starts from the default
            // style, which is why the settings are reapplied on every pass.
            paint.reset();
        }
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetter(String s);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }


}
