/*
 * Implements CertCrypto with fixed values instead of real processing. parseCert ignores the
 * certificate and builds the same issuer, subject, validity and key data on every call. signData
 * always returns Base64 of one constant string, encryptData returns the oid unchanged, and
 * decryptData returns null. Only the constructor uses the service factory, and it keeps just the
 * device manager.
 */
package app.cert.asn1;

import com.renlelio.mkey.sof.entity.CertDN;
import com.renlelio.mkey.sof.entity.CertInfo;

import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.CertCrypto;
import app.sof.params.Base64Util;
import app.sof.params.DeviceManager;
import crypto.provider.CryptoProvider;

/**
 * 证书工具
 */
public class SampleCertService implements CertCrypto {

	public DeviceManager deviceHandle;
	
	public SampleCertService() {
		CryptoProvider factory = KeyServiceProvider.getServiceFactory();
		if (deviceHandle == null) {
			deviceHandle = factory.getDeviceManager();
		}
	}

	/**
	 * 解析证书获取证书信息
	 */
	@Override
	public CertInfo parseCert(byte[] cert){
		// None of these values depend on cert, which is never read.
		CertDN certIssdn = new CertDN();
		certIssdn.setCN("CN");
		certIssdn.setCommonName("EXAMPLE ROOT");
		certIssdn.setEmail("root@mail.example");
		certIssdn.setL("北京");
		certIssdn.setS("北京");
		CertInfo certInfo = new CertInfo();
		certInfo.setVersion("V1.0");
		certInfo.setEndDate("2018-07-01");
		certInfo.setIssuer(certIssdn);
		// The subject uses its own CertDN object, so the issuer keeps its own values.
		CertDN certSubdn = new CertDN();
		certSubdn.setCN("CN");
		certSubdn.setL("北京");
		certSubdn.setS("北京");
		certSubdn.setCommonName("李明");
		certSubdn.setEmail("liming@mail.example");
		certSubdn.setOrg("示例公司");
		certSubdn.setOU("开发部");
		certInfo.setSubject(certSubdn);
		certInfo.setSerial("110245212");
		certInfo.setSignAlg("RSA");
		certInfo.setStartDate("2017-07-01");
		certInfo.setSubjectCN("commonName:李明");
		certInfo.setPublicKey("123");
		return certInfo;
	}


	@Override
	public String signData(Long containerHandle, String pin, int flag, byte[] blob, Integer blobLen, String subject, int algorithm,
			int okflag) {
		String encap_public_key = "encap_public_key";
		
		// All eight arguments are ignored, so every call yields the same string.
		return Base64Util.encodeBase64(encap_public_key.getBytes());
	}

	@Override
	public String encryptData(byte[] cert, int certLen, String oid) {
		return oid;
	}

	@Override
	public void finalize() {
	}

	@Override
	public String decryptData(byte[] p10Part, int p10PartLen, byte[] p10Sign, int p10SignLen) {
		return null;
	}
}
