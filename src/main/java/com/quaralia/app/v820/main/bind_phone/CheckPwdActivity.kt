/*
 * Checks the user's password before a phone number is changed. The typed password is encrypted
 * through the "sm.provider.operation" router path with method encryptSM2, adding the configured
 * public key when one is set, and the result is sent to SystemApiCall.checkPassword.
 * PasswordCheckCallback passes the outcome back to onConfirmClick. On success, if no current phone
 * was passed in, the bind page opens with the encrypted password; the activity finishes in both
 * cases.
 */
package com.quaralia.app.v820.main.bind_phone

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import com.quaralia.app.R
import com.quaralia.app.restapi.SystemApiCall
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.JsonObject
import lib.core.app.databinding.CheckPwdBinding
import app.net.ResponseCallback
import app.mobile.core.rx.scheduler.SchedulerProvider
import app.base.AppContext
import app.base.ConfigStore
import app.router.Router
import app.util.ViewUtils

@Route(path = "/activity/checkPwdActivity")
class CheckPwdActivity : FrmBaseActivity() {

    /**
     * Assigned in onCreate before setLayout; any member touching it must run after that.
     */
    lateinit var binding: CheckPwdBinding
    /**
     * Set from the "phone" extra in initView; it is empty when there is none, and that case means
     * no number is bound yet.
     */
    lateinit var oldPhone: String
    /**
     * Stored by the encryption callback before the check request, then read when the bind page is
     * opened.
     */
    var pswEncry: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CheckPwdBinding.inflate(layoutInflater)
        setLayout(binding.root)
        initView()
        initEvent()
    }

    fun initView() {
        pageControl.getNavBar().hide()
        setTitle(getString(R.string.check_pwd_phone_title))
        oldPhone = intent.getStringExtra("phone") ?: ""
        // The masked number is shown only when a current phone exists; otherwise the generic title
        // is used.
        binding.tvTitle.text = if (TextUtils.isEmpty(oldPhone)) {
            getString(R.string.check_pwd_phone_title1)
        } else {
            String.format(
                getString(R.string.check_pwd_phone_title2),
                with(ViewUtils) { oldPhone.maskPhoneNumber() }
            )
        }
    }

    fun initEvent() {
        binding.btnConfirm.setOnClickListener { onConfirmClick(it) }
        binding.ivPwdToggle.setOnClickListener { onToggleClick(it) }
    }

    private fun onConfirmClick(view: View) {
        val text = binding.etPwd.text
        if (TextUtils.isEmpty(text)) {
            toast(getString(R.string.login_hint_pwd))
            return
        }

        showLoading()
        verifyPassword(text.toString(), object : ResponseCallback<JsonObject> {
            override fun onResponse(jsonObject: JsonObject?) {
                hideLoading()
                // Only the no-phone case goes on to binding; with an existing phone the page just
                // closes.
                if (TextUtils.isEmpty(oldPhone)) {
                    PageRouter.getsInstance()
                        .build("/activity/bindPhoneActivity")
                        .withString("pwd", pswEncry)
                        .withTransition(
                            R.anim.frm_slide_in_from_right,
                            R.anim.frm_slide_out_to_left
                        )
                        .navigation()
                }
                finish()
            }

            override fun onFailure(i: Int, s: String?, jsonObject: JsonObject?) {
                hideLoading()
                toast(s)
            }
        })
    }

    private fun onToggleClick(view: View) {
        togglePasswordVisibility()
    }

    fun togglePasswordVisibility() {
        val displayPwd = HideReturnsTransformationMethod.getInstance()
        val closePwd = PasswordTransformationMethod.getInstance()

        // Any transformation other than the shared show-text instance, including the initial
        // password mask, switches to visible.
        if (binding.etPwd.transformationMethod != displayPwd) {
            setPasswordTransformation(displayPwd, R.mipmap.login_btn_open)
        } else {
            setPasswordTransformation(closePwd, R.mipmap.login_btn_closed)
        }
    }

    fun setPasswordTransformation(format: TransformationMethod, iconResId: Int) {
        binding.etPwd.transformationMethod = format
        binding.ivPwdToggle.setImageResource(iconResId)
        val length = binding.etPwd.text?.length ?: 0
        // Puts the cursor back at the end after the transformation change.
        binding.etPwd.setSelection(length)
    }

    /**
     * Runs two chained async steps, encryption and then the server check; callback receives a
     * single outcome from either step.
     */
    fun verifyPassword(password: String?, callback: ResponseCallback<JsonObject>?) {
        val params = hashMapOf<String, String>(
            "method" to "encryptSM2",
            "plaintext" to password.orEmpty()
        )
        val pubKey = ConfigStore.getString("sm2-public-key")
        if (!TextUtils.isEmpty(pubKey)) {
            params["pubk"] = pubKey
        }

        Router.getInstance().routePathWithParams(
            AppContext.getApplication(),
            "sm.provider.operation",
            params,
            object : ResponseCallback<JsonObject> {
                override fun onResponse(jsonObject: JsonObject?) {
                    pswEncry = jsonObject?.get("result")?.asString
                    SystemApiCall.checkPassword(pswEncry)
                        .compose(SchedulerProvider.applySchedulers())
                        .subscribe(PasswordCheckCallback(callback))
                }

                override fun onFailure(i: Int, s: String?, jsonObject: JsonObject?) {
                    // An encryption failure is reported with code 0, a fixed message and no body,
                    // and the server check is never sent.
                    callback?.onFailure(
                        0,
                        AppContext.getApplication().getString(R.string.wpl_warn_encryption_failed_psw),
                        null
                    )
                }
            }
        )
    }
}
