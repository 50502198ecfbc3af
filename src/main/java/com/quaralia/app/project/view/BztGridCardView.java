/*
 * Shows a list of applications as a paged grid banner, with spanCount columns and maxLineCount
 * rows on each page. setAppBeans copies the given list into appBeans and reloads the pages of the
 * banner. refreshAppBeans throws the banner away, builds a new one, reloads it and runs
 * setupBanner to configure it and add it to the content layout. getPaginableData cuts appBeans
 * into page-sized slices and is recomputed on every reload. The click listener and the span and
 * line counts take effect at the next setup or reload.
 */
package com.quaralia.app.project.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.project.widget.BztGridBanner;
import com.quaralia.app.widget.card.gridcard.AbsGridCardView;
import com.quaralia.baidumap.R;

import java.util.ArrayList;
import java.util.List;

public class BztGridCardView extends AbsGridCardView {
    public int spanCount = 4;//一页四列
    public int maxLineCount = 3;//默认最高3行
    public List<ApplicationBean> appBeans;
    public BztGridBanner<ApplicationBean> gridBanner;
    public Context context;

    public BztGridCardView(Context context) {
        super(context);
        this.context = context;
    }

    public BztGridCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BztGridCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void init(Context context, AttributeSet attrs) {
        // Allocated before super.init so appBeans is non-null from then on; setAppBeans only ever
        // clears and refills this same instance.
        appBeans = new ArrayList<>();
        super.init(context, attrs);
    }

    @Override
    public void initView(Context context) {
        super.initView(context);
        gridBanner = createGridBanner();
    }

    public List<ApplicationBean> getAppBeans() {
        return appBeans;
    }

    public BztGridBanner<ApplicationBean> getGb() {
        return gridBanner;
    }

    public int getMaxLineCount() {
        return maxLineCount;
    }

    /**
     * 拆分为指定最大行数的多份数据
     */
    public List<List<ApplicationBean>> getPaginableData() {
        List<List<ApplicationBean>> lists = new ArrayList<>();
        // With the defaults a page holds 4 × 3 = 12 items.
        int totalSize = spanCount * maxLineCount;
        boolean isBreak = false;
        for (int i = 0; i < appBeans.size(); i++) {
            int startIndex = i * totalSize; // 开始索引
            int endIndex = (i + 1) * totalSize; // 结束索引
            // With 25 items the pages are [0,12) and [12,24), then 36 is clamped to 25, giving
            // [24,25), and the loop stops. With exactly 24 items the second page already reaches
            // the end, so there are two pages. An empty list gives no pages.
            if (endIndex >= appBeans.size()) {
                endIndex = appBeans.size(); // 如果结束索引超出数据总量，将其设为数据的末尾位置
                isBreak = true;
            }
            // subList returns views backed by appBeans, so these pages stay valid only until
            // appBeans next changes and must be recomputed after each change.
            List<ApplicationBean> subList = appBeans.subList(startIndex, endIndex);
            lists.add(subList);
            if (isBreak) {
                break;
            }
        }
        return lists;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public BztGridBanner<ApplicationBean> createGridBanner() {
        return new BztGridBanner<>(getContext(), false);
    }

    public void refreshAppBeans(List<ApplicationBean> beans) {
        contentLayout.removeView(gridBanner);
        // The new banner has to exist before setAppBeans, because its refreshBanner call writes
        // the pages into gridBanner.
        gridBanner = createGridBanner();
        setAppBeans(beans);
        setupBanner();
    }

    public void refreshBanner() {
        List<List<ApplicationBean>> data = getPaginableData();
        gridBanner.setData(data);
    }

    public void setupBanner() {
        List<List<ApplicationBean>> data = getPaginableData();
        gridBanner.setLoopEnabled(true);
        gridBanner.setData(data);
        gridBanner.setSpanCount(spanCount);
        gridBanner.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridBanner.setOnClickGridItem(itemClickListener);
        // Auto-scroll is off, so pages change only when the user swipes.
        gridBanner.setAutoScrollEnabled(false).setTitleShow(false).setIndicatorGap(3f).setIndicatorWidth(11).startScroll();
        gridBanner.getViewPager().setBackgroundColor(context.getResources().getColor(R.color.base_bg));
        contentLayout.addView(gridBanner, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setAppBeans(List<ApplicationBean> appBeans) {
        // Copying first keeps the data when the caller passes this view's own appBeans list, which
        // clear would otherwise empty.
        List<ApplicationBean> copy = new ArrayList<>(appBeans);
        this.appBeans.clear();
        this.appBeans.addAll(copy);
        refreshBanner();
    }

    public void setMaxLineCount(int maxLineCount) {
        // Read only when pages are next computed; the current pages are not rebuilt.
        this.maxLineCount = maxLineCount;
    }

    public void setOnClickGridItem(BztGridBanner.OnClickGridItemListener<ApplicationBean> onClickGridItem) {
        // Read only in setupBanner, so it has to be set before that call to reach the banner.
        this.itemClickListener = onClickGridItem;
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public BztGridBanner.OnClickGridItemListener<ApplicationBean> itemClickListener;
}
