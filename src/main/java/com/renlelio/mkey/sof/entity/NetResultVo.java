/*
 * Collects the fields of a result returned from a network call: a result code and description,
 * device and application states, certificate, key and envelope material as strings, protection and
 * padding settings, serial numbers, a time value, a set of short-named values, an application
 * number and a check mark, plus nested User and Enterprise objects. Each field is public and can
 * also be reached through a getter and setter that only copy the reference. User and Enterprise
 * are used without imports, so they belong to this same package.
 */
package com.renlelio.mkey.sof.entity;

public class NetResultVo {
	/**
	 * Codes and states are kept as strings rather than enums or ints, so compare them with equals.
	 * Any field the response did not fill stays null.
	 */
	public String resultCode;
	public String resultDesc;
	public String mkeyState;
	public String applicationState;
	public String pubKeyBlobType;
	public String signCert;
	public String encCert;
	public String encKey;
	/**
	 * protectedType, symAlg, padding and parameter are free text with no enforced set of values,
	 * so any string a caller sets is kept exactly as given.
	 */
	public String protectedType;
	public String symAlg;
	public String pfxCertPin;
	public String padding;
	public String parameter;
	/**
	 * certNo is a string here, while ContainerInfo stores its certNo as a long, so moving a value
	 * between the two needs an explicit parse.
	 */
	public String certNo;
	public String scsn;
	public String ecsn;
	/**
	 * These are the only non-string fields. Callers reading nested data must check for null,
	 * because nothing here creates a default User or Enterprise.
	 */
	public User user;
	public Enterprise enterprise;
	public String sm4DigitalEnvelope;
	public String currentTime;
	/**
	 * P1 and T2 are capitalised while s2, s3 and r are not. getP1, setP1, getT2 and setT2 map onto
	 * these exact names, and setT2 takes a lower-case parameter.
	 */
	public String P1;
	public String s2;
	public String s3;
	public String r;
	public String T2;
	public String applicationNo; // 申请状态号
	public String checkMark;

	public String getApplicationNo() {
		return this.applicationNo;
	}

	public String getApplicationState() {
		return this.applicationState;
	}

	public String getCertNo() {
		return this.certNo;
	}

	public String getCheckMark() {
		return this.checkMark;
	}

	public String getCurrentTime() {
		return this.currentTime;
	}

	public String getEcsn() {
		return this.ecsn;
	}

	public String getEncCert() {
		return this.encCert;
	}

	public String getEncKey() {
		return this.encKey;
	}

	public Enterprise getEnterprise() {
		return this.enterprise;
	}

	public String getMkeyState() {
		return this.mkeyState;
	}

	public String getP1() {
		return this.P1;
	}

	public String getPadding() {
		return this.padding;
	}

	public String getParameter() {
		return this.parameter;
	}

	public String getPfxCertPin() {
		return this.pfxCertPin;
	}

	public String getProtectedType() {
		return this.protectedType;
	}

	public String getPubKeyBlobType() {
		return this.pubKeyBlobType;
	}

	public String getR() {
		return this.r;
	}

	public String getResultCode() {
		return this.resultCode;
	}

	public String getResultDesc() {
		return this.resultDesc;
	}

	public String getS2() {
		return this.s2;
	}

	public String getS3() {
		return this.s3;
	}

	public String getScsn() {
		return this.scsn;
	}

	public String getSignCert() {
		return this.signCert;
	}

	public String getSm4DigitalEnvelope() {
		return this.sm4DigitalEnvelope;
	}

	public String getSymAlg() {
		return this.symAlg;
	}

	public String getT2() {
		return this.T2;
	}

	public User getUser() {
		return this.user;
	}

	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}

	public void setApplicationState(String applicationState) {
		this.applicationState = applicationState;
	}

	public void setCertNo(String certNo) {
		this.certNo = certNo;
	}

	public void setCheckMark(String checkMark) {
		this.checkMark = checkMark;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	public void setEcsn(String ecsn) {
		this.ecsn = ecsn;
	}

	public void setEncCert(String encCert) {
		this.encCert = encCert;
	}

	public void setEncKey(String encKey) {
		this.encKey = encKey;
	}

	public void setEnterprise(Enterprise enterprise) {
		this.enterprise = enterprise;
	}

	public void setMkeyState(String mkeyState) {
		this.mkeyState = mkeyState;
	}

	public void setP1(String P1) {
		this.P1 = P1;
	}

	public void setPadding(String padding) {
		this.padding = padding;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public void setPfxCertPin(String pfxCertPin) {
		this.pfxCertPin = pfxCertPin;
	}

	public void setProtectedType(String protectedType) {
		this.protectedType = protectedType;
	}

	public void setPubKeyBlobType(String pubKeyBlobType) {
		this.pubKeyBlobType = pubKeyBlobType;
	}

	public void setR(String r) {
		this.r = r;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}

	public void setS2(String s2) {
		this.s2 = s2;
	}

	public void setS3(String s3) {
		this.s3 = s3;
	}

	public void setScsn(String scsn) {
		this.scsn = scsn;
	}

	public void setSignCert(String signCert) {
		this.signCert = signCert;
	}

	public void setSm4DigitalEnvelope(String sm4DigitalEnvelope) {
		this.sm4DigitalEnvelope = sm4DigitalEnvelope;
	}

	public void setSymAlg(String symAlg) {
		this.symAlg = symAlg;
	}

	public void setT2(String t2) {
		this.T2 = t2;
	}

	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * Builds one line from all fields in declaration order. user and enterprise are rendered by
	 * their own toString, and when either is null it appears as null instead of throwing.
	 */
	public String toString() {
		return "NetResultVo [resultCode=" + this.resultCode + ", resultDesc="
				+ this.resultDesc + ", mkeyState=" + this.mkeyState + ", applicationState=" + this.applicationState + ", pubKeyBlobType=" + this.pubKeyBlobType + ", signCert="
						+ this.signCert + ", encCert=" + this.encCert + ", encKey=" + this.encKey + ", protectedType=" + this.protectedType + ", symAlg=" + this.symAlg + ", pfxCertPin="
								+ this.pfxCertPin + ", padding=" + this.padding + ", parameter=" + this.parameter + ", certNo=" + this.certNo + ", scsn=" + this.scsn + ", ecsn=" + this.ecsn + ", user="
										+ this.user + ", enterprise=" + this.enterprise + ", sm4DigitalEnvelope=" + this.sm4DigitalEnvelope + ", currentTime=" + this.currentTime + ", P1=" + this.P1 + ", s2="
												+ this.s2 + ", s3=" + this.s3 + ", r=" + this.r + ", T2=" + this.T2 + ", applicationNo=" + this.applicationNo + ", checkMark=" + this.checkMark + "]";
	}
}
