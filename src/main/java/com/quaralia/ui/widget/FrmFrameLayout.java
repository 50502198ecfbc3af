package com.quaralia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The framework's plain FrameLayout (a page's status area, e.g. MainPortalFragment's no-data view). */
public class FrmFrameLayout extends FrameLayout {
    public FrmFrameLayout(Context context) {
        super(context);
    }

    public FrmFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
