/*
 * Shows a searchable list of platforms, lets the user pick one and saves the pick. Creating the
 * page inflates the layout, builds the presenter and asks it for platforms using the coordinates
 * and tab id from the intent, and the results arrive through showPlatforms. After a row tap the
 * choice arrives through showCount. allPlatforms holds every loaded entry and displayedPlatforms
 * holds what the list shows, and filterPlatforms rebuilds the second from the first on each
 * search. The side letter bar scrolls the list to a section and is hidden whenever a filter is
 * applied.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.project.adapter.BztPortalAdapter;
import com.quaralia.app.project.bean.PlatformBean;
import com.quaralia.app.project.impl.IBztChoosePlatform;
import com.quaralia.app.project.presenter.BztChoosePlatformPresenter;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztChoosePlatformActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.search.CommonSearchActivity;

import app.home.callback.PlatformView;
import app.base.ConfigStore;
import sdk.frame.ui.control.navbar.SearchNavBar;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/activity/choosePlatform")
public class BztChoosePlatformActivity extends CommonSearchActivity implements PlatformView {

    public BztChoosePlatformActivityBinding binding;

    public IBztChoosePlatform.IPresenter presenter;

    public BztPortalAdapter adapter;

    /**
     * Rows the adapter is built over; positions from row clicks and from showCount index into this
     * list, so it has to match what is on screen.
     */
    public List<PlatformBean> displayedPlatforms = new ArrayList<>();

    // 存储全部原始数据，用于搜索恢复
    public List<PlatformBean> allPlatforms = new ArrayList<>();

    /**
     * Defaults used when the intent carries no such extras; lat and lng stay strings until
     * initData parses them, so "0" becomes 0.0.
     */
    public String tabGuid = "";

    public String lat = "0";

    public String lng = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztChoosePlatformActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        presenter = new BztChoosePlatformPresenter(pageControl, this, tabGuid);
        initData();
    }

    /** The page sets its views up in onCreate, after its binding is inflated (see initData). */
    @Override
    public void initView() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter = null;
        }
        // 释放资源
        if (displayedPlatforms != null) {
            displayedPlatforms.clear();
            displayedPlatforms = null;
        }
        if (allPlatforms != null) {
            allPlatforms.clear();
            allPlatforms = null;
        }
    }

    /**
     * 搜索时调用，过滤时排除推荐项
     */
    @Override
    public void onNbSearch(String parameter) {
        super.onNbSearch(parameter);
        // Filters with the inherited keyword field rather than the parameter, after the superclass
        // has handled the search.
        filterPlatforms(keyword);
    }

    @Override
    public void onNbSearchClear() {
        // 清空过滤，恢复所有原始数据
        filterPlatforms("");
        ((SearchNavBar) pageControl.getNbBar()).clearView.setVisibility(View.GONE);
        // filterPlatforms always hides the letter bar, so the bar has to be shown again here,
        // after the reset has run.
        binding.barLetter.setVisibility(View.VISIBLE);
    }

    /**
     * 过滤平台列表
     */
    public final void filterPlatforms(String parameter) {
        // Rebuilt from allPlatforms on every call, so a new search never narrows the result of an
        // earlier one.
        displayedPlatforms.clear();
        if (TextUtils.isEmpty(parameter)) {
            // 搜索清空，恢复全部原始平台数据
            displayedPlatforms.addAll(allPlatforms);
        } else {
            // 按关键字过滤
            for (PlatformBean p : allPlatforms) {
                String name = p.getPlatformname();
                String first = p.getSortLetters();
                // While searching, entries whose sort letter equals the recommend label are
                // skipped, so recommended items never appear in results. The name match is a
                // case-sensitive substring test: "ab" keeps "Cab" but not "AB".
                if (!TextUtils.equals(getString(R.string.bzt_portal_recommend), first) && name.contains(parameter)) {
                    displayedPlatforms.add(p);
                }
            }
        }
        // The adapter exists only once showPlatforms has created it.
        if (adapter != null) {
            adapter.updateListView(displayedPlatforms, parameter);
        }
        // 处理空状态
        if (displayedPlatforms.size() > 0) {
            binding.rlNosearch.setVisibility(View.GONE);
        } else {
            binding.rlNosearch.setVisibility(View.VISIBLE);
        }
        // Hidden after every filter, including the empty one that restores all entries;
        // onNbSearchClear shows it again.
        binding.barLetter.setVisibility(View.GONE);
    }

    @Override
    public void showPlatforms(List<PlatformBean> list) {
        hideLoading();
        if (null != list) {
            // 保存原始全部平台数据
            displayedPlatforms.clear();
            allPlatforms.addAll(list);
            displayedPlatforms.addAll(list);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            binding.rvPlatform.setLayoutManager(layoutManager);
            if (adapter == null) {
                // Created once over displayedPlatforms; later loads only notify the existing
                // adapter.
                adapter = new BztPortalAdapter(getContext(), displayedPlatforms);
            }
            else {
                adapter.notifyDataSetChanged();
            }
            binding.rvPlatform.setAdapter(adapter);
            adapter.setOnItemClickLitener((view, position) -> {
                if (presenter != null) {
                    // The tapped position is looked up in displayedPlatforms, so it picks the
                    // right platform only while the adapter shows that same list.
                    presenter.selectplatform(position, displayedPlatforms.get(position).getPlatformcode());
                }
            });
        }

    }

    public void initData() {
        getNbViewHolder().nbBack.setImageResource(R.drawable.bzt_img_nav_btn_closed_icon);
        ((SearchNavBar)pageControl.getNbBar())
                .clearView.setVisibility(View.GONE);
        if (getIntent().hasExtra("tabGuid")) {
            tabGuid = getIntent().getStringExtra("tabGuid");
        }
        if (getIntent().hasExtra("lat")) {
            lat = getIntent().getStringExtra("lat");
        }
        if (getIntent().hasExtra("lng")) {
            lng = getIntent().getStringExtra("lng");
        }

        // 侧边栏字母点击滚动功能
        binding.barLetter.setOnTouchingLetterChangedListener(s -> {
            if (adapter == null) {
                return;
            }
            // Uses the first character of the touched letter; -1 means no row starts that section,
            // and the list stays where it is.
            int position = adapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                if(binding.rvPlatform.getLayoutManager()!=null) {
                    binding.rvPlatform.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        // 加载平台
        presenter.getplatforms(Double.parseDouble(lng), Double.parseDouble(lat), tabGuid);
        ((SearchNavBar)pageControl.getNbBar())
                .etSearch.setOnEditorActionListener((v, actionId, event) -> {
                    // An empty search box consumes the editor action and shows a prompt; otherwise
                    // returning false lets the action go on to its default handling.
                    if (v.getText().length() == 0) {
                        toast(getResources().getString(R.string.bzt_portal_please_input_portal));
                        return true;
                    }
                    return false;
                });
    }

    @Override
    public void showCount(int count) {
        // count is the chosen row index, with -1 meaning nothing to save. The name and code of
        // that row are stored, then the tab list is requested and the page closes.
        if (count != -1) {
            if (null != displayedPlatforms) {
                ConfigStore.INSTANCE.putString("ejs_last_platform_name", displayedPlatforms.get(count).getPlatformname());
                ConfigStore.INSTANCE.putString("ejs_platformcode", displayedPlatforms.get(count).getPlatformcode());
                presenter.getTabList();
                finish();
            }
        }
    }
}
