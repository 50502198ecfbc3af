package com.renlelio.mkey.sof.mkey.impl;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.mkey.MKeyWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import crypto.api.PublicKeyCipher;
import cert.store.Pkcs7ProcessorWithoutPin;
import cert.service.SymmetricCryptoWithoutPin;
import app.sof.params.LogWriter;

/**
 * <p/>
 * 证书SDK 操作接口实现(不带缓存)
 */
public class MKeyWithoutPinNoCacheImpl extends MKeyImpl implements MKeyWithoutPin {

  @Override
  public void finalize() {
    // The parent body is empty, so this currently does nothing.
    super.finalize();
  }

    /**
     * 非对称加解密操作类
     *
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @return PublicKeyCipher 加解密操作类
     */
    @Override
    public PublicKeyCipher getAsymmetricInstance(String id, String password, String userCert) {
        LogWriter.writeLog("获取非对称加解密类实例-弹PIN MKeyWithoutPinNoCacheImpl:getAsymmetricInstance: 入参：", null, " certApplyNO:" + id + " userCN:" + password + " algorithm:" + userCert, false);
        // This class calls the service methods with the NoCache suffix. That choice is what sets
        // it apart from MKeyWithoutPinCacheImpl.
        return mKeyLogicService.createAsymmetricSigner(id, password, userCert);
    }

    /**
     * 证书操作类
     * @param id        证书申请编号
     * @param password  用户CN
     * @param userCert  算法
     * @param certCycle 密钥长度
     */
    @Override
    public CertOperWithoutPin getCertOperInstance(String id, String password, String userCert, int certCycle, boolean isDouble) {
        LogWriter.writeLog("获取证书操作类实例-弹PIN MKeyWithoutPinNoCacheImpl:getCertOperInstance: 入参：", null,
                " certApplyNO:" + id + " userCN:" + password + " algorithm:" + userCert + " algKeyLen:" + certCycle + " isDouble:" + isDouble, false);
        // certCycle and isDouble are passed through without range checks.
        return mKeyLogicService.createCertOperWithoutPinNoCache(id, password, userCert, certCycle, isDouble);
    }

    /**
     * PKCS#7处理类
     *
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @return PKCS7Processor PKCS#7处理类
     */
    @Override
    public Pkcs7ProcessorWithoutPin getPKCS7Instance(String id, String password,
                                                     String userCert) {
        LogWriter.writeLog("获取PKCS#7处理类实例-弹PIN MKeyWithoutPinNoCacheImpl:getPKCS7Instance: 入参：", null, " certApplyNO:" + id + " userCN:" + password + " algorithm:" + userCert, false);
        return mKeyLogicService.createSealService(id, password, userCert);
    }

    /**
     * 签名验签操作类
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @param algType 签名算法标志
     */
    @Override
    public SignatureWithoutPin getSignatureInstance(String id, String password,
                                                    String userCert, String algType) {
        LogWriter.writeLog("获取签名类实例-弹PIN MKeyWithoutPinNoCacheImpl:getSignatureInstance: 入参：", null, " certApplyNO:" + id + " userCN:" + password + " algorithm:" + userCert + " signAlg:" + algType, false);
        // Nothing is caught here, so a service exception reaches the caller as is.
        return mKeyLogicService.createSignatureWithoutPinNoCache(id, password, userCert, algType);
    }

    /**
     * 对称加解密操作类
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @param algType  对称算法标志
     * @return SymmetricCrypto 对称加解密操作类
     */
    @Override
    public SymmetricCryptoWithoutPin getSymmetricInstance(String id, String password, String userCert, String algType) {
        LogWriter.writeLog("获取对称加解密类实例-弹PIN MKeyWithoutPinNoCacheImpl:getSymmetricInstance: 入参：", null, " certApplyNO:" + id + " userCN:" + password + " algorithm:" + userCert + " symAlg:" + algType, false);
        // Arguments are forwarded unchanged and in the same order.
        return mKeyLogicService.createSymmetricDecrypter(id, password, userCert, algType);
    }

    /**
     * 初始化信息
     *
     * @param context 上下文信息
     * @return 当前实例
     */
    @Override
    public MKeyWithoutPinNoCacheImpl setContext(Context context) {
        // Required override. The inherited setContext returns MKeyImpl, which does not satisfy
        // MKeyWithoutPin's return type. Narrowing it also keeps chained calls typed as this class.
        super.setContext(context);
        return this;
    }

}
