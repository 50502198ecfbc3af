package com.renlelio.mkey.sof.mkey.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import crypto.api.ContextCipher;
import cert.store.CertStore;
import cert.service.SymmetricCryptoWithPin;
import app.sof.params.LogWriter;

/**
 * <p/>
 * 证书SDK 操作接口实现(不带缓存)
 */
public class MKeyWithPinNoCacheImpl extends MKeyImpl implements
		MKeyWithPin {

	@Override
	public void finalize() {
		// The parent body is empty, so this currently does nothing.
		super.finalize();
	}

    /**
     * 非对称加解密操作类
     * @param id       证书申请编号
     * @param password 用户CN
     * @param pin      算法
     * @return ContextCipher 加解密操作类
     */
    @Override
    public ContextCipher getAsymmetricInstance(String id,
                                               String password, String pin) {
        LogWriter.writeLog("获取非对称加解密类实例-传PIN MKeyWithPinNoCacheImpl:getAsymmetricInstance: 入参：", null,
                " certApplyNO:" + id + " userCN:" + password + " algorithm:" + pin, false);

        // Arguments are forwarded unchanged and in the same order. Nothing is cached at this
        // level, so each call asks the service again.
        return mKeyLogicService.createAsymmetricVerifier(id,
                password, pin);
    }

    /**
     * 证书操作类
     * @param id        证书申请编号
     * @param password  用户CN
     * @param pin       算法
     * @param certCycle 密钥长度
     */
    @Override
    public CertOperWithPin getCertOperInstance(String id,
                                               String password, String pin, int certCycle, boolean isDouble) {
        LogWriter.writeLog("获取证书操作类实例-传PIN MKeyWithPinNoCacheImpl:getCertOperInstance: 入参：", null,
                " certApplyNO:" + id + " userCN:" + password + " algorithm:" + pin + " algKeyLen:" + certCycle + " isDouble:" + isDouble, false);
        // certCycle and isDouble are passed through without range checks.
        return mKeyLogicService.createCertOperWithPin(id,
                password, pin, certCycle, isDouble);
    }

    /**
     * PKCS#7处理类
     * @param id       证书申请编号
     * @param password 用户CN
     * @param pin      算法
     */
    @Override
    public CertStore getPKCS7Instance(String id, String password,
                                      String pin) {
        LogWriter.writeLog("获取PKCS#7处理类实例-传PIN MKeyWithPinNoCacheImpl:getPKCS7Instance: 入参：", null,
                " certApplyNO:" + id + " userCN:" + password + " algorithm:" + pin, false);
        // Nothing is caught here, so a service exception reaches the caller as is.
        return mKeyLogicService.createDigestService(id, password, pin);
    }

    /**
     * 签名验签操作类
     * @param id       证书申请编号
     * @param password 用户CN
     * @param pin      算法
     * @param userCert 签名算法
     */
    @Override
    public SignatureWithPin getSignatureInstance(String id, String password, String pin,
                                                 String userCert) {
        LogWriter.writeLog("获取签名类实例-传PIN MKeyWithPinNoCacheImpl:getSignatureInstance: 入参：", null,
                " certApplyNO:" + id + " userCN:" + password + " algorithm:" + pin + " signAlg:" + userCert, false);

        // The same pass-through pattern applies: no checks, no caching, no caught exceptions.
        return mKeyLogicService.createSignatureWithPin(id,
                password, pin, userCert);
    }

    /**
     * 对称加解密操作类
     * @param id       证书申请编号
     * @param password 用户CN
     * @param pin      算法
     * @param userCert 对称算法
     */
    @Override
    public SymmetricCryptoWithPin getSymmetricInstance(String id, String password,
                                                       String pin, String userCert) {
        LogWriter.writeLog("获取对称加解密类实例-传PIN MKeyWithPinNoCacheImpl:getSymmetricInstance: 入参：", null,
                " certApplyNO:" + id + " userCN:" + password + " algorithm:" + pin + " symAlg:" + userCert, false);
        return mKeyLogicService.createSymmetricCipher(id,
                password, pin, userCert);
    }

    /**
     * 初始化信息
     * @param context 上下文信息
     * @return 当前实例
     */
    @Override
    public MKeyWithPinNoCacheImpl setContext(Context context) {
        // Required override. The inherited setContext returns MKeyImpl, which does not satisfy
        // MKeyWithPin's return type. Narrowing it also keeps chained calls typed as this class.
        super.setContext(context);
        return this;
    }

}
