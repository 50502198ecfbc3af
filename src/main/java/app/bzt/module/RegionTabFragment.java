/*
 * Shows the web page from the config key ejs_region_tab_url in fl_region_page, and switches the
 * status bar text colour when an event names this route. EventBus registration in
 * onActivityCreated is paired with unregistration in onDestroyView.
 */
package app.bzt.module;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.pagerouter.annotation.Route;

import app.platform.frame.event.EventMessage;
import app.base.ConfigStore;
import app.base.util.NumberUtils;
import app.web.EjsWebFragment;
import app.platform.ui.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/fragment/region")
public class RegionTabFragment extends BaseFragment {

    public EjsWebFragment regionFragment;

    /**
     * The container fl_region_page must be in bzt_region_fragment, which is set just before this
     * call.
     */
    public final void addRegionPage() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        regionFragment = EjsWebFragment.newInstance(new EJSBean(ConfigStore.INSTANCE.getString("ejs_region_tab_url")));
        transaction.add(R.id.fl_region_page,regionFragment);
        transaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentLayout(R.layout.bzt_region_fragment);
        pageControl.getNavBar().hide();
        EventBus.getDefault().register(this);
        addRegionPage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message){
        // A bartxtcolor of "1" gives dark status bar text. A missing value uses the fallback 0,
        // which gives light text.
        if (4097 == message.code && null != message.data && TextUtils.equals(String.valueOf(message.data.get("android")), "/fragment/region")) {
            pageControl.setStatusBarTextDark(NumberUtils.toInt(message.data.get("bartxtcolor"), 0) != 0);
        }
    }
}
