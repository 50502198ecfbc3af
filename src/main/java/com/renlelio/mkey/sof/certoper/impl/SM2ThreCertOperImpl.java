/*
 * Provides the basic certificate operations on top of a CertApi engine obtained from
 * KeyServiceProvider. setContext must run first, because it is what fills both public fields;
 * until then certOperLogicService is null and any other call fails with NullPointerException. The
 * export and info methods return the engine's string result directly. The status update, delay and
 * whitelist methods instead pass context, cast to a callback interface, and report through it.
 * Each method brackets its engine call with start and end log lines.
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
 * 国密证书等业务操作实现类
 */
public class SM2ThreCertOperImpl implements CertOper {

    /**
     * 证书业务逻辑服务
     */
    public CertApi certOperLogicService;

    /**
     * 上下文
     */
    public Context context;

    /**
     * Left empty; the subclass's finalize calls into this one, so nothing is released here.
     */
    @Override
    public void finalize() {
    }

    /**
     * 设置上下文
     *
     * @param context
     */
    public SM2ThreCertOperImpl setContext(Context context) {
        // 初始化
        certOperLogicService = KeyServiceProvider.getInstance(context).getCipherEngine();
        // Stored after the engine is fetched, so if that lookup throws, the previous context stays
        // in place.
        this.context = context;
        // Returning this lets callers chain setContext with an operation.
        return this;
    }


    /**
     * 查询获取签名证书
     */
    @Override
    public String exportUserCert() {
        LogWriter.writeLog("导出签名证书exportUserCert", null, "*******开始********", false);
        // 逻辑实现
        String exportUserCert = certOperLogicService.exportUserCert();
        LogWriter.writeLog("导出签名证书exportUserCert", null, "*******结束********", false);
        // The result is held in a local so that the end log line can be written before it is
        // returned.
        return exportUserCert;
    }

    /**
     * 查询获取加密证书
     */
    @Override
    public String exportExChangeUserCert() {
        LogWriter.writeLog("导出加密证书exportExChangeUserCert", null, "*******开始********", false);
        // 逻辑实现
        String exportExChangeUserCert = certOperLogicService.exportExChangeUserCert();
        LogWriter.writeLog("导出加密证书exportExChangeUserCert", null, "*******结束********", false);
        return exportExChangeUserCert;
    }


    /**
     * 获取证书的基本信息
     */
    @Override
    public String getCertInfo(int infoType) {
        // infoType is forwarded unchanged; which piece of information it selects is decided by the
        // engine.
        LogWriter.writeLog("获取证书基本信息getCertInfo", null, "*******开始********", false);
        // 逻辑实现
        String certInfo = certOperLogicService.getCertInfo(infoType);
        LogWriter.writeLog("获取证书基本信息getCertInfo", null, "*******结束********", false);
        return certInfo;
    }

    /**
     * 获取证书的扩展信息
     */
    @Override
    public String getCertInfoByOid(String oId) {
        // The oId string goes to the engine as given; no format check is made here.
        LogWriter.writeLog("获取证书扩展信息getCertInfoByOid", null, "*******开始********", false);
        // 逻辑实现
        String certInfoByOid = certOperLogicService.getCertInfoByOid(oId);
        LogWriter.writeLog("获取证书扩展信息getCertInfoByOid", null, "*******结束********", false);
        return certInfoByOid;
    }

    /**
     * 更新证书状态
     *
     * @param certId
     * @param uuid
     */
    @Override
    public void updateCertStatus(long certId, String uuid) {
        // certId is a long here, unlike the int id taken by delayCert.
        LogWriter.writeLog("更新证书状态updateCertStatus", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.updateCertStatus(certId, uuid, (UpdateCertStatusCallBack) context);
        LogWriter.writeLog("更新证书状态updateCertStatus", null, "*******结束********", false);
    }

    /**
     * 证书延期
     *
     * @param certId
     * @param uuid
     */
    @Override
    public void delayCert(int certId, String uuid) {
        LogWriter.writeLog("证书延期delayCert", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.delayCert(certId, uuid, (DelayCertCallBack) context);
        LogWriter.writeLog("证书延期delayCert", null, "*******结束********", false);
    }

    /**
     * 检查白名单
     */
    @Override
    public void checkWhiteList() {
        // context is passed twice, once as the Context the engine needs and once cast to
        // CheckWhiteListCallBack for the result, so the same object must serve both roles.
        LogWriter.writeLog("白名单核验checkWhiteList", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.checkWhiteList(context, (CheckWhiteListCallBack) context);
        LogWriter.writeLog("白名单核验checkWhiteList", null, "*******结束********", false);
    }
}
