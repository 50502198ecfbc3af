/*
 * Acts as a process-wide factory that hands out one shared instance of each SDK service interface,
 * caching each instance in a static field and creating it on first request. getInstance records
 * the Android Context that later construction and setContext refresh calls read, so it should run
 * before the getters. getServiceFactory returns the same singleton without touching the context.
 * Several getters fix their implementation on the first call, choosing by network connectivity or
 * by the string flags in Constants, and keep that choice for the life of the process. initialize
 * builds six of the services eagerly in one pass.
 */
package app.mkey.provider;

import android.content.Context;

import app.cert.asn1.ActivityLauncher;
import app.cert.asn1.CertAsn1Service;
import app.cert.asn1.CryptoStub;
import app.cert.asn1.LoggingKeyStore;
import app.cert.asn1.MockNetApiImpl;
import app.cert.asn1.NetApiImpl;
import app.cert.asn1.PinResultStub;
import app.cert.asn1.Pkcs7SignerImpl;
import app.cert.asn1.SampleCertService;
import app.cert.asn1.SoftMethodsBridge;
import app.cert.asn1.StubPkcs7Signer;
import app.cert.asn1.UserLogQuery;
import app.mkey.config.Constants;
import app.mkey.sof.CertCrypto;
import app.mkey.sof.MKeyManager;
import app.mkey.sof.NetworkService;
import app.mkey.sof.P7SignService;
import app.mkey.sof.PinManager;
import app.mkey.sof.SofCryptoApi;
import app.mkey.sof.UserLogProvider;
import app.sof.params.DeviceManager;
import app.sof.params.NetRequestUtil;
import cert.apply.flow.CertManager;
import cert.apply.flow.EventApiImpl;
import cert.apply.flow.EventApiStub;
import cert.apply.flow.NotifyApiImpl;
import cert.apply.flow.NotifyApiStub;
import cert.apply.flow.PinApiImpl;
import cert.apply.flow.SignApiImpl;
import cert.apply.flow.SofCryptoSession;
import cert.apply.flow.LocalMKeyService;
import cert.apply.flow.StartupHelper;
import crypto.provider.CryptoProvider;
import mkey.api.CertApi;
import mkey.api.DeviceEventSink;
import mkey.api.EventApi;
import mkey.api.NotifyApi;
import mkey.api.PinApi;
import mkey.api.SignApi;
import mkey.api.SofSession;

public class KeyServiceProvider implements CryptoProvider {

    /**
     * Shared by every getter and overwritten by each getInstance call; services that take a
     * context receive whichever value is current when they are created or refreshed.
     */
    public static Context context;
    /**
     * The cached fields are named differently from the interfaces they hold: this one is the
     * DeviceEventSink returned by getKeyEngine, and p7SignService, for example, holds the EventApi
     * from getEventApi.
     */
    public static DeviceEventSink certService;
    public static NotifyApi userService;
    public static CertApi mkeyManager;
    public static SignApi containerService;
    public static PinApi cryptoService;
    public static EventApi p7SignService;
    public static SofSession networkService;
    public static P7SignService sofP7Service;
    public static NetworkService sofCryptoService;
    public static PinManager sofUserService;
    public static MKeyManager sofMKeyService;
    public static SofCryptoApi sofNetworkService;
    public static DeviceManager deviceInfo;
    public static CryptoProvider serviceFactory;
    /**
     * Compared against Constants.cryptoType and Constants.netType; getPinManager compares
     * Constants.sdkType with the literal strings instead.
     */
    public String flagOn = "1";
    public String flagOff = "0";
    public static CertCrypto sofCertService;
    public static UserLogProvider sofLogService;

    /**
     * Returns the singleton without setting context, so if getInstance was never called the
     * getters pass a null context to constructors and connectivity checks.
     */
    public static CryptoProvider getServiceFactory() {
        if (serviceFactory == null) {
            serviceFactory = new KeyServiceProvider();
        }
        return serviceFactory;
    }

    /**
     * Replaces the static context even when the singleton already exists, so services refreshed
     * afterwards through setContext or updateContext pick up the newest Context.
     */
    public static CryptoProvider getInstance(Context _context) {
        context = _context;
        if (serviceFactory == null) {
            serviceFactory = new KeyServiceProvider();
        }
        return serviceFactory;
    }

    @Override
    public CertApi getCipherEngine() {
        // Created once; on later calls the cached CertManager is given the current context instead
        // of being rebuilt.
        if (mkeyManager == null) {
            if (NetRequestUtil.isNetworkConnected(context)) {
                mkeyManager = new CertManager(context);
            }else{
                mkeyManager = new CertManager(context);
            }

        } else {
            mkeyManager.setContext(context);
        }
        return mkeyManager;
    }

    @Override
    public NotifyApi getCipherStyle() {
        // Connectivity is sampled only on the first call: if the device is offline then,
        // NotifyApiStub stays cached after the network returns, because nothing resets
        // userService.
        if (userService == null) {
            if (NetRequestUtil.isNetworkConnected(context)) {
                userService = new NotifyApiImpl();
            } else {
                userService = new NotifyApiStub();
            }
        }
        return userService;
    }

    @Override
    public DeviceEventSink getKeyEngine() {
        if (certService == null) {
            if (NetRequestUtil.isNetworkConnected(context)) {
                certService = new StartupHelper();
            } else {
                certService = new SofCryptoSession();
            }
        }
        return certService;
    }


    @Override
    public P7SignService getP7SignService() {
        if (sofP7Service == null) {
            // cryptoType "1" picks Pkcs7SignerImpl and "0" picks StubPkcs7Signer; any other value
            // leaves the field null, so this returns null and the next call tries again.
            if (flagOn.equals(Constants.cryptoType)) {
                sofP7Service = new Pkcs7SignerImpl();
            } else if (flagOff.equals(Constants.cryptoType)) {
                sofP7Service = new StubPkcs7Signer();
            }
        }
        return sofP7Service;
    }

    @Override
    public DeviceManager getDeviceManager() {
        if (deviceInfo == null) {
            deviceInfo = new DeviceManager(context);
        } else {
            // DeviceManager is refreshed through updateContext rather than setContext.
            deviceInfo.updateContext(context);
        }
        return deviceInfo;
    }

    @Override
    public UserLogProvider getUserLogProvider() {
        if (sofLogService == null) {
            sofLogService = new UserLogQuery();
        }
        return sofLogService;
    }

    @Override
    public CertCrypto getCertCrypto() {
        if (sofCertService == null) {
            // Same cryptoType rule as getP7SignService: "1" gives CertAsn1Service, "0" gives
            // SampleCertService, and anything else returns null.
            if (flagOn.equals(Constants.cryptoType)) {
                sofCertService = new CertAsn1Service();
            } else if (flagOff.equals(Constants.cryptoType)) {
                sofCertService = new SampleCertService();
            }
        }
        return sofCertService;
    }

    @Override
    public SofCryptoApi getSofCryptoApi() {
        if (sofNetworkService == null) {
            // "1" gives SoftMethodsBridge and "0" gives CryptoStub; any other cryptoType returns
            // null.
            if (flagOn.equals(Constants.cryptoType)) {
                sofNetworkService = new SoftMethodsBridge();
            } else if (flagOff.equals(Constants.cryptoType)) {
                sofNetworkService = new CryptoStub();
            }
        }
        return sofNetworkService;
    }

    @Override
    public MKeyManager getMKeyManager() {
        if (sofMKeyService == null) {
            sofMKeyService = new LoggingKeyStore();
        }
        return sofMKeyService;
    }

    @Override
    public NetworkService getNetworkService() {
        if (sofCryptoService == null) {
            // Selected by Constants.netType rather than cryptoType. Only a non-null cached
            // instance gets its context refreshed, so a null result from an unrecognised netType
            // is retried on the next call.
            if (flagOn.equals(Constants.netType)) {
                sofCryptoService = new NetApiImpl(context);
            } else if (flagOff.equals(Constants.netType)) {
                sofCryptoService = new MockNetApiImpl();
            }
        } else {
            sofCryptoService.setContext(context);
        }
        return sofCryptoService;
    }

    @Override
    public SignApi getSignApi() {
        if (containerService == null) {
            containerService = new SignApiImpl(context);
        } else {
            containerService.setContext(context);
        }
        return containerService;
    }

    @Override
    public PinApi getPinApi() {
        if (cryptoService == null) {
            cryptoService = new PinApiImpl(context);
        } else {
            cryptoService.setContext(context);
        }
        return cryptoService;
    }

    @Override
    public EventApi getEventApi() {
        if (p7SignService == null) {
            if (NetRequestUtil.isNetworkConnected(context)) {
                p7SignService = new EventApiImpl();
            } else {
                p7SignService = new EventApiStub();
            }
        }
        return p7SignService;
    }

    @Override
    public PinManager getPinManager() {
        if (sofUserService == null) {
            // sdkType "1" yields ActivityLauncher and "0" yields PinResultStub; other values
            // return null until a later call sees a recognised value.
            String selectedSDKType = Constants.sdkType;
            if ("1".equals(selectedSDKType)) {
                sofUserService = new ActivityLauncher();
            } else if ("0".equals(selectedSDKType)) {
                sofUserService = new PinResultStub();
            }

        }
        return sofUserService;
    }

    @Override
    public SofSession getSofSession() {
        if (networkService == null) {
            networkService = new LocalMKeyService(context);
        } else {
            networkService.setContext(context);
        }
        return networkService;
    }

    @Override
    public void initialize() {
        // Builds DeviceManager, SofCryptoApi, MKeyManager, CertCrypto, PinApi and NetworkService
        // in turn from the static context and the Constants flags, so both should be set first.
        // The remaining services are still created lazily by their getters.
        getDeviceManager();
        getSofCryptoApi();
        getMKeyManager();
        getCertCrypto();
        getPinApi();
        getNetworkService();
    }
}
