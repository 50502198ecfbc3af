/*
 * Variant of the message history list that builds its presenter from "MessageHistory2Presenter"
 * and hides the nav bar. It reloads from the EventBus and on resume. Layout, views and list
 * display come from MessageHistoryFragment. The fragment registers with EventBus after the
 * parent's setup and unregisters in onDestroyView. Both a code 16640 event and every onResume
 * trigger presenter.updateList, and both onResume and an "init" of "1" reset the page to 1 first.
 */
package app.contact;

import android.os.Bundle;
import android.text.TextUtils;

import com.quaralia.app.impl.IMessageHistory;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;

import lib.core.app.factory.AdapterRegistry;
import app.platform.frame.event.EventMessage;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/messagehistory2")
public class MessageHistory2Fragment extends MessageHistoryFragment {

    /**
     * Builds the fragment through PageRouter with "type", "typename" and "typeid" arguments and
     * casts the routed result.
     */
    public static MessageHistory2Fragment newInstance(int type, String typeName, String typeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("typename", typeName);
        bundle.putString("typeid", typeId);
        return (MessageHistory2Fragment) PageRouter.getsInstance().build("/fragment/messagehistory2").withBundle(bundle).navigation();
    }

    /**
     * The parent's onActivityCreated calls this after initViews, so refreshLayout is already
     * bound. Only the presenter key differs from the parent.
     */
    @Override
    public void initPresenter() {
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A false return means no refresh was started, so the indicator is stopped here
                // instead of waiting for a list callback.
                if (!presenter.swipeRefresh()) {
                    refreshComplete();
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.getMoreMsgList();
            }
        });
        presenter = (IMessageHistory.IPresenter) AdapterRegistry.presenterFactory.create("MessageHistory2Presenter",
                host, this);
        showLoading();
        presenter.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The parent's layout, view and presenter setup runs first, so events can only arrive once
        // presenter is set.
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //隐藏NB
        host.getNavBar().hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //接受到刷新的ui操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        switch (eventMessage.code) {
            case 16640:
                //消息数据有变化，做更新处理
                Map<String, Object> data = eventMessage.data;
                // String.valueOf matches both the string "1" and the integer 1; a missing key
                // yields "null" and keeps the current page.
                if (data != null && TextUtils.equals("1", String.valueOf(data.get("init")))) {
                    presenter.setPageIndex(1);
                }
                presenter.updateList();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after creation, so the first page is requested here in addition
        // to presenter.start().
        presenter.setPageIndex(1);
        presenter.updateList();
    }
}
