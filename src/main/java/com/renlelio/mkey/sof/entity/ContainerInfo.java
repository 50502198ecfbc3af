/*
 * Describes one key container inside a named application: the container name, whether it holds
 * double certificates or any certificate, the key length, the certificate serial number, the
 * threshold mode, import and change flags, and an application number for the certificate. Like the
 * other entity classes, it is a set of public fields with pass-through accessors and no checks.
 */
package com.renlelio.mkey.sof.entity;

public class ContainerInfo {

	public String appName;// 应用名
	public String containerName;// 容器名
	/**
	 * IsDouble and IsCertExist start with a capital letter. setIsDouble and setIsCertExist take
	 * lower-case parameters and assign them to these capitalised fields, so a rename must touch
	 * both.
	 */
	public int IsDouble;// 容器中是否有双证
	public int IsCertExist;
	public int algkeyLen;
	/**
	 * The serial number is stored as a 64-bit long, so a serial that arrives as text must be
	 * parsed by the caller. A value larger than Long.MAX_VALUE cannot be held, and an unset value
	 * reads as 0.
	 */
	public long certNo;// 证书序列号
	public String thresholdNo;// 门限方式
	public int isCertImport;
	public String certApplyNo;
	public int certChangeFlag;

	public int getAlgkeyLen() {
		return this.algkeyLen;
	}

	public String getAppName() {
		return this.appName;
	}

	public String getCertApplyNo() {
		return this.certApplyNo;
	}

	public int getCertChangeFlag() {
		return this.certChangeFlag;
	}

	public long getCertNo() {
		return this.certNo;
	}

	public String getContainerName() {
		return this.containerName;
	}

	public int getIsCertExist() {
		return this.IsCertExist;
	}

	public int getIsCertImport() {
		return this.isCertImport;
	}

	public int getIsDouble() {
		return this.IsDouble;
	}

	public String getThresholdNo() {
		return this.thresholdNo;
	}

	public void setAlgkeyLen(int algkeyLen) {
		this.algkeyLen = algkeyLen;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setCertApplyNo(String certApplyNo) {
		this.certApplyNo = certApplyNo;
	}

	public void setCertChangeFlag(int certChangeFlag) {
		this.certChangeFlag = certChangeFlag;
	}

	public void setCertNo(long certNo) {
		this.certNo = certNo;
	}

	public void setContainerName(String containerName) {
		this.containerName = containerName;
	}

	public void setIsCertExist(int isCertExist) {
		this.IsCertExist = isCertExist;
	}

	public void setIsCertImport(int isCertImport) {
		this.isCertImport = isCertImport;
	}

	public void setIsDouble(int isDouble) {
		this.IsDouble = isDouble;
	}

	public void setThresholdNo(String thresholdNo) {
		this.thresholdNo = thresholdNo;
	}

	public String toString() {
		return "ContainerInfo [appName=" + this.appName + ", containerName="
				+ this.containerName + ", IsDouble=" + this.IsDouble
				+ ", IsCertExist=" + this.IsCertExist + ", algkeyLen="
				+ this.algkeyLen + ", certNo=" + this.certNo + ", thresholdNo="
				+ this.thresholdNo + ", isCertImport=" + this.isCertImport
				+ ", certApplyNo=" + this.certApplyNo + ", certChangeFlag="
				+ this.certChangeFlag + "]";
	}
}
