package cert.apply.flow;

import app.mkey.provider.KeyServiceProvider;

public class StartupHelper extends SofCryptoSession{
    public StartupHelper(){
        // Runs after the implicit SofCryptoSession constructor, so that constructor cannot depend
        // on this initialization; every new instance repeats it.
        KeyServiceProvider.getServiceFactory().initialize();
    }

    @Override
    public String encrypt(String data, String pin) {
        return super.encrypt(data, pin);
    }

    @Override
    public String decryptWithPin(String enData, String pin) {
        return super.decryptWithPin(enData, pin);
    }

    @Override
    public String decryptWithPinBase64(String enData, String pin) {
        return super.decryptWithPinBase64(enData, pin);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }
}
