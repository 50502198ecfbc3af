/*
 * Holds one application's record as plain mutable state: its name, status and upload flags, PIN
 * value, PIN cache and lock settings, and the third-party user name, identifier and application
 * number. Every field is public, so callers can read or write it directly or through the matching
 * getter and setter. Neither path validates or converts anything.
 */
package com.renlelio.mkey.sof.entity;

public class AppInfo {

	public String appName; // 应用名
	public int appStatus; // 应用状态
	public int appIsUpload; // 是否上传
	public int isPinSet; // 是否设置PIN
	public String pin; // 应用口令
	/**
	 * The cache and lock settings are kept as raw strings, and nothing here parses them into
	 * numbers or durations.
	 */
	public String pinCacheTimeST; // pin缓存机制
	public String pinLockTimeST; // pin锁定机制
	/**
	 * Unlike the other fields, this name is capitalised. getBusinessUserName and
	 * setBusinessUserName map onto this exact name, so a rename must update both accessors and
	 * toString.
	 */
	public String BusinessUserName; // 第三方用户名
	public String businessNo; // 第三方系统中的唯一标识
	public String applicationNo; // 申请状态号

	public int getAppIsUpload() {
		return appIsUpload;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppStatus() {
		return appStatus;
	}

	public String getApplicationNo() {
		return applicationNo;
	}

	public String getBusinessNo() {
		return businessNo;
	}

	public String getBusinessUserName() {
		return BusinessUserName;
	}

	public int getIsPinSet() {
		return isPinSet;
	}

	public String getPin() {
		return pin;
	}

	public String getPinCacheTimeST() {
		return pinCacheTimeST;
	}

	public String getPinLockTimeST() {
		return pinLockTimeST;
	}

	public void setAppIsUpload(int appIsUpload) {
		this.appIsUpload = appIsUpload;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAppStatus(int appStatus) {
		this.appStatus = appStatus;
	}

	public void setApplicationNo(String applicationNo) {
		this.applicationNo = applicationNo;
	}

	public void setBusinessNo(String businessNo) {
		this.businessNo = businessNo;
	}

	public void setBusinessUserName(String businessUserName) {
		this.BusinessUserName = businessUserName;
	}

	public void setIsPinSet(int isPinSet) {
		this.isPinSet = isPinSet;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public void setPinCacheTimeST(String pinCacheTimeST) {
		this.pinCacheTimeST = pinCacheTimeST;
	}

	public void setPinLockTimeST(String pinLockTimeST) {
		this.pinLockTimeST = pinLockTimeST;
	}

	/**
	 * A field that was never set shows as 0 for the int flags and as null for the strings, because
	 * string concatenation prints a null reference as null.
	 */
	public String toString() {
		return "AppInfo [appName=" + this.appName + ", appStatus="
				+ this.appStatus + ", appIsUpload=" + this.appIsUpload
				+ ", isPinSet=" + this.isPinSet + ", pin=" + this.pin
				+ ", pinCacheTimeST=" + this.pinCacheTimeST + ", pinLockTimeST="
				+ this.pinLockTimeST + ", BusinessUserName="
				+ this.BusinessUserName + ", businessNo=" + this.businessNo
				+ ", applicationNo=" + this.applicationNo + "]";
	}
}
