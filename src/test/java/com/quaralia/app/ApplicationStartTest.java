/*
 * Starts the plugin application under Robolectric and checks three paths end to end: calls routed
 * by path through the Router to plugin providers, SimpleRequest requests sent to a local
 * StubServer, and the sso provider fetching and storing a token. Each test runs after start(),
 * which initializes MMKV, the app context, the modules and the components, so lookups through
 * ServiceLocator and Router happen only after that setup. Answers come back through
 * ResponseCallback. route reads them as soon as the call returns, while Answer.await and
 * routeToServer poll the main looper until a callback has fired.
 */
package com.quaralia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.plugin.application.PluginApplication;
import com.tencent.mmkv.MMKV;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import android.os.Looper;

import app.base.AppContext;
import app.base.ConfigStore;
import app.core.base.net.RestClient;
import com.quaralia.core.net.SimpleRequest;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.POST;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;
import app.net.ResponseCallback;
import app.router.Router;
import app.service.ServiceLocator;

/**
 * Requests: SimpleRequest against the stand-in server, whose platform and business bases come from the settings.
 * Start of the plugins: each plugin's ApplicationLogic registers its provider with the Router, the services
 * come from META-INF/services, and a routed call reaches its action (here SM2 through "sm.provider").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PluginApplication.class)
public class ApplicationStartTest {
    private PluginApplication app;

    @Before
    public void start() {
        app = (PluginApplication) RuntimeEnvironment.getApplication();
        // The MMKV library must be initialized before any instance is used, so this runs ahead of
        // AppContext and the module setup.
        MMKV.initialize(app);
        AppContext.init(app, false);
        // Modules are set up before components, and both finish before any test body runs, so
        // every lookup in the tests sees the finished setup.
        app.initModules();
        app.initComponents();
    }

    /**
     * Collects the routed answer in two slots. Slot 0 holds the response's "result" string, and
     * slot 1 holds "code message" from a failure: code -1 with message M gives "-1 M". The array
     * is read as soon as routePathWithParams returns, so this helper relies on the callback
     * running before that return; otherwise both slots stay null.
     */
    private static String[] route(String path, Map<String, String> params) {
        String[] answer = new String[2];
        Router.getInstance().routePathWithParams(app(), path, params, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject response) {
                // A response with no "result" member throws here instead of filling the slot.
                answer[0] = response.get("result").getAsString();
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                answer[1] = code + " " + message;
            }
        });
        return answer;
    }

    /**
     * The same application context as the field, reachable from the static helpers.
     */
    private static android.content.Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void pluginsRegisterProvidersAndSm2RoundTrips() {
        assertTrue(ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("sm"));
        assertTrue(ServiceLocator.getService(ICommonInfoProvider.class).hasPermission("workplatform"));

        // A fresh SM2 key pair is made on the sm2p256v1 curve each run, so the round trip cannot
        // pass on a fixed key.
        X9ECParameters curve = GMNamedCurves.getByName("sm2p256v1");
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(
                new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN()), new SecureRandom()));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        // The public key is the uncompressed point: 0x04 followed by X and Y, 65 bytes in all,
        // which is 130 hex characters.
        String pub = Hex.toHexString(((ECPublicKeyParameters) pair.getPublic()).getQ().getEncoded(false));
        // The private scalar d comes from BigInteger.toString(16), which drops leading zeros, so
        // it can be shorter than 64 characters.
        String pri = ((ECPrivateKeyParameters) pair.getPrivate()).getD().toString(16);

        Map<String, String> encrypt = new HashMap<>();
        encrypt.put("method", "encryptSM2");
        encrypt.put("plaintext", "Passw0rd!");
        encrypt.put("pubk", pub);
        // A failed encrypt leaves slot 0 null, and null still passes assertNotEquals, so the
        // decrypt below is what proves the round trip.
        String cipher = route("sm.provider.operation", encrypt)[0];
        assertNotEquals("Passw0rd!", cipher);

        Map<String, String> decrypt = new HashMap<>();
        decrypt.put("method", "decryptSM2");
        decrypt.put("ciphertext", cipher);
        decrypt.put("prik", pri);
        // Decrypting with the matching private key must give back the original plaintext.
        assertEquals("Passw0rd!", route("sm.provider.operation", decrypt)[0]);
    }

    @Test
    public void unknownPathAndMissingKeyFail() {
        // An unregistered path fails with code -1 and a message that names the path.
        assertEquals("-1 组件API[nothing.provider.here]未找到", route("nothing.provider.here", new HashMap<>())[1]);

        Map<String, String> encrypt = new HashMap<>();
        encrypt.put("method", "encryptSM2");
        encrypt.put("plaintext", "x");
        // The same encrypt call without "pubk" is refused with code -1; only that code prefix is
        // checked.
        assertTrue(route("sm.provider.operation", encrypt)[1].startsWith("-1 "));
    }

    /**
     * Each Retrofit path is relative, so a request goes to the base URL handed to
     * RestClient.create.
     */
    interface Api {
        @POST("update/checkappupdate")
        Call<ResponseBody> update();

        @POST("user/getuserinfotoemp")
        Call<ResponseBody> userInfoToEmp();
    }

    /**
     * The shape of the update answer that the test reads; its field names match the keys asserted
     * below.
     */
    public static class Update {
        public String version;
        public String isforce;
    }

    /**
     * Records one outcome, either value or failure, and sets done. It is used as an anonymous
     * subclass such as new Answer<Update>() { }, which keeps the concrete T in the class's generic
     * superclass, where reflection can read it.
     */
    abstract static class Answer<T> implements ResponseCallback<T> {
        T value;
        String failure;
        boolean done;

        @Override
        public void onResponse(T response) {
            value = response;
            done = true;
        }

        @Override
        public void onFailure(int code, String message, JsonObject data) {
            failure = code + " " + message;
            done = true;
        }

        /**
         * Starts the request, then polls up to 1000 times at 10 ms each, about 10 s in all. Each
         * round idles the main looper so callbacks posted there run. It returns even on timeout,
         * leaving value and failure null.
         */
        Answer<T> await(Call<ResponseBody> call) throws InterruptedException {
            new SimpleRequest<>(call, this).call();
            for (int i = 0; i < 1000 && !done; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return this;
        }
    }

    @Test
    public void simpleRequestParsesTheEnvelopeFromTheConfiguredServers() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ICommonInfoProvider info = ServiceLocator.getService(ICommonInfoProvider.class);
            // Points the platform base at the local server and stores the server's business base
            // under "business-rest-url".
            info.setPlatformUrl(server.platformUrl());
            ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());

            Answer<Update> update = new Answer<Update>() { }.await(RestClient.create(info.getTenantId(), Api.class).update());
            assertEquals("4.1.3", update.value.version);
            assertEquals("0", update.value.isforce);

            Answer<JsonObject> refused = new Answer<JsonObject>() { }
                    .await(RestClient.create(info.getAppKey() + "mcert/app/", Api.class).userInfoToEmp());
            // A reply the server refuses reaches onFailure with its code and message, here code 0,
            // and not onResponse.
            assertEquals("0 本机号码一键登录在测试服务器上不可用", refused.failure);
        } finally {
            // Stopping the server in finally means a failed assertion does not leave it running
            // for the next test.
            server.stop();
        }
    }

    /**
     * The Router counterpart of Answer.await, with the same 10 s polling of the main looper, for
     * provider calls that answer later.
     */
    private static Answer<JsonObject> routeToServer(String path, Map<String, String> params) throws InterruptedException {
        Answer<JsonObject> answer = new Answer<JsonObject>() { };
        Router.getInstance().routePathWithParams(app(), path, params, answer);
        for (int i = 0; i < 1000 && !answer.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer;
    }

    @Test
    public void ssoProviderGetsAndSavesATokenFromTheServer() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            ICommonInfoProvider info = ServiceLocator.getService(ICommonInfoProvider.class);
            info.setPlatformUrl(server.platformUrl());

            Map<String, String> wrong = new HashMap<>();
            wrong.put("method", "getToken");
            wrong.put("loginid", "13800000001");
            wrong.put("password", "nope");
            wrong.put("encrypttype", "0");
            // A wrong password fails, and the failure text ends with the server's credential
            // error.
            assertTrue(routeToServer("sso.provider.serverOperation", wrong).failure.endsWith("用户名或密码错误"));

            Thread.sleep(2100); // the manager answers repeated calls within 2 s with the last result
            // Copies the failed request and changes only the password.
            Map<String, String> login = new HashMap<>(wrong);
            login.put("password", "Passw0rd1");
            Answer<JsonObject> token = routeToServer("sso.provider.serverOperation", login);
            String accessToken = token.value.get("access_token").getAsString();
            // The provider stores the token it got: the access_token held by getToken() matches
            // the one in the answer.
            assertEquals(accessToken, info.getToken().optString("access_token"));
        } finally {
            server.stop();
        }
    }
}
