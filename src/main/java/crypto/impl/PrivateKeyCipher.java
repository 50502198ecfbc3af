/*
 * Adds decryption to BaseCipher. Both decrypt methods forward to the delegate that init stores,
 * wrapped in start and end log entries. setContext runs init and returns this instance, so the
 * caller can chain a decrypt call.
 */
package crypto.impl;

import android.content.Context;

import app.sof.params.LogWriter;
import crypto.api.ContextCipher;

public class PrivateKeyCipher extends BaseCipher implements ContextCipher {
    @Override
    public String privateDecrypt(String encHexData, String pin) {
        LogWriter.writeLog("私钥解密-传PIN priKeyDecrypt", null, "*******开始********", false);
        // The result is whatever the delegate returns; neither argument is checked here.
        String rs = delegate.privateDecrypt(encHexData, pin);
        LogWriter.writeLog("私钥解密-传PIN priKeyDecrypt", null, "*******结束********", false);
        return rs;
    }

    @Override
    public String privateDecryptWithEncode(String encHexData,String pin) {
        LogWriter.writeLog("私钥解密-传PIN priKeyDecryptWithEncode", null, "*******开始********", false);
        String rs = delegate.privateDecryptWithEncode(pin,encHexData);
        LogWriter.writeLog("私钥解密-传PIN priKeyDecryptWithEncode", null, "*******结束********", false);
        return rs;
    }

    public PrivateKeyCipher initWithContext(Context context) {
        super.init(context);
        return this;
    }

    @Override
    public void finalize() {
        super.finalize();
    }

    @Override
    public ContextCipher setContext(Context context) {
        // Does the same work as initWithContext and only widens the return type to ContextCipher
        // to satisfy the interface.
        return initWithContext(context);
    }
}
