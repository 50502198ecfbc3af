/*
 * Builds the contact tab page: a title bar with an offline button, a search bar, entry rows for
 * organisation, external contacts, chat groups and my device, and a recent-contacts list.
 * onActivityCreated inflates the binding, registers on the EventBus, creates the presenter, runs
 * initView and then starts the presenter; every onResume asks it again for recent contacts.
 * Results come back through showRecentUsers or showError, and bus events change the status bar
 * text or which entries are visible. Bus registration happens in onActivityCreated and
 * unregistration in onDestroyView, while the presenter is released in onDestroy.
 */
package app.contact;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ContactRecentUserAdapter;
import com.quaralia.app.presenter.MainContactPresenter;
import com.quaralia.app.view.ContactActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmFragmentActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;

import app.databinding.FragmentMainContactBinding;
import lib.core.app.factory.AdapterRegistry;
import app.ui.util.UserSessionManager;
import app.ui.util.DrawableUtil;
import app.platform.frame.event.EventMessage;
import app.base.util.NumberUtils;
import app.ui.base.titlebar.TitleBarView;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
@Route(path = "/fragment/maincontact")
public class MainContactFragment extends BaseMainFragment {
    public ContactRecentUserAdapter recentAdapter;
    public MainContactPresenter presenter;
    public String lastAccountId;

    public FragmentMainContactBinding binding;

    @Override
    public void initView() {
        super.initView();
        // The first right title-bar button is shown only when the contact_offline string resource
        // equals "1".
        getNbViewHolder().rightButtons[0].setImageResource(R.mipmap.contact_nav_offline);
        getNbViewHolder().rightButtons[0].clearColorFilter();
        if (!TextUtils.equals(getString(R.string.contact_offline), "1")) {
            getNbViewHolder().rightButtons[0].setVisibility(View.GONE);
        } else {
            getNbViewHolder().rightButtons[0].setVisibility(View.VISIBLE);
        }

        updateEntranceVisibility();
        initSearchBar();
        setTitle(getString(R.string.tab_contact));
        initNavigation();
        binding.recentRecyclerView.setNestedScrollingEnabled(false);
        binding.recentRecyclerView.setHasFixedSize(true);
        binding.recentRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pulling is switched off; the listener only requests recent contacts if a refresh is
        // triggered.
        binding.refreshLayout.setEnableRefresh(false);
        binding.refreshLayout.setOnRefreshListener(
                refreshLayout -> presenter.requestRecentContact());
        initClickListeners();
        initLoad();
    }

    /**
     * Stops any running refresh before showing the error as a toast.
     */
    public void showError(String error) {
        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefreshing();
        }

        showToast(error);
    }

    public TitleBarView searchBar;

    public void initSearchBar() {
        // The hint depends on whether a user session is logged in.
        searchBar = new TitleBarView(pageControl);
        DrawableUtil.resetView(searchBar);
        if (UserSessionManager.getInstance().isLoggedIn()) {
            searchBar.searchText.setHint(getString(R.string.search_contact_hint));
        } else {
            searchBar.searchText.setHint(getString(R.string.search_contact_hint1));
        }

        // Opens the search route with TAG 4 and an empty keyword; fromSearchPage is true only when
        // this fragment sits inside CommonSearchActivity.
        searchBar.setSearchClickListener((View v) -> PageRouter.getsInstance()
                .build("/activity/search")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                .withInt("TAG", 4)
                .withString("search_keyword", "")
                .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                .navigation(getActivity())
        );
    }

    public ContactRecentUserAdapter createRecentAdapter(List<Map<String, String>> list) {
        // A tap passes only the position to the presenter, which resolves the contact itself.
        ContactRecentUserAdapter recentAdapter = (ContactRecentUserAdapter) AdapterRegistry.AdapterFactory.create("ContactRecentUserAdapter",getContext(), list);
        recentAdapter.setItemClickListener(
                (adapter, view, position) -> presenter.clickRecentContact(position));
        binding.recentRecyclerView.setAdapter(recentAdapter);
        return recentAdapter;
    }

    public void showRecentUsers(List<Map<String, String>> mLists) {
        // mLists must be non-null. recentEmptyView is shown when the list has entries and made
        // invisible, keeping its space, when it is empty.
        if (mLists.isEmpty()) {
            binding.recentEmptyView.setVisibility(View.INVISIBLE);
        } else {
            binding.recentEmptyView.setVisibility(View.VISIBLE);
        }

        if (binding.refreshLayout != null) {
            binding.refreshLayout.finishRefreshing();
        }
        // Same reuse pattern as elsewhere: create once, later reattach and notify; long clicks are
        // ignored once the activity is finishing.
        if (recentAdapter == null) {
            recentAdapter = createRecentAdapter(mLists);
            recentAdapter.setItemLongClickListener(
                    (commonRclAdapter, itemView, position) -> {
                        if (getActivity().isFinishing()) {
                            return;
                        }
                        presenter.longClickRecentContact(position);
                    }
            );
        } else {
            if (binding.recentRecyclerView.getAdapter() != recentAdapter) {
                binding.recentRecyclerView.setAdapter(recentAdapter);
            }
            recentAdapter.notifyDataSetChanged();
        }

    }

    public void initClickListeners() {
        // The organisation and external rows open ContactActivity with type 0 and 1, the chat
        // group row opens its route, and the device row is left to the presenter.
        binding.orgEntry.setOnClickListener(
                (View v) -> ContactActivity.go(getContext(), 0));

        binding.externalEntry.setOnClickListener(
                (View v) -> ContactActivity.go(getContext(), 1));

        binding.chatGroupEntry.setOnClickListener(
                (View v) -> PageRouter.getsInstance()
                        .build("/activity/chatgroup")
                        .navigation(getContext()));
        binding.myDeviceEntry.setOnClickListener(
                (View v) -> presenter.goChatMyDevice());
    }

    public void updateEntranceVisibility() {
        // With no account id both entries are hidden and lastAccountId is reset to empty, so the
        // next non-empty id is evaluated again.
        String current = UserSessionManager.getInstance().getLastAccountId();

        if (TextUtils.isEmpty(current)) {
            binding.chatGroupEntry.setVisibility(View.GONE);
            binding.myDeviceEntry.setVisibility(View.GONE);
            lastAccountId = "";
            return;
        }

        // only re-evaluate when the account has changed
        if (TextUtils.equals(lastAccountId, current)) {
            return;
        }

        lastAccountId = current;
        if (UserSessionManager.getInstance().isLoggedIn()) {
            binding.chatGroupEntry.setVisibility(View.VISIBLE);
            binding.myDeviceEntry.setVisibility(View.VISIBLE);
        } else {
            binding.chatGroupEntry.setVisibility(View.GONE);
            binding.myDeviceEntry.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding = FragmentMainContactBinding.inflate(LayoutInflater.from(getContext()));
        setContentView(binding.getRoot());

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Created before initView and started only after it, so the views exist when start runs.
        presenter = (MainContactPresenter) AdapterRegistry.PresenterFactory.create("MainContactPresenter", pageControl, this);
        initView();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // EventBus unregistration is left to onDestroyView.
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onNbRight(View v, int position) {
        super.onNbRight(v, position);
        // Position 0, the offline button, opens OfflineContactFragment in a FrmFragmentActivity.
        if (0 == position) {
            FrmFragmentActivity.go(pageControl.getContext(), OfflineContactFragment.class);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        super.onReceiveMsg(msg);
        // Applies only when data's "android" value equals this route; a missing key becomes the
        // string "null" and never matches. bartxtcolor "1" makes the text dark, while a missing or
        // unparseable value becomes 0 and makes it light.
        if (4097 == msg.code) {
            // applies the status bar text color sent for this page
            if (msg.data != null) {
                String android = String.valueOf(msg.data.get("android"));
                if (TextUtils.equals(android, "/fragment/maincontact")) {
                    pageControl.setStatusBarTextDark(NumberUtils.toInt(msg.data.get("bartxtcolor"), 0) != 0);
                }
            }
        } else if (24577 == msg.code) {
            // Rechecks which entries to show, which does anything only if the account id changed.
            updateEntranceVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after start.
        presenter.requestRecentContact();
    }

    @Override
    public void setTitle(String title) {
        // Writes the title into the title-bar text view held by the nav-bar holder.
        setTitleText(getNbViewHolder().titleText, title);
    }
}
