/*
 * Lets the user view and replace the platform URL and app key. start shows the model's current
 * pair, and clickReset offers defaults read from string resources. clickSave writes the new pair
 * into the shared ICommonInfoProvider, then asks the model for app config; on failure resetConfig
 * copies the model's pair back, so the provider returns to its old values. onDestroy clears view
 * and pageControl, and the config callback checks view before using it.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import android.text.TextUtils;

import com.quaralia.app.impl.IChangeEnv;
import com.quaralia.core.util.reflect.ResManager;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;

import app.service.ServiceLocator;
import app.core.main.contract.GuideInitModel;
import app.core.main.contract.ChangeEnvView;
import app.login.impl.BaseService;
import app.net.ResponseCallback;
import app.router.Router;
import lib.mobile.ui.page.control.PageControl;
import sdk.frame.ui.widget.dialog.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 切换环境
 */
public class ChangeEnvPresenter implements IChangeEnv.IPresenter {

    public ChangeEnvView view;

    public PageControl pageControl;

    /**
     * Source of the current platform URL and app key used by start and resetConfig, and the object
     * that runs both network requests.
     */
    public final BaseService model;

    /**
     * Fetched once when the presenter is built; clickSave and resetConfig write to it, and
     * checkMobileVersion reads permissions from it.
     */
    public final ICommonInfoProvider mCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public ChangeEnvPresenter(PageControl pageControl, ChangeEnvView view) {
        this.pageControl = pageControl;
        this.view = view;
        this.model = new BaseService();
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public ChangeEnvView getView() {
        return view;
    }

    public BaseService getModel() {
        return model;
    }

    /**
     * Clearing the references lets late network callbacks that check for null skip view updates.
     * Methods that use pageControl or view directly, such as start or clickReset, must not run
     * after this.
     */
    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void start() {
        view.showConfig(model.getPlatformUrl(), model.getAppKey());
    }

    @Override
    public void clickReset() {
        String defaultPlatformUrl = getDefaultPlatformUrl();
        String defaultAppKey = getDefaultAppKey();
        // The dialog title is the app name; the default URL and key are empty when the matching
        // resource does not exist.
        view.showEnvDialog(pageControl.getContext().getString(R.string.app_name), defaultPlatformUrl, defaultAppKey);
    }

    @Override
    public void clickSave(String newPlatformUrl, String newAppKey) {
        pageControl.showLoading();
        mCommonInfoProvider.setPlatformUrl(newPlatformUrl);
        // The app key is stored through setDeviceId, and resetConfig restores it the same way.
        mCommonInfoProvider.setDeviceId(newAppKey);
        requestAppConfig();
    }

    public void requestAppConfig() {
        model.requestAppConfig(new ResponseCallback() {
            @Override
            public void onResponse(Object handlerResult) {
                // A response that arrives after onDestroy is dropped here.
                if (view == null) {
                    return;
                }
                view.onConfigUpdated();
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject handlerResult) {
                if (view != null) {
                    view.showError(msg);
                }
                // The rollback runs even when the view is already gone, so a failed save never
                // leaves the new pair in the provider.
                resetConfig();
            }
        });
    }

    public void resetConfig() {
        // Undoes clickSave by writing back the values the model still reports.
        mCommonInfoProvider.setPlatformUrl(model.getPlatformUrl());
        mCommonInfoProvider.setDeviceId(model.getAppKey());
    }


    /**
     * 获取默认平台地址
     *
     * @return platformUrl
     */
    public String getDefaultPlatformUrl() {
        String platformUrl = "";
        // getStringInt looks up a resource id by name, and 0 means no such resource. For example,
        // with no "platform_url" string the method returns "".
        int platformUrlId = ResManager.getStringInt("platform_url");
        if (platformUrlId != 0) {
            platformUrl = pageControl.getContext().getString(platformUrlId);
        }
        return platformUrl;
    }

    /**
     * 获取默认appkey
     *
     * @return appkey
     */
    public String getDefaultAppKey() {
        String appKey = "";
        int appKeyUrlId = ResManager.getStringInt("app_key");
        if (appKeyUrlId != 0) {
            appKey = pageControl.getContext().getString(appKeyUrlId);
        }
        return appKey;
    }

    /**
     * Both outcomes end the same way: if the user has the "sso" permission, a destroySsoModel call
     * is routed to the sso provider, then the view is told the config changed.
     */
    public void checkMobileVersion() {
        model.checkMobileVersion(new ResponseCallback() {
            @Override
            public void onResponse(Object handlerResult) {
                if (mCommonInfoProvider.hasPermission("sso")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("method", "destroySsoModel");
                    Router.getInstance().routePathWithParams(pageControl.getContext(), "sso.provider.localOperation", map, null);
                }
                view.onConfigUpdated();
            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject handlerResult) {
                // Only a failure with code 0 and a non-empty message shows the dialog. Its title
                // is "mobile version:" followed by the supported-version resource, or nothing when
                // that resource is absent.
                if (errorCode == 0 && !TextUtils.isEmpty(msg)) {
                    pageControl.hideLoading();

                    String supportVers = "";
                    int mobile_version_support = ResManager.getStringInt("mobile_version_support");
                    if (mobile_version_support != 0) {
                        supportVers = pageControl.getContext().getString(mobile_version_support);
                    }

                    String title = "mobile version:" + supportVers;
                    DialogUtil.showDialog(pageControl.getContext(), title, msg, true, null);
                }
                if (mCommonInfoProvider.hasPermission("sso")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("method", "destroySsoModel");
                    Router.getInstance().routePathWithParams(pageControl.getContext(), "sso.provider.localOperation", map, null);
                }
                view.onConfigUpdated();
            }
        });
    }
}
