/*
 * Holder for values read out of one certificate. Every scalar is kept as a String, so the dates
 * are not parsed here and no order of startDate and endDate is checked. The issuer and subject are
 * nested CertDN objects and stay null until set.
 */
package com.renlelio.mkey.sof.entity;

/** Items read from an X.509 certificate. */
public class CertInfo {
    public String version;
    public String serial;
    public String startDate;
    public String endDate;
    public String publicKey;
    /**
     * Stored separately from subject.commonName; nothing keeps the two in step.
     */
    public String subjectCN;
    public CertDN issuer;
    public CertDN subject;
    /**
     * A String here, while UserLogInfo keeps its certNo as a long.
     */
    public String certApplyNo;
    public String signAlg;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getSubjectCN() {
        return subjectCN;
    }

    public void setSubjectCN(String subjectCN) {
        this.subjectCN = subjectCN;
    }

    public CertDN getIssuer() {
        return issuer;
    }

    public void setIssuer(CertDN issuer) {
        this.issuer = issuer;
    }

    public CertDN getSubject() {
        return subject;
    }

    public void setSubject(CertDN subject) {
        this.subject = subject;
    }

    public String getCertApplyNo() {
        return certApplyNo;
    }

    public void setCertApplyNo(String certApplyNo) {
        this.certApplyNo = certApplyNo;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }
}
