/*
 * Base for the key ciphers. init fetches a DeviceEventSink from the key service provider and keeps
 * it in delegate. publicEncrypt forwards to that delegate between a start log entry and an end log
 * entry.
 */
package crypto.impl;

import android.content.Context;

import app.mkey.provider.KeyServiceProvider;
import crypto.api.Cipher2;
import mkey.api.DeviceEventSink;
import app.sof.params.LogWriter;

public class BaseCipher implements Cipher2 {
    /**
     * Stays null until init runs, so init must be called before publicEncrypt or any subclass call
     * that reads it.
     */
    public DeviceEventSink delegate;

    public BaseCipher init(Context context) {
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
