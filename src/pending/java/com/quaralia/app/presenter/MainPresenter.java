/*
 * Runs the main screen's startup and session upkeep. start() picks the password check or the
 * update check plus user info fetch, handles a language change by reloading tabs, and asks the
 * MainView to show the tabs held by the SessionApi model. Model callbacks chain the later steps:
 * checkUser leads to checkToken, then getUserInfo, then IM login and a delayed task that posts
 * EventBus events. The flags isFree, isFirst and isLoginIm are shared across these callbacks to
 * stop overlapping runs. onDestroy nulls the view and page control, so later callbacks test
 * pageControl or mainView for null before touching the UI.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Pair;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.quaralia.app.R;
import com.quaralia.app.bean.TabsBean;
import com.quaralia.app.impl.IMain.IPresenter;
import com.quaralia.app.view.MainActivity;
import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.app.widget.view.OtherBindWayItemView;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.dialog.BindEntryFragment;
import lib.mobile.app.contract.MainView;
import app.core.login.api.SessionApi;
import app.login.impl.SessionManager;
import app.callback.MainCallback;
import app.ui.util.UserSessionManager;
import app.ui.util.UserInfoStore;
import app.ui.util.AppUpdater;
import app.cert.bzt.AppUtils;
import app.net.ResponseCallback;
import app.base.ConfigStore;
import app.base.AppContext;
import app.platform.frame.event.EventMessage;
import app.base.util.NumberUtils;
import app.base.util.DensityUtil;
import app.log.Logger;
import app.service.ServiceLocator;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.widget.dialog.DialogUtil;
import lib.mobile.app.ui.privacy.PrivacyDialog;
import app.util.JsonTextUtils;
import app.main.peripheral.stats.StatisticsManager;
import app.frame.view.helper.ActivityHelper;
import app.router.Router;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter behind the main screen. It keeps the activity, page control and view handed in by the
 * host, plus the disposables for its own delayed tasks.
 */
public class MainPresenter implements IPresenter {

    /**
     * Set to null in onDestroy; showPageFragment and checkModifyInitPwd skip UI work once it is
     * null.
     */
    public MainView mainView;
    public AppCompatActivity activity;
    /**
     * Nulled in onDestroy; checkUser, checkToken, onLogout, getUserInfoFinish and loginIm test it
     * before going on.
     */
    public PageControl pageControl;
    public SessionApi mainModel;
    public AppUpdater updateApp;
    /**
     * Holds every delayed Rx task started here; onDestroy disposes it so pending tasks stop, and
     * delay() then returns at once.
     */
    public CompositeDisposable compositeDisposable;
    /**
     * Resolved once per presenter from ServiceLocator; it supplies the user info JSON (loginid,
     * displayname, sequenceid, password fields) and the launch and biometric flags used below.
     */
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    /**
     * False while a checkUser chain is in flight, so extra checkUser calls are dropped; set back
     * to true on failures and by the delayed task in delay().
     */
    public boolean isFree = true;
    /**
     * True until the first delayed task with value 0 or 1 runs; that run posts the selected tab's
     * colours once and clears it.
     */
    public boolean isFirst = true;
    /**
     * Created the first time the bind prompt is needed, then reused on later showTipDialog calls.
     */
    public BindEntryFragment firstLoginTipDialog;
    /**
     * Set true when a message-permission change event arrives; getUserInfoFinish passes it to the
     * IM login and then resets it to false.
     */
    public Boolean isAuthChange = false;
    /**
     * Guards against two IM login sequences at once; cleared only when a sequence ends in success
     * or a final failure.
     */
    public boolean isLoginIm = false;


    /**
     * The SessionManager reads the host activity's intent, so isFromLogin and the tab state depend
     * on how the activity was started.
     */
    public MainPresenter(AppCompatActivity activity, PageControl pageControl, MainView mainView) {
        this.activity = activity;
        this.pageControl = pageControl;
        this.mainView = mainView;
        compositeDisposable = new CompositeDisposable();
        mainModel = new SessionManager(pageControl, pageControl.getHostActivity().getIntent());
    }

    @Override
    public void start() {
        // Token refresh is switched on before any of the requests below go out.
        mCommonInfoProvider.setTokenRefreshEnabled(true);

        //判断是否为登录获得的页面
        boolean isFromLogin = mainModel.isFromLogin();
        // After a login only the password check runs here; otherwise the update check and a user
        // info fetch start, and a successful fetch also calls checkModifyInitPwd.
        if (isFromLogin) {
            checkModifyInitPwd();
        } else {
            checkUpdateApp();
            getUserInfo();
        }

        // Gesture password check runs with a null callback, so its result is not handled here.
        if (AppUtils.needsGestureCheck()) {
            mainModel.checkGesturePassword(null);
        }

        getAppQuickStart();

        StatisticsManager.LoginSessionHelper.reportLogin(null);

        // After a language change, the cached tab list stored under "tab_list_<loginid>" is
        // blanked and the tabs are reloaded. Success and failure both rebuild the list with
        // getMainPageList and show it, so the pages appear either way.
        boolean isLanguageChange = pageControl.getHostActivity().getIntent().getBooleanExtra("languageChange", false);
        if (isLanguageChange) {//需清除掉tab列表缓存，重新加载
            JsonTextUtils.saveString("tab_list_" + mCommonInfoProvider.getUserInfo().optString("loginid"), "");

            mainModel.loadTabs(new ResponseCallback<Void>() {
                @Override
                public void onResponse(Void obj) {
                    setPageList(null, mainModel.getTabIndex());
                    showPageFragment();
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    setPageList(null, mainModel.getTabIndex());
                    showPageFragment();
                }
            });
        } else {
            // With no language change, the tabs already held by the model are shown directly.
            showPageFragment();
        }

    }

    /**
     * The updater is released and the pending delayed tasks are disposed, so no task posts events
     * after the screen is gone; the view and page control are then dropped.
     */
    @Override
    public void onDestroy() {
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (mainView != null) {
            mainView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }
    }

    @Override
    public SessionApi getMainModel() {
        return mainModel;
    }

    //通知view层设置tab给主界面底部导航栏,并通知显示
    @Override
    public void showPageFragment() {
        // Does nothing once onDestroy has cleared mainView, so late callbacks cannot reach a dead
        // view.
        if (mainView != null) {
            mainView.showPages(mainModel.getTabs(), mainModel.getTabIndex());
        }
    }


    /**
     * tabs为空时使用本地的Tab列表
     */
    @Override
    public void setPageList(List<TabsBean> tabs, int defaultTabIndex) {
        // The caller evaluates defaultTabIndex before getMainPageList runs. In start() it is
        // therefore the index held before this method picks a default tab.
        if (tabs == null) {
            tabs = getMainPageList();
        }
        mainModel.setTabs(tabs, defaultTabIndex);
    }

    @Override
    public TabsBean getMainPage(int page) {
        // Returns null for a missing list or an index out of range. With 3 tabs, pages 0 to 2
        // return a tab, while -1 or 3 return null.
        if ((mainModel.getTabs() != null) && (page >= 0) && (page < mainModel.getTabs().size())) {
            return mainModel.getTabs().get(page);
        }
        return null;
    }

    /**
     * Picks the first tab whose ismaindefault is 1 as the selected index. Flags [0,1,1] give index
     * 1; if no tab has the flag, the model's index is left as it was.
     */
    public List<TabsBean> getMainPageList() {
        List<TabsBean> tabs = getTabsBean();
        if (tabs != null) {
            boolean found = false;
            for (int i = 0; i < tabs.size(); i++) {
                //以第一个默认主页Tab作为选中项
                if (tabs.get(i).ismaindefault == 1 && !found) {
                    mainModel.setTabIndex(i);
                    found = true;
                }
            }
        }
        return tabs;
    }

    /*
    获取Tab列表
     */
    @Override
    public List<TabsBean> getTabsBean() {
        return mainModel.getTabsBean();
    }

    @Override
    public void checkLoginId() {
        // The login id is read before the request, so the stored keys use the id current at call
        // time.
        String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
        mainModel.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject dataObject) {
                if (dataObject != null) {
                    // A binding counts only when the field is present and equals 1. Results are
                    // stored as "true" or "false" strings under "<loginid>_isPhone" and
                    // "<loginid>_isFace". Failures are ignored.
                    boolean isPhone = dataObject.has("cellphonebinding") && dataObject.get("cellphonebinding").getAsInt() == 1;
                    boolean isFace = dataObject.has("facebinding") && dataObject.get("facebinding").getAsInt() == 1;
                    ConfigStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFace));
                    ConfigStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhone));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
            }
        });
    }

    @Override
    public void showTipDialog() {
        String loginId = mCommonInfoProvider.getUserInfo().optString("loginid");
        // Read once before the request; the value "0" means the user ticked the box to stop this
        // prompt.
        String isShowTip = ConfigStore.INSTANCE.getString(loginId + "_isShowTip");
        mainModel.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject dataObject) {
                if (dataObject != null) {
                    // Face binding is offered only when facebinding is present and 0, the user has
                    // the face permission, and the config key "hasface" is "1". An absent
                    // facebinding gives false.
                    boolean isAddFaceBind = dataObject.has("facebinding") && dataObject.get("facebinding").getAsInt() == 0 && mCommonInfoProvider.hasPermission("arcface") && TextUtils.equals(ConfigStore.INSTANCE.getString("hasface"), "1");
                    boolean isPhone = dataObject.has("cellphonebinding") && dataObject.get("cellphonebinding").getAsInt() == 1;
                    boolean isFace = dataObject.has("facebinding") && dataObject.get("facebinding").getAsInt() == 1;
                    ConfigStore.INSTANCE.putString(loginId + "_isFace", String.valueOf(isFace));
                    ConfigStore.INSTANCE.putString(loginId + "_isPhone", String.valueOf(isPhone));
                    //判断是否需要绑定第三方账号，若无则判断是否已经弹出提示框
                    if ((!isAddFaceBind && isPhone) || TextUtils.equals(isShowTip, "0")) {
                        return;
                    }
                    // The dialog is built only once. Its lambdas capture loginId and dataObject
                    // from the response that created it, and later calls just show the same
                    // instance.
                    if (firstLoginTipDialog == null) {
                        firstLoginTipDialog = new BindEntryFragment();
                        boolean finalIsPhone = isPhone;
                        boolean finalIsAddFaceBind = isAddFaceBind;
                        firstLoginTipDialog.setupContent((bottomFragment, view1) -> {
                            bottomFragment.getBinding().titleText.setText(pageControl.getContext().getString(R.string.wpl_main_info_add));
                            // The two lists are filled in step, so index i pairs an entry's texts
                            // with its icon and background colour.
                            ArrayList<Pair<Integer, Integer>> iconInfo = new ArrayList<>();
                            ArrayList<Pair<String, String>> textInfo = new ArrayList<>();
                            // The phone entry is listed only when the phone is not bound. The face
                            // entry is listed only when face binding can be added.
                            if (!finalIsPhone) {
                                textInfo.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_phone_explain), pageControl.getContext().getString(R.string.sms_verification_code)));
                                iconInfo.add(new Pair<>(R.mipmap.img_verify_icon_sms, ContextCompat.getColor(pageControl.getContext(), R.color.item_background_FFF0E4)));
                            }
                            if (finalIsAddFaceBind) {
                                textInfo.add(new Pair<>(pageControl.getContext().getString(R.string.wpl_main_face_explain), pageControl.getContext().getString(R.string.face_verification)));
                                iconInfo.add(new Pair<>(R.mipmap.img_verify_icon_face, ContextCompat.getColor(pageControl.getContext(), R.color.item_background_E1EDFE)));
                            }
                            // Each entry uses the pair's second string as its title and the first
                            // as its explanation, with a 20 dp bottom margin. A click passes the
                            // icon resource id, which checkDevice uses to choose the action, plus
                            // the cellphone field or "" if it is absent.
                            for (int i = 0; i < textInfo.size(); i++) {
                                OtherBindWayItemView otherBindWayItemView = new OtherBindWayItemView(pageControl.getContext());
                                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                params.bottomMargin = DensityUtil.dpToPx(pageControl.getContext(), 20f);
                                Pair<String, String> stringPair = textInfo.get(i);
                                Pair<Integer, Integer> iconPair = iconInfo.get(i);
                                otherBindWayItemView.setText(stringPair.second);
                                otherBindWayItemView.setTextExplain(stringPair.first);
                                otherBindWayItemView.setBackgroundColor(iconPair.second);
                                Glide.with(pageControl.getContext()).load(iconPair.first).into(otherBindWayItemView.getIvIcon());
                                bottomFragment.getBinding().container.addView(otherBindWayItemView, params);
                                otherBindWayItemView.setOnClickListener(v -> checkDevice(iconPair.first, loginId, dataObject.has("cellphone") ? dataObject.get("cellphone").getAsString() : ""));
                            }
                        });
                        // If the checkbox is ticked, "0" is saved so showTipDialog returns early
                        // from now on; then the dialog closes.
                        firstLoginTipDialog.setRightClickListener(v -> {
                            if (firstLoginTipDialog.isChecked()) {
                                ConfigStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                            }
                            firstLoginTipDialog.dismiss();
                        });
                        // Same opt-out handling as the right button, then opens the security
                        // settings page.
                        firstLoginTipDialog.setLeftClickListener(v -> {
                            if (firstLoginTipDialog.isChecked()) {
                                ConfigStore.INSTANCE.putString(loginId + "_isShowTip", "0");
                            }
                            firstLoginTipDialog.dismiss();
                            PageRouter.getsInstance().build("/activity/securitysetting").navigation();
                        });
                    }
                    // Shown on the activity's support fragment manager under the tag
                    // "first_dialog".
                    firstLoginTipDialog.show(activity.getSupportFragmentManager(), "first_dialog");

                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

            }
        });

    }

    /**
     * Closes the prompt first, then acts on the icon id: SMS opens the profile edit page for the
     * mobile field with request code 2, prefilled from "<loginid>_mobile". Face makes a routed
     * registerface call. Any other id only closes the dialog.
     */
    public void checkDevice(int icon, String loginId, String phoneNum) {
        Logger.logVerbose(new MainCallback(phoneNum));
        firstLoginTipDialog.dismiss();
        if (icon == R.mipmap.img_verify_icon_sms) {
            PageRouter.getsInstance().build("/activity/personalinfoedit")
                    .withString("pageTitle", pageControl.getContext().getString(R.string.wpl_main_phone_add_title))
                    .withString("text", ConfigStore.INSTANCE.getString(loginId + "_mobile"))
                    .withString("key", "mobile").navigation(pageControl.getContext(), 2);
        } else if (icon == R.mipmap.img_verify_icon_face) {
            Map<String, String> map = new HashMap<>(3);
            map.put("method", "registerface");
            map.put("uuid", mCommonInfoProvider.getUserInfo().optString("loginid"));
            map.put("name", mCommonInfoProvider.getUserInfo().optString("displayname"));
            map.put("version", "8.2.0");
            // A non-null result marks the user as face-bound under "<loginid>_isFace"; a failure
            // only shows a message.
            Router.getInstance().routePathWithParams(AppContext.getApplication(), "arcface.provider.operation", map, new ResponseCallback<JsonObject>() {

                @Override
                public void onResponse(JsonObject obj) {
                    if (obj != null) {
                        ConfigStore.INSTANCE.putString(mCommonInfoProvider.getUserInfo().optString("loginid") + "_isFace", "true");
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    pageControl.showMessage(pageControl.getContext().getString(R.string.wpl_main_face_add_error));
                }
            });

        }
    }


    /**
     * Returns the given string unchanged, typed as Object.
     */
    public static Object toObject(String str) {
        return str;
    }

    /**
     * A successful hot start needs no action.
     */
    @Override
    public void appHotStart() {
        mainModel.runHotStart(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject dataObject) {

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {

                // Each known error code shows a dialog. 1010 ends the process on click. 1000, 1003
                // and 1004 clear the first-launch flag and go back to login on click; 1004 shows
                // the server's errorMsg, the others a fixed string. Any other code does nothing.
                if (errorCode == 1010) {
                    DialogUtil.showDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_data_del), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    });
                }
                if (errorCode == 1000) {
                    DialogUtil.showDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_lock), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServiceLocator.getService(ICommonInfoProvider.class).setFirstLaunch(false);
                            EpointAppManager.getInstance().exitToLogin();
                        }
                    });
                }
                if (errorCode == 1003) {
                    DialogUtil.showDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.main_equipment_people_prohibit), "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServiceLocator.getService(ICommonInfoProvider.class).setFirstLaunch(false);
                            EpointAppManager.getInstance().exitToLogin();
                        }
                    });
                }
                if (errorCode == 1004) {
                    DialogUtil.showDialog(pageControl.getContext(), errorMsg, "", false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ServiceLocator.getService(ICommonInfoProvider.class).setFirstLaunch(false);
                            EpointAppManager.getInstance().exitToLogin();
                        }
                    });
                }

            }
        });
    }

    @Override
    public void getAppQuickStart() {
        // Quick start data is loaded with a null callback, so its result is not handled here.
        mainModel.loadQuickStart(null);
    }

    @Override
    public void checkUser() {
        // Drops the call while a previous chain is running or after onDestroy; otherwise marks the
        // presenter busy.
        if (!isFree) {
            return;
        }
        if (pageControl == null) {
            return;
        }
        isFree = false;

        // On the first run after a login the server check is skipped: delay with value 1 fires
        // after 500 ms, posts event 4102 and sets isFree back to true.
        if (mainModel.isFromLogin() && mainModel.consumeFirstRun()) {
            delay(Observable.just(1), 500);
            return;
        }

        // A passed check goes on to the token refresh, unless the presenter was destroyed in the
        // meantime. A failed check frees the flag and may show the logout dialog.
        mainModel.checkUser(null, new ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                if (pageControl != null) {
                    checkToken();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isFree = true;
                onLogout(errorMsg);
            }
        });
    }

    /**
     * A refreshed token leads to getUserInfo, whose delayed task frees the presenter again. On
     * failure the flag is freed at once; a 401 with a live page logs out, and any other error
     * schedules delay with 0, which posts 4098.
     */
    public void checkToken() {
        mainModel.refreshToken(AppContext.getApplication(), new ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                getUserInfo();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                isFree = true;
                if (errorCode == 401 && pageControl != null) {
                    onLogout(errorMsg);
                } else {
                    delay(Observable.just(0), 500);
                }
            }
        });
    }

    //通知页面获取，发布给某些页面，主动去获取消息列表小圆点
    public void getUserInfoFinish() {
        // Starts the IM login with the current auth-change flag, then resets it so later runs pass
        // false, and posts event 24577.
        if (pageControl != null) {
            loginIm(isAuthChange);
            isAuthChange = false;
            EventBus.getDefault().post(new EventMessage(24577));
        }
    }

    public void getUserInfo() {
        // Both outcomes call getUserInfoFinish and then schedule delay with 0 after 500 ms; only
        // success stores the data.
        mainModel.fetchUserInfo(AppContext.getApplication(), new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                // The whole user info JSON is stored as text. It is saved under its loginid only
                // when that field is present and not empty, before the session refresh and the
                // password check run.
                String userinfo = data.toString();
                mCommonInfoProvider.setAccountName(userinfo);
                String loginid = "";
                if (data.has("loginid")) {
                    loginid = data.get("loginid").getAsString();
                }
                if (!TextUtils.isEmpty(loginid)) {
                    UserInfoStore.save(loginid, userinfo);
                }
                UserSessionManager.getInstance().refresh();
                checkModifyInitPwd();
                getUserInfoFinish();
                delay(Observable.just(0), 500);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                getUserInfoFinish();
                delay(Observable.just(0), 500);
            }
        });
    }

    //检测是否修改初始密码
    @Override
    public void checkModifyInitPwd() {
        // The mode is parsed with a default of 0, so a missing or non-numeric value skips the
        // first branch.
        String forceModifyPwd = mCommonInfoProvider.getUserInfo().optString("forcemodifypwd");
        String modifyPwdMode = mCommonInfoProvider.getUserInfo().optString("pwdmodifymode");

        int modifymode = NumberUtils.parseInt(modifyPwdMode, 0);
        // Mode 3 gives the regular password title and a forced dialog; mode 2 gives the initial
        // password title and a dialog that can be dismissed.
        if (modifymode >= 1 && modifymode <= 4) {
            // 1 初始密码强制提醒，2 初始密码弹框提醒，3 过期强制提醒，4 过期弹框提醒
            boolean isInitPwd = modifymode == 1 || modifymode == 2;
            boolean isForce = modifymode == 1 || modifymode == 3;
            if (mainView != null) {
                String dialogTitle = pageControl.getHostActivity().getString(isInitPwd ? R.string.user_modify_init_pwd : R.string.user_modify_regular_pwd);
                mainView.showModifyPwdDialog(dialogTitle, isForce);
            }
        } else if (("1".equals(forceModifyPwd) || "true".equalsIgnoreCase(forceModifyPwd)) && mainModel.isFromLogin()) {
            if (mainView != null) {
                String dialogTitle = pageControl.getHostActivity().getString(R.string.user_modify_init_pwd);
                mainView.showModifyPwdDialog(dialogTitle, false);
            }
        }
    }

    @Override
    public void checkUpdateApp() {
        // Runs an automatic check with no progress display. The instance is kept so onDestroy can
        // release it.
        updateApp = new AppUpdater(pageControl);
        updateApp.setAutoCheck(true);
        updateApp.setShowProgress(false);
        updateApp.checkUpdate();
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public Boolean getAuthChange() {
        return isAuthChange;
    }

    public BindEntryFragment getFirstLoginTipDialog() {
        return firstLoginTipDialog;
    }

    public MainView getMainView() {
        return mainView;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public AppUpdater getUpdateApp() {
        return updateApp;
    }

    public void onLogout(String errorMsg) {
        // Acts only when biometric login is enabled and the page is alive; otherwise nothing is
        // shown. The first-launch flag is cleared, and an empty errorMsg is replaced by the
        // login-expired string.
        if (mCommonInfoProvider.isBiometricEnabled() && pageControl != null) {
            mCommonInfoProvider.setFirstLaunch(false);
            DialogUtil.showDialog(pageControl.getContext(), pageControl.getContext().getString(R.string.prompt), TextUtils.isEmpty(errorMsg) ? pageControl.getContext().getString(R.string.login_expire) : errorMsg, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EpointAppManager.getInstance().exitToLogin();
                }
            });
        }
    }

    public AppCompatActivity getActivity() {
        return activity;
    }

    @Override
    public void onReceiveMsg(EventMessage message) {
        // Code 24580 registers push through the router with no callback; code 3270 refetches user
        // info. The check below runs whatever the code.
        if (message.code == 24580) {
            Map<String, String> params = new HashMap<>();
            params.put("method", "registerPush");
            Router.getInstance().routePathWithParams(AppContext.getApplication(), "epointpush.provider.operation", params, null);
        } else if (message.code == 3270) {
            getUserInfo();
        }
        // Codes 20481 and 20482 are handled only while the first-launch flag is set. The content
        // must be JSON object text, since Gson throws if it cannot parse it as one.
        if (mCommonInfoProvider.isFirstLaunch() && (20481 == message.code || 20482 == message.code)) {
            Object content = message.data.get("content");
            if (content != null && !TextUtils.isEmpty(content.toString())) {
                String jsonString = content.toString();
                JsonObject jsonObject = new JsonParser().parse(jsonString).getAsJsonObject();
                if (jsonObject != null && jsonObject.has("msgauth")) {
                    String value = jsonObject.get("msgauth").getAsString();
                    // Acts only when the permission state changes: msgauth "0" while a sequenceid
                    // is present, or "1" while it is empty. For example, "0" with sequenceid "abc"
                    // takes the revoke path.
                    if ((TextUtils.equals("0", value) && !TextUtils.isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid")))
                            || (TextUtils.equals("1", value) && TextUtils.isEmpty(mCommonInfoProvider.getUserInfo().optString("sequenceid")))) {
                        String message_content;
                        DialogInterface.OnClickListener listener = null;
                        // Revoking logs the model out and attaches BackHomeListener; granting
                        // shows the message with no listener.
                        if (TextUtils.equals("0", value)) {
                            mainModel.logout(AppContext.getApplication());
                            message_content = pageControl.getContext().getString(R.string.wpl_im_permission_cancle);
                            listener = new BackHomeListener();
                        } else {
                            message_content = pageControl.getContext().getString(R.string.wpl_im_permission_grant);
                        }
                        // Uses the top activity for the dialog, or the host activity if the stack
                        // reports none.
                        Activity activity = EpointAppManager.getInstance().getTopActivity();
                        DialogUtil.showDialog(activity == null ? pageControl.getHostActivity() : activity, pageControl.getContext().getString(R.string.prompt), message_content, false, listener);
                        // Flags the change so the refetch below passes true to the IM login
                        // through getUserInfoFinish.
                        isAuthChange = true;
                        getUserInfo();
                    }
                }
            }
        }
    }

    public void delay(Observable<Integer> observable, long delayTime) {
        // Does nothing after onDestroy has disposed and cleared the disposables.
        if (compositeDisposable == null) {
            return;
        }
        // After delayTime ms, value 0 posts 4098 and 1 posts 4102; both free the presenter. Other
        // values do nothing. The body runs on an RxJava scheduler thread, not the main thread.
        Disposable disposable = observable.delay(delayTime, TimeUnit.MILLISECONDS).map(s -> {
            if (s == 0 || s == 1) {
                if (s == 0) {
                    EventBus.getDefault().post(new EventMessage(4098));
                } else {
                    EventBus.getDefault().post(new EventMessage(4102));
                }
                isFree = true;
                // Only on the first such run is event 4097 posted, carrying bartxtcolor and
                // android from the selected tab.
                if (isFirst) {
                    isFirst = false;
                    List<TabsBean> tabs = mainModel.getTabs();
                    if (tabs != null) {
                        TabsBean tabBean = tabs.get(mainModel.getTabIndex());
                        EventMessage eventMessage = new EventMessage(4097);
                        Map<String, Object> map = new HashMap<>();
                        map.put("bartxtcolor", tabBean.bartxtcolor);
                        map.put("android", tabBean.android);
                        eventMessage.data = map;
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            }
            return "";
        }).subscribeOn(Schedulers.io()).subscribe();
        compositeDisposable.add(disposable);
    }

    /**
     * Dialog listener used when the message permission is revoked. It scans the activity list from
     * the last entry down to index 1, so index 0 is never inspected. It notes IM-related
     * activities by their class names and ChoosePersonActivity screens in IM choose mode.
     */
    public static class BackHomeListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            List<Activity> list = EpointAppManager.getInstance().getActivityList();
            boolean stackHave = false;
            boolean choosePerson = false;
            for (int i = list.size() - 1; i > 0; i--) {
                Activity activity = list.get(i);
                if (activity.getLocalClassName().contains("com.quaralia.app.widget.chooseperson")) {
                    if (activity instanceof ChoosePersonActivity) {
                        choosePerson = ((ChoosePersonActivity) activity).getPresenter().isImChoose();
                    }
                }
                if (activity.getLocalClassName().contains("com.kook") || activity.getLocalClassName().contains("com.quaralia.ccim.ui")) {
                    stackHave = true;
                }
            }
            // If any was found, ActivityHelper.finishAll runs. Then each activity in the list that
            // is still open, except MainActivity, is finished.
            if (stackHave || choosePerson) {
                ActivityHelper.finishAll();
                for (Activity activity : list) {
                    if (activity != null && !activity.isFinishing() && !(activity instanceof MainActivity)) {
                        activity.finish();
                    }
                }
            }
        }
    }

    /**
     * Ignores calls while a sequence is running; a new sequence starts at attempt 0.
     */
    private void loginIm(Boolean isAuthChange) {
        if (isLoginIm) {
            return;
        }
        isLoginIm = true;
        loginIm(isAuthChange, 0);
    }

    /**
     * Does nothing once the page is gone. Success posts 3002 and clears the flag.
     */
    public void loginIm(Boolean isAuthChange, int error) {
        if (pageControl != null) {
            mainModel.loginWithErrorCode(AppContext.getApplication(), isAuthChange, error, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject obj) {
                    EventBus.getDefault().post(new EventMessage(3002));
                    isLoginIm = false;
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject errorData) {
                    // Error codes 0 to 3 retry after errorCode × 5000 ms with errorCode + 1; code
                    // 2, for example, waits 10 s and retries with 3. Any other code clears the
                    // flag and posts 3003.
                    if (errorCode > 3 || errorCode < 0) {
                        isLoginIm = false;
                        EventBus.getDefault().post(new EventMessage(3003));
                    } else {
                        //按错误码延时后重新登录
                        Disposable disposable = Observable.just(errorCode).delay(errorCode * 5000, TimeUnit.MILLISECONDS).map(str -> {
                            loginIm(isAuthChange, errorCode + 1);
                            return "";
                        }).subscribeOn(Schedulers.io()).subscribe(s -> {

                        }, Throwable::printStackTrace);
                        compositeDisposable.add(disposable);
                    }
                }
            });
        }
    }


    /**
     * 本地获取隐私政策
     * 已取消
     */
    @Deprecated
    public void showLocalPrivacy(String title, String url, boolean isLocal, String res) {
        //判断当前页面不为空
        if (pageControl == null || pageControl.getHostActivity() == null) return;
        // The dialog cannot be cancelled. Accepting stores "PrivacyisAgree" as "1" for the bundled
        // page, or as the given url string res, so showPrivacy can tell what was accepted.
        PrivacyDialog privacyDialog = new PrivacyDialog(url, title);
        privacyDialog.setCancelable(false);
        privacyDialog.setOnResultListener(isOpenPrivacy -> {
            if (isOpenPrivacy) {
                //本地加载默认隐私协议时，不记录加载地址
                if (isLocal) {
                    ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
                } else {
                    ConfigStore.INSTANCE.putString("PrivacyisAgree", res);
                }

            } else {
                //不同意协议
                if (activity != null)
                    DialogUtil.showChoiceDialog(activity,
                            activity.getString(R.string.open_privacy_pop_title1),
                            this.activity.getString(R.string.open_privacy_pop_content),
                            true,
                            activity.getString(R.string.open_privacy_see),
                            activity.getString(R.string.open_privacy_exit),
                            (dialog, which) -> showPrivacy(),
                            (dialog, which) -> System.exit(0));

            }
        });
        // Shown only when the host is a FragmentActivity; any exception from show is printed and
        // ignored.
        try {
            if (this.pageControl != null) {
                Activity activity1 = this.pageControl.getHostActivity();
                if (activity1 instanceof FragmentActivity) {
                    privacyDialog.show(((FragmentActivity) activity1).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public void showPrivacy() {
        // With no server URL, the bundled asset page shows unless "1" is already stored. With a
        // server URL, the page shows unless the stored value equals that URL. A stored old URL
        // with a new server URL shows it again.
        String privacy_url = ConfigStore.INSTANCE.getString("service_privacy_url");
        String serviceSetPrivacyUrl = ConfigStore.INSTANCE.getString("PrivacyisAgree");

        final String title = pageControl.getContext().getString(R.string.open_privacy_agreement_hint);
        String url;

        if (TextUtils.isEmpty(privacy_url)) {
            //从assets文件中获取 通用的隐私协议
            //如果已经同意，那么不用再重复流程
            if (!TextUtils.equals(serviceSetPrivacyUrl, "1")) {
                url = "file:///android_asset/service_privacy.html";
                showLocalPrivacy(title, url, true, privacy_url);
            }

        } else {
            //获取服务器上自定义配置的隐私协议
            url = privacy_url;
            //已经同意过上次，本次不做处理
            if (!TextUtils.equals(privacy_url, serviceSetPrivacyUrl)) {
                showLocalPrivacy(title, url, false, privacy_url);
            }
        }
    }
}
