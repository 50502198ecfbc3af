/*
 * Reads certificate fields, builds public key packages or P10 requests, reads certificate
 * extensions and completes threshold P10 requests by calling the ASN.1 helper held in asn1Methods.
 * Each instance method hands the helper the caller's bytes, a preallocated output buffer and an
 * Integer length. It logs inputs and outputs, then returns a CertInfo, or Base64 of the buffer
 * prefix named by the length. That Base64 result is produced only when the helper reports success.
 * prependSm2Header is static and needs no instance.
 */
package app.cert.asn1;

import com.renlelio.SecureCredential.CoreComponent.ASN1Methods;
import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;

import app.sof.common.ContainerErrorCode;
import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.Base64Util;
import app.sof.params.DateUtil;
import app.sof.params.DeviceManager;
import app.sof.params.LogUtil;
import app.sof.params.LogWriter;
import app.sof.params.ParamUtil;
import crypto.provider.CryptoProvider;

import java.util.Arrays;

/**
 * asn1证书工具
 */
public class CertAsn1Service implements CertCrypto {

	public SofCryptoApi cryptoEngine;
	public MKeyManager keyEngine;
	public DeviceManager deviceHandle;
	public ASN1Methods asn1Methods;
	
	public CertAsn1Service() {
		CryptoProvider factory = KeyServiceProvider.getServiceFactory();
		cryptoEngine = factory.getSofCryptoApi();
		keyEngine = factory.getMKeyManager();
		// Field initializers run before this body and deviceHandle has none, so the check always
		// passes and the factory's device manager is stored.
		if (deviceHandle == null) {
			deviceHandle = factory.getDeviceManager();
		}
		
		// Every instance method below delegates its encoding or parsing to this object.
		this.asn1Methods = ASN1Methods.getInstance();
	}

	/**
	 * ASN1编码公钥头信息
	 * @param publicKey
	 * @return
	 */
	public static byte[] prependSm2Header(byte[] publicKey){
		if(publicKey == null){
			System.out.println("传入公钥数据为空！");
		}
		// The 27 fixed bytes below are copied unchanged ahead of the key.
		byte[] common = new byte[27];
		common[0]=(byte)0x30;
		common[1]=(byte)0x59;
		common[2]=(byte)0x30;
		common[3]=(byte)0x13;
		common[4]=(byte)0x06;
		common[5]=(byte)0x07;
		common[6]=(byte)0x2A;
		common[7]=(byte)0x86;
		common[8]=(byte)0x48;
		common[9]=(byte)0xCE;
		common[10]=(byte)0x3D;
		common[11]=(byte)0x02;
		common[12]=(byte)0x01;
		common[13]=(byte)0x06;
		common[14]=(byte)0x08;
		common[15]=(byte)0x2A;
		common[16]=(byte)0x81;
		common[17]=(byte)0x1C;
		common[18]=(byte)0xCF;
		common[19]=(byte)0x55;
		common[20]=(byte)0x01;
		common[21]=(byte)0x82;
		common[22]=(byte)0x2D;
		common[23]=(byte)0x03;
		common[24]=(byte)0x42;
		common[25]=(byte)0x00;
		common[26]=(byte)0x04;
		
		// The result is always 91 bytes: a 64-byte key fills it exactly (27 + 64 = 91), and a
		// shorter key leaves trailing zero bytes.
		byte[] last = new byte[91];
		for(int i=0;i<common.length;i++){
			last[i]=common[i];
		}
		// Key byte j lands at index j + 27, right after the header; for example, key byte 0 goes
		// to last[27].
		for(int j=0;j<publicKey.length;j++){
			last[j+27]=publicKey[j];
		}
		return last;
	}

	/**
	 * 解析证书获取证书信息
	 */
	@Override
	public CertInfo parseCert(byte[] cert){

		// Issuer and subject name parts accumulate in these two CertDN objects across iterations.
		// Each case sets the same object on certinfo again, so later cases add fields rather than
		// replace earlier ones.
		CertInfo certinfo = new CertInfo();
		CertDN certIssdn = new CertDN();
		CertDN certSubdn = new CertDN();
		int result;
		byte[] content = new byte[300],temp;
		Integer contentLen;
		// The loop index i, not the code, picks the switch case, so case k handles certTerm[k];
		// for example, i = 4 requests item 505 and stores it as the public key. Reordering this
		// array changes which CertInfo field receives each item.
		int i,certTerm[] = {501,502,505,506,508,
				            507,503,509,512,510,513,511,514,517,520,518,521,519,515};
		
		for(i=0;i<19;i++)
		{
			// A fresh buffer per item keeps bytes left from an earlier, longer item out of the
			// next one.
			content = new byte[300];
			// The library writes the item's length into this box, so each item gets a fresh one.
			contentLen = new Integer(300);
			result = this.asn1Methods.SKFGetCertItem(cert, cert.length, certTerm[i], content, contentLen);
			LogWriter.writeLog("解析证书asn1Methods.SKFGetCertItem:", null, "  cert:" + Base64Util.encodeBase64(cert)
					+ "  certLen:" + cert.length + "  certTerm" + certTerm[i] + "  content" + Base64Util.encodeBase64(content) + "  contentLen" + contentLen,false);
			LogWriter.writeLog("解析证书asn1Methods.SKFGetCertItem:", null, "result:" + result,false);
			// Items the helper does not report as SAR_OK are skipped without error, leaving the
			// matching CertInfo field unset.
			if(result == ContainerErrorCode.SAR_OK.getCode())
			{
				// Only the first contentLen bytes are kept; when contentLen is zero, temp is empty
				// and the switch is skipped.
				temp = new byte[contentLen];
				System.arraycopy(content, 0, temp, 0, contentLen);
				
				if(contentLen > 0)
				{
					switch (i)
					{
					case 0 :
					{//Version版本号
						certinfo.setVersion("" + ParamUtil.bytesToHex(temp));
						LogUtil.logError("---解析证书信息项----->>","---版本号--->>>"+ParamUtil.bytesToHex(temp));
						break;
					}
					case 1:
					{//SerialNumber证书序列号
						LogUtil.logError("---解析证书信息项----->>","---序列号--->>>"+Arrays.toString(temp));
						certinfo.setSerial(ParamUtil.bytesToHex(temp));
						LogUtil.logError("---解析证书信息项----->>","---序列号--->>>"+ParamUtil.bytesToHex(temp));
						break;
					}
					case 2:
					{//ValidStarTime证书有效期启始时间
						// Validity times are decoded with the platform default charset before
						// DateUtil.formatTime reformats them.
						String st = DateUtil.formatTime(new String(temp), null);
						certinfo.setStartDate(st);
						LogUtil.logError("---解析证书信息项----->>","---起始日期--->>>"+st);
						break;
					}
					case 3:
					{//ValidEndTime证书有效期终止时间
						String et = DateUtil.formatTime(new String(temp), null);
						certinfo.setEndDate(et);
						LogUtil.logError("---解析证书信息项----->>","---结束日期--->>>"+et);
						break;
					}
					case 4:
					{ //PublicKey公钥
						String publicKey;
						try
						{
							// Unlike the other cases, this encodes from content with contentLen
							// rather than from temp. If encoding throws, the key stays unset and
							// the loop moves on to the next item.
							publicKey = Base64Util.encodeBase64WithLength(content, contentLen);
						}
						catch(Exception e)
						{
							break;
						}
						
						LogUtil.logError("---解析证书信息项----->>","---公钥--->>>"+publicKey);
						
						certinfo.setPublicKey(publicKey);
						break;
					}
					case 5:
					{// SubjectDN主题CN
						// The subject common name goes only to subjectCN, so certSubdn never
						// receives a commonName in this method.
						certinfo.setSubjectCN(new String(temp));
						break;
					}
					case 6:
					{// IssuerDNCommonName
						certIssdn.setCommonName(new String(temp));
						certinfo.setIssuer(certIssdn);
						break;
					}
					case 7:
					{// IssuerDNCountryName
						// Here setCN receives the issuer country item, while the issuer common
						// name went to setCommonName in case 6.
						certIssdn.setCN(new String(temp));
						certinfo.setIssuer(certIssdn);
						break;
					}
					case 8:
					{// SubjeatDNCountryName
						certSubdn.setCN(new String(temp));
						certinfo.setSubject(certSubdn);
						break;
					}
					case 9:
					{// IssuerDNOrganizationName
						certIssdn.setOrg(new String(temp));
						certinfo.setIssuer(certIssdn);
						break;
					}
					case 10:
					{// SubjeatDNOrganizationName
						certSubdn.setOrg(new String(temp));
						certinfo.setSubject(certSubdn);
						break;
					}
					case 11:
					{// IssuerDNOrganizationUnit
						certIssdn.setOU(new String(temp));
						certinfo.setIssuer(certIssdn);
						break;
					}
					case 12:
					{// SubjectDNOrganizationUnit
						certSubdn.setOU(new String(temp));
						certinfo.setSubject(certSubdn);
						break;
					}
					case 13:
					{// IssuerDNLocalityName
						certIssdn.setL(new String(temp));
						certinfo.setIssuer(certIssdn);
						break;
					}
					case 14:
					{// SubjectDNLoclaName
						certSubdn.setL(new String(temp));
						certinfo.setSubject(certSubdn);
						break;
					}
					case 15:
					{// IssuerDNStateOrProvinceName
						certIssdn.setS(new String(temp));
						certinfo.setIssuer(certIssdn);
						break;
					}
					case 16:
					{// SubjectDNStateOrProvinceName
						certSubdn.setS(new String(temp));
						certinfo.setSubject(certSubdn);
						break;
					}
					case 17:
					{// IssuerDNEmail
						certIssdn.setEmail(new String(temp));
						certinfo.setIssuer(certIssdn);
						break;
					}
					case 18:
					{// SubjectDNEmail
						certSubdn.setEmail(new String(temp));
						certinfo.setSubject(certSubdn);
						break;
					}
					
					}// end switch
				}
			}
		}
		
		return certinfo;
	}
	
	/**
	 * Returns null whenever encapResult is not 0 after the chosen branch, including for an unknown
	 * addSignCondition. Otherwise it returns Base64 of the first pubKeyPkgLen bytes of pubKeyPkg.
	 */
	@Override
	/**
	 * 公钥封装
	 * priKey 容器句柄
	 * pinCode 容器密码
	 * addSignCondition 处理方式：1 公钥结构体封装，2 生成P10，3 直接返回传入数据
	 * pubKeyBlob 公钥blob
	 * pubKeyBlobLen 公钥blob长度
	 * subject 签名的主体
	 * signBalg 算法标识
	 * flags 为1时对公钥进行封装
	 */
	public String signData(Long priKey, String pinCode, int addSignCondition, byte[] pubKeyBlob, 
			Integer pubKeyBlobLen, String subject, int signBalg, int flags) {
		// The library writes the package length into pubKeyPkgLen; the final encode uses it.
		byte[] pubKeyPkg = new byte[1024];
		Integer pubKeyPkgLen = 1024;
		int encapResult = 0;
		String encode = null;
		LogUtil.logError("--------algorithm-------->", signBalg + "....");
		if(1==addSignCondition){
			// The package is built when the algorithm code is 65536 or flags is 1. Otherwise the
			// caller's blob and length are used directly; for example, algorithm 131328 with flags
			// 0 passes the blob through.
			if(signBalg==65536||flags==1){
				LogUtil.logError("--------pubKeyBlobLen-------->", pubKeyBlobLen.intValue() + "....");
				//将公钥的blob格式进行组包
				encapResult = this.asn1Methods.SKFCreateSM2PublicKeyPkgByGm(pubKeyBlob, pubKeyBlobLen, pubKeyPkg, pubKeyPkgLen);
				LogWriter.writeLog("公钥结构体封装asn1Methods.SKFCreateSM2PublicKeyPkgByGm:", null, "  pubkey:" + Base64Util.encodeBase64(pubKeyBlob)
						+ "  pubKeyBlobLen:" + pubKeyBlobLen.intValue() + "  pubKeyPkg" + Base64Util.encodeBase64(pubKeyPkg) + "  pubKeyPkgLen" + pubKeyPkgLen,false);
				LogWriter.writeLog("公钥结构体封装asn1Methods.SKFCreateSM2PublicKeyPkgByGm:", null, "encapResult:" + encapResult,false);
			}else{
				//直接使用传入的公钥
				pubKeyPkgLen = pubKeyBlobLen;
				pubKeyPkg = pubKeyBlob;
			}
		}else if(2==addSignCondition){
			
			// A null subject becomes an empty string before it reaches either P10 call.
			if(subject==null){
				subject="";
			}
			
			Integer certPubKeyLen = new Integer(321);//补充数字
			byte[] certPubKey = new byte[1024];
			// Both conditions are required here: algorithm 131328 and flags 1. A failed packaging
			// returns null at once instead of falling through to P10 creation.
			if(signBalg==131328&&flags==1){
				//补数据
				encapResult = this.asn1Methods.SKFCreateSM2PublicKeyPkgByGm(pubKeyBlob, pubKeyBlobLen, certPubKey, certPubKeyLen);
				LogUtil.logError("--------encapResult-------->", encapResult + "....");
				LogWriter.writeLog("公钥结构体封装asn1Methods.SKFCreateSM2PublicKeyPkgByGm:", null, "  pubkey:" + Base64Util.encodeBase64(pubKeyBlob)
						+ "  pubKeyBlobLen:" + pubKeyBlobLen.intValue() + "  pubkeyNew" + Base64Util.encodeBase64(certPubKey) + "  keyLen" + certPubKeyLen,false);
				LogWriter.writeLog("公钥结构体封装asn1Methods.SKFCreateSM2PublicKeyPkgByGm:", null, "encapResult:" + encapResult,false);
				if(encapResult != 0){
					return null;
				}
			}else{
				//未补数据时使用原公钥
				certPubKey = pubKeyBlob;
				certPubKeyLen = pubKeyBlobLen;
			}
			
			LogUtil.logError("--------keyLen-------->", certPubKeyLen + "....");
			LogUtil.logError("--------pubKeyBlobLen-------->",
					pubKeyBlobLen + "....");
			LogUtil.logError("--------pubkey-------->",
					Arrays.toString(pubKeyBlob) + "....");
			//门限算法
			if(signBalg==196864){
				LogUtil.logError("------门限P10---->>", "调用SKFCreateThresholdP10I接口");
				encapResult = this.asn1Methods.SKFCreateThresholdP10I(certPubKey,
						certPubKeyLen, subject, pubKeyPkg, pubKeyPkgLen);
				LogUtil.logError("--------SKFCreateThresholdP10I结果-------->", encapResult + "....");
				LogUtil.logError("-----门限算法生成部分P10------->>", "长度"+pubKeyPkgLen);
				LogUtil.logError("-----门限算法生成部分P10------->>", Arrays.toString(pubKeyPkg)
						+ "....");
				
				LogWriter.writeLog("获取证书扩展项asn1Methods.SKFCreateThresholdP10I:", null, "  pubkeyNew: "
						+ Base64Util.encodeBase64(certPubKey) + "  keyLen: " + certPubKeyLen + "  subject：" + subject+ 
						"  pubKeyPkg： " + Base64Util.encodeBase64(pubKeyPkg)+ "  pubKeyPkgLen： " + pubKeyPkgLen, false);
				LogWriter.writeLog("公钥结构体封装asn1Methods.SKFCreateThresholdP10I:", null, "encapResult:"+encapResult,false);;
			}else{
				encapResult = this.asn1Methods.SKFCreateP10PublicKeyPkg(priKey, pinCode, signBalg, certPubKey, certPubKeyLen, subject, pubKeyPkg, pubKeyPkgLen);
				LogUtil.logError("--------encapResult1-------->", encapResult + "....");
				// The PIN is masked in this log line, while the handle, key bytes and subject are
				// written out.
				LogWriter.writeLog("公钥结构体封装asn1Methods.SKFCreateP10PublicKeyPkg:", null, "  containerHandle:" + priKey
						+ "  pin:******" + "  algorithm" + signBalg + "  pubkeyNew:" + Base64Util.encodeBase64(certPubKey) + "  keyLen" + certPubKeyLen.intValue()
						+ "  subject" + subject + "  pubKeyPkg" + Base64Util.encodeBase64(pubKeyPkg) + "  pubKeyPkgLen" + pubKeyPkgLen,false);
				LogWriter.writeLog("公钥结构体封装asn1Methods.SKFCreateP10PublicKeyPkg:", null, "encapResult:" + encapResult,false);
			}
			
		}else if(3 == addSignCondition){//直接返回传入数据
			// The caller's blob is returned Base64-encoded up to pubKeyBlobLen, with no helper
			// call.
			pubKeyPkg = pubKeyBlob;
			pubKeyPkgLen = pubKeyBlobLen;
			encapResult = 0;
		}else {
			// Any other mode sets -1, so the method returns null.
			encapResult = -1;
		}
		
		// encode stays null unless the chosen branch ended with encapResult 0.
		if (encapResult == 0) {
			encode = Base64Util.encodeBase64WithLength(pubKeyPkg, pubKeyPkgLen);
		}
		
		return encode;
	}


	/**
	 * Reads the certificate extension named by oid into a 400-byte buffer with a starting length
	 * of 231. It returns Base64 of the leading extContentLen bytes.
	 */
	@Override
	public String encryptData(byte[] cert, int certLen, String oid){
		byte[] buffer = new byte[400];
		Integer extContentLen = 231;
		int result = this.asn1Methods.SKFGetCertExtInfo(cert, certLen, oid, buffer, extContentLen);
		LogUtil.logError("----证书扩展项--->>>","---result--->>>"+result+"---"+Arrays.toString(buffer));
		LogWriter.writeLog("获取证书扩展项asn1Methods.SKFGetCertExtInfo:", null, "  cert:" + Base64Util.encodeBase64(cert)
				+ "  certLen:" + certLen + "  oid" + oid + "  extContent" + Base64Util.encodeBase64(buffer) + "  extContentLen" + extContentLen,false);
		LogWriter.writeLog("获取证书扩展项asn1Methods.SKFGetCertExtInfo:", null, "result:" + result,false);
		 String salt = null;
	        int saltLength = 0;
	        // 使用接口返回的实际长度
	        saltLength = extContentLen;
		// The result is null if the call failed or if an empty value was returned.
		if(result==0&&saltLength>0){
			salt = Base64Util.encodeBase64WithLength(buffer, saltLength);
		}
		
		return salt;
	}

	/**
	 * Combines the partial P10 with its signature value into a complete P10 in a 1024-byte buffer.
	 * Base64 of its leading p10PublicKeyLen bytes is returned only on SAR_OK, otherwise null.
	 */
	@Override
	/**
	 * 
	 *门限算法 填充门限签名值P10 
	 *p10Part 部分P10
	 *p10PartLen 部分P10长度
	 *p10Sign 部分签名值
	 *p10SignLen 部分签名值长度
	 *p10PublicKey 用于存放完整P10
	 *p10PublicKeyLen 完整P10长度
	 */
	public String decryptData(byte[] p10Part, int p10PartLen, byte[] p10Sign, int p10SignLen) {
		byte[] p10PublicKey = new byte[1024];
		Integer p10PublicKeyLen = 1024;
		int result = this.asn1Methods.SKFCreateThresholdP10II(p10Part, p10PartLen, p10Sign, p10SignLen, p10PublicKey, p10PublicKeyLen);
		LogUtil.logError("-------调用结果----------->>", "结果为："+result);
		LogUtil.logError("-------调用结果----------->>", "P10值为："+Arrays.toString(p10PublicKey));
		LogUtil.logError("-------调用结果----------->>", "P10长度为："+p10PublicKeyLen);
		LogWriter.writeLog("门限算法填充门限签名值P10 asn1Methods.SKFCreateThresholdP10II:", null, "  p10part:" + Base64Util.encodeBase64(p10Part)
				+ "  p10partLen:" + p10PartLen + "  p10sign:" + Base64Util.encodeBase64(p10Sign) + "  p10signLen" + p10SignLen + 
				"  p10PublicKey:" + Base64Util.encodeBase64(p10PublicKey) + "  p10PublicKeyLen:" + p10PublicKeyLen,false);
		LogWriter.writeLog("门限算法填充门限签名值P10 asn1Methods.SKFCreateThresholdP10II:", null, "  result:" + result,false);
		String encode = null;
		if(result == ContainerErrorCode.SAR_OK.getCode()){
			encode = Base64Util.encodeBase64WithLength(p10PublicKey, p10PublicKeyLen);
		}
		return encode;
	}

	/**
	 * The empty override releases nothing when the object is collected.
	 */
	@Override
	public void finalize() {
	}
	
}
