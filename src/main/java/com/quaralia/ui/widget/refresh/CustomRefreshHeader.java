/*
 * Supplies a pull-to-refresh header for the SmartRefreshLayout library that is a single centred
 * grey label. The layout calls onStateChanged as the pull progresses, and the label switches
 * between the pull, release, refreshing and done strings.
 */
package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

/**
 * The app's pull-to-refresh header: one line of text that follows the pull (pull, release,
 * refreshing, done).
 */
public class CustomRefreshHeader extends SimpleComponent implements RefreshHeader {
    private final TextView stateText;

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        stateText = new TextView(context);
        stateText.setTextColor(Color.GRAY);
        stateText.setGravity(Gravity.CENTER);
        // 16dp of top and bottom padding, for example 48px each at density 3, gives the text room
        // inside the header.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        stateText.setPadding(0, padding, 0, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(stateText, lp);
        // Starts with the pull text so the header reads correctly before any state change.
        stateText.setText(R.string.refresh_pull);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                stateText.setText(R.string.refresh_pull);
                break;
            case ReleaseToRefresh:
                stateText.setText(R.string.refresh_release);
                break;
            // Both the refreshing state and the moment of release show the in-progress text.
            case Refreshing:
            case RefreshReleased:
                stateText.setText(R.string.refresh_ing);
                break;
            case RefreshFinish:
                stateText.setText(R.string.refresh_done);
                break;
            // Any other state leaves the last text in place.
            default:
        }
    }
}
