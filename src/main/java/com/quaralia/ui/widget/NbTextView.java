package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A text button of the page's navigation bar (frm_nb_style2: nbRightTv1), as NbImageView is its image button. */
public class NbTextView extends AppCompatTextView {
    public NbTextView(Context context) {
        super(context);
    }

    public NbTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
