/*
 * Edits one personal-info field whose key and starting value come from the hosting activity's
 * intent through the model. start puts that key and value into the view. save checks the typed
 * text against a format chosen by the key, then sends it through the model. On success it returns
 * the key and text to the caller as RESULT_OK and closes the page. onDestroy drops the page and
 * view references, and each response callback checks pageControl first, so a reply arriving after
 * destruction changes nothing on screen.
 */
package com.quaralia.app.presenter;

import com.quaralia.app.R;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.app.impl.IPersonalInfoEdit;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.login.contract.PersonalInfoEditModel;
import app.login.contract.PersonalInfoEditView;
import app.login.impl.PersonalInfoEditModelImpl;
import app.net.ResponseCallback;
import app.base.ConfigStore;
import app.base.common.NumberChecker;
import app.service.ServiceLocator;
import lib.mobile.ui.page.control.PageControl;

public class PersonalInfoEditPresenter implements IPersonalInfoEdit.IPersenter {

    public PageControl pageControl;
    public PersonalInfoEditView iView;

    public final PersonalInfoEditModel iModel;

    public PersonalInfoEditPresenter(PageControl pageControl, PersonalInfoEditView iView) {
        this.pageControl = pageControl;
        this.iView = iView;
        // The model is built once from the current intent and is final, so the edited key stays
        // fixed for this presenter.
        iModel = new PersonalInfoEditModelImpl(pageControl.getActivity().getIntent());
    }

    public PageControl getPageControl() {
        return pageControl;
    }

    public PersonalInfoEditModel getiModel() {
        return iModel;
    }

    public PersonalInfoEditView getiView() {
        return iView;
    }

    /**
     * Clearing these references makes the save callbacks and validation toasts skip their work
     * once the page is gone.
     */
    @Override
    public void onDestroy() {
        if (iView != null) {
            iView = null;
        }
        if (pageControl != null) {
            pageControl = null;
        }
    }

    @Override
    public void save(String text) {
        String key = iModel.getKey();
        // Empty text skips every format check and goes straight to saving, which is how a field
        // gets emptied.
        if (!"".equals(text)) {
            // Keys are routed as follows: mobile must pass the mobile check, telephonehome accepts
            // either a landline or a mobile number, email must pass the email check, and any other
            // key falls through to the plain number check.
            if (TextUtils.equals(key, "mobile")) {
                //手机
                if (!NumberChecker.isMobile(text)) {
                    if (pageControl != null) {
                        pageControl.showToast(pageControl.getContext().getString(R.string.user_mobile_format_error));
                        return;
                    }

                }
            } else if (TextUtils.equals(key, "telephonehome")) {
                if (!NumberChecker.isPhone(text) && !NumberChecker.isMobile(text)) {
                    if (pageControl != null) {
                        pageControl.showToast(pageControl.getContext().getString(R.string.user_num_format_error));
                        return;
                    }
                }
            } else if (TextUtils.equals(key, "email")) {
                //邮箱
                if (!NumberChecker.isEmail(text)) {
                    if (pageControl != null) {
                        pageControl.showToast(pageControl.getContext().getString(R.string.user_email_format_error));
                        return;
                    }
                }
            } else {
                if (!NumberChecker.isNumber(text)) {
                    if (pageControl != null) {
                        pageControl.showToast(pageControl.getContext().getString(R.string.user_num_format_error));
                        return;
                    }
                }
            }
        }


        // The loading indicator shown here is hidden only by one of the two callbacks below.
        if (pageControl != null) {
            pageControl.showLoading();
        }
        // The context is taken from pageControl without a null check, so saving needs the page to
        // still be alive at this point.
        iModel.saveValue(pageControl.getContext(), text, new ResponseCallback<JsonElement>() {
            @Override
            public void onResponse(JsonElement jsonResult) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    pageControl.showToast(pageControl.getContext().getString(R.string.toast_save_success));
                    // The result carries both the key and the saved text, so the calling activity
                    // can tell which field changed and what it now holds.
                    Intent intent = new Intent();
                    intent.putExtra("key", iModel.getKey());
                    intent.putExtra("text", text);
                    pageControl.getActivity().setResult(Activity.RESULT_OK, intent);
                    // A mobile change is also stored under the logged-in user's loginid. For
                    // loginid u1 saving 123, it writes u1_mobile = 123 and u1_isPhone = true.
                    // Saving an empty string writes an empty u1_mobile and u1_isPhone = false.
                    if (TextUtils.equals(key, "mobile")) {
                        String loginId = ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid");
                        ConfigStore.INSTANCE.putString(loginId + "_mobile", String.valueOf(text));
                        if (TextUtils.isEmpty(String.valueOf(text))) {
                            ConfigStore.INSTANCE.putString(loginId + "_isPhone", "false");
                        } else {
                            ConfigStore.INSTANCE.putString(loginId + "_isPhone", "true");
                        }
                    }
                    // The page closes only after the result is set, so the caller receives it when
                    // this activity finishes.
                    pageControl.getActivity().finish();
                }
            }

            @Override
            public void onFailure(int errorCode, String log, JsonObject errorData) {
                if (pageControl != null) {
                    pageControl.hideLoading();
                    // The server's log text is preferred, and the generic failure string appears
                    // only when that text is empty.
                    pageControl.showToast(TextUtils.isEmpty(log) ? pageControl.getContext().getString(R.string.toast_save_fail) : log);
                }
            }
        });
    }

    @Override
    public void start() {
        if (iView != null) {
            iView.showInfo(iModel.getKey(), iModel.getValue());
        }
    }
}
