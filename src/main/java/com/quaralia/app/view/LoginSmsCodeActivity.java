package com.quaralia.app.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.app.restapi.SystemApiCall;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.login.impl.LoginService;
import app.login.impl.SmsPasswordReset;
import app.mobile.core.rx.observer.ApiObserver;
import app.mobile.core.rx.scheduler.SchedulerProvider;
import app.net.ResponseCallback;

/**
 * The code pages of the login (routes with no class in the first commit), by their callers' extras:
 * <ul>
 * <li>/activity/logindevicecode (LoginDeviceCheckActivity: loginid, pwd): the code shown on the account's trusted
 * device makes this device a trusted one;</li>
 * <li>/activity/loginsmsvalidate (LoginDeviceCheckActivity: phone, loginid, isphonelogin true, code if known): the
 * SMS code sent to the bound phone does the same; the answer 101 closes the device check;</li>
 * <li>/activity/loginsmstip (FrogetPwdInputActivity: loginid, phone, isphonelogin false): an SMS code to the bound
 * phone and a new password reset the password; the answer 100 goes back to the login page.</li>
 * </ul>
 */
public class LoginSmsCodeActivity extends FrmBaseActivity {
    private String loginId;
    private String phone;
    private String password;
    private boolean isPhoneLogin;
    private EditText etCode;
    private EditText etNewPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.login_sms_code);
        loginId = getIntent().getStringExtra("loginid");
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("pwd");
        isPhoneLogin = getIntent().getBooleanExtra("isphonelogin", false);
        etCode = findViewById(R.id.et_code);
        etNewPwd = findViewById(R.id.et_new_pwd);
        if (getIntent().getStringExtra("code") != null) {
            etCode.setText(getIntent().getStringExtra("code"));
        }
        boolean byDevice = password != null;
        pageControl.getNavBar().setTitle(getString(byDevice ? R.string.old_device_code : R.string.sms_verification_code));
        ((TextView) findViewById(R.id.tv_tip)).setText(byDevice ? loginId : phone);
        findViewById(R.id.bt_getcode).setVisibility(byDevice ? View.GONE : View.VISIBLE);
        etNewPwd.setVisibility(byDevice || isPhoneLogin ? View.GONE : View.VISIBLE);
        findViewById(R.id.bt_getcode).setOnClickListener(v -> sendCode());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> confirm());
    }

    private void sendCode() {
        showLoading();
        new LoginService(loginId).sendSmsCode(loginId, phone, answer(() -> toast(getString(R.string.bzt_login_code_had_sent))));
    }

    private void confirm() {
        String code = etCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast(getString(R.string.bzt_input_code));
            return;
        }
        showLoading();
        if (password != null) {
            new LoginService(loginId).addReliableDevice(loginId, password, code, answer(this::finish));
        } else if (isPhoneLogin) {
            SystemApiCall.addReliableBySms(loginId, code).compose(SchedulerProvider.applySchedulers()).subscribe(new ApiObserver<JsonObject>() {
                @Override
                public void onSuccess(JsonObject result) {
                    hideLoading();
                    setResult(101);
                    finish();
                }

                @Override
                public void onError(int errorCode, String msg, JsonObject data) {
                    hideLoading();
                    toast(msg);
                }
            });
        } else {
            new SmsPasswordReset().resetPasswordBySms(loginId, etNewPwd.getText().toString(), code, answer(() -> {
                setResult(100);
                finish();
            }));
        }
    }

    /** Hides the loading; the server's refusal is shown, a success goes on. */
    private ResponseCallback<JsonObject> answer(Runnable next) {
        return new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject result) {
                hideLoading();
                next.run();
            }

            @Override
            public void onFailure(int code, String msg, JsonObject data) {
                hideLoading();
                toast(msg);
            }
        };
    }
}
