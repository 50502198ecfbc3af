package com.quaralia.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

/**
 * A text view that shows a masked value while keeping the real one ({@link #getRealText()}), with a
 * compound drawable set by position.
 */
public class SafeDrawableText extends AppCompatTextView {

    public String realText;

    public SafeDrawableText(Context context) {
        super(context);
    }

    public SafeDrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRealText(String realText) {
        this.realText = realText;
    }

    public String getRealText() {
        return realText;
    }

    /**
     * position: 1 left, 2 top, 3 right, 4 bottom; width and height in px, -1 for the drawable's own size.
     */
    public void setDrawable(int resId, int position, int width, int height) {
        Drawable d = ContextCompat.getDrawable(getContext(), resId);
        if (d == null) {
            return;
        }
        d.setBounds(0, 0, width == -1 ? d.getIntrinsicWidth() : width, height == -1 ? d.getIntrinsicHeight() : height);
        setCompoundDrawables(position == 1 ? d : null, position == 2 ? d : null, position == 3 ? d : null, position == 4 ? d : null);
    }
}
