/*
 * Lists chat groups in an expandable list, driven by an IChatGroup presenter created by name
 * through AdapterRegistry. onActivityCreated inflates the binding, registers with EventBus and
 * wires list, scroll and refresh listeners. It installs a PageLoader and then starts the
 * presenter. EventBus codes are translated into presenter calls, and the presenter pushes data
 * back through showGroups and stopRefreshing. Pull-to-refresh is enabled only while the list sits
 * at its top.
 */
package app.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import app.core.main.contract.ChatGroupView;
import mobile.suite.app.databinding.ChatGroupBinding;
import lib.core.app.factory.AdapterRegistry;
import app.util.ViewBackgrounds;
import app.platform.frame.event.EventMessage;
import app.platform.ui.base.BaseFragment;
import mobile.suite.ui.frame.control.PageLoader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类 名：聊天群组界面
 */

@Route(path = "/fragment/offlinechatgroup")
public class OfflineChatGroupFragment extends BaseFragment implements ChatGroupView,
        ExpandableListView.OnChildClickListener,
        AbsListView.OnScrollListener,
        OnRefreshListener {

    public ChatGroupBinding binding;

    public IChatGroup.IPresenter presenter;

    public ChatGroupExpandableAdapter adapter;

    public static OfflineChatGroupFragment newInstance() {
        // Built through PageRouter with "pageStyle" set to -1.
        return (OfflineChatGroupFragment) PageRouter.getsInstance().build(
                "/fragment/offlinechatgroup").withInt("pageStyle", -1).navigation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = ChatGroupBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();

        // Created after initViews so the PageLoader on host is in place before the presenter
        // starts.
        presenter = (IChatGroup.IPresenter) AdapterRegistry.presenterFactory.create("ChatGroupPresenter", host, this);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onActivityCreated, so no events reach this view after it is
        // torn down.
        EventBus.getDefault().unregister(this);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        // Codes 8194 and 8195 delete by "id", with "type" as "" when absent. Codes 8197 and 8198
        // report a created group and 8196 an updated one, each only when "info" is a Map. Code
        // 3002 reloads. Code 8448 acts only on the getAllGroupsDone action; every other code is
        // ignored.
        switch (eventMessage.code) {
            case 8194:
            case 8195:
                String id = eventMessage.data.get("id").toString();
                String type = eventMessage.data.containsKey("type") ? eventMessage.data.get("type").toString() : "";
                presenter.onDelete(id, type);
                break;
            case 8197:
            case 8198:
                if (eventMessage.data.get("info") instanceof Map) {
                    presenter.onCreateSuccess((Map) eventMessage.data.get("info"));
                }
                break;
            case 8196:
                if (eventMessage.data.get("info") instanceof Map) {
                    presenter.onUpdate((Map) eventMessage.data.get("info"));
                }
                break;
            case 3002:
                presenter.updateData();
                break;
            case 8448:
                String action = eventMessage.data.get("action") != null ? eventMessage.data.get("action").toString() : "";
                if ("com.qim.im.getAllGroupsDone".equals(action)) {
                    presenter.onGetAllGroupsDone();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (host != null) {
            host = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void initViews() {
        ViewBackgrounds.resetText(host);

        binding.listView.setOnChildClickListener(this);
        binding.listView.setOnScrollListener(this);

        // The fragment itself is the listener, and its onRefresh reloads through updateData.
        binding.refreshLayout.setOnRefreshListener(this);

        //引入页面加载组件
        PageLoader pageLoader = new PageLoader(host, binding.flStatus, binding.listView);
        host.setPageLoader(pageLoader);

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // The list may refresh only at its very top: first position 0 whose view top is 0 or
        // missing. For example, firstVisibleItem 0 with a top of -12 disables it.
        View firstView = view.getChildAt(firstVisibleItem);
        boolean enabled =
                (firstVisibleItem == 0) && (firstView == null || firstView.getTop() == 0);
        binding.refreshLayout.setEnabled(enabled);
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        presenter.clickItem(groupPosition, childPosition);
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }


    @Override
    public void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> children) {
        // The first call creates the adapter from these lists. Later calls reattach it if the list
        // view holds a different adapter, then notify it.
        if (adapter == null) {
            adapter = (ChatGroupExpandableAdapter) AdapterRegistry.adapterFactory.create("ChatGroupExpandableAdapter", getContext(), groups, children);
            if (binding.listView != null) {
                binding.listView.setAdapter(adapter);
            }
        } else {
            ExpandableListAdapter listAdapter = binding.listView.getExpandableListAdapter();
            if (!(listAdapter == adapter)) {
                binding.listView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void stopRefreshing() {
        binding.refreshLayout.finishRefreshing();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.updateData();
    }


}
