/*
 * Runs the search page: initView inflates the layout, wires the history list and the search bar,
 * and prefills the query from the launching intent. It then creates the presenter, starts it and
 * registers on EventBus, in that order. The presenter reports back through the ISearchView
 * callbacks: showModules fills a three-column shortcut grid, showSearchResult fills the result
 * list, showResultTitle sets the count header, and addSearchRecord stores a query. Search-bar
 * events switch between the history view and the results view. History records are laid out into
 * rows that wrap by width. onDestroy releases the presenter and unregisters from EventBus.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.SearchAdapter;
import com.quaralia.app.adapter.SearchModuleAdapter;
import com.quaralia.app.bean.ModuleBean;
import com.quaralia.app.impl.ISearch;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.component.search.SearchRecordView;

import sdk.frame.app.contract.ISearchView;
import sdk.frame.app.databinding.SearchLayoutBinding;
import lib.core.app.factory.AdapterRegistry;
import app.ui.util.UserSessionManager;
import app.ui.util.ViewMarginUtil;
import app.platform.frame.event.EventMessage;
import app.base.util.DensityUtil;
import app.router.Router;
import sdk.frame.ui.control.navbar.SearchNavBar;
import sdk.frame.ui.widget.dialog.DialogUtil;
import app.modules.ui.widget.listener.ItemClickListener;
import sdk.frame.web.page.launch.WebPageLauncher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/activity/search")
public class SearchActivity extends CommonSearchActivity implements ISearchView {
    
    public SearchLayoutBinding binding;
    public ISearch.IPresenter presenter;
    public SearchNavBar searchHolder;
    public SearchModuleAdapter moduleAdapter;
    public SearchAdapter searchAdapter;
    
    @Override
    public void initView() {
        // The binding's root becomes the page content, so the findViewById calls below resolve
        // against this layout.
        binding = SearchLayoutBinding.inflate(LayoutInflater.from(this));
        this.setLayout(binding.getRoot());
        searchRecordView = findViewById(R.id.srv);
        searchRecordView.setSearchRecordListener(this);
        
        rvResult = findViewById(R.id.rv_result);
        footerView = findViewById(R.id.footer);
        // searchHolder gives access to the search input etSearch, which is used below for the
        // keyword and the hint.
        searchHolder = (SearchNavBar) pageControl.getNbBar();
        getNbViewHolder().rightTexts[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));
        
        // Fixed size lets RecyclerView skip relayout of itself when items change; with nested
        // scrolling off, these lists do not take part in nested scrolling with an enclosing
        // scrolling parent.
        binding.rvModule.setHasFixedSize(true);
        binding.rvModule.setNestedScrollingEnabled(false);
        rvResult.setHasFixedSize(true);
        rvResult.setNestedScrollingEnabled(false);
        
        // Clearing FLAG_FULLSCREEN makes the status bar show on this page.
        pageControl.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        searchRecordView.tvTitle.setTextSize(14);
        ViewMarginUtil.setMarginDp(searchRecordView.tvTitle, 0, Gravity.START);
        
        // Must run after searchRecordView is bound, because the footer is attached to the parent
        // of its title view.
        addClearHistoryFooter();
        Intent intent = getIntent();
        intent.getIntExtra("TAG", -1);
        // Writes into this activity's own intent, so any later getIntent() reader sees searchType
        // "-1".
        intent.putExtra("searchType", "-1");
        String searchStr = intent.getStringExtra("search_keyword");
        // Only a non-empty keyword is copied into the search box; null or "" leaves it blank.
        if (!TextUtils.isEmpty(searchStr)) {
            searchHolder.etSearch.setText(searchStr);
        }
        
        // The history panel starts hidden when there are no records. refreshSearchRecord repeats
        // the same check on every redraw.
        if (searchRecordView.records == null || searchRecordView.records.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
        }
        // The presenter must exist before start() and getSearchHintResId() below, or those calls
        // throw NullPointerException.
        initPresenter();
        refreshSearchRecord();
        presenter.start();
        searchHolder.etSearch.setHint(presenter.getSearchHintResId());
        // Registration comes last because onReceiveMsg forwards straight to the presenter, which
        // is set by this point.
        EventBus.getDefault().register(this);
    }
    
    public void initPresenter() {
        // The presenter is looked up by name in the registry factory, with the page control and
        // this activity as its view. The cast throws ClassCastException if the factory returns
        // another type.
        presenter = (ISearch.IPresenter) AdapterRegistry.presenterFactory.create("SearchPresenter", this.pageControl, this);
    }
    
    /**
     * 添加清空历史按钮
     */
    public void addClearHistoryFooter() {
        // The clear button goes next to the history title inside the title's parent. The cast at
        // the addView call below requires that parent to be a ViewGroup.
        ViewParent parent = searchRecordView.tvTitle.getParent();
        TextView textView = new TextView(this);
        textView.setTextSize(14);
        textView.setText(R.string.search_clear_history);
        textView.setTextColor(ContextCompat.getColor(this, R.color.text_grey));
        // Opens a confirm dialog. Its positive action clears all records and its negative action
        // does nothing.
        textView.setOnClickListener(v -> DialogUtil.showConfirmDialog(SearchActivity.this, getString(R.string.prompt),
                getString(R.string.search_clear_all_data), (dialog, which) -> searchRecordView.clearRecords(), (dialog, which) -> {
        }));
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dp2px turns the 5 dp and 14 dp side margins into pixels for the current density.
        layoutParams.leftMargin = DensityUtil.dp2px(5);
        layoutParams.rightMargin = DensityUtil.dp2px(14);
        ((ViewGroup) parent).addView(textView, layoutParams);
    }
    
    @Override
    public void refreshSearchRecord() {
        // The base refresh runs first; this method then rebuilds the record rows itself.
        super.refreshSearchRecord();
        // Bails out while the record view or its containers are missing, for example before the
        // layout is bound.
        if (searchRecordView == null || searchRecordView.recordContainer == null || searchRecordView.contentView == null) {
            return;
        }
        if (searchRecordView.records == null || searchRecordView.records.isEmpty()) {
            searchRecordView.setVisibility(View.GONE);
            return;
        }
        // Old rows are removed first so that repeated refreshes do not stack duplicate rows.
        searchRecordView.recordContainer.removeAllViews();
        // A spec of size 0 with mode UNSPECIFIED makes measure() report each view's natural width,
        // without a parent limit.
        int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 按可用宽度将历史记录逐行排布，放不下时另起一行
        for (String item : searchRecordView.records) {
            LinearLayout parent = null;
            if (searchRecordView.recordContainer.getChildCount() > 0) {
                // Only the last row can still take items. It is measured again on each pass
                // because children may have been added since its last measure.
                parent = (LinearLayout) searchRecordView.recordContainer.getChildAt(searchRecordView.recordContainer.getChildCount() - 1);
                parent.measure(width, width);
            }
            TextView child = createHistoryItem(item);
            child.measure(width, width);
            // A new row starts when there is none yet or the item would overflow. For example,
            // with availableWidth 1080 the limit is 1040, so a row 900 px wide plus a 200 px item
            // (1100) wraps onto a new row.
            if (parent == null || child.getMeasuredWidth() + parent.getMeasuredWidth() > (searchRecordView.availableWidth - 40)) {
                parent = new LinearLayout(getContext());
                parent.setOrientation(LinearLayout.HORIZONTAL);
                parent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                searchRecordView.recordContainer.addView(parent);
            }
            if (!TextUtils.isEmpty(item)) {
                parent.addView(child);
            }
        }
        searchRecordView.setVisibility(View.VISIBLE);
    }
    
    
    /**
     * Builds one tappable history chip. Margins and padding are given in dp and converted to
     * pixels here.
     */
    public TextView createHistoryItem(String txt) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin_left_right = DensityUtil.dip2px(getContext(), 12);
        int padding_left_right = DensityUtil.dip2px(getContext(), 17);
        int padding_top_bottom = DensityUtil.dip2px(getContext(), 10);
        // Side margins are 12 dp converted to pixels; the bottom margin is 10 raw pixels.
        layoutParams.setMargins(margin_left_right, 0, margin_left_right, 10);
        
        TextView historyItem = new TextView(getContext());
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.search_record_item_click);
        historyItem.setBackground(drawable);
        // Single line with end ellipsis keeps a long query on one line inside its row.
        historyItem.setSingleLine();
        historyItem.setEllipsize(TextUtils.TruncateAt.END);
        historyItem.setText(txt);
        // A color state list lets the text color follow the view's state, together with the
        // background drawable above.
        historyItem.setTextColor(ContextCompat.getColorStateList(this, R.color.search_record_item_textcolor));
        historyItem.setTextSize(14);
        historyItem.setPadding(padding_left_right, padding_top_bottom, padding_left_right, padding_top_bottom);
        historyItem.setLayoutParams(layoutParams);
        // The start margin is then set to a third of the pixel side margin; at 36 px that is 12.
        ViewMarginUtil.setMarginDp(historyItem, margin_left_right / 3, Gravity.START);
        
        historyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed before it is passed on. With no listener registered on the
                // record view, the click does nothing.
                String txt = ((TextView) view).getText().toString().trim();
                SearchRecordView.OnSearchRecordListener liter = searchRecordView.listener;
                if (liter != null) {
                    liter.onRecordClick(txt);
                }
            }
        });
        return historyItem;
    }
    
    @Override
    public void onNbSearchClear() {
        // Clearing the query returns to history mode and redraws the records, which may have
        // changed during searching.
        super.onNbSearchClear();
        showHistoryMode(true);
        refreshSearchRecord();
    }
    
    @Override
    public void onNbSearch(String searchStr) {
        super.onNbSearch(searchStr);
        // The status page is hidden and history mode is left before the search starts.
        // resultLayout is shown again later, when showSearchResult receives data.
        pageControl.getStatusPage().hide();
        showHistoryMode(false);
        presenter.startSearch(searchStr);
    }
    
    /**
     * true shows history and hides results and footer. false hides both panels and shows the
     * footer until results arrive.
     */
    public void showHistoryMode(boolean isHistory) {
        if (isHistory) {
            binding.historyLayout.setVisibility(View.VISIBLE);
            binding.resultLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.GONE);
        } else {
            binding.historyLayout.setVisibility(View.GONE);
            binding.resultLayout.setVisibility(View.GONE);
            footerView.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Maps a module type to a destination. Types 0 and 6 reopen this search route with an empty
     * keyword and that type as TAG. Types 2 and 3 go to provider pages "1" and "2", and type 5
     * opens the app-center web page. Any other value does nothing.
     */
    public void openPageByType(int type) {
        switch (type) {
            case 0:
                // fromSearchPage is true here, because this activity is itself a
                // CommonSearchActivity.
                PageRouter
                        .getsInstance().build("/activity/search").withTransition(R.anim.frm_slide_in_from_right,
                                R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "").withBoolean("fromSearchPage",
                        getContext() instanceof CommonSearchActivity).withInt("TAG", 0).navigation(getActivity());
                break;
            case 2:
                openProviderPage("1");
                break;
            case 3:
                openProviderPage("2");
                break;
            case 5:
                WebPageLauncher.open(this, getString(R.string.app_center), true, "#/appcenter/list", null);
                break;
            case 6:
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 6).navigation(getActivity());
                break;
        }
    }
    
    /**
     * 打开提供者提供的SearchAction
     *
     * @param pageType 搜索类型
     */
    public void openProviderPage(String pageType) {

        // Only two entries are stored, so the initial capacity is 2.
        Map<String,String>param = new HashMap<>(2);
        param.put("method", "goSearch");
        param.put("type", pageType);
        // Routes the "openNewPage" action on "provider" to the plugin named by the current user
        // session, passing the method and search type.
        Router.getInstance().routeAction(getContext(), UserSessionManager.getInstance().getPluginName(),
                "provider", "openNewPage", param, null);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released first. The isRegistered check below avoids the exception
        // EventBus throws when unregistering a subscriber that is not registered.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    
    
    @Override
    public void refreshItem(int pos) {
        // Before the first results arrive there is no adapter, and the call is ignored.
        if (searchAdapter != null) {
            searchAdapter.notifyItemChanged(pos);
        }
    }
    
    @Override
    public void showSearchResult(List<Map<String, String>> data) {
        // Showing results also hides the footer that showHistoryMode(false) made visible.
        binding.resultLayout.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.GONE);
        // The first call creates the adapter from data and sets up the list. Later calls hand the
        // adapter no new list: they update the keyword, refresh all rows and scroll back to the
        // top.
        if (searchAdapter == null) {
            searchAdapter = (SearchAdapter) AdapterRegistry.adapterFactory.create("SearchAdapter", data);
            searchAdapter.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(RecyclerView.Adapter adapter, View view, int groupPos) {
                    // 位置按 分组*100+组内位置 编码
                    int pos = groupPos / 100;
                    int itemPos = groupPos % 100;
                    presenter.onItemClick(pos, keyword, itemPos);
                }
            });
            searchAdapter.setKeyword(keyword);
            rvResult.setLayoutManager(new LinearLayoutManager(getContext()));
            rvResult.setAdapter(searchAdapter);
        } else {
            searchAdapter.setKeyword(keyword);
            searchAdapter.notifyDataSetChanged();
            rvResult.scrollToPosition(0);
        }
    }
    
    @Override
    public void showModules(List<ModuleBean> modules) {
        // An empty list hides the module section. modules must not be null, or isEmpty() throws.
        if (modules.isEmpty()) {
            binding.moduleLayout.setVisibility(View.GONE);
        } else {
            binding.moduleLayout.setVisibility(View.VISIBLE);
            // The adapter is built once. Its click handler reads the type from the list passed on
            // that first call.
            if (moduleAdapter == null) {
                moduleAdapter = (SearchModuleAdapter) AdapterRegistry.adapterFactory.create("SearchModuleAdapter", getContext(), modules);
                moduleAdapter.setOnItemClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView.Adapter adapter, View view, int pos) {
                        openPageByType(modules.get(pos).getType());
                    }
                });
                // Modules are laid out three per row.
                binding.rvModule.setLayoutManager(new GridLayoutManager(getContext(), 3));
                binding.rvModule.setAdapter(moduleAdapter);
            }
        }
    }
    
    @Override
    public void showResultTitle(String resultCount) {
        // A null or empty count hides the header; any other text is shown as the title.
        if (TextUtils.isEmpty(resultCount)) {
            binding.resultTitleLayout.setVisibility(View.GONE);
        } else {
            binding.resultTitleLayout.setVisibility(View.VISIBLE);
            ((TextView) binding.resultTitleLayout.findViewById(R.id.tv_resultTitle)).setText(resultCount);
        }
    }
    
    @Override
    public void addSearchRecord(String searchHint) {
        // Ignored until the record view is bound in initView.
        if (searchRecordView != null) {
            searchRecordView.addRecord(searchHint);
        }
    }
    
    /**
     * EventBus delivers on the main thread. The event is forwarded to the presenter, which is
     * always set before registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        presenter.onReceiveMsg(msg);
    }
}
