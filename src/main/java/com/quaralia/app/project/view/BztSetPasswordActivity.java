/*
 * Lets the user set a new login password in one of two modes, chosen by whether the intent carries
 * pwdStatus. In that forced mode the back arrow is hidden, a notice is shown, and the back key
 * sends the user to the home screen instead of closing the page. Two text watchers track both
 * field lengths and make the confirm button clickable only when both fields are filled.
 * submitNewPassword then checks for an empty field, the complexity rule and the match, encrypts
 * the password and hands it to the presenter. The presenter's onReady callback shows a success
 * toast, posts an event in forced mode and closes the non-main activities.
 */
package com.quaralia.app.project.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.app.BztAppApplication;
import com.quaralia.app.project.impl.IBztSetPassword;
import com.quaralia.app.project.presenter.BztSetPasswordPresenter;
import com.quaralia.mobileframenew.mshield.upperversion.R;
import com.quaralia.mobileframenew.mshield.upperversion.databinding.BztSetPasswordActivityBinding;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import app.home.callback.Callback2;
import app.cert.bzt.AppUtils;
import app.dialog2.AboutSecretDialog;
import app.base.ConfigStore;
import app.base.AppContext;
import app.core.base.util.device.DeviceInfo;
import app.platform.frame.event.EventMessage;
import app.service.ServiceLocator;
import app.frame.secure.EncryptUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置密码页面
 */
@Route(path = "/activity/setPassword")
public class BztSetPasswordActivity extends FrmBaseActivity implements Callback2 {

    public BztSetPasswordActivityBinding binding;
    public IBztSetPassword.IPresenter presenter;

    public final ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    /**
     * Updated by the two watchers; each watcher passes the other field's length to
     * updateConfirmButton.
     */
    public int newPasswordLength = 0;
    public int confirmPasswordLength = 0;
    /**
     * Config text describing the complexity rule; when it is empty, the built-in notice string is
     * shown and used in toasts instead.
     */
    public String complexPwdMsg = "";

    /**
     * 是否需要启动主页
     */
    public boolean needsHomeOnBack = false;

    /**
     * Kept so that onDestroy can remove the same instances.
     */
    public TextWatcher newPasswordWatcher, confirmPasswordWatcher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = BztSetPasswordActivityBinding.inflate(getLayoutInflater());
        setLayout(binding.getRoot());

        initView();

        // Created after initView; the click and editor lambdas read presenter only when they fire.
        presenter = new BztSetPasswordPresenter(pageControl, this);
        presenter.start();
    }

    public void initView() {
        setupPwdStatus();
        showPasswordNotice();
        bindClickListeners();
        bindTextWatchers();
    }

    public final void setupPwdStatus() {
        if (getIntent().hasExtra("pwdStatus")) {
            needsHomeOnBack = true;
            binding.groupNotice.setVisibility(View.VISIBLE);
            // The detail link is shown only when this config value is exactly "1".
            if (TextUtils.equals(ConfigStore.INSTANCE.getString("ejs_show_biaoqiao_alert"), "1")) {
                binding.tvDetail.setVisibility(View.VISIBLE);
            } else {
                binding.tvDetail.setVisibility(View.GONE);
            }
            String pwdStatus = getIntent().getStringExtra("pwdStatus");
            pageControl.getNavBar().hideBack();
            // Status "0" picks one notice and the improve-information title; any other value,
            // including a missing string, picks the other notice and the reset-password title.
            if (TextUtils.equals("0", pwdStatus)) {
                binding.tvNotice.setText(R.string.bzt_set_pwd_not_set_pwd);
                setTitle(getString(R.string.bzt_improve_information));
            } else {
                binding.tvNotice.setText(R.string.bzt_set_pwd_pwd_is_not_kind);
                setTitle(getString(R.string.bzt_set_pwd_reset_pwd));
            }
        } else {
            binding.groupNotice.setVisibility(View.GONE);
            setTitle(getString(R.string.bzt_set_pwd_reset_pwd));
        }
    }

    public final void showPasswordNotice() {
        // 复杂密码规则说明
        complexPwdMsg = ConfigStore.INSTANCE.getString("ComplexPassWord_Msg_HuiYuan");

        String loginId = infoProvider.getUserInfo().optString("loginid");
        // The login-id notice appears only when the id is non-empty.
        if (!TextUtils.isEmpty(loginId)) {
            String notice2 = String.format(getString(R.string.bzt_improve_notice2), loginId);
            String notice1 = getString(R.string.bzt_improve_notice1);
            String notice = notice1 + " " + notice2 + " " + getString(R.string.bzt_improve_notice3);
            // midStart..midEnd covers the space after notice1 plus notice2: with a 10-character
            // notice1 and a 15-character notice2, the id style spans 10 to 26, and the other style
            // covers 0 to 10 and 26 to the end, including the space before notice3.
            int midStart = notice1.length();
            int midEnd = midStart + 1 + notice2.length();

            SpannableString str = new SpannableString(notice);
            // Span offsets are derived from the lengths of the notice parts, so they always stay
            // within the text whatever the loginId length.
            str.setSpan(new TextAppearanceSpan(getContext(), R.style.improve_other_style), 0, midStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new TextAppearanceSpan(getContext(), R.style.improve_loginId_style), midStart, midEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new TextAppearanceSpan(getContext(), R.style.improve_other_style), midEnd, notice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            binding.tvImproveNotice.setVisibility(View.VISIBLE);
            binding.tvImproveNotice.setText(str, TextView.BufferType.SPANNABLE);
        }

        if (TextUtils.isEmpty(complexPwdMsg)) {
            binding.tvPwdNotice.setText(getString(R.string.bzt_edit_pwd_notice));
        } else {
            binding.tvPwdNotice.setText(complexPwdMsg);
        }
    }

    public final void bindClickListeners() {
        binding.btnConfirm.setOnClickListener(v -> submitNewPassword());
        binding.ivShowpwd.setOnClickListener(v -> togglePasswordVisibility(binding.etNewpassword, binding.ivShowpwd));
        binding.ivShowpwd2.setOnClickListener(v -> togglePasswordVisibility(binding.etConfirmnewpassword, binding.ivShowpwd2));
        binding.tvDetail.setOnClickListener(v -> showDetailDialog());
    }

    /**
     * 显示详情弹窗
     */
    public void showDetailDialog() {
        AboutSecretDialog aboutSecretDialog = new AboutSecretDialog(this, "H031");
        aboutSecretDialog.show();
    }

    public final void bindTextWatchers() {
        newPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                newPasswordLength = s.length();
                updateConfirmButton(binding.etNewpassword, confirmPasswordLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.etNewpassword.addTextChangedListener(newPasswordWatcher);

        confirmPasswordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                confirmPasswordLength = s.length();
                updateConfirmButton(binding.etConfirmnewpassword, newPasswordLength);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        binding.etConfirmnewpassword.addTextChangedListener(confirmPasswordWatcher);

        binding.etConfirmnewpassword.setOnEditorActionListener((v, actionId, event) -> {
            // Action id 2 (the IME Go action) or an Enter key-down event (key code 66, action 0)
            // submits; returning true consumes every editor action, including those that do not
            // submit.
            if (actionId == 2 || (event != null && 66 == event.getKeyCode() && event.getAction() == 0)) {
                submitNewPassword();
            }
            return true;
        });
    }

    public void updateConfirmButton(EditText editText, int otherPasswordLength) {
        // The button is clickable and blue only when this field and the other one are both
        // non-empty: typing "abc" into the new field while the confirm field is empty (length 0)
        // leaves it grey and unclickable.
        if (editText.getText() == null) {
            return;
        }
        if (!TextUtils.isEmpty(editText.getText().toString())) {
            if (otherPasswordLength != 0) {
                binding.btnConfirm.setClickable(true);
                binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_blue_bg);
            } else {
                binding.btnConfirm.setClickable(false);
                binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
            }
        } else {
            binding.btnConfirm.setBackgroundResource(R.drawable.bzt_click_btn_grey_bg);
            binding.btnConfirm.setClickable(false);
        }

    }

    public final void submitNewPassword() {
        DeviceInfo.hideKeyboard(getActivity());
        String newPw = binding.etNewpassword.getText().toString();

        // Checks run in order and stop at the first failure: empty field, complexity rule, then a
        // match with the confirmation field.
        if (TextUtils.isEmpty(newPw)) {
            toast(getString(R.string.bzt_input_new_password));
            return;
        }
        if (!AppUtils.matchesComplexPassword(newPw)) {
            if (TextUtils.isEmpty(complexPwdMsg)) {
                toast(getString(R.string.bzt_edit_pwd_notice));
                return;
            } else {
                toast(complexPwdMsg);
                return;
            }
        }

        String confirmPW = binding.etConfirmnewpassword.getText().toString();
        if (!newPw.equals(confirmPW)) {
            toast(getString(R.string.bzt_two_password_not_right));
            return;
        }
        showLoading();

        try {
            // The new password is sent only in encrypted form; the other two arguments are fixed
            // values.
            presenter.editPassWord("0", "", EncryptUtils.encrypt(newPw));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void togglePasswordVisibility(EditText editText, ImageView imageView) {
        // 145 is the visible-password text input type and 129 the hidden one; any type other than
        // 145, including the starting one, switches to visible on the first tap.
        if (editText.getInputType() != 145) {
            editText.setInputType(145);
            imageView.setImageResource(R.drawable.bzt_img_login_btn_open_eyes_icon);
        } else {
            editText.setInputType(129);
            imageView.setImageResource(R.drawable.bzt_img_login_btn_closed_eyes_icon);
        }
        Editable etable = editText.getText();
        // Places the cursor at the end of the text after the input type changes.
        Selection.setSelection(etable, etable.length());
    }

    @Override
    public void onReady() {
        toast(getString(R.string.bzt_change_pwd_success));
        // Only forced mode posts the event; both modes then ask the application to close the
        // non-main activities.
        if (getIntent().hasExtra("pwdStatus")) {
            EventBus.getDefault().post(new EventMessage(2228225));
        }
        ((BztAppApplication) AppContext.getApplication()).finishNonMainActivities();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter = null;
        }
        // Detaches the watcher instances stored in bindTextWatchers.
        binding.etNewpassword.removeTextChangedListener(newPasswordWatcher);
        binding.etConfirmnewpassword.removeTextChangedListener(confirmPasswordWatcher);
    }

    @Override
    public void onBackPressed() {
        // In forced mode super is not called, so back never closes this page. Outside forced
        // mode, back behaves normally.
        if (needsHomeOnBack) {
            // ACTION_MAIN with CATEGORY_HOME and NEW_TASK opens the home screen and leaves this
            // page in place beneath it.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            super.onBackPressed();
        }
    }

}
