/*
 * Collects the old PIN and the new PIN twice in the inherited form and validates them. It then
 * closes and reports both PINs with an OK result code to the statically registered callback.
 */
package com.renlelio.mkey.sof.activity;

import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.interfaces.ResetPinResultCallBack;

import app.sof.common.ResultCode;

/** SDK screen that changes the PIN: old PIN, new PIN twice, then the registered callback. */
public class ChangePinActivity extends PinFormActivity {

    /**
     * Static, so a callback set before the screen starts stays until replaced; when null, the
     * result is dropped.
     */
    public static ResetPinResultCallBack resetPinResultCallBack;

    public static void setOnClickListenerCallBack(ResetPinResultCallBack callBack) {
        resetPinResultCallBack = callBack;
    }

    @Override
    protected String title() {
        return "修改PIN码";
    }

    @Override
    protected String[] hints() {
        return new String[]{"原PIN码", "新PIN码", "再次输入新PIN码"};
    }

    @Override
    protected void onConfirm(String[] values) {
        if (values[0].isEmpty() || values[1].isEmpty()) {
            message.setText("PIN码不能为空");
            return;
        }
        // A mismatch is rejected; a non-empty values[1] that equals values[2] also guarantees the
        // confirmation isn't empty.
        if (!values[1].equals(values[2])) {
            message.setText("两次输入的新PIN码不一致");
            return;
        }
        PinResultVo vo = new PinResultVo();
        vo.setResultCode(ResultCode.SAR_OK.getCode());
        vo.setResultDesc(ResultCode.SAR_OK.getDesc());
        vo.setOldPin(values[0]);
        vo.setNewPin(values[1]);
        // The screen finishes before the callback runs, and the callback still receives this
        // activity.
        finish();
        if (resetPinResultCallBack != null) {
            resetPinResultCallBack.callBackResetPin(this, vo);
        }
    }
}
