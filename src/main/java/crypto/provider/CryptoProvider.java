/*
 * Declares a registry with one getter for each service used by the key and crypto layers, plus
 * initialize to build those services.
 */
package crypto.provider;

import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.P7SignService;
import app.mkey.sof.PinManager;
import app.mkey.sof.SofCryptoApi;
import app.mkey.sof.UserLogProvider;
import app.sof.params.DeviceManager;
import mkey.api.CertApi;
import mkey.api.DeviceEventSink;
import mkey.api.EventApi;
import mkey.api.NotifyApi;
import mkey.api.PinApi;
import mkey.api.SignApi;
import mkey.api.SofSession;

public interface CryptoProvider {
    CertCrypto getCertCrypto();

    NetworkService getNetworkService();

    SofCryptoApi getSofCryptoApi();

    DeviceManager getDeviceManager();

    UserLogProvider getUserLogProvider();

    MKeyManager getMKeyManager();

    PinApi getPinApi();

    EventApi getEventApi();
    P7SignService getP7SignService();

    PinManager getPinManager();

    SofSession getSofSession();

    NotifyApi getCipherStyle();

    /**
     * Returns the DeviceEventSink type that the cipher classes store as their delegate and call
     * for every encryption and decryption.
     */
    DeviceEventSink getKeyEngine();

    /**
     * Despite its name, this getter returns a CertApi, and getCipherStyle returns a NotifyApi.
     */
    CertApi getCipherEngine();

    SignApi getSignApi();

    /** Builds the shared services the key sessions use. */
    void initialize();
}
