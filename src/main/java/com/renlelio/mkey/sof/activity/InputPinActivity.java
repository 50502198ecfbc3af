/*
 * Asks for one PIN and rejects an empty entry with a message. It then closes and passes the PIN
 * with an OK result code to the statically registered callback.
 */
package com.renlelio.mkey.sof.activity;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;

import app.sof.common.ResultCode;

/** SDK screen that asks for the PIN and hands it to the registered callback. */
public class InputPinActivity extends PinFormActivity {

    /**
     * Static and set before the screen starts; when null, the entered PIN goes nowhere.
     */
    public static CheckPinResultCallBack checkPinResultCallBack;

    public static void setOnClickListenerCallBack(CheckPinResultCallBack callBack) {
        checkPinResultCallBack = callBack;
    }

    @Override
    protected String title() {
        return "请输入PIN码";
    }

    @Override
    protected String[] hints() {
        return new String[]{"PIN码"};
    }

    @Override
    protected void onConfirm(String[] values) {
        if (values[0].isEmpty()) {
            message.setText("PIN码不能为空");
            return;
        }
        PinResultVo vo = new PinResultVo();
        vo.setResultCode(ResultCode.SAR_OK.getCode());
        vo.setResultDesc(ResultCode.SAR_OK.getDesc());
        vo.setSetPin(values[0]);
        // Finishes first, so the callback receives an activity that is already finishing.
        finish();
        if (checkPinResultCallBack != null) {
            checkPinResultCallBack.checkPinResultCallBack(this, vo);
        }
    }
}
