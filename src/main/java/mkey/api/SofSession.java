/*
 * Declares the session that builds operation objects: certificate operations, signature, symmetric
 * cipher, Pkcs7ProcessorWithoutPin, PublicKeyCipher, ContextCipher and CertStore. Several of these
 * come in WithPin and WithoutPin forms, and each is built from certificate strings and a server
 * string. Factory names do not map one-to-one onto return types: createMacService and
 * createSealService both return Pkcs7ProcessorWithoutPin, and createDigestService returns
 * CertStore. Callers should therefore go by the return type. initialize reports through
 * InitializeCallBack, while modifyPIN and deleteKey return a boolean.
 */
package mkey.api;

import android.content.Context;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.certoper.CertOperWithoutPin;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;
import com.renlelio.mkey.sof.signature.SignatureWithoutPin;

import cert.store.CertStore;
import cert.store.Pkcs7ProcessorWithoutPin;
import crypto.api.ContextCipher;
import crypto.api.PublicKeyCipher;
import cert.service.SymmetricCryptoWithPin;
import cert.service.SymmetricCryptoWithoutPin;

/**
 * String parameters come in different orders across sibling factories, and a swap compiles.
 * createSignatureWithPin takes date before encCert, but createSignatureWithoutPin takes encCert
 * before date. createMacService and createAsymmetricCipher take the server before encCert, while
 * createSealService and createAsymmetricSigner take encCert before the server.
 */
public interface SofSession {
	
	
	
	/**
	 * 获取证书操作对象
	 * 
	 * 获取Cert证书操作对象
	 */
	public CertOperWithPin createCertOperWithPin(String usbKeyName, String ecertPin,
			String caCert,int recordFlag,boolean isVerifyUSBKey);
	
	/**
	 * 获取证书操作对象
	 */
	public CertOperWithoutPin createCertOperWithoutPin(String usbKeyName, String ecertPin,String caCert,int recordFlag, boolean isVerifyUSBKey);
	
	/**
	 * 获取证书操作对象
	 */
	public CertOperWithoutPin createCertOperWithoutPinNoCache(String usbKeyName, String pin,String caCert,int certMode, boolean fetchCertFromServer);
	
	/**
	 * 获取签名对象
	 * 
	 * 获取签名对象
	 */
	public SignatureWithPin createSignatureWithPin(String certBase64, String connectToCAserver, String date, String encCert);
	
	
	/**
	 * 获取签名对象
	 * 
	 * 获取签名对象
	 */
	public SignatureWithoutPin createSignatureWithoutPin(String certBase64, String connectToWhichCAserver,String encCert, String date);
	
	/**
	 * 获取签名对象
	 */
	public SignatureWithoutPin createSignatureWithoutPinNoCache(String certBase64,String connectToServer, String encCertBase64, String encCert);
	
	/**
	 * 获取对称加密对象
	 * 
	 * 获取对称加密对象
	 */
	public SymmetricCryptoWithPin createSymmetricCipher(String certBase64, String connectToCAServer, String encCert, String date);
	
	
	/**
	 * 获取对称加密对象
	 * 
	 * 获取对称加密对象
	 */
	public SymmetricCryptoWithoutPin createSymmetricEncrypter(String certBase64,String connectToServer, String encCertBase64, String encCert);
	
	/**
	 * 获取对称加密对象
	 */
	public SymmetricCryptoWithoutPin createSymmetricDecrypter(String certBase64,String connectToServer, String encCertBase64, String encCert);
	
	/**
	 * 获取信封处理者
	 * 
	 * 获取信封处理者
	 */
	public Pkcs7ProcessorWithoutPin createMacService(String certBase64, String connectToServer,String encCert);
	
	/**
	 * 获取信封处理者
	 */
	public Pkcs7ProcessorWithoutPin createSealService(String certBase64, String encCert,String connectToServer);
	
	/**
	 * 获取公钥分析
	 * 
	 * 获取公钥分析对象
	 */
	public PublicKeyCipher createAsymmetricCipher(String certBase64, String connectToServer,String encCert);
	
	/**
	 * 获取公钥分析
	 * 
	 * 获取公钥分析对象
	 */
	public PublicKeyCipher createAsymmetricSigner(String certBase64, String encCert,String connectToServer);
	

	/**
	 * 获取上下文加密对象
	 * 
	 * 获取上下文加密对象
	 */
	public ContextCipher createAsymmetricVerifier(String ecertBase64, String connectToCAServer,String encCert);
	
	/**
	 * 获取CertStore对象
	 * 
	 * 获取CertStore对象
	 */
	public CertStore createDigestService(String ecertBase64, String connectToCAServer,String encCert);
	
	
	/**
	 * 清除当前数据库
	 */
	public boolean deleteKey();
	
	/**
	 * Takes no arguments and returns a ResultVo, whereas modifyPIN and deleteKey give only a
	 * boolean.
	 */
	public ResultVo getLastError();
	
	/**
	 * Returns void, so the outcome is known only when callBack is called.
	 */
	public void initialize(String checkType,String serialNo,String providerFactory,InitializeCallBack callBack);

	/**
	 * Takes the old and new PIN as positional Strings, old first, and answers only true or false.
	 */
	public boolean modifyPIN(String oldPin,String newPin);

	public void setContext(Context context);

	/**
	 * 返回当前sdk版本
	 */
	public String getVersion();

}
