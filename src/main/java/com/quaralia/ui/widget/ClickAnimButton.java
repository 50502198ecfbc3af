/*
 * Shrinks to 92% on both axes while pressed and animates back to full size on release, but only
 * after setClickAnimation(true). The flag starts false, so by default it acts as a plain text
 * view.
 */
package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text button that, with the click animation on, shrinks a little while it is pressed. */
public class ClickAnimButton extends AppCompatTextView {
    public static final float PRESSED_SCALE = 0.92f;
    public boolean clickAnimation;

    public ClickAnimButton(Context context) {
        super(context);
    }

    public ClickAnimButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickAnimation(boolean clickAnimation) {
        this.clickAnimation = clickAnimation;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Calls super first so the pressed state and its drawables update whether or not the
        // animation is on.
        super.setPressed(pressed);
        if (clickAnimation) {
            float scale = pressed ? PRESSED_SCALE : 1f;
            animate().scaleX(scale).scaleY(scale).setDuration(100).start();
        }
    }
}
