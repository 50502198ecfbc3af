/*
 * Shows one of the chat-group screen's two lists in an expandable list and keeps it in step with
 * the host activity's presenter, which owns the data. The fragment only reads lists from the
 * presenter. It builds its adapter the first time lists are available and after that only notifies
 * it, in reaction to EventBus messages delivered on the main thread. Pull-to-refresh and child
 * taps are passed to the presenter.
 */
package app.contact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupExpandableAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.app.view.ChatGroupActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.platform.frame.event.EventMessage;
import app.platform.ui.base.BaseFragment;
import mobile.suite.app.databinding.ChatGroupBinding;

/**
 * One tab of the chat-group screen ({@link ChatGroupActivity}): tab 0 ("my") lists all the user's groups and
 * discussion rooms, tab 1 ("joined") the public ones. The lists are the screen presenter's; the screen posts
 * 8888 once they are loaded (this tab then shows them) and 8889 when loading stopped. Pulling down reloads,
 * a tap opens the chat.
 */
public class ChatGroupFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, OnRefreshListener {
    /**
     * Compared with EventMessage.code in onReceiveMsg, so these values must match what the host
     * posts.
     */
    public static final int GroupsLoaded = 8888;
    public static final int StopRefreshing = 8889;

    public ChatGroupBinding binding;
    public ChatGroupExpandableAdapter adapter;
    /**
     * Two group headers, groups then rooms, each a one-key map under "title" for the adapter.
     */
    public final List<Map<String, String>> titles = new ArrayList<>();
    /**
     * 0 selects presenter.getMemberList; any other value selects the public list.
     */
    public int index;

    public static ChatGroupFragment newInstance(int index) {
        ChatGroupFragment fragment = new ChatGroupFragment();
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("pageStyle", -1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments the fragment falls back to tab 0.
        index = getArguments() == null ? 0 : getArguments().getInt("index", 0);
        binding = ChatGroupBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        titles.add(title(getString(R.string.chat_group_title_group)));
        titles.add(title(getString(R.string.chat_group_title_room)));
        binding.listView.setOnChildClickListener(this);
        binding.refreshLayout.setOnRefreshListener(this);
        // EventBus throws when the same subscriber registers twice, so registration happens only
        // if not already done.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Shows the lists at once in case the presenter loaded them before this view existed;
        // otherwise nothing shows until a GroupsLoaded event arrives.
        showGroups();
    }

    static Map<String, String> title(String text) {
        Map<String, String> map = new HashMap<>();
        map.put("title", text);
        return map;
    }

    public IChatGroup.IPresenter getPresenter() {
        // Returns null when the fragment is detached (getActivity is null) or hosted elsewhere;
        // every caller checks for that.
        return getActivity() instanceof ChatGroupActivity ? ((ChatGroupActivity) getActivity()).getPresenter() : null;
    }

    /** This tab's lists: all groups and rooms, or the public ones. */
    public List<List<Map<String, String>>> getLists() {
        IChatGroup.IPresenter presenter = getPresenter();
        if (presenter == null) {
            return null;
        }
        return index == 0 ? presenter.getMemberList() : presenter.getPublicGroupMemberList();
    }

    /**
     * Returns without showing anything while there is no presenter. After the adapter exists,
     * later calls only run notifyDataSetChanged, and the lists fetched here are not handed to it.
     * Every group is then expanded so its children show without a tap.
     */
    public void showGroups() {
        List<List<Map<String, String>>> lists = getLists();
        if (lists == null) {
            return;
        }
        if (adapter == null) {
            adapter = new ChatGroupExpandableAdapter(getContext(), titles, lists);
            binding.listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            binding.listView.expandGroup(i);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // binding is null until onActivityCreated, so events that arrive earlier are dropped.
        if (binding == null) {
            return;
        }
        if (GroupsLoaded == msg.code) {
            showGroups();
        } else if (StopRefreshing == msg.code) {
            binding.refreshLayout.finishRefreshing();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Only asks the presenter to reload; the refresh indicator ends only when a StopRefreshing
        // event arrives.
        IChatGroup.IPresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.updateData();
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        IChatGroup.IPresenter presenter = getPresenter();
        if (presenter != null) {
            // The lists are re-read so the group and child positions index the same presenter
            // lists the adapter shows.
            presenter.clickItem(getLists(), groupPosition, childPosition);
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView to match the registration made while the view was built.
        EventBus.getDefault().unregister(this);
    }
}
