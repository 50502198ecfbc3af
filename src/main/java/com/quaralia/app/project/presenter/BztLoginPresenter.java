/*
 * Presenter for the login screen; it sends every request through a LoginApiImpl model and reports
 * to a LoginView. A password login runs as a chain. startLogin posts the form, then routes to the
 * bind page when the reply carries an openid, or else calls requestUserInfoAndTabList. That method
 * fetches the user, saves it, clears the model cache, fetches settings and finally signals
 * success. isLogining is set at the start of the chain and reset when a step fails or the user
 * info arrives. onDestroy clears the page, the view and any update checker, so late replies are
 * ignored.
 */
package com.quaralia.app.project.presenter;

import com.quaralia.app.project.impl.IBztLogin;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.home.callback.HomeApi;
import app.home.callback.LoginView;
import app.user.api.LoginApiImpl;
import app.dialog2.UpdateManager;
import app.main.peripheral.stats.StatisticsManager;
import app.ui.util.UserInfoStore;
import app.ui.util.UserSessionManager;
import app.service.ServiceLocator;
import shared.core.frame.util.toast.ToastUtil;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;

import java.util.Map;

public class BztLoginPresenter implements IBztLogin.IPresenter {

    public PageControl pageControl;
    public LoginView loginView;
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public final HomeApi loginModel;

    public BztLoginPresenter(PageControl pageControl, LoginView loginView) {
        this.pageControl = pageControl;
        this.loginView = loginView;
        loginModel = new LoginApiImpl();
    }

    /**
     * Set by startLogin and cleared by failures or by the user info reply; read through
     * isLogining().
     */
    public boolean isLogining = false;
    /**
     * Created by start only when an update check was requested, and kept so onDestroy can destroy
     * it.
     */
    public UpdateManager updateApp;

    @Override
    public boolean isLogining() {
        return isLogining;
    }

    @Override
    public void checkNeedVerifyCode(String loginId) {
        loginModel.fetchNotice(loginId, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                ToastUtil.show(errorInfo);
            }

            @Override
            public void onResponse(JsonObject response) {
                // The view hears back only when the reply has isneedvcode; a failure is shown as a
                // toast instead.
                if (response.has("isneedvcode")) {
                    String isneedvcode = response.get("isneedvcode").getAsString();
                    if (loginView != null) {
                        loginView.showItem(loginId, isneedvcode);
                    }
                }
            }
        });

    }

    @Override
    public void getPictureCode() {
        loginModel.fetchMenu(new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                if (loginView != null) {
                    loginView.showDetail(response);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                ToastUtil.show(errorInfo);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (updateApp != null) {
            updateApp.destroy();
            updateApp = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
        if (loginView != null) {
            loginView = null;
        }
    }

    @Override
    public void onPassLogin(String token) {
        loginModel.fetchDetail(token, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                // A failed pass login only hides the second loading indicator; no error text is
                // shown.
                if (loginView != null) {
                    loginView.hideLoading2();
                }
            }

            @Override
            public void onResponse(JsonObject response) {
                if (loginView != null) {
                    // The token passed in is handed to the view along with the reply.
                    loginView.showSummary(response, token);
                }
            }
        });
    }


    public void requestUserInfoAndTabList() {
        // pageControl must be non-null here; startLogin checks it before calling.
        loginModel.fetchUser(pageControl.getContext(), new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                isLogining = false;
                if (loginView != null) {
                    loginView.showError(errorInfo);
                }
            }

            @Override
            public void onResponse(JsonObject userInfo) {
                // The flag drops as soon as the user info arrives, before the settings request
                // finishes.
                isLogining = false;
                if (userInfo != null) {
                    // The user is saved and the model cache cleared before settings are fetched.
                    // onLoginSuccess follows only a successful settings reply.
                    saveUserInfoDeal(userInfo);
                    loginModel.clearCache();
                    loginModel.fetchSettings(new ResponseCallback<JsonObject>() {
                        @Override
                        public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                            isLogining = false;
                            if (loginView != null) {
                                loginView.showError(errorInfo);
                            }
                        }

                        @Override
                        public void onResponse(JsonObject data) {
                            if (loginView != null) {
                                loginView.onLoginSuccess();
                            }
                        }
                    });
                } else {
                    if (loginView != null) {
                        // A null user body is reported as an error with no message.
                        loginView.showError(null);
                    }
                }
            }
        });
    }

    public void saveUserInfoDeal(JsonObject userInfo) {
        String userJsonStr = userInfo.toString();
        mCommonInfoProvider.setAccountName(userJsonStr);
        // userInfo must contain loginid. The full JSON text is stored as the account name and
        // under that loginid, and then the session is refreshed.
        String loginid = userInfo.get("loginid").getAsString();
        UserInfoStore.save(loginid, userJsonStr);
        UserSessionManager.getInstance().refresh();
    }

    @Override
    public void sendSmsCode(String userAccount) {
        loginModel.fetchBanner(userAccount, new ResponseCallback<JsonObject>() {
            @Override
            public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                if (loginView != null) {
                    loginView.showMessage(errorInfo);
                }
            }

            @Override
            public void onResponse(JsonObject response) {
                if (loginView != null) {
                    loginView.showInfo(response);
                }
            }
        });
    }

    @Override
    public void start() {
        // An update check runs only when the intent's needCheckUpdate extra is true; it shows
        // progress, but no toast when the app is already current.
        if (pageControl != null && pageControl.getActivity().getIntent().getBooleanExtra("needCheckUpdate", false)) {
            updateApp = new UpdateManager(pageControl);
            updateApp.setShowProgress(true);
            updateApp.setShowNoUpdateToast(false);
            updateApp.checkUpdate();
        }
        if (loginView != null) {
            // The model's session id is passed to showTip each time start runs.
            loginView.showTip(loginModel.getSessionId());
        }
        // A statistics session is started with a null argument on every start.
        StatisticsManager.LoginSessionHelper.startSession(null);
    }

    @Override
    public void startLogin(String userAccount, String userPassword, Map<String, String> outerMap) {
        isLogining = true;
        if (pageControl != null) {
            loginModel.postForm(pageControl.getContext(), userAccount, userPassword, outerMap, new ResponseCallback<JsonObject>() {
                @Override
                public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                    isLogining = false;
                    if (pageControl != null) {
                        pageControl.hideLoading();
                    }
                    if (loginView != null) {
                        loginView.showError(errorInfo);
                    }
                }

                @Override
                public void onResponse(JsonObject data) {
                    // A reply with openid routes to the bind page with that openid instead of
                    // starting the user info chain.
                    if (data.has("openid")) {
                        //跳转绑定微信
                        String openId = data.get("openid").getAsString();
                        PageRouter.getsInstance().build("/activity/bztBindWx").withString("openid", openId).navigation();
                    } else {
                        // This check stops requestUserInfoAndTabList from running after onDestroy,
                        // since that method reads pageControl's context.
                        if (pageControl != null) {
                            requestUserInfoAndTabList();
                        }
                    }
                }
            });
        }
    }

}
