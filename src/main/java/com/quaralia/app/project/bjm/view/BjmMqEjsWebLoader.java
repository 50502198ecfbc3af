/*
 * Extends the EJS web page screen with a SuperPlayerView that plays camera streams for the
 * biaoduanguid in the intent, and relays MQTT pushes into the page of its EjsPageFragment.
 * onCreate registers on the EventBus, sets the layout and runs initView, whose monitor request
 * ends by playing the first enabled monitor. "LiveControl" events reach the page and also enable
 * or disable monitors by subType, stopping or restarting playback. The URL on screen is shared
 * through the ConfigStore key "now_show_url", which those handlers compare against monitor URLs.
 * Pause and destroy treat float mode specially, neither pausing nor resetting a floating player.
 */
package com.quaralia.app.project.bjm.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.project.bjm.bean.BjmMonitorBean;
import com.quaralia.app.project.bjm.restapi.BjmApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.google.gson.JsonObject;
import com.tencent.liteav.demo.superplayer.SuperPlayerDef;
import com.tencent.liteav.demo.superplayer.SuperPlayerModel;
import com.tencent.liteav.demo.superplayer.SuperPlayerView;

import app.ejs.fragment.EjsPageFragment;
import app.monitor.dialog.MonitorCameraDialog;
import app.core.web.control.WebControl;
import app.base.ConfigStore;
import app.mqtt2.MqttEvent;
import app.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.ResponseBody;
import retrofit2.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BjmMqEjsWebLoader extends EJSWebLoader implements SuperPlayerView.OnSuperPlayerViewCallback {
    @BindView(R.id.sp)
    public Spinner sp;
    @BindView(R.id.tv_mq)
    public TextView tvMq;
    @BindView(R.id.frm_layout)
    public FrameLayout frmLayout;


    /**
     * Stays empty when the intent has no biaoduanguid, and then no monitor list is requested.
     */
    public String bizGuid = "";

    public SuperPlayerView playerView;

    public MonitorCameraDialog playerListDialog;

    /**
     * Replaced wholesale by each monitor response; the camera dialog is given whatever list this
     * field holds when it opens.
     */
    public List<BjmMonitorBean> monitors = new ArrayList<>();
    public String currentMonitorGuid = "";

    /**
     * Reuses an EjsPageFragment already in frm_layout, for example one the fragment manager
     * restored after recreation, so a second copy is not stacked.
     */
    @Override
    public void showEjsFragment(int layout_id) {
        if (getSupportFragmentManager().findFragmentById(R.id.frm_layout) instanceof EjsPageFragment) {
            ejsFragment = (EjsPageFragment) getSupportFragmentManager().findFragmentById(R.id.frm_layout);
            return;
        }
        ejsFragment = EjsPageFragment.newInstance(ejsBean);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.frm_layout, ejsFragment);
        ft.commit();
    }


    /**
     * When BjmApiCall returns no call nothing is requested. A success replaces the list and starts
     * playback; a failure hides loading and toasts the code and message run together, such as
     * "500fail" for 500 and "fail".
     */
    public void loadMonitors(String bizguid) {
        Call<ResponseBody> call = BjmApiCall.getMonitors(bizguid);
        if (call != null) {
            new SimpleRequest(call, new ResponseCallback<List<BjmMonitorBean>>() {
                @Override
                public void onResponse(List<BjmMonitorBean> res) {
                    hideLoading();
                    // clear empties the previous list object before the swap, so anything still
                    // holding it, such as an open camera dialog, then sees no monitors.
                    monitors.clear();
                    monitors = res;
                    playFirstEnabledMonitor();
                }

                @Override
                public void onFailure(int errorCode, String message, JsonObject error) {
                    hideLoading();
                    toast(errorCode + message);
                }
            }).call();
        }
    }

    public String getCurrentMonitorGuid() {
        return currentMonitorGuid;
    }

    /**
     * Hides and pauses without resetting, so resumePlayer can show the same player again.
     */
    public void hidePlayerView() {
        playerView.hidePlayer();
        playerView.onPause();
        playerView.setVisibility(View.GONE);
    }

    /**
     * Example: enabled flags false, true, true stop the loop at index 1, so that monitor's URL is
     * played and stored under "now_show_url", and its GUID is kept. With no enabled monitor the
     * loop runs to the end and the player is paused and hidden, leaving "now_show_url" and
     * currentMonitorGuid unchanged.
     */
    public void playFirstEnabledMonitor() {
        if (monitors.size() != 0) {
            int i = 0;
            for (; i < monitors.size(); i++) {
                if (monitors.get(i).isEnabled()) {
                    String url = monitors.get(i).getPlayUrl();
                    //全局变量 用于存储当前监控url
                    ConfigStore.INSTANCE.putString("now_show_url", url);

                    currentMonitorGuid = monitors.get(i).getMonitorGuid();
                    SuperPlayerModel model = new SuperPlayerModel();
                    model.url = url;
                    playerView.playWithModel(model);
                    break;
                }
            }
            if (i >= monitors.size()) {
                playerView.onPause();
                playerView.setVisibility(View.GONE);
            } else {
                playerView.setVisibility(View.VISIBLE);
            }
        } else {
            playerView.onPause();
            playerView.setVisibility(View.GONE);
        }
    }

    /**
     * showPlayer runs before the check even when nothing is enabled. This method picks no URL; the
     * LiveControl handler starts the stream after calling it.
     */
    public void resumePlayer() {
        playerView.showPlayer();
        int it = 0;
        for (; it < monitors.size(); it++) {
            if (monitors.get(it).isEnabled()) {
                break;
            }
        }
        // With no enabled monitor the shared URL is cleared and the user is shown a message
        // instead of resuming.
        if (it >= monitors.size()) {
            ConfigStore.INSTANCE.putString("now_show_url", "");
            toast(getResources().getString(R.string.bjm_you_have_no_pre));
        } else {
            playerView.onResume();
            playerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Float mode keeps playing; every other mode is paused.
     */
    public void pausePlayerIfNotFloat() {
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.onPause();
        }
    }

    /**
     * Reads biaoduanguid from the intent and requests its monitors, then looks up the player and
     * wires its window callbacks: one opens a camera picker dialog over the current list, the
     * other pauses and hides the player.
     */
    public final void initView() {
        if (getIntent().hasExtra("biaoduanguid")) {
            bizGuid = getIntent().getStringExtra("biaoduanguid");
        }
        String pageurl = "";
        if (getIntent().hasExtra("pageUrl")) {
            pageurl = getIntent().getStringExtra("pageUrl");
        }
        //设备相关
        if (!TextUtils.isEmpty(bizGuid)) {
            loadMonitors(bizGuid);
        }
        playerView = findViewById(R.id.main_super_player_view);
        playerView.setPlayerViewCallback(this);
        playerView.mWindowPlayer.setOnItemClickLitener(() -> {
            playerListDialog = new MonitorCameraDialog(getContext(), monitors, playerView);
            playerListDialog.show();
        });
        playerView.mWindowPlayer.setOnItemClickLitener1(() -> {
            playerView.onPause();
            playerView.setVisibility(View.GONE);
        });
    }

    /**
     * Calls the page's onRestartMq function directly through a javascript URL, then hides the
     * label until a "202104171" event shows it again.
     */
    @OnClick({R.id.tv_mq})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_mq:
                ejsFragment.getWebView().loadUrl("javascript:onRestartMq()");
                tvMq.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Entering full screen hides both the navigation root and the bar; leaving full screen shows
     * the bar again.
     */
    @Override
    public void onStartFullScreenPlay() {
        getNbViewHolder().nbRoot.setVisibility(View.GONE);
        pageControl.getNbBar().hide();
    }

    @Override
    public void onStopFullScreenPlay() {
        pageControl.getNbBar().show();
    }

    /**
     * Closing the floating window resets the player and finishes this screen.
     */
    @Override
    public void onClickFloatCloseBtn() {
        playerView.resetPlayer();
        finish();
    }

    @Override
    public void onStartFloatWindowPlay() {


    }

    @Override
    public void onClickSmallReturnBtn() {

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public boolean enableSlidClose() {
        return false;
    }

    /**
     * initView needs the layout set first, since it finds the player view by ID.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setLayout(R.layout.bjm_mq_ejswebloader);
        pageControl.getNbBar().show();
        initView();

    }

    /**
     * Unregistering first keeps MQTT events, whose handler uses ejsFragment and playerView, from
     * arriving during teardown. A floating player is released but not reset.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        //重要:回收播放器资源
        playerView.release();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.resetPlayer();
        }
    }

    /**
     * With a web control, back goes to the page's OnClickBack handler when one is registered and
     * otherwise to web history; only without one does the screen go back and the player get paused
     * and released.
     */
    @Override
    public void onNbBack() {
        WebControl offline = ejsFragment.getWebControl();
        if (offline != null) {
            if (offline.autoCallbackEvent.isRegistered("OnClickBack")) {
                offline.autoCallbackEvent.onClickNbBack();
            } else {
                ejsFragment.goBack();
            }
        } else {
            super.onNbBack();
            playerView.onPause();
            playerView.release();
        }
    }

    /**
     * A floating player keeps playing while this screen is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (playerView.getPlayerMode() != SuperPlayerDef.PlayerMode.FLOAT) {
            playerView.onPause();
        }
    }

    /**
     * Handles "20210506", "LiveControl" and "202104171"; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(MqttEvent event) {
        if (TextUtils.equals("20210506", event.code)) {
            if (event.params != null) {
                String topic = Objects.requireNonNull(event.params.get("topic")).toString();
                String jsonmessage = Objects.requireNonNull(event.params.get("message")).toString();

                // quoted as JS string literals so the payload cannot break out of the call
                ejsFragment.getWebView().loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(jsonmessage) + "," + JSONObject.quote(topic) + ")");
            }
        } else if (TextUtils.equals("LiveControl", event.code)) {
            // The payload goes to the page first, then drives the monitors. Example:
            // {"content":{"subType":"A","state":0}} disables every monitor with subType "A" and
            // hides the player when that monitor's URL equals "now_show_url". State 1 enables it,
            // restarts playback on its URL and stores that URL. Other states change nothing, and
            // with several matches the last one processed ends up playing.
            try {
                String topic = Objects.requireNonNull(event.params.get("topic")).toString();
                String jsonmessage = Objects.requireNonNull(event.params.get("message")).toString();

                ejsFragment.getWebView().loadUrl("javascript:onReceiveMsg(" + JSONObject.quote(jsonmessage) + "," + JSONObject.quote(topic) + ")");
                // Wrapping the params map reads the same payload string back; a payload that is
                // not a JSON object throws JSONException, caught below, after the page has already
                // received it.
                String message = new JSONObject(event.params).optString("message");
                JSONObject jobj = new JSONObject(message).optJSONObject("content");
                String subType = jobj.optString("subType");
                // optInt returns 0 when state is missing, so such a message is treated as a
                // disable.
                int state = jobj.optInt("state");
                for (int i = 0; i < monitors.size(); i++) {
                    if (TextUtils.equals(monitors.get(i).getSubType(), subType)) {
                        if (state == 0) {
                            monitors.get(i).setEnabled(false);
                            String now_show_url = ConfigStore.INSTANCE.getString("now_show_url");
                            String url = monitors.get(i).getPlayUrl();
                            if (TextUtils.equals(now_show_url, url)) {
                                hidePlayerView();
                            }
                        } else if (state == 1) {
                            monitors.get(i).setEnabled(true);
                            resumePlayer();
                            playerView.resetPlayer();
                            playerView.play(monitors.get(i).getPlayUrl());
                            ConfigStore.INSTANCE.putString("now_show_url", monitors.get(i).getPlayUrl());
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals("202104171", event.code)) {
            tvMq.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a player already in the PLAYING state is resumed, and one in float mode is switched
     * back to window mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (playerView.getPlayerState() == SuperPlayerDef.PlayerState.PLAYING) {
            playerView.onResume();
            if (playerView.getPlayerMode() == SuperPlayerDef.PlayerMode.FLOAT) {
                playerView.switchPlayMode(SuperPlayerDef.PlayerMode.WINDOW);
            }
        }
    }
}
