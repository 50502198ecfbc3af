package com.quaralia.ejs.view;

import android.os.Bundle;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.ejs.EJSFragment;
import app.platform.frame.event.EventMessage;
import app.service.ServiceLocator;
import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * A screen showing one EJS page: the page (extra "bean", an {@link EJSBean}) is loaded by an {@link EJSFragment}
 * put into the content by {@link #showEjsFragment(int)}. A subclass's layout set with {@link #setLayout(int)} gets
 * its views bound.
 */
public class EJSWebLoader extends FrmBaseActivity {
    public EJSBean ejsBean;
    public EJSFragment ejsFragment;
    private Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ejsBean = (EJSBean) getIntent().getSerializableExtra("bean");
        if (ejsBean == null) {
            ejsBean = new EJSBean();
        }
        showEjsFragment(baseContent.getId());
    }

    /** Puts the page's fragment into the view {@code layout_id}. */
    public void showEjsFragment(int layout_id) {
        if (getSupportFragmentManager().findFragmentById(layout_id) instanceof EJSFragment) {
            ejsFragment = (EJSFragment) getSupportFragmentManager().findFragmentById(layout_id);
            return;
        }
        ejsFragment = EJSFragment.create(ejsBean);
        getSupportFragmentManager().beginTransaction().add(layout_id, ejsFragment).commit();
    }

    @Override
    public void setLayout(int layoutId) {
        super.setLayout(layoutId);
        if (unbinder != null) {
            unbinder.unbind();
        }
        unbinder = ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A subclass (BjmMqEjsWebLoader) may have registered in its onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Answers the page: the session's token that its tbejsapi.getToken asked for (130001) reaches it as
     * {@code onReceiveToken(token, loginid)}; the bidding messages of jjEjsApi.startMqttService (20210409) reach it
     * as {@code onReceiveMsg(message, topic)}, as BjmMqEjsWebLoader forwards its MQTT messages.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onReceiveMsg(EventMessage event) {
        EJSWebView webView = ejsFragment == null ? null : ejsFragment.getWebView();
        if (webView == null || event.data == null) {
            return;
        }
        if (event.type == 20210409) {
            webView.evaluateJavascript("onReceiveMsg(" + JSONObject.quote(String.valueOf(event.data.get("message"))) + ","
                    + JSONObject.quote(String.valueOf(event.data.get("topic"))) + ")", null);
        } else if (event.type == 130001) {
            JSONObject token = ServiceLocator.getService(ICommonInfoProvider.class).getToken();
            webView.evaluateJavascript("onReceiveToken(" + token + "," + JSONObject.quote(String.valueOf(event.data.get("loginid"))) + ")", null);
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }
}
