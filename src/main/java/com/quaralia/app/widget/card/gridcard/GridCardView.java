package com.quaralia.app.widget.card.gridcard;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.bean.ApplicationBean;
import com.quaralia.app.project.view.BztGridCardView;

import java.util.List;

/**
 * The portal tab's paged application card (MainPortalFragment): the grid card with page access, so the
 * portal can reopen a card on the page it showed last.
 */
public class GridCardView extends BztGridCardView {
    public ViewPager.OnPageChangeListener pageChangeListener;

    public GridCardView(Context context) {
        super(context);
    }

    /** Builds the pages of the apps set so far, with their page indicator, into the card. */
    public void initPageIndicator() {
        setupBanner();
    }

    public int getPageCount() {
        return getPaginableData().size();
    }

    public void setCurrentPage(int page) {
        gridBanner.getViewPager().setCurrentItem(page, false);
    }

    /** Replaces the listener set before; it follows the pages of the card shown now. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        if (pageChangeListener != null) {
            gridBanner.getViewPager().removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = listener;
        gridBanner.getViewPager().addOnPageChangeListener(listener);
    }

    /** Shows new apps: the pages are built again from them. */
    public void updateApps(List<ApplicationBean> apps) {
        refreshAppBeans(apps);
    }
}
