/*
 * Hosts a ContactFragment below a nav bar that has a back-to-home button and a search bar in the
 * shared style. The intent's int "type" picks the title and is passed, together with "ouguid" and
 * "ouname", to the fragment. If a ContactFragment is already attached to baseContent after a
 * restore, it is reused instead of adding a second one. Back presses go to the fragment first and
 * close the page only when its locateToParentOu returns false.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.contact.ContactFragment;
import app.ui.util.DrawableUtil;
import app.ui.util.ViewMarginUtil;
import app.base.AppContext;
import app.ui.base.titlebar.TitleBarView;

/**
 * 通讯录Activity.
 */
@Route(path = "/activity/contact")
public class ContactActivity extends FrmBaseActivity {

    /**
     * Holds either the restored fragment or a new one. onBackPressed depends on it.
     */
    public ContactFragment contactFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Types 0, 1 and 2 have their own titles. Type 3, sent by go(context, ouGuid, ouName), and
        // any other value fall to default and get the same title as 2.
        switch (getIntent().getIntExtra("type", 0)) {
            case 0:
                setTitle(R.string.org_topou);
                break;
            case 1:
                setTitle(R.string.choose_person_mydept);
                break;
            case 2:
                setTitle(R.string.tab_contact);
                break;
            default:
                setTitle(R.string.tab_contact);
                break;
        }
        initView();
    }

    public TitleBarView searchBar;

    public void initView() {
        /*返回首页按钮*/
        NbImageView nbImageView = pageControl.getNavBar().getViewHolder().navButtons[0];
        // Glide is bound to the application context here, so the icon load does not follow this
        // activity's lifecycle.
        Glide.with(AppContext.getApplication())
                .asBitmap()
                .apply(RequestOptions.noTransformation())
                .load(R.mipmap.contacts_nav_btn_backhome)
                .into(nbImageView);
        nbImageView.clearColorFilter();
        nbImageView.setOnClickListener(v -> {
            // Routes to "/activity/mainActivity" with slide-in and slide-out transitions.
            PageRouter.getsInstance()
                    .build("/activity/mainActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(getActivity());
        });
        nbImageView.setVisibility(View.VISIBLE);
        pageControl.getNavBar().hideShadow();

        /* 搜索框设置为统一样式 */
        searchBar = new TitleBarView(pageControl);
        LinearLayout llSearch = searchBar.container.findViewById(R.id.llSearch);
        ViewMarginUtil.setMarginDp(llSearch, 20, Gravity.START);
        ViewMarginUtil.setMarginDp(llSearch, 20, Gravity.END);
        DrawableUtil.resetView(searchBar);
        DrawableUtil.applyBackground(searchBar, ContextCompat.getColor(AppContext.getApplication(), R.color.main_fragment_grey_background), -1);
        searchBar.searchText.setHint(getString(R.string.search_contact_dept_hint));
        // Opens "/activity/search" with an empty keyword and TAG 0. fromSearchPage is whether the
        // current context is a CommonSearchActivity.
        searchBar.setSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageRouter.getsInstance().build("/activity/search")
                        .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                        .withString("search_keyword", "")
                        .withBoolean("fromSearchPage", getContext() instanceof CommonSearchActivity)
                        .withInt("TAG", 0)
                        .navigation(getActivity());
            }
        });


        findViewById(R.id.baseContent).setBackgroundResource(R.color.base_bg);
        // After a restore the fragment manager has already recreated the fragment, so adding a new
        // one would put two fragments in baseContent.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.baseContent);
        if (restored instanceof ContactFragment) {
            contactFragment = (ContactFragment) restored;
            return;
        }
        // ouguid and ouname are null when the caller passed only a type.
        contactFragment = ContactFragment.newInstance(getIntent().getIntExtra("type", 0), getIntent().getStringExtra("ouguid"), getIntent().getStringExtra("ouname"), true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.baseContent, contactFragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the search bar and page control references once the activity is destroyed.
        if (null != searchBar) {
            searchBar = null;
        }

        if (null != pageControl) {
            pageControl = null;
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first. A true result means it handled the press and the
        // activity stays open.
        if (contactFragment != null) {
            if (contactFragment.locateToParentOu()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Opens the page for one organization unit, always with type 3.
     */
    public static void go(Context context, String ouGuid, String ouName) {
        PageRouter.getsInstance().build("/activity/contact")
                .withString("ouguid", ouGuid)
                .withString("ouname", ouName)
                .withInt("type", 3)
                .navigation(context);
    }

    /**
     * Opens the page with only a type. Values 0, 1 and 2 select specific titles.
     */
    public static void go(Context context, int type) {
        PageRouter.getsInstance().build("/activity/contact")
                .withInt("type", type)
                .navigation(context);
    }
}
