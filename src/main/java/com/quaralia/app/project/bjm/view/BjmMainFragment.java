/*
 * Shows the home page: a routed fragment that embeds an EjsWebFragment loading the address stored
 * under "ejs_bidopening_homepage" and turns the navigation bar's right button into a scan
 * launcher. It also pushes MQTT and EventMessage payloads into that page by calling its JavaScript
 * onReceiveMsg. It registers on the EventBus in onActivityCreated and unregisters in
 * onDestroyView, so pushes are handled only in between. An MqttEvent with code "202104172" reveals
 * tv_mq; tapping it calls onRestartMq on the web fragment and hides the label again. Scan results
 * return through onActivityResult and are opened as a new page by the router.
 */
package com.quaralia.app.project.bjm.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.component.scan.ScanCaptureActivity;
import com.google.gson.JsonObject;

import app.platform.ui.base.BaseFragment;
import app.base.ConfigStore;
import app.ejs.fragment.EjsWebFragment;
import app.mqtt2.MqttEvent;
import app.platform.frame.event.EventMessage;
import app.router.Router;
import app.net.ResponseCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

@Route(path = "/fragment/home")
public class BjmMainFragment extends BaseFragment {


    /**
     * Assigned only in loadHomeFragment, and dereferenced by onClick and sendToPage.
     */
    public EjsWebFragment ejsFragment;
    @BindView(R.id.tv_mq)
    public TextView tvMq;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setLayout(R.layout.bjm_main_fragment);
        ButterKnife.bind(this, rootView);
        getNbViewHolder().nbBack.setVisibility(View.GONE);
        getNbViewHolder().nbRight[0].setBackgroundResource(R.mipmap.img_scan);
        getNbViewHolder().nbRight[0].setVisibility(View.VISIBLE);
        // EventBus throws when an object registers twice, so a repeat onActivityCreated on the
        // same instance would fail without this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        loadHomeFragment();
    }

    public final void loadHomeFragment() {
        // Without an attached activity no page fragment is added and ejsFragment stays as it was.
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

            EJSBean bean = new EJSBean(ConfigStore.INSTANCE.getString("ejs_bidopening_homepage"));
            ejsFragment = EjsWebFragment.newInstance(bean);
            ft.add(R.id.fl_home_page, ejsFragment);
            ft.commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions are needed: a cancelled scan returns another result code and is ignored.
        if (requestCode == ScanCaptureActivity.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra(ScanCaptureActivity.SCAN_RESULT);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pageurl", result);
            // The scanned text is handed to the router as "pageurl"; only failures are reported,
            // as a toast.
            Router.getInstance().routePathWithParams(getContext(), "ejs.provider.openNewPage", params, new ResponseCallback<JsonObject>() {
                @Override
                public void onResponse(JsonObject result) {

                }

                @Override
                public void onFailure(int code, String message, JsonObject error) {
                    toast(message);
                }
            });
        }
    }

    @OnClick({R.id.tv_mq})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mq:
                ejsFragment.onRestartMq();
                tvMq.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Starts the scanner from the page's fragment when it has one, otherwise from its activity.
     */
    @Override
    public void onNbRight(View v, int index) {
        super.onNbRight(v, index);
        if (pageControl.getFragment() != null) {
            ScanCaptureActivity.go(pageControl.getFragment());
        } else if (pageControl.getActivity() != null) {
            ScanCaptureActivity.go(pageControl.getActivity());
        }
    }


    /**
     * Handles two codes and ignores the rest; MAIN thread mode is needed because both branches
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MqttEvent event) {
            if (TextUtils.equals("20210506", event.code)) {
                if (event.params != null) {
                    // requireNonNull throws if the map lacks a key; both MQTT services always fill
                    // "topic" and "message".
                    String topic = Objects.requireNonNull(event.params.get("topic")).toString();
                    String jsonmessage = Objects.requireNonNull(event.params.get("message")).toString();

                    sendToPage(jsonmessage, topic);
                }
            } else if (TextUtils.equals("202104172", event.code)) {
                tvMq.setVisibility(View.VISIBLE);
            }
    }

    /** The bidding messages of jjEjsApi.startMqttService (BindingMqttService) reach the page as EJSWebLoader forwards them. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage event) {
        // String.valueOf turns a missing entry into the text "null" instead of throwing, unlike
        // the MqttEvent handler.
        if (event.type == 20210409 && event.data != null) {
            sendToPage(String.valueOf(event.data.get("message")), String.valueOf(event.data.get("topic")));
        }
    }

    /**
     * Example: message {"a":1} and topic t produce javascript:onReceiveMsg("{\"a\":1}","t"),
     * message first and topic second.
     */
    private void sendToPage(String message, String topic) {
        // quoted as JS string literals so the payload cannot break out of the call
        ejsFragment.getWebView().loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(message) + "," + JSONObject.quote(topic) + ")");
    }


}
