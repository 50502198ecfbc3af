/*
 * Verification methods that return their boolean result directly rather than through a callback.
 * The P7 forms that take only the signature verify it alone, while the "De" forms also take the
 * plain data or a file path. The WithByte forms take the plain data as bytes.
 */
package com.renlelio.mkey.sof.signature;

import android.content.Context;

/** Signature verification on the session's container. */
public interface Signature {

    /**
     * Returns the Signature itself, so a caller can chain a verification call after it.
     */
    Signature setContext(Context context);

    boolean verifySignedData(String signedData, String plainData, String cert);

    boolean verifySignedDataByP7(String signData);

    boolean verifySignedDataByP7De(String signData, String plainData);

    boolean verifySignedDataByP7DeWithByte(String signData, byte[] plainData);

    boolean verifySignedDataWithByte(String signedData, byte[] plainData, String cert);

    boolean verifySignedFile(String signedData, String filePath, String cert);

    boolean verifySignedFileByP7(String signData);

    boolean verifySignedFileByP7De(String signData, String filePath);

    void finalize();
}
