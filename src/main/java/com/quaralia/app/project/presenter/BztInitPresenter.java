/*
 * Extends InitPresenterV8 to decide where startup goes next and to show the privacy dialog.
 * goNextActivity runs once. It emits 0 on the inherited requestAppConfigSubject for a logged-in
 * user and 1 otherwise. For a logged-in user it first refreshes the app list and fetches the tab
 * list when their cached entries are empty. showPrivacy builds a PrivacyDialog and reports the
 * user's choice through PrivacyInfo.
 */
package com.quaralia.app.project.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.quaralia.app.v820.init.InitPresenterV8;
import com.quaralia.baidumap.R;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import com.frm.app.contract.InitView;
import com.frm.app.contract.PrivacyInfo;
import app.home.callback.Refreshable;
import app.user.api.AppListApiImpl;
import app.dialog2.PrivacyDialog;
import app.util.JsonTextUtils;
import app.log.Logger;
import app.service.ServiceLocator;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.widget.dialog.DialogUtil;

public class BztInitPresenter extends InitPresenterV8 {

    public InitView initView;

    public PageControl iPageControl;

    public final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public BztInitPresenter(InitView initView, PageControl iPageControl) {
        super(initView, iPageControl);
        this.initView = initView;
        this.iPageControl = iPageControl;
        // bztInitModel is final and declared further down, so it must be assigned here, after
        // super returns.
        bztInitModel = new AppListApiImpl();
    }

    @Override
    public void goNextActivity() {
        // The flag is set before any request, so a second call returns at once, even while the
        // first call's tab list request is still pending.
        if (appParamsObtainSuccessFlag) {
            return;
        }
        appParamsObtainSuccessFlag = true;
        if (initModel.isLogin()) {
            String loginid = commonInfoProvider.getUserInfo().optString("loginid");
            // Keys are per user, for example bzt_application_list_key followed by the loginid; an
            // empty entry triggers a refresh of the app list.
            if (JsonTextUtils.isHashEmpty("bzt_application_list_key" + loginid)) {
                bztInitModel.refresh();
            }
            // With no cached tab list, the 0 signal waits for the tab list to arrive. With a
            // cached one, the signal is sent at once and the list is requested again with no
            // callback.
            if (JsonTextUtils.isHashEmpty("tab_list_" + loginid)) {
                initModel.requestTabList(new ResponseCallback<Void>() {
                    @Override
                    public void onFailure(int errorCode, String errorInfo, JsonObject errorDetail) {
                        // Error codes 417 and 401, or a cleared initView, lead to the
                        // login-expired alert, whose button logs out. Other codes, such as 500,
                        // fail the init and dispose the config subscription.
                        if (initView != null && errorCode != 417 && errorCode != 401) {
                            initView.onInitFailed();
                            destroyAppConfigDisposable();
                        } else {
                            if (iPageControl != null) {
                                // First launch is set to false before the alert is shown, whether
                                // or not the dialog is confirmed.
                                commonInfoProvider.setFirstLaunch(false);
                                DialogUtil.showAlert(iPageControl.getContext(), iPageControl.getContext().getString(R.string.prompt), iPageControl.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.login_expire), false, (dialog, which) -> EpointAppManager.getInstance().logout());
                            }
                        }
                    }

                    @Override
                    public void onResponse(Void data) {
                        requestAppConfigSubject.onNext(0);
                        Logger.logVerboseTagged("GO_NEXT_ACTIVITY", () -> "line 363 send to GO_MAIN_ACTIVITY");
                    }
                });
            } else {
                initModel.requestTabList(null);
                requestAppConfigSubject.onNext(0);
                Logger.logVerboseTagged("GO_NEXT_ACTIVITY", () -> "line 381 send to GO_MAIN_ACTIVITY");
            }
        } else {
            requestAppConfigSubject.onNext(1);
            Logger.logVerboseTagged("GO_NEXT_ACTIVITY", () -> "line 385 send to GO_LOGIN_ACTIVITY");
        }
    }

    @Override
    public void showPrivacy(PrivacyInfo privacyInfo, String agreeHtmlUrl, String privacyHtmlUrl) {
        String htmlStr = "";
        // The hint text depends on whether the agreement URL is the bundled asset page.
        if (TextUtils.equals(agreeHtmlUrl, "file:///android_asset/service_privacy.html")) {
            htmlStr = iPageControl.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.open_privacy_agreement_hint);
        } else {
            htmlStr = iPageControl.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.open_privacy_agreement_hint1);
        }
        PrivacyDialog y1 = new PrivacyDialog(agreeHtmlUrl, htmlStr);
        // The dialog cannot be cancelled, so it closes only through the listener, with agree or
        // reject.
        y1.setCancelable(false);
        y1.setResultListener(accept -> {
            if (accept) {
                if (privacyInfo != null) {
                    privacyInfo.onAgree();
                }
            } else {
                if (privacyInfo != null) {
                    privacyInfo.onReject();
                }
            }
        });
        try {
            // Without a page control or a FragmentActivity, nothing is shown and neither callback
            // fires.
            if (iPageControl != null) {
                Activity activity = iPageControl.getActivity();
                if (activity instanceof FragmentActivity) {
                    FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
                    y1.showDialog(fragmentManager);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while showing the dialog counts as a rejection.
            if (privacyInfo != null) {
                privacyInfo.onReject();
            }
        }
    }

    public final Refreshable bztInitModel;

    private void destroyAppConfigDisposable() {
        // Nulling after dispose makes a repeated call a no-op.
        if (requestAppConfigDisposable != null) {
            requestAppConfigDisposable.dispose();
            requestAppConfigDisposable = null;
        }
    }
}
