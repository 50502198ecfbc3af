/*
 * Checks a login id with AccountManager and turns the JSON reply into stored flags and a view
 * callback. On a response, it reads the phone and face binding flags and saves them under keys
 * prefixed with the login id. It saves admin and adminphone globally, as empty strings when they
 * are absent, and then calls onVerifyResult with the phone flag and the cellphone. A failure
 * passes only the error message to onRequestFailed. A null response produces no view call.
 */
package com.quaralia.app.presenter

import android.text.TextUtils
import app.account.AccountManager
import app.base.ConfigStore
import app.net.ResponseCallback
import lib.mobile.ui.page.control.PageControl
import app.service.ServiceLocator
import com.quaralia.app.view.FrogetPwdInputActivity
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject

open class ForgetPwdInputPresenter(
    control: PageControl,
    private val view: FrogetPwdInputActivity
) {

    private val accountApi = AccountManager()

    fun checkAccount(loginId: String) {
        accountApi.checkLoginId(loginId, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                response?.run {
                    var isPhoneBind = false
                    var isFaceBind = false
                    val isFaceOn = has("facebinding") && get("facebinding").asInt == 0 &&
                            ServiceLocator.getService(
                                ICommonInfoProvider::class.java
                            ).hasPermission(
                                "arcface"
                            ) && TextUtils.equals(ConfigStore.getString("hasface"), "1")
                    // A missing key leaves the flag false. For example, cellphonebinding 2 also
                    // gives false, since only 1 counts.
                    if (has("cellphonebinding")) {
                        isPhoneBind = get("cellphonebinding").asInt == 1
                    }
                    if (has("facebinding")) {
                        isFaceBind = get("facebinding").asInt == 1
                    }
                    ConfigStore.putString("${loginId}_isFace", isFaceBind.toString())
                    ConfigStore.putString("${loginId}_isPhone", isPhoneBind.toString())
                    var admin = ""
                    var adminphone = ""
                    if (has("admin")) {
                        admin = get("admin").asString
                    }
                    if (has("adminphone")) {
                        adminphone = get("adminphone").asString
                    }
                    // These are written on every response, so a reply without admin clears any
                    // earlier value to empty.
                    ConfigStore.putString("admin", admin)
                    ConfigStore.putString("adminphone", adminphone)
                    // Without cellphone, the view still gets a result, with an empty number.
                    if (has("cellphone")) {
                        val cellphone = get("cellphone").asString
                        view.onVerifyResult(isPhoneBind, cellphone)
                    } else {
                        view.onVerifyResult(isPhoneBind, "")
                    }
                }

            }

            override fun onFailure(errorCode: Int, errorMsg: String?, jsonObject: JsonObject?) {
                view.onRequestFailed(errorMsg)
            }
        })
    }

}
