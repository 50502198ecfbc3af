/*
 * Signing methods that return their results directly: signData and signDataWithByte return
 * SignResultVo, signFile returns SignDataResultVo, and every P7 form returns a bare String with no
 * result code. All verification methods are inherited from Signature.
 */
package com.renlelio.mkey.sof.signature;

import android.content.Context;

import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;

/** Signing with the PIN passed by the caller: raw (P1), PKCS#7 attached and detached. */
public interface SignatureWithPin extends Signature {

    /**
     * Narrower return type so that a call chained after setContext can still reach the signing
     * methods.
     */
    SignatureWithPin setContext(Context context);

    SignResultVo signData(String plainData, String pin);

    SignResultVo signDataWithByte(byte[] plainData, String pin);

    String signDataByP7(String plainData, String pin);

    String signDataByP7WithByte(byte[] plainData, String pin);

    String signDataByP7De(String plainData, String pin);

    String signDataByP7DeWithByte(byte[] plainData, String pin);

    SignDataResultVo signFile(String filePath, String pin);

    String signFileByP7(String filePath, String pin);

    String signFileByP7De(String filePath, String pin);
}
