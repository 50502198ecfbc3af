/*
 * Screen for changing the login password. It checks the three fields and sends the old and new
 * values through BztApiCall.editPassWord. On success it opens BztLoginActivity and posts an event
 * built with code 20200226, the code BztLoginActivity.onReceiveMsg checks before opening its
 * password-login screen. The forgot-password link opens BztVerificationCodeActivity for a result,
 * and a RESULT_OK from it is passed to this screen's caller before finishing. The eye icons toggle
 * each field between hidden and visible text.
 */
package com.quaralia.app.mobileshield.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import b.b_2;

import butterknife.BindView;
import butterknife.OnClick;

import com.quaralia.app.R;
import com.quaralia.app.mobileshield.restapi.BztApiCall;
import com.quaralia.core.net.SimpleRequest;
import com.quaralia.core.net.h;
import com.quaralia.core.a.c;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.core.util.a.a_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.ad;

/**
 * 修改登录密码
 */
public class BztEditPasswordActivity extends FrmBaseActivity {
    @BindView(R.id.iv_showpwd)
    ImageView ivShowpwd;
    @BindView(R.id.iv_showpwd2)
    ImageView ivShowpwd2;
    @BindView(R.id.iv_showpwd3)
    ImageView ivShowpwd3;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.et_newpassword)
    EditText etNewpassword;
    @BindView(R.id.et_confirmnewpassword)
    EditText etConfirmnewpassword;
    /**
     * Request code for the forgot-password screen, compared in onActivityResult.
     */
    public int recode = 9999;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setLayout(R.layout.bzteditpasswordactivity);
        pageControl.j().a("修改登录密码");
    }

    @OnClick({R.id.iv_showpwd, R.id.iv_showpwd2, R.id.iv_showpwd3, R.id.btn_login, R.id.tv_forgotpassword})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_showpwd:
                onClickShowPwd(etPassword, ivShowpwd);
                break;
            case R.id.iv_showpwd2:
                onClickShowPwd(etNewpassword, ivShowpwd2);
                break;
            case R.id.iv_showpwd3:
                onClickShowPwd(etConfirmnewpassword, ivShowpwd3);
                break;
            case R.id.btn_login:
                // Checks run in this order and stop at the first failure: old empty, new empty,
                // new equal to old, new differing from the confirmation. An empty confirmation is
                // caught by the last check; for example, new "abc" with confirm "" fails as
                // unequal.
                if (TextUtils.isEmpty(etPassword.getText().toString())) {
                    a_2.a(getContext(), "请输入原密码！");
                    return;
                }
                if (TextUtils.isEmpty(etNewpassword.getText().toString())) {
                    a_2.a(getContext(), "请输入新密码！");
                    return;
                }
                if (etPassword.getText().toString().equals(etNewpassword.getText().toString())) {
                    a_2.a(getContext(), "新密码不能和原密码相同！");
                    return;
                }

                if (!etNewpassword.getText().toString().equals(etConfirmnewpassword.getText().toString())) {
                    a_2.a(getContext(), "2次密码输入不一致！");
                    return;
                }

                showLoading();
                // settype is sent as "1", and both passwords pass through c.a before going into
                // the request; the confirmation value is never sent.
                b_2<ad> call = BztApiCall.editPassWord("1", c.a(etPassword.getText().toString()), c.a(etNewpassword.getText().toString()));
                // Both callbacks call hideLoading, matching the showLoading above.
                new SimpleRequest(pageControl.e(), call, new h<JsonElement>() {

                    @Override
                    public void onResponse(JsonElement jsonElement) {
                        hideLoading();
                        Intent intent = new Intent(getContext(), BztLoginActivity.class);
                        startActivity(intent);
                        com.quaralia.core.application.a_2.a().a(getContext());
                        // This code must stay equal to the one BztLoginActivity.onReceiveMsg
                        // compares against, or the login screen will not open its password-login
                        // page.
                        com.quaralia.core.receiver.a_2 event = new com.quaralia.core.receiver.a_2(20200226);
                        com.quaralia.core.a.c.a().c(event);
                    }

                    @Override
                    public void onFailure(int errorCode, String msg, JsonObject object) {
                        hideLoading();
                        a_2.a(getActivity(), msg);
                    }
                }).call();


                break;
            case R.id.tv_forgotpassword:
                //找回密码
                Intent intent = new Intent(getContext(), BztVerificationCodeActivity.class);
                // "isexitapp" is passed as the string "0", not a boolean.
                intent.putExtra("isexitapp", "0");
                startActivityForResult(intent, recode);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the forgot-password screen closes this one and reports RESULT_OK
        // upward; any other result leaves the user here.
        if (requestCode == recode && resultCode == Activity.RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }

    }

    public void onClickShowPwd(EditText view, ImageView ivShowpwd) {
        //显示密码
        if (view.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            view.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            ivShowpwd.setImageResource(R.mipmap.img_open_eyes_btn);
        } else {
            //隐藏密码
            view.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            ivShowpwd.setImageResource(R.mipmap.img_close_eyes_btn);
        }
        Editable etable = view.getText();
        // Puts the caret after the last character so typing continues at the end; for "abc" the
        // selection is set to 3.
        Selection.setSelection(etable, etable.length());

    }

}
