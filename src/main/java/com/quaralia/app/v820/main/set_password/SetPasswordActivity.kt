/*
 * Runs the set-password screen. It fills the header from the provider's user info and keeps submit
 * enabled only while both fields hold text. On submit it checks that the entries match and fit the
 * optional complexity pattern, then hands the password to the presenter. The presenter comes from
 * the adapter registry late in onCreate and reports binding status through updateBindOptions,
 * which picks one of three layouts. Avatar taps open a camera or album sheet whose results return
 * through onActivityResult and onPhotoUpdated. EventBus registration spans onCreate to onDestroy
 * so onReceiveMsg can reload the avatar.
 */
package com.quaralia.app.v820.main.set_password

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.pagerouter.core.PageRouter
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import app.util.AvatarLoader
import app.util.ViewUtils
import shared.core.app.databinding.SetPasswordBinding
import lib.core.app.factory.AdapterRegistry
import app.dialog.CheckPasswordDialog
import app.service.ServiceLocator
import app.platform.frame.event.EventMessage
import lib.core.base.common.photo.PhotoHelper
import shared.core.frame.util.toast.ToastUtil
import core.suite.ui.widget.actionsheet.ActionSheetDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.regex.Pattern

/**
 * 设置密码页 (SetPasswordActivity)
 *
 * 输入逻辑：需同时输入“新密码” (etNewPwd) 和“确认新密码” (etNewPwd2)。
 * 当且仅当两者均不为空时，提交按钮 (btnSubmit) 才会由灰色变为蓝色并可点击。
 *
 * 点击眼睛图标 (ivEye1/ivEye2) 时，通过交换 EditText 的 TransformationMethod
 * 来实现明文/密文的切换，并同步更换图标。
 */
@Route(path = "/activity/setPasswordActivity")
open class SetPasswordActivity : FrmBaseActivity(), PhotoHelper.PhotoHelperListener {

    /**
     * Inflated on first access, which happens in onCreate; NONE skips locking, so it is only to be
     * touched from the main thread.
     */
    val binding by lazy(LazyThreadSafetyMode.NONE) { SetPasswordBinding.inflate(layoutInflater) }
    /**
     * Created in initView and null before that, which is why the menu and onActivityResult reach
     * it with ?. calls.
     */
    private var imagePicker: PhotoHelper? = null
    /**
     * Built on the first avatar tap and reused for every later tap.
     */
    var avatarMenu: ActionSheetDialog? = null

    /**
     * Read from the isAllowGoBack extra, default true; when false the back button is hidden and
     * onBackPressed does nothing.
     */
    var allowGoBack = true
        private set

    /**
     * Assigned in onCreate after views and listeners are set up, so any path that uses it relies
     * on onCreate having finished.
     */
    lateinit var presenter: SetPasswordPresenter
    private val infoProvider: ICommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        // Registered here and unregistered in onDestroy, so onReceiveMsg only receives events
        // while the activity is alive.
        EventBus.getDefault().register(this)
        initView()
        initListeners()
        // Created after initView and initListeners and just before loadBindingStatus, whose
        // callback calls back into updateBindOptions on the already initialised views.
        presenter = createPresenter()
        presenter.loadBindingStatus()
    }

    /**
     * 初始化页面视图：隐藏标题栏并填充用户信息。
     */
    open fun initView() {
        pageControl.navBar.hide()

        allowGoBack = intent.getBooleanExtra("isAllowGoBack", true)

        // Load user info
        val (userInfo, sessionId) = with(infoProvider) { Pair(userInfo, sessionId) }
        val displayName = userInfo.optString("displayname")
        // The photoexist string is turned into a boolean by ViewUtils.parseBoolean; onReceiveMsg
        // repeats this exact call, so a change here needs the same change there.
        AvatarLoader.load(
                binding.ivAvatar, binding.tvAvatarName, displayName.orEmpty(),
                userInfo.optString("src"), userInfo.optString("backgroundcolor"), sessionId,
                ViewUtils.parseBoolean(userInfo.optString("photoexist"))
        )

        val ouName = userInfo.optString("ouname")
        val title = userInfo.optString("title")
        // Example: ouname Sales and title Lead give Sales - Lead; only ouname gives Sales;
        // otherwise the title is shown as is, even when it is empty.
        binding.tvTitle.text = when {
            ouName.isNotEmpty() && title.isNotEmpty() -> "$ouName - $title"
            ouName.isNotEmpty() -> ouName
            else -> title
        }

        // Same message that onClick toasts when the new password fails the complexpassword
        // pattern.
        binding.tvPasswordHint.text = userInfo.optString("complexpasswordmsg")
        binding.tvUserName.text = displayName

        if (allowGoBack) {
            binding.btnBack.visibility = View.VISIBLE
        } else {
            binding.btnBack.visibility = View.GONE
        }

        // 初始状态下按钮置灰
        disableSubmit()

        imagePicker = PhotoHelper()
    }

    /**
     * Gray and not clickable; attaching a click listener makes a view clickable again, so this
     * state has to be reapplied after setOnClickListener.
     */
    open fun disableSubmit() {
        binding.btnSubmit.isClickable = false
        binding.btnSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_B3B7C1))
    }

    open fun enableSubmit() {
        binding.btnSubmit.isClickable = true
        binding.btnSubmit.setBackgroundColor(ContextCompat.getColor(context, R.color.blue_2e6be5))
    }

    /**
     * 动态计算并判定是否应当点亮提交按钮
     */
    open fun onPasswordInputChanged() {
        // Only emptiness is checked; whether the two entries match is checked on submit. Example:
        // abc and an empty field keep submit disabled, while abc and abd enable it.
        val newPwd = binding.etNewPwd.text
        val newPwd2 = binding.etNewPwd2.text
        if (!TextUtils.isEmpty(newPwd) && !TextUtils.isEmpty(newPwd2)) {
            enableSubmit()
        } else {
            disableSubmit()
        }
    }

    /**
     * 初始化交互及触发监听器，并嵌入了双重密码输入框状态的联动监控
     */
    open fun initListeners() {
        binding.btnBack.setOnClickListener(this::onClick)
        binding.btnSubmit.setOnClickListener(this::onClick)
        // Has to come after the listener is attached to btnSubmit, because attaching it sets the
        // button clickable; this call restores the disabled state while the fields are empty.
        onPasswordInputChanged()
        binding.layoutCheckPwd1.setOnClickListener(this::onClick)
        binding.layoutCheckPwd2.setOnClickListener(this::onClick)
        // layoutBindFaceAlt will also click the same bind face logic
        binding.layoutBindFaceAlt.setOnClickListener(this::onClick)
        binding.layoutBindFace.setOnClickListener(this::onClick)
        binding.tvAvatarName.setOnClickListener(this::onClick)
        binding.ivAvatar.setOnClickListener(this::onClick)
        binding.ivEye1.setOnClickListener(this::onClick)
        binding.ivEye2.setOnClickListener(this::onClick)

        // Both fields re-evaluate the button after every edit, so clearing either one disables
        // submit again.
        binding.etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                onPasswordInputChanged()
            }
        })

        binding.etNewPwd2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: android.text.Editable?) {
                onPasswordInputChanged()
            }
        })
    }

    /**
     * 跳转到校验密码页
     */
    open fun openCheckPwdPage() {
        // Slides in from the bottom; reached from both check-password rows and from the single
        // phone option row.
        PageRouter.getsInstance().build("/activity/checkPwdActivity")
                .withTransition(R.anim.frm_slide_in_from_bottom, R.anim.frm_slide_out_to_bottom)
                .navigation()
    }

    /**
     * 弹出绑定人脸的确认框
     */
    open fun showBindFaceDialog() {
        val bindFace = getString(R.string.face_bind)
        val bind_tv_bind_face = getString(R.string.bind_face)

        val builder = CheckPasswordDialog.Builder.getInstance()
        builder.setContext(this)
        builder.setTitle(bindFace)
        // Only a positive button is set; confirming starts face registration through the
        // presenter.
        builder.setPositiveButton(bind_tv_bind_face) { dialog, which -> presenter.registerFace() }
        builder.create().show()
    }

    open fun createPresenter(): SetPasswordPresenter {
        // Looked up by name with pageControl and this activity; the cast throws ClassCastException
        // if the registry returns another type.
        return AdapterRegistry.presenter.newInstance("SetPasswordPresenter", pageControl, this) as SetPasswordPresenter
    }

    open fun updateBindOptions(canBindFace: Boolean, canBindPhone: Boolean) {
        // Face binding also needs the arcface permission. Example: canBindFace true without the
        // permission and canBindPhone true gives showFace false, so only the phone row appears.
        val showFace = canBindFace && ServiceLocator.getService(ICommonInfoProvider::class.java).hasPermission("arcface")
        val showPhone = canBindPhone

        // Both options available shows the full list; exactly one shows the single option row with
        // that option's text, icon and click action; neither hides the whole section.
        if (showFace && showPhone) {
            setBindViewsVisible(true)
        } else {
            setBindViewsVisible(false)
            if (showFace) {
                binding.tvBindOption.text = getString(R.string.open_tv_bind_face)
                binding.ivBindIcon.setImageResource(R.mipmap.open_btn_face)
                binding.layoutBindOption.setOnClickListener { showBindFaceDialog() }
            } else if (showPhone) {
                binding.tvBindOption.text = getString(R.string.open_tv_bind_phone)
                binding.ivBindIcon.setImageResource(R.mipmap.open_btn_phone)
                binding.layoutBindOption.setOnClickListener { openCheckPwdPage() }
            } else {
                setBindViewsVisible(null)
            }
        }
    }

    /**
     * 切换密码的明文/密文显示
     */
    open fun togglePasswordVisibility() {
        val displayPwd = HideReturnsTransformationMethod.getInstance()
        val closePwd = PasswordTransformationMethod.getInstance()
        val closedImg = R.mipmap.login_btn_closed
        val openImg = R.mipmap.login_btn_open

        // Only the first field is checked; the second stays in step because
        // setPasswordTransformation sets both. Any method other than the shared show-text
        // instance, including the starting state, switches both fields to plain text.
        if (binding.etNewPwd.transformationMethod != displayPwd) {
            setPasswordTransformation(displayPwd, openImg)
        } else {
            setPasswordTransformation(closePwd, closedImg)
        }
    }

    /**
     * 为两个密码框设置显示方式，并更新眼睛图标。
     */
    open fun setPasswordTransformation(format: TransformationMethod, res: Int) {
        binding.etNewPwd.transformationMethod = format
        binding.etNewPwd2.transformationMethod = format
        binding.ivEye1.setImageResource(res)
        binding.ivEye2.setImageResource(res)
        // Moves the cursor to the end of the first field after the change; the second field's
        // cursor is left where it was.
        binding.etNewPwd.setSelection(binding.etNewPwd.text?.length ?: 0)

    }

    open fun onClick(view: View) {
        // Each branch compares the clicked view with a bound view, so a view reacts only if it is
        // listed here and was given this listener in initListeners.
        when (view) {
            binding.btnBack -> {
                onBackPressed()
            }
            binding.btnSubmit -> {
                // 校验两次输入的密码并提交
                val pwd1 = binding.etNewPwd.text
                val pwd2 = binding.etNewPwd2.text
                val userInfoObj = infoProvider.userInfo

                // TextUtils.equals compares the text, so two distinct Editable objects holding the
                // same characters pass.
                if (!TextUtils.equals(pwd1, pwd2)) {
                    toast(getString(R.string.pwd_notsame_error))
                } else if (userInfoObj.optString("complexpassword").isNotEmpty() && !Pattern.matches(userInfoObj.optString("complexpassword"), pwd2?.toString() ?: "")) {
                    toast(userInfoObj.optString("complexpasswordmsg"))
                } else {
                    // The plain text goes to the presenter, which encrypts it before the reset
                    // request.
                    pwd2?.let { presenter.changePassword(it.toString()) }
                }
            }
            binding.layoutCheckPwd1, binding.layoutCheckPwd2 -> {
                openCheckPwdPage()
            }
            binding.layoutBindFaceAlt, binding.layoutBindFace -> {
                showBindFaceDialog()
            }
            binding.tvAvatarName, binding.ivAvatar -> {
                if (avatarMenu == null) {
                    avatarMenu = ActionSheetDialog(activity)
                    avatarMenu?.setTitle(getString(R.string.user_change_head))
                    avatarMenu?.addItems(getString(R.string.take_photo), getString(R.string.album))
                    avatarMenu?.setOnItemClickListener { position, menuItem ->
                        when (position) {
                            // Request codes 0 and 1 are the values onActivityResult dispatches on,
                            // so both sides must use the same numbers.
                            0 -> imagePicker?.openCamera(this, 0)
                            1 -> {
                                // Only the album call is wrapped; if opening it throws, the
                                // no-album toast is shown instead.
                                try {
                                    imagePicker?.openAlbum(this, 1)
                                } catch (e: Exception) {
                                    ToastUtil.show(getString(R.string.toast_no_album))
                                }
                            }
                        }
                    }
                }
                avatarMenu?.show()
            }
            binding.ivEye1, binding.ivEye2 -> {
                togglePasswordVisibility()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onReceiveMsg(event: EventMessage) {
        when (event.code) {
            // 用户信息变更后刷新头像
            4098, 28673 -> {
                val (userInfo, sessionId) = with(infoProvider) { Pair(userInfo, sessionId) }
                val displayName = userInfo.optString("displayname")
                AvatarLoader.load(
                        binding.ivAvatar, binding.tvAvatarName, displayName.orEmpty(),
                        userInfo.optString("src"), userInfo.optString("backgroundcolor"),
                        sessionId, ViewUtils.parseBoolean(userInfo.optString("photoexist"))
                )
            }
        }
    }

    override fun onBackPressed() {
        // When going back is disallowed, back presses are swallowed; the screen still closes when
        // ChangePasswordCallback finishes the activity.
        if (allowGoBack) {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Three states: true shows the full list and hides the single option row, false shows only the
     * single option row, and null hides all of them.
     */
    open fun setBindViewsVisible(visible: Boolean?) {
        when (visible) {
            true -> {
                binding.tvBindHeader.visibility = View.VISIBLE
                binding.layoutCheckPwd2.visibility = View.VISIBLE
                binding.layoutCheckPwd1.visibility = View.VISIBLE
                binding.layoutBindFace.visibility = View.VISIBLE
                binding.layoutBindFaceAlt.visibility = View.VISIBLE
                binding.layoutBindOption.visibility = View.GONE
            }
            false -> {
                binding.tvBindHeader.visibility = View.GONE
                binding.layoutCheckPwd2.visibility = View.GONE
                binding.layoutCheckPwd1.visibility = View.GONE
                binding.layoutBindFace.visibility = View.GONE
                binding.layoutBindFaceAlt.visibility = View.GONE
                binding.layoutBindOption.visibility = View.VISIBLE
            }
            null -> {
                binding.tvBindHeader.visibility = View.GONE
                binding.layoutCheckPwd2.visibility = View.GONE
                binding.layoutCheckPwd1.visibility = View.GONE
                binding.layoutBindFace.visibility = View.GONE
                binding.layoutBindFaceAlt.visibility = View.GONE
                binding.layoutBindOption.visibility = View.GONE
            }
        }
    }

    override fun onPhotoUpdated(path: String?) {
        // A null path is passed on as an empty string.
        presenter.uploadFace(path.orEmpty())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored; camera results are read back by the helper,
        // while album results come from the returned data.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                0 -> imagePicker?.handleCameraResult(this)    // Camera request
                1 -> imagePicker?.handleAlbumResult(pageControl.context, data, this)  // Album request
            }
        }
    }
}
