/*
 * Shows an organisation browser: a horizontal strip of clickable parent units above one vertical
 * list whose adapter switches between unit/user entries and recent contacts. onActivityCreated
 * inflates the binding, registers on the EventBus and runs initView, which wires pull-to-refresh
 * and the page loader and then creates and starts the presenter. The presenter calls back into
 * showOuAndUser, showRecentContacts, showParentOu and stopRefreshing, while item clicks and bus
 * events go back to it as locate, refresh and update requests. Adapters are kept in fields, so
 * after the first call only notifyDataSetChanged runs and the list argument of later calls is not
 * handed to any adapter.
 */
package app.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.app.adapter.OuAndUserAdapter;
import com.quaralia.app.adapter.ParentOuAdapter;
import com.quaralia.app.impl.IContact;
import com.quaralia.app.presenter.ContactDetailPresenter;
import com.quaralia.app.view.ContactDetailActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import app.databinding.FragmentContactBinding;
import app.util.ViewBackgrounds;
import lib.core.app.factory.AdapterRegistry;
import app.view.ContactView;
import app.platform.frame.event.EventMessage;
import app.platform.ui.base.BaseFragment;
import mobile.suite.ui.frame.control.PageLoader;
import app.modules.ui.widget.listener.ItemClickListener;
import mobile.suite.ui.widget.listener.ItemLongClickListener;
import app.mobile.ui.widget.list.ItemSpacingDecoration;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/contact")
public class ContactFragment extends BaseFragment implements ContactView, ItemClickListener, OnRefreshListener {

    public ParentOuAdapter parentOuAdapter;
    public OuAndUserAdapter ouAdapter;
    public OuAndUserAdapter recentAdapter;
    public CustomRefreshLayout refreshLayout;
    public IContact.IPresenter presenter;

    public FragmentContactBinding binding;

    public boolean firstLoad = true;

    /**
     * Builds the fragment through the page router by path instead of the constructor; pageStyle is
     * always -1, and ouguid and ouname are both left out of the bundle when ouguid is null or
     * empty. The cast requires the route to resolve to this class.
     */
    public static ContactFragment newInstance(int type, String ouguid, String ouname, boolean positiveGetData) {

        Bundle bundle = new Bundle();
        bundle.putInt("pageStyle", -1);
        bundle.putInt("type", type);
        bundle.putBoolean("positiveGetData", positiveGetData);

        if (!TextUtils.isEmpty(ouguid)) {
            bundle.putString("ouguid", ouguid);
            bundle.putString("ouname", ouname);
        }

        ContactFragment fragment = (ContactFragment) PageRouter.getsInstance().build("/fragment/contact").withBundle(bundle).navigation();
        return fragment;
    }

    @Override
    public void onRefresh(RefreshLayout layout) {
        presenter.updateData();
    }

    public void createPresenter() {
        // Created by name from the registry with pageControl and this fragment as the view, then
        // started at once.
        presenter = (IContact.IPresenter) AdapterRegistry.PresenterFactory.create("ContactPresenter",pageControl, this);
        presenter.start();
    }

    public void initView() {
        refreshLayout = (CustomRefreshLayout) findViewById(R.id.customRefreshLayout);
        ViewBackgrounds.resetText(pageControl);
        refreshLayout.setOnRefreshListener(this);
        binding.recyclerView.addItemDecoration(new ItemSpacingDecoration());
        FrameLayout flContent = (FrameLayout) findViewById(R.id.fl_status);
        // Registers a PageLoader built over the status frame and the recycler view with
        // pageControl.
        PageLoader pageLoader = new PageLoader(pageControl, flContent, binding.recyclerView);
        pageControl.setPageLoader(pageLoader);

        // Both start hidden; showParentOu makes the strip visible only once it receives parents.
        binding.recentEmptyView.setVisibility(View.GONE);
        binding.parentRecyclerView.setVisibility(View.GONE);

        // Runs last so that the binding, refresh listener and page loader are in place before the
        // presenter starts.
        createPresenter();
    }

    public boolean locateToParentOu() {
        return presenter.locate2ParentOU();
    }

    @Override
    public void showOuAndUser(List<Map<String, String>> parents, List<Map<String, String>> ous) {
        // 父级可点列表
        showParentOu(parents);
        // The first call builds the adapter over ous. Later calls ignore ous, put ouAdapter back
        // if recentAdapter had replaced it in the shared recycler view, refresh it and jump to the
        // top.
        if (ouAdapter == null) {
            ouAdapter = createOuAndUserAdapter(ous);
        } else {
            if (binding.recyclerView.getAdapter() != ouAdapter) {
                binding.recyclerView.setAdapter(ouAdapter);
            }
            ouAdapter.notifyDataSetChanged();
            binding.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Used for both the unit list and the recent list: the adapter gets the application context
     * and this fragment as click listener, and installing it with a fresh layout manager replaces
     * whatever adapter the recycler view held.
     */
    public OuAndUserAdapter createOuAndUserAdapter(List<Map<String, String>> list) {
        OuAndUserAdapter adapter = (OuAndUserAdapter) AdapterRegistry.AdapterFactory.create("OuAndUserAdapter",getContext().getApplicationContext(), list);
        adapter.setItemClickListener(this);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        return adapter;
    }

    @Override
    public void showRecentContacts(List<Map<String, String>> recentContacts) {
        // Recent contacts are shown without the parent strip.
        binding.parentRecyclerView.setVisibility(View.GONE);

        if (recentAdapter == null) {
            recentAdapter = createOuAndUserAdapter(recentContacts);
            // Only the recent list gets a long-click handler; it does nothing once the host
            // activity is finishing, otherwise the position goes to the presenter.
            recentAdapter.setItemLongClickListener(new ItemLongClickListener() {
                @Override
                public void onItemLongClick(RecyclerView.Adapter commonRclAdapter, View itemView,
                        int position) {
                    if (getActivity().isFinishing()) {
                        return;
                    }
                    presenter.longClickRecentContact(position);
                }

            });
        } else {
            // Same swap-back as in showOuAndUser, but the scroll position is kept.
            if (binding.recyclerView.getAdapter() != recentAdapter) {
                binding.recyclerView.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Inflated here rather than in onCreateView and handed to BaseFragment as content; the
        // isRegistered check matters because EventBus throws when the same subscriber registers
        // twice.
        binding = FragmentContactBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters first, clears the adapter, layout and pageControl fields, and lets the
        // presenter release its own state last.
        EventBus.getDefault().unregister(this);
        if (ouAdapter != null) {
            ouAdapter = null;
        }
        if (parentOuAdapter != null) {
            parentOuAdapter = null;
        }
        if (recentAdapter != null) {
            recentAdapter = null;
        }
        if (refreshLayout != null) {
            refreshLayout = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // With firstLoad still true, either code triggers a full updateData; after that both only
        // refresh the own unit. Example: a 4098 event then a 4102 event give updateData, then
        // refreshMyOu.
        if (4102 == msg.code || 4098 == msg.code) {
            // the first such event loads everything, later ones only refresh the own organisation
            if (firstLoad) {
                presenter.updateData();
                firstLoad = false;
            } else {
                presenter.refreshMyOu();
            }
        } else if (ContactDetailPresenter.RecentUpdate == msg.code) {
            presenter.updateRecent();
        } else if (4113 == msg.code) {
            presenter.refreshMyOu();
        }
    }

    @Override
    public void showParentOu(List<Map<String, String>> parents) {
        // A null or empty list hides both the parent strip and the recent empty view.
        if (parents == null || parents.isEmpty()) {
            binding.parentRecyclerView.setVisibility(View.GONE);
            binding.recentEmptyView.setVisibility(View.GONE);
        } else {
            // For presenter type 2 the strip stays hidden, yet its adapter is still created or
            // refreshed below.
            if (2 == presenter.getType()) {
                binding.parentRecyclerView.setVisibility(View.GONE);
            } else {
                binding.parentRecyclerView.setVisibility(View.VISIBLE);
            }

            if (parentOuAdapter == null) {
                // The first non-empty list creates a horizontal adapter; later calls refresh it
                // and smooth-scroll to the last entry.
                parentOuAdapter = (ParentOuAdapter) AdapterRegistry.AdapterFactory.create("ParentOuAdapterOld", getContext().getApplicationContext(), parents);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                parentOuAdapter.setItemClickListener(this);
                binding.parentRecyclerView.setLayoutManager(mLayoutManager);
                binding.parentRecyclerView.setAdapter(parentOuAdapter);
            } else {
                parentOuAdapter.notifyDataSetChanged();
                binding.parentRecyclerView.smoothScrollToPosition(parentOuAdapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void stopRefreshing() {
        // refreshLayout is cleared in onDestroy, so a callback arriving afterwards does nothing.
        if (refreshLayout != null) {
            refreshLayout.finishRefreshing();
        }
    }

    @Override
    public void onItemClick(RecyclerView.Adapter commonRclAdapter, View itemView, int position) {
        // Adapters are told apart by identity; anything other than the parent strip is cast to
        // OuAndUserAdapter, so ouAdapter and recentAdapter both take the else branch.
        if (commonRclAdapter == parentOuAdapter) {
            Map<String, String> map = parentOuAdapter.getItem(position);
            if (map != null) {
                // 父级可点列表
                presenter.locate2OU(map);
            }

        } else {
            Map<String, String> map = ((OuAndUserAdapter) commonRclAdapter).getItem(position);
            int type = commonRclAdapter.getItemViewType(position);
            // View type 1 opens the contact detail for the item's userguid; any other type with a
            // non-null item moves into that unit through the presenter.
            if (type == 1) {
                // 通讯录item点击
                ContactDetailActivity.go(getContext(), map.get("userguid"));
            } else {
                if (map != null) {
                    presenter.locate2OU(map);
                }
            }
        }
    }
}
