/*
 * Parts of a signature package with lengths stored beside the data. Nothing here checks that
 * certLen or signBlobLen match the lengths of cert or signBlob, so a reader must not assume they
 * agree. algorithm is an int code that defaults to 0.
 */
package com.renlelio.mkey.sof.entity;

/** Parts read from a PKCS#7 signature package. */
public class P7SignDataInfo {
    public int algorithm;
    public String cert;
    public int certLen;
    public String signBlob;
    public int signBlobLen;
    /**
     * Empty (null) until set, as for any other field here.
     */
    public String plainData;

    public int getAlgorithm() {
        return algorithm;
    }

    public void setAlgorithm(int algorithm) {
        this.algorithm = algorithm;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getCertLen() {
        return certLen;
    }

    public void setCertLen(int certLen) {
        this.certLen = certLen;
    }

    public String getSignBlob() {
        return signBlob;
    }

    public void setSignBlob(String signBlob) {
        this.signBlob = signBlob;
    }

    public int getSignBlobLen() {
        return signBlobLen;
    }

    public void setSignBlobLen(int signBlobLen) {
        this.signBlobLen = signBlobLen;
    }

    public String getPlainData() {
        return plainData;
    }

    public void setPlainData(String plainData) {
        this.plainData = plainData;
    }
}
