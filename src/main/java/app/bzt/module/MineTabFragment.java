/*
 * Shows the web page from the config key ejs_mine_tab_url inside a view-binding layout, and
 * switches the status bar text colour when an event names this route. EventBus registration in
 * onActivityCreated is paired with unregistration in onDestroyView.
 */
package app.bzt.module;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztMineFragmentBinding;
import com.quaralia.pagerouter.annotation.Route;

import app.platform.frame.event.EventMessage;
import app.base.ConfigStore;
import app.base.util.NumberUtils;
import app.web.EjsWebFragment;
import app.platform.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/mine")
public class MineTabFragment extends BaseFragment {

    public EjsWebFragment webFragment;
    /**
     * Set only in onActivityCreated, so it is null before then.
     */
    public BztMineFragmentBinding binding;

    public final void addMinePage() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        webFragment = EjsWebFragment.newInstance(new EJSBean(ConfigStore.INSTANCE.getString("ejs_mine_tab_url")));
        // The id fl_home_page must exist in the layout inflated by BztMineFragmentBinding, because
        // that is the content set here.
        transaction.add(R.id.fl_home_page,webFragment);
        transaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Unlike the other tabs, the content comes from a binding and not from setContentLayout;
        // it must be in place before addMinePage looks up the container.
        binding = BztMineFragmentBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        pageControl.getNavBar().hide();
        EventBus.getDefault().register(this);
        addMinePage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message){
        // Only code 4097 events whose android value is "/fragment/mine" change the bar; events
        // with other routes or with no data are skipped.
        if (4097 == message.code && null != message.data && TextUtils.equals(String.valueOf(message.data.get("android")), "/fragment/mine")) {
            pageControl.setStatusBarTextDark(NumberUtils.toInt(message.data.get("bartxtcolor"), 0) != 0);
        }
    }
}
