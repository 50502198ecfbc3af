/*
 * Hosts one web page, whose address comes from the config key ejs_home_tab_url, in a child
 * container, and on first launch forwards launch extras from the activity intent over EventBus.
 * onActivityCreated sets the layout, hides the nav bar, registers for events, handles the extras
 * and then adds the page; onDestroyView unregisters. onReceiveMsg changes the status bar text
 * colour for events that name this route.
 */
package app.bzt.module;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentTransaction;

import com.quaralia.app.project.bean.MessageFromThirdApp;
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

@Route(path = "/fragment/bztmodule3")
public class HomeTabFragment extends BaseFragment {

    public EjsWebFragment homeFragment;

    /**
     * Each call adds a new child page. The container fl_home_page must be in the layout set just
     * before in onActivityCreated.
     */
    public final void addHomePage() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        homeFragment = EjsWebFragment.newInstance(new EJSBean(ConfigStore.INSTANCE.getString("ejs_home_tab_url")));
        transaction.add(R.id.fl_home_page, homeFragment);
        transaction.commit();
    }

    /**
     * Runs only while isOpenAppFirst is "1", and clears the flag even when there is no activity,
     * so extras are forwarded at most once per setting of the flag. A mobile extra wins over url:
     * an intent with both posts only mobile, pageno and params, and url stays on the intent.
     */
    public final void handleOpenAppIntent(){
        //第三方首页参数处理
        if (TextUtils.equals(ConfigStore.INSTANCE.getString("isOpenAppFirst"), "1")) {
            if (getActivity() != null) {
                if (getActivity().getIntent().hasExtra("mobile")) {
                    MessageFromThirdApp MessageFromThirdApp = new MessageFromThirdApp();
                    MessageFromThirdApp.mobile = getActivity().getIntent().getStringExtra("mobile");
                    MessageFromThirdApp.pageno = getActivity().getIntent().getStringExtra("pageno");
                    MessageFromThirdApp.params = getActivity().getIntent().getStringExtra("params");
                    EventBus.getDefault().post(MessageFromThirdApp);
                    // Removing the extra stops a later pass over the same intent from posting it
                    // again.
                    getActivity().getIntent().removeExtra("mobile");
                } else if (getActivity().getIntent().hasExtra("url")) {
                    MessageFromThirdApp MessageFromThirdApp = new MessageFromThirdApp();
                    MessageFromThirdApp.url = getActivity().getIntent().getStringExtra("url");
                    EventBus.getDefault().post(MessageFromThirdApp);
                    getActivity().getIntent().removeExtra("url");
                }

            }
            ConfigStore.INSTANCE.putString("isOpenAppFirst", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setContentLayout(R.layout.bzt_home_fragment);
        pageControl.getNavBar().hide();
        // Paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        handleOpenAppIntent();
        addHomePage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(EventMessage message){
        // Acts only on code 4097 events whose data names this route under the android key. An
        // event without that key, such as RabbitMqClient's connection-failure event, which carries
        // only mq, gives "null" from String.valueOf and is ignored.
        if (4097 == message.code && null != message.data && TextUtils.equals(String.valueOf(message.data.get("android")), "/fragment/bztmodule3")) {
            // A bartxtcolor of "1" gives dark text. A value that yields 0, with 0 also used as the
            // fallback, gives light text.
            pageControl.setStatusBarTextDark(NumberUtils.toInt(message.data.get("bartxtcolor"), 0) != 0);
        }
    }

}
