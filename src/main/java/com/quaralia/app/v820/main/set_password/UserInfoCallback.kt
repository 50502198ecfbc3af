/*
 * Ends the photo-upload chain: both outcomes hide the loading indicator, and success stores the
 * response text through setAccountName, then posts event 28673 so that SetPasswordActivity reloads
 * the avatar.
 */
package com.quaralia.app.v820.main.set_password

import com.google.gson.JsonObject
import app.platform.frame.event.EventMessage
import app.net.ResponseCallback
import org.greenrobot.eventbus.EventBus

/**
 * 获取用户信息后保存并通知页面刷新的回调
 */
class UserInfoCallback(private val presenter: SetPasswordPresenter) : ResponseCallback<JsonObject> {
    override fun onResponse(response: JsonObject?) {
        presenter.control.hideLoading()
        // 转存至用户的对象中
        presenter.infoProvider.setAccountName(response?.toString())
        // 通过 EventBus 通知用户信息已更新
        EventBus.getDefault().post(EventMessage(28673))
    }

    override fun onFailure(errorCode: Int, msg: String?, response: JsonObject?) {
        presenter.control.hideLoading()
    }
}
