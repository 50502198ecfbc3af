package com.renlelio.mkey.sof.mkey;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import crypto.api.PublicKeyCipher;
import cert.store.Pkcs7ProcessorWithoutPin;
import cert.service.SymmetricCryptoWithoutPin;

/**
 * <p/>
 * 证书协同使用弹PIN接口
 *
 */
public interface MKeyWithoutPin extends MKey {

    /**
     * Redeclared here so finalize is public and has no throws clause. Callers can invoke it
     * directly, and implementations may not throw checked exceptions. It still overrides
     * Object.finalize, so the garbage collector may call it too. Both implementations of this
     * interface in this package inherit an empty body from MKeyImpl.
     */
    @Override
    public void finalize();

    /**
     * 初始化信息
     *
     * @param context 上下文信息
     * @return 当前实例
     */
    public MKeyWithoutPin setContext(Context context);

    /**
     * 非对称加解密操作类
     *
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @return PublicKeyCipher 加解密操作类
     */
    public PublicKeyCipher getAsymmetricInstance(String id, String password, String userCert);

    /**
     * 证书操作类
     *
     * @param id        证书申请编号
     * @param password  用户CN
     * @param userCert  算法
     * @param certCycle 密钥长度
     * @return CertOperWithoutPin 证书连接类
     */
    public CertOperWithoutPin getCertOperInstance(String id, String password, String userCert,
                                                  int certCycle, boolean isDouble);

    /**
     * PKCS#7处理类
     *
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @return PKCS7Processor PKCS#7处理类
     */
    public Pkcs7ProcessorWithoutPin getPKCS7Instance(String id, String password,
                                                     String userCert);

    /**
     * 签名验签操作类
     *
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @param algType  签名算法标志
     * @return Signature 签名验签操作类
     */
    public SignatureWithoutPin getSignatureInstance(String id, String password,
                                                    String userCert, String algType);

    /**
     * 对称加解密操作类
     *
     * @param id       证书申请编号
     * @param password 用户CN
     * @param userCert 算法
     * @param algType  对称算法标志
     * @return SymmetricCrypto 对称加解密操作类
     */
    public SymmetricCryptoWithoutPin getSymmetricInstance(String id, String password, String userCert, String algType);
}
