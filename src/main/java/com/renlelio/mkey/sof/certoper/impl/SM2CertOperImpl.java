/*
 * Forwards certificate operations that need no PIN to a CertApi engine obtained from
 * KeyServiceProvider, and writes a start and an end log entry around each call. These operations
 * are the whitelist check, delayCert, exporting the two user certificates, reading certificate
 * info and updating certificate status. setContext must run first, because it sets both the engine
 * and the context that every method reads. The export and info methods return the engine's string.
 * The void methods give the engine the stored context, cast to the matching callback interface, so
 * their results reach that context object and not the caller.
 */
package com.renlelio.mkey.sof.certoper.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOper;
import com.renlelio.mkey.sof.interfaces.CheckWhiteListCallBack;
import com.renlelio.mkey.sof.interfaces.DelayCertCallBack;
import com.renlelio.mkey.sof.interfaces.UpdateCertStatusCallBack;

import app.mkey.provider.KeyServiceProvider;
import mkey.api.CertApi;
import app.sof.params.LogWriter;

/**
 * 证书相关操作<b>公共</b>接口类实现类 ( 无缓存 )
 * 
 * 
 */
public class SM2CertOperImpl implements CertOper {
	/**
	 * Set by setContext and cast in each operation to the callback interface the engine reports
	 * to. It must implement the callback interface of every void method that is called, or that
	 * cast throws ClassCastException.
	 */
	public Context context;

	/**
	 * Every operation delegates to this engine. It stays null until setContext runs, so calling an
	 * operation first ends in a NullPointerException.
	 */
	public CertApi certOperLogicService;

	/**
	 * Fetches the engine for this context before storing the context, then returns this so the
	 * call can be chained.
	 */
	public SM2CertOperImpl setContext(Context context) {
		certOperLogicService = KeyServiceProvider.getInstance(context).getCipherEngine();
		this.context = context;
		return this;
	}

	@Override
	public void checkWhiteList() {

		// The start and end entries bracket the engine call. The end entry is written only if the
		// call returns without throwing.
		LogWriter.writeLog("白名单核验checkWhiteList", null, "*******开始********", false);

		// the context doubles as the result callback
		certOperLogicService.checkWhiteList(context, (CheckWhiteListCallBack) context);

		LogWriter.writeLog("白名单核验checkWhiteList", null, "*******结束********", false);

	}

	@Override
	public void delayCert(int type, String certId) {

		LogWriter.writeLog("证书延期delayCert", null, "*******开始********", false);

		// type and certId pass through unchanged, and the outcome goes to the context as a
		// DelayCertCallBack instead of being returned.
		certOperLogicService.delayCert(type, certId, (DelayCertCallBack) context);

		LogWriter.writeLog("证书延期delayCert", null, "*******结束********", false);

	}

	@Override
	public String exportExChangeUserCert() {

		LogWriter.writeLog("导出加密证书exportExChangeUserCert", null, "*******开始********", false);

		// The engine's string is returned as is; this method does not check it for null or empty.
		String userV_Cert = certOperLogicService.exportExChangeUserCert();

		LogWriter.writeLog("导出加密证书exportExChangeUserCert", null, "*******结束********", false);

		return userV_Cert;
	}

	@Override
	public String exportUserCert() {

		LogWriter.writeLog("导出签名证书exportUserCert", null, "*******开始********", false);

		String userS_Cert = certOperLogicService.exportUserCert();

		LogWriter.writeLog("导出签名证书exportUserCert", null, "*******结束********", false);

		return userS_Cert;
	}

	@Override
	public String getCertInfo(int type) {

		LogWriter.writeLog("获取证书基本信息getCertInfo", null, "*******开始********", false);

		String certInfo = certOperLogicService.getCertInfo(type);

		LogWriter.writeLog("获取证书基本信息getCertInfo", null, "*******结束********", false);

		return certInfo;
	}

	@Override
	public String getCertInfoByOid(String oid) {

		LogWriter.writeLog("获取证书扩展信息getCertInfoByOid", null, "*******开始********", false);

		String certInfo = certOperLogicService.getCertInfoByOid(oid);

		LogWriter.writeLog("获取证书扩展信息getCertInfoByOid", null, "*******结束********", false);

		return certInfo;
	}

	@Override
	public void updateCertStatus(long certId, String uploadStatus) {

		LogWriter.writeLog("更新证书状态updateCertStatus", null, "*******开始********", false);

		// certId is a long here, unlike the String certId that delayCert takes; the result reaches
		// the context as an UpdateCertStatusCallBack.
		certOperLogicService.updateCertStatus(certId, uploadStatus, (UpdateCertStatusCallBack) context);

		LogWriter.writeLog("更新证书状态updateCertStatus", null, "*******结束********", false);

	}

	@Override
	public void finalize() {
	}

}
