/*
 * Shows a web page in a WebView and lets that page drive the boot flow through a JavaScript
 * bridge. The page posts messages to postMessage, which moves to the main thread and splits each
 * message into a method name and a JSON bean. It then dispatches to AppBootDelegate to reset,
 * exit, continue or fetch a repair download, or it loads another web URL. A loading dialog covers
 * the repair fetch. All Rx subscriptions are held in one CompositeDisposable, which onDestroy
 * releases.
 */
package com.quaralia.appboot.view

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.webkit.JavascriptInterface
import android.widget.Toast

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import com.quaralia.appboot.R
import com.quaralia.appboot.bean.AppBootJsMethodBean
import com.quaralia.appboot.databinding.ActivityWebAppBootBinding
import com.quaralia.appboot.utils.AppBootDelegate
import com.quaralia.appboot.widget.LoadingDialog
import com.google.gson.Gson

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class AppBootWebActivity : AppCompatActivity() {
    companion object {
        const val METHOD_RESET = "runResetApp"
        const val METHOD_CONTINUE = "runContinueApp"
        const val METHOD_REPAIR = "runRepairApp"
        const val METHOD_EXIT = "runExitApp"
        const val METHOD_OPENURL = "runOpenUrl"
        /**
         * This is the name under which the page's JavaScript sees the bridge object.
         */
        const val JS_BRIDGE_TAG = "AppBootJSBridge"
    }


    private lateinit var binding: ActivityWebAppBootBinding

    /**
     * Only created for a non-empty link. It stays null otherwise, which is why it is always called
     * through safe calls.
     */
    private var dialog: LoadingDialog? = null

    private val compositeDisposable = CompositeDisposable()


    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebAppBootBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)
        val linkUrl = intent.getStringExtra("linkUrl")
        if (linkUrl.isNullOrEmpty()) {
            // Without a URL the screen finishes at once with RESULT_OK and a message that names
            // the empty link.
            AppBootDelegate.launchContinue(this, "empty link url: $linkUrl")
        } else {
            dialog = LoadingDialog.Builder(this)
                    .setMessage(getString(R.string.appboot_loading))
                    .setCancelable(false)
                    .setCancelOutside(false)
                    .create()
            val settings = binding.wvContainer.settings
            settings.javaScriptEnabled = true
            binding.wvContainer.addJavascriptInterface(
                    InnerJavascriptInterface(this),
                    JS_BRIDGE_TAG
            )
            binding.wvContainer.loadUrl(linkUrl)
        }
    }

    override fun onDestroy() {
        // Disposing here drops any pending main-thread dispatch or repair fetch, so neither runs
        // against a destroyed activity.
        compositeDisposable.dispose()
        super.onDestroy()
    }

    /**
     * Not calling super swallows the back key, so the screen closes only through a bridge message.
     */
    override fun onBackPressed() {
    }

    inner class InnerJavascriptInterface(private val activity: AppBootWebActivity) {
        private val keyRegex = "\\w*://".toRegex()
        private val valueRegex = "://(.*)".toRegex()

        // Messages have the form "<method>://<json>"
        private fun decodeMessages(jsMethod: String): Pair<String, AppBootJsMethodBean>? {
            val key = keyRegex.find(jsMethod)?.value?.let {
                it.substring(0, it.length - 3)
            }
            // The value is everything after the first "://", so here it is the JSON. A missing key
            // or value, or JSON that Gson cannot parse, yields null.
            val value = valueRegex.find(jsMethod)?.value?.substring(3)
            return if (!key.isNullOrEmpty() && !value.isNullOrEmpty()) {
                try {
                    Pair(key, Gson().fromJson(value, AppBootJsMethodBean::class.java))
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            } else null
        }

        private fun isWebUrl(url: String): Boolean {
            val scheme = Uri.parse(url).scheme
            // The check ignores case. A URL with no scheme gives null, which matches neither.
            return scheme.equals("http", true) || scheme.equals("https", true)
        }

        private fun runOnMainThread(action: () -> Unit) {
            // Methods annotated with @JavascriptInterface run on a WebView background thread. Each
            // action is therefore posted to the main thread before it touches the WebView, the
            // dialog or the activity.
            compositeDisposable.add(Observable.just("")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { action() })
        }

        private fun toast() {
            Toast.makeText(
                application,
                R.string.appboot_load_fail,
                Toast.LENGTH_SHORT
            ).show()
        }

        @Keep
        @JavascriptInterface
        fun postMessage(jsMethod: String) {
            runOnMainThread {
                val method = decodeMessages(jsMethod)
                if (method != null) {
                    // Unknown method names and messages that cannot be decoded are ignored.
                    when (method.first) {
                        METHOD_RESET -> AppBootDelegate.resetApp()
                        METHOD_EXIT -> AppBootDelegate.exitApp(activity)
                        METHOD_CONTINUE -> AppBootDelegate.launchContinue(activity, "continue")
                        METHOD_REPAIR -> {
                            // The dialog shows on subscribe and hides on finish. A download link
                            // that no app can open and a failed fetch both end in the load-fail
                            // toast.
                            compositeDisposable.add(AppBootDelegate.checkDownloadJson()
                                .doOnSubscribe {
                                    dialog?.show()
                                }.doFinally {
                                    dialog?.dismiss()
                                }.subscribe({
                                    if (!AppBootDelegate.tryDownloadFromThirdPartyBrowser(
                                            activity, it
                                        )
                                    ) {
                                        toast()
                                    }
                                }, {
                                    toast()
                                })
                            )
                        }
                        // Only an http or https "url" taken from data is loaded, in this same
                        // WebView. Other schemes and a missing key are ignored.
                        METHOD_OPENURL -> method.second.data?.let {
                            if (it.has("url")) {
                                val url = it["url"].asString
                                if (isWebUrl(url)) {
                                    activity.binding.wvContainer.loadUrl(url)
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
