/*
 * Sends each no-PIN certificate operation to the cached variant of the inherited
 * certOperLogicService and returns results only through callbacks. Every public operation writes a
 * start log entry, calls the matching ...Cached service method, then writes an end log entry. Each
 * operation casts the context field, inherited from SM2ThreCertOperImpl and set through
 * setContext, to the callback interface it needs. So setContext must run first, with an object
 * that implements every callback interface the caller intends to use.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.Enterprise;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.interfaces.ApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.GenEnterpriseCSRCallBack;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyEnterpriseCertCallBack;
import com.renlelio.mkey.sof.interfaces.ReApplyUserCertCallBack;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateEntInfoCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateUserInfoCallBack;

import app.sof.params.LogWriter;

/**
 * Differs from SM2ThreCertOperWithoutPinNoCacheImpl only in which service methods it calls, so an
 * operation added to one class needs a matching change in the other.
 */
public class SM2ThreCertOperWithoutPinCacheImpl extends SM2ThreCertOperImpl implements CertOperWithoutPin {

	@Override
	public void applyEnterpriseCert(Enterprise enterprise, int inteval,
			String imageData) {
		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******开始********", false);
		// The cast is checked at run time: a context that does not implement
		// ApplyEnterpriseCertCallBack throws ClassCastException here, and the end log entry is
		// then never written.
		certOperLogicService.applyEnterpriseCertCached(enterprise, inteval, imageData, (ApplyEnterpriseCertCallBack)context);
		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******结束********", false);
	}

	@Override
	public void applyUserCert(User user, int inteval, String imageData) {
		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******开始********", false);
		// Only the user-side service method and ApplyUserCertCallBack differ from
		// applyEnterpriseCert; inteval and imageData are passed on untouched.
		certOperLogicService.applyUserCertCached(user, inteval, imageData, (ApplyUserCertCallBack)context);
		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******结束********", false);
	}

	@Override
	public void finalize() {
		super.finalize();
	}

	@Override
	public void genEnterpriseCSR(Enterprise enterprise) {
		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******开始********", false);
		// No value is returned to the caller, so the generated CSR can reach it only through the
		// GenEnterpriseCSRCallBack implemented by the context.
		certOperLogicService.genEnterpriseCsrCached(enterprise,(GenEnterpriseCSRCallBack) context);
		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******结束********", false);
	}

	@Override
	public void genUserCSR(User user) {
		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******开始********", false);
		certOperLogicService.genUserCsrCached(user, (GenUserCSRCallBack) context);
		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******结束********", false);
	}

	@Override
	public void reApplyEnterpriseCert(Enterprise enterprise, String imageCode,
			String imageData) {
		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******开始********", false);
		// imageCode and imageData are forwarded as given; this class checks no argument, so null
		// or empty values are left to the service.
		certOperLogicService.reApplyEnterpriseCertCached(enterprise, imageCode, imageData, (ReApplyEnterpriseCertCallBack) context);
		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******结束********", false);
	}

	@Override
	public void reApplyUserCert(User user, String imageCode, String imageData) {
		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******开始********", false);
		certOperLogicService.reApplyUserCertCached(user, imageCode, imageData, (ReApplyUserCertCallBack) context);
		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******结束********", false);
	}

	@Override
	public void saveCert(String certdata, String serverCert, EncKeyInfo key,
			String certPsw) {
		LogWriter.writeLog("外部保存证书 saveCert", null, "*******开始********", false);
		// certPsw and the EncKeyInfo key go to the service unchanged, and the outcome arrives on
		// SaveCertCallBack.
		certOperLogicService.saveCertCached(certdata, serverCert, key, certPsw,(SaveCertCallBack) context);
		LogWriter.writeLog("外部保存证书 saveCert", null, "*******结束********", false);
	}

	@Override
	public void updateCert(int type, String certPsw) {
		LogWriter.writeLog("更新证书 updateCert", null, "*******开始********", false);
		// type is forwarded without a range check, so any int accepted here is judged only by the
		// service.
		certOperLogicService.updateCertCached(type, certPsw, (UpdateCertCallBack) context);
		LogWriter.writeLog("更新证书 updateCert", null, "*******结束********", false);
	}

	@Override
	public void updateEntInfo(Enterprise enterprise, String imageData) {
		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******开始********", false);
		certOperLogicService.updateEntInfoCached(enterprise, imageData, (UpdateEntInfoCallBack) context);
		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******结束********", false);
	}

	@Override
	public void updateUserInfo(User user, String imageData) {
		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******开始********", false);
		certOperLogicService.updateUserInfoCached(user, imageData, (UpdateUserInfoCallBack) context);
		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******结束********", false);
	}

	@Override
	public SM2ThreCertOperWithoutPinCacheImpl setContext(Context context) {
		super.setContext(context);
		return this;
	}

}
