package com.quaralia.ui.component.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.control.navbar.SearchNavBar;

/**
 * Base of the search pages: the navigation bar is a {@link SearchNavBar} (field and "cancel"), the page
 * keeps the last keyword searched, and a tap on a history record searches it again. The subclass sets up
 * its views in {@link #initView()}: the history ({@link #searchRecordView}), the result list ({@link #rvResult})
 * and the "searching" footer ({@link #footerView}).
 */
public abstract class CommonSearchActivity extends FrmBaseActivity
        implements SearchNavBar.SearchListener, SearchRecordView.OnSearchRecordListener {

    public SearchRecordView searchRecordView;
    public RecyclerView rvResult;
    public View footerView;
    public String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = (View) baseContent.getParent();
        pageControl = new PageControl(this, new SearchNavBar(root, this), baseContent);
        initView();
    }

    public abstract void initView();

    /** Reads the history again; subclasses lay out its rows. */
    public void refreshSearchRecord() {
    }

    @Override
    public void onNbSearch(String searchStr) {
        keyword = searchStr == null ? "" : searchStr.trim();
    }

    @Override
    public void onNbSearchClear() {
        keyword = "";
    }

    @Override
    public void onRecordClick(String record) {
        ((SearchNavBar) pageControl.getNbBar()).etSearch.setText(record);
        onNbSearch(record);
    }

    /** The "cancel" text closes the page. */
    @Override
    public void onNbRight(View view, int position) {
        finish();
    }
}
