/*
 * Runs a full-screen barcode scanner on the HMS Scan Kit RemoteView and hands the first decoded
 * value to the shared ScanLauncher.callback. The scan format comes from the intent's "type" extra
 * and is used both for live camera scanning and for decoding an image picked from the gallery.
 * Activity lifecycle and permission results are forwarded to the RemoteView. onDestroy clears the
 * callback and the launched flag so another scan can start.
 */
package com.quaralia.scan.custom

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.view.Window
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import app.scan.ScanLauncher
import app.core.scan.databinding.ActivityCustomCaptureBinding
import com.quaralia.scan.R
import com.huawei.hms.hmsscankit.RemoteView
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.huawei.hms.ml.scan.HmsScanBase
import java.lang.ref.WeakReference

/**
 * Tags the gallery pick so that onActivityResult can tell it apart.
 */
private const val REQUEST_CODE_PHOTO = 0X1113

class CustomCaptureActivity : Activity() {

    /**
     * Inflated lazily on first access, which setContentView triggers.
     */
    private val binding by lazy { ActivityCustomCaptureBinding.inflate(layoutInflater) }
    var remoteView: RemoteView? = null
    private var scanType: Int = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No extras gives null and so type 0, and a missing "type" also gives 0. A non-numeric
        // value such as "x1" throws NumberFormatException and selects DATAMATRIX_SCAN_TYPE.
        val id = intent.extras?.run {
            try {
                getString("type")?.toInt() ?: 0
            } catch (e: Exception) {
                HmsScanBase.DATAMATRIX_SCAN_TYPE.toInt()
            }
        }
        scanType = id ?: 0
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.statusBarColor = Color.TRANSPARENT
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        setContentView(binding.root)

        val builder = RemoteView.Builder().setContext(WeakReference(this).get())
        // The box covers the whole display in pixels; for example, a 1080x2400 screen gives
        // Rect(0, 0, 1080, 2400), so codes are read anywhere on screen.
        val rect = Rect()
        //设置扫码框相对屏幕左边的距离，单位：px
        rect.left = 0
        //设置扫码框右边界的横坐标，单位：px
        rect.right = resources.displayMetrics.widthPixels
        //设置扫码框相对屏幕上边的距离，单位：px
        rect.top = 0
        //设置扫码框下边界的纵坐标，单位：px
        rect.bottom = resources.displayMetrics.heightPixels
        remoteView = builder.setBoundingBox(rect).setFormat(scanType).build()
        // Only a non-empty first result is delivered. The callback is still cleared and the screen
        // closed on any result, so a blank scan ends the session without notifying the caller.
        remoteView?.setOnResultCallback { results ->
            if (results != null && results.isNotEmpty() && results[0] != null && !results[0].originalValue.isNullOrEmpty()) {
                ScanLauncher.callback?.invoke(results[0].originalValue)
            }
            ScanLauncher.callback = null
            finish()
        }
        // Gives RemoteView the saved state before it is attached, starting its lifecycle alongside
        // the activity's.
        remoteView?.onCreate(savedInstanceState)
        binding.scanContainer.addView(
            remoteView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        // The icon follows the state before the toggle. If the light was on, it is switched off
        // and the normal icon is shown; otherwise it is switched on and the clicked icon is shown.
        binding.lightButton.setOnClickListener {
            if (remoteView?.lightStatus == true) {
                remoteView?.switchLight()
                binding.lightButton.setImageResource(R.drawable.img_scan_btn_light_normal)
            } else {
                remoteView?.switchLight()
                binding.lightButton.setImageResource(R.drawable.img_scan_btn_light_clicked)
            }
        }

        binding.galleryButton.setOnClickListener {
            val intentPhoto = Intent(
                Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            intentPhoto.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // The chosen image comes back in onActivityResult under REQUEST_CODE_PHOTO.
            startActivityForResult(intentPhoto, REQUEST_CODE_PHOTO)
        }
        binding.closeButton.setOnClickListener { finish() }
        // 扫码线动画
        val animation =
            TranslateAnimation(
                Animation.ABSOLUTE,
                0f,
                Animation.ABSOLUTE,
                0f,
                Animation.RELATIVE_TO_PARENT,
                0f,
                Animation.RELATIVE_TO_PARENT,
                0.9f
            )
        // The scan line slides from its start to 90% of the parent's height in 1.5 s at constant
        // speed. A repeatCount of -1 means INFINITE, so it restarts from the top forever.
        animation.duration = 1500
        animation.repeatCount = -1
        animation.repeatMode = Animation.RESTART
        animation.interpolator = LinearInterpolator()
        binding.scanLine.animation = animation
    }

    override fun onStart() {
        super.onStart()
        remoteView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        remoteView?.onStop()
    }

    override fun onResume() {
        super.onResume()
        remoteView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        remoteView?.onPause()
    }

    /**
     * Resetting here as well as on a result means that backing out or pressing close without a
     * scan still frees ScanLauncher for the next launch.
     */
    override fun onDestroy() {
        super.onDestroy()
        remoteView?.onDestroy()
        ScanLauncher.callback = null
        ScanLauncher.launched = false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        remoteView?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick under REQUEST_CODE_PHOTO is handled; a cancelled pick leaves the
        // camera scanner running.
        if (resultCode == RESULT_OK && data != null && requestCode == REQUEST_CODE_PHOTO) {
            // Both exceptions and OutOfMemoryError from loading a large image become null.
            val bitmap = try {
                MediaStore.Images.Media.getBitmap(contentResolver, data.data)
            } catch (e: Exception) {
                null
            } catch (e: OutOfMemoryError) {
                null
            }
            // An unreadable image reports "" but leaves the callback set and the screen open, so
            // the user can scan or pick again.
            if (bitmap == null) {
                ScanLauncher.callback?.invoke("")
                return
            }
            // Decodes the still image in photo mode with the same scanType used for the camera.
            val results = ScanUtil.decodeWithBitmap(
                this, bitmap, HmsScanAnalyzerOptions.Creator().setHmsScanTypes(scanType).setPhotoMode(true).create()
            )
            // An undecodable image reports "" and the activity stays open. A hit is delivered
            // once, then the callback is cleared and the screen closed.
            if (results.isNullOrEmpty() || results[0].originalValue.isNullOrEmpty()) {
                ScanLauncher.callback?.invoke("")
            } else {
                ScanLauncher.callback?.invoke(results[0].originalValue)
                ScanLauncher.callback = null
                finish()
            }
        }
    }
}
