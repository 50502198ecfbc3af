/*
 * Provides the same certificate operations as the PIN-protected class but takes no login PIN,
 * sending each call to the engine's Cached variant instead. Each method logs a start entry, passes
 * its arguments and the stored context (cast to that operation's callback interface) to the
 * engine, and then logs an end entry. Results come back only through those callbacks, never as
 * return values. setContext must run before any operation so that the inherited engine and context
 * are set.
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
 * 证书相关操作<b>不受保受口令保护区</b>接口类实现类 ( 不需要缓存 )
 * 
 * 
 */
public class SM2CertOperWithoutPinCacheImpl extends SM2CertOperImpl implements CertOperWithoutPin {

	/**
	 * Self-reference that setContext returns, so that a chained call keeps this subclass type.
	 */
	public SM2CertOperWithoutPinCacheImpl sm2CertOperWithoutPinCacheImpl = this;

	@Override
	public SM2CertOperWithoutPinCacheImpl setContext(Context context) {

		// The parent fetches the engine from KeyServiceProvider and stores the context. Without
		// this call certOperLogicService stays null and every method below throws
		// NullPointerException.
		super.setContext(context);

		return sm2CertOperWithoutPinCacheImpl;
	}

	@Override
	public void applyEnterpriseCert(Enterprise enterprise, int signAlgo, String csrPin) {

		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******开始********", false);

		// Only signAlgo and csrPin go with the enterprise data, with no login pin. The context
		// must implement ApplyEnterpriseCertCallBack or the cast throws ClassCastException.
		certOperLogicService.applyEnterpriseCertCached(enterprise, signAlgo, csrPin, (ApplyEnterpriseCertCallBack) context);

		LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******结束********", false);

	}

	@Override
	public void applyUserCert(User user, int signalgo, String csrPin) {

		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******开始********", false);

		// signalgo is forwarded in the same position that signAlgo takes in the enterprise call.
		certOperLogicService.applyUserCertCached(user, signalgo, csrPin, (ApplyUserCertCallBack) context);

		LogWriter.writeLog("申请个人证书applyUserCert", null, "*******结束********", false);

	}

	@Override
	public void finalize() {

		super.finalize();

	}

	@Override
	public void genEnterpriseCSR(Enterprise enterprise) {

		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******开始********", false);

		// Here CSR generation passes only the entity and the callback, with neither a pin nor a
		// csrPin.
		certOperLogicService.genEnterpriseCsrCached(enterprise, (GenEnterpriseCSRCallBack) context);

		LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******结束********", false);

	}

	@Override
	public void genUserCSR(User user) {

		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******开始********", false);

		certOperLogicService.genUserCsrCached(user, (GenUserCSRCallBack) context);

		LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******结束********", false);

	}

	@Override
	public void reApplyEnterpriseCert(Enterprise enterprise, String certId, String csrPin) {

		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******开始********", false);

		// certId names the certificate to reissue and comes before csrPin, matching the engine's
		// argument list.
		certOperLogicService.reApplyEnterpriseCertCached(enterprise, certId, csrPin, (ReApplyEnterpriseCertCallBack) context);

		LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******结束********", false);

	}

	@Override
	public void reApplyUserCert(User user, String certId, String csrPin) {

		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******开始********", false);

		certOperLogicService.reApplyUserCertCached(user, certId, csrPin, (ReApplyUserCertCallBack) context);

		LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******结束********", false);

	}

	@Override
	public void saveCert(String certBase64, String certType, EncKeyInfo encKeyInfo, String accountId) {

		LogWriter.writeLog("外部保存证书 saveCert", null, "*******开始********", false);

		// Unlike the PIN-protected saveCert, no account PIN is taken or forwarded, but accountId
		// is still passed.
		certOperLogicService.saveCertCached(certBase64, certType, encKeyInfo, accountId, (SaveCertCallBack) context);

		LogWriter.writeLog("外部保存证书 saveCert", null, "*******结束********", false);

	}

	@Override
	public void updateCert(int certType, String newCertBase64) {

		LogWriter.writeLog("更新证书 updateCert", null, "*******开始********", false);

		// The parameters already arrive in the engine's order, with certType first, so nothing is
		// swapped. No csrPin is involved.
		certOperLogicService.updateCertCached(certType, newCertBase64, (UpdateCertCallBack) context);

		LogWriter.writeLog("更新证书 updateCert", null, "*******结束********", false);

	}

	@Override
	public void updateEntInfo(Enterprise enterprise, String updateNum) {

		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******开始********", false);

		// Only the entity and updateNum are forwarded; this variant has no csrPin.
		certOperLogicService.updateEntInfoCached(enterprise, updateNum, (UpdateEntInfoCallBack) context);

		LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******结束********", false);

	}

	@Override
	public void updateUserInfo(User user, String updateNum) {

		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******开始********", false);

		// Mirrors updateEntInfo for a User, and the result goes to the context as an
		// UpdateUserInfoCallBack.
		certOperLogicService.updateUserInfoCached(user, updateNum, (UpdateUserInfoCallBack) context);

		LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******结束********", false);

	}

}
