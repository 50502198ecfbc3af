/*
 * Base holder for a result code and its description. resultCode defaults to 0 and resultDesc to
 * null. SetPinDialogActivity fills both from ResultCode.SAR_OK.
 */
package com.renlelio.mkey.sof.entity;

/** Result code and text of an SDK call. */
public class ResultVo {
    public int resultCode;
    public String resultDesc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
