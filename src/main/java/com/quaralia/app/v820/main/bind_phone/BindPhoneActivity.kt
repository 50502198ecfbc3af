/*
 * Binds a new mobile number to the account with two requests: one sends an SMS verification code
 * to the entered number, the other submits the number, the code and the "pwd" extra. The bind
 * button is clickable only while both text fields are non-empty, and this is checked again after
 * every edit. After a code is requested, a one-second Rx interval counts down on the verify
 * button. The countdown lasts for the time left since the last recorded send to the same masked
 * number, or for the configured expiry if there is none. countdownTimer holds that subscription so
 * that completion and onDestroy can dispose it.
 */
package com.quaralia.app.v820.main.bind_phone

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import com.quaralia.app.R
import com.quaralia.app.restapi.FrameApiCall
import com.quaralia.pagerouter.annotation.Route
import com.quaralia.platform.service.providers.ICommonInfoProvider
import com.quaralia.ui.baseactivity.FrmBaseActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import lib.core.app.databinding.BindPhoneBinding
import app.mobile.core.rx.scheduler.SchedulerProvider
import app.mobile.core.rx.observer.ApiObserver
import app.core.base.util.device.DeviceInfo
import app.base.common.NumberChecker
import app.base.ConfigStore
import app.service.ServiceLocator
import app.util.JsonTextUtils
import app.util.ViewUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@Route(path = "/activity/bindPhoneActivity")
class BindPhoneActivity : FrmBaseActivity() {
    /**
     * LazyThreadSafetyMode.NONE skips locking, so the first access must come from a single thread;
     * onCreate makes it on the main thread.
     */
    val binding: BindPhoneBinding by lazy(LazyThreadSafetyMode.NONE) {
        BindPhoneBinding.inflate(layoutInflater)
    }

    /**
     * Subscription of the running countdown; it is null when no countdown is running.
     */
    private var countdownTimer: Disposable? = null

    /**
     * Resolved once, when the activity object is constructed, and read only after a successful
     * bind.
     */
    private val commonInfoProvider: ICommonInfoProvider =
        ServiceLocator.getService(ICommonInfoProvider::class.java)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setLayout(binding.root)
        initView()
        initEvent()
        // Runs after initEvent because setOnClickListener marks bindBtn clickable again, which
        // undoes the disable done in initView.
        checkButtonState()
    }



    fun initView() {
        setTitle(R.string.open_bind_new_phone_title)
        disableSubmitButton()
    }

    fun initEvent() {
        binding.verifyBtn.setOnClickListener(this::onClick)
        binding.bindBtn.setOnClickListener(this::onClick)

        binding.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkButtonState()
            }
        })

        binding.etVerification.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                checkButtonState()
            }
        })
    }

    /**
     * Looks only at emptiness, not format; the phone format is checked only when a code is
     * requested.
     */
    fun checkButtonState() {
        val phone = binding.etPhone.text
        val code = binding.etVerification.text
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code)) {
            enableSubmitButton()
        } else {
            disableSubmitButton()
        }
    }

    /**
     * The button is gated by isClickable rather than isEnabled, so the colour is the only visual
     * sign of its state.
     */
    fun enableSubmitButton() {
        binding.bindBtn.isClickable = true
        binding.bindBtn.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.blue_2e6be5
            )
        )
    }

    fun disableSubmitButton() {
        binding.bindBtn.isClickable = false
        binding.bindBtn.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.gray_B3B7C1
            )
        )
    }

    fun onClick(v: View) {
        if (v == binding.verifyBtn) {
            val b = binding.etPhone.text
            val isPhoneNoTo = NumberChecker.isValidMobile(
                b?.toString() ?: ""
            )
            // A malformed number stops here with a toast, before the keyboard is hidden or the
            // loading state is shown.
            if (!isPhoneNoTo)//检查手机号格式
            {
                toast(getString(R.string.user_mobile_format_error))
                return
            }
            DeviceInfo.hideKeyboard(this)
            showLoading()
            val observable =
                FrameApiCall.sendShellSmsVerifyCode(b?.toString())
            // A null observable means no request was made, so only the loading state is undone.
            if (observable == null) {
                hideLoading()
                return
            }
            observable.compose(SchedulerProvider.applySchedulers()).subscribe(
                object :
                    ApiObserver<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject?) {
                        hideLoading()
                        toast(getString(R.string.user_get_verification_success))
                        val number = b?.toString() ?: ""
                        // Records the send time in milliseconds under the masked-number key, so
                        // that setCountdownFor can work out the remaining seconds from it.
                        JsonTextUtils.saveStringWithOptions(
                            buildLastTimeKey(number),
                            System.currentTimeMillis().toString(),
                            false
                        )
                        setCountdownFor(b.toString())
                        startCountdown()
                    }

                    override fun onError(
                        i: Int,
                        s: String?,
                        jsonObject: JsonObject?
                    ) {
                        hideLoading()
                        val jo = parseErrorJson(jsonObject)
                        // Gson's toString of a string primitive keeps the quotes, so "004" is
                        // compared both quoted and unquoted. That code starts the countdown
                        // instead of showing the error message.
                        if (jo.has("errorcode")) {
                            val errorCodeText =
                                jo.get("errorcode").toString()
                            if (TextUtils.equals(errorCodeText, "\"004\"") || TextUtils.equals(
                                    errorCodeText,
                                    "004"
                                )
                            ) {
                                setCountdownFor(b.toString())
                                startCountdown()
                            } else {
                                toast(s)
                            }
                        } else {
                            toast(s)
                        }
                    }
                }
            )
        } else if (v == binding.bindBtn) {
            // The encrypted password that CheckPwdActivity puts into the "pwd" extra when it opens
            // this page.
            val oldPswEncry = intent.getStringExtra("pwd")
            // The fields are not checked here, because the button cannot be clicked while either
            // one is empty.
            val phone = binding.etPhone.text
            val phoneString = phone?.toString()
            val verificationNumber = binding.etVerification.text
            val verificationNumberString = verificationNumber?.toString()
            showLoading()
            val observable =
                FrameApiCall.updatePhoneNum(oldPswEncry, phoneString, verificationNumberString)
            if (observable == null) {
                hideLoading()
                return
            }
            observable.compose(SchedulerProvider.applySchedulers()).subscribe(
                object :
                    ApiObserver<JsonObject>() {
                    override fun onSuccess(jsonObject: JsonObject?) {
                        hideLoading()
                        toast(getString(R.string.user_bind_phone_success))
                        // Caches the new number under "<loginid>_mobile", taking loginid from the
                        // current user info.
                        ConfigStore.putString(
                            "${commonInfoProvider.getUserInfo().optString("loginid")}" +
                                    "_mobile", phoneString
                        )
                        finish()
                        pageControl.finishTransition()
                    }

                    override fun onError(
                        i: Int,
                        s: String?,
                        jsonObject: JsonObject?
                    ) {
                        hideLoading()
                        toast(s)
                    }
                }
            )
        }
    }

    /**
     * Length of the next countdown; setCountdownFor overwrites it before each startCountdown.
     */
    private var countdownSeconds: Long = 60

    /**
     * Seconds from the "sms-expire-time" config, never below 30. A missing or non-numeric value
     * gives 60, "20" gives 30 and "90" gives 90.
     */
    val smsExpireTime: Int
        get() {
            val timeStr = ConfigStore.getString("sms-expire-time")
            if (timeStr.isNullOrEmpty()) {
                return 60
            }
            var time = 60
            try {
                time = timeStr.toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            return if (time > 30) time else 30
        }


    /**
     * Returns the seconds left of the expiry window since the stored send time, or null if there
     * is no record, the value cannot be parsed, or the window has passed. For example, with an
     * expiry of 60 and a send 45 s ago it returns 15.
     */
    fun getRemainingCountdown(number: String?): Int? {
        val numberString = number
            ?: ""
        val key = buildLastTimeKey(numberString)
        val lastTimeStr = ConfigStore.getString(key)
        var remaining: Int? = null
        if (lastTimeStr != null) {
            try {
                val lastTime = lastTimeStr.toLong()
                val elapsedSeconds = (System.currentTimeMillis() - lastTime) / 1000L
                val expireTime = smsExpireTime
                val remainingTime = (expireTime - elapsedSeconds).toInt()
                if (remainingTime > 0) {
                    remaining = remainingTime
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return remaining
    }

    @SuppressLint("SetTextI18n")
    fun startCountdown() {
        binding.verifyBtn.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.gray_B3B7C1
            )
        )
        // Emits 0 at once and then once per second, countdownSeconds values in total, delivered on
        // the main thread; when it completes, the button is restored.
        countdownTimer = Observable.intervalRange(
            0L,
            countdownSeconds, 0L, 1L,
            TimeUnit.SECONDS
        )
            .subscribeOn(
                Schedulers.io()
            )
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .doOnNext { updateCountdown(it) }
            .doOnComplete { resetVerifyButton() }
            .subscribe()
    }

    private fun updateCountdown(secondsPassed: Long) {
        binding.verifyBtn.isClickable = false
        // With countdownSeconds 60, tick 0 shows "59秒" and the last tick, 59, shows "0秒".
        val secondsLeft = (countdownSeconds - secondsPassed) - 1
        binding.verifyBtn.text = "${secondsLeft}秒"
    }

    private fun resetVerifyButton() {
        binding.verifyBtn.isClickable = true
        binding.verifyBtn.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.blue_2e6be5
            )
        )
        binding.verifyBtn.text = getString(R.string.open_obtain_verification)
        // The interval has already completed here; disposing and clearing only reset the field.
        countdownTimer?.dispose()
        countdownTimer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops pending ticks from touching the views after the activity is destroyed.
        countdownTimer?.dispose()
        countdownTimer = null
    }

    fun setCountdownFor(number: String?) {
        // Uses the remaining seconds when a recent send is recorded, otherwise the full
        // smsExpireTime. For example, 15 left gives a 15 s countdown, and no record gives 60 with
        // default config.
        countdownSeconds = (getRemainingCountdown(
            number
        )?.toLong() ?: smsExpireTime.toLong())
    }


    /**
     * Returns the JSON found in the "custom" field when present, otherwise the input, or an empty
     * object for null. A string field's toString is quoted and escaped, so its own value is parsed
     * instead. For example, "{\"errorcode\":\"004\"}" gives {"errorcode":"004"}.
     * Parse failure yields an empty object, so errorcode checks on it find nothing.
     */
    fun parseErrorJson(jsonObject: JsonObject?): JsonObject {
        val errorObj = jsonObject?.let {
            if (it.has("custom")) {
                it
            } else null
        }

        if (errorObj != null) {
            var customStr = errorObj["custom"].toString()
            if (errorObj["custom"].isJsonPrimitive) {
                customStr = errorObj["custom"].asString
            }
            val parsed: JsonObject? = try {
                Gson().fromJson(customStr, JsonObject::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                JsonObject()
            }
            // Gson returns null for empty input, and that case falls through to return the
            // original object.
            if (parsed != null) {
                return parsed
            }
        }

        // Without a "custom" field the whole error body is returned, so a top-level errorcode is
        // still found.
        return jsonObject ?: JsonObject()
    }

    /**
     * Input that already contains "*" is used as it is; any other value, including an empty one,
     * is masked first, so the key is built from the masked form.
     */
    fun buildLastTimeKey(phone: String): String {
        return if (
            !TextUtils.isEmpty(phone)
            && phone.contains("*")
        ) {
            "last_time_$phone"
        } else
            "last_time_${with(ViewUtils) { phone.maskPhoneNumber() }}"
    }
}
