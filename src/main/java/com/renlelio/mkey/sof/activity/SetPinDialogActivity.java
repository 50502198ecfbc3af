/*
 * Two-input PIN form: the first input must be non-empty and the second must match it. Otherwise
 * the error text goes into the message line and the screen stays open. On success it builds a
 * PinResultVo with the SAR_OK code, its description and the PIN, finishes, and then calls the
 * static callback if one is registered.
 */
package com.renlelio.mkey.sof.activity;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.SetPinResultCallBack;

import app.sof.common.ResultCode;

/** SDK screen that sets the first PIN: the PIN twice, equal, then the registered callback. */
public class SetPinDialogActivity extends PinFormActivity {

    /**
     * Static, so one callback serves every instance and the last registration replaces any earlier
     * one. If it is null, a confirmed PIN is dropped.
     */
    public static SetPinResultCallBack setPinResultCallBack;

    public static void setOnClickListenerCallBack(SetPinResultCallBack callBack) {
        setPinResultCallBack = callBack;
    }

    @Override
    protected String title() {
        return "请设置PIN码";
    }

    @Override
    protected String[] hints() {
        return new String[]{"PIN码", "再次输入PIN码"};
    }

    @Override
    protected void onConfirm(String[] values) {
        // Only the first input is checked for emptiness. An empty second input fails the equality
        // check below with the mismatch message.
        if (values[0].isEmpty()) {
            message.setText("PIN码不能为空");
            return;
        }
        if (!values[0].equals(values[1])) {
            message.setText("两次输入的PIN码不一致");
            return;
        }
        PinResultVo vo = new PinResultVo();
        vo.setResultCode(ResultCode.SAR_OK.getCode());
        vo.setResultDesc(ResultCode.SAR_OK.getDesc());
        vo.setSetPin(values[0]);
        // finish() runs before the callback, so the callback receives an activity that is already
        // finishing as its Context.
        finish();
        if (setPinResultCallBack != null) {
            setPinResultCallBack.setPinResultCallBack(this, vo);
        }
    }
}
