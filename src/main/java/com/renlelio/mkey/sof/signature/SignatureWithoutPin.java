package com.renlelio.mkey.sof.signature;

import android.content.Context;

/**
 * Signing whose PIN comes from the PIN dialog or the PIN cache; results go to the SignDataCallBack
 * the session's Context implements.
 */
public interface SignatureWithoutPin extends Signature {

    SignatureWithoutPin setContext(Context context);

    void signData(String plainData);

    void signDataWithByte(byte[] plainData);

    void signDataByP7(String plainData);

    void signDataByP7WithByte(byte[] plainData);

    void signDataByP7De(String plainData);

    void signDataByP7DeWithByte(byte[] plainData);

    void signFile(String filePath);

    void signFileByP7(String filePath);

    void signFileByP7De(String filePath);
}
