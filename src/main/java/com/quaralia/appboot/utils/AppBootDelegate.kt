/*
 * Groups the actions the boot screens take: fetching and parsing the update JSON off the main
 * thread, finishing with a result, exiting, resetting, and opening a download link in another app.
 * launchContinue produces the RESULT_OK result and the "result" extra that BootHolderFragment
 * forwards to its callback.
 */
package com.quaralia.appboot.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

import com.quaralia.appboot.bean.AppBootUpdateJsonBean

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlin.system.exitProcess

object AppBootDelegate {

    fun checkDownloadJson(): Observable<AppBootUpdateJsonBean> {
        // just("") only triggers the chain. NetUtil's fetch and parse run on the IO scheduler, and
        // the bean is delivered on the main thread. A thrown error goes to the subscriber's error
        // handler.
        return Observable.just("")
                .subscribeOn(Schedulers.io())
                .map { NetUtil.getInstance().appUpdateJson }
                .map { NetUtil.getInstance().parseUpdateJson(it) }
                .observeOn(AndroidSchedulers.mainThread())

    }

    fun exitApp(activity: Activity) {
        activity.finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
        exitProcess(0)
    }

    fun launchContinue(activity: Activity, result: String?) {
        val intent = Intent()
        // A null result becomes an empty string, so the extra is always present.
        intent.putExtra("result", result ?: "")
        activity.setResult(Activity.RESULT_OK, intent)
        activity.finish()
    }

    fun resetApp() {
        ClearDataUtil.getInstance().clearPublicFile()
        ClearDataUtil.getInstance().clearPrivateFile()
        android.os.Process.killProcess(android.os.Process.myPid())
        // Exits with status 10, unlike exitApp's 0, after the two ClearDataUtil calls.
        exitProcess(10)
    }

    fun tryDownloadFromThirdPartyBrowser(activity: Activity, it: AppBootUpdateJsonBean?): Boolean {
        var startSuccess = false
        // Returns false when the bean is null, the URL is null or empty, or no installed app
        // handles ACTION_VIEW for it.
        if (it != null && !it.pluginApkDownloadUrl.isNullOrEmpty()) {
            val intent = Intent()
            intent.action = Intent.ACTION_VIEW
            intent.data = Uri.parse(it.pluginApkDownloadUrl)
            try {
                activity.startActivity(intent)
                startSuccess = true
            } catch (e: ActivityNotFoundException) {
            }
        }
        return startSuccess
    }
}
