/*
 * Hosts the boot screen from a headless fragment and relays its outcome to a callback supplied by
 * the caller. start stores the callback and opens either the native or the web boot activity for a
 * result. onActivityResult then passes the returned "result" extra to that callback.
 */
package com.quaralia.appboot.result

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.quaralia.appboot.view.AppBootActivity
import com.quaralia.appboot.view.AppBootWebActivity

class BootHolderFragment : Fragment() {
    companion object {
        const val BOOT_HOLDER_REQUEST_CODE = 2184
    }

    private var onContinue: ((String?) -> Unit)? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK with this request code reaches the callback. Any other result code leaves
        // it uncalled.
        if (resultCode == Activity.RESULT_OK && requestCode == BOOT_HOLDER_REQUEST_CODE) {
            onContinue?.invoke(data?.getStringExtra("result"))
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, and with it onContinue, across configuration changes, so the
        // callback is still set when the result arrives.
        retainInstance = true
    }

    fun start(link: String?, onContinue: (String?) -> Unit) {
        this.onContinue = onContinue
        // A null or empty link opens AppBootActivity. Otherwise the link is passed to
        // AppBootWebActivity as the "linkUrl" extra.
        if (link.isNullOrEmpty()) {
            startActivityForResult(
                Intent(activity, AppBootActivity::class.java), BOOT_HOLDER_REQUEST_CODE
            )
        } else {
            val intent = Intent(activity, AppBootWebActivity::class.java)
            intent.putExtra("linkUrl", link)
            startActivityForResult(intent, BOOT_HOLDER_REQUEST_CODE)
        }
    }
}
