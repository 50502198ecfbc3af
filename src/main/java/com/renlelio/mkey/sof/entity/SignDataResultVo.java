package com.renlelio.mkey.sof.entity;

/** Result of a signature handed to a SignDataCallBack. */
public class SignDataResultVo extends ResultVo {
    public String signData;

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }
}
