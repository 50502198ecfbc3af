/*
 * Offers the PIN-taking certificate operations, reusing the CertApi engine and context that
 * SM2ThreCertOperImpl.setContext sets up, so setContext has to be called before any other method.
 * Each method logs a start line, forwards its arguments to the engine's WithPin counterpart
 * together with context cast to that operation's callback interface, and then logs an end line.
 * Nothing is returned; results arrive through the callback. The object used as context therefore
 * has to implement the callback of every operation it invokes, or the cast throws
 * ClassCastException.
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
 * 国密证书业务操作实现类 
 * 
 */
public class SM2ThreCertOperWithPinNoCacheImpl extends SM2ThreCertOperImpl implements CertOperWithPin
{

    /**
     * 设置上下文
     * 
     * @return
     */
    @Override
    public SM2ThreCertOperWithPinNoCacheImpl setContext(Context context)
    {
        // The parent fetches the engine and stores the context; returning this again keeps the
        // subclass type for chaining.
        super.setContext(context);
        return this;
    }

    @Override
    public void finalize()
    {
        // The parent finalize is empty, so this call has no further effect.
        super.finalize();
    }

    /**
     * 补办个人证书
     * 
     * @param userInfo
     * @param pkcs10Obj
     * @param sealInfo
     * @param uuid
     */
    @Override
    public void reApplyUserCert(User userInfo, String pkcs10Obj, String sealInfo, String uuid)
    {
        // sealInfo sits between pkcs10Obj and uuid in both this signature and the forwarded call.
        LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.reApplyUserCertWithPin(userInfo, pkcs10Obj, sealInfo, uuid, (ReApplyUserCertCallBack)context);
        LogWriter.writeLog("补办个人证书reApplyUserCert", null, "*******结束********",false);
    }

    /**
     * 个人变更证书用户信息
     * 
     * @param userInfo
     * @param sealInfo
     * @param uuid
     */
    @Override
    public void updateUserInfo(User userInfo, String sealInfo, String uuid)
    {
        // sealInfo is forwarded before uuid, in the same order it is received.
        LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.updateUserInfoWithPin(userInfo, sealInfo, uuid, (UpdateUserInfoCallBack)context);
        LogWriter.writeLog("变更个人证书用户信息 updateUserInfo", null, "*******结束********",false);
    }

    /**
     * 个人证书申请
     * 
     * @param userInfo
     * @param certAppUuid
     * @param encSecretKey
     * @param uuid
     */
    @Override
    public void applyUserCert(User userInfo, String certAppUuid, int encSecretKey, String uuid)
    {
        // certAppUuid is a string here and encSecretKey an int; both go to applyUserCertWithPin in
        // the order received.
        LogWriter.writeLog("申请个人证书applyUserCert", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.applyUserCertWithPin(userInfo, certAppUuid, encSecretKey, uuid, (ApplyUserCertCallBack)context);
        LogWriter.writeLog("申请个人证书applyUserCert", null, "*******结束********",false);
    }

    /**
     * 生成用户CSR文件
     * 
     * @param userInfo
     * @param uuid
     */
    @Override
    public void genUserCSR(User userInfo, String uuid)
    {
        // Unlike genUserCSR in the no-PIN front end, this one takes a uuid and forwards it to the
        // engine.
        LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.genUserCsrWithPin(userInfo, uuid, (GenUserCSRCallBack)context);
        LogWriter.writeLog("生成用户CSR文件genUserCSR", null, "*******结束********",false);
    }

    /**
     * 外部保存证书
     * 
     * @param cert
     * @param signCert
     * @param encCert
     * @param uuid
     * @param certTypeList
     */
    @Override
    public void saveCert(String cert, String signCert, EncKeyInfo encCert, String uuid, String certTypeList)
    {
        // certTypeList is the extra argument beyond the no-PIN saveCert and is forwarded after
        // uuid.
        LogWriter.writeLog("外部保存证书 saveCert", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.saveCertWithPin(cert, signCert, encCert, uuid, certTypeList, (SaveCertCallBack)context);
        LogWriter.writeLog("外部保存证书 saveCert", null, "*******结束********",false);
    }

    /**
     * 更新证书
     * 
     * @param pin
     * @param certID
     * @param uuid
     */
    @Override
    public void updateCert(String pin, int certID, String uuid)
    {
        // The argument order changes here: this method takes the pin first, but updateCertWithPin
        // receives the certificate id first and the pin second. For example, updateCert(p, 7, u)
        // calls updateCertWithPin(7, p, u, callback).
        LogWriter.writeLog("更新证书 updateCert", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.updateCertWithPin(certID, pin, uuid, (UpdateCertCallBack)context);
        LogWriter.writeLog("更新证书 updateCert", null, "*******结束********",false);
    }

    /**
     * 企业补办证书
     * 
     * @param uuid
     */
    @Override
    public void reApplyEnterpriseCert(Enterprise enterpriseInfo, String pkcs10Obj, String uuid, String sealInfo)
    {
        // Here uuid comes before sealInfo, the reverse of reApplyUserCert, and the call forwards
        // them in that same order.
        LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.reApplyEnterpriseCertWithPin(enterpriseInfo, pkcs10Obj, uuid, sealInfo,
                (ReApplyEnterpriseCertCallBack)context);
        LogWriter.writeLog("补办企业证书reApplyEnterpriseCert", null, "*******结束********",false);
    }

    /**
     * 企业变更证书用户信息
     * 
     * @param uuid
     */
    @Override
    public void updateEntInfo(Enterprise enterpriseInfo, String sealInfo, String uuid)
    {
        LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******开始********",false);
        // String concatenation turns a null context into the text null, so this line still writes;
        // casting a null context in the next call yields a null callback rather than an exception.
        LogWriter.writeLog("updateEntInfo上下文是否为null:", null, "上下文 : " + context,false);
        // 逻辑实现
        certOperLogicService.updateEntInfoWithPin(enterpriseInfo, sealInfo, uuid, (UpdateEntInfoCallBack)context);
        LogWriter.writeLog("变更企业证书用户信息 updateEntInfo", null, "*******结束********",false);
    }

    /**
     * 企业证书申请
     * 
     * @param uuid
     */
    @Override
    public void applyEnterpriseCert(Enterprise enterpriseObj, String cipher, int encSecretKey, String uuid)
    {
        // cipher and encSecretKey are forwarded in the order received, after the enterprise
        // object.
        LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.applyEnterpriseCertWithPin(enterpriseObj, cipher, encSecretKey, uuid,
                (ApplyEnterpriseCertCallBack)context);
        LogWriter.writeLog("申请企业证书applyEnterpriseCert", null, "*******结束********",false);
    }

    /**
     * 生成企业CSR文件
     * 
     * @param enterpriseInfo
     * @param uuid
     */
    @Override
    public void genEnterpriseCSR(Enterprise enterpriseInfo, String uuid)
    {
        // The uuid is forwarded along with the enterprise data, as in genUserCSR above.
        LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******开始********",false);
        // 逻辑实现
        certOperLogicService.genEnterpriseCsrWithPin(enterpriseInfo, uuid, (GenEnterpriseCSRCallBack)context);
        LogWriter.writeLog("生成企业CSR文genEnterpriseCSR", null, "*******结束********",false);
    }



}
