/*
 * Groups a user's certificates under the identifier and user name that a business side supplied.
 * CertInfo is used without an import, so it comes from this package.
 */
package com.renlelio.mkey.sof.entity;

import java.util.List;

public class UserCert {
	public String businessNO; // 业务sp分配的唯一标识
	public String businessUserName; // 业务sp传入的用户名
	public List<CertInfo> certList; // 证书信息列表

	public String getBusinessNO() {
		return this.businessNO;
	}

	public String getBusinessUserName() {
		return this.businessUserName;
	}

	/**
	 * Returns the stored list itself, so changes made through it are seen by this object. It is
	 * null until setCertList is called.
	 */
	public List<CertInfo> getCertList() {
		return this.certList;
	}

	public void setBusinessNO(String businessNO) {
		this.businessNO = businessNO;
	}

	public void setBusinessUserName(String businessUserName) {
		this.businessUserName = businessUserName;
	}

	public void setCertList(List<CertInfo> certList) {
		this.certList = certList;
	}

	public String toString() {
		return "UserCert [businessNO=" + this.businessNO
				+ ", businessUserName=" + this.businessUserName + ", certList="
				+ this.certList + "]";
	}
}
