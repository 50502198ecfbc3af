/*
 * Manages the fingerprint-login switch on a security settings page. start() sets the toggle from
 * the helper's enabled flag, but only on devices that support fingerprints. setLockfinger() either
 * sends the user to the system settings when no fingerprint is enrolled or opens the fingerprint
 * login screen. When that screen returns, onActivityResult flips the enabled state and shows the
 * result on the toggle.
 */
package com.quaralia.app.project.presenter;

import android.content.Intent;
import android.provider.Settings;

import com.quaralia.app.project.impl.IBztSecuritySetting$IPresenter;
import com.quaralia.ui.component.lockfinger.activity.FingerLoginActivity;

import app.home.callback.HomeMarker;
import app.home.callback.ToggleView;
import app.user.api.PersonalInfoSource;
import lib.mobile.ui.page.control.PageControl;
import lib.base.ui.security.finger.state.FingerprintHelper;
import lib.base.ui.security.login.finger.request.FingerLoginRequest;
import sdk.frame.ui.widget.dialog.DialogUtil;

public class BztSecuritySettingPresenter implements IBztSecuritySetting$IPresenter {
    public ToggleView iView;
    public PageControl control;
    public HomeMarker iModel;
    public BztSecuritySettingPresenter(PageControl control, ToggleView iView) {

        this.control = control;
        this.iView = iView;
        iModel = new PersonalInfoSource();
    }

    @Override
    public void setLockfinger() {
        // With no enrolled fingerprint, the confirm action opens the general system settings
        // screen, and the method returns without starting the fingerprint login.
        if (!FingerprintHelper.hasEnrolledFingerprint() && control != null) {
            DialogUtil.showConfirmDialog(control.getContext(), control.getContext().getString(com.quaralia.baidumap.R.string.prompt),control.getContext().getString(com.quaralia.mobileframenew.mshield.upperversion.R.string.set_text_lockfinger_remind1), (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                control.getContext().startActivity(intent);
            }, null);
            return;
        }
        if (control != null) {
            FingerLoginActivity.launch(control.getActivity());
        }
    }

    @Override
    public void start() {

        if (FingerprintHelper.isSupported()&&iView != null) {
            iView.setChecked(FingerprintHelper.isEnabled());
        }
    }

    @Override
    public void onActivityResult(int requestCode, Intent data) {
        // Only the request code is checked; each return with FingerLoginRequest.REQUEST_CODE
        // inverts the current state, so enabled becomes disabled and the other way round.
        if (requestCode == FingerLoginRequest.REQUEST_CODE && iView != null) {
            if (FingerprintHelper.isEnabled()) {
                FingerprintHelper.disable();
                iView.setChecked(false);
            } else {
                FingerprintHelper.enable();
                iView.setChecked(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the view makes a later onActivityResult do nothing.
        if (iView != null) {
            iView = null;
        }
        if (control != null) {
            control = null;
        }
    }
}
