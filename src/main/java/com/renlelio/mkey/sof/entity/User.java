/*
 * Person data passed to the user operations of CertOperWithPin: applyUserCert, genUserCSR,
 * reApplyUserCert and updateUserInfo. Identity, contact and address items are all public fields
 * with plain accessors and no validation. cardType and gender are int codes that default to 0, so
 * an unset value reads the same as code 0. Every String defaults to null.
 */
package com.renlelio.mkey.sof.entity;

/** Certificate holder (person). */
public class User {
    public String userName;
    /**
     * An int code, like Enterprise.contactCardType; no range is enforced.
     */
    public int cardType;
    public String cardNo;
    public String mobile;
    public String email;
    /**
     * An int here, while Enterprise keeps contactGender as a String.
     */
    public int gender;
    public String address;
    public String city;
    public String province;
    public String country;
    /**
     * Lower-case "zipcode" with accessors getZipcode and setZipcode, unlike Enterprise's zipCode.
     * Code moving data between the two types must map the names by hand.
     */
    public String zipcode;
    public String unit;
    public String org;
    public String fax;
    public String language;
    /**
     * Present on both User and Enterprise as a free String.
     */
    public String tenantId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }
}
