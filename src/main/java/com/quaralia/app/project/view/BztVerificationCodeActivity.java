/*
 * Walks the logged-in user through SMS code verification for the account's loginid and then moves
 * on to the set-password page. Tapping "get code" asks the presenter whether a picture code is
 * needed. The MessageView callbacks then drive the next step: showItem chooses between sending an
 * SMS and fetching a picture code, and showDetail opens the picture-code dialog. Both a successful
 * send and a successful dialog start a 60-second countdown on the button. Submitting the code
 * calls the presenter, and showNotice navigates away. The isSending flag, shared across these
 * callbacks, blocks repeat sends until the countdown ends or an error message arrives.
 */
package com.quaralia.app.project.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.quaralia.app.project.impl.IBztVerificationCode;
import com.quaralia.app.project.presenter.BztVerificationCodePresenter;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztVerificationCodeActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.home.callback.MessageView;
import app.dialog2.PictureCodeDialog;
import app.dialog2.PictureCodeDialog2;
import shared.core.frame.util.toast.ToastUtil;
import app.base.session.UserSession;
import app.core.base.util.device.DeviceInfo;
import app.service.ServiceLocator;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import androidx.core.content.ContextCompat;

import java.util.concurrent.TimeUnit;

@Route(path = "/activity/verificationCode")
public class BztVerificationCodeActivity extends FrmBaseActivity implements MessageView {
    public BztVerificationCodeActivityBinding binding;
    public IBztVerificationCode.IPresenter presenter;

    public StringBuilder maskedPhone;
    public Disposable countdownDisposable = null;
    /**
     * Set in requestSmsCode and cleared by the final countdown tick or by showMessage.
     */
    public boolean isSending = false;


    /**
     * Also serves as the count of ticks emitted by the countdown.
     */
    public Long countdownSeconds = 60L;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztVerificationCodeActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        presenter = new BztVerificationCodePresenter(pageControl, this);
        presenter.start();
        initView();
    }


    /**
     * 更新提交按钮
     */
    public void updateSubmitButton(EditText mInputCode, int len) {
        // A null Editable leaves the background unchanged. Otherwise the button turns blue only
        // when the text is non-empty and len is non-zero.
        if (mInputCode.getText() != null) {
            if (!TextUtils.isEmpty(mInputCode.getText().toString())) {
                if (len != 0) {
                    binding.btnSubmit.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
                } else {
                    binding.btnSubmit.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
                }
            } else {
                binding.btnSubmit.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
            }
        }
    }


    public final void submitCode() {
        String code = binding.etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(getString(R.string.bzt_input_code));
            return;
        }
        // The loading indicator is hidden again by showTip or showNotice.
        showLoading();

        //校验验证码
        presenter.checkVcode(code);
    }

    @SuppressLint({"SetTextI18n", "AutoDispose"})
    public final void startCountdown() {
        // Both callers run once a code was sent, so the "sent to" line shows only then.
        // replace(3, 7, ...) masks the characters at indexes 3–6 and changes maskedPhone itself.
        // For example, "13812345678" becomes "138****5678". A loginid shorter than 3 characters
        // makes StringBuilder.replace throw.
        SpannableString ss = new SpannableString(getString(R.string.bzt_code_has_sent, maskedPhone.replace(3, 7, "****")));
        binding.tvInfo.setText(ss, TextView.BufferType.SPANNABLE);
        // intervalRange(1, 60, 0, 1s) emits 1..60 with the first value at once, and the map turns
        // these into 59..0. The button shows 59 right away and gets 0 about 59 seconds later.
        countdownDisposable = Observable.intervalRange(1L, countdownSeconds, 0L, 1L, TimeUnit.SECONDS)
                .map(aLong -> countdownSeconds - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCountdownTick, Throwable::printStackTrace);
    }


    public final void requestSmsCode() {
        String phone = UserSession.getInstance().getUser().optString("loginid");
        binding.etCode.getText().toString();
        // Without a presenter, or while a send is already in flight, the request is dropped
        // silently.
        if (presenter != null) {
            if (!isSending) {
                isSending = true;
                presenter.sendSmsCode(phone);
            }
        }
    }


    @Override
    public void showInfo(JsonObject obj) {
        toast(getString(R.string.bzt_login_code_had_sent));
        startCountdown();
    }

    /**
     * 倒计时回调
     */
    public void onCountdownTick(long time) {
        // Only the last mapped value, 0, reaches this branch. It re-enables the button and ends
        // the subscription, and clearing the field keeps onDestroy from disposing it again.
        if (time <= 0) {
            isSending = false;
            binding.btGetcode.setEnabled(true);
            binding.btGetcode.setText(getString(R.string.bzt_resend));
            binding.btGetcode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bzt_click_btn_blue_bg));
            countdownDisposable.dispose();
            countdownDisposable = null;
        } else {
            binding.btGetcode.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bzt_click_btn_grey_bg));
            binding.btGetcode.setEnabled(false);
            // The format argument is a long, and it holds the seconds left.
            binding.btGetcode.setText(String.format(getString(R.string.bzt_verification_code_time), time));
        }
    }

    public final void bindListeners() {
        binding.btGetcode.setOnClickListener(v -> {
            DeviceInfo.hideKeyboard(getActivity());
            String username = UserSession.getInstance().getUser().optString("loginid");
            // The result comes back through showItem, which decides between an SMS send and a
            // picture code.
            presenter.checkNeedVerifyCode(username);
        });

        binding.btnSubmit.setOnClickListener(v -> {
            DeviceInfo.hideKeyboard(getActivity());
            submitCode();
        });


        binding.etCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The length comes from the new text, so the button state follows every edit.
                updateSubmitButton(binding.etCode, s.length());
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Registered as the picture-code dialog's error listener, so a failed picture check shows its
     * message in a plain dialog.
     */
    public void onPictureCodeReload(String message) {
        PictureCodeDialog dialog = new PictureCodeDialog(getContext(), message);
        dialog.show();
    }


    public void initView() {
        pageControl.getNavBar().setTitle(getResources().getString(R.string.bzt_edit_pwd_set_login_pwd));
        // Built once per screen from the session's loginid. startCountdown masks this same builder
        // in place.
        maskedPhone = new StringBuilder(UserSession.getInstance().getUser().optString("loginid"));
        bindListeners();

    }

    @Override
    public void showTip(String tiptitle) {
        hideLoading();
        toast(tiptitle);
    }

    @Override
    public void showDetail(JsonObject detail) {
        //显示图片验证码弹框
        if (detail.has("vcodeimg")) {
            String vcodeimg = detail.get("vcodeimg").getAsString();
            String vcodeid = detail.get("vcodeid").getAsString();
            // This loginid comes from the ICommonInfoProvider service, while the other lookups
            // read UserSession.
            String loginid = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
            // Newlines are stripped from the image string before it reaches the dialog.
            PictureCodeDialog2 dialog = new PictureCodeDialog2(getContext(), vcodeimg.replace("\n", ""), vcodeid, loginid, "6");
            // A passed picture check is handled like showInfo: a toast, then the countdown.
            dialog.setSuccessListener(() -> {
                toast(getString(R.string.bzt_login_code_had_sent));
                startCountdown();
            });
            dialog.setErrorListener(this::onPictureCodeReload);
            dialog.show();
        }
    }

    @Override
    public void showMessage(String message) {
        // Clearing the flag lets the user ask for a code again after a failed send.
        isSending = false;
        PictureCodeDialog dialog = new PictureCodeDialog(getContext(), message);
        dialog.show();
    }

    @Override
    public void showItem(String key, String value) {
        //是否需要图片验证码
        if (TextUtils.equals("1", value)) {//发送短信验证码
            // Any value other than "1" or "0" leads to neither request.
            requestSmsCode();
        } else if (TextUtils.equals("0", value)) {//获取图片验证码
            presenter.getPictureCode();
        }
    }

    @Override
    public void showError(String message) {
        PictureCodeDialog dialog = new PictureCodeDialog(getContext(), message);
        dialog.show();
    }

    @Override
    public void showNotice(JsonObject detail) {
        hideLoading();
        PageRouter.getsInstance().build("/activity/setPassword")
                .navigation();
        // Finishing after navigating removes this screen from the back stack.
        finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Disposing stops ticks from updating views after the activity is destroyed.
        if (countdownDisposable != null) {
            countdownDisposable.dispose();//清除倒计时
            countdownDisposable = null;
        }

    }
}
