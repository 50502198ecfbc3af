/*
 * Carries a device's identifier, status and upload flag as public fields with plain accessors. The
 * int fields read 0 until set, and the accessor names keep the lower-case m, as in getmKeyId.
 */
package com.renlelio.mkey.sof.entity;

public class MKeyInfo {

	public String mKeyId; // mKey的唯一标识
	public int mKeyStatus; // mKey的状态
	public int isUpload; // 是否上传

	public int getIsUpload() {
		return isUpload;
	}

	public String getmKeyId() {
		return mKeyId;
	}

	public int getmKeyStatus() {
		return mKeyStatus;
	}

	public void setIsUpload(int isUpload) {
		this.isUpload = isUpload;
	}

	public void setmKeyId(String mKeyId) {
		this.mKeyId = mKeyId;
	}

	public void setmKeyStatus(int mKeyStatus) {
		this.mKeyStatus = mKeyStatus;
	}

	public String toString() {
		return "MKeyInfo [mKeyId=" + this.mKeyId + ", mKeyStatus="
				+ this.mKeyStatus + ", isUpload=" + this.isUpload + "]";
	}
}
