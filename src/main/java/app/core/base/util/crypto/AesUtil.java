/*
 * Encrypts and decrypts byte arrays with AES in CBC mode with PKCS5 padding; the caller supplies
 * the key and the 16-byte IV, and both must match between the two calls.
 */
package app.core.base.util.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding over byte arrays.
 */
public final class AesUtil {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private AesUtil() {
    }

    public static byte[] encrypt(byte[] content, byte[] iv, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
        return cipher.doFinal(content);
    }

    public static byte[] decrypt(byte[] content, byte[] iv, SecretKeySpec key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        // Data encrypted under a different key usually fails here on the padding check.
        return cipher.doFinal(content);
    }
}
