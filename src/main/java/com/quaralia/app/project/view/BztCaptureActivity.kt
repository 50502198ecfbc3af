/*
 * Runs a full-screen HMS camera scan, or decodes a gallery photo, and passes the first non-empty
 * decoded value to the callback held by ScanLauncher. onCreate builds a RemoteView for the
 * requested format, and each lifecycle and permission callback is forwarded to it. A live result
 * ends the screen whether or not it holds a value, while a photo result ends it only on success.
 * Each path clears the shared callback when it ends the screen, and onDestroy clears it again and
 * resets the capturing flag.
 */
package com.quaralia.app.project.view

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import app.base.ConfigStore
import app.cert.bzt.ScanLauncher
import app.ui.util.CardActionRouter
import com.quaralia.mobileframenew.mshield.upperversion.R
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztCapterActivityBinding
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import java.lang.ref.WeakReference

class BztCaptureActivity : Activity() {

    private val binding by lazy { BztCapterActivityBinding.inflate(layoutInflater) }
    private var remoteView: RemoteView? = null
    /**
     * The same format drives both the live RemoteView and photo decoding, so both paths look for
     * the same codes.
     */
    private var scanType: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val options = intent.extras
        // The scan type arrives as a string extra; an unparsable value falls back to Data Matrix
        scanType = if (options != null) {
            try {
                // A missing bundle or absent "type" key gives 0; only a non-numeric string reaches
                // the catch.
                options.getString("type")?.toInt() ?: 0
            } catch (e: Exception) {
                HmsScanBase.DATAMATRIX_SCAN_TYPE
            }
        } else 0

        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The ARGB value 0 is fully transparent, so the preview shows under the status bar.
        window?.statusBarColor = 0
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        setContentView(binding.root)

        // The box spans the whole display; for example, 1080 by 2340 pixels gives Rect(0, 0, 1080,
        // 2340), so codes are recognised anywhere in the preview.
        val rect = Rect(
            0,
            0,
            resources.displayMetrics.widthPixels,
            resources.displayMetrics.heightPixels
        )
        remoteView = RemoteView.Builder()
            .setContext(WeakReference(this).get() as Activity)
            .setBoundingBox(rect)
            .setFormat(scanType)
            .build()

        remoteView?.setOnResultCallback(this::onScanResult)

        // The RemoteView needs the activity lifecycle forwarded to it: onCreate here, and start,
        // resume, pause, stop and destroy in the overrides below.
        remoteView?.onCreate(savedInstanceState)

        binding.flRemoteContainer.addView(remoteView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        ))

        binding.ivLight.setOnClickListener(this::onLightClick)
        binding.ivPhoto.setOnClickListener(this::onPhotoClick)
        binding.ivInviteCode.setOnClickListener(this::onInviteCodeClick)
        binding.ivClose.setOnClickListener(this::onCloseClick)

        // X stays fixed while Y moves from the parent's top to 90% of its height; a 1000 px parent
        // gives a sweep from 0 to 900 px every 1500 ms, then a jump back to the top.
        val mAnimation = TranslateAnimation(
            Animation.ABSOLUTE,
            0f,
            Animation.ABSOLUTE,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0f,
            Animation.RELATIVE_TO_PARENT,
            0.9f
        )
        mAnimation.duration = 1500
        mAnimation.repeatCount = Animation.INFINITE
        mAnimation.repeatMode = Animation.RESTART
        mAnimation.interpolator = LinearInterpolator()
        binding.vScanLine.animation = mAnimation

    }

    private fun onLightClick(v: View) {
        // lightStatus is read before the toggle, so each branch sets the icon for the state after
        // switchLight.
        if (remoteView?.lightStatus == true) {
            remoteView?.switchLight()
            binding.ivLight.setImageResource(R.drawable.bzt_img_scan_btn_light_normal)
        } else {
            remoteView?.switchLight()
            binding.ivLight.setImageResource(R.drawable.bzt_img_scan_btn_light_clicked)
        }
    }

    private fun onPhotoClick(v: View) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        // onActivityResult checks this request code to recognise the gallery pick.
        startActivityForResult(intent, 0x1113)
    }

    private fun onInviteCodeClick(v: View) {
        CardActionRouter.getInstance().openUrl(this, ConfigStore.getString("ejs_invitation_url"), false)
    }

    private fun onCloseClick(v: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
        // This resets the shared state even when no result was delivered, for example after the
        // close button.
        ScanLauncher.instance.resultCallback = null
        ScanLauncher.instance.capturing = false
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()
    }

    override fun onStart() {
        super.onStart()
        remoteView?.onStart()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        remoteView?.onRequestPermissionsResult(requestCode, permissions, grantResults, this@BztCaptureActivity)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun onScanResult(hmsScans: Array<HmsScan?>?) {
        // Only the first result counts, and only with a non-empty originalValue; a null or empty
        // array or a blank value still clears the callback and closes the screen.
        if (hmsScans != null && hmsScans.isNotEmpty()) {
            val value = hmsScans[0]?.originalValue
            if (!value.isNullOrEmpty()) {
                ScanLauncher.instance.resultCallback?.invoke(value)
            }
        }
        ScanLauncher.instance.resultCallback = null
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A cancelled pick, missing data or another request code is ignored, and the live scan
        // keeps running.
        if (resultCode == RESULT_OK && intent != null) {
            if (requestCode == 0x1113) {
                // Any load failure, including running out of memory on a large image, returns
                // quietly and leaves the screen open.
                val bitmap = try {
                    MediaStore.Images.Media.getBitmap(contentResolver, intent.data)
                } catch (e: Exception) {
                    null
                } catch (e: OutOfMemoryError) {
                    null
                } ?: return
                val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(scanType).setPhotoMode(true).create()
                val hmsScans = ScanUtil.decodeWithBitmap(this@BztCaptureActivity, bitmap, options)

                // With no usable value nothing happens and the user can retry; on success the
                // callback fires once, is cleared, and the screen closes.
                if (hmsScans!= null && hmsScans.isNotEmpty() && hmsScans[0].originalValue?.isNotEmpty() == true) {
                    ScanLauncher.instance.resultCallback?.invoke(hmsScans[0].originalValue)
                    ScanLauncher.instance.resultCallback = null
                    finish()
                }

            }

        }
    }
}
