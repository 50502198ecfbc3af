/*
 * Builds a horizontal row in code, with no layout file: a square icon then a title, centred
 * vertically. Callers set the title through setText and the image through getIvIcon.
 */
package com.quaralia.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One way of verifying a login (old-device code, SMS, face) in the device check page: an icon and a title. */
public class OtherLoginWayItemView extends LinearLayout {

    private final ImageView ivIcon;
    private final TextView tvTitle;

    public OtherLoginWayItemView(Context context) {
        this(context, null);
    }

    public OtherLoginWayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16dp in pixels for this screen, e.g. 48 px at density 3. It pads the row on every side,
        // sizes the icon at twice that (32dp square) and sets the gap between icon and title.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        ivIcon = new ImageView(context);
        addView(ivIcon, new LayoutParams(padding * 2, padding * 2));
        tvTitle = new TextView(context);
        tvTitle.setPadding(padding, 0, 0, 0);
        addView(tvTitle);
    }

    public void setText(CharSequence text) {
        tvTitle.setText(text);
    }

    public ImageView getIvIcon() {
        return ivIcon;
    }
}
