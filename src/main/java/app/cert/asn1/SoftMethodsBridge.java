/*
 * Adapts the SofCryptoApi interface onto a SoftMethods object, one method per interface operation.
 * Each operation apart from finalize follows the same three steps. It writes a log line of its
 * inputs through LogWriter, then calls the matching SoftMethods function. It then writes a second
 * log line with the integer result and, where the operation fills buffers, their state after the
 * call, and returns that result unchanged. PINs, plaintext and enveloped or wrapped keys appear in
 * the log only as a fixed "******" mask, while many other byte arrays are printed in full with
 * Arrays.toString. Handles and lengths travel as Long and Integer objects that this class hands on
 * without checks or arithmetic of its own.
 */
package app.cert.asn1;

import com.renlelio.SecureCredential.CoreComponent.SoftMethods;

import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.SofCryptoApi;
import app.sof.params.DeviceManager;
import app.sof.params.LogWriter;
import crypto.provider.CryptoProvider;

import java.util.Arrays;

/**
 * 基于 SoftMethods 的密码操作实现，每次调用前后记录参数与结果。
 */
public class SoftMethodsBridge implements SofCryptoApi {

	/**
	 * Assigned in the constructor from SoftMethods.getInstance() and dereferenced by every
	 * operation below; because the field is public, a caller can replace it, and later calls then
	 * go to the replacement.
	 */
	public SoftMethods softMethods;
	/**
	 * Filled in the constructor from the device manager of the CryptoProvider returned by
	 * KeyServiceProvider.getServiceFactory().
	 */
	public DeviceManager deviceManager;

	public SoftMethodsBridge() {
		// The provider is held only in this local variable, long enough to fetch the device
		// manager, and is not kept on the object.
		CryptoProvider cryptoProvider = KeyServiceProvider.getServiceFactory();
		// The field has no initializer and the superclass is Object, so it is still null when the
		// constructor reaches this check and the provider's device manager is always assigned.
		if (deviceManager == null) {
			deviceManager = cryptoProvider.getDeviceManager();
		}
		// Every operation dereferences this field, so a null returned here would surface as a
		// NullPointerException on the first operation rather than during construction.
		softMethods = SoftMethods.getInstance();
	}

	/**
	 * Overrides Object.finalize with an empty body, so nothing is done for this wrapper when it is
	 * garbage collected.
	 */
	@Override
	public void finalize() {
	}

	/**
	 * Decrypts with the ECC private key of the given container through SKFECCPriKeyOperation,
	 * passing the PIN along for authorization. Both log lines mask the PIN and the plaintext but
	 * print the full ciphertext. The plaintext length object is printed before and after, so the
	 * second line shows whatever it holds once the call returns.
	 */
	@Override
	public int eccPriKeyDecrypt(Long containerHandlePointer, String pin, byte[] pbCiphertext, int ulCiphertextLen, byte[] pbPlaintext, final Integer pulPlaintextLen) {
		// Every writeLog call in this class passes null as the second argument and false as the
		// last, varying only the label and the message text built from the arguments.
		LogWriter.writeLog("ECC私钥解密 softMethods.ECCPriKeyOperation:", null, "  containerHandle:" + containerHandlePointer + "  pin:******  encryptedData:" + Arrays.toString(pbCiphertext) + "  encryptedDataLen:" + ulCiphertextLen + "  plainData:******  plainDataLen:" + pulPlaintextLen, false);
		int result = this.softMethods.SKFECCPriKeyOperation(containerHandlePointer, pin, pbCiphertext, ulCiphertextLen, pbPlaintext, pulPlaintextLen);
		LogWriter.writeLog("ECC私钥解密 softMethods.ECCPriKeyOperation:", null, "  result:" + result + "  plainData:******  plainDataLen:" + pulPlaintextLen, false);
		return result;
	}

	/**
	 * Encrypts under a caller-supplied ECC public key blob, with blen as that blob's length; no
	 * container handle or PIN is involved. The plaintext is masked, and the cipher blob buffer is
	 * printed before and after the call, so the two log lines show its contents both before and
	 * after SKFExtECCEncrypt runs.
	 */
	@Override
	public int extEccEncrypt(byte[] pbPubKeyBlob, int blen, byte[] pbPlaintext, int ulPlaintextLen, byte[] pbCiphertext, final Integer pulCiphertextLen) {
		LogWriter.writeLog("ECC外来公钥加密 softMethods.ExtECCEncrypt:", null, "  eccPubKeyBlob:" + Arrays.toString(pbPubKeyBlob) + "  eccPubKeyBlobLen:" + blen + "  plainText:******  plainTextLen:" + ulPlaintextLen + "  eccCipherBlob:" + Arrays.toString(pbCiphertext) + "  eccCipherBlobLen:" + pulCiphertextLen, false);
		int result = this.softMethods.SKFExtECCEncrypt(pbPubKeyBlob, blen, pbPlaintext, ulPlaintextLen, pbCiphertext, pulCiphertextLen);
		LogWriter.writeLog("ECC外来公钥加密 softMethods.ExtECCEncrypt:", null, "  result:" + result + "  eccCipherBlob:" + Arrays.toString(pbCiphertext) + "  eccCipherBlobLen:" + pulCiphertextLen, false);
		return result;
	}

	/**
	 * Passes the algorithm ID, the public key blob, the ID bytes and their lengths, plus phHandle,
	 * straight to SKFDigestInit. The key and ID arrays are printed in full. phHandle is logged on
	 * both lines, so the second line shows what the Long holds after the call.
	 */
	@Override
	public int digestInit(final int algID, byte[] pbPublicKey, final int ulPublicKeyLen, byte[] pbID,
			final int ulIDLen, final Long phHandle) {
		LogWriter.writeLog("密码杂凑初始化 softMethods.DigestInit:", null, "  algID:" + algID + "  eccPublicKeyBlob:" + Arrays.toString(pbPublicKey) + "  eccPublicKeyBlobLen:" + ulPublicKeyLen + "  signID:" + Arrays.toString(pbID) + "  signIDLen:" + ulIDLen + "  hashHandle:" + phHandle, false);
		final int result = this.softMethods.SKFDigestInit(algID, pbPublicKey, ulPublicKeyLen, pbID, ulIDLen, phHandle);
		LogWriter.writeLog("密码杂凑初始化 softMethods.DigestInit:", null, "  result:" + result + " hashHandle:" + phHandle, false);
		return result;
	}

	/**
	 * Hashes one block of data in a single call under the hash handle hHash. The input data is
	 * masked and only its length is shown. pbHashData is printed before and after, so the second
	 * line shows the buffer's contents after SKFDigest returns.
	 */
	@Override
	public int digest(final Long hHash, byte[] pbData, final int ulDataLen, byte[] pbHashData, final Integer pulHashLen) {
		LogWriter.writeLog("单组数据密码杂凑 softMethods.Digest:", null, "  hashHandle:" + hHash + "  data:******  dataLen:" + ulDataLen + "  hashData:" + Arrays.toString(pbHashData) + "  hashDataLen:" + pulHashLen, false);
		final int result = this.softMethods.SKFDigest(hHash, pbData, ulDataLen, pbHashData, pulHashLen);
		LogWriter.writeLog("单组数据密码杂凑 softMethods.Digest:", null, "  result:" + result + " hashData:" + Arrays.toString(pbHashData) + " hashDataLen:" + pulHashLen, false);
		return result;
	}

	/**
	 * Signs pbData with the container's RSA key through SKFRSASignData. Unlike the decrypt
	 * operations, the data to sign is logged in full and only the PIN is masked. The signature
	 * buffer and its length object are printed on both lines.
	 */
	@Override
	public int rsaSignData(final Long containerHandlePointer, String pin, final byte[] pbData, final int ulDataLen, final byte[] pbSignature,
			final Integer pulSignLen) {
		LogWriter.writeLog(" RSA签名 softMethods.SKFRSASignData:", null, "  containerHandle:" + containerHandlePointer + "  pin:******  data:" + Arrays.toString(pbData) + "  dataLen:" + ulDataLen + "  rsaSignatureData:" + Arrays.toString(pbSignature) + "  rsaSignatureDataLen:" + pulSignLen, false);
		int result = this.softMethods.SKFRSASignData(containerHandlePointer, pin, pbData, ulDataLen, pbSignature, pulSignLen);
		LogWriter.writeLog(" RSA签名 softMethods.SKFRSASignData:", null, "  result:" + result + "  rsaSignatureData:" + Arrays.toString(pbSignature) + "  rsaSignatureDataLen:" + pulSignLen, false);
		return result;
	}

	/**
	 * Verifies an RSA signature over pbData against a public key blob. All three arrays are logged
	 * in full, and because there is no output buffer the integer result is the only thing the
	 * second log line records.
	 */
	@Override
	public int rsaVerify(byte[] pbRSAPubKeyBlob, int ulRSAKeyLen, byte[] pbData, int ulDataLen, byte[] pbSignature,
			int ulSignLen) {
		LogWriter.writeLog(" RSA验签 softMethods.SKFRSAVerify:", null, "  rsaPublicKeyBlob:" + Arrays.toString(pbRSAPubKeyBlob) + "  rsaPublicKeyBlobLen:" + ulRSAKeyLen + "  data:" + Arrays.toString(pbData) + "  dataLen:" + ulDataLen + "  signature:" + Arrays.toString(pbSignature) + "  signatureLen:" + ulSignLen, false);
		final int result = this.softMethods.SKFRSAVerify(pbRSAPubKeyBlob, ulRSAKeyLen, pbData, ulDataLen, pbSignature, ulSignLen);
		LogWriter.writeLog(" RSA验签 softMethods.SKFRSAVerify:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Runs SKFExtRSAPubKeyOperation with a caller-supplied RSA public key blob. The input data is
	 * masked, while pbDataBlob and pulBlobLen, the output buffer and its length object, are
	 * printed around the call.
	 */
	@Override
	public int extRsaPubKeyOperation(byte[] pbRsaMkPubKeyBlob, int ulRSAKeyLen, byte[] pbData, int ulDataLen,
			byte[] pbDataBlob, Integer pulBlobLen) {
		LogWriter.writeLog("RSA外来公钥加密 softMethods.SKFExtRSAPubKeyOperation:", null, "  rsaPubKeyBlob:" + Arrays.toString(pbRsaMkPubKeyBlob) + "  rsaPubKeyBlobLen:" + ulRSAKeyLen + "  input:******  inputLen:" + ulDataLen + "  cipherData:" + Arrays.toString(pbDataBlob) + "  cipherDataLen:" + pulBlobLen, false);
		int result = this.softMethods.SKFExtRSAPubKeyOperation(pbRsaMkPubKeyBlob, ulRSAKeyLen, pbData, ulDataLen, pbDataBlob, pulBlobLen);
		LogWriter.writeLog("RSA外来公钥加密 softMethods.SKFExtRSAPubKeyOperation:", null, "  result:" + result + "  cipherData:" + Arrays.toString(pbDataBlob) + "  cipherDataLen:" + pulBlobLen, false);
		return result;
	}

	/**
	 * Signs data with the container's ECC key through SKFECCSignData. The input bytes are logged
	 * in full and only the PIN is masked. The signature blob buffer is printed before and after,
	 * so the second line reflects what the call wrote.
	 */
	@Override
	public int signEccData(final Long containerHandlePointer, String pin, final byte[] pbDataTmp, final int ulDataLen,
			final byte[] pbSignature, final Integer pulSignLen) {
		LogWriter.writeLog("ECC签名 softMethods.ECCSignData:", null, "  containerHandle:" + containerHandlePointer + "  pin:******  data:" + Arrays.toString(pbDataTmp) + "  dataLen:" + ulDataLen + "  eccSignatureBlob:" + Arrays.toString(pbSignature) + "  eccSignatureBlobLen:" + pulSignLen, false);
		int result = this.softMethods.SKFECCSignData(containerHandlePointer, pin, pbDataTmp, ulDataLen, pbSignature, pulSignLen);
		LogWriter.writeLog("ECC签名 softMethods.ECCSignData:", null, "  result:" + result + "  eccSignatureBlob:" + Arrays.toString(pbSignature) + "  eccSignatureBlobLen:" + pulSignLen, false);
		return result;
	}

	/**
	 * Verifies an ECC signature with a caller-supplied public key blob. No container or PIN is
	 * needed, and all three arrays are printed in full in the first log line.
	 */
	@Override
	public int eccVerify(byte[] publicKey, int publicKeyLen, byte[] verifyDataTmp, int dataTmpLen,
			byte[] signatureValueTmp, int signatureValueTmpLen) {
		LogWriter.writeLog("ECC验签 softMethods.ECCVerify:", null, "  eccPublicKeyBlob:" + Arrays.toString(publicKey) + "  eccPublicKeyBlobLen:" + publicKeyLen + "  data:" + Arrays.toString(verifyDataTmp) + "  dataLen:" + dataTmpLen + "  eccSignatureBlob:" + Arrays.toString(signatureValueTmp) + "  eccSignatureBlobLen:" + signatureValueTmpLen, false);
		int result = this.softMethods.SKFECCVerify(publicKey, publicKeyLen, verifyDataTmp, dataTmpLen, signatureValueTmp, signatureValueTmpLen);
		LogWriter.writeLog("ECC验签 softMethods.ECCVerify:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Passes a String array to SKFEnumContainer together with the application handle. Printing the
	 * array before and after with Arrays.toString lets the log show each slot's value around the
	 * call; a null array prints as "null" rather than throwing.
	 */
	@Override
	public int enumContainer(Long appHandle, String[] getContainerNameInfo) {
		LogWriter.writeLog("枚举容器 softMethods.EnumContainer:", null, "  appHandle:" + appHandle + "  containerNameInfo:" + Arrays.toString(getContainerNameInfo), false);
		final int result = this.softMethods.SKFEnumContainer(appHandle, getContainerNameInfo);
		LogWriter.writeLog("枚举容器 softMethods.EnumContainer:", null, "  result:" + result + "  appHandle:" + appHandle + "  containerNameInfo结果:" + Arrays.toString(getContainerNameInfo), false);
		return result;
	}

	/**
	 * Asks SKFGetRemainRetryCount about the retry counters of the application handle. No PIN is
	 * passed, and both Integer objects are printed before and after the call.
	 */
	@Override
	public int getRemainRetryCount(Long appHandlePointer, Integer getMaxCount, Integer remainingCount) {
		LogWriter.writeLog("获取PIN信息 softMethods.GetRemainRetryCountt:", null, "  appHandle:" + appHandlePointer + "  maxRetryCount:" + getMaxCount + "  remainRetryCount:" + remainingCount, false);
		int result = this.softMethods.SKFGetRemainRetryCount(appHandlePointer, getMaxCount, remainingCount);
		LogWriter.writeLog("获取PIN信息 softMethods.GetRemainRetryCountt:", null, "  result:" + result + "  maxRetryCount:" + getMaxCount + "  remainRetryCount:" + remainingCount, false);
		return result;
	}

	/**
	 * Creates an application through SKFCreateApplication from a name, an admin PIN, a retry limit
	 * and a file-creation rights value. Only the PIN is masked. appHandlePointer is logged on both
	 * lines so the second shows its value after the call.
	 */
	@Override
	public int createApplication(String getAppName, String adminPin, final int dwMaxRetryCount,
			final int dwCreateFileRights, final Long appHandlePointer) {
		LogWriter.writeLog("创建应用 softMethods.CreateApplication:", null, "  appName:" + getAppName + "  pin:******  maxRetryCount:" + dwMaxRetryCount + "  createFileRights:" + dwCreateFileRights + "  appHandle:" + appHandlePointer, false);
		int result = this.softMethods.SKFCreateApplication(getAppName, adminPin, dwMaxRetryCount, dwCreateFileRights, appHandlePointer);
		LogWriter.writeLog("创建应用 softMethods.CreateApplication:", null, "  result:" + result + " appHandle:" + appHandlePointer, false);
		return result;
	}

	/**
	 * Opens the named application through SKFOpenApplication. The handle object is printed before
	 * and after, so the log records what tempAppHandle holds once the call returns.
	 */
	@Override
	public int openApplication(String openAppName, Long tempAppHandle) {
		LogWriter.writeLog("打开应用 softMethods.OpenApplication:", null, "  appName:" + openAppName + "  appHandle:" + tempAppHandle, false);
		int result = this.softMethods.SKFOpenApplication(openAppName, tempAppHandle);
		LogWriter.writeLog("打开应用 softMethods.SKFOpenApplication:", null, "  result:" + result + "  appHandle:" + tempAppHandle, false);
		return result;
	}

	/**
	 * Hands a String array to SKFEnumApplication and prints it with Arrays.toString on both sides
	 * of the call.
	 */
	@Override
	public int enumApplication(String[] appNameInfo) {
		LogWriter.writeLog("枚举应用 softMethods.SKFEnumApplication:", null, "  appNameInfo:" + Arrays.toString(appNameInfo), false);
		final int result = this.softMethods.SKFEnumApplication(appNameInfo);
		LogWriter.writeLog("枚举应用 softMethods.SKFEnumApplication:", null, "  result:" + result + "  appNameInfo:" + Arrays.toString(appNameInfo), false);
		return result;
	}

	/**
	 * Imports an enveloped ECC key pair into the container. Both the PIN and the enveloped key
	 * blob are masked, with only the blob length visible, and the second log line records nothing
	 * but the result.
	 */
	@Override
	public int importEccKeyPair(Long getcontainerHandlePointer, String containerPin,
			byte[] pbEnvelopedKeyBlob, int ulEnvelopedKeyBlobLen) {
		LogWriter.writeLog("导入ECC加密密钥对 softMethods.SKFImportECCKeyPair:", null, "  containerHandle:" + getcontainerHandlePointer + "  pin:******  eccEnvelopedKeyBlob:******  eccEnvelopedKeyBlobLen:" + ulEnvelopedKeyBlobLen, false);
		int result = this.softMethods.SKFImportECCKeyPair(getcontainerHandlePointer, containerPin, pbEnvelopedKeyBlob, ulEnvelopedKeyBlobLen);
		LogWriter.writeLog("导入ECC加密密钥对 softMethods.SKFImportECCKeyPair:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Exports the container's ECC public key through SKFExportECCPublicKey. The boolean is passed
	 * unchanged and logged as signCertFlag. The output blob and its length object are printed
	 * before and after.
	 */
	@Override
	public int exportEccPublicKey(Long getcontainerHandlePointer, boolean getsignFlag, byte[] pucPublicKey,
			Integer pulPublicKeyLen) {
		LogWriter.writeLog(" 导出ECC公钥 softMethods.SKFExportECCPublicKey:", null, "  containerHandle:" + getcontainerHandlePointer + "  signCertFlag:" + getsignFlag + "  eccPublicKeyBlob:" + Arrays.toString(pucPublicKey) + "  eccPublicKeyBlobLen:" + pulPublicKeyLen, false);
		int result = this.softMethods.SKFExportECCPublicKey(getcontainerHandlePointer, getsignFlag, pucPublicKey, pulPublicKeyLen);
		LogWriter.writeLog(" 导出ECC公钥 softMethods.SKFExportECCPublicKey:", null, "  result:" + result + "  eccPublicKeyBlob:" + Arrays.toString(pucPublicKey) + "  eccPublicKeyBlobLen:" + pulPublicKeyLen, false);
		return result;
	}

	/**
	 * Generates an ECC key pair in the container through SKFGenECCKeyPair. The public key blob
	 * buffer is printed on both lines, so the second shows what the call left in it.
	 */
	@Override
	public int genEccKeyPair(Long containerHandlePointer, String containerPin, byte[] pbBlob, Integer plBlobLen) {
		LogWriter.writeLog("生成ECC签名密钥对 softMethods.GenECCKeyPair:", null, "  containerHandle:" + containerHandlePointer + "  pin:******  eccPublicKeyBlob:" + Arrays.toString(pbBlob) + "  eccPublicKeyBlobLen:" + plBlobLen, false);
		int result = this.softMethods.SKFGenECCKeyPair(containerHandlePointer, containerPin, pbBlob, plBlobLen);
		LogWriter.writeLog("生成ECC签名密钥对 softMethods.GenECCKeyPair:", null, "  result:" + result + "  eccPublicKeyBlob:" + Arrays.toString(pbBlob) + "  eccPublicKeyBlobLen:" + plBlobLen, false);
		return result;
	}

	/**
	 * The String second argument is the value the log masks under pin, and it reaches SKFVerifyPIN
	 * in that position. The remaining-retry Integer is printed before and after the call.
	 */
	@Override
	public int verifyPin(Long handle, String userId, Integer remainRetryCount) {
		LogWriter.writeLog(" 校验PIN softMethods.VerifyPIN:", null, "  appHandle:" + handle + "  pin:******  remainRetryCount:" + remainRetryCount, false);
		int result = this.softMethods.SKFVerifyPIN(handle, userId, remainRetryCount);
		LogWriter.writeLog(" 校验PIN softMethods.VerifyPIN:", null, "  result:" + result + "  remainRetryCount:" + remainRetryCount, false);
		return result;
	}

	/**
	 * The log labels the second and third arguments oldPin and newPin and masks both. They reach
	 * SKFChangePIN in that order, so swapping them at a call site changes which value goes in
	 * which position.
	 */
	@Override
	public int changePin(Long appHandle, String adminPin, String sPin, Integer remainRetryCount) {
		LogWriter.writeLog("修改PIN softMethods.ChangePIN:", null, "  appHandle:" + appHandle + "  oldPin:******  newPin:******  remainRetryCount:" + remainRetryCount, false);
		final int result = this.softMethods.SKFChangePIN(appHandle, adminPin, sPin, remainRetryCount);
		LogWriter.writeLog("修改PIN softMethods.ChangePIN:", null, "  result:" + result + " remainRetryCount:" + remainRetryCount, false);
		return result;
	}

	/**
	 * Produces partial decryption data for the container through SKFThresholdDecryptPart. The
	 * encrypted input is printed in full, while the PIN and the decrypted output are masked and
	 * only the output length object is shown on both lines.
	 */
	@Override
	public int thresholdDecryptPart(Long containerHandlePointer, String getContainerPin, byte[] encryptedDataTmp,
			int dataTmpLen, byte[] decryptedDataTmp, Integer decryptedDataTmpLen) {
		LogWriter.writeLog(" 生成SM2门限部分解密数据 softMethods.ThresholdDecryptPart:", null, "  containerHandle:" + containerHandlePointer + "  pin:******  encryptedData:" + Arrays.toString(encryptedDataTmp) + "  encryptedDataLen:" + dataTmpLen + "  plainData:******  plainDataLen:" + decryptedDataTmpLen, false);
		final int result = this.softMethods.SKFThresholdDecryptPart(containerHandlePointer, getContainerPin, encryptedDataTmp, dataTmpLen, decryptedDataTmp, decryptedDataTmpLen);
		LogWriter.writeLog(" 生成SM2门限部分解密数据 softMethods.ThresholdDecryptPart:", null, "  result:" + result + "  plainData:******  plainDataLen:" + decryptedDataTmpLen, false);
		return result;
	}

	/**
	 * Deletes the named container under the application handle; only the result is logged
	 * afterwards.
	 */
	@Override
	public int deleteContainer(Long appHandle, String containerName) {
		LogWriter.writeLog("删除容器 softMethods.DeleteContainer:", null, "  appHandle:" + appHandle + "  containerName:" + containerName, false);
		final int result = this.softMethods.SKFDeleteContainer(appHandle, containerName);
		LogWriter.writeLog("删除容器 softMethods.DeleteContainer:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Deletes an application by name alone, with no handle or PIN passed.
	 */
	@Override
	public int deleteApplication(String appName) {
		LogWriter.writeLog("删除应用 softMethods.DeleteApplication:", null, "  appName:" + appName, false);
		final int result = this.softMethods.SKFDeleteApplication(appName);
		LogWriter.writeLog("删除应用 softMethods.DeleteApplication:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Calls SKFUnlockPIN with only the application handle and the retry Integer. No PIN string is
	 * passed, and the Integer is logged before and after.
	 */
	@Override
	public int unlockPin(Long hAppPointer, Integer remainRetryCount) {
		LogWriter.writeLog(" 解锁PIN softMethods.SKFUnlockPIN:", null, "  appHandle:" + hAppPointer + "  remainRetryCount:" + remainRetryCount, false);
		final int result = this.softMethods.SKFUnlockPIN(hAppPointer, remainRetryCount);
		LogWriter.writeLog(" 解锁PIN softMethods.SKFUnlockPIN:", null, "  result:" + result + "  remainRetryCount:" + remainRetryCount, false);
		return result;
	}

	/**
	 * Generates threshold key material through SKFGenThresholdKeyPair. The PIN, the p1 input and
	 * the output blob are all masked, so only the two Integer length objects ever appear in the
	 * log.
	 */
	@Override
	public int genThresholdKeyPair(Long hContainerPointer, String conPin, byte[] p1Tmp, Integer plBlobLen,
			byte[] pbTmp, Integer pulBlobLen) {
		LogWriter.writeLog("生成SM2门限签名密钥对 softMethods.SKFGenThresholdKeyPair:", null, "  containerHandle:" + hContainerPointer + "  pin:******  p1:******  p1Len:" + plBlobLen + "  thresholdEnvelopedKeyBlob:******  thresholdEnvelopedKeyBlobLen:" + pulBlobLen, false);
		int result = this.softMethods.SKFGenThresholdKeyPair(hContainerPointer, conPin, p1Tmp, plBlobLen, pbTmp, pulBlobLen);
		LogWriter.writeLog("生成SM2门限签名密钥对 softMethods.SKFGenThresholdKeyPair:", null, "  result:" + result + "  thresholdEnvelopedKeyBlob:******  thresholdEnvelopedKeyBlobLen:" + pulBlobLen, false);
		return result;
	}

	/**
	 * Logs all three strings, then passes getBase64Par to SKFInitDevice and logs the result code.
	 */
	@Override
	public int initDevice(String getBase64SOFPackage, String getBase64Par, String mPass) {
		LogWriter.writeLog("设备初始化 softMethods.InitDevice:", null, "  packagePath:" + getBase64SOFPackage + "  packageName:" + getBase64Par + "  imeiAndImsi:" + mPass, false);
		int result = this.softMethods.SKFInitDevice(getBase64Par);
		LogWriter.writeLog("设备初始化 softMethods.InitDevice:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Opens a container by name under the application handle. containerHandle is printed before
	 * and after, so the second line shows the Long after SKFOpenContainer returns.
	 */
	@Override
	public int openContainer(Long appHandle, String containerName, Long containerHandle) {
		LogWriter.writeLog("打开容器 softMethods.SKFOpenContainer:", null, "  containerName:" + containerName + "  appHandle:" + appHandle + "  containerHandle:" + containerHandle, false);
		final int result = this.softMethods.SKFOpenContainer(appHandle, containerName, containerHandle);
		LogWriter.writeLog("打开容器 softMethods.SKFOpenContainer:", null, "  result:" + result + "  containerHandle:" + containerHandle, false);
		return result;
	}

	/**
	 * Creates a container by name under the application handle. The log prints the arguments in a
	 * different order from the call, but SKFCreateContainer receives them as appHandle,
	 * containerName, containerHandle.
	 */
	@Override
	public int createContainer(Long appHandle, String containerName, Long containerHandle) {
		LogWriter.writeLog("创建容器 softMethods.CreateContainer:", null, "  containerName:" + containerName + "  containerHandle:" + containerHandle + "  appHandle:" + appHandle, false);
		final int result = this.softMethods.SKFCreateContainer(appHandle, containerName, containerHandle);
		LogWriter.writeLog("创建容器 softMethods.CreateContainer:", null, "  result:" + result + " containerHandle:" + containerHandle, false);
		return result;
	}

	/**
	 * Closes a handle through SKFCloseHandle; the same method is used for whatever handle the
	 * caller passes.
	 */
	@Override
	public int closeHandle(Long objectHandle) {
		LogWriter.writeLog("关闭密码对象句柄 softMethods.CloseHandle:", null, "  objectHandle:" + objectHandle, false);
		final int result = this.softMethods.SKFCloseHandle(objectHandle);
		LogWriter.writeLog("关闭密码对象句柄 softMethods.CloseHandle:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Both branches call SKFExportCertificate with a literal true or false matching signCertFlag,
	 * so the call receives the same value as the flag. The certificate buffer and its length
	 * object are printed before and after.
	 */
	@Override
	public int exportCert(Long containerHandlePointer, boolean signCertFlag, byte[] getCertTmpData, Integer getLen) {
		LogWriter.writeLog("导出数字证书 softMethods.SKFExportCertificate:", null, "  containerHandle:" + containerHandlePointer + "  signCertFlag:" + signCertFlag + "  certData:" + Arrays.toString(getCertTmpData) + "  certDataLen:" + getLen, false);
		// The 0 is always overwritten, because exactly one branch of the if below runs.
		int result = 0;
		if (signCertFlag) {
			result = this.softMethods.SKFExportCertificate(containerHandlePointer, true, getCertTmpData, getLen);
		} else {
			result = this.softMethods.SKFExportCertificate(containerHandlePointer, false, getCertTmpData, getLen);
		}
		LogWriter.writeLog("导出数字证书 softMethods.SKFExportCertificate:", null, "  result:" + result + "  certData:" + Arrays.toString(getCertTmpData) + "  certDataLen:" + getLen, false);
		return result;
	}

	/**
	 * Passes all seven arguments in order to SKFImportEncryptKeyPair. Neither containerName nor
	 * pbWrappedKey is included in the log text, and only the result is logged afterwards.
	 */
	@Override
	public int importEncryptKeyPair(Long containerHandlerString, String containerName, byte[] pucTmpCert,
			int ulSymAlgID, byte[] pbWrappedKey, int ulBits, int pvTmp) {
		LogWriter.writeLog(" 导入密钥保护结构 softMethods.SKFImportEncryptKeyPair:", null, "  containerHandle:" + containerHandlerString + "  pin:******  encryptCert:" + Arrays.toString(pucTmpCert) + "  encryptCertLen:" + ulSymAlgID + "  encryptedPrikey:******  encryptedPrikeyLen:" + ulBits + "  symAlg:" + pvTmp, false);
		final int result = this.softMethods.SKFImportEncryptKeyPair(containerHandlerString, containerName, pucTmpCert, ulSymAlgID, pbWrappedKey, ulBits, pvTmp);
		LogWriter.writeLog(" 导入密钥保护结构 softMethods.SKFImportEncryptKeyPair:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Like exportCert, the branch sends a literal boolean equal to certFlag. The certificate bytes
	 * are printed in full before the call, and only the result is printed after it.
	 */
	@Override
	public int importCertificate(Long containerHandlePointer, boolean certFlag, byte[] getCertByte,
			final int getDataLen) {
		LogWriter.writeLog("导入数字证书 softMethods.SKFImportCertificate:", null, "  containerHandle:" + containerHandlePointer + "  signCertFlag:" + certFlag + "  cert:" + Arrays.toString(getCertByte) + "  certLen:" + getDataLen, false);
		int result = 0;
		if (certFlag) {
			result = this.softMethods.SKFImportCertificate(containerHandlePointer, true, getCertByte, getDataLen);
		} else {
			result = this.softMethods.SKFImportCertificate(containerHandlePointer, false, getCertByte, getDataLen);
		}
		LogWriter.writeLog("导入数字证书 softMethods.SKFImportCertificate:", null, "  result:" + result, false);
		return result;
	}

	/**
	 * Exports the container's RSA public key through SKFExportRSAPublicKey. The boolean is passed
	 * unchanged, and the blob buffer and its length object are printed on both sides of the call.
	 */
	@Override
	public int exportRsaPublicKey(Long containerHandlerPointer, boolean rsaFlag, byte[] pucPublicKey, Integer rsaBloblen) {
		LogWriter.writeLog("导出RSA公钥 softMethods.SKFExportRSAPublicKey:", null, "  containerHandle:" + containerHandlerPointer + "  signCertFlag:" + rsaFlag + "  rsaPublicKeyBlob:" + Arrays.toString(pucPublicKey) + "  rsaPublicKeyBlobLen:" + rsaBloblen, false);
		final int result = this.softMethods.SKFExportRSAPublicKey(containerHandlerPointer, rsaFlag, pucPublicKey, rsaBloblen);
		LogWriter.writeLog("导出RSA公钥 softMethods.SKFExportRSAPublicKey:", null, "  result:" + result + "  rsaPublicKeyBlob:" + Arrays.toString(pucPublicKey) + "  rsaPublicKeyBlobLen:" + rsaBloblen, false);
		return result;
	}

	/**
	 * Calls SKFThresholdDecryptPartBysign with the container and PIN. Unlike thresholdDecryptPart,
	 * the second log line repeats the encrypted input along with the masked output and its length
	 * object.
	 */
	@Override
	public int thresholdDecryptPartBySign(Long containerHandlerPointer, String conPin, byte[] encryptedDataTmp,
			int dataTmpLen, byte[] decryptedDataTmp, Integer decryptedDataTmpLen) {
		LogWriter.writeLog(" softMethods.SKFThresholdDecryptPartBysign:", null, "  containerHandle:" + containerHandlerPointer + "  pin:******  encryptedData:" + Arrays.toString(encryptedDataTmp) + "  encryptedDataLen:" + dataTmpLen + "  plainData:******  plainDataLen:" + decryptedDataTmpLen, false);
		final int result = this.softMethods.SKFThresholdDecryptPartBysign(containerHandlerPointer, conPin, encryptedDataTmp, dataTmpLen, decryptedDataTmp, decryptedDataTmpLen);
		LogWriter.writeLog(" softMethods.SKFThresholdDecryptPartBysign:", null, "  result:" + result + "  encryptedData:" + Arrays.toString(encryptedDataTmp) + "  encryptedDataLen:" + dataTmpLen + "  plainData:******  plainDataLen:" + decryptedDataTmpLen, false);
		return result;
	}

	/**
	 * Calls SKFThresholdDecryptFullBysign with the encrypted data, the s2Tmp bytes and the output
	 * buffer. s2Tmp and the output are masked as dataT2 and plainData, so only their lengths are
	 * visible, while the encrypted input is printed on both lines.
	 */
	@Override
	public int thresholdDecryptFullBySign(Long containerHandleLong, String conPin, byte[] encryptedDataTmp,
			int encryptedDataTmpLen, byte[] s2Tmp, int s2TmpLen, byte[] decryptedDataTmp,
			Integer decryptedDataTmpLen) {
		LogWriter.writeLog(" softMethods.SKFThresholdDecryptFullBysign:", null, "  containerHandle:" + containerHandleLong + "  pin:******  encryptedData:" + Arrays.toString(encryptedDataTmp) + "  encryptedDataLen:" + encryptedDataTmpLen + "  dataT2:******  dataT2Len:" + s2TmpLen + "  plainData:******  plainDataLen:" + decryptedDataTmpLen, false);
		final int result = this.softMethods.SKFThresholdDecryptFullBysign(containerHandleLong, conPin, encryptedDataTmp, encryptedDataTmpLen, s2Tmp, s2TmpLen, decryptedDataTmp, decryptedDataTmpLen);
		LogWriter.writeLog(" softMethods.SKFThresholdDecryptFullBysign:", null, "  result:" + result + "  encryptedData:" + Arrays.toString(encryptedDataTmp) + "  encryptedDataLen:" + encryptedDataTmpLen + "  dataT2:******  dataT2Len:" + s2TmpLen + "  plainData:******  plainDataLen:" + decryptedDataTmpLen, false);
		return result;
	}

	/**
	 * Generates an RSA key pair of rsaBitsLen bits in the container through SKFGenRSAKeyPair. The
	 * public key blob buffer is printed before and after, and only the PIN is masked.
	 */
	@Override
	public int genRsaKeyPair(final Long phContainerPointer, final String containerPin, final int rsaBitsLen, final byte[] pbBlob,
			final Integer plBlobLen) {
		LogWriter.writeLog("生成RSA签名密钥对 softMethods.SKFGenRSAKeyPair:", null, "  containerHandle:" + phContainerPointer + "  pin:******  bitsLen:" + rsaBitsLen + "  rsaPublicKeyBlob:" + Arrays.toString(pbBlob) + "  rsaPublicKeyBlobLen:" + plBlobLen, false);
		final int result = this.softMethods.SKFGenRSAKeyPair(phContainerPointer, containerPin, rsaBitsLen, pbBlob, plBlobLen);
		LogWriter.writeLog("生成RSA签名密钥对 softMethods.SKFGenRSAKeyPair:", null, "  result:" + result + "  rsaPublicKeyBlob:" + Arrays.toString(pbBlob) + "  rsaPublicKeyBlobLen:" + plBlobLen, false);
		return result;
	}

	/**
	 * Combines s2, s3 and r into a full signature through SKFThresholdSignDataFull. All three
	 * inputs and the signature buffer are printed in full, and only the PIN is masked.
	 */
	@Override
	public int thresholdSignDataFull(Long containerHandlerPointer, String conPin, byte[] s2Tmp, int s2TmpLen,
			byte[] s3tmp, int s3TmpLen, byte[] rTmp, int rTmpLen, byte[] getSignDataByte, Integer getSignDataLen) {
		LogWriter.writeLog(" 生成SM2门限全部签名值 softMethods.ThresholdSignDataPart:", null, "  containerHandle:" + containerHandlerPointer + "  pin:******  s2:" + Arrays.toString(s2Tmp) + "  s2Len:" + s2TmpLen + "  s3:" + Arrays.toString(s3tmp) + "  s3Len:" + s3TmpLen + "  r:" + Arrays.toString(rTmp) + "  rLen:" + rTmpLen + "  thresholdSignatureBlob:" + Arrays.toString(getSignDataByte) + "  thresholdSignatureBlobLen:" + getSignDataLen, false);
		final int result = this.softMethods.SKFThresholdSignDataFull(containerHandlerPointer, conPin, s2Tmp, s2TmpLen, s3tmp, s3TmpLen, rTmp, rTmpLen, getSignDataByte, getSignDataLen);
		LogWriter.writeLog(" 生成SM2门限全部签名值 softMethods.ThresholdSignDataPart:", null, "  result:" + result + "  thresholdSignatureBlob:" + Arrays.toString(getSignDataByte) + "  thresholdSignatureBlobLen:" + getSignDataLen, false);
		return result;
	}

	/**
	 * s3Tmp is passed to SKFThresholdDecryptFull as its output buffer and logged masked as
	 * plainData, with s3TmpLen as the Integer length object shown on both lines.
	 */
	@Override
	public int thresholdDecryptFull(Long containerHandleLong, String conPin, byte[] encryptedDataTmp,
			int encryptedDataTmpLen, byte[] s2Tmp, int s2TmpLen, byte[] s3Tmp, Integer s3TmpLen) {
		LogWriter.writeLog(" 生成SM2门限全部解密数据 softMethods.ThresholdDecryptFull:", null, "  containerHandle:" + containerHandleLong + "  pin:******  encryptedData:" + Arrays.toString(encryptedDataTmp) + "  encryptedDataLen:" + encryptedDataTmpLen + "  dataT2:******  dataT2Len:" + s2TmpLen + "  plainData:******  plainDataLen:" + s3TmpLen, false);
		final int result = this.softMethods.SKFThresholdDecryptFull(containerHandleLong, conPin, encryptedDataTmp, encryptedDataTmpLen, s2Tmp, s2TmpLen, s3Tmp, s3TmpLen);
		LogWriter.writeLog(" 生成SM2门限全部解密数据 softMethods.ThresholdDecryptFull:", null, "  result:" + result + "  plainData:******  plainDataLen:" + s3TmpLen, false);
		return result;
	}

	/**
	 * s2Tmp is the input, logged masked as data, and s3Tmp is the output blob, printed in full
	 * before and after SKFThresholdSignDataPart so the log shows its contents after the call.
	 */
	@Override
	public int thresholdSignDataPart(Long containerHandlerPointer, String conPin, byte[] s2Tmp, int s2TmpLen, byte[] s3Tmp,
			Integer s3TmpLen) {
		LogWriter.writeLog(" 生成SM2门限部分签名值 softMethods.ThresholdSignDataPart:", null, "  containerHandle:" + containerHandlerPointer + "  pin:******  data:******  dataLen:" + s2TmpLen + "  thresholdSignatureBlob:" + Arrays.toString(s3Tmp) + "  thresholdSignatureBlobLen:" + s3TmpLen, false);
		final int result = this.softMethods.SKFThresholdSignDataPart(containerHandlerPointer, conPin, s2Tmp, s2TmpLen, s3Tmp, s3TmpLen);
		LogWriter.writeLog(" 生成SM2门限部分签名值 softMethods.ThresholdSignDataPart:", null, "  result:" + result + "  thresholdSignatureBlob:" + Arrays.toString(s3Tmp) + "  thresholdSignatureBlobLen:" + s3TmpLen, false);
		return result;
	}

	/**
	 * keyIndex is logged under v2 and ulbits under the enveloped-blob length label. None of the
	 * three byte arrays is ever printed, and key_len is the only output whose value appears in the
	 * log.
	 */
	@Override
	public int sm1ExportKey(final Long hContainerPoint, String containerPin, int keyIndex, byte[] outDataTmpA2,
			int ulbits, byte[] enSymkeyCipher, byte[] key, Integer key_len) {
		LogWriter.writeLog(" sm1导出秘钥 softMethods.SM1ExportKey:", null, "  containerHandle:" + hContainerPoint + "  pin:******  v2:" + keyIndex + "  eccEnvelopedKeyBlob:******  eccEnvelopedKeyBlobLen:" + ulbits + "  encprikey:******  symkey:******  symkeylen:" + key_len, false);
		int result = this.softMethods.SM1ExportKey(hContainerPoint, containerPin, keyIndex, outDataTmpA2, ulbits, enSymkeyCipher, key, key_len);
		LogWriter.writeLog(" sm1导出秘钥 softMethods.SM1ExportKey:", null, "  result:" + result + "  eccEnvelopedKeyBlob:******  eccEnvelopedKeyBlobLen:" + ulbits + "  encprikey:******  symkey:******  symkeylen:" + key_len, false);
		return result;
	}

	/**
	 * Decrypts with the container's RSA private key through SKFRSAPriKeyOperation. Like
	 * eccPriKeyDecrypt, it prints the ciphertext in full but masks the PIN and the plaintext, and
	 * the plaintext length object is shown before and after the call.
	 */
	@Override
	public int rsaPriKeyDecrypt(Long containerHandlePointer, String containerPin, byte[] pbCiphertext,
			final int ulCiphertextLen, byte[] pbPlaintext, final Integer pulPlaintextLen) {
		LogWriter.writeLog(" RSA私钥解密 softMethods.SKFRSAPriKeyOperation:", null, "  containerHandle:" + containerHandlePointer + "  pin:******  encryptedData:" + Arrays.toString(pbCiphertext) + "  encryptedDataLen:" + ulCiphertextLen + "  plainData:******  plainDataLen:" + pulPlaintextLen, false);
		int result = this.softMethods.SKFRSAPriKeyOperation(containerHandlePointer, containerPin, pbCiphertext, ulCiphertextLen, pbPlaintext, pulPlaintextLen);
		LogWriter.writeLog(" RSA私钥解密 softMethods.SKFRSAPriKeyOperation:", null, "  result:" + result + "  plainData:******  plainDataLen:" + pulPlaintextLen, false);
		return result;
	}
}
