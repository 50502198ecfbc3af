/*
 * Shows a three-page image guide with a row of page indicator dots and a go button, and leaves the
 * choice of where to go next to a GuidePresenter. onCreate builds the views, fills the pager, and
 * creates and starts the presenter. Tapping the go button shows loading and asks the presenter to
 * proceed; the presenter then calls back goLogin, enterApp or showError on this activity.
 * Selecting a page resizes the dots so the current one is wide. goLogin, enterApp and the
 * showError dialog listener each finish the activity.
 */
package com.quaralia.app.project.widget.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.quaralia.app.project.view.BztMainActivity;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;
import com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity;

import lib.frame.app.view.launch.guide.GuidePagerAdapter;
import lib.frame.app.view.launch.guide.GuideView;
import lib.frame.base.util.display.DisplayUtil;
import sdk.frame.ui.widget.dialog.DialogUtil;
import lib.frame.ui.lock.finger.check.FingerprintChecker;
import lib.frame.ui.lock.gesture.check.GestureChecker;
import lib.frame.app.common.user.UserManager;

@Route(path = "/activity/guideActivity/new")
public class BztGuideActivity
        extends FrmBaseActivity
        implements GuideView, ViewPager.OnPageChangeListener {

    public View goButton;

    public IGuide.IPresenter presenter;

    /**
     * Setting the isInitData extra to true is what makes GuidePresenter.start run its
     * initialisation; launching the activity without it skips that step.
     */
    static public void go(Context context) {
        Intent intent = new Intent(context, BztGuideActivity.class);
        intent.putExtra("isInitData", true);
        context.startActivity(intent);
    }

    /**
     * width is in dp and is converted to pixels; the layout must already carry
     * LinearLayout.LayoutParams, as it does when it is a child of a LinearLayout.
     */
    public void setPointWidth(LinearLayout layout, int width) {
        int widthPx = DisplayUtil.dpToPx(pageControl.getContext(), width);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.width = widthPx;
        layout.setLayoutParams(layoutParams);
    }

    public ViewPager viewPager;
    public int[] guideImages;

    public LinearLayout pointLayout;

    public void initGuideImages() {
        guideImages = new int[]{R.drawable.bzt_init_one, R.drawable.bzt_init_two, R.drawable.bzt_init_three};
    }

    public IGuide.IPresenter createPresenter() {
        return new GuidePresenter(this, pageControl);
    }

    public final void initViewPager() {
        if (guideImages != null && guideImages.length > 0) {
            GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(pageControl.getContext(), guideImages);
            // Keeping length - 1 pages offscreen, two for three images, keeps every guide page
            // alive while swiping.
            viewPager.setOffscreenPageLimit(guideImages.length - 1);
            viewPager.setAdapter(pagerAdapter);
        }
    }

    public void startLoginFlow() {
        pageControl.showLoading();
        presenter.goLogin();
    }

    /**
     * 登录
     */
    @Override
    public void goLogin() {
        PageRouter.getsInstance().build("/activity/bztNewLogin").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }

    @Override
    public void showError(String message) {
        DialogUtil.showAlert(this, getString(com.quaralia.baidumap.R.string.warn), message, false, (dialog, which) -> {
            finish();
        });
    }

    public void initView() {
        pageControl.getNavBar().hide();
        pageControl.setSwipeBackEnabled(false);
        pageControl.setStatusBarVisible(false);
        this.viewPager = findViewById(com.quaralia.epointhandwrite.R.id.vp);
        goButton = findViewById(R.id.v_go);
        goButton.setOnClickListener(v -> startLoginFlow());
        pointLayout = findViewById(R.id.ll_point);

        viewPager.addOnPageChangeListener(this);
    }

    /**
     * Fingerprint unlock is checked before gesture unlock. With either one, the unlock screen
     * opens SendToActivity when a user is logged in and BztMainActivity otherwise; with neither,
     * the main page is opened directly.
     */
    @Override
    public void enterApp() {
        if (FingerprintChecker.isEnabled()) {
            // 指纹解锁，进入首页
            if (UserManager.getInstance().isLogin()) {
                FingerLoginActivity.go(this, SendToActivity.class);
            } else {
                FingerLoginActivity.go(this, BztMainActivity.class);
            }
        } else if (GestureChecker.isEnabled()) {
            // 手势解锁，进入首页
            if (UserManager.getInstance().isLogin()) {
                GestureLoginActivity.go(this, SendToActivity.class);
            } else {
                GestureLoginActivity.go(this, BztMainActivity.class);
            }
        } else {
            PageRouter
                    .getsInstance()
                    .build("/activity/mainActivity")
                    .withInt("fromlogin", 0)
                    .navigation();
        }
        finish();
    }

    @Override
    public void onCreate(Bundle saveInstanceBundle) {
        super.onCreate(saveInstanceBundle);
        // Order matters here: initView must assign viewPager before initViewPager uses it, and
        // initGuideImages must run first or the pager is left without an adapter.
        this.setLayout(R.layout.bzt_guide_activity);
        initView();
        initGuideImages();
        initViewPager();

        // The presenter is created after the views exist, since it receives this activity as its
        // view and pageControl as its controller.
        presenter = createPresenter();
        presenter.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guards the case where onCreate did not reach createPresenter.
        if (presenter != null) {
            presenter.destroy();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each child of pointLayout must be a LinearLayout. The selected dot becomes 38dp wide and
        // the rest 5dp, so selecting page 1 of three gives widths 5, 38 and 5.
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            LinearLayout llItem = (LinearLayout) pointLayout.getChildAt(i);
            if (i == position) {
                setPointWidth(llItem, 38);
            } else {
                setPointWidth(llItem, 5);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
