/*
 * Runs the first screen shown at launch. It decides whether a repeated launch should close at
 * once, then lays out the page, creates the presenter and shows a splash image, taken from a local
 * file or from a configured URL. Next comes the privacy step, then the boot check and the
 * phone-state and storage permission requests, and only after these is presenter.start() called.
 * The InitView methods it implements are the ways out of this screen, and most of them finish it.
 * Each lifecycle override, and several of those methods, first asks initProvider for a flag and
 * hands the call to the provider when the flag is true.
 */
package com.quaralia.app.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.quaralia.app.R;
import com.quaralia.app.impl.IInit;
import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.app.widget.sendto.SendToActivity;
import com.quaralia.appboot.AppBootHelper;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import com.frm.app.contract.InitView;
import com.frm.app.contract.PrivacyInfo;
import lib.core.app.factory.AdapterRegistry;
import com.frm.app.helper.privacy.PrivacyDialog;
import com.frm.app.module.login.LoginManager;
import app.cert.bzt.AppUtils;
import app.service.ServiceLocator;
import app.base.AppContext;
import app.base.ConfigStore;
import app.core.base.util.device.DeviceInfo;
import app.base.util.PermissionHelper;
import shared.core.frame.util.toast.ToastUtil;
import app.platform.frame.event.EventMessage;
import com.frm.ui.lock.fingerprint.core.FingerprintManager;
import sdk.frame.ui.component.lockpattern.store.GesturePasswordStore;
import sdk.frame.ui.widget.dialog.DialogUtil;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第一个启动activity.
 *
 */
public class InitActivity extends FrmBaseActivity implements InitView {

    /**
     * Only one of the two images is made visible and loaded, chosen by presenter.getIsFull() in
     * initView.
     */
    public ImageView bgImage;
    public ImageView fullBgImage;
    public Button jumpButton;
    public IInit.IPresenter presenter;

    /**
     * Measured once in initView and used only to size fullBgImage.
     */
    public int statusBarHeight;
    public int navBarHeight;
    public int bottomHeight;
    public int screenHeight;
    public int totalHeight;

    /**
     * Looked up when the object is built, so it is already set before onCreate runs.
     */
    public IInitActivityProvider initProvider = ServiceLocator.getService(IInitActivityProvider.class);

    /**
     * 弹窗提示，点击后退出程序
     */
    @Override
    public void showErrorDialog(String title, String msg) {
        // System.exit(0) ends the whole process, not only this activity.
        DialogUtil.showAlert(this, title, msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                System.exit(0);
            }
        });
    }

    /**
     * 显示业务层传过来的剩余秒数和“跳过”两个字
     */
    @Override
    public void showJumpCountdown(int sec) {
        // The skip button's listener only reacts while the button is visible, so showing it here
        // is what makes skipping possible.
        jumpButton.setVisibility(View.VISIBLE);
        updateJumpText(sec);
    }

    @Override
    public void goLogin() {
        // While blocked, the provider receives pageControl and this activity stays open because
        // finish() is not reached.
        if(initProvider.isLaunchBlocked()){
            initProvider.onControlAttached(pageControl);
            return;
        }

        // An empty login id sends the user to account login with needCheckUpdate set; any other id
        // goes to password login.
        if (TextUtils.isEmpty(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"))) {
            PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        } else {
            PageRouter.getsInstance().build("/activity/loginpassword").navigation(getContext());
        }
        // Runs after either route so that Back does not return to the splash screen.
        finish();
    }

    @Override
    public void navigateToInitStatus() {
        PageRouter.getsInstance().build("/activity/initstatus").navigation();
        finish();
    }

    @Override
    public void onInitFailed() {
        // A failed init is handled the same way as an explicit move to the status screen.
        navigateToInitStatus();
    }

    @Override
    public void navigateToMainStatus() {
        PageRouter.getsInstance().build("/activity/mainstatus").navigation();
        finish();
    }


    @Override
    public void navigateNext() {
        // When this returns true, the provider receives pageControl and none of the routing below
        // runs.
        if(initProvider.isPrivacyAccepted()) {
            initProvider.onControlDetached(pageControl);
            return;
        }

        // Fingerprint lock is checked before gesture lock, so a fingerprint lock wins when both
        // are enabled. In every locked case nextPageBuild is "/activity/sendto" for a logged-in
        // user and "/activity/mainActivity" otherwise.
        if (FingerprintManager.isEnabled()) {
            if (LoginManager.getInstance().isLoggedIn()) {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
            } else {
                PageRouter.getsInstance().build("/activity/fingerLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
            }
        } else if (GesturePasswordStore.isEnabled()) {
            if (LoginManager.getInstance().isLoggedIn()) {
                // AppUtils.isSecurityEnabled() picks the security gesture screen instead of the
                // plain one.
                if (AppUtils.isSecurityEnabled()) {
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString("nextPageBuild", "/activity/sendto").navigation();
                }
            } else {
                if (AppUtils.isSecurityEnabled()) {
                    PageRouter.getsInstance().build("/activity/securityGestureLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
                } else {
                    PageRouter.getsInstance().build("/activity/gestureLoginActivity").withString("nextPageBuild", "/activity/mainActivity").navigation();
                }
            }
        } else {
            // On this path it returns before finish() and before appHotStart(), so the activity
            // stays open and the hot start is not called.
            if (LoginManager.getInstance().isLoggedIn()) {
                SendToActivity.go(this);
                return;
            }
            // Only the unlocked, logged-out path calls appHotStart(), and it does so after the
            // main page has been requested.
            PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 0).navigation();
            presenter.appHotStart();
        }
        finish();
    }

    /**
     * 显示“跳过”和总秒数
     */
    public void updateJumpText(int sec) {
        // The init_jump format string takes the seconds as its argument, so sec = 3 puts 3 into
        // the text.
        jumpButton.setText(String.format(getString(R.string.init_jump), sec));
    }

    /**
     * 显示业务层传过来的提示和确定
     */
    @Override
    public void showWarning(String msg) {
        DialogUtil.showAlert(this, getString(R.string.warn), msg, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Unlike showErrorDialog, confirming closes only this activity.
                finish();
            }
        });

    }

    public void initPresenter() {
        // The registry builds the presenter by name with this view and pageControl. It has to run
        // before initView, which reads the launch file and the full-screen flag from it.
        presenter = (IInit.IPresenter) AdapterRegistry.presenters.create("InitPresenterV8", this, pageControl);
    }

    public void initView() {
        bgImage = (ImageView) findViewById(R.id.iv_init_bg);
        fullBgImage = (ImageView) findViewById(R.id.iv_init_full_bg);
        jumpButton = (Button) findViewById(R.id.bt_jump);
        // The button is hidden before clickOnJump(), so a second tap while hidden does nothing.
        jumpButton.setOnClickListener(v -> {
            if (jumpButton.getVisibility() == View.VISIBLE) {
                jumpButton.setVisibility(View.INVISIBLE);
                presenter.clickOnJump();
            }
        });
        View.OnClickListener clickListener = v -> {
            // Both background images share this listener: it opens the configured URL through a
            // browser chooser and does nothing when the URL is empty.
            String url = ConfigStore.INSTANCE.getString("app-init-jump-url");
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                // The chooser is only started when at least one activity can handle the VIEW
                // intent.
                if (intent.resolveActivity(AppContext.getApplication().getPackageManager()) != null) {//查看是否有浏览器
                    try {
                        Intent newIntent = Intent.createChooser(intent, getString(R.string.about_select_browser));
                        // The chooser is started from the application context rather than an
                        // activity, which Android only allows with FLAG_ACTIVITY_NEW_TASK.
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AppContext.getApplication().startActivity(newIntent);
                        // Only InitPresenterV8 is told about the ad jump; onReceiveMsg calls
                        // recoverJumpAdvertiseDeal on the same type.
                        if (presenter instanceof InitPresenterV8) {
                            ((InitPresenterV8) presenter).jumpAdvertiseDeal();
                        }
                    } catch (Exception ex) {
                        // Any failure while starting the chooser ends in a toast, and the
                        // presenter is then not told about the jump.
                        ToastUtil.showToast(getString(R.string.about_start_browser_error));
                    }
                }
            }
        };
        bgImage.setOnClickListener(clickListener);
        fullBgImage.setOnClickListener(clickListener);
        // Hides the status and navigation bars and the nav bar view, and turns off slide-back, so
        // the splash fills the screen.
        pageControl.setSlideBackEnabled(false);
        pageControl.setStatusBarVisible(false);
        pageControl.setNavBarVisible(false);
        pageControl.getNavBar().hide();

        statusBarHeight = DeviceInfo.getStatusBarHeight(pageControl.getContext());

        navBarHeight = DeviceInfo.getNavBarHeight(pageControl.getActivity());
        bottomHeight = DeviceInfo.getBottomHeight(pageControl.getContext());
        screenHeight = DeviceInfo.getScreenHeight(getWindowManager());
        totalHeight = statusBarHeight + bottomHeight + navBarHeight;
        // All image loading sits inside this check, so neither image is loaded when fullBgImage is
        // absent.
        if (fullBgImage != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) fullBgImage.getLayoutParams();
            // A non-zero screen height is used directly. Otherwise, on API 29 and later, the
            // summed bar heights are used, and on earlier versions the status bar height alone.
            // Example: screen 0, status 60, bottom 100, nav 120 on API 30 gives 280.
            if (screenHeight != 0) {
                layoutParams.height = screenHeight;
            } else {
                if (Build.VERSION.SDK_INT > 28) {
                    layoutParams.height = totalHeight;
                } else {
                    layoutParams.height = statusBarHeight;
                }
            }
            // A local launch file takes priority over the configured advertise URL.
            File advertiseFile = presenter.getLanuchPicFile();
            boolean isFull = presenter.getIsFull();
            if (advertiseFile != null) {
                if (isFull) {
                    fullBgImage.setVisibility(View.VISIBLE);
                    loadLaunchPic(advertiseFile, fullBgImage);
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                    loadLaunchPic(advertiseFile, bgImage);
                }
            } else {
                // Without a local file, the view is still chosen by isFull and is filled from the
                // configured URL.
                ImageView imageView;
                if (isFull) {
                    fullBgImage.setVisibility(View.VISIBLE);
                    imageView = fullBgImage;
                } else {
                    bgImage.setVisibility(View.VISIBLE);
                    imageView = bgImage;
                }
                loadAdvertise(imageView);
            }
        }
    }

    /**
     * 加载闪屏图文件
     *
     * @param file
     * @param imageView
     */
    public void loadLaunchPic(File file, ImageView imageView){
        // The type is the text after the last dot, lower-cased, so "splash.GIF" gives "gif". A
        // name without a dot leaves it null, which takes the static-image branch.
        String fileName = file.getName();
        String fileType = null;
        if(!TextUtils.isEmpty(fileName) && fileName.contains(".")){
            fileType = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        }

        // TextUtils.equals accepts a null fileType and returns false for it.
        if(TextUtils.equals(fileType, "gif")){
            RequestBuilder<GifDrawable> requestBuilder = Glide.with(this).asGif();
            requestBuilder.load(file);
            requestBuilder.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide's default target behaviour.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    // 动图只播放一次
                    resource.setLoopCount(1);
                    // Returning false lets Glide still put the drawable into the view after the
                    // loop count is set.
                    return false;
                }
            });
            requestBuilder.into(imageView);
        }else{
            // 资源类型转换，如果是gif的话，用上面的方法
            RequestManager requestManager = Glide.with(this);
            RequestBuilder<Drawable> requestBuilder = requestManager.load(file);
            requestBuilder.into(imageView);
        }
    }

    /**
     * 使用配置的广告地址加载闪屏图
     *
     * @param imageView
     */
    public void loadAdvertise(ImageView imageView){
        // An empty configured URL loads nothing into the already visible view.
        String historyAdvertiseURL = ConfigStore.INSTANCE.getString("app-advertise-url");

        if (!TextUtils.isEmpty(historyAdvertiseURL)) {
            // The suffix test is case-sensitive and needs no dot, so a URL ending in "GIF" is
            // loaded as a static drawable.
            if(historyAdvertiseURL.endsWith("gif")){
                RequestBuilder<GifDrawable> requestBuilder = null;
                try {
                    requestBuilder = Glide.with(this).asGif();
                    requestBuilder.load(historyAdvertiseURL);
                    requestBuilder.listener(new RequestListener<GifDrawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 动图只播放一次
                            resource.setLoopCount(1);
                            return false;
                        }
                    });
                    requestBuilder.into(imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else{
                try {
                    // 资源类型转换，如果是gif的话，用上面的方法
                    RequestManager requestManager = Glide.with(this);
                    RequestBuilder<Drawable> requestBuilder = requestManager.load(historyAdvertiseURL);
                    requestBuilder.into(imageView);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public void showPrivacyDialog(String privacyTitle, String privacyUrl) {
        // Agreeing continues to the boot check and permissions, and rejecting ends the process.
        presenter.showPrivacy(new PrivacyInfo() {
            @Override
            public void onAgree() {
                checkBootAndPermissions();
            }

            @Override
            public void onReject() {
                System.exit(0);
            }
        }, privacyTitle, privacyUrl);
    }

    /**
     * The permission step only runs inside the AppBootHelper callback, so permissions are never
     * requested before the boot check answers.
     */
    public void checkBootAndPermissions() {
        // 在请求权限前检测应用启动控制
        AppBootHelper.checkBoot(this, canBoot -> {
            // 用户启动控制通过后，才判断并请求权限
            String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // When both permissions are already held, the presenter starts at once. Otherwise the
            // result comes back through onRequestPermissionsResult under PERMISSION_REQUEST_CODE.
            if (!PermissionHelper.hasPermissions(InitActivity.this, permissions)) {
                PermissionHelper.requestPermissions(InitActivity.this, permissions, PermissionHelper.PERMISSION_REQUEST_CODE);
            } else {
                presenter.start();
            }
            return null;
        });
    }

    public void showPermissionDialog(int permissionStringRes) {
        // Confirming opens the app settings and closes this screen, while cancelling starts the
        // presenter anyway without the permission.
        DialogUtil.showConfirm(this, getString(permissionStringRes), (dialog, which) -> {
            PermissionHelper.openAppSettings(this);
            finish();
        }, (dialog, which) -> presenter.start());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only the intent is read before super.onCreate. A launch counts as repeated when the
        // intent was brought to the front, or when it is a MAIN/LAUNCHER intent in a task it does
        // not root. Such a launch closes only when EpointAppManager's stack is not empty.
        boolean toFinish = false;
        //是否由Launcher启动
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0 || (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(getIntent().getAction()))) {
            if (EpointAppManager.getInstance().isStackEmpty()) {
                toFinish = false;
            } else {
                toFinish = true;
            }
        }
        super.onCreate(savedInstanceState);

        // This path skips setupPage, so presenter stays null and EventBus is never registered;
        // onDestroy allows for both.
        if(initProvider.isUpdateRequired()){
            initProvider.onActivityCreated(this, savedInstanceState);
            return;
        }

        setupPage(toFinish);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When this flag is set, the presenter's onDestroy and the EventBus unregistration are
        // skipped.
        if(initProvider.isSplashEnabled()){
            initProvider.onActivityPaused(this);
            return;
        }

        if (presenter != null) {
            presenter.onDestroy();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void setupPage(boolean toFinish){
        // The layout is set even for a repeated launch that finishes right after.
        setLayout(R.layout.wpl_init_activity);

        // 是否关闭
        if(toFinish){
            finish();
            return;
        }

        // Order matters here: the presenter must exist before initView reads from it.
        initPresenter();
        initView();
        // The guard is needed because EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Both outcomes end in checkBootAndPermissions: directly when privacy was already agreed,
        // or after the user agrees in showPrivacyDialog.
        PrivacyDialog.show(new PrivacyDialog.Listener() {
            @Override
            public void onPrivacyRequired(String title, String content) {
                showPrivacyDialog(title, content);
            }

            @Override
            public void onAgreed() {
                checkBootAndPermissions();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // super runs first in each of these lifecycle overrides, and the provider gets the call
        // only when its flag is true.
        if(initProvider.isFirstLaunch()){
            initProvider.onActivityResumed(this);
            return;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if(initProvider.isNetworkRequired()){
            initProvider.onActivityStopped(this);
            return;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if(initProvider.isDebugMode()) {
            initProvider.onActivityInit(this);
            return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (initProvider.isLoginRequired()) {
            initProvider.onActivityDestroyed(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // In guest mode the provider takes the whole result and none of the checks below run.
        if (initProvider.isGuestMode()) {
            initProvider.onPermissionsResult(this, requestCode, permissions, grantResults);
            return;
        }

        // 权限请求回调，允许后 统一走逻辑
        if (requestCode == PermissionHelper.PERMISSION_REQUEST_CODE) {
            try {
                // When every requested permission is granted, the presenter starts.
                if (PermissionHelper.hasPermissions(InitActivity.this, permissions)) {
                    presenter.start();
                } else {
                    // Phone state is checked before storage, and only the first denied one gets a
                    // dialog. With fewer than two entries, or when neither check finds a denial,
                    // the presenter starts anyway.
                    if (permissions.length >= 2) {
                        if (!PermissionHelper.isGranted(InitActivity.this, permissions[0])) {
                            showPermissionDialog(R.string.permission_read_phone_state);
                            return;
                        }
                        if (!PermissionHelper.isGranted(InitActivity.this, permissions[1])) {
                            showPermissionDialog(R.string.permission_storage);
                            return;
                        }
                    }
                    presenter.start();
                }
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from the permission checks is printed and swallowed,
                // so the presenter is not started on that path.
                e.printStackTrace();
            }
        }
    }

    /**
     * MAIN delivery lets the handler touch the presenter and views on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage eventMessage) {
        if(initProvider.isOfflineAllowed()){
            initProvider.onActivityEvent(this, eventMessage);
            return;
        }

        // 收到 3270 通知后，恢复广告跳转的处理
        if (eventMessage.code == 3270) {
            // Other presenter types ignore this event.
            if (presenter instanceof InitPresenterV8) {
                ((InitPresenterV8) presenter).recoverJumpAdvertiseDeal();
            }
        }
    }
}
