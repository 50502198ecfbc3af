/*
 * Holds its own delegate rather than extending BaseCipher. init fetches the key engine from the
 * service provider, and publicEncrypt forwards to it between a start log entry and an end log
 * entry.
 */
package crypto.impl;

import android.content.Context;

import app.mkey.provider.KeyServiceProvider;
import app.sof.params.LogWriter;
import crypto.api.Cipher2;
import mkey.api.DeviceEventSink;

public class StandaloneCipher implements Cipher2 {
    /**
     * Null until init is called; publicEncrypt and the subclass decrypt methods read it without a
     * check.
     */
    public DeviceEventSink delegate;

    public StandaloneCipher init(Context context) {
        this.delegate = KeyServiceProvider.getServiceFactory().getKeyEngine();
        return this;
    }

    @Override
    public String publicEncrypt(String encHexData, String pubKeyId) {
        LogWriter.writeLog("公钥加密pubKeyEncrypt", null, "*******开始********", false);
        String rs = delegate.publicEncrypt(encHexData, pubKeyId);
        LogWriter.writeLog("公钥加密 pubKeyEncrypt", null, "*******结束********", false);
        return rs;
    }

    @Override
    public void finalize() {

    }
}
