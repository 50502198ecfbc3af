/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text through Base64Util. Both directions read the same aesKey and aesIv fields, so a
 * value encrypted here decrypts only while those fields hold the same values. One instance is
 * shared through getInstance.
 */
package app.sof.params;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
	public String aesKey = "REPLACE_ME_KEY16";
	public String aesIv = "0392039203920300";

	public static AesCipher instance = null;
	public static AesCipher getInstance(){
		if (instance == null){
			instance = new AesCipher();
		}
		return instance;
	}
	public String decrypt(String input) throws Exception {

		String encryptKey = aesKey;

		try {
			byte[] raw = encryptKey.getBytes("ASCII");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			// AES accepts keys of 16, 24 or 32 bytes and CBC needs a 16-byte IV, so init throws
			// when either string encodes to another length.
			IvParameterSpec ivParameterSpec = new IvParameterSpec(aesIv.getBytes());
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivParameterSpec);
			byte[] decrypted = cipher.doFinal(Base64Util.decodeBase64(input));
			return new String(decrypted, "utf-8");
		} catch (Exception ex) {
			throw ex;
		}
	}

	public String encrypt(String input) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		byte[] raw = aesKey.getBytes();
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		IvParameterSpec ivParameterSpec = new IvParameterSpec(aesIv.getBytes());
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParameterSpec);
		byte[] encrypted = cipher.doFinal(input.getBytes("utf-8"));

		return Base64Util.encodeBase64(encrypted);
	}


}
