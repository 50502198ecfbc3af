/*
 * Handles the password-reset result: success toasts a confirmation, finishes the activity and then
 * runs the page's finish transition, while failure only toasts the message, or an empty string
 * when msg is null.
 */
package com.quaralia.app.v820.main.set_password

import com.quaralia.app.R
import com.google.gson.JsonObject
import app.net.ResponseCallback
import shared.core.frame.util.toast.ToastUtil

class ChangePasswordCallback(private val presenter: SetPasswordPresenter) : ResponseCallback<JsonObject> {
    override fun onResponse(response: JsonObject?) {
        ToastUtil.show(presenter.control.context.getString(R.string.pwd_change_success))
        presenter.control.activity.finish()
        presenter.control.finishTransition()
    }

    override fun onFailure(errorCode: Int, msg: String?, response: JsonObject?) {
        ToastUtil.show(msg.orEmpty())
    }
}
