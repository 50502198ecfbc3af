/*
 * Fragment base that creates an IMMessagePresenter once its view exists, passes sticky EventBus
 * messages to it on the main thread, asks it to auto-login on each resume and clears its
 * disposables on destroy. Subclasses choose the presenter through getPresenterType and may
 * override the empty hooks below.
 */
package app.im.presenter

import android.os.Bundle
import android.view.View
import app.platform.frame.event.EventMessage
import app.platform.ui.base.BaseFragment
import com.quaralia.app.v820.basemessage.bean.BaseMessageBean
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class BaseMessageFragment : BaseFragment() {

    var presenter: IMMessagePresenter? = null
        private set

    override fun onDestroy() {
        super.onDestroy()
        // Unregistration happens here and not on view destruction, so a recreated view finds the
        // fragment still registered and the isRegistered guard skips a second registration.
        EventBus.getDefault().unregister(this)
        presenter?.clearDisposables()
    }

    // 接收EventBus事件
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceiveMsg(event: EventMessage) {
        // Sticky events are delivered when register runs, and that happens after the presenter is
        // built, so those first events reach a live presenter.
        presenter?.handleEvent(event)
    }

    override fun onResume() {
        super.onResume()
        presenter?.autoLoginIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 创建 Presenter
        presenter?.clearDisposables()
        // Disposables of any earlier presenter are cleared first, so a recreated view does not
        // leave the old presenter's subscriptions running beside the new one.
        presenter = IMMessagePresenter(getPresenterType(), pageControl, this)
        
        // 注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        
        // 初始化后刷新消息
        presenter?.refresh()
    }

    // 子类实现：返回 presenterType
    open fun getPresenterType(): Int {
        // Subclasses that do not override this get type 0.
        return 0
    }

    // 子类可重写以处理加载结果
    open fun onMessagesLoaded(list: ArrayList<BaseMessageBean>?) {
        // 默认空实现，子类按需重写
    }
    
    // 子类可重写以处理设备状态变化
    open fun onDeviceState(state: String, device: String, mutmobilenoti: String) {
        // 默认空实现，子类按需重写
    }
    
    // 子类可重写以处理刷新事件
    open fun onRefresh() {
        // 默认空实现，子类按需重写
    }
    
    // 子类可重写以处理错误
    open fun onError(action: Int, msg: String) {
        // 默认空实现，子类按需重写
    }
}
