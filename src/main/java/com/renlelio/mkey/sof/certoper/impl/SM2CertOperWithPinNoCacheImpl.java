/*
 * Adds PIN-protected certificate operations on top of the parent's shared ones. These cover
 * applying for and reissuing user and enterprise certificates, generating their CSRs, saving an
 * externally supplied certificate, replacing a certificate and changing holder details. Each
 * method logs a start entry, passes its arguments and the stored context (cast to that operation's
 * callback interface) to the engine's WithPin variant, then logs an end entry. No method returns a
 * result; outcomes reach the context only through those callbacks. setContext must be called
 * first, since the inherited engine and context fields are set only there.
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

/**
 * 证书相关操作<b>受口令保护区</b>接口类实现类 ( 无缓存 )
 * 
 * 
 */
public class SM2CertOperWithPinNoCacheImpl extends SM2CertOperImpl
		implements CertOperWithPin {

	/**
	 * Holds a reference to this same object, which setContext returns so that a chained call keeps
	 * this subclass type.
	 */
	public SM2CertOperWithPinNoCacheImpl sm2CertOperWithPinNoCacheImpl = this;

	@Override
	public SM2CertOperWithPinNoCacheImpl setContext(Context context) {

		// The parent call fetches the engine and stores the context, the two fields every method
		// below relies on.
		super.setContext(context);

		return sm2CertOperWithPinNoCacheImpl;

	}

	@Override
	public void applyEnterpriseCert(Enterprise enterprise, String pin,
			int signAlgo, String csrPin) {

		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null,
				"*******开始********", false);

		// pin and csrPin are passed separately, in that order, after signAlgo. If the context does
		// not implement ApplyEnterpriseCertCallBack, this cast throws ClassCastException before
		// the engine is reached.
		certOperLogicService.applyEnterpriseCertWithPin(enterprise, pin, signAlgo,
				csrPin, (ApplyEnterpriseCertCallBack) context);

		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null,
				"*******结束********", false);

	}

	@Override
	public void applyUserCert(User user, String pin, int signAlgo, String csrPin) {

		LogWriter
				.writeLog("申请个人证书applyUserCert", null, "*******开始********", false);

		// Uses the same argument order as the enterprise call, and the result goes to the context
		// as an ApplyUserCertCallBack.
		certOperLogicService.applyUserCertWithPin(user, pin, signAlgo, csrPin,
				(ApplyUserCertCallBack) context);

		LogWriter
				.writeLog("申请个人证书applyUserCert", null, "*******结束********", false);

	}

	@Override
	public void finalize() {
		
		super.finalize();
		
	}

	@Override
	public void genEnterpriseCSR(Enterprise enterprise, String pin) {

		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null,
				"*******开始********", false);

		// Only the pin is forwarded here, with no csrPin, unlike the apply and reissue calls.
		certOperLogicService.genEnterpriseCsrWithPin(enterprise, pin,
				(GenEnterpriseCSRCallBack) context);

		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null,
				"*******结束********", false);

	}

	@Override
	public void genUserCSR(User user, String pin) {

		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******开始********",
				false);

		certOperLogicService.genUserCsrWithPin(user, pin, (GenUserCSRCallBack) context);

		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******结束********",
				false);

	}

	@Override
	public void reApplyEnterpriseCert(Enterprise enterprise, String pin,
			String certID, String csrPin) {

		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null,
				"*******开始********", false);

		// certID names the certificate being reissued and sits between pin and csrPin in the
		// engine call.
		certOperLogicService.reApplyEnterpriseCertWithPin(enterprise, pin, certID,
				csrPin, (ReApplyEnterpriseCertCallBack) context);

		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null,
				"*******结束********", false);

	}

	@Override
	public void reApplyUserCert(User user, String pin, String certID,
			String csrPin) {

		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******开始********",
				false);

		certOperLogicService.reApplyUserCertWithPin(user, pin, certID, csrPin,
				(ReApplyUserCertCallBack) context);

		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******结束********",
				false);

	}

	@Override
	public void saveCert(String certBase64, String certType,
			EncKeyInfo encKeyInfo, String accountId, String accountPin) {

		LogWriter.writeLog("外部保存证书 saveCert", null, "*******开始********",
				false);

		// accountId and accountPin are forwarded with the certificate text and its EncKeyInfo.
		// This method does not decode or check certBase64.
		certOperLogicService.saveCertWithPin(certBase64, certType, encKeyInfo,
				accountId, accountPin, (SaveCertCallBack) context);

		LogWriter.writeLog("外部保存证书 saveCert", null, "*******结束********",
				false);

	}

	@Override
	public void updateCert(String newCertBase64, int certType, String csrPin) {

		LogWriter.writeLog("更新证书 updateCert", null, "*******开始********",
				false);

		// The engine takes certType before the certificate text, the reverse of this method's
		// parameter order, so the two are swapped here. Keep that mapping if either signature
		// changes.
		certOperLogicService.updateCertWithPin(certType, newCertBase64, csrPin,
				(UpdateCertCallBack) context);

		LogWriter.writeLog("更新证书 updateCert", null, "*******结束********",
				false);

	}

	@Override
	public void updateEntInfo(Enterprise enterprise, String csrPin,
			String updateNum) {

		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null,
				"*******开始********", false);

		// Changing enterprise details takes csrPin and updateNum but no login pin, unlike the
		// apply and reissue calls.
		certOperLogicService.updateEntInfoWithPin(enterprise, csrPin, updateNum,
				(UpdateEntInfoCallBack) context);

		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null,
				"*******结束********", false);

	}

	@Override
	public void updateUserInfo(User user, String csrPin, String updateNum) {

		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null,
				"*******开始********", false);

		// Mirrors updateEntInfo for a User, and the result goes to the context as an
		// UpdateUserInfoCallBack.
		certOperLogicService.updateUserInfoWithPin(user, csrPin, updateNum,
				(UpdateUserInfoCallBack) context);

		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null,
				"*******结束********", false);

	}

}
