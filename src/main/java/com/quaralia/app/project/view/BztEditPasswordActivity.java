/*
 * Lets a signed-in user change the login password and, on success, signs them out by exiting the
 * app. The page builds and starts the presenter, then wires up the confirm button, a
 * forgot-password link and three show/hide toggles. submitPasswordChange checks the three fields
 * locally and only then hands the old and new passwords to the presenter, which reports back
 * through showError or showResult.
 */
package com.quaralia.app.project.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.quaralia.app.project.impl.IBztEditPassword;
import com.quaralia.app.project.presenter.BztEditPasswordPresenter;
import com.quaralia.core.util.EpointAppManager;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztEditPasswordActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.home.callback.ResultView;
import app.cert.bzt.AppUtils;
import app.base.ConfigStore;
import app.core.base.util.device.DeviceInfo;

@Route(path = "/activity/editPassword")
public class BztEditPasswordActivity extends FrmBaseActivity implements ResultView {

    public BztEditPasswordActivityBinding binding;

    public IBztEditPassword.IPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztEditPasswordActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());
        presenter = new BztEditPasswordPresenter(pageControl, this);
        presenter.start();
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter = null;
        }
    }

    @Override
    public void showError(String errorMessage) {
        toast(errorMessage);
    }



    public void initView() {
        setTitle(getString(R.string.bzt_edit_pwd_change_login_pwd));
        bindListeners();
    }

    /**
     * 修改密码成功，标记退出登录并退出应用
     */
    @Override
    public void showResult(JsonObject successMessage) {
        // Stored before exitApp is called, because nothing on this page runs after the exit.
        ConfigStore.INSTANCE.putString("quit_login", "1");
        EpointAppManager.getInstance().exitApp();
    }

    public void bindListeners() {
        binding.btnConfirm.setOnClickListener(v -> submitPasswordChange());
        binding.tvForgotpassword.setOnClickListener(v -> {
            // Forgot password opens the verification-code page with isexitapp set to "0".
            PageRouter.getsInstance()
                    .build("/activity/verificationCode")
                    .withString("isexitapp", "0")
                    .navigation();
        });
        // Each eye icon toggles only its own field.
        binding.ivShowpwd.setOnClickListener(v -> togglePasswordVisibility(binding.etPassword, binding.ivShowpwd));
        binding.ivShowpwd2.setOnClickListener(
                v -> togglePasswordVisibility(binding.etNewpassword, binding.ivShowpwd2)
        );
        binding.ivShowpwd3.setOnClickListener(
                v -> togglePasswordVisibility(binding.etConfirmnewpassword, binding.ivShowpwd3)
        );
    }

    public void togglePasswordVisibility(EditText editText, ImageView imageView) {
        // Any input type other than the visible-password combination counts as hidden, so the
        // first tap on a field shows its text.
        if (editText.getInputType() != (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)) {
            // 显示密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            imageView.setImageResource(R.drawable.bzt_img_login_btn_open_eyes_icon);
        }
        else {
            // 隐藏密码
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            imageView.setImageResource(R.drawable.bzt_img_login_btn_closed_eyes_icon);
        }
        // 切换后将EditText光标置于末尾
        Editable editable = editText.getText();
        // Changing the input type can move the caret, so it is put back after the last character.
        Selection.setSelection(editable, editable.length());
    }

    /**
     * 提交密码修改数据
     */
    public final void submitPasswordChange() {
        DeviceInfo.hideKeyboard(getActivity());
        // All three fields are trimmed, so leading and trailing spaces are neither checked nor
        // sent.
        String userPwd = binding.etPassword.getText().toString().trim();
        String userNewPwd = binding.etNewpassword.getText().toString().trim();
        String userNewPwd2 = binding.etConfirmnewpassword.getText().toString().trim();
        if (TextUtils.isEmpty(userPwd)) {
            toast(getString(R.string.bzt_edit_pwd_please_input_old_pwd));
            return;
        }
        if (TextUtils.isEmpty(userNewPwd)) {
            toast(getString(R.string.bzt_edit_pwd_please_input_new_pwd));
            return;
        }
        // The checks run in a fixed order and stop at the first failure, so each tap shows at most
        // one toast.
        if (TextUtils.equals(userPwd, userNewPwd)) {
            toast(getString(R.string.bzt_edit_pwd_old_pwd_equal_new_pwd));
            return;
        }
        if (!AppUtils.matchesComplexPassword(userNewPwd)) {
            // When this configured complexity hint is non-empty, it replaces the built-in notice.
            String complexPassWord_msg_huiyuan = ConfigStore.INSTANCE.getString("ComplexPassWord_Msg_HuiYuan");
            if (TextUtils.isEmpty(complexPassWord_msg_huiyuan)) {
                toast(getString(R.string.bzt_edit_pwd_notice));
            }
            else {
                toast(complexPassWord_msg_huiyuan);
            }
            return;
        }
        // 判断两次输入密码是否一致
        if (!TextUtils.equals(userNewPwd, userNewPwd2)) {
            // An empty confirmation field is also caught here, since it can't equal a new password
            // that already passed the non-empty check.
            toast(getString(R.string.bzt_edit_pwd_new_pwd_is_not_right));
            return;
        }
        // Only the old and new passwords are sent; the confirmation serves only the local check
        // above.
        presenter.editPassWord(userPwd, userNewPwd);
    }

}
