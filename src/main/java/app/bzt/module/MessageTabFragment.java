/*
 * Shows the web page from the config key ejs_message_tab_url in fl_message_page, and refreshes the
 * status bar colour and the page when an event names this route. EventBus registration in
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

@Route(path = "/fragment/message")
public class MessageTabFragment extends BaseFragment {

    public EjsWebFragment messageFragment;

    /**
     * The container fl_message_page must be in bzt_message_fragment, which is set just before this
     * runs.
     */
    public final void addMessagePage() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        messageFragment = EjsWebFragment.newInstance(new EJSBean(ConfigStore.INSTANCE.getString("ejs_message_tab_url")));
        transaction.add(R.id.fl_message_page,messageFragment);
        transaction.commit();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentLayout(R.layout.bzt_message_fragment);
        pageControl.getNavBar().hide();
        EventBus.getDefault().register(this);
        addMessagePage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message){
        // The same filter as the other tabs: code 4097 and an android value equal to this route.
        if (4097 == message.code && null != message.data && TextUtils.equals(String.valueOf(message.data.get("android")), "/fragment/message")) {
            pageControl.setStatusBarTextDark(NumberUtils.toInt(message.data.get("bartxtcolor"), 0) != 0);
            // Calls the child's onResume by hand. After its first resume, EjsWebFragment only runs
            // super.onResume because initialLoad is already false. Called before that first
            // resume, it fires the first-visible dispatch itself.
            messageFragment.onResume();
        }
    }
}
