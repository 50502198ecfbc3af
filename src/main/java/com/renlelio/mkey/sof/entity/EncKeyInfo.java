/*
 * Holder for the key envelope and its metadata; CertOperWithPin.saveCert takes it alongside the
 * two certificate strings. Every field is a public String with no validation and defaults to null.
 */
package com.renlelio.mkey.sof.entity;

/** Encryption key pair as the CA sends it: envelope, its type, symmetric algorithm. */
public class EncKeyInfo {
    public String encKey;
    public String encKeyType;
    public String symAlg;
    /**
     * A separate value from any PIN passed to saveCert; the holder does not relate the two.
     */
    public String pfxCertPin;
    public String protectedType;

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public String getEncKeyType() {
        return encKeyType;
    }

    public void setEncKeyType(String encKeyType) {
        this.encKeyType = encKeyType;
    }

    public String getSymAlg() {
        return symAlg;
    }

    public void setSymAlg(String symAlg) {
        this.symAlg = symAlg;
    }

    public String getPfxCertPin() {
        return pfxCertPin;
    }

    public void setPfxCertPin(String pfxCertPin) {
        this.pfxCertPin = pfxCertPin;
    }

    public String getProtectedType() {
        return protectedType;
    }

    public void setProtectedType(String protectedType) {
        this.protectedType = protectedType;
    }
}
