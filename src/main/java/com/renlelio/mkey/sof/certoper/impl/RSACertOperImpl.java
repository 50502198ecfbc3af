/*
 * Wraps the CertApi engine from KeyServiceProvider so that certificate queries, white-list checks,
 * status changes, renewal and export each run between a start and an end log entry. setContext
 * must be called first, because it fetches the engine and stores the Context that every later call
 * passes on. Query and export methods return the engine's string as is. The white-list, status and
 * renewal methods return nothing and report through the Context, which is cast to the callback
 * interface each engine call expects.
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

public class RSACertOperImpl implements CertOper {

	/**
	 * Null until setContext runs. The subclasses reach the engine only through this field, so any
	 * operation called before setContext fails on a null reference.
	 */
	public CertApi certOperLogicService;
	/**
	 * Doubles as the callback target, so it must implement every callback interface cast to here
	 * and in the subclasses; otherwise that method throws ClassCastException before the engine is
	 * called.
	 */
	public Context context;


	/**
	 * Fetches the engine anew on each call, so calling it again with another Context switches both
	 * fields. It returns this so calls can be chained.
	 */
	public RSACertOperImpl setContext(Context context) {
		certOperLogicService = KeyServiceProvider.getInstance(
				context).getCipherEngine();
		this.context = context;
		return this;
	}


	@Override
	public void finalize() {
	}

	@Override
	public void checkWhiteList() {
		LogWriter.writeLog("白名单核验checkWhiteList", null, "*******开始********", false);
		// The same Context goes in twice, once as a plain Context and once cast to
		// CheckWhiteListCallBack, so a Context lacking that interface fails here.
		certOperLogicService.checkWhiteList(context, (CheckWhiteListCallBack) context);
		LogWriter.writeLog("白名单核验checkWhiteList", null, "*******结束********", false);

	}
	
	@Override
	public String getCertInfo(int infoType) {
		LogWriter.writeLog("获取证书基本信息getCertInfo", null, "*******开始********", false);
		// The result is held in a local only so the end log entry is written before it is
		// returned; it is not checked or changed.
		String certInfo = certOperLogicService.getCertInfo(infoType);
		LogWriter.writeLog("获取证书基本信息getCertInfo", null, "*******结束********", false);
		return certInfo;
	}

	@Override
	public String getCertInfoByOid(String oid) {
		LogWriter.writeLog("获取证书扩展信息getCertInfoByOid", null, "*******开始********", false);
		String certInfoByOid = certOperLogicService.getCertInfoByOid(oid);
		LogWriter.writeLog("获取证书扩展信息getCertInfoByOid", null, "*******结束********", false);
		return certInfoByOid;
	}

	@Override
	public void updateCertStatus(long newStatus, String reason) {
		LogWriter.writeLog("更新证书状态updateCertStatus", null, "*******开始********", false);
		// The outcome arrives through UpdateCertStatusCallBack on the Context; newStatus and
		// reason are passed on with no range check here.
		certOperLogicService.updateCertStatus(newStatus, reason, (UpdateCertStatusCallBack) context);
		LogWriter.writeLog("更新证书状态updateCertStatus", null, "*******结束********", false);
	}

	@Override
	public void delayCert(int certValidityNumber, String certValidityUnit) {
		LogWriter.writeLog("证书延期delayCert", null, "*******开始********", false);
		// The number and unit go to the engine in the same order they arrive, with no validation
		// in this layer.
		certOperLogicService.delayCert(certValidityNumber, certValidityUnit,
				(DelayCertCallBack) context);
		LogWriter.writeLog("证书延期delayCert", null, "*******结束********", false);
	}

	@Override
	public String exportUserCert() {
        LogWriter.writeLog("导出签名证书exportUserCert", null, "*******开始********", false);
        // Like getCertInfo, this returns the engine's value untouched after logging the end entry.
        String exportUserCert = certOperLogicService.exportUserCert();
        LogWriter.writeLog("导出签名证书exportUserCert", null, "*******结束********", false);
        return exportUserCert;
	}

	@Override
	public String exportExChangeUserCert() {
        LogWriter.writeLog("导出加密证书exportExChangeUserCert", null, "*******开始********", false);
        String exportExChangeUserCert = certOperLogicService.exportExChangeUserCert();
        LogWriter.writeLog("导出加密证书exportExChangeUserCert", null, "*******结束********", false);
        return exportExChangeUserCert;
	}

}
