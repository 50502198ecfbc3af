package com.quaralia.app.view;

import android.os.Bundle;
import android.view.View;

import com.quaralia.app.bean.UpdateBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.WplAboutActivityBinding;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.cert.bzt.AppUtils;
import app.dialog2.UpdateManager;
import app.net.ResponseCallback;

/**
 * About: the app's name and version, the update check (a silent one on opening marks a new version) and
 * the privacy policy page. Apps extend it (BztAboutActivity) to show their own version text and checker.
 */
public class AboutActivity extends FrmBaseActivity {
    public WplAboutActivityBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = WplAboutActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        setTitle(getString(R.string.about_title));
        binding.ivIcon.setImageDrawable(getApplicationInfo().loadIcon(getPackageManager()));
        binding.tvAppname.setText(getApplicationInfo().loadLabel(getPackageManager()));
        binding.tvVersion.setText("V" + AppUtils.getVersionName(this));
        binding.rlUpdate.setOnClickListener(v -> checkUpdate());
        binding.rlPrivacy.setOnClickListener(v -> PageRouter.getsInstance().build("/activity/secret")
                .withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(this));
        binding.tvTips.setVisibility(View.GONE);
        loadUpdate(true);
    }

    /** silent: only mark whether a new version exists; otherwise also offer it (or say there is none). */
    public void loadUpdate(boolean silent) {
        UpdateManager checker = new UpdateManager(pageControl);
        checker.setShowNoUpdateToast(!silent);
        if (!silent) {
            checker.checkUpdate();
        } else {
            checker.requestUpdate(new ResponseCallback<UpdateBean>() {
                @Override
                public void onResponse(UpdateBean response) {
                    if (checker.hasNewVersion()) {
                        binding.tvTips.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg, JsonObject response) {
                }
            });
        }
    }

    public void checkUpdate() {
        loadUpdate(false);
    }
}
