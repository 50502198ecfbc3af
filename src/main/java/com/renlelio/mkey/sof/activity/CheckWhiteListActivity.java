/*
 * Asks for a phone number and an optional SMS code, closes, then passes each to its own statically
 * registered callback. The overloaded setters choose which field to set by the callback's type.
 */
package com.renlelio.mkey.sof.activity;

import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.VertificationCodeBack;
import com.renlelio.mkey.sof.interfaces.WhiteListPhoneCallBack;

/**
 * SDK white-list screen: asks for the mobile number (and the SMS code when one was requested) and
 * hands them to the registered callbacks.
 */
public class CheckWhiteListActivity extends PinFormActivity {

    public static CheckWhiteListCallBack checkWhiteListCallBack;
    public static WhiteListPhoneCallBack whiteListPhoneCallBack;
    public static VertificationCodeBack vertificationCodeBack;

    public static void setOnClickListenerCallBack(WhiteListPhoneCallBack callBack) {
        whiteListPhoneCallBack = callBack;
    }

    public static void setOnClickListenerCallBack(VertificationCodeBack callBack) {
        vertificationCodeBack = callBack;
    }

    /**
     * Overridden to false here, while the PIN screens keep the inherited value.
     */
    @Override
    protected boolean numeric() {
        return false;
    }

    @Override
    protected String title() {
        return "白名单校验";
    }

    @Override
    protected String[] hints() {
        return new String[]{"手机号", "短信验证码"};
    }

    @Override
    protected void onConfirm(String[] values) {
        // Only the phone number is required; the values are read in the order of hints().
        if (values[0].isEmpty()) {
            message.setText("手机号不能为空");
            return;
        }
        // Finishes before any callback runs, so both callbacks receive an activity that is already
        // finishing.
        finish();
        if (whiteListPhoneCallBack != null) {
            whiteListPhoneCallBack.whiteListPhoneCallBack(this, values[0]);
        }
        // The code callback runs only when a code was typed, and always after the phone callback.
        if (vertificationCodeBack != null && !values[1].isEmpty()) {
            vertificationCodeBack.vertificationCodeBack(this, values[1]);
        }
    }
}
