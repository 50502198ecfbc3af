/*
 * Returned directly by SignatureWithPin.signData and signDataWithByte.
 */
package com.renlelio.mkey.sof.entity;

/** Result of a signature. */
public class SignResultVo extends ResultVo {
    public String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
