/*
 * Shows the security settings: the signed-in login id, a fingerprint lock row whose toggle is
 * handed to a presenter, and an optional logout entry. The presenter is created by name through
 * the registry after the views are bound. It reports the lock state back through setChecked, which
 * is also what reveals the lock row. Activity results reach the presenter only when they are
 * RESULT_OK.
 */
package com.quaralia.app.project.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.app.project.presenter.BztSecuritySettingPresenter;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztSecuritysetActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.core.app.factory.AdapterRegistry;
import app.home.callback.ToggleView;
import app.ui.util.CardActionRouter;
import app.base.ConfigStore;
import app.service.ServiceLocator;

/**
 * 安全设置页面
 */
@Route(path = "/activity/securitysetting")
public class BztSecuritySettingActivity extends FrmBaseActivity implements ToggleView {

    public BztSecuritySettingPresenter presenter;

    public BztSecuritysetActivityBinding binding;

    /**
     * Looked up once when the activity is constructed; initView reads the user's login id from it.
     */
    public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztSecuritysetActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());

        initView();
        // initView's click lambda reads the presenter field at tap time, so it sees this instance
        // even though it is assigned afterwards.
        presenter = (BztSecuritySettingPresenter) AdapterRegistry.PresenterFactory.createPresenter("BztSecuritySettingPresenter", pageControl, this);
        presenter.start();
    }

    public void initView() {
        setTitle(getString(R.string.set_account_save));

        String loginId = infoProvider.getUserInfo().optString("loginid");
        binding.tvLoginid.setText(loginId);

        binding.tbLockfingerBtn.setOnClickListener(v -> presenter.setLockfinger());

        // The logout entry is hidden unless the config value is exactly "1"; a missing value hides
        // it too.
        if (!TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_logout_show"), "1")) {
            binding.tvLogOut.setVisibility(View.GONE);
        }
        binding.tvLogOut.setOnClickListener((v -> CardActionRouter.getInstance().openUrl(getContext(), ConfigStore.INSTANCE.getString("ejs_logout_url"), false)));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are dropped here, so the presenter sees only RESULT_OK data.
        if (resultCode != RESULT_OK) {
            return;
        }
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    public void setChecked(boolean isLock) {
        // The lock row becomes visible only once the presenter reports a state.
        binding.llLockfinger.setVisibility(View.VISIBLE);
        binding.tbLockfinger.setChecked(isLock);
    }
}
