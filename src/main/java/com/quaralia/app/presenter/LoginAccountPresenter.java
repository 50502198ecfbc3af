/*
 * Drives the account login screen. This covers an optional forced update check on start, login
 * submission, the follow-up fetch of user info and tab list, an account-binding lookup on one
 * failure code, and a privacy-agreement dialog. startLogin() uses isLogining to block overlapping
 * attempts, then on success goes through getTabListAndRequestUserInfo(). That method picks one of
 * two request chains depending on whether a tab list is already stored for the login id, and each
 * chain ends in onLoginSuccess() or showLoginError(). Privacy agreement is recorded in ConfigStore
 * under a key shared by showPrivacy() and the dialog callback. onDestroy() nulls the view, page
 * and model, and the view-facing callbacks check the view before using it.
 */
package com.quaralia.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginAccount;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import org.json.JSONObject;

import sdk.frame.app.contract.LoginDataModel;
import sdk.frame.app.contract.LoginView;
import app.login.impl.LoginDataModelImpl;
import app.login.impl.LoginService;
import app.main.peripheral.stats.StatisticsManager;
import app.ui.util.AppUpdater;
import app.ui.util.UserInfoStore;
import app.ui.util.UserSessionManager;
import sdk.frame.app.widget.dialog.PrivacyDialog;
import app.service.ServiceLocator;
import app.base.AppContext;
import app.base.ConfigStore;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;

import java.util.Map;

public class LoginAccountPresenter implements ILoginAccount.IPresenter {

    public PageControl pageControl;
    public final ICommonInfoProvider commonInfoProvider;
    public LoginView view;
    public LoginDataModel model;
    /**
     * Set true when a login is submitted. It is cleared when the login or user-info request fails,
     * or when user info arrives. While it is true, startLogin() returns at once, so repeated taps
     * do not start parallel logins.
     */
    public boolean isLogining = false;

    /**
     * Reset to false each time start() runs, and changed afterwards only through
     * setPrivacyAgreementState().
     */
    public boolean privacyAgreementState = false;
    public AppUpdater updateApp;

    public AppUpdater getUpdateApp() {
        return updateApp;
    }

    public LoginAccountPresenter(PageControl pageControl, LoginView view) {
        commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        this.pageControl = pageControl;
        this.view = view;
        this.model = new LoginDataModelImpl();
    }

    @Override
    public Boolean isFirstLogin() {
        // Looks up "<loginid>_isUnBox" in ConfigStore; for example, loginid u01 checks key
        // u01_isUnBox. Any value other than exactly "YES", including a missing one, counts as a
        // first login.
        JSONObject userInfo = commonInfoProvider.getUserInfo();
        String loginid = userInfo.optString("loginid");
        String isUnBoxKey = loginid + "_isUnBox";
        String isUnBoxAccount = ConfigStore.INSTANCE.getString(isUnBoxKey);
        return !TextUtils.equals(isUnBoxAccount, "YES");
    }

    @Override
    public void start() {
        if (pageControl != null) {
            // The launching intent decides the update check. When its needCheckUpdate extra is
            // true, the updater runs as a forced update without automatic download.
            boolean needCheckUpdate = pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false);
            if (needCheckUpdate) {
                updateApp = new AppUpdater(pageControl);
                updateApp.setForceUpdate(true);
                updateApp.setAutoDownload(false);
                updateApp.check();
            }
        }
        // Clears any earlier login statistics session, resets the agreement flag and tells the
        // view agreement is pending, so each start begins unagreed.
        StatisticsManager.LoginSessionHelper.clearSession(null);
        setPrivacyAgreementState(false);
        if (view != null) {
            view.onPrivacyPending();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the updater created in start(), if there is one, before dropping the page and
        // view references that the async callbacks check.
        if (updateApp != null) {
            updateApp.release();
            updateApp = null;
        }
        if (null != pageControl) {
            pageControl = null;
        }
        if (null != view) {
            view = null;
        }
        if (model != null) {
            model = null;
        }
    }

    @Override
    public void startLogin(final String loginId, String password, final Map<String, String> extes) {
        // Re-entry guard: a second call while a login is in flight is ignored.
        if (isLogining) {
            return;
        }
        isLogining = true;
        if (pageControl != null) {
            model.login(AppContext.getApplication(), loginId, password, extes,
                    new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            //判断当前用户有没有tabList
                            getTabListAndRequestUserInfo(loginId);
                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject extra) {
                            isLogining = false;
                            if (view != null) {
                                // For this code the server message is not shown. The view receives
                                // the binding lookup result instead.
                                if (code == 1001) {  // 1001 时校验账号绑定情况
                                    checkLoginId(loginId);
                                } else {
                                    view.showLoginError(msg);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 登录成功后，判断有没有当前用户的tabList，
     * 没有则拉取，然后获取用户信息并通知界面登录成功，
     * 有则直接去获取用户信息并通知界面登录成功。
     */
    public void getTabListAndRequestUserInfo(String loginId) {
        // The tab list is cached per account; for example, login id u01 reads tab_list_u01. A
        // missing or empty value selects the chain that fetches user info first and the tab list
        // after it.
        String tabListTxt = ConfigStore.INSTANCE.getString("tab_list_" + loginId);
        if (TextUtils.isEmpty(tabListTxt)) {
            //拉取tabList
            requestUserInfoAndTabList();
        } else {
            // Passing null starts a tab list refresh whose result is not awaited, so login success
            // here depends only on the user-info call below.
            model.fetchTabList(null);
            requestUserInfo();
        }
    }

    public void requestUserInfo() {
        model.getUserInfo(AppContext.getApplication(), new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                // The flag is cleared before the data check, so a null payload still ends the
                // attempt and shows a generic error through showLoginError(null).
                isLogining = false;
                if (data != null) {
                    saveUserInfoDeal(data);
                    if (view != null) {
                        view.onLoginSuccess();
                    }
                } else {
                    if (view != null) {
                        view.showLoginError(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                isLogining = false;
                if (view != null) {
                    // The failure message is replaced by the business-URL error when the
                    // configured app key is not a valid network URL.
                    msg = checkBusinessRestUrl(msg);
                    view.showLoginError(msg);
                }
            }
        });
    }

    public void requestUserInfoAndTabList() {
        model.getUserInfo(AppContext.getApplication(), new ResponseCallback<JsonObject>() {

            @Override
            public void onResponse(JsonObject data) {
                // Cleared as soon as user info arrives, while the tab list fetch below is still
                // pending.
                isLogining = false;
                if (data != null) {
                    saveUserInfoDeal(data);
                    //拉取tabList
                    model.fetchTabList(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onResponse(JsonObject data) {
                            if (view != null) {
                                view.onLoginSuccess();
                            }
                        }

                        @Override
                        public void onFailure(int code, String msg, JsonObject extra) {
                            isLogining = false;
                            if (view != null) {
                                view.showLoginError(msg);
                            }
                        }
                    });
                } else {
                    if (view != null) {
                        view.showLoginError(null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                isLogining = false;
                if (view != null) {
                    msg = checkBusinessRestUrl(msg);
                    view.showLoginError(msg);
                }
            }
        });
    }

    /**
     * 业务地址无效时返回地址错误提示，否则返回原错误信息
     */
    private String checkBusinessRestUrl(String msg) {
        // The app key is validated as a URL. If it is empty, or not an http/https address
        // according to URLUtil.isNetworkUrl, the incoming message is replaced by the business-URL
        // error string.
        String appKey = commonInfoProvider.getAppKey();
        if (TextUtils.isEmpty(appKey) || !URLUtil.isNetworkUrl(appKey)) {
            return pageControl.getContext().getString(R.string.business_url_error);
        }

        return msg;
    }

    public void saveUserInfoDeal(JsonObject data) {
        // Stores the whole JSON as text, both in the common info provider and in UserInfoStore
        // keyed by its loginid, then refreshes the session manager. The payload must contain a
        // loginid field; otherwise get() returns null and getAsString() throws.
        String userString = data.toString();
        commonInfoProvider.setAccountName(userString);
        UserInfoStore.saveUserInfo(data.get("loginid").getAsString(), userString);
        UserSessionManager.getInstance().refresh();
    }

    @Override
    public boolean getPrivacyAgreementState() {
        return privacyAgreementState;
    }

    @Override
    public void setPrivacyAgreementState(boolean agree) {
        privacyAgreementState = agree;
    }

    public void checkLoginId(final String loginid) {
        LoginService loginService = new LoginService(loginid);
        loginService.checkLoginId(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Each binding flag is true only when its field exists and equals 1. Missing text
                // fields become empty strings. The admin name and phone are written to ConfigStore
                // even when empty, replacing earlier values.
                boolean isFaceBinding = data.has("facebinding") && data.get("facebinding").getAsInt() == 1;
                boolean isCellPhoneBinding = data.has("cellphonebinding") && data.get("cellphonebinding").getAsInt() == 1;
                String cellPhone = data.has("cellphone") ? data.get("cellphone").getAsString() : "";
                String admin = data.has("admin") ? data.get("admin").getAsString() : "";
                String adminPhone = data.has("adminphone") ? data.get("adminphone").getAsString() : "";
                ConfigStore.INSTANCE.putString("admin", admin);
                ConfigStore.INSTANCE.putString("adminphone", adminPhone);
                if (view != null) {
                    view.showCheckLoginIdResult(loginid, isCellPhoneBinding, isFaceBinding, cellPhone);
                }
            }

            @Override
            public void onFailure(int code, String msg, JsonObject extra) {
                // If the lookup fails, the view still gets a result, reported as unbound with no
                // phone number.
                if (view != null) {
                    view.showCheckLoginIdResult(loginid, false, false, "");
                }
            }
        });
    }

    @Override
    @Deprecated
    public void showPrivacy() {
        // PrivacyisAgree holds "1" after agreeing to the bundled local policy, or the remote
        // policy URL itself. With no remote URL, only "1" counts as agreed. With a remote URL, the
        // stored value must equal that URL. For example, stored "1" with a remote URL now
        // configured is a mismatch, so the dialog is shown again.
        String privacyUrl = ConfigStore.INSTANCE.getString("service_privacy_url");
        String privacyAgree = ConfigStore.INSTANCE.getString("PrivacyisAgree");
        Context context = pageControl.getContext();
        String agreeText = context.getString(R.string.open_privacy_agreement_hint);
        //取不到隐私地址时使用本地的隐私协议
        if (TextUtils.isEmpty(privacyUrl)) {
            if (!TextUtils.equals(privacyAgree, "1")) {
                if (view != null) {
                    view.onPrivacyPending();
                }
                // Shows the bundled asset page. isLocalPrivacy true makes an agreement store "1"
                // rather than a URL.
                showLocalPrivacy(agreeText, "file:///android_asset/service_privacy.html", true, privacyUrl);
            } else {
                if (view != null) {
                    view.onPrivacyAgreed();
                }
            }
        } else {
            if (!TextUtils.equals(privacyUrl, privacyAgree)) {
                if (view != null) {
                    view.onPrivacyPending();
                }
                // The remote URL is passed twice: once as the page to display and once as the
                // value to store on agreement.
                showLocalPrivacy(agreeText, privacyUrl, false, privacyUrl);
            } else {
                if (view != null) {
                    view.onPrivacyAgreed();
                }
            }
        }
    }

    public void showLocalPrivacy(String content, String privacyUrl, boolean isLocalPrivacy, String url) {
        PrivacyDialog dialog = new PrivacyDialog(privacyUrl, content);
        dialog.setCancelable(false);
        dialog.setCallback(agree -> {
            if (agree) {
                if (isLocalPrivacy) {
                    ConfigStore.INSTANCE.putString("PrivacyisAgree", "1");
                } else {
                    ConfigStore.INSTANCE.putString("PrivacyisAgree", url);
                }
                if (view != null) {
                    view.onPrivacyAgreed();
                }
            } else {
                // Declining stores nothing, so the next showPrivacy() check prompts again.
                if (view != null) {
                    view.onPrivacyPending();
                }
            }
        });
        try {
            if (pageControl != null) {
                Activity activity = pageControl.getActivity();
                // The dialog needs a support FragmentManager. With no page or a host that is not a
                // FragmentActivity, it is not shown at all, and exceptions from show() are only
                // printed.
                if (activity instanceof FragmentActivity) {
                    dialog.show(((FragmentActivity) activity).getSupportFragmentManager());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isLogining() {
        return isLogining;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public LoginView getView() {
        return view;
    }

    public LoginDataModel getModel() {
        return model;
    }
}
