/*
 * Runs the intro screens shown before login: a full-screen pager over three images, a row of
 * indicator dots and a start button. onCreate finds the views, loads the image ids, attaches the
 * pager adapter, then creates and starts the presenter. The start button asks the presenter to go
 * to login. The navigation callbacks goLogin, goBack and openPage each close this page, the last
 * one once its dialog is answered. While the user pages, the selected dot is widened and the
 * others are narrowed.
 */
package com.quaralia.app.project.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.project.adapter.GuideAdapter;
import com.quaralia.app.project.impl.IGuide;
import com.quaralia.app.project.presenter.BztGuidePresenter;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import app.home.callback.NavigationView;
import shared.frame.app.share.sendto.SendToState;
import app.base.util.DensityUtil;
import shared.frame.ui.lock.finger.FingerLockConfig;
import shared.frame.ui.lock.gesture.GestureLockConfig;
import sdk.frame.ui.widget.dialog.DialogUtil;

@Route(path = "/activity/guideActivity/new")
public class BztGuideActivity extends FrmBaseActivity implements NavigationView, ViewPager.OnPageChangeListener {

    public ViewPager viewPager;

    public View startButton;

    public LinearLayout pointContainer;

    public int[] imageResIds;

    public IGuide.IPresenter presenter;

    public static void go(Context activity) {
        Intent intent = new Intent(activity, BztGuideActivity.class);
        // The guide is started with isInitData set to true.
        intent.putExtra("isInitData", true);

        activity.startActivity(intent);
    }

    /**
     * 设置圆点宽度
     */
    public void setIndicatorWidth(LinearLayout layout, int width) {
        // width is in dp and converted to pixels. The layout params of the dot are cast to
        // LinearLayout params, so each dot must sit directly inside a LinearLayout.
        int w = DensityUtil.dpToPx(pageControl.getContext(), width);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = w;
        layout.setLayoutParams(layoutParams);
    }

    public void initImages() {
        imageResIds = new int[]{R.drawable.bzt_init_one, R.drawable.bzt_init_two, R.drawable.bzt_init_three};
    }

    public IGuide.IPresenter createPresenter() {
        return new BztGuidePresenter(this, pageControl);
    }

    public final void setupGuideAdapter() {
        // With no images nothing is attached and the pager stays empty.
        if (imageResIds != null && imageResIds.length > 0) {
            GuideAdapter guideAdapter = new GuideAdapter(pageControl.getContext(), imageResIds);
            // Keeping length − 1 pages offscreen (2 for three images) keeps every page alive on
            // both sides of the current one.
            viewPager.setOffscreenPageLimit(imageResIds.length - 1);
            viewPager.setAdapter(guideAdapter);
        }
    }

    public void requestLogin() {
        // Loading is shown before the presenter is asked to proceed to login.
        pageControl.showLoading();
        presenter.goLogin();
    }

    @Override
    public void goLogin() {
        // Opens the login page with an update check requested, then closes the guide so Back does
        // not return to it.
        PageRouter.getsInstance().build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true)
                .navigation();
        finish();
    }

    @Override
    public void openPage(String resultgotopage) {
        // The guide closes only when the dialog button is pressed, after the message has been
        // shown.
        DialogUtil.showMessageDialog(this, getString(com.quaralia.baidumap.R.string.warn), resultgotopage, false,
                (dialog, which) -> finish());

    }

    public void initView() {
        // Status and navigation bars are turned off so the guide fills the screen.
        pageControl.getNbBar().hide();
        pageControl.setShowStatusBar(false);
        pageControl.setShowNavBar(false);
        viewPager = (ViewPager) findViewById(R.id.vp);
        startButton = findViewById(R.id.v_go);
        startButton.setOnClickListener(v -> requestLogin());
        pointContainer = findViewById(R.id.ll_point);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void goBack() {
        // Fingerprint lock takes precedence over gesture lock. Each unlock page is told to
        // continue to the send-to page when a send-to is pending, and to the main page otherwise.
        if (FingerLockConfig.INSTANCE.isEnabled()) {
            if (SendToState.getInstance().isSendTo()) {
                FingerLoginActivity.go(this, SendToActivity.class);
            }
            else {
                FingerLoginActivity.go(this, BztMainActivity.class);
            }
        }
        else {
            if (GestureLockConfig.INSTANCE.isEnabled()) {
                if (SendToState.getInstance().isSendTo()) {
                    GestureLoginActivity.go(this, SendToActivity.class);
                }
                else {
                    GestureLoginActivity.go(this, BztMainActivity.class);
                }
            }
            else {
                // With neither lock enabled, the main page opens directly with fromlogin set to 0.
                PageRouter.getsInstance().build("/activity/mainActivity")
                        .withInt("fromlogin", 0).navigation();
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before setupGuideAdapter because it looks up viewPager, and initImages
        // must run before it because the adapter is built from the image ids.
        setLayout(R.layout.bzt_guide_activity);
        initView();
        initImages();
        setupGuideAdapter();
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // The selected dot becomes 38 dp wide and all others 5 dp, so selecting page 1 of three
        // gives 5, 38, 5. Dots match pages by child index, and each child must be a LinearLayout.
        for (int i = 0; i < pointContainer.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) pointContainer.getChildAt(i);
            if (i == position) {
                setIndicatorWidth(layout, 38);
            }
            else {
                setIndicatorWidth(layout, 5);
            }
        }
    }
}
