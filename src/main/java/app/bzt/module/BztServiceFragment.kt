/*
 * Shows a tab page whose tabs come from a service application list cached as JSON for each login
 * id, and reacts to event bus messages meant for this page. The fragment registers with the
 * EventBus in onViewCreated and unregisters in onDestroy. The base tab setup, the creation of the
 * message center presenter and its start are held back until the first onResume. The firstResume
 * flag makes that setup run once per instance. Event handlers run on the main thread and reach the
 * page through pageControl and the presenter.
 */
package app.bzt.module

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.base.ConfigStore
import app.web.EjsWebFragment
import com.quaralia.app.bean.TabsBean
import com.quaralia.app.project.bean.ServiceApplicationListBean
import com.quaralia.app.v820.main.message.MessageCenterPresenter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import app.platform.frame.event.EventMessage
import app.base.util.NumberUtils
import lib.core.app.factory.AdapterRegistry
import app.service.ServiceLocator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/fragment/bzt/service")
open class BztServiceFragment : BaseTabFragment() {
    private class ServiceListTypeToken:TypeToken<List<ServiceApplicationListBean>>()

    private var firstResume = true

    private var presenter: MessageCenterPresenter? = null

    /**
     * Reads the list saved under "bzt_application_list_key" followed by the current login id; a
     * missing or empty value gives an empty list, and malformed JSON makes the parser throw. Each
     * entry becomes a tab of type "1" with the entry's name and redirect URL, kept in list order.
     */
    override fun loadTabs(): MutableList<TabsBean> {
        val tabsData = mutableListOf<TabsBean>()
        val loginId = ServiceLocator.getService(ICommonInfoProvider::class.java).getUserInfo().optString("loginid")
        val appListJson = ConfigStore.getString("bzt_application_list_key"+loginId)
        if(!TextUtils.isEmpty(appListJson)){
            val serviceList = Gson().fromJson<List<ServiceApplicationListBean>>(JsonParser().parse(appListJson),ServiceListTypeToken().type)
            for(item in serviceList){
                val itemTab = TabsBean()
                itemTab.type = "1"
                itemTab.name = item.getApplicationName()
                itemTab.h5 = item.getRedirectUrl()
                tabsData.add(itemTab)
            }
        }
        return tabsData
    }

    /**
     * Left empty so the base tab setup does not run at this point; initTabs2 runs it on the first
     * resume instead.
     */
    override fun initTabs() {

    }

    private fun initTabs2(){
        super.initTabs()
    }

    private fun scanChildFragments(){
        for(f in getFragments()){
            if(f is EjsWebFragment){
            }
        }
    }

    private fun initPresenter() {
        this.presenter =
            AdapterRegistry.PresenterFactory.createPresenter("MessageCenterPresenter", pageControl, null) as MessageCenterPresenter
    }

    override fun onDestroy() {
        super.onDestroy()
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(eventMessage: EventMessage) {
        val msgCode = eventMessage.code
        if (4097 == msgCode) {//修改状态栏文字颜色
            val map = eventMessage.data
            //用这个来区分是否当前fragment的事件，可能会有几个fragment都用更新状态栏字体颜色
            if (map != null && TextUtils.equals(map["android"].toString(), "/fragment/bzt/service")) {
                // A nonzero bartxtcolor, for example 1, asks for dark status bar text, while 0
                // gives light text.
                val barTxtColorType: Int = NumberUtils.parseInt(eventMessage.data.get("bartxtcolor"), 0)
                val datail = barTxtColorType != 0
                pageControl?.setStatusBarTextDark(datail)
            }
        } else if (16642 == msgCode) {//刷新快捷入口
            // Posting to the view makes the refresh run later from the view's message queue. If
            // there is no view, or the presenter has not been created yet because the first resume
            // has not happened, nothing is refreshed.
            view?.post { if (presenter != null) presenter!!.updateAppQuickStart() }
        }
    }

    override fun onResume() {
        super.onResume()
        if(firstResume){
            firstResume = false
            this.initTabs2()
            this.scanChildFragments()
            this.initPresenter()
            this.presenter?.start()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }
}
