/*
 * Adds an update check to the inherited about page and shows the app version. Tapping the update
 * row calls checkUpdate, which runs loadUpdate(false). loadUpdate builds one UpdateManager the
 * first time a page control is present, skips the call while a check is running, and on response
 * swaps the tips and no-update labels. The manager is shared across calls and is destroyed and
 * cleared in onDestroy, which is why the response handler returns early when it finds the field
 * null.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.app.view.AboutActivity;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.annotation.Route;
import com.google.gson.JsonObject;

import app.cert.bzt.AppUtils;
import app.dialog2.UpdateManager;
import app.net.ResponseCallback;

@Route(path = "/activity/aboutActivity")
public class BztAboutActivity extends AboutActivity {
    /**
     * Created by the first loadUpdate call that sees a page control, then reused by every later
     * check until onDestroy clears it.
     */
    public UpdateManager updateChecker;

    @Override
    public void loadUpdate(boolean silent) {
        if (pageControl != null && updateChecker == null) {
            updateChecker = new UpdateManager(pageControl);
            // The silent and progress flags are set once here; between calls, only the no-update
            // toast changes, set below from the argument.
            updateChecker.setSilent(true);
            updateChecker.setShowProgress(true);
        }
        // A silent check (silent true) suppresses the no-update toast, while a user-started check
        // (silent false) shows it.
        updateChecker.setShowNoUpdateToast(!silent);
        // A second tap while a request is in flight returns here, so no second request is started.
        if (updateChecker.isChecking()) {
            return;
        }
        if (!silent) {
            showLoading(getString(R.string.about_checkupdate));
        }
        updateChecker.requestUpdate(new ResponseCallback<UpdateBean>() {

            @Override
            public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                if (pageControl != null) {
                    hideLoading();
                    pageControl.toast(errorMsg);
                }
            }

            @Override
            public void onResponse(UpdateBean response) {
                hideLoading();
                // onDestroy nulls the manager, so a response that arrives after the page closes
                // stops here, after the loading indicator is hidden.
                if (updateChecker == null) {
                    return;
                }
                if (updateChecker.hasNewVersion()) {
                    binding.tvTips.setVisibility(View.VISIBLE);
                    binding.tvNoupdate.setVisibility(View.GONE);
                } else {
                    binding.tvTips.setVisibility(View.GONE);
                    binding.tvNoupdate.setVisibility(View.VISIBLE);
                }
                // Only a user-started check goes on to the manager's update prompt; a silent one
                // just updates the two labels.
                if (!silent) {
                    updateChecker.showUpdateIfNeeded();
                }
            }
        });
    }
    @Override
    public void checkUpdate() {
        loadUpdate(false);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvVersion = findViewById(R.id.tv_version);
        tvVersion.setText("V" + AppUtils.getDeviceCode());
        binding.rlUpdate.setOnClickListener(v -> {
            checkUpdate();
        });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (updateChecker != null) {
            updateChecker.destroy();
            updateChecker = null;
        }
    }
}
