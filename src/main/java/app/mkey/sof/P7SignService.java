/*
 * Declares PKCS#7 operations: signing and encrypting data with a certificate into a String, and
 * parsing or verifying a PKCS#7 blob into P7SignDataInfo.
 */
package app.mkey.sof;

import com.renlelio.mkey.sof.entity.P7SignDataInfo;

public interface P7SignService {

    String signP7(byte[] data, byte[] cert, String algorithm, int type);

    P7SignDataInfo parseP7(byte[] p7Data);

    P7SignDataInfo verifyP7(byte[] p7Data);

    String encryptP7(byte[] data, Integer dataLength, byte[] cert, String algorithm, int type);
}
