/*
 * Adds the PIN variant of the certificate lifecycle to the base operations: applying for user and
 * enterprise certificates, generating CSRs, reissuing, changing holder info, saving an externally
 * signed certificate and updating one. Each of the ten operations writes a start log entry, makes
 * one call to the engine's WithPin method and then writes an end log entry. Each passes the
 * inherited Context cast to the callback interface that operation needs. None returns a value, so
 * results reach the caller only through that callback. Every operation also forwards
 * keyLengthForGenSoftCert unchanged, and all of them depend on setContext having filled the
 * inherited engine and context fields.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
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

public class RSACertOperWithPinNoCacheImpl extends RSACertOperImpl implements
		CertOperWithPin {

	/**
	 * Only delegates to the base class, which does nothing, so this adds no cleanup.
	 */
	@Override
	public void finalize() {
		super.finalize();
	}
	/**
	 * Overridden only to narrow the return type, so a chained call keeps this class's type; the
	 * work is done in the base setContext.
	 */
	@Override
	public RSACertOperWithPinNoCacheImpl setContext(Context context) {
		super.setContext(context);
		return this;
	}
	@Override
	public void applyUserCert(User user, String certVlidateUnit,
			int certValidateNumber,
			String keyLengthForGenSoftCert) {
		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******开始********", false);
		// The validity unit comes before the validity number here and in applyEnterpriseCert. This
		// matches the parameter order of this interface, while the no-PIN classes take the number
		// first.
		certOperLogicService.applyUserCertWithPin(user, certVlidateUnit, certValidateNumber,
						keyLengthForGenSoftCert, (ApplyUserCertCallBack) context);
		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******结束********", false);
	}
	
	@Override
	public void genUserCSR(User user, String keyLengthForGenSoftCert) {
		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******开始********", false);
		// Only the user data and key length are passed; the CSR result arrives through
		// GenUserCSRCallBack.
		certOperLogicService.genUserCsrWithPin(user, keyLengthForGenSoftCert, 
						(GenUserCSRCallBack) context);
		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******结束********", false);
	}
	
	@Override
	public void reApplyUserCert(User user, String signedCertificate,
                                String keyLengthForGenSoftCert, String certVlidateUnit) {
		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******开始********", false);
		// The engine takes the key length before the validity unit, the same order as this
		// method's own parameters, so the arguments are passed straight through.
		certOperLogicService.reApplyUserCertWithPin(user, signedCertificate, keyLengthForGenSoftCert,
						certVlidateUnit, (ReApplyUserCertCallBack) context);
		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******结束********", false);
	}
	
	@Override
	public void updateUserInfo(User newUserInfo, String oldPin,
			String keyLengthForGenSoftCert) {
		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******开始********", false);
		// oldPin is forwarded as given; this class neither checks it nor keeps it after the call.
		certOperLogicService.updateUserInfoWithPin(newUserInfo, oldPin, keyLengthForGenSoftCert,
						(UpdateUserInfoCallBack) context);
		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******结束********", false);
	}
	
	@Override
	public void saveCert(String appId, String signedCertificate,
                         EncKeyInfo encKeyInfo, String keyLengthForGenSoftCert,
                         String certEffectiveFlag) {
		LogWriter.writeLog("外部保存证书 saveCert", null, "*******开始********", false);
		// The engine call places keyLengthForGenSoftCert between encKeyInfo and certEffectiveFlag,
		// not last as in this method's parameters. Keep that order if either signature changes.
		certOperLogicService.saveCertWithPin(appId, signedCertificate, encKeyInfo,
						keyLengthForGenSoftCert, certEffectiveFlag,
						(SaveCertCallBack) context);
		LogWriter.writeLog("外部保存证书 saveCert", null, "*******结束********", false);

	}
	
	@Override
	public void updateCert(String appId,
			int updateCertEffectiveType, String keyLengthForGenSoftCert) {
		LogWriter.writeLog("更新证书 updateCert", null, "*******开始********", false);
		// The method takes appId first, but the engine takes updateCertEffectiveType first; the
		// arguments are reordered on purpose here.
		certOperLogicService.updateCertWithPin(updateCertEffectiveType, appId,
						keyLengthForGenSoftCert, (UpdateCertCallBack) context);
		LogWriter.writeLog("更新证书 updateCert", null, "*******结束********", false);

	}
	
	@Override
	public void applyEnterpriseCert(Enterprise enterprise,
			String certVlidateUnit, int certValidateNumber,
			String keyLengthForGenSoftCert) {
		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******开始********", false);
		// The same argument layout as applyUserCert, with an Enterprise in place of a User and the
		// enterprise callback interface.
		certOperLogicService.applyEnterpriseCertWithPin(enterprise, certVlidateUnit, certValidateNumber,
						keyLengthForGenSoftCert,
						(ApplyEnterpriseCertCallBack) context);
		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******结束********", false);

	}
	
	@Override
	public void genEnterpriseCSR(Enterprise enterpriseuser, String keyLengthForGenSoftCert) {
		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******开始********", false);
		// The enterprise CSR result is delivered through GenEnterpriseCSRCallBack, so the Context
		// must implement it as well as the user variant.
		certOperLogicService.genEnterpriseCsrWithPin(enterpriseuser,
						keyLengthForGenSoftCert,(GenEnterpriseCSRCallBack) context);
		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******结束********", false);
	}

	@Override
	public void reApplyEnterpriseCert(Enterprise newUserInfo, String signedCertificate,
                                      String keyLengthForGenSoftCert, String certVlidateUnit) {
		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******开始********", false);
		// Despite its name, newUserInfo is an Enterprise here; it is forwarded as the reissued
		// certificate holder's data.
		certOperLogicService.reApplyEnterpriseCertWithPin(newUserInfo, signedCertificate, keyLengthForGenSoftCert,
						certVlidateUnit, (ReApplyEnterpriseCertCallBack) context);
		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******结束********", false);
	}
	
	@Override
	public void updateEntInfo(Enterprise newEntInfo, String oldPin,
			String keyLengthForGenSoftCert) {
		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******开始********", false);
		// oldPin is passed to the engine untouched, as in updateUserInfo, and the outcome comes
		// back through UpdateEntInfoCallBack.
		certOperLogicService.updateEntInfoWithPin(newEntInfo, oldPin, keyLengthForGenSoftCert, 
						(UpdateEntInfoCallBack) context);
		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******结束********", false);
	}

}
