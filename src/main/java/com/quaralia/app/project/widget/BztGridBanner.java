/*
 * Lays out each banner page as a grid built in code: a vertical stack of rows, each row holding up
 * to spanCount cells of equal width, with rows sharing the page height evenly. A cell shows an
 * icon and a one-line name, filled from an ApplicationBean or from the item's string form. A tap
 * on a cell passes its item to the listener registered through setOnClickGridItem.
 */
package com.quaralia.app.project.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.ui.widget.banner.lib.widget.banner.base.BaseBanner;

import java.util.List;

/**
 * A banner whose pages are grids: each page is one list of entries laid out {@code spanCount} to a
 * row (an application shows its icon and name); a tap on an entry reports it.
 */
public class BztGridBanner<T> extends BaseBanner<List<T>> {

    public interface OnClickGridItemListener<T> {
        void onClickGridItem(T item);
    }

    /**
     * Read each time a page view is created, so a change affects only pages built afterwards.
     */
    private int spanCount = 4;
    private OnClickGridItemListener<T> onClickGridItem;

    public BztGridBanner(Context context, boolean autoScroll) {
        super(context);
        setAutoScrollEnabled(autoScroll);
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setOnClickGridItem(OnClickGridItemListener<T> listener) {
        this.onClickGridItem = listener;
    }

    @Override
    public View onCreateItemView(int position) {
        List<T> page = data.get(position);
        LinearLayout pageView = new LinearLayout(getContext());
        pageView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < page.size(); i++) {
            // A new row starts every spanCount entries: 10 entries with 4 per row give rows of 4,
            // 4 and 2, and the last 2 cells keep a quarter width each because the weight sum stays
            // 4.
            if (i % spanCount == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(spanCount);
                // Height 0 with weight 1 splits the page height evenly among the rows.
                pageView.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            }
            row.addView(createCell(page.get(i)), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        return pageView;
    }

    private View createCell(T item) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        // 32 dp converted to pixels; at density 3 the icon is 96 px square.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(getContext());
        name.setTextColor(Color.DKGRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        cell.addView(name);
        // Other item types show only their string form with no icon.
        if (item instanceof ApplicationBean) {
            ImageLoader.getInstance().displayImage(((ApplicationBean) item).getImgurl(), icon);
            name.setText(((ApplicationBean) item).getApplicationname());
        } else {
            name.setText(String.valueOf(item));
        }
        // The listener is read at tap time, so one set after the page was built still receives
        // taps.
        cell.setOnClickListener(v -> {
            if (onClickGridItem != null) {
                onClickGridItem.onClickGridItem(item);
            }
        });
        return cell;
    }
}
