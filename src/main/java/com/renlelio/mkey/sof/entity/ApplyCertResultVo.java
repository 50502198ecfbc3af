/*
 * Adds to ResultVo's code and description the two certificate strings and the application and
 * certificate numbers. Each field is public and also has an accessor, and both read the same
 * storage. Any field left unset stays null.
 */
package com.renlelio.mkey.sof.entity;

/** Result of a certificate application, renewal or reissue. */
public class ApplyCertResultVo extends ResultVo {
    /**
     * Kept separate from encCert; nothing here derives one from the other.
     */
    public String signCert;
    public String encCert;
    public String applicationNo;
    public String certNo;

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getEncCert() {
        return encCert;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }
}
