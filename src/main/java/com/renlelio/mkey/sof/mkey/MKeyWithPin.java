package com.renlelio.mkey.sof.mkey;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

import crypto.api.ContextCipher;
import cert.store.CertStore;
import cert.service.SymmetricCryptoWithPin;

/**
 * <p/>
 * 证书协同使用传PIN接口
 */
public interface MKeyWithPin extends MKey {

  /**
   * Redeclared here so finalize is public and has no throws clause. Callers can invoke it
   * directly, and implementations may not throw checked exceptions. It still overrides
   * Object.finalize, so the garbage collector may also call it. The implementations in this
   * package inherit an empty body from MKeyImpl.
   */
  @Override
  public void finalize();

  /**
   * 初始化信息
   *
   * @param context 上下文信息
   * @return 当前实例
   */
  public MKeyWithPin setContext(Context context);

  /**
   * 非对称加解密操作类
   *
   * @param id       证书申请编号
   * @param password 用户CN
   * @param pin      算法
   * @return ContextCipher 加解密操作类
   */
  public ContextCipher getAsymmetricInstance(String id, String password, String pin);

  /**
   * 证书操作类
   *
   * @param id        证书申请编号
   * @param password  用户CN
   * @param pin       算法
   * @param certCycle 密钥长度
   * @return CertOperWithPin 证书连接类
   */
  public CertOperWithPin getCertOperInstance(String id, String password, String pin,
                                             int certCycle, boolean isDouble);

  /**
   * PKCS#7处理类
   *
   * @param id       证书申请编号
   * @param password 用户CN
   * @param pin      算法
   * @return PKCS7Processor PKCS#7处理类
   */
  public CertStore getPKCS7Instance(String id, String password, String pin);

  /**
   * 签名验签操作类
   *
   * @param id       证书申请编号
   * @param password 用户CN
   * @param pin      算法
   * @param userCert 签名算法
   * @return Signature 签名验签操作类
   */
  public SignatureWithPin getSignatureInstance(String id, String password, String pin,
                                               String userCert);

  /**
   * 对称加解密操作类
   *
   * @param id       证书申请编号
   * @param password 用户CN
   * @param pin      算法
   * @param userCert 对称算法
   * @return SymmetricCrypto 对称加解密操作类
   */
  public SymmetricCryptoWithPin getSymmetricInstance(String id, String password, String pin,
                                                     String userCert);

}
