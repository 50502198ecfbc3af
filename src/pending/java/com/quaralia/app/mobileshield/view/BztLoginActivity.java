/*
 * SMS-code login screen. On creation it registers for events (undone in onDestroy), creates the
 * presenter j, requests any missing runtime permissions, and shows the agreement dialog unless
 * "secretagree" is "1". Clicks either check the phone number and then start a 60-second resend
 * countdown with an SMS request, or hand the phone and code to the presenter, which reports back
 * through showLastLoginId, onLoginFail and onLoginSuccess. The password-login screen opens from
 * the bottom link or when an event with code 20200226 arrives, and its returned "bztloginid"
 * refills the phone field.
 */
package com.quaralia.app.mobileshield.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import b.b_2;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.c.i;
import com.quaralia.app.e.j;
import com.quaralia.app.mobileshield.restapi.BztApiCall;
import com.quaralia.app.view.MainActivity;
import com.quaralia.core.util.a.a_2;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.h;
import com.quaralia.ejs.view.EJSWebLoader;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ad;

import org.greenrobot.eventbus.ThreadMode;
import com.quaralia.core.a.c;
import org.greenrobot.eventbus.m;

public class BztLoginActivity extends FrmBaseActivity implements i.c {
    private i.b_2 presenter;
    /**
     * Permissions checked at startup; only those not yet granted are requested, all in one batch.
     */
    String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE};
    /**
     * Filled by setPermission with the entries of permissions that are not yet granted.
     */
    List<String> mPermissionList = new ArrayList<>();
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * setPermission sends its batch with this request code, which onRequestPermissionsResult
     * handles per permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_CAMERA = 2;

    @BindView(R.id.et_yzm)
    EditText etYzm;
    @BindView(R.id.et_loginid)
    EditText etLoginid;
    @BindView(R.id.bt_getcode)
    Button btGetcode;
    CountDownTimer timer;
    /**
     * Request code for BztPswLoginActivity, used by both the bottom link and the event handler and
     * compared in onActivityResult.
     */
    public static int namerqcode = 9998;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setLayout(R.layout.bztloginactivity);
        // Registration here is paired with c.a().b(this) in onDestroy; onReceiveMsg can run only
        // while registered.
        c.a().a(this);
        pageControl.j().b();
        presenter = new j(pageControl, this);
        presenter.h_();
        setPermission();
        // Any stored value other than "1" shows the dialog again each time the screen is created.
        if (!com.quaralia.core.a.c.a("secretagree").equals("1")) {
            showSecret();
        }
    }


    public void showSecret() {
        a_2 dialog = new a_2();
        dialog.a(com.quaralia.core.a.c.a("secret_url"));
        dialog.show(((AppCompatActivity) pageControl.e()).getSupportFragmentManager(), "myAlert");
    }

    public void initView() {
    }


    /**
     * Accepts exactly 11 digits where the first is 1 and the second is 3 to 9. For example,
     * "13812345678" passes, "12812345678" fails on its second digit, and "1381234567" fails with
     * only 10 digits.
     */
    public boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            //验证手机号
            String register = "^(1[3-9])\\d{9}$";
            return mobiles.matches(register);
        }
    }

    /**
     * 发送验证码
     */
    public void sendSMSCode(String moblie) {
        // The countdown starts before the request, whatever its outcome. While it runs the button
        // is disabled, so no further code can be requested until onFinish enables it again.
        timer = new CountDownTimer(1000 * 60, 1000) {

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onTick(long millisUntilFinished) {
                btGetcode.setBackground(getContext().getDrawable(R.drawable.getcodeunclick_bg));
                btGetcode.setTextColor(Color.parseColor("#d7d7d7"));
                btGetcode.setEnabled(false);
                // Integer division turns the remaining milliseconds into whole seconds; for
                // example, 59800 ms shows "59s".
                btGetcode.setText("重新获取(" + millisUntilFinished / 1000 + "s)");
            }

            @SuppressLint("NewApi")
            @Override
            public void onFinish() {
                btGetcode.setBackground(getDrawable(R.drawable.getcode_bg));
                btGetcode.setTextColor(Color.parseColor("#4162FF"));
                btGetcode.setEnabled(true);
                btGetcode.setText("获取验证码");
            }

        }.start();
        etYzm.setFocusable(true);
        etYzm.setFocusableInTouchMode(true);
        etYzm.requestFocus();

        // Uses code type "LOGIN_REG"; the area code is added inside BztApiCall.sendsmsvcode.
        b_2<ad> call = BztApiCall.sendsmsvcode("LOGIN_REG", moblie);

        new SimpleRequest(pageControl.e(), call, new h<JsonElement>() {

            @Override
            public void onResponse(JsonElement jsonElement) {
                com.quaralia.core.util.a.a_2.a(getContext(), "验证码已发送至您的手机");

            }

            @Override
            public void onFailure(int errorCode, String msg, JsonObject object) {
                com.quaralia.core.util.a.a_2.a(getActivity(), msg);
            }
        }).call();


    }


    @OnClick({R.id.bt_getcode, R.id.btn_login, R.id.ll_bottom})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_getcode:
                // Both bt_getcode and btn_login run the empty check before isMobileNO, which would
                // also reject empty text, so an empty field gets its own message.
                if (TextUtils.isEmpty(etLoginid.getText().toString())) {
                    com.quaralia.core.util.a.a_2.a(getContext(), "请输入手机号");
                    return;
                }
                if (!isMobileNO(etLoginid.getText().toString())) {
                    com.quaralia.core.util.a.a_2.a(getContext(), "请输入正确的手机号");
                    return;
                }
                sendSMSCode(etLoginid.getText().toString());
                break;
            case R.id.btn_login:
                if (TextUtils.isEmpty(etLoginid.getText().toString())) {
                    com.quaralia.core.util.a.a_2.a(getContext(), "请输入手机号");
                    return;
                }
                if (!isMobileNO(etLoginid.getText().toString())) {
                    com.quaralia.core.util.a.a_2.a(getContext(), "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(etYzm.getText().toString())) {
                    com.quaralia.core.util.a.a_2.a(getContext(), "请输入验证码");
                    return;
                }

                login();
                break;
            case R.id.ll_bottom:
                Intent intent = new Intent(getContext(), BztPswLoginActivity.class);
                // Passes the current phone text, possibly empty, under "bztloginid".
                intent.putExtra("bztloginid", etLoginid.getText().toString());
                startActivityForResult(intent, namerqcode);
                break;
            default:
                break;
        }
    }

    //登录

    public void login() {
        // presenter.a is called only when presenter.c() returns false. The map carries
        // "mshieldsms" = "1" and repeats the verification code alongside the phone and code
        // arguments.
        showLoading(getString(R.string.login_ing));
        if (!presenter.c()) {
            Map<String, String> map = new HashMap<>();
            map.put("mshieldsms", "1");
            map.put("verificationcode", etYzm.getText().toString());
            presenter.a(etLoginid.getText().toString(), etYzm.getText().toString(), map);
        }
    }


    @Override
    public void showLastLoginId(String arg0) {
        if (!TextUtils.isEmpty(arg0)) {
            etLoginid.setText(arg0);
        }
    }

    @Override
    public void onLoginFail(String msg) {
        hideLoading();
        // No message is shown once the activity is finishing, and an empty message falls back to
        // R.string.login_fail.
        if (!isFinishing()) {
            toast(TextUtils.isEmpty(msg) ? getString(R.string.login_fail) : msg);
        }
    }

    @Override
    public void onLoginSuccess() {
        hideLoading();
        com.quaralia.core.util.b.b_2.a(etYzm);
        com.quaralia.core.util.a.a_2.a().b(true);
        MainActivity.go(getContext(), true);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown's onTick and onFinish from updating btGetcode after
        // destruction.
        if (timer != null) {
            timer.cancel();
        }
        c.a().b(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Here permissions is the parameter, the subset actually requested, so permissions[i]
        // lines up with grantResults[i].
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                com.quaralia.core.util.a.a_2.a(this, "权限已申请");
            } else {
                com.quaralia.core.util.a.a_2.a(this, "权限已拒绝");
            }
        } else if (requestCode == MY_PERMISSIONS_REQUEST_CALL_CAMERA) {
            for (int i = 0; i < grantResults.length; i++) {
                // The notice appears once for each denied permission for which a rationale may
                // still be shown.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    com.quaralia.core.util.a.a_2.a(this, "权限未申请,部分功能不可用");
                }

            }


        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setPermission() {
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);
            }
        }
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[mPermissionList.size()]), MY_PERMISSIONS_REQUEST_CALL_CAMERA);
        }

    }


    /**
     * Starts this screen with the boolean stored in the "needCheckUpdate" extra.
     */
    public static void go(Context context, boolean needCheckUpdate) {
        Intent intent = new Intent(context, BztLoginActivity.class);
        intent.putExtra("needCheckUpdate", needCheckUpdate);
        context.startActivity(intent);
    }

    @OnClick(R.id.bt_secret)
    public void onViewClicked() {
        EJSWebLoader.go(getContext(), com.quaralia.core.a.c.a("secret_url"));
    }

    @m(a = ThreadMode.MAIN)
    public void onReceiveMsg(com.quaralia.core.receiver.a_2 event) {
        // Must match the code posted by BztEditPasswordActivity after a successful password
        // change.
        if (20200226 == event.b) {
            Intent intent = new Intent(getContext(), BztPswLoginActivity.class);
            intent.putExtra("bztloginid", etLoginid.getText().toString());
            startActivityForResult(intent, namerqcode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present; the phone field changes only
        // when "bztloginid" is included.
        if (requestCode == namerqcode && data != null) {
            if (data.hasExtra("bztloginid")) {
                String bztloginid = data.getExtras().get("bztloginid").toString();
                etLoginid.setText(bztloginid);
            }
        }
    }
}
