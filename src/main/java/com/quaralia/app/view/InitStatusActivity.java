/*
 * Shows a status fragment while the app's init is retried. onCreate sets the layout, creates the
 * presenter and then runs initView, which adds the fragment. initView starts the presenter at once
 * when a network is present; otherwise it registers a connectivity receiver, and when a network
 * appears that receiver calls refresh() and requestConfig(). Tapping the fragment shows loading
 * and starts the presenter again. A Back or Home key-down ends the process.
 */
package com.quaralia.app.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.app.R;
import com.quaralia.app.impl.InitStatus;
import com.quaralia.core.receiver.FrmBroadcastReceiver;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import com.frm.app.contract.InitStatusView;
import lib.core.app.factory.AdapterRegistry;
import app.contact.MainStatusFragment;
import app.core.base.util.device.DeviceInfo;
import com.frm.ui.frame.navbar.PortalLayoutBinding;

/**
 * InitActivity.navigateToInitStatus and onInitFailed route here.
 */
@Route(path = "/activity/initstatus")
public class InitStatusActivity extends FrmBaseActivity implements InitStatusView, FrmBroadcastReceiver.Listener {

    /**
     * Created and registered at most once, and only when there was no network in initView.
     */
    public FrmBroadcastReceiver networkReceiver;
    public MainStatusFragment statusFragment;
    public InitStatus.IPresenter presenter;

    @Override
    public void goLogin() {
        PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
        finish();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts without an action are ignored.
        if (action == null) {
            return;
        }
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                // A network type above -1 counts as connected, the same test initView uses.
                if (DeviceInfo.getNetworkType(InitStatusActivity.this) > -1) {
                    presenter.refresh();
                    presenter.requestConfig();
                }
                break;
            default:
                break;
        }
    }

    public void initView() {
        PortalLayoutBinding portalLayoutBinding = pageControl.getNavBar();
        if (portalLayoutBinding != null) {
            portalLayoutBinding.hideBack();
            portalLayoutBinding.reset();
        }
        // The fragment comes from the router with status 3 and a single-space str1, and is added
        // to fl_container below.
        statusFragment = (MainStatusFragment) PageRouter.getsInstance().build("/fragment/mainstatus").withInt("status", 3).withString("str1", " ").navigation();
        statusFragment.setClickListener(v -> {
            showLoading();
            presenter.start();
        });
        FragmentTransaction fragmentManager = getSupportFragmentManager().beginTransaction();
        fragmentManager.add(R.id.fl_container, statusFragment);
        fragmentManager.commit();

        // The receiver is only needed when there is no network at first.
        if (DeviceInfo.getNetworkType(this) > -1) {
            presenter.start();
        } else {
            registerNetworkReceiver();
        }
    }

    public InitStatus.IPresenter createPresenter() {
        return (InitStatus.IPresenter) AdapterRegistry.presenters.create("InitStatusPresenter", pageControl, this);
    }

    public void registerNetworkReceiver() {
        // The null check keeps the receiver from being registered twice. It stays registered after
        // the network returns, until onDestroy removes it.
        if (networkReceiver == null) {
            networkReceiver = new FrmBroadcastReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.wpl_status_main_activity);
        // Created before initView, which may call presenter.start() straight away.
        presenter = createPresenter();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                // Only ACTION_DOWN ends the process; other actions and keys fall through to super.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    System.exit(0);
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

}
