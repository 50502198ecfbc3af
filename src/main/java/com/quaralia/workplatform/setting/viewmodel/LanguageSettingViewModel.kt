/*
 * Fetches the tab list from the system API. On success it caches the "tablist" array under a key
 * that includes the user's login id, then reports the outcome through resultLiveData. The value is
 * true on any success, even when the response has no tablist, and false on error.
 */
package com.quaralia.workplatform.setting.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quaralia.app.restapi.SystemApiCall
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.google.gson.JsonObject
import app.util.JsonTextUtils
import app.mobile.core.rx.observer.ApiObserver
import app.mobile.core.rx.scheduler.SchedulerProvider
import app.service.ServiceLocator

/**
 * 描述： 语言设置ViewModel
 *
 */
class LanguageSettingViewModel : ViewModel() {
    @JvmField
    val mCommonInfoProvider: ICommonInfoProvider =
        ServiceLocator.getService(ICommonInfoProvider::class.java)
    val resultLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun getTabList() {
        SystemApiCall.getTabList().compose(SchedulerProvider.ui())
            .subscribe(object : ApiObserver<JsonObject>() {
                override fun onError(code: Int, errorMsg: String, info: JsonObject) {
                    // postValue may be called from any thread and delivers later on the main
                    // thread.
                    resultLiveData.postValue(false)
                }

                override fun onSuccess(result: JsonObject?) {
                    if (result != null && result.has("tablist")) {
                        JsonTextUtils.saveJsonArrayWithOptions(
                            "tab_list_" + mCommonInfoProvider.getUserInfo()
                                .optString("loginid"),
                            result.get("tablist")
                        )
                    }
                    // setValue must run on the main thread, so this relies on
                    // SchedulerProvider.ui() delivering results there.
                    resultLiveData.setValue(true)
                }

            })
    }

}
