package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text of the page's navigation bar that may carry a drawable beside it (frm_nb_style2: nbLeftTv1, tv_condition). */
public class DrawableText extends AppCompatTextView {
    public DrawableText(Context context) {
        super(context);
    }

    public DrawableText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
