/*
 * Lets a user whose login needs device confirmation pick a way to verify and then follows it.
 * onCreate builds the presenter, reads the extras sent by the account login page, builds the
 * option rows from the isphone and isface flags, and finally hands the phone to the presenter. The
 * old-device code row is always shown. SMS appears only when SMS is enabled and the isphone flag
 * is set, and face only when the isface flag is set. A tapped row is dispatched by its icon id,
 * either routing to the code page or asking the presenter, whose callbacks route onward or show
 * errors.
 */
package com.quaralia.app.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.app.impl.ILoginDeviceCheck;
import com.quaralia.app.widget.view.OtherLoginWayItemView;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;

import androidx.core.content.ContextCompat;
import com.bumptech.glide.Glide;
import modules.core.app.databinding.LoginDeviceCheckBinding;
import lib.core.app.factory.AdapterRegistry;
import modules.core.app.contract.LoginDeviceCheckView;
import app.cert.bzt.AppUtils;
import app.base.util.DensityUtil;
import app.service.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 *  设备校验
 */

@Route(path = "/activity/logindevicecheck")
public class LoginDeviceCheckActivity extends FrmBaseActivity implements LoginDeviceCheckView {

    public String phone = "";
    public ILoginDeviceCheck.IPresenter presenter;
    public LoginDeviceCheckBinding binding;
    public String loginId = "";
    public String password = "";
    public boolean isFaceLogin = false;
    public boolean isPhoneLogin = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LoginDeviceCheckBinding.inflate(LayoutInflater.from(this));
        setLayout(binding.getRoot());
        overridePendingTransition(com.quaralia.ui.R.anim.frm_slide_in_from_right, com.quaralia.ui.R.anim.frm_slide_out_to_left);
        presenter = createPresenter();
        readIntentExtras();
        // Must follow readIntentExtras, because the rows depend on the two flags read there.
        initView();
        presenter.setPhone(phone);
    }

    public void readIntentExtras() {
        if(pageControl.getActivity().getIntent()!=null){
            // getStringExtra returns null when an extra is missing, which replaces the
            // empty-string defaults.
            loginId = pageControl.getActivity().getIntent().getStringExtra("loginid");
            password = pageControl.getActivity().getIntent().getStringExtra("pwd");
            phone = pageControl.getActivity().getIntent().getStringExtra("phone");
            isPhoneLogin = pageControl.getActivity().getIntent().getBooleanExtra("isphone", false);
            isFaceLogin = pageControl.getActivity().getIntent().getBooleanExtra("isface", false);
        }
    }

    public ILoginDeviceCheck.IPresenter createPresenter() {
        return (ILoginDeviceCheck.IPresenter) AdapterRegistry.PresenterFactory.getPresenter("LoginDeviceCheckPresenter", pageControl, this);
    }

    public void initView() {
        pageControl.getNavBar().hideLine();
        // options and colors are filled in step, so index i of one always matches index i of the
        // other.
        List<Pair<Integer, String>> options = new ArrayList<>(3);
        List<Integer> colors = new ArrayList<>(3);
        options.add(new Pair<>(R.mipmap.img_verify_icon_code, getString(R.string.old_device_code)));
        colors.add(ContextCompat.getColor(this, R.color.item_background_E3E9FE));
        if (AppUtils.isSmsEnabled() && isPhoneLogin) {
            options.add(new Pair<>(R.mipmap.img_verify_icon_sms, getString(R.string.sms_verification_code)));
            colors.add(ContextCompat.getColor(this, R.color.item_background_FFF0E4));
        }


        if (isFaceLogin) {
            options.add(new Pair<>(R.mipmap.img_verify_icon_face, getString(R.string.face_verification)));
            colors.add(ContextCompat.getColor(this, R.color.item_background_E1EDFE));
        }
        for (int i = 0; i < options.size(); i++) {
            OtherLoginWayItemView view = new OtherLoginWayItemView(this);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = DensityUtil.dp2px(20f);
            Pair<Integer, String> option = options.get(i);
            view.setText(option.second);
            view.setBackgroundColor(colors.get(i));
            Glide.with(this).load(option.first).into(view.getIvIcon());
            binding.llVerifyWays.addView(view, params);
            // Each listener captures that iteration's option, so its icon id tells
            // onVerifyWaySelected which way was chosen.
            view.setOnClickListener(view1 -> {
                onVerifyWaySelected(option.first);
            });
        }
    }

    /**
     * Dispatches on the icon resource id used when the row was built; an id that matches none of
     * the three does nothing.
     */
    public void onVerifyWaySelected(int id) {
        if (id == R.mipmap.img_verify_icon_code) {
            //旧设备验证码验证
            PageRouter.getsInstance().build("/activity/logindevicecode").withString("loginid", loginId).withString("pwd", password).navigation();
        }
        else if (id == R.mipmap.img_verify_icon_sms) {
            presenter.getSmsCode(loginId);
        }
        else if (id == R.mipmap.img_verify_icon_face) {
            //人脸识别
            presenter.addReliableByFace(loginId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 101 from the SMS validate page, opened with request 1002, closes this page as
        // well.
        if (requestCode == 1002 && resultCode == 101) {
            finish();
        }
    }

    @Override
    public void onSmsCodeSent() {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("loginid", loginId)
                .withBoolean("isphonelogin", true).navigation(getContext(), 1002);
    }

    /**
     * Same route as onSmsCodeSent, but it also passes the code that the presenter returned.
     */
    @Override
    public void onSmsCodeReceived(String code) {
        hideLoading();
        PageRouter.getsInstance().build("/activity/loginsmsvalidate").withString("phone", phone).withString("code", code).withString("loginid", loginId)
                .withBoolean("isphonelogin", true).navigation(getContext(), 1002);
    }

    @Override
    public void onRequestFailed(String s) {
        hideLoading();
        toast(s);
    }

    @Override
    public void onFaceVerifyFailed() {
        // Skips the toast once the page is already finishing.
        if (!isFinishing()) {
            toast(getString(R.string.face_verification_fail));
        }
    }

    @Override
    public void onDeviceVerified() {
        // Same success steps as the password login: marks first launch, then opens the main page
        // with fromlogin set to 1.
        ServiceLocator.getService(ICommonInfoProvider.class).setFirstLaunch(true);
        PageRouter.getsInstance().build("/activity/mainActivity").withInt("fromlogin", 1).navigation();
    }
}
