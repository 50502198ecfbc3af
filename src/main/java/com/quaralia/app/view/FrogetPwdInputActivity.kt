/*
 * Asks for a login id as the first step of password recovery; the Next button is enabled only
 * while the input is non-empty. Clicking Next stores the id, shows loading and asks the presenter
 * to check the account. The presenter replies through onVerifyResult or onRequestFailed.
 * onVerifyResult opens either an SMS tip page or a login-ways tip page with request code 1001, and
 * onActivityResult closes this screen when that page returns 100 or 101.
 */
package com.quaralia.app.view

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.quaralia.app.presenter.ForgetPwdInputPresenter
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.ui.R
import com.quaralia.ui.baseactivity.FrmBaseActivity
import shared.platform.app.databinding.ActivityForgetPwdInputBinding
import lib.core.app.factory.AdapterRegistry
import kotlin.LazyThreadSafetyMode

@Route(path = "/activity/forgetpwdinput")
open class FrogetPwdInputActivity : FrmBaseActivity() {

    /**
     * Assigned only when Next is clicked; onVerifyResult reads it, so it must run after a click.
     */
    lateinit var loginid: String
    /**
     * Set in initPresenter, after initView; the click listener only uses it at click time.
     */
    lateinit var presenter: ForgetPwdInputPresenter
    /**
     * NONE skips locking, so the binding should only be accessed from the main thread.
     */
    private val bindingLazy by lazy(LazyThreadSafetyMode.NONE) {
        ActivityForgetPwdInputBinding.inflate(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(bindingLazy.root)
        overridePendingTransition(R.anim.frm_slide_in_from_right, R.anim.frm_slide_out_to_left)
        initView()
        initPresenter()
    }

    open fun initView() {
        pageControl.getNavBar().hideBackButton()
        pageControl.getNavBar().setNavButtonImage(R.mipmap.img_exit_nav_btn)
        getBinding().run {
            etLoginId.run {
                addTextChangedListener(ButtonEnableWatcher(getBinding()))
            }
            btnNext.run {
                setOnClickListener {
                    loginid =  etLoginId.text.toString()
                    showLoading()
                    presenter.checkAccount(loginid)
                }
            }
        }
    }

    open fun initPresenter() {
        presenter =
            AdapterRegistry.presenter.newInstance("ForgetPwdInputPresenter", pageControl, this)
                    as ForgetPwdInputPresenter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Matches the request code used for both navigations in onVerifyResult.
            1001 -> {
                when (resultCode) {
                    100 -> {
                        // Result 100 is passed back to this screen's caller with its data; 101
                        // just closes; any other code keeps this screen open.
                        setResult(resultCode, data)
                        finish()
                    }
                    101 -> {
                        this.finish()
                    }
                }
            }
        }
    }

    /**
     * 监听文本。仅当文本不为空的时候按钮可以点击
     */
    internal class ButtonEnableWatcher(private val binding: ActivityForgetPwdInputBinding) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Re-evaluated on every change, so clearing the text disables Next again.
            if (!TextUtils.isEmpty(s)) {
                binding.btnNext.isEnabled = true
            } else {
                binding.btnNext.isEnabled = false
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun afterTextChanged(s: Editable) {}
    }

    open fun onVerifyResult(isFindPwdMode: Boolean, phone: String) {
        hideLoading()
        if (isFindPwdMode) {
            // Passes the id from the last Next click along with the phone from the presenter.
            PageRouter.getsInstance().build("/activity/loginsmstip")
                .withString("loginid", loginid)
                .withString("phone", phone)
                .withBoolean("isphonelogin", false)
                .navigation(context, 1001)
        } else {
            PageRouter.getsInstance().build("/activity/loginwaystip")
                .withInt("ways", 4)
                .navigation(context, 1001)
        }
    }

    open fun onRequestFailed(errorMsg: String?) {
        hideLoading()
        toast(errorMsg)
    }

    fun getBinding(): ActivityForgetPwdInputBinding{
        return bindingLazy
    }
}
