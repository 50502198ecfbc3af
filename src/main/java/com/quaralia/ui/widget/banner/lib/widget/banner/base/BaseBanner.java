/*
 * Shows one subclass-built page per data item in a ViewPager, overlaid at the bottom by a bar with
 * a title and one dot per page. Callers chain the setters and setData, then call startScroll,
 * which builds the adapter and dots and schedules scrollTask on a main-looper Handler; the task
 * reposts itself every period seconds. Page changes, whether automatic or by swipe, go through the
 * page listener into showPosition, which recolours the dots and updates the title. Detaching from
 * the window cancels the task, and only another startScroll starts it again.
 */
package com.quaralia.ui.widget.banner.lib.widget.banner.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged banner: a ViewPager of item views (made by the subclass), a bar below with the current
 * item's title and one indicator per page; it scrolls on its own after {@code delay} seconds, every
 * {@code period} seconds, wrapping to the first page when looping is on.
 */
public abstract class BaseBanner<E> extends RelativeLayout {
    protected final ViewPager viewPager;
    protected final LinearLayout bar;
    protected final TextView titleView;
    protected final LinearLayout indicatorLayout;
    /**
     * The banner's own copy of the items; the adapter's page count and the dot count are read from
     * it, and setData replaces its contents.
     */
    protected final List<E> data = new ArrayList<>();
    /**
     * Bound to the main looper so scrollTask runs on the UI thread, where the ViewPager is
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * delay and period are in seconds and are multiplied by 1000 when posted.
     */
    private long delay = 5;
    private long period = 5;
    private boolean autoScroll = true;
    private boolean loop = true;
    private boolean indicatorShow = true;
    private boolean titleShow = true;
    private int selectColor = Color.WHITE;
    private int unselectColor = Color.GRAY;
    /**
     * Indicator sizes are in dp and are turned into px with the display density in startScroll and
     * showPosition.
     */
    private float indicatorGap = 6;
    private float indicatorWidth = 6;
    private float indicatorHeight = 6;
    private int indicatorGravity = Gravity.CENTER;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With zero or one item the task ends without reposting, so scrolling stops.
            int count = data.size();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                // Past the last page, looping off makes the task return without reposting, leaving
                // the banner on the last page; with looping on, 3 items at page 2 gives next 3,
                // which wraps to 0.
                if (next >= count) {
                    if (!loop) {
                        return;
                    }
                    next = 0;
                }
                // The wrap back to page 0 jumps without animation; forward moves animate.
                viewPager.setCurrentItem(next, next != 0);
                // period is read on every repost, so setPeriod takes effect from the next step.
                handler.postDelayed(this, period * 1000);
            }
        }
    };

    public BaseBanner(Context context) {
        super(context);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        // Zero width with weight 1 lets the title take whatever width the indicator row leaves.
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        indicatorLayout = new LinearLayout(context);
        bar.addView(indicatorLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutParams barParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(ALIGN_PARENT_BOTTOM);
        // Added after the pager and aligned to the bottom, the bar draws on top of the lower edge
        // of the pages.
        addView(bar, barParams);
        // Keeps dots and title in step with both swipes and automatic scrolls.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPosition(position);
            }
        });
    }

    /** The view that shows the item at {@code position}. */
    public abstract View onCreateItemView(int position);

    /** The title shown in the bar for an item; none by default. */
    public String getItemTitle(int position) {
        return null;
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach the banner; null just
     * empties it. Pages and dots are rebuilt only by the next startScroll.
     */
    public BaseBanner<E> setData(List<E> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        return this;
    }

    /** Seconds before the first automatic scroll. */
    public BaseBanner<E> setDelay(long delay) {
        this.delay = delay;
        return this;
    }

    /** Seconds between automatic scrolls. */
    public BaseBanner<E> setPeriod(long period) {
        this.period = period;
        return this;
    }

    public BaseBanner<E> setAutoScrollEnabled(boolean autoScroll) {
        this.autoScroll = autoScroll;
        return this;
    }

    public BaseBanner<E> setLoopEnabled(boolean loop) {
        this.loop = loop;
        return this;
    }

    public BaseBanner<E> setIndicatorShow(boolean show) {
        this.indicatorShow = show;
        return this;
    }

    public BaseBanner<E> setTitleShow(boolean show) {
        this.titleShow = show;
        return this;
    }

    /** Gap between indicators in dp. */
    public BaseBanner<E> setIndicatorGap(float gap) {
        this.indicatorGap = gap;
        return this;
    }

    /** Indicator width in dp. */
    public BaseBanner<E> setIndicatorWidth(float width) {
        this.indicatorWidth = width;
        return this;
    }

    /** Indicator height in dp. */
    public BaseBanner<E> setIndicatorHeight(float height) {
        this.indicatorHeight = height;
        return this;
    }

    public BaseBanner<E> setIndicatorGravity(int gravity) {
        this.indicatorGravity = gravity;
        return this;
    }

    public BaseBanner<E> setIndicatorSelectColor(int color) {
        this.selectColor = color;
        return this;
    }

    public BaseBanner<E> setIndicatorUnselectColor(int color) {
        this.unselectColor = color;
        return this;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** Builds the pages and indicators from the data and starts scrolling on its own if enabled. */
    public void startScroll() {
        // A fresh adapter on each call makes the pager rebuild its pages from the current data.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // The subclass makes a new view per instantiation; destroyItem removes it again,
                // and isViewFromObject relies on the page object being that same view.
                View view = onCreateItemView(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        float density = getResources().getDisplayMetrics().density;
        indicatorLayout.removeAllViews();
        // One dot per item; for example, width 6dp at density 3 gives 18px, and every dot but the
        // first gets an 18px left margin for a 6dp gap.
        for (int i = 0; i < data.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (indicatorWidth * density), (int) (indicatorHeight * density));
            lp.leftMargin = i == 0 ? 0 : (int) (indicatorGap * density);
            indicatorLayout.addView(dot, lp);
        }
        ((LinearLayout.LayoutParams) indicatorLayout.getLayoutParams()).gravity = indicatorGravity;
        // A single page gets no dots; the bar hides only when neither dots nor title are shown.
        indicatorLayout.setVisibility(indicatorShow && data.size() > 1 ? VISIBLE : GONE);
        titleView.setVisibility(titleShow ? VISIBLE : GONE);
        bar.setVisibility(indicatorLayout.getVisibility() == VISIBLE || titleShow ? VISIBLE : GONE);
        // Colours the first dot and sets the first title before any page event arrives.
        showPosition(0);
        // Cancels any earlier schedule so repeated calls don't stack two tasks.
        handler.removeCallbacks(scrollTask);
        // Auto-scroll needs at least two items; the first step waits delay seconds and later ones
        // period seconds.
        if (autoScroll && data.size() > 1) {
            handler.postDelayed(scrollTask, delay * 1000);
        }
    }

    public void pauseScroll() {
        handler.removeCallbacks(scrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the task so it doesn't keep running for a detached view; reattaching doesn't
        // resume it.
        pauseScroll();
    }

    private void showPosition(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            // Half the dot height as radius rounds the ends fully; for example, 6dp at density 2
            // is 12px tall with a 6px radius.
            shape.setCornerRadius(indicatorHeight * getResources().getDisplayMetrics().density / 2);
            shape.setColor(i == position ? selectColor : unselectColor);
            indicatorLayout.getChildAt(i).setBackground(shape);
        }
        // The bound check skips positions beyond the data; with getItemTitle returning null, the
        // title shows empty.
        if (titleShow && position < data.size()) {
            titleView.setText(getItemTitle(position));
        }
    }
}
