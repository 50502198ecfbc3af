/*
 * Shows intro pages in a RecyclerView bound through IntroBinding. The adapter is installed only
 * when introPages is non-null and non-empty. A click on the last page either closes the screen
 * when biometrics are enabled or routes to account login.
 */
package com.quaralia.app.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quaralia.app.adapter.IntroAdapter;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import com.frm.app.databinding.IntroBinding;
import lib.core.app.factory.AdapterRegistry;
import app.service.ServiceLocator;
import app.core.base.util.device.DeviceInfo;

@Route(path = "/activity/intro")
public class IntroActivity extends FrmBaseActivity implements IntroAdapter.PageClick {
    /**
     * initAdapter installs nothing when this array is null or empty.
     */
    public String[] introPages;
    public IntroBinding binding;

    /**
     * Slide-to-close is turned off for this screen.
     */
    @Override
    public boolean enableSlidClose() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = IntroBinding.inflate(LayoutInflater.from(this));
        setContentView(binding.getRoot());
        initView();
    }

    @Override
    public void onPageClick(View v, int position) {
        // Only the last page reacts; with three pages that is position 2. The login route does not
        // finish this activity.
        if (position == introPages.length - 1) {
            if(ServiceLocator.getService(ICommonInfoProvider.class).isBiometricEnabled()) {
                finish();
            }else {
                PageRouter.getsInstance().build("/activity/loginaccount").withBoolean("needCheckUpdate", true).navigation();
            }
        }
    }

    public void initView() {
        DeviceInfo.setFullScreen(this, false);
        pageControl.getNavBar().hide();
        initAdapter();
    }

    public void initAdapter() {
        if(introPages != null && introPages.length > 0) {
            IntroAdapter adapter = (IntroAdapter) AdapterRegistry.adapters.create("IntroAdapter", pageControl.getContext(), introPages);
            adapter.setPageClickListener(this);
            binding.recyclerView.setAdapter(adapter);
        }
    }
}
