/*
 * Lists chat groups in one ExpandableListView under a swipe refresh layout, with two tabs
 * switching the list between the adapter filled by showGroups and the one filled by showMyGroups.
 * onActivityCreated inflates the binding, wires listeners and the page loader in initView, shows
 * the spinner, then creates and starts the presenter. The presenter drives the view through
 * showGroups, showMyGroups, onTabSwitch and stopRefreshing and receives tab, create, click,
 * long-click and activity-result events. Tab taps, the create button, child clicks and long clicks
 * are dropped while the spinner is showing. Long clicks are enabled only while the showGroups
 * adapter is shown.
 */
package app.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.quaralia.app.R;
import com.quaralia.app.adapter.GroupExpandableAdapter;
import com.quaralia.app.impl.IGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

import app.databinding.FragmentGroupBinding;
import lib.core.app.factory.AdapterRegistry;
import app.view.GroupView;
import app.core.base.util.device.DeviceInfo;
import app.platform.ui.base.BaseFragment;
import mobile.suite.ui.frame.control.PageLoader;

import java.util.List;
import java.util.Map;

@Route(path = "/fragment/group")
public class GroupFragment extends BaseFragment implements GroupView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, ExpandableListView.OnChildClickListener, AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener {

    public GroupExpandableAdapter adapter;
    public GroupExpandableAdapter myGroupAdapter;
    public int tabOffset;
    public FragmentGroupBinding binding;

    public IGroup.IPresenter presenter;

    public IGroup.IPresenter createPresenter() {
        // Only builds the presenter from the registry with host and this view; the caller must
        // start it.
        return (IGroup.IPresenter) AdapterRegistry.PresenterFactory.create("GroupPresenter",host, this);
    }

    public void initView() {
        // Half the screen width is one tab step for the indicator; tags 0 and 1 are how onClick
        // recovers the tab index from the tapped view.
        tabOffset = DeviceInfo.getScreenWidth(getContext()) / 2;
        binding.leftTab.setTag(0);
        binding.rightTab.setTag(1);
        binding.createGroupButton.setClickAnimation(true);
        binding.groupListView.setOnChildClickListener(this);
        binding.groupListView.setOnScrollListener(this);
        binding.leftTab.setOnClickListener(this);
        binding.rightTab.setOnClickListener(this);
        binding.createGroupButton.setOnClickListener(this);
        binding.refreshLayout.setOnRefreshListener(this);
        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_status);
        // Registers a PageLoader built over the status frame and the group list with host.
        PageLoader pageLoader = new PageLoader(host, flContent, binding.groupListView);
        host.setPageLoader(pageLoader);
    }

    @Override
    public void onTabSwitch(int oldTab, int newTab) {
        // Moves the indicator by the relative amount tabOffset times (newTab - oldTab): on a 1080
        // px wide screen, 0 to 1 shifts it +540 and 1 to 0 shifts it -540, so its place depends on
        // each move starting from the previous one.
        if (oldTab == newTab)
            return;
        ViewPropertyAnimator viewPropertyAnimator = ViewPropertyAnimator.animate(binding.tabIndicator).setDuration(100);
        viewPropertyAnimator.translationXBy(tabOffset * (newTab - oldTab)).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Both tabs stay disabled while the indicator moves and are enabled again on end
                // or cancel, so a second tap cannot start an overlapping move.
                binding.leftTab.setEnabled(false);
                binding.rightTab.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                binding.leftTab.setEnabled(true);
                binding.rightTab.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                binding.leftTab.setEnabled(true);
                binding.rightTab.setEnabled(true);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // Both labels are reset to grey and then the new tab is coloured blue; an index other than
        // 0 or 1 leaves both grey and the refresh layout unchanged.
        int defColor = ContextCompat.getColor(host.getContext(), R.color.text_grey);
        int textColor = ContextCompat.getColor(host.getContext(), R.color.text_blue);
        binding.leftTab.setTextColor(defColor);
        binding.rightTab.setTextColor(defColor);
        switch (newTab) {
            case 0:
                binding.refreshLayout.setEnabled(true);
                binding.leftTab.setTextColor(textColor);
                break;
            case 1:
                binding.refreshLayout.setEnabled(true);
                binding.rightTab.setTextColor(textColor);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        presenter.updateData();
    }

    @Override
    public void showGroups(List<Map<String, String>> parent, List<List<Map<String, String>>> children) {
        // Long clicks are enabled for this list; showMyGroups clears the listener, so only this
        // adapter reacts to them.
        binding.groupListView.setOnItemLongClickListener(this);
        // Created from the registry with flag false on the first call; later calls only reattach
        // and notify, ignoring the lists passed in.
        if (adapter == null) {
            adapter = (GroupExpandableAdapter) AdapterRegistry.AdapterFactory.create("GroupExpandableAdapter",getContext(), parent, children, false);
            binding.groupListView.setAdapter(adapter);
        } else {
            if (binding.groupListView.getAdapter() != adapter) {
                binding.groupListView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showMyGroups(List<Map<String, String>> parent, List<List<Map<String, String>>> children) {
        binding.groupListView.setOnItemLongClickListener(null);
        if (myGroupAdapter == null) {
            // Constructed directly rather than through the registry, with flag true.
            myGroupAdapter = new GroupExpandableAdapter(getContext(), parent, children, true);
            binding.groupListView.setAdapter(myGroupAdapter);
        } else {
            if (binding.groupListView.getAdapter() != myGroupAdapter) {
                binding.groupListView.setAdapter(myGroupAdapter);
            }
            myGroupAdapter.notifyDataSetChanged();
        }
        // The empty view shows only while the user has no group or room of their own.
        int count = 0;
        // Sums child rows across all groups: children [[a, b], []] give 2 and hide the empty view;
        // [[], []] gives 0 and shows it.
        for (List<Map<String, String>> list : children) count += list.size();
        binding.myGroupsEmptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding = FragmentGroupBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());

        initView();
        // The spinner is on before the presenter starts, so input is ignored until the first
        // stopRefreshing.
        binding.refreshLayout.setRefreshing(true);
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK results reach the presenter, together with their request code.
        if (resultCode == Activity.RESULT_OK) {
            presenter.intentResult(requestCode, intent);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Returning false leaves the list's default child-click handling in place.
        if (!binding.refreshLayout.isRefreshing()) {
            presenter.clickItem(groupPosition, childPosition);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Checked first, so neither the create button nor a tab responds during a refresh.
        if (binding.refreshLayout.isRefreshing()) {
            return;
        }
        if (v == binding.createGroupButton) {
            presenter.createGroup();
        } else if (v.getTag() instanceof Integer) {
            int currentTab = (int) v.getTag();
            // the second tab loads its data the first time it is opened
            boolean refresh = currentTab == 1 && myGroupAdapter == null;
            if (refresh) {
                binding.refreshLayout.setRefreshing(true);
            }
            binding.myGroupsEmptyView.setVisibility(currentTab == 1 ? View.VISIBLE : View.GONE);
            presenter.changeTab(currentTab, refresh);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!binding.refreshLayout.isRefreshing()) {
            // Group and child positions come from tags on the row view rather than from the flat
            // position; returning true consumes the long press even while refreshing.
            Integer groupPos = (Integer) view.getTag(R.id.tag1);
            Integer childPos = (Integer) view.getTag(R.id.tag2);
            presenter.longClickItem(groupPos, childPos);
        }
        return true;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // getChildAt takes a visible-child index, which matches firstVisibleItem only when that is
        // 0, the one case where the result is used; swipe refresh is enabled only at the very top,
        // and an empty list counts as top.
        View child = view.getChildAt(firstVisibleItem);
        binding.refreshLayout.setEnabled(firstVisibleItem == 0 && (child == null || child.getTop() == 0));
    }

    @Override
    public void stopRefreshing() {
        // Hiding the spinner is also what lets clicks through again.
        binding.refreshLayout.setRefreshing(false);
    }
}
