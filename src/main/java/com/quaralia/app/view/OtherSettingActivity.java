/*
 * Shows a settings menu whose rows open the notification, incoming-call and language pages, an IM
 * account settings page, and a cache clear action. initView decides which rows are visible and
 * binds their clicks. The presenter, created afterwards, handles the cache work, and the size text
 * comes back through showCacheSize. Click handlers read the presenter field only when clicked, so
 * creating it after binding is enough.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.R;
import com.quaralia.app.presenter.OtherSettingPresenter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import lib.core.app.databinding.OtherSettingBinding;
import lib.core.app.factory.AdapterRegistry;
import app.login.contract.OtherSettingView;
import app.contact.OpenPageCallback;
import app.router.Router;
import app.ui.util.UserSessionManager;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/activity/othersetting")
public class OtherSettingActivity extends FrmBaseActivity implements OtherSettingView {
    public OtherSettingPresenter presenter;
    public OtherSettingBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = OtherSettingBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        getIntent().getBooleanExtra("show_logout", true);
        initView();
        presenter = (OtherSettingPresenter) AdapterRegistry.PresenterFactory.create("OtherSettingPresenter", pageControl, this);
        presenter.start();
    }


    public void initView()
    {
        pageControl.getNbBar().hideShadow();
        setTitle(getString(R.string.user_center_other_setting));

        // The account row is shown only when one of the two IM authorisations is active.
        if(UserSessionManager.getInstance().isCCIMAuth()||UserSessionManager.getInstance().isRongYAuth())
        {
            binding.accountItem.setVisibility(View.VISIBLE);
        }
        else
        {
            binding.accountItem.setVisibility(View.GONE);
        }

        //是否有多语言
        String lanJson = getString(R.string.use_multilingual);
        // The language row stays visible only when the use_multilingual string resource is exactly
        // "1".
        if(!TextUtils.equals(lanJson,"1")){
            binding.languageItem.setVisibility(View.GONE);
        }

        bindClickListeners();
    }

    public void bindClickListeners()
    {
        // Each page row navigates by route path with the same slide-in-from-right transition;
        // notice_setting is the path NotificationSettingActivity registers.
        binding.notificationItem.setOnClickListener(view -> {
            PageRouter.getsInstance().build("/activity/notice_setting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(OtherSettingActivity.this);
        });
        binding.accountItem.setOnClickListener(view -> {

            // The account row sends an openNewPage action with method goSetting to the provider
            // named by the current IM provider name, with a callback built on this activity.
            Map<String,String> params = new HashMap<>();
            params.put("method","goSetting");

            Router.getInstance().routeAction(pageControl.getContext(), UserSessionManager.getInstance().getImProviderName(),"provider","openNewPage", params, new OpenPageCallback(this));
        });
        binding.callSettingItem.setOnClickListener(view -> {
            PageRouter.getsInstance().build("/activity/commingcallsetting").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(OtherSettingActivity.this);
        });
        binding.clearCacheItem.setOnClickListener(view -> {
            presenter.clearCahce();
        });
        binding.languageItem.setOnClickListener(view -> {
            PageRouter.getsInstance().build("/activity/languages").withTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left).navigation(OtherSettingActivity.this);
        });
    }

    @Override
    public void showCacheSize(String size) {
        // Displays the size string exactly as the presenter passes it.
        binding.cacheSizeText.setText(size);
    }
}
