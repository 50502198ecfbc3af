/*
 * Finishes the recent-contact step that starts when an IM conversation with user type 1 is opened.
 * Once the detail has loaded, it routes the model's detail info as an addRecentContact call and
 * then posts a RecentUpdate event on the EventBus.
 */
package com.quaralia.app.v820.main.message

import com.quaralia.app.presenter.ContactDetailPresenter
import com.google.gson.JsonObject
import app.login.impl.ContactDetailModel
import app.platform.frame.event.EventMessage
import app.net.ResponseCallback
import app.router.Router
import org.greenrobot.eventbus.EventBus
import java.util.HashMap

class RecentContactCallback constructor(contactDetailModel: ContactDetailModel, presenter: MessageCenterPresenter) : ResponseCallback<JsonObject> {
    private val contactDetailModel: ContactDetailModel
    val presenter: MessageCenterPresenter
    override fun onResponse(response: JsonObject?) {
        //获取到用户详情后存入最近联系人
        val param = HashMap<String, String>(16)
        param["method"] = "addRecentContact"
        // Reads the info from the model, not the response, so it relies on loadUserDetail having
        // filled the model first.
        val info = contactDetailModel.userDetailInfo
        param.putAll(info)
        Router.getInstance().routePathWithParams(presenter.control?.context, "contact.provider.localOperation", param, null)
        val event = EventMessage(ContactDetailPresenter.RecentUpdate)
        EventBus.getDefault().post(event)
    }

    override fun onFailure(code: Int, msg: String?, response: JsonObject?) {
        "onFailure: $msg"
    }

    init {
        this.contactDetailModel = contactDetailModel
        this.presenter = presenter
    }
}
