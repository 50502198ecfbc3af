/*
 * Data holder for a user's profile and counters: identity strings such as loginid, mobile, idcard
 * and userguid, string flags such as isapply and isdlcert, and int counts of cards, certificates,
 * seals and messages. Each public field has a getter and setter that pass the value through
 * unchanged.
 */
package com.quaralia.app.project.bean;

public class UserInfoBean {

    /**
     * The int counters default to 0 when never set, so a 0 cannot be told apart from a value that
     * was never filled in.
     */
    public int authnum;
    /**
     * 卡数量
     */
    public int cardnum;
    /**
     * 证照总数量
     */
    public int certnum;
    /**
     * 当前平台证书数量
     */
    public int certnumthisplat;
    /**
     * String fields default to null, and their getters return null for anything not assigned.
     */
    public String dwname;
    public String idcard;
    /**
     * 是否为测试账号
     */
    public String isTestUser;
    /**
     * The is-prefixed flags are strings, not booleans, so callers must compare their text; this
     * class checks no allowed values.
     */
    public String isapply;
    public String isapplycert;
    public String isdeal;
    /**
     * 是否申领电子证照
     */
    public String isdlcert;
    public String ispwd;
    public String issm;
    public String loginid;
    public String mobile;
    public int msgnum;
    public String msgtype;
    public int overnum;

    /**
     * 密码状态
     */
    public String pwdstatus;
    /**
     * Stored as free text; the setter enforces no set of allowed role values.
     */
    public String roletype;
    /**
     * rowguid and userguid are separate fields; setting one does not fill the other.
     */
    public String rowguid;
    /**
     * 印章数量
     */
    public int sealnum;
    public String userguid;
    public String username;

    /**
     * Getters return the stored field directly, with no defaulting or conversion.
     */
    public int getAuthnum() {
        return this.authnum;
    }

    public int getCardnum() {
        return this.cardnum;
    }

    public int getCertnum() {
        return this.certnum;
    }

    /**
     * Read apart from certnum; nothing here keeps certnumthisplat at or below the total held in
     * certnum.
     */
    public int getCertnumthisplat() {
        return this.certnumthisplat;
    }

    public String getDwname() {
        return this.dwname;
    }

    public String getIdcard() {
        return this.idcard;
    }

    public String getIsTestUser() {
        return this.isTestUser;
    }

    public String getIsapply() {
        return this.isapply;
    }

    public String getIsapplycert() {
        return this.isapplycert;
    }

    public String getIsdeal() {
        return this.isdeal;
    }

    public String getIsdlcert() {
        return this.isdlcert;
    }

    public String getIspwd() {
        return this.ispwd;
    }

    public String getIssm() {
        return this.issm;
    }

    public String getLoginid() {
        return this.loginid;
    }

    public String getMobile() {
        return this.mobile;
    }

    public int getMsgnum() {
        return this.msgnum;
    }

    public String getMsgtype() {
        return this.msgtype;
    }

    public int getOvernum() {
        return this.overnum;
    }

    public String getPwdstatus() {
        return this.pwdstatus;
    }

    public String getRoletype() {
        return this.roletype;
    }

    public String getRowguid() {
        return this.rowguid;
    }

    public int getSealnum() {
        return this.sealnum;
    }

    public String getUserguid() {
        return this.userguid;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * The int setters accept any value, negatives included; no counter gets a range check.
     */
    public void setAuthnum(int i) {
        this.authnum = i;
    }

    public void setCardnum(int i) {
        this.cardnum = i;
    }

    public void setCertnum(int i) {
        this.certnum = i;
    }

    public void setCertnumthisplat(int i) {
        this.certnumthisplat = i;
    }

    public void setDwname(String str) {
        this.dwname = str;
    }

    public void setIdcard(String str) {
        this.idcard = str;
    }

    /**
     * This accessor keeps the camel-case field name isTestUser, unlike the lower-case names of the
     * other flags.
     */
    public void setIsTestUser(String str) {
        this.isTestUser = str;
    }

    public void setIsapply(String str) {
        this.isapply = str;
    }

    public void setIsapplycert(String str) {
        this.isapplycert = str;
    }

    public void setIsdeal(String str) {
        this.isdeal = str;
    }

    public void setIsdlcert(String str) {
        this.isdlcert = str;
    }

    public void setIspwd(String str) {
        this.ispwd = str;
    }

    public void setIssm(String str) {
        this.issm = str;
    }

    public void setLoginid(String str) {
        this.loginid = str;
    }

    public void setMobile(String str) {
        this.mobile = str;
    }

    public void setMsgnum(int i) {
        this.msgnum = i;
    }

    public void setMsgtype(String str) {
        this.msgtype = str;
    }

    public void setOvernum(int i) {
        this.overnum = i;
    }

    /**
     * Stored as given; pwdstatus and ispwd are set independently, and nothing here keeps them
     * consistent.
     */
    public void setPwdstatus(String str) {
        this.pwdstatus = str;
    }

    public void setRoletype(String str) {
        this.roletype = str;
    }

    public void setRowguid(String str) {
        this.rowguid = str;
    }

    public void setSealnum(int i) {
        this.sealnum = i;
    }

    public void setUserguid(String str) {
        this.userguid = str;
    }

    public void setUsername(String str) {
        this.username = str;
    }
}
