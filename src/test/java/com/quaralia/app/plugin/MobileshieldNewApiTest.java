/*
 * JUnit tests drive MobileshieldNewApi through the JS bridge of a page fragment, with a
 * BztCertActivity running as host. Each call is posted with a fresh callback id and is waited for
 * by polling the web view's last evaluated JavaScript until that id's onCallback shows up.
 * keyWithCertificate chains the steps a page needs before it can use a key: SDK init, operation
 * instance, CSR, a certificate signed by a throwaway test CA, and saveCert. The tests then check
 * signing, P7, encryption, PIN change, deletion and the stored lists against that certificate.
 * setUp nulls the SDK's static service fields and clears stored flags, so each test starts from an
 * uninitialized SDK.
 */
package com.quaralia.app.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.project.view.BztCertActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.tencent.mmkv.MMKV;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;

import app.base.AppContext;
import app.base.ConfigStore;
import app.cert.bzt.PermissionConst;
import app.ejs.EJSFragment;
import app.mkey.config.Constants;
import app.mkey.provider.KeyServiceProvider;
import cert.apply.flow.LocalMKeyService;

/**
 * The page's "mobileShieldNewApi" calls through the JS bridge, registered as BztAppApplication does,
 * with BztCertActivity running as the SDK host (init and asynchronous results).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MobileshieldNewApiTest {
    /**
     * The test's own BouncyCastle provider, passed explicitly wherever the test makes SM2 keys,
     * signs the certificate or verifies results.
     */
    static final Provider BC = new BouncyCastleProvider();
    /**
     * An unterminated JSON prefix: callers append more fields and the closing brace, e.g. CERT +
     * "}" is a complete object.
     */
    static final String CERT = "{\"certApplyNO\":\"A0001\",\"userCN\":\"Tester\",\"algorithm\":\"SM2_1\"";

    EJSWebView webView;
    org.robolectric.android.controller.ActivityController<BztCertActivity> host;
    /**
     * Counter behind callback ids: the first call in a test uses "cb1", the next "cb2", and so on.
     */
    int seq;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // The SDK keeps its services in static fields for the process: start each test with a fresh set.
        for (Class<?> c : new Class<?>[]{KeyServiceProvider.class, LocalMKeyService.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && !f.getType().isArray()) {
                    f.set(null, null);
                }
            }
        }
        // Set by hand because the loop leaves primitive fields alone.
        LocalMKeyService.initialized = false;
        Constants.netType = "0";
        // Emptying init_sdk_result means the check after the first call shows that this run's init
        // wrote "1".
        ConfigStore.INSTANCE.putString("init_sdk_result", "");
        ConfigStore.INSTANCE.putString("ejs_lastappversion", "");
        ConfigStore.INSTANCE.putString("businessno", "BZT0001");
        ConfigStore.INSTANCE.putString("businesskey", "K");
        // Grants the listed permissions up front so the SDK host does not stop at a permission
        // request.
        shadowOf(app).grantPermissions(PermissionConst.PERMISSIONS);
        JSBridge.register(MobileshieldNewApi.RegisterName, MobileshieldNewApi.class);
        // The host activity is set up before any bridge call and destroyed in tearDown.
        host = Robolectric.buildActivity(BztCertActivity.class).setup();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        EJSFragment fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/page.html"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = fragment.getWebView();
    }

    @org.junit.After
    public void tearDown() {
        host.destroy();
    }

    /** Delivers the page's call and waits for its answer: {"code","msg","result"}. */
    JSONObject call(String method, String params) throws Exception {
        // Calls run one at a time, and only the last evaluated script is checked, so an answer
        // must match before the next call replaces it. Every 20 ms the main looper is idled for up
        // to 20 s, and then the call fails with the last script seen. For id cb3 the prefix is
        // window.EJSBridge&&EJSBridge.onCallback("cb3", and dropping the final ")" leaves the
        // answer object.
        String id = "cb" + (++seq);
        webView.getBridgeInterface().call(MobileshieldNewApi.RegisterName, method, params, id);
        String prefix = "window.EJSBridge&&EJSBridge.onCallback(\"" + id + "\",";
        long end = System.currentTimeMillis() + 20000;
        String js = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
            if (js != null && js.startsWith(prefix)) {
                return new JSONObject(js.substring(prefix.length(), js.length() - 1));
            }
            Thread.sleep(20);
        }
        throw new AssertionError(method + " not answered: " + js);
    }

    static void assertOk(JSONObject answer) throws Exception {
        // The whole answer is the assertion message, so a failure shows msg and result.
        assertEquals(answer.toString(), 1, answer.getInt("code"));
    }

    /** SDK init through BztCertActivity, key and CSR on the device, certificate saved: as the page does it. */
    X509CertificateHolder keyWithCertificate() throws Exception {
        // The first call of a fresh test, after which init_sdk_result must read "1".
        assertOk(call("getSerialList", "{}"));
        assertEquals("1", ConfigStore.INSTANCE.getString("init_sdk_result"));
        // isDouble "0" asks for a single (signing) certificate; the exchange-certificate export
        // later comes back null.
        assertOk(call("getCertOperInstance", CERT + ",\"algKeyLen\":\"256\",\"isDouble\":\"0\"}"));
        JSONObject csr = call("genUserCSR", "{\"pin\":\"123456\",\"userName\":\"Tester\",\"cardType\":\"1\","
                + "\"cardNo\":\"110101199001011234\",\"mobile\":\"13800000000\"}");
        assertOk(csr);
        // The test acts as CA. It decodes the device's PKCS#10 request, makes an SM2 key pair on
        // sm2p256v1, and issues serial 1 to the request's subject and public key. The certificate
        // is valid from one minute ago until 86400000 ms (one day) ahead and signed with
        // SM3withSM2.
        PKCS10CertificationRequest p10 = new PKCS10CertificationRequest(
                Base64.decode(csr.getJSONObject("result").getString("csr"), Base64.NO_WRAP));
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair ca = kpg.generateKeyPair();
        X509CertificateHolder cert = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.ONE,
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), p10.getSubject(),
                p10.getSubjectPublicKeyInfo()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(ca.getPrivate()));
        String der = Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
        // The certificate is stored under the same PIN the key was created with.
        assertOk(call("saveCert", new JSONObject().put("pin", "123456").put("signCert", der).toString()));
        return cert;
    }

    @Test
    public void signsWithTheSavedKeyAndRefusesAnotherPin() throws Exception {
        X509CertificateHolder cert = keyWithCertificate();
        assertOk(call("getSignatureInstance", CERT + ",\"signAlg\":\"SM3withSM2\"}"));
        byte[] data = "pay 100".getBytes(StandardCharsets.UTF_8);
        String input = Base64.encodeToString(data, Base64.NO_WRAP);
        JSONObject signed = call("signData", new JSONObject().put("inputData", input).put("pin", "123456").toString());
        assertOk(signed);
        // signData answers raw r‖s: bytes 0–31 are r and 32–63 are s, read as unsigned. They are
        // re-wrapped as a DER SEQUENCE of two INTEGERs because JCA verify expects that form.
        byte[] rs = Base64.decode(signed.getJSONObject("result").getString("signData"), Base64.NO_WRAP);
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(new JcaX509CertificateConverter().setProvider(BC).getCertificate(cert).getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(new DERSequence(new ASN1Encodable[]{new ASN1Integer(new BigInteger(1, Arrays.copyOf(rs, 32))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, 32, 64)))}).getEncoded()));

        // A wrong PIN gives top-level code 0, and the SDK's own error code sits inside result.
        JSONObject refused = call("signData", new JSONObject().put("inputData", input).put("pin", "654321").toString());
        assertEquals(0, refused.getInt("code"));
        assertEquals("184549420", refused.getJSONObject("result").getString("code"));
    }

    @Test
    public void encryptsWithTheCertificateAndDecryptsWithTheKey() throws Exception {
        X509CertificateHolder cert = keyWithCertificate();
        assertOk(call("getAsymmetricInstance", CERT + "}"));
        // Plain text goes in here and priKeyDecrypt returns it as text, whereas item_priKeyDecrypt
        // returns base64.
        JSONObject enc = call("pubKeyEncrypt", new JSONObject().put("inputData", "机密 secret")
                .put("cert", Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP)).toString());
        assertOk(enc);
        JSONObject dec = call("priKeyDecrypt", new JSONObject().put("encData", enc.getJSONObject("result").getString("encData"))
                .put("pin", "123456").toString());
        assertOk(dec);
        assertEquals("机密 secret", dec.getJSONObject("result").getString("outData"));
    }

    @Test
    public void pinCacheOnReadOff() throws Exception {
        // Turning the cache on needs a pin, which is read back; turning it off with only isCache
        // "0" is accepted.
        assertOk(call("setPinCacheStatus", "{\"isCache\":\"1\",\"pin\":\"123456\"}"));
        JSONObject cached = call("getPinCacheStatus", "{}").getJSONObject("result");
        assertEquals("1", cached.getString("isCache"));
        assertEquals("123456", cached.getString("pin"));
        assertOk(call("setPinCacheStatus", "{\"isCache\":\"0\"}"));
        assertEquals("0", call("getPinCacheStatus", "{}").getJSONObject("result").getString("isCache"));
    }

    @Test
    public void p7SignsAndTheCertificateReadsBack() throws Exception {
        X509CertificateHolder cert = keyWithCertificate();
        String der = Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
        assertOk(call("getSignatureInstance", CERT + ",\"signAlg\":\"SM3withSM2\"}"));
        byte[] data = "pay 100".getBytes(StandardCharsets.UTF_8);
        JSONObject p7 = call("signDataP7", new JSONObject().put("inputData", Base64.encodeToString(data, Base64.NO_WRAP))
                .put("pin", "123456").toString());
        assertOk(p7);
        // signDataP7 answers a base64 CMS SignedData; its first signer has to verify against the
        // issued certificate.
        CMSSignedData cms = new CMSSignedData(Base64.decode(p7.getJSONObject("result").getString("signData"), Base64.NO_WRAP));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert)));

        assertEquals(der, call("exportUserCert", "{}").getJSONObject("result").getString("Cert"));
        assertTrue(call("exportExChangeUserCert", "{}").getJSONObject("result").isNull("Cert"));
        String serial = call("getSerialList", "{}").getJSONObject("result").getString("data");
        // getSerialList's data is comma-separated hex serials, and the first one must parse to
        // serial 1.
        assertEquals(cert.getSerialNumber(), new BigInteger(serial.split(",")[0], 16));
        JSONObject info = call("getCertInfo", new JSONObject().put("dognum", serial.split(",")[0]).toString());
        assertOk(info);
        info = info.getJSONObject("result");
        assertEquals(serial.split(",")[0], info.getString("Serial"));
        assertEquals(der, info.getString("exportUserCert"));
        assertEquals("Tester", call("getCertDetailInfo", "{}").getJSONObject("result").getString("subject_CN"));
        assertTrue(call("getCertList", "{}").getJSONObject("result").getString("data").contains(serial.split(",")[0]));
    }

    @Test
    public void decryptVariantsCheckAndLoopOverLocalCertificates() throws Exception {
        X509CertificateHolder cert = keyWithCertificate();
        assertOk(call("getAsymmetricInstance", CERT + "}"));
        String certB64 = Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
        String enc = call("pubKeyEncrypt", new JSONObject().put("inputData", "secret").put("cert", certB64).toString())
                .getJSONObject("result").getString("encData");
        String pin = "123456";
        String plainB64 = Base64.encodeToString("secret".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        // Each decrypt variant has its own answer form: item_ variants give outData as base64, the
        // blooen variants report success as msg "true", and priKeyLoopDecrypt gives plain text.
        assertEquals(plainB64, call("item_priKeyDecrypt", new JSONObject().put("encData", enc).put("pin", pin).toString())
                .getJSONObject("result").getString("outData"));
        assertEquals("true", call("blooenPriKeyDecrypt", new JSONObject().put("encData", enc).put("pin", pin).toString())
                .getJSONObject("result").getString("msg"));
        assertEquals("true", call("item_blooenPriKeyDecrypt", new JSONObject().put("encData", enc).put("pin", pin).toString())
                .getJSONObject("result").getString("msg"));
        String serial = call("getSerialList", "{}").getJSONObject("result").getString("data").split(",")[0];
        // One local-certificate entry whose values match CERT: certApplyNO A0001, userCN Tester,
        // algorithm SM2_1, with the serial as dognum.
        JSONObject certList = new JSONObject().put("certs", new org.json.JSONArray().put(new JSONObject().put("dognum", serial)
                .put("certapplyno", "A0001").put("certid", "Tester").put("alg", "SM2_1")));
        assertEquals("secret", call("priKeyLoopDecrypt", new JSONObject().put("encData", enc).put("pin", pin)
                .put("certList", certList).toString()).getJSONObject("result").getString("outData"));
        assertEquals(plainB64, call("item_priKeyLoopDecrypt", new JSONObject().put("encData", enc).put("pin", pin)
                .put("certList", certList).toString()).getJSONObject("result").getString("outData"));
    }

    @Test
    public void changesPinThenDeletesTheKeyStore() throws Exception {
        keyWithCertificate();
        // After the change the old PIN must be refused and the new one accepted.
        assertOk(call("modifyPIN", "{\"oldPin\":\"123456\",\"newPin\":\"654321\"}"));
        assertOk(call("getSignatureInstance", CERT + ",\"signAlg\":\"SM3withSM2\"}"));
        String input = Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP);
        assertEquals(0, call("signData", new JSONObject().put("inputData", input).put("pin", "123456").toString()).getInt("code"));
        assertOk(call("signData", new JSONObject().put("inputData", input).put("pin", "654321").toString()));

        // After deleteKey the serial list is empty, the info lookup fails, and no signature
        // instance can be made.
        assertOk(call("deleteKey", "{}"));
        assertEquals("", call("getSerialList", "{}").getJSONObject("result").getString("data"));
        assertEquals(0, call("getCertInfo", "{\"dognum\":\"1\"}").getInt("code"));
        JSONObject noCert = call("getSignatureInstance", CERT + ",\"signAlg\":\"SM3withSM2\"}");
        assertEquals(0, noCert.getInt("code"));
    }

    @Test
    public void upFailedListIsKeptAndAnswered() throws Exception {
        // The list is emptied first; saving c1 and c2 and then deleting c1 must leave exactly "c2"
        // under the key named by listName.
        ConfigStore.INSTANCE.putString("upFailedCerts", "");
        assertOk(call("saveUpFailed", "{\"certID\":\"c1\",\"listName\":\"upFailedCerts\"}"));
        assertOk(call("saveUpFailed", "{\"certID\":\"c2\",\"listName\":\"upFailedCerts\"}"));
        assertOk(call("deleteUpFailed", "{\"certID\":\"c1\",\"listName\":\"upFailedCerts\"}"));
        assertEquals("c2", ConfigStore.INSTANCE.getString("upFailedCerts"));
    }

    @Test
    public void refusesBadInput() throws Exception {
        assertOk(call("getSerialList", "{}"));
        assertOk(call("getCertOperInstance", CERT + ",\"algKeyLen\":\"256\",\"isDouble\":\"0\"}"));
        // Each call leaves out a field it needs (user details, the pin to cache, certList) and
        // must be answered with code 0.
        assertEquals(0, call("genUserCSR", "{\"pin\":\"123456\"}").getInt("code"));
        assertEquals(0, call("setPinCacheStatus", "{\"isCache\":\"1\"}").getInt("code"));
        assertEquals(0, call("priKeyLoopDecrypt", "{\"pin\":\"123456\",\"encData\":\"AA==\"}").getInt("code"));
    }
}
