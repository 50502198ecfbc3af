/*
 * Shows the user's groups in two tabs backed by a view pager of ChatGroupFragment pages, with a
 * search bar and, for logged-in users, a nav button that opens group creation. onCreate registers
 * the activity on the default EventBus, inflates the binding, builds the views and tabs, and only
 * then creates and starts the presenter, so presenter is null while initView runs. Incoming
 * EventBus messages are routed by numeric code to presenter callbacks. The presenter reports back
 * through showGroups and stopRefreshing, which the activity turns into EventBus posts of codes
 * 8888 and 8889 instead of drawing anything itself.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.quaralia.app.R;
import com.quaralia.app.adapter.ChatGroupPagerAdapter;
import com.quaralia.app.impl.IChatGroup;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;
import com.qmuiteam.qmui.widget.tab.QMUIBasicTabSegment;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.contact.ChatGroupFragment;
import d.h.a.m.ActivityChatGroupBinding;
import lib.core.app.factory.AdapterRegistry;
import app.core.main.contract.ChatGroupView;
import app.ui.util.UserSessionManager;
import app.ui.util.DrawableUtil;
import app.ui.util.ViewMarginUtil;
import app.util.ViewBackgrounds;
import app.platform.frame.event.EventMessage;
import app.base.AppContext;
import app.base.util.DensityUtil;
import app.router.Router;
import app.ui.base.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组
 */
@Route(path = "/activity/chatgroup")
public class ChatGroupActivity extends FrmBaseActivity implements ChatGroupView {

    /**
     * Tab labels set in initTabs. Its length also fixes how many fragments are created and the
     * pager's offscreen limit.
     */
    public String[] titles;

    /**
     * initTabs appends to this list without clearing it, so it is filled once per onCreate.
     */
    public List<Fragment> fragments = new ArrayList<>();

    public ChatGroupPagerAdapter pagerAdapter;

    public TitleBarView searchBar;

    /**
     * Assigned in initPresenter after initView, so event handlers and view callbacks may only use
     * it once onCreate has finished.
     */
    public IChatGroup.IPresenter presenter;

    public ActivityChatGroupBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipping registration when already registered avoids the exception EventBus throws for
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The binding supplies tabSegment and viewPager for initTabs, so it must be inflated
        // before initView.
        binding = ActivityChatGroupBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        setTitle(R.string.contact_my_group);
        initView();
        // Runs after initView, so the tabs and fragments exist before the presenter starts.
        initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the presenter calls here can touch views without a thread
     * handoff.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(final EventMessage msg) {
        // Codes 8194 and 8195 both carry an id under "id" and an optional "type". A missing type
        // is passed as an empty string, so data {id: "g1"} leads to presenter.onDelete("g1", "").
        if (8194 == msg.code || 8195 == msg.code) {
            String convGuId = msg.data.get("id").toString();
            String conversationType = "";
            if (msg.data.containsKey("type")) {
                conversationType = msg.data.get("type").toString();
            }
            presenter.onDelete(convGuId, conversationType);
        } else if (8197 == msg.code || 8198 == msg.code) {
            // instanceof is false for null, so a missing or non-Map "info" is dropped. The cast is
            // unchecked, so the map's values are taken as strings.
            if (msg.data.get("info") instanceof Map) {
                presenter.onCreateSuccess((Map<String, String>) msg.data.get("info"));
            }
        } else if (8196 == msg.code) {
            if (msg.data.get("info") instanceof Map) {
                presenter.onUpdate((Map<String, String>) msg.data.get("info"));
            }
        } else if (8448 == msg.code) {
            // A missing action is treated as an empty string. Only "com.qim.im.getAllGroupsDone"
            // triggers a callback, and every other action is ignored.
            String action = "";
            if (msg.data.get("action") != null) {
                action = msg.data.get("action").toString();
            }
            if ("com.qim.im.getAllGroupsDone".equals(action)) {
                presenter.onGetAllGroupsDone();
            }
        } else if (3002 == msg.code) {
            // Codes 3002 and 8449 both ask the presenter to reload. Any code not listed here is
            // ignored.
            presenter.updateData();
        } else if (8449 == msg.code) {
            presenter.updateData();
        }
    }

    public void initNewGroupButton()
    {
        // The button is set up only when logged in. Otherwise the first nav slot keeps whatever
        // state the nav bar gave it.
        if (UserSessionManager.getInstance().isLoggedIn()){
            NbImageView nbImageView = pageControl.getNavBar().getViewHolder().navButtons[0];
            Glide.with(this).asBitmap()
                    .apply(RequestOptions.noTransformation())
                    .load(R.mipmap.contacts_nav_btn_newgroup)
                    .into(nbImageView);
            // Removing the color filter lets the icon show in its own colours.
            nbImageView.clearColorFilter();
            nbImageView.setOnClickListener(v -> PageRouter.getsInstance()
                    .build("/func/createGroup")
                    .withTarget(ChatGroupActivity.this)
                    .navigation());
            nbImageView.setVisibility(View.VISIBLE);
        }
    }

    public void initView() {

        // The page control's text and shadow styling comes first, then the nav button, then the
        // search bar, and last the tabs, which need the binding from onCreate.
        ViewBackgrounds.resetText(pageControl);
        pageControl.getNavBar().hideShadow();

        initNewGroupButton();

        searchBar = new TitleBarView(pageControl);
        LinearLayout llSearch = searchBar.container.findViewById(R.id.llSearch);
        // Gives the search field 20dp start and end margins and the grey page background, the same
        // styling ContactActivity uses.
        ViewMarginUtil.setMarginDp(llSearch, 20, Gravity.START);
        ViewMarginUtil.setMarginDp(llSearch, 20, Gravity.END);
        DrawableUtil.resetView(searchBar);
        DrawableUtil.applyBackground(searchBar, ContextCompat.getColor(AppContext.getApplication(), R.color.main_fragment_grey_background), -1);
        searchBar.searchText.setHint(getString(R.string.search_group_hint));
        // The search is handed to the current user's plugin "provider" with method goSearch and
        // type "1". No callback is passed, so nothing comes back here.
        searchBar.setSearchClickListener(v -> {
            Map<String, String> params = new HashMap<String, String>();
            params.put("method", "goSearch");
            params.put("type", "1");
            Router.getInstance().routeAction(getContext(), UserSessionManager.getInstance().getPluginName(), "provider", "openNewPage", params, null);
        });

        initTabs();
    }

    public final void initPresenter()
    {
        // The presenter is looked up by name and cast. The cast throws at runtime if the
        // registered class does not implement IChatGroup.IPresenter.
        presenter = (IChatGroup.IPresenter)AdapterRegistry.PresenterFactory.create("ChatGroupPresenter", pageControl, this);
        presenter.start();
    }

    public IChatGroup.IPresenter getPresenter() {
        return presenter;
    }

    public void initTabs() {
        // There are exactly two titles, which gives two tabs, fragments for indices 0 and 1, and
        // an offscreen limit of 1.
        titles = new String[]{getString(R.string.org_group_my), getString(R.string.org_group_joined)};

        // The tab colours are given to the builder: QMUI 2 keeps them per tab, not as segment defaults.
        QMUITabBuilder builder = binding.tabSegment.tabBuilder()
                .setColor(ContextCompat.getColor(getContext(), R.color.message_tag_type_grey_text),
                        ContextCompat.getColor(getContext(), R.color.login_black_2E3033));
        // Both tabs come from one builder, so the colours set above apply to each. Each chain sets
        // its own drawables and text before build.
        QMUITab mTab1 = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line))
                .setText(titles[0]).setDynamicChangeIconColor(false)
                .build(getContext());

        QMUITab mTab2 = builder
                .setNormalDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.segment_bg_line_grey))
                .setSelectedDrawable(ContextCompat.getDrawable(getContext(), R.mipmap.contacts_segment_bg_line))
                .setText(titles[1]).setDynamicChangeIconColor(false)
                .build(getContext());

        // With the icon at the bottom, the grey or selected line drawable sits under the text and
        // acts as the tab's underline.
        mTab1.setIconPosition(QMUITab.ICON_POSITION_BOTTOM);
        mTab2.setIconPosition(QMUITab.ICON_POSITION_BOTTOM);

        // 20dp is converted to pixels and used as the segment's left and right padding.
        int padding = DensityUtil.dpToPx(20.0F);
        binding.tabSegment.addTab(mTab1);
        binding.tabSegment.setPadding(padding, 0, padding, 0);
        binding.tabSegment.addTab(mTab2);

        for (int i = 0; i < titles.length; i++) {
            fragments.add(ChatGroupFragment.newInstance(i));
        }

        // titles.length - 1 = 1 keeps the other page alive, so both fragments stay created while
        // switching tabs.
        binding.viewPager.setOffscreenPageLimit(titles.length - 1);
        // The adapter is created by name with the fragment list already filled, so the fragments
        // must be added before this call.
        pagerAdapter = (ChatGroupPagerAdapter) AdapterRegistry.AdapterFactory.create("ChatGroupPagerAdapter", getSupportFragmentManager(), fragments);
        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setCurrentItem(0);

        // No indicator: the tabs' own bottom icons (grey line / selected line) mark the selection.
        binding.tabSegment.setIndicator(null);
        binding.tabSegment.setMode(QMUIBasicTabSegment.MODE_SCROLLABLE);
        binding.tabSegment.addOnTabSelectedListener(new QMUIBasicTabSegment.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int i) {

            }

            @Override
            public void onTabUnselected(int i) {

            }

            // Reselecting or double-tapping a tab clears its sign-count badge. A plain selection
            // change leaves the badge in place.
            @Override
            public void onTabReselected(int i) {
                binding.tabSegment.clearSignCountView(i);
            }

            @Override
            public void onDoubleTap(int i) {
                binding.tabSegment.clearSignCountView(i);
            }
        });
        // Links the tabs and the pager. Passing false keeps the tabs built above rather than
        // taking titles from the adapter.
        binding.tabSegment.setupWithViewPager(binding.viewPager, false);
    }

    @Override
    public void showGroups(List<Map<String, String>> groups, List<List<Map<String, String>>> groupBelongs) {
        // Both lists are ignored. Only code 8888 with an empty data map is posted, so no group
        // data travels on the bus.
        EventMessage event = new EventMessage(8888, new HashMap<String, Object>());
        EventBus.getDefault().post(event);
    }

    @Override
    public void stopRefreshing()
    {
        // Uses the same pattern as showGroups: code 8889 with an empty data map.
        EventMessage event = new EventMessage(8889, new HashMap<String, Object>());
        EventBus.getDefault().post(event);
    }
}
