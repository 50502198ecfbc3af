/*
 * Organisation data passed to the enterprise operations of CertOperWithPin: applyEnterpriseCert,
 * genEnterpriseCSR, reApplyEnterpriseCert and updateEntInfo. The fields fall into three groups:
 * the organisation's identifiers, its own address, and a contact person whose names start with
 * "contact". Nothing here checks formats or required fields, so any validation happens in the code
 * that consumes the object. All fields are public and also have accessors. Strings default to null
 * and contactCardType defaults to 0 until set.
 */
package com.renlelio.mkey.sof.entity;

/** Certificate holder (organisation). */
public class Enterprise {
    /**
     * The organisation's identifying numbers follow; each is an independent String, and none is
     * derived from another.
     */
    public String entName;
    public String entCreditCode;
    public String entRegNo;
    public String entOrgCode;
    public String entTINNo;
    /**
     * The organisation's own address. The contact person's address is kept apart in the contact
     * fields.
     */
    public String city;
    public String province;
    public String country;
    public String address;
    public String zipCode;
    public String fax;
    /**
     * Contact-person block: the card type is an int code while every other contact item is a
     * String.
     */
    public String contactMan;
    /**
     * Defaults to 0 when never set, so 0 cannot be told apart from "not given".
     */
    public int contactCardType;
    public String contactCardNo;
    /**
     * The field and its accessors share this spelling. All three are public, so renaming any of
     * them breaks the callers that use it.
     */
    public String contactMoblie;
    /**
     * Separate from the email field below; setting one does not fill the other.
     */
    public String contactEmail;
    public String contactGender;
    public String contactAddress;
    public String contactCity;
    public String contactProvince;
    public String contactZipCode;
    public String contactUnit;
    public String contactOrg;
    /**
     * A plain String, also present on User; nothing here checks or derives it.
     */
    public String tenantId;
    public String email;

    /**
     * The accessors only read and write the fields above, with no copying or checks.
     */
    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getEntCreditCode() {
        return entCreditCode;
    }

    public void setEntCreditCode(String entCreditCode) {
        this.entCreditCode = entCreditCode;
    }

    public String getEntRegNo() {
        return entRegNo;
    }

    public void setEntRegNo(String entRegNo) {
        this.entRegNo = entRegNo;
    }

    public String getEntOrgCode() {
        return entOrgCode;
    }

    public void setEntOrgCode(String entOrgCode) {
        this.entOrgCode = entOrgCode;
    }

    public String getEntTINNo() {
        return entTINNo;
    }

    public void setEntTINNo(String entTINNo) {
        this.entTINNo = entTINNo;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getContactMan() {
        return contactMan;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public int getContactCardType() {
        return contactCardType;
    }

    public void setContactCardType(int contactCardType) {
        this.contactCardType = contactCardType;
    }

    public String getContactCardNo() {
        return contactCardNo;
    }

    public void setContactCardNo(String contactCardNo) {
        this.contactCardNo = contactCardNo;
    }

    public String getContactMoblie() {
        return contactMoblie;
    }

    public void setContactMoblie(String contactMoblie) {
        this.contactMoblie = contactMoblie;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getContactGender() {
        return contactGender;
    }

    public void setContactGender(String contactGender) {
        this.contactGender = contactGender;
    }

    public String getContactAddress() {
        return contactAddress;
    }

    public void setContactAddress(String contactAddress) {
        this.contactAddress = contactAddress;
    }

    public String getContactCity() {
        return contactCity;
    }

    public void setContactCity(String contactCity) {
        this.contactCity = contactCity;
    }

    public String getContactProvince() {
        return contactProvince;
    }

    public void setContactProvince(String contactProvince) {
        this.contactProvince = contactProvince;
    }

    public String getContactZipCode() {
        return contactZipCode;
    }

    public void setContactZipCode(String contactZipCode) {
        this.contactZipCode = contactZipCode;
    }

    public String getContactUnit() {
        return contactUnit;
    }

    public void setContactUnit(String contactUnit) {
        this.contactUnit = contactUnit;
    }

    public String getContactOrg() {
        return contactOrg;
    }

    public void setContactOrg(String contactOrg) {
        this.contactOrg = contactOrg;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
