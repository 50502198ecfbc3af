/*
 * CSR result: the request text plus an application number, added to ResultVo's code and
 * description; both start as null.
 */
package com.renlelio.mkey.sof.entity;

/** Result of a CSR generation: Base64 PKCS#10. */
public class GenCSRResultVo extends ResultVo {
    public String csr;
    public String applicationNo;

    public String getCsr() {
        return csr;
    }

    public void setCsr(String csr) {
        this.csr = csr;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }
}
