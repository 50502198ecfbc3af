/*
 * Implements the no-PIN certificate lifecycle by sending each operation to the engine's Cached
 * method. Each operation writes a start log entry, makes one engine call with the inherited
 * Context cast to that operation's callback interface, and then writes an end log entry. Unlike
 * the PIN class, these methods take no key length and no old PIN, and the two info-change methods
 * take a turnOnLedLight string instead. Nothing is returned; results come back through the
 * callbacks. setContext must have run first, because every call reads the inherited engine and
 * context fields.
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

public class RSACertOperWithoutPinCacheImpl extends RSACertOperImpl implements
		CertOperWithoutPin {

	/**
	 * Delegates to the base class's empty method, so there is no cleanup here.
	 */
	@Override
	public void finalize() {
		super.finalize();

	}
	/**
	 * Narrows the return type for chaining; the engine and Context are set up by the base class.
	 */
	@Override
	public RSACertOperWithoutPinCacheImpl setContext(Context context) {
		super.setContext(context);
		return this;
	}

	@Override
	public void applyUserCert(User user, int certValidateNumber,
			String certVlidateUnit) {
		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******开始********", false);
		// The validity number comes before the unit, both in this method and in the engine call,
		// which is the reverse of the PIN class's applyUserCert.
		certOperLogicService.applyUserCertCached(user, certValidateNumber,
						certVlidateUnit, (ApplyUserCertCallBack) context);
		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******结束********", false);
	}
	
	@Override
	public void genUserCSR(User user) {
		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******开始********", false);
		// Only the user data goes to the engine, with no key length parameter. The CSR result
		// comes back through GenUserCSRCallBack.
		certOperLogicService.genUserCsrCached(user, (GenUserCSRCallBack) context);
		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******结束********", false);
	}
	
	@Override
	public void reApplyUserCert(User user, String signedCertificate,
			String certVlidateUnit) {
		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******开始********", false);
		// The argument order is the same as this method's parameters, so user, certificate and
		// unit go straight through.
		certOperLogicService.reApplyUserCertCached(user, signedCertificate,
						certVlidateUnit, (ReApplyUserCertCallBack) context);
		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******结束********", false);
	}
	
	@Override
	public void updateUserInfo(User newUserInfo, String turnOnLedLight) {
		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******开始********", false);
		// turnOnLedLight is forwarded as an opaque string; nothing here reads or checks its value.
		certOperLogicService.updateUserInfoCached(newUserInfo, turnOnLedLight, (UpdateUserInfoCallBack) context);
		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******结束********", false);
	}
	
	@Override
	public void saveCert(String appId, String signedCertificate,
                         EncKeyInfo encKeyInfo, String certEffectiveFlag) {
		LogWriter.writeLog("外部保存证书 saveCert", null, "*******开始********", false);
		// Compared with the PIN variant, there is no key length, so certEffectiveFlag directly
		// follows encKeyInfo.
		certOperLogicService.saveCertCached(appId, signedCertificate,
						encKeyInfo, certEffectiveFlag, (SaveCertCallBack) context);
		LogWriter.writeLog("外部保存证书 saveCert", null, "*******结束********", false);
	}
	
	@Override
	public void updateCert(int updateCertEffectiveType, String appId) {
		LogWriter.writeLog("更新证书 updateCert", null, "*******开始********", false);
		// Here the parameters already put the effective type before appId, so no reordering is
		// needed, unlike in the PIN class.
		certOperLogicService.updateCertCached(updateCertEffectiveType, appId, (UpdateCertCallBack) context);
		LogWriter.writeLog("更新证书 updateCert", null, "*******结束********", false);
	}
	
	@Override
	public void applyEnterpriseCert(Enterprise enterpriseuser,
			int certValidateNumber, String certVlidateUnit) {
		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******开始********", false);
		// Mirrors applyUserCert: the number comes before the unit, and the result arrives through
		// ApplyEnterpriseCertCallBack.
		certOperLogicService.applyEnterpriseCertCached(enterpriseuser, certValidateNumber,
						certVlidateUnit, (ApplyEnterpriseCertCallBack) context);
		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******结束********", false);
	}
	
	@Override
	public void genEnterpriseCSR(Enterprise enterpriseuser) {
		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******开始********", false);
		// The Context must also implement GenEnterpriseCSRCallBack, or the cast fails before the
		// engine is called.
		certOperLogicService.genEnterpriseCsrCached(enterpriseuser, (GenEnterpriseCSRCallBack) context);
		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******结束********", false);
	}
	
	@Override
	public void reApplyEnterpriseCert(Enterprise enterpriseuser,
			String signedCertificate, String certVlidateUnit) {
		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******开始********", false);
		// The enterprise data, signed certificate and unit are passed in order to the Cached
		// reissue method.
		certOperLogicService.reApplyEnterpriseCertCached(enterpriseuser, signedCertificate,
						certVlidateUnit, (ReApplyEnterpriseCertCallBack) context);
		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******结束********", false);
	}

	@Override
	public void updateEntInfo(Enterprise newEntInfo, String turnOnLedLight) {
		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******开始********",false);
		// Forwards turnOnLedLight unchanged, as updateUserInfo does, with the result reported
		// through UpdateEntInfoCallBack.
		certOperLogicService.updateEntInfoCached(newEntInfo, turnOnLedLight, (UpdateEntInfoCallBack) context);
		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******结束********", false);
	}

}
