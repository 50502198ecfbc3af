/*
 * Subclass of SofCryptoSession that initializes the KeyServiceProvider factory when constructed,
 * while its encrypt, decrypt and finalize overrides simply delegate to the parent.
 */
package cert.apply.flow;

import app.mkey.provider.KeyServiceProvider;

public class StartupHelper extends SofCryptoSession{
    public StartupHelper(){
        // Java runs the implicit SofCryptoSession constructor first, so this initialization
        // happens only after the parent is built.
        KeyServiceProvider.getServiceFactory().initialize();
    }

    @Override
    public String publicEncrypt(String data, String pin) {
        return super.publicEncrypt(data, pin);
    }

    @Override
    public String privateDecrypt(String enData, String pin) {
        return super.privateDecrypt(enData, pin);
    }

    @Override
    public String privateDecryptWithEncode(String enData, String pin) {
        return super.privateDecryptWithEncode(enData, pin);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
