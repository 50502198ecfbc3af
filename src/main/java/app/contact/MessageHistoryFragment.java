/*
 * Paged message history list backed by an IMessageHistory presenter built by name through
 * AdapterRegistry. onActivityCreated sets the layout, binds views, and registers a PageLoader on
 * host so status pages cover the list. It then creates the presenter and starts it behind a
 * loading indicator. The presenter reports back through showMessageList, which builds the adapter
 * on first use, sets the no-more-data flag and shows an empty status when needed. Pull-to-refresh,
 * load-more, nav bar, item click and long-click events are all forwarded to the presenter.
 */
package app.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.MessageHistoryAdapter;
import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import mobile.suite.app.contract.MessageHistoryView;
import lib.core.app.factory.AdapterRegistry;
import app.platform.ui.base.BaseFragment;
import mobile.suite.ui.frame.control.PageLoader;
import app.modules.ui.widget.listener.ItemClickListener;
import mobile.suite.ui.widget.listener.ItemLongClickListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;
import java.util.Map;

public class MessageHistoryFragment extends BaseFragment implements MessageHistoryView, ItemClickListener, ItemLongClickListener {

    public IMessageHistory.IPresenter presenter;
    //刷新加载
    public RecyclerView recyclerView;
    public CustomRefreshLayout refreshLayout;

    public MessageHistoryAdapter adapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: views are looked up in this layout, and initPresenter uses refreshLayout
        // from initViews.
        setLayout(R.layout.wpl_messagehistory_activity);
        initViews();
        initPresenter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 with RESULT_OK clears the presenter's data, redraws the adapter if one
        // exists and shows the empty status.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            presenter.clearData();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            host.getStatusPage().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_history));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    public void initViews() {
        // Button index 0 gets the settings icon; onNbRight forwards only position 0 to the
        // presenter.
        host.getNavBar().getViewHolder().rightButtons[0].setImageResource(R.mipmap.img_setting_nav_btn);
        host.getNavBar().getViewHolder().rightButtons[0].setVisibility(View.VISIBLE);

        refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout);

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        FrameLayout flStatus = (FrameLayout) findViewById(R.id.fl_status);
        PageLoader pageLoader = new PageLoader(host, flStatus, recyclerView);
        // The loader is registered on host so that later host.getStatusPage() calls reach it.
        host.setPageLoader(pageLoader);
    }

    /**
     * The listener is attached before the presenter exists but reads the field only when a gesture
     * fires.
     */
    public void initPresenter() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (!presenter.swipeRefresh()) {
                    refreshComplete();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.getMoreMsgList();
            }
        });
        presenter = (IMessageHistory.IPresenter) AdapterRegistry.presenterFactory.create("MessageHistoryPresenter",
                host, this);
        // The loading indicator shown here is hidden in showMessageList.
        showLoading();
        presenter.start();
    }

    /**
     * Ends both the refresh and the load-more indicator, because the caller does not know which
     * gesture is running.
     */
    public void refreshComplete() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onNbRight(View view, int position) {
        if (position == 0) {
            presenter.onClickNbRight();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
        // Clicks that arrive while the activity is finishing are dropped.
        if (getActivity().isFinishing()) {
            return;
        }
        presenter.onMsgItemClick(position);
    }

    @Override
    public void showMessageList(boolean success, boolean more, List<Map<String, Object>> list, int pageIndex) {
        // A late presenter callback after detach or during finish is ignored.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideLoading();
        refreshComplete();
        if (recyclerView == null) {
            return;
        }
        // The adapter is created only on the first call, with that call's list and pageIndex;
        // later calls only notify it.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            adapter = (MessageHistoryAdapter) AdapterRegistry.adapterFactory.create("MessageHistoryAdapter", getContext(), list, pageIndex);
            adapter.setItemClickListener(this);
            adapter.setItemLongClickListener(this);
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
        // A false "more" marks the list as finished, so load-more stops firing.
        refreshLayout.setNoMoreData(!more);
        if (list.isEmpty()) {
            // An empty first page shows the "no unread" text; an empty later page, such as
            // pageIndex 2, shows the "no history" text.
            if (pageIndex == 1) {
                host.getStatusPage().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_unread_history));
            } else {
                host.getStatusPage().showStatus(R.mipmap.load_icon_zwsj, getContext().getString(R.string.msg_no_history));
            }
        } else {
            host.getStatusPage().hideStatus();
        }
    }

    @Override
    public void onItemLongClick(RecyclerView.Adapter adapter, View view, int position) {
        if (getActivity().isFinishing()) {
            return;
        }
        presenter.onMsgItemLongClick(position);
    }
}
