/*
 * Person detail page whose content is built by a presenter obtained by name from AdapterRegistry.
 * Through loadUserInfo the presenter fills the bound name, description, head, info and extra
 * views, and through showShortcutMenu the shortcut area. onCreate inflates the binding, registers
 * on EventBus, sets up the nav bar and the head-image click, then creates and starts the
 * presenter. Both back paths end in presenter.finishPage, and event code 24577 rebuilds the
 * shortcut menu.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.impl.IContactDetail;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.widget.NbImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import d.h.a.m.ActivityContactDetailBinding;
import lib.core.app.factory.AdapterRegistry;
import d.h.a.o.ContactDetailView;
import app.platform.frame.event.EventMessage;
import app.ui.widget.TextBackgroundDrawable;
import d.h.t.f.o.ImagePreview;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 人员详情页面
 */
@Route(path = "/activity/ContactDetailActivity")
public class ContactDetailActivity extends FrmBaseActivity implements ContactDetailView {
    public ActivityContactDetailBinding binding;

    /**
     * Created after initView, so the click listeners set there reach it only once onCreate has
     * finished.
     */
    public IContactDetail.IPresenter presenter;

    public static void go(Context context, String userguid) {
        // The overloads fill in defaults: a null sequence id, then isOffline 0.
        go(context, userguid, null);
    }

    public static void go(Context context, String userguid, String sequenceId) {
        go(context, userguid, sequenceId, 0);
    }

    public static void go(Context context, String userguid, String sequenceId, int isOffline) {
        // All three extras are always written, so the target page receives a null sequenceid and
        // isOffline 0 when they are not given.
        PageRouter.getsInstance().build("/activity/ContactDetailActivity")
                .withString("userguid", userguid)
                .withString("sequenceid", sequenceId)
                .withInt("isOffline", isOffline)
                .navigation(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityContactDetailBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        // Skipping registration when already registered avoids the exception EventBus throws for
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released and the bus registration removed, both after the base class's
        // teardown.
        presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // System back goes through onNbBack, so the presenter decides how the page closes on
        // either back path.
        onNbBack();
    }

    @Override
    public void onNbBack() {
        presenter.finishPage();
    }

    public IContactDetail.IPresenter createPresenter() {
        return (IContactDetail.IPresenter) AdapterRegistry.PresenterFactory.create("ContactDetailPresenter", pageControl, this);
    }

    @Override
    public void loadUserInfo() {
        presenter.addUserInfo(binding.nameView, binding.descView, binding.headView, binding.infoView, binding.extraView);
    }

    @Override
    public void showShortcutMenu() {
        presenter.addShortcutMenu(binding.shortcutView);
    }

    public void initView() {
        /* 返回首页按钮*/
        NbImageView nbImageView = pageControl.getNavBar().getViewHolder().navButtons[0];
        Glide.with(this)
                .asBitmap()
                .apply(RequestOptions.noTransformation())
                .load(R.mipmap.contacts_nav_btn_backhome)
                .into(nbImageView);
        nbImageView.clearColorFilter();
        nbImageView.setOnClickListener(v -> {
            PageRouter.getsInstance()
                    .build("/activity/mainActivity")
                    .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
                    .navigation(getActivity());
        });
        nbImageView.setVisibility(View.VISIBLE);
        pageControl.getNavBar().hideShadow();

        // The header background is a TextBackgroundDrawable built with empty text.
        TextBackgroundDrawable drawable = new TextBackgroundDrawable(getContext(), "");
        binding.headerView.setBackground(drawable);
        setHeadImageClick();
    }

    public void setHeadImageClick() {
        binding.headView.setOnClickListener(v -> {
            String url = presenter.getHeadUrl();
            // TextUtils.isEmpty is true for both null and "", so the tap does nothing when the
            // presenter has no head url.
            if (TextUtils.isEmpty(url)) return;
            ArrayList<String> urls = new ArrayList<>();
            urls.add(url);

            // Builds a one-image preview at index 0 and starts it from the page context. The fade
            // pair is then applied as the activity transition.
            Intent intent = ImagePreview.builder()
                    .setUrls(urls)
                    .setAnimation(R.anim.wpl_fade_in, R.anim.wpl_fade_out)
                    .setIndex(0)
                    .start(pageControl.getPageActivity());
            pageControl.getContext().startActivity(intent);
            pageControl.getPageActivity().overridePendingTransition(R.anim.wpl_fade_in, R.anim.wpl_fade_out);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage msg) {
        // Any other event code is ignored.
        if (24577 == msg.code) {
            showShortcutMenu();
        }
    }
}
