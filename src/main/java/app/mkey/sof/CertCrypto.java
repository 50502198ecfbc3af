/*
 * Declares certificate signing, encryption and decryption, each returning its result as a String,
 * and parsing of certificate bytes into a CertInfo.
 */
package app.mkey.sof;

import com.renlelio.mkey.sof.entity.CertInfo;

public interface CertCrypto {

    String signData(Long handle, String containerName, int algorithm, byte[] data, Integer dataLength, String cert, int type, int flags);


    String encryptData(byte[] data, int dataLength, String cert);


    String decryptData(byte[] data, int dataLength, byte[] key, int keyLength);

    CertInfo parseCert(byte[] certData);
}
