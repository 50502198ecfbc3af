/*
 * Lets the user bind an openid to a phone number by entering the phone and an SMS code, with
 * network work delegated to the presenter and results handed back through the ProfileView methods.
 * A get-code tap validates the phone and asks the presenter whether a verify code is needed.
 * showItem then either sends the SMS directly or fetches an image code that showDetail shows in a
 * dialog. A confirmed send starts a 60-second countdown whose subscription, countdownDisposable,
 * doubles as the "waiting" flag checked by the buttons and the phone watcher. A login tap or the
 * keyboard action posts an EventBus message carrying openid, code and phone.
 */
package com.quaralia.app.project.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.core.content.ContextCompat;

import com.quaralia.app.project.impl.IBztBindWx;
import com.quaralia.app.project.presenter.BztBindWxPresenter;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztBindWxActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import app.home.callback.ProfileView;
import app.dialog2.PictureCodeDialog;
import app.dialog2.PictureCodeDialog2;
import app.core.base.util.device.DeviceInfo;
import app.base.common.NumberChecker;
import app.base.session.UserSession;
import app.platform.frame.event.EventMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定微信账号
 */

@Route(path = "/activity/bztBindWx")
public class BztBindWxActivity extends FrmBaseActivity implements ProfileView {
    /**
     * Created in onCreate and set to null in onDestroy; sendCode checks it for null, while other
     * calls use it directly.
     */
    public IBztBindWx.IPresenter presenter;

    /*******默认原生UI布局*******/
    public BztBindWxActivityBinding binding;
    //编辑框文本内容动态变化监听
    public TextWatcher phoneTextWatcher;

    //获取验证码重置时间
    public boolean codeSending = false;
    /**
     * Length of the resend wait in seconds; startCountdown uses it both as the number of emissions
     * and as the value it counts down from.
     */
    public Long countdownSeconds = 60L;
    /**
     * Non-null while a countdown runs. During that time verifyPhoneAndAct skips new code requests
     * and the phone watcher leaves the button colour alone, until updateCountdown or onDestroy
     * disposes it and resets it to null.
     */
    public Disposable countdownDisposable = null;
    /**
     * Filled from the "openid" intent extra in initView; stays empty when the extra is missing and
     * is posted as-is in the bind event.
     */
    public String openId = "";

    @SuppressLint({"SetTextI18n", "AutoDispose"})
    public void startCountdown() {
        // intervalRange(1, 60, 0, 1s) emits 1..60, the first at once and then one per second. The
        // map turns those into 59, 58, ... 0 on the main thread, and the final 0 makes
        // updateCountdown re-enable the button.
        countdownDisposable =
                Observable.intervalRange(1, countdownSeconds, 0L, 1, TimeUnit.SECONDS)
                        .map(delay -> countdownSeconds - delay)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateCountdown, Throwable::printStackTrace);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztBindWxActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        setTitle(getResources().getString(R.string.bzt_bind_wx_information));

        presenter = new BztBindWxPresenter(pageControl, this);
        presenter.start();

        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops further ticks from touching the views after the page is gone.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();
            countdownDisposable = null;
        }
        if (presenter != null) {
            presenter = null;
        }
        //移除手机号输入监听
        binding.etPhone.removeTextChangedListener(phoneTextWatcher);
    }

    @Override
    public void onNbBack() {
        super.onNbBack();
        // After the base back handling, posts an EventBus message of a fixed type each time the
        // back action runs.
        EventBus.getDefault().post(new EventMessage(1114120));
    }

    //绑定微信事件
    public final void postBindWxEvent() {

        // Packs the openid, the code text and the untrimmed phone text into the event's data map;
        // the bind itself is done by whatever subscribes to this type.
        EventMessage event = new EventMessage(1114114);
        Map<String, Object> map = new HashMap<>();
        map.put("openid", openId);
        map.put("code", binding.etCode.getText().toString());
        map.put("phone", binding.etPhone.getText().toString());
        event.data = map;
        EventBus.getDefault().post(event);
    }
    //用户点击登录检测
    public void verifyPhoneAndAct(String phone, int actionType) {

        // Empty and malformed phones stop here with a toast, so only a phone that passes
        // NumberChecker.isValidMobile reaches either action.
        if (TextUtils.isEmpty(phone)) {
            toast(getResources().getString(R.string.bzt_login_phone_is_not_empty));
            return;
        }
        //非法手机号校验
        else if (!NumberChecker.isValidMobile(phone)) {
            toast(getResources().getString(R.string.bzt_login_phone_is_not_right));
            return;
        } else {
            //隐藏键盘
            DeviceInfo.hideKeyboard(getActivity());
            //登录事件
            if (actionType == 1) {
                // Action 1 posts the bind event with the current field values.
                postBindWxEvent();
            }
            //发送验证码
            else if (actionType == 2) {
                DeviceInfo.hideKeyboard(getActivity());
                // Action 2 asks the presenter only when no countdown is running, so taps during
                // the wait do nothing.
                if (countdownDisposable == null) {
                    presenter.checkNeedVerifyCode(phone);
                }
            }
        }

    }

    @Override
    public void showInfo(JsonObject data) {
        // Confirms the send with a toast and starts the resend countdown.
        toast(getResources().getString(R.string.bzt_login_code_had_sent));
        startCountdown();
    }

    @Override
    public void showItem(String phone, String needCode) {
        //不用校验图形验证码
        if (TextUtils.equals("1", needCode)) {
            // A needCode of "1" goes straight to the SMS request; any other value, including null,
            // fetches an image code first.
            sendCode(phone);
        }
        //需要校验图形验证码
        else{
            presenter.getPictureCode();
        }
    }

    @Override
    public void showDetail(JsonObject data) {
        // Only a response with vcodeimg opens the dialog. The image string has its line breaks
        // removed, and the dialog also receives vcodeid, the trimmed phone and "2".
        if (data.has("vcodeimg")) {
            String vcodeimg = data.get("vcodeimg").getAsString();
            String vcodeid = data.get("vcodeid").getAsString();

            String json = binding.etPhone.getText().toString().trim();

            //弹出图形验证码输入框
            PictureCodeDialog2 captchaDialog2 = new PictureCodeDialog2(getContext(), vcodeimg.replace("\n", ""), vcodeid,json,"2");
            //验证码校验成功回调
            captchaDialog2.setSuccessListener(() -> {
                // A successful image-code check counts as a sent code, so it starts the same
                // countdown as showInfo.
                toast(getResources().getString(R.string.bzt_login_code_had_sent));
                startCountdown();
            });
            //验证码校验失败回调
            captchaDialog2.setErrorListener(message -> showCaptchaDialog(message));
            captchaDialog2.show();
        }
    }

    @Override
    public void showMessage(String message) {
        // Clears the in-flight flag so sendCode can request again, and falls back to the generic
        // failure text when the message is null or empty.
        codeSending = false;
        toast(TextUtils.isEmpty(message)?getString(R.string.bzt_login_code_send_failed):message);
    }

/*******默认原生UI布局实现*******/

    //发送验证码
    public final void sendCode(String phone) {
        // The code field gets focus even when no request is sent, for example when one is already
        // in flight.
        binding.etCode.setFocusable(true);            //获取焦点
        binding.etCode.setFocusableInTouchMode(true);
        binding.etCode.requestFocus();

        // codeSending blocks a second SMS request until showMessage or the end of the countdown
        // clears it.
        if (presenter != null && !codeSending) {
            codeSending = true;
            presenter.sendSmsCode(phone);
        }
    }

    //更新UI事件
    public void updateCountdown(long secondsRemaining) {
        // Zero is the last value the countdown emits. It restores the button's enabled state,
        // colour and text, and it releases the subscription so verifyPhoneAndAct accepts a new
        // request.
        if (secondsRemaining <= 0) {
            //如果倒计时结束
            codeSending = false;
            binding.tvGetcode.setEnabled(true);
            binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_btn_0570fe));
            binding.tvGetcode.setText(getString(R.string.bzt_login_get_code));
            countdownDisposable.dispose();
            countdownDisposable=null;
        } else {
            // Every other tick shows the remaining seconds followed by a resource suffix, such as
            // 59 and then 58, with the button disabled and greyed.
            binding.tvGetcode.setEnabled(false);
            binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_text_a0a6b5));
            String secondsCountdown=secondsRemaining+getString(R.string.bzt_login_get_code_after);
            binding.tvGetcode.setText(secondsCountdown);
        }
    }

    //弹出图形验证码输入框
    public void showCaptchaDialog(String captchaUrl) {
        PictureCodeDialog captchaDialog = new PictureCodeDialog(getContext(), captchaUrl);
        captchaDialog.show();
    }

    //事件监听器
    public final void setupInputListeners() {
        //监听手机号
        phoneTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            @SuppressLint("NewApi")
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // While a countdown runs, typing leaves the grey colour in place; clearing the
                // field turns the button grey in either case.
                if (!TextUtils.isEmpty(s)) {
                    if (countdownDisposable == null) {
                        binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_btn_0570fe));
                    }
                } else {
                    binding.tvGetcode.setTextColor(ContextCompat.getColor(getContext(), R.color.bzt_login_text_a0a6b5));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        binding.etPhone.addTextChangedListener(phoneTextWatcher);
        //监听键盘回车键事件
        binding.etCode.setOnEditorActionListener((v, actionId, event) -> {
            //用户点击登录
            if ((actionId == EditorInfo.IME_ACTION_GO)
                    || event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && event.getAction() == KeyEvent.ACTION_DOWN) {
                // IME_ACTION_GO, or an Enter key-down, posts the bind event directly. The listener
                // returns true, so it consumes every editor action.
                postBindWxEvent();//用户点击登录时发送post
            }
            return true;
        });
    }

    //按钮点击事件（登录及获取验证码）
    public final void setupButtons() {
        // Both buttons trim the phone before validation; login uses action 1 and get-code uses
        // action 2.
        binding.btnLogin.setOnClickListener(v -> {
            //用户点击登录
            verifyPhoneAndAct(binding.etPhone.getText().toString().trim(), 1);
        });
        binding.tvGetcode.setOnClickListener(v -> {
            //用户点击获取验证码
            verifyPhoneAndAct(binding.etPhone.getText().toString().trim(), 2);
        });
    }


    public void initView() {
        // Without an "openid" extra, openId keeps its empty default.
        if (getIntent().hasExtra("openid")) {
            openId = getIntent().getStringExtra("openid");
        }
        setupButtons();
        setupInputListeners();
    }
}
