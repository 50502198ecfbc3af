/*
 * Sends account requests and reports each result to a ResponseCallback. A login-ID check goes
 * through SystemApiCall on the schedulers from SchedulerProvider, and CheckLoginIdCallback answers
 * it. Password reset, face registration and photo upload each build a string parameter map whose
 * "method" entry names the operation, then hand the map and the callback to Router under a
 * provider path. Face registration takes its uuid and name from the user info of the common info
 * provider, which is fetched when the instance is built.
 */
package app.account

import app.base.AppContext
import app.net.ResponseCallback
import app.mobile.core.rx.observer.ApiObserver
import app.mobile.core.rx.scheduler.SchedulerProvider
import app.router.Router
import app.service.ServiceLocator
import com.quaralia.app.R
import com.quaralia.app.restapi.SystemApiCall
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import java.io.File

open class AccountManager {
    @JvmField
    val mCommonInfoProvider: ICommonInfoProvider =
        ServiceLocator.getService(ICommonInfoProvider::class.java)

    /**
     * 检验登录ID是否可用
     */
    fun checkLoginId(loginId: String, callback: ResponseCallback<JsonObject>?) {
        // A null callback is allowed, and CheckLoginIdCallback then drops both success and
        // failure.
        SystemApiCall.checkLoginId(loginId)
            .compose(SchedulerProvider.applySchedulers())
            .subscribe(CheckLoginIdCallback(callback))
    }

    /**
     * 重置当前用户密码
     */
    fun resetPassword(newPwd: String, callback: ResponseCallback<JsonObject>?) {
        val paramsMap = HashMap<String, String>(2)
        paramsMap["method"] = "resetpassword_v8"
        paramsMap["newpwd"] = newPwd
        Router.getInstance()
            .routePathWithParams(
                AppContext.application, "contact.provider.serverOperation", paramsMap, callback
            )
    }

    fun registerFace(callback: ResponseCallback<JsonObject>?){
        var paramsMap = HashMap<String,String>(3)
        paramsMap.put("method", "registerface");
        // User info is read again on each call, so the uuid and name match the provider's user
        // info at call time.
        var loginID = mCommonInfoProvider.userInfo.optString("loginid");
        paramsMap.put("uuid", loginID)
        var displayname = mCommonInfoProvider.userInfo.optString("displayname");
        paramsMap.put("name", displayname);
        Router.getInstance()
            .routePathWithParams(
                AppContext.application, "arcface.provider.operation", paramsMap, callback
            )

    }

    //上传头像
    fun updatePersonalPhoto(path: String, callBack: ResponseCallback<JsonObject>) {
        val file = File(path)
        // A missing file fails at once through the callback with code -1 and the file_not_found
        // text, and no request is sent.
        if (file.exists()) {
            // The type keeps its leading dot and starts at the last dot in the file name. For
            // example, "/img/a.jpg" gives ".jpg".
            val index = file.name.lastIndexOf(".")
            val type = if (index >= 0) file.name.substring(index) else ""
            val paramsMap = HashMap<String, String>()
            paramsMap["method"] = "updatePersonalPhoto"
            paramsMap["piccontenttype"] = type
            paramsMap["picpath"] = path
            Router.getInstance().routePathWithParams(
                AppContext.application,
                "contact.provider.serverOperation",
                paramsMap,
                callBack
            )
        } else {
            callBack.onFailure(-1, AppContext.application.getString(R.string.file_not_found), null)
        }
    }

    class CheckLoginIdCallback(private val callback: ResponseCallback<JsonObject>?) :
        ApiObserver<JsonObject>() {
        override fun onError(code: Int, errorMsg: String, json: JsonObject?) {
            callback?.onFailure(code, errorMsg, json)
        }

        override fun onSuccess(json: JsonObject?) {
            // A successful call with no body goes into onError with code -1 and the data_error
            // text, so the caller gets onFailure instead of onResponse.
            if (json == null) {
                val errorMsg = AppContext.application.getString(R.string.data_error)
                onError(-1, errorMsg, json)
            } else {
                callback?.onResponse(json)
            }
        }

    }

}
