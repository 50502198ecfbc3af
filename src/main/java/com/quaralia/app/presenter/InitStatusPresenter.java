/*
 * Fetches the app configuration for a startup status screen and hands control to the view's login
 * step once it arrives. start() and the handler message both lead into requestConfig(). On
 * failure, the loading indicator is hidden and an error is shown. Only after refresh() has set the
 * flag is another attempt scheduled through the handler. onDestroy() drops the view and page
 * references and clears pending messages, so callbacks that arrive later find null and skip their
 * UI work.
 */
package com.quaralia.app.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus;
import com.google.gson.JsonObject;

import com.frm.app.contract.InitStatusView;
import app.login.impl.BaseService;
import app.net.ResponseCallback;
import lib.mobile.ui.page.control.PageControl;

public class InitStatusPresenter implements InitStatus.IPresenter {

    public InitStatusView iView;
    public final BaseService model;
    public PageControl pageControl;
    /**
     * Starts false. Once refresh() sets it, every config failure schedules a retry, and nothing
     * here sets it back.
     */
    public boolean refresh = false;

    /**
     * 启动页{@link #handler}更新UI的消息类型
     */
    private static final int MSG_GET_APP_CONFIG = 0;

    public Handler handler;

    public InitStatusPresenter(PageControl pageControl, InitStatusView iView) {
        this.iView = iView;
        this.model = new BaseService();
        this.pageControl = pageControl;
        // The no-argument Handler binds to the Looper of the thread running this constructor, so
        // retries run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_GET_APP_CONFIG:
                        requestConfig();
                        break;
                    default:
                        break;
                }
            }
        };
    }


    @Override
    public void start() {
        requestConfig();
    }

    @Override
    public void requestConfig() {
        model.loadAppConfig(new ResponseCallback() {
            @Override
            public void onResponse(Object data) {
                // The view is nulled in onDestroy(), so a response arriving after teardown is
                // ignored.
                if (null != iView) {
                    iView.goLogin();
                }
            }

            @Override
            public void onFailure(int reason, String msg, JsonObject extra) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // A null or empty server message falls back to the generic data-error string
                    // from resources.
                    if (TextUtils.isEmpty(msg)) {
                        msg = pageControl.getContext().getString(R.string.app_error_data);
                    }
                    pageControl.showError(msg);
                    // With refresh set, a failure at time t shows the error and requests again at
                    // t+2000 ms. This repeats on each further failure.
                    if (refresh) {
                        //2秒后重新请求
                        handler.sendEmptyMessageDelayed(MSG_GET_APP_CONFIG, 2000);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        if (null != iView) {
            iView = null;
        }
        if (null != pageControl) {
            pageControl = null;
        }
        if (null != handler) {
            // Passing null removes every pending message and callback, which cancels any scheduled
            // retry.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void refresh() {
        refresh = true;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public Handler getHandler() {
        return handler;
    }

    public BaseService getModel() {
        return model;
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public InitStatusView getiView() {
        return iView;
    }
}
