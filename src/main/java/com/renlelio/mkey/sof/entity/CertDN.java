/*
 * Holder for the items of a distinguished name; CertInfo uses one instance for the issuer and one
 * for the subject. Each field is public with a matching accessor, and all default to null.
 */
package com.renlelio.mkey.sof.entity;

/** Parts of a distinguished name; CN holds the country item, commonName the common name. */
public class CertDN {
    public String CN;
    /**
     * Held separately from CN; setting one leaves the other unchanged.
     */
    public String commonName;
    public String org;
    public String OU;
    public String S;
    public String L;
    /**
     * Independent of any email field on User or Enterprise.
     */
    public String email;

    public String getCN() {
        return CN;
    }

    public void setCN(String CN) {
        this.CN = CN;
    }

    public String getCommonName() {
        return commonName;
    }

    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getOU() {
        return OU;
    }

    public void setOU(String OU) {
        this.OU = OU;
    }

    public String getS() {
        return S;
    }

    public void setS(String S) {
        this.S = S;
    }

    public String getL() {
        return L;
    }

    public void setL(String L) {
        this.L = L;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
