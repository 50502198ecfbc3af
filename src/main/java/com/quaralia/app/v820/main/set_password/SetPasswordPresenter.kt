/*
 * Does the network work for the set-password screen and reports back to SetPasswordActivity.
 * loadBindingStatus reads the face and phone binding flags, caches them under loginid-prefixed
 * keys and tells the view which options remain open. changePassword first sends the plain password
 * to an SM2 encryption provider and submits only the returned ciphertext through resetPassword;
 * ChangePasswordCallback closes the screen on success. uploadFace keeps the loading indicator up
 * across two chained requests until UserInfoCallback or the failure branch hides it.
 */
package com.quaralia.app.v820.main.set_password

import android.text.TextUtils
import com.quaralia.app.R
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import app.account.AccountManager
import app.cert.bzt.AppUtils
import app.service.ServiceLocator
import app.net.ResponseCallback
import app.base.ConfigStore
import shared.core.frame.util.toast.ToastUtil
import app.router.Router
import lib.mobile.ui.page.control.PageControl
import java.util.HashMap

/**
 * 设置密码页的业务逻辑、网络及服务交互逻辑桥接类
 */
open class SetPasswordPresenter(val control: PageControl, val view: SetPasswordActivity) {

    /**
     * Internal so that UserInfoCallback can store the refreshed user info through it.
     */
    internal val infoProvider: ICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)
    val faceService = AccountManager()

    /**
     * 获取用户是否已经绑定手机号和人脸信息的接口回调
     */
    open fun loadBindingStatus() {
        val loginId = infoProvider.userInfo.optString("loginid")
        faceService.checkLoginId(loginId, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // A null response changes nothing, leaving the bind section in its inflated state.
                if (response != null) {
                    // A missing key, or a value that cannot be read as an int, counts as not
                    // bound; only exactly 1 counts as bound.
                    val isPhoneBind = response.takeIf { it.has("cellphonebinding") }?.let {
                        try {
                            it.get("cellphonebinding").asInt == 1
                        } catch (e: Exception) {
                            false
                        }
                    } ?: false
                    val isFaceBind = response.takeIf { it.has("facebinding") }?.let {
                        try {
                            it.get("facebinding").asInt == 1
                        } catch (e: Exception) {
                            false
                        }
                    } ?: false

                    // Stored as the strings true or false under keys such as loginid_isFace;
                    // registerFace later writes true to the same face key.
                    ConfigStore.putString(loginId + "_isFace", isFaceBind.toString())
                    ConfigStore.putString(loginId + "_isPhone", isPhoneBind.toString())

                    // The flags are inverted so that only what is not yet bound is offered.
                    // Example: facebinding 1 and cellphonebinding 0 with phone binding enabled
                    // give updateBindOptions(false, true), which shows the phone row alone.
                    if (AppUtils.isPhoneBindEnabled()) {
                        view.updateBindOptions(!isFaceBind, !isPhoneBind)
                    } else {
                        // 未开启手机绑定时不展示手机绑定入口
                        view.updateBindOptions(!isFaceBind, false)
                    }
                }
            }

            override fun onFailure(errorCode: Int, msg: String?, response: JsonObject?) {
                // A failed lookup offers no option, and the whole bind section is hidden.
                view.updateBindOptions(false, false)
            }
        })
    }

    /**
     * 修改密码：先调用 SM2 加密接口，成功后再提交新密码。
     */
    open fun changePassword(newPwd: String) {
        val params = HashMap<String, String>()
        params["method"] = "encryptSM2"
        params["plaintext"] = newPwd
        // The public key is sent only when one is stored and non-empty.
        ConfigStore.getString("sm2-public-key")?.takeIf { it.isNotEmpty() }?.let {
            params["pubk"] = it
        }

        Router.getInstance().routePathWithParams(control.context, "sm.provider.operation", params, object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                // resetPassword receives the encrypted text from result, not the plain password.
                faceService.resetPassword(response!!.get("result").asString, ChangePasswordCallback(this@SetPasswordPresenter))
            }

            override fun onFailure(errorCode: Int, msg: String?, response: JsonObject?) {
                ToastUtil.show(msg.orEmpty())
            }
        })
    }

    /**
     * 注册人脸，成功后记录绑定状态并提示。
     */
    open fun registerFace() {
        faceService.registerFace(object : ResponseCallback<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                if (response != null) {
                    ConfigStore.putString(infoProvider.userInfo.optString("loginid") + "_isFace", "true")
                    ToastUtil.show(control.context.getString(R.string.face_has_bind))
                }
            }

            override fun onFailure(errorCode: Int, msg: String?, response: JsonObject?) {
                // 账号人脸失败态
                ToastUtil.show("注册人脸失败")
            }
        })
    }

    /**
     * 利用拍摄或相册获取的图片路径更新头像，成功后刷新用户信息
     */
    open fun uploadFace(path: String) {
        // Stays visible across both requests, until UserInfoCallback or the failure branch below
        // hides it.
        control.showLoading()
        faceService.updatePersonalPhoto(path, object : ResponseCallback<JsonObject> {
            override fun onResponse(t: JsonObject?) {
                val pa = mapOf("method" to "getuserinfo_v8", "photourl_optimize" to "1")
                // Refetches user info; UserInfoCallback stores it and posts the event that reloads
                // the avatar.
                Router.getInstance().routePathWithParams(control.context, "contact.provider.serverOperation", pa, UserInfoCallback(this@SetPasswordPresenter))
            }

            override fun onFailure(errorCode: Int, msg: String?, response: JsonObject?) {
                control.hideLoading()
                // Uses the generic failure string when msg is null or empty.
                control.showToast(if (TextUtils.isEmpty(msg)) control.context.getString(R.string.user_change_fail) else msg)
            }
        })
    }
}
