/*
 * Requests camera and storage permission, then opens the HMS scan screen for QR codes plus one
 * configurable second barcode type, and passes the decoded text to ScanLauncher.callback. onCreate
 * reads the type and subscribes to the permission stream. The camera grant decides whether
 * startScan runs or the activity finishes. onActivityResult delivers any non-empty value and
 * finishes. The shared ScanLauncher callback is cleared on every result and again in onDestroy,
 * where the launched flag is also reset.
 */
package com.quaralia.scan.middleware

import android.Manifest
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.log.Logger
import app.scan.ScanLauncher
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CaptureHolderActivity : FragmentActivity() {

    /**
     * Second barcode type given to the analyzer alongside QR; onCreate replaces it from the "type"
     * extra.
     */
    private var scanType = HmsScanBase.DATAMATRIX_SCAN_TYPE

    private val disposables = CompositeDisposable()

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            startScan()
        } else {
            Logger.logError { "permission not granted" }
            finish()
        }
    }

    private fun onPermissionError(throwable: Throwable) {
        Logger.logError { throwable }
        finish()
    }

    private fun startScan() {
        val options = HmsScanAnalyzerOptions.Creator()
            .setHmsScanTypes(HmsScanBase.QRCODE_SCAN_TYPE, scanType)
            .create()

        ScanUtil.startScan(this, RESULT, options)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful result for this activity's own request code is delivered; a cancelled
        // scan still falls through to clearing the callback and finishing.
        if (RESULT == requestCode && RESULT_OK == resultCode) {
            val bundle = data?.extras
            val obj = bundle?.get(ScanUtil.RESULT)
            val result = obj as HmsScan?

            val string = result?.originalValue
            // A missing or empty value is dropped without calling back, so the callback only ever
            // receives non-empty text.
            if (!string.isNullOrEmpty()) {
                ScanLauncher.callback?.invoke(string)
            }
        }
        ScanLauncher.callback = null
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val extras = intent.extras
        // A missing extra gives null, and a non-numeric one such as "abc" makes toInt throw, which
        // the catch turns into null, so both cases fall back to DATAMATRIX.
        val type = try {
            extras?.getString("type")?.toInt()
        } catch (e: Exception) {
            null
        }
        scanType = type ?: HmsScanBase.DATAMATRIX_SCAN_TYPE

        val disposable = RxPermissions(this)
            .requestEach(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .filter { it.name == Manifest.permission.CAMERA }
            .map { it.granted }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onPermissionResult, this::onPermissionError)
        disposables.add(disposable)
    }

    override fun onDestroy() {
        disposables.dispose()

        // Cleared here as well so the shared state is reset even when the activity ends without
        // reaching onActivityResult.
        ScanLauncher.callback = null
        ScanLauncher.launched = false
        super.onDestroy()
    }

    companion object {
        private const val RESULT = 136
    }
}
