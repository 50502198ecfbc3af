package com.quaralia.ui.widget.refresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        stateText.setPadding(0, padding, 0, padding);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(stateText, lp);
        stateText.setText("下拉刷新");
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                stateText.setText("下拉刷新");
                break;
            case ReleaseToRefresh:
                stateText.setText("释放立即刷新");
                break;
            case Refreshing:
            case RefreshReleased:
                stateText.setText("正在刷新...");
                break;
            case RefreshFinish:
                stateText.setText("刷新完成");
                break;
            default:
        }
    }
}
