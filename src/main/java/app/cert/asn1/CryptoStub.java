/*
 * Implements SofCryptoApi without any key device. Every int method returns 0 and does one of three
 * things: nothing, copying a fixed byte string into a caller buffer through copyOut, or writing
 * fixed values into a caller array. Fixed strings reach a caller's byte[] only through copyOut.
 * Methods that only measure a string or reassign a parameter leave the caller's objects as they
 * were. The constructor fetches a DeviceManager from KeyServiceProvider's factory before any
 * method can be called.
 */
package app.cert.asn1;

import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.DeviceManager;
import crypto.provider.CryptoProvider;

/** Stub implementation that returns fixed data and always reports success. */
public class CryptoStub implements SofCryptoApi {

	public long keyA;
	public long keyB;
	
	public DeviceManager service;

	public CryptoStub() {
		keyA = 124578963L;
		keyB = 963258147L;

		
		CryptoProvider cs = KeyServiceProvider.getServiceFactory();
		// The field has no initializer, so it is still null here and the DeviceManager is always
		// fetched. If getServiceFactory returns null, the call below throws NullPointerException
		// and no stub is built.
		if(null ==  service){
			service = cs.getDeviceManager();
		}
	}

	/** Copies the fixed data into the caller's buffer, as far as it fits. */
	private static void copyOut(byte[] src, byte[] dest) {
		// A null dest is skipped without error, and Math.min keeps the copy inside both arrays.
		// Example: "signature_data_p1" is 17 bytes. An 8-byte buffer receives its first 8 bytes,
		// while a 32-byte buffer gets bytes 0 to 16 and keeps bytes 17 to 31 as they were.
		if (dest != null) {
			System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length));
		}
	}


/** Sign partial data. */
@Override
public int thresholdSignDataPart(Long containerHandle, 
		String userName, 
		byte[] signData,
		int signDataLength , 
		byte[] pbInTransmitData, 
		Integer pulInTransmitData) {
	byte[] signature_data_p1 ="signature_data_p1".getBytes();
	copyOut(signature_data_p1, pbInTransmitData);
	// Assigning to an Integer parameter changes only this method's local reference. Java passes
	// references by value and Integer is immutable, so the caller's variable keeps its old value.
	// The same holds for every length parameter assigned in this class.
	pulInTransmitData = signature_data_p1.length;
	
	return 0;
}

/** Export the public key from the container (asymmetric key). */
@Override
public int exportRsaPublicKey(Long containerHandle, 
		boolean veryfyType, 
		byte[] pbPublicKey, 
		Integer pulPublicKeyLength){
	// "rsa_public_key_data" is 19 bytes, so a buffer of at least 19 bytes receives all of it.
	byte[] data = "rsa_public_key_data".getBytes();
	copyOut(data, pbPublicKey);
	pulPublicKeyLength = data.length;
	return 0;
}

@Override
public int thresholdDecryptPart(Long containerHandle, 
		String type, 
		byte[] data,
		int dataLength, 
		byte[] pbInTransmitData, 
		Integer pulInTransmitData) {
	// getBytes uses the platform default charset. With UTF-8, Android's default, "你好" is 6 bytes,
	// three per character.
	byte[]  d = "你好".getBytes();
	// Only the length of the fixed bytes is taken, and pbInTransmitData is not written.
	pulInTransmitData = d.length;
	return 0;
}



@Override
public int thresholdDecryptPartBySign(Long containerHandle, 
		String sig, 
		byte[] data,
		int dataLength, 
		byte[] pbInTransmitData,
		Integer pulInTransmitData) {
	byte[] signature_part_data ="signature_part_data".getBytes();
	pulInTransmitData = signature_part_data.length;
	return 0;
}




@Override
public int thresholdDecryptFull(Long symCryptHandle, 
		String symmIV,
		byte[] pbInputData, 
		int InputDataLength,
		byte[] pbOutputData,
		int pmaterial, 
		byte[] pbTransmitData,
		Integer pulTransmitData) {
	byte[] output = "你好".getBytes();
	// As in thresholdDecryptPart, pbOutputData and pbTransmitData are left as they were.
	pulTransmitData = output.length;
	return 0;
}

@Override
public int genRsaKeyPair(Long symCryptHandle, 
		String keyBlob, 
		int key,
		byte[] iv, 
		Integer pos) {
	byte[] public_key_blob = "rsa_public_key_blob".getBytes();
	// Assigning iv points the local parameter at the fixed array. The caller's array is neither
	// replaced nor filled.
	iv = public_key_blob;
	pos = public_key_blob.length;
	return 0;
}

/** 固定 Random. */
@Override
public int digest(Long handle, 
		byte[] pHeader,
		int pdata,
		byte[] pbInputData,
		Integer pulInputDataLen) {
	// Fills the caller's array with its own indices, which makes the result deterministic. The
	// byte cast wraps, so index 200 stores -56 and index 256 stores 0. A null pbInputData throws
	// NullPointerException, and pHeader and pdata are not read.
	for(int i =0  ; i<pbInputData.length ; i++){
		pbInputData[i] = (byte)i;
	}
	pulInputDataLen = pbInputData.length;
	return 0;
}




/** Get the user certificate. */
@Override
public int exportCert(Long containerHandle, 
		boolean signFlag, 
		byte[] certInfo, 
		Integer certInfoLen) {
	byte[] data = "certifation_data".getBytes();
	// "certifation_data" is 16 bytes. A null certInfo turns the copy into a no-op, and 0 is still
	// returned.
	copyOut(data, certInfo);
	certInfoLen = data.length;
	return 0;
}



@Override
public int extRsaPubKeyOperation(byte[] userName, 
		int pmaterial,
		byte[] symmAlgID, 
		int pbInput, 
		byte[] iv, 
		Integer pulBlobLen) {
	byte[] output = "encrypt_data".getBytes();
	iv = output;
	pulBlobLen = output.length;
	return 0;
}

@Override
public int rsaSignData(Long containerHandle, 
		String str, 
		byte[] data, 
		int dataLen, 
		byte[] pbInTransmitData, 
		Integer pulInTransmitData) {
	byte[] output = "rsa_signature_data".getBytes();
	copyOut(output, pbInTransmitData);
	pulInTransmitData = output.length;
	return 0;
}

/** Query the list of containers in the device. */
@Override
public int enumContainer(Long deviceHandle, 
		String[] pdata){
	// pdata must be non-null with length at least 1, otherwise NullPointerException or
	// ArrayIndexOutOfBoundsException is thrown. Only index 0 is written, and later entries keep
	// their values.
	pdata[0] = "container1";
	return 0;
}


/** Export the public key information from the container (asymmetric key). */
@Override
public int genEccKeyPair(Long containerHandle, 
		String eccPrivateBlob, 
		byte[] pEccPublicBlob,
		Integer pulBlobLen){
	byte[] output = "ecc_public_key_blob".getBytes();
	// Only pEccPublicBlob is filled; the eccPrivateBlob String is not changed.
	copyOut(output, pEccPublicBlob);
	pulBlobLen = output.length;
	return 0;
}

@Override
public int enumApplication(String info[]) {
	// info needs room for two entries. With a one-element array, info[0] is already set when
	// info[1] throws ArrayIndexOutOfBoundsException.
	info[0] = "app1";
	info[1] = "app2";
	return 0;
}

@Override
public int extEccEncrypt(byte[] sealerMan, 
		int inuse, 
		byte[] symmAlgID,
		int pbInput, 
		byte[] iv, 
		Integer len) {
	byte[] output = "encrypt_data".getBytes();
	iv = output;
	len = output.length;
	return 0;
}

/** ECCsign. */
@Override
public int signEccData(
		Long containerHandle, 
		String str2, 
		byte[] data, 
		int dataLen, 
		byte[] pbInTransmitData, 
		Integer pulInTransmitData) {
	byte[]  output = "你好".getBytes();
	pulInTransmitData = output.length;
	return 0;
}

/** Recover the plaintext data. */
@Override
public int rsaPriKeyDecrypt(Long containerHandle, 
		String strName, 
		byte[] pbData,
		int principal, 
		byte[] pbTransmitData,
		Integer pulTransmitData) {
	byte[] output = "你好".getBytes();
	pulTransmitData = output.length;
	return 0;
}

@Override
public int eccPriKeyDecrypt(Long containerHandle,
		String userName, 
		byte[] pbTransmitData, 
		int pulTransmitData, 
		byte[] oid,
		Integer pulEnvelopedKeyBlobLength) {
	// Returns 0 without reading or writing any argument.
	return 0;
}

/** Intermediate data signature. */
@Override
public int thresholdSignDataFull(Long containerHandle,
		String str, 
		byte[] pbInput, 
		int pulInTransmitData, 
		byte[] partData,
		int partLen, 
		byte[] pbTransmitData,
		int transmitLen,
		byte[] pbOutputData,
		Integer lineTransmitData) {
	byte[] signature_part_data ="signature_part_data".getBytes();
	lineTransmitData = signature_part_data.length;
	return 0;
}


/** A standard key decryption operation. */
@Override
public int genThresholdKeyPair(Long containerHandle, 
		String strUserName, 
		byte[] pEnvelopedKeyBlob, 
		Integer pulEnvelopedKeyBlobLength,
		byte[] pbData, 
		Integer pulData) {
	byte[] threshold_enveloped_key_blob = "threshold_enveloped_key_blob".getBytes();
	// Only pEnvelopedKeyBlob is filled, and pbData and pulData are not touched.
	copyOut(threshold_enveloped_key_blob, pEnvelopedKeyBlob);
	pulEnvelopedKeyBlobLength = threshold_enveloped_key_blob.length;
	return 0;
}

/** Export the public key information from the container (asymmetric key). */
@Override
public int exportEccPublicKey(Long containerHandle,
		boolean signFlag,
		byte[] pbPublicKey,
		Integer pulPublicKeyLength) {
	byte[] ecc_public_key = "ecc_public_key".getBytes();
	// "ecc_public_key" is 14 bytes, so a 10-byte buffer receives only the first 10.
	copyOut(ecc_public_key, pbPublicKey);
	pulPublicKeyLength = ecc_public_key.length;
	return 0;
}

@Override
public int eccVerify(byte[] symCryptHandle, 
		int ulING, 
		byte[] pbInputData, 
		int lzpmaterial,
		byte[] pbOutputData,
		int pmaterial) {
	// Returns 0 for every input without comparing any data.
	return 0;
}


@Override
public int createApplication(String deviceName, 
		String loginUserName, 
		int timeout, 
		int ioPort,
		Long deviceHandle) {
	return 0;
}

@Override
public int verifyPin(Long deviceHandle, 
		String str,
		Integer pulContainerCount) {
	// Returns 0 for any PIN and does not set pulContainerCount.
	return 0;
}


@Override
public int closeHandle(Long deviceHandle) {
	return 0;
}

@Override
public int unlockPin(Long containerHandle, 
		Integer parma) {
	return 0;
}

@Override
public int importEncryptKeyPair(Long symCryptHandle, 
		String symmIV, 
		byte[] bammID,
		int part, 
		byte[] data,
		int dataLen, 
		int pmaterial) {
	return 0;
}

@Override
public int importCertificate(Long containerHandle, boolean signFlag, byte[] module,
		int ka) {
	return 0;
}

@Override
public int deleteApplication(String code) {
	return 0;
}


@Override
public int thresholdDecryptFullBySign(Long containerHandle, String user, byte[] checkData,
		int checkDataLength, byte[] signature, int signatureLength,
		byte[] identity, Integer identitylength) {
	return 0;
}

@Override
public void finalize() {

}

/**
 * Change the password.
 */
@Override
public int initDevice(String strOldPin, String strNewPin, String strDeviceName) {
	// Returns 0 and changes nothing, whatever PINs or device name are passed.
	return 0;
}

@Override
public int openContainer(Long containerHandle, String keyContainerName,
		Long lpdwDelContainerHandle) {
	return 0;
}

@Override
public int getRemainRetryCount(Long containerHandle, Integer lKeyExtern,
		Integer lLeaveCount) {
	// Both Integer arguments stay as passed, so no retry count is reported.
	return 0;
}

@Override
public int importEccKeyPair(Long symCryptHandle, String symmID, byte[] signFlag,
		int moduleLength) {
	return 0;
}

@Override
public int openApplication(String hdc, Long handle) {
	return 0;
}

@Override
public int sm1ExportKey(Long symCryptHandle, String symmIV, int symmIVlength,
		byte[] passphrase, int passphraselength, byte[] passphraseLength,
		byte[] p1, Integer p2) {


	return 0;
}

@Override
public int rsaVerify(byte[] symCryptHandle,
		int ulING, byte[] pbInputData,
		int InputDataLength, byte[] pbOutputData,
		int pmaterial) {
	return 0;
}

@Override
public int createContainer(Long containerHandle, String keyContainerName,
		Long lpdwDelContainerHandle) {
	return 0;
}

@Override
public int changePin(Long containerHandle, String str, String ka,
		Integer p) {
	return 0;
}

@Override
public int digestInit(int istart, byte[] s, int fal, byte[] b,
		int pos, Long pl) {
	return 0;
}

@Override
public int deleteContainer(Long containerHandle, String keyContainerName) {
	// Returns 0 for any name, including one that enumContainer never reported.
	return 0;
}

}
