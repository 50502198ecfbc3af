/*
 * Gives the certificate operations that need no PIN a front end in which every call does the same
 * three things: it writes a start log line, hands its arguments to the matching method of the
 * inherited certOperLogicService, and writes an end log line. No method returns a result. Each one
 * passes the inherited context, cast to that operation's callback interface, so outcomes come back
 * through the object held as context. That object must implement the callback of whichever method
 * is called, or the cast throws ClassCastException. setContext delegates to the superclass and
 * returns the instance typed as this class, so calls can be chained.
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
 * 国密证书业务操作实现类
 */
public class SM2CertOperWithoutPinNoCacheImpl extends SM2CertOperImpl implements CertOperWithoutPin{
    /**
     * Holds a reference to this same instance, set in the constructor; setContext returns it so
     * chained calls keep this subclass type rather than the superclass type.
     */
    public SM2CertOperWithoutPinNoCacheImpl sm2CertOperWithoutPinNoCacheImpl;

    public SM2CertOperWithoutPinNoCacheImpl() {
        this.sm2CertOperWithoutPinNoCacheImpl = this;
    }


    /**
     * Adds nothing of its own; it only delegates to the superclass finalize.
     */
    @Override
    public void finalize() {
        super.finalize();
    }

    /**
     * 设置上下文
     *
     * @param context
     */
    @Override
    public SM2CertOperWithoutPinNoCacheImpl setContext(Context context) {
        // The superclass does the setup for the given context; the return then hands back the self
        // reference kept in the field.
        super.setContext(context);
        return sm2CertOperWithoutPinNoCacheImpl;
    }

    /**
     * 个人变更证书用户信息
     *
     * @param userInfo
     * @param uuid
     */
    @Override
    public void updateUserInfo(User userInfo, String uuid) {
        // The end log line is written as soon as the service call returns, so it marks the return
        // of that call, not necessarily the arrival of the callback result.
        LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.updateUserInfoNoCache(userInfo, uuid, (UpdateUserInfoCallBack) context);
        LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******结束********", false);
    }

    /**
     * 个人补办证书
     *
     * @param userInfo
     * @param pkcs10Obj
     * @param uuid
     */
    @Override
    public void reApplyUserCert(User userInfo, String pkcs10Obj, String uuid) {
        // pkcs10Obj is passed through as a string with no check here; reApplyUserCertNoCache
        // receives it together with the user and uuid.
        LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.reApplyUserCertNoCache(userInfo, pkcs10Obj, uuid, (ReApplyUserCertCallBack) context);
        LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******结束********", false);
    }

    /**
     * 个人证书申请
     *
     * @param userInfo
     * @param certAppUuid
     * @param uuid
     */
    @Override
    public void applyUserCert(User userInfo, int certAppUuid, String uuid) {
        // The int second argument is forwarded unchanged as the second argument of
        // applyUserCertNoCache.
        LogWriter.writeLog("申请个人证书applyUserCert", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.applyUserCertNoCache(userInfo, certAppUuid, uuid, (ApplyUserCertCallBack) context);
        LogWriter.writeLog("申请个人证书applyUserCert", null, "*******结束********", false);
    }
    /**
     * 生成用户CSR文件
     *
     * @param userInfo
     */
    @Override
    public void genUserCSR(User userInfo) {
        // Unlike the other operations in this class, this forwards to genUserCsr rather than a
        // NoCache-named method, and it takes and passes no uuid.
        LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.genUserCsr(userInfo, (GenUserCSRCallBack) context);
        LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******结束********", false);
    }

    /**
     * 外部保存证书
     *
     * @param cert
     * @param signCert
     * @param encCert
     * @param uuid
     */
    @Override
    public void saveCert(String cert, String signCert, EncKeyInfo encCert, String uuid) {
        // Both certificate strings and the EncKeyInfo are forwarded as given; the saving happens
        // in saveCertNoCache and its outcome arrives through SaveCertCallBack.
        LogWriter.writeLog("外部保存证书 saveCert", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.saveCertNoCache(cert, signCert, encCert, uuid, (SaveCertCallBack) context);
        LogWriter.writeLog("外部保存证书 saveCert", null, "*******结束********", false);
    }

    /**
     * 更新证书
     *
     * @param certID
     * @param uuid
     */
    @Override
    public void updateCert(int certID, String uuid) {
        // Only the numeric certificate id and the uuid are forwarded; no user or enterprise data
        // is involved.
        LogWriter.writeLog("更新证书 updateCert", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.updateCertNoCache(certID, uuid, (UpdateCertCallBack) context);
        LogWriter.writeLog("更新证书 updateCert", null, "*******结束********", false);
    }

    /**
     * 企业补办证书
     *
     * @param enterprise
     * @param pkcs10Obj
     * @param uuid
     */
    @Override
    public void reApplyEnterpriseCert(Enterprise enterprise, String pkcs10Obj, String uuid) {
        // Mirrors reApplyUserCert, with an Enterprise in place of the User and
        // ReApplyEnterpriseCertCallBack as the required callback type.
        LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.reApplyEnterpriseCertNoCache(enterprise, pkcs10Obj, uuid, (ReApplyEnterpriseCertCallBack) context);
        LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******结束********", false);
    }

    /**
     * 企业变更证书用户信息
     *
     * @param enterprise
     * @param uuid
     */
    @Override
    public void updateEntInfo(Enterprise enterprise, String uuid) {
        LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.updateEntInfoNoCache(enterprise, uuid, (UpdateEntInfoCallBack) context);
        LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******结束********", false);
    }

    /**
     * 企业证书申请
     *
     * @param enterprise  enterprise参数
     * @param certAppType 证书申请类型
     * @param uuid        uuid
     */
    @Override
    public void applyEnterpriseCert(Enterprise enterprise, int certAppType, String uuid) {
        // certAppType is forwarded as an int without any range check; the service decides what
        // each value means.
        LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.applyEnterpriseCertNoCache(enterprise, certAppType, uuid, (ApplyEnterpriseCertCallBack) context);
        LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******结束********", false);
    }

    /**
     * 生成企业CSR文件
     *
     * @param enterprise
     */
    @Override
    public void genEnterpriseCSR(Enterprise enterprise) {
        // Like genUserCSR, this takes no uuid; only the enterprise data and the cast callback are
        // forwarded.
        LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******开始********", false);
        // 逻辑实现
        certOperLogicService.genEnterpriseCsrNoCache(enterprise, (GenEnterpriseCSRCallBack) context);
        LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******结束********", false);
    }



}
