/*
 * Drives the certificate jobs of the mobile shield bridge API end to end. Each test calls a bridge
 * method on a WebView as a page would, waits for the callback script and parses its JSON answer.
 * setUp resets the SDK's static state, selects network type "1", points the business and platform
 * URLs at a fresh StubServer and loads the app parameters until a business key is stored. It then
 * creates BztCertActivity as the SDK host and a separate fragment holding the WebView.
 * Certificates the device exports are checked against the server's CA certificate fetched over
 * HTTP, and signatures are verified with BouncyCastle; seq numbers the callbacks so that each
 * answer is matched to its call.
 */
package cert.apply.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import androidx.fragment.app.FragmentActivity;

import com.quaralia.app.plugin.MobileshieldNewApi;
import com.quaralia.app.project.view.BztCertActivity;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.JSBridge;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.tencent.mmkv.MMKV;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.base.AppContext;
import app.base.ConfigStore;
import app.cert.bzt.PermissionConst;
import app.ejs.EJSFragment;
import app.login.impl.BaseService;
import app.mkey.config.Constants;
import app.mkey.provider.KeyServiceProvider;
import app.service.ServiceLocator;
import stubserver.StubServer;

/**
 * The page's CA jobs of "mobileShieldNewApi" through the JS bridge, BztCertActivity as the SDK host, the
 * program's CA client (NetApiImpl, netType "1") against the stand-in CA of the stand-in server, with the business
 * number and key of the server's app parameters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaJobsTest {
    /**
     * No test here changes the PIN, so every call shares this one.
     */
    static final String PIN = "123456";
    /**
     * A JSON fragment without braces that is spliced into several requests, so every
     * person-related call sends the same fields.
     */
    static final String PERSON = "\"userName\":\"张三\",\"cardType\":\"1\",\"cardNo\":\"110101199001011234\",\"mobile\":\"13800000000\"";

    StubServer server;
    EJSWebView webView;
    org.robolectric.android.controller.ActivityController<BztCertActivity> host;
    /**
     * Counter for callback ids; a new test instance starts at 0, so its first id is "cb1".
     */
    int seq;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        AppContext.init(app, false);
        // Sets every static, non-final field of the two service classes to null, except primitive
        // and array fields, so services kept by an earlier test in the same JVM are not reused.
        for (Class<?> c : new Class<?>[]{KeyServiceProvider.class, LocalMKeyService.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && !f.getType().isArray()) {
                    f.set(null, null);
                }
            }
        }
        // The loop leaves primitive fields alone, so this flag is cleared explicitly.
        LocalMKeyService.initialized = false;
        // Network type "1" selects the network CA client; tearDown sets the same value again.
        Constants.netType = "1";
        ConfigStore.INSTANCE.putString("business-rest-url", server.businessUrl());
        // Empties the stored SDK init result and last app version, so values left by an earlier
        // test are not read.
        ConfigStore.INSTANCE.putString("init_sdk_result", "");
        ConfigStore.INSTANCE.putString("ejs_lastappversion", "");
        // the certificate library's business number and key come with the server's app parameters, as at start
        ServiceLocator.getService(ICommonInfoProvider.class).setPlatformUrl(server.platformUrl());
        // loadAppConfig answers asynchronously. The loop waits up to 1000 × 10 ms, about ten
        // seconds, for "businesskey" to be stored, idling the main looper so the result can be
        // delivered; if it never arrives, setup goes on and later calls fail.
        new BaseService().loadAppConfig(null);
        for (int i = 0; i < 1000 && ConfigStore.INSTANCE.getString("businesskey").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Grants every permission listed for the certificate flow, so permission checks pass
        // without prompts.
        shadowOf(app).grantPermissions(PermissionConst.PERMISSIONS);
        JSBridge.register(MobileshieldNewApi.RegisterName, MobileshieldNewApi.class);
        // BztCertActivity serves as the SDK host for the bridge calls; it is kept so tearDown can
        // destroy it.
        host = Robolectric.buildActivity(BztCertActivity.class).setup();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The page fragment lives in another activity; only its WebView is kept, to make bridge
        // calls and read the answers.
        EJSFragment fragment = EJSFragment.create(new EJSBean("http://127.0.0.1/page.html"));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        webView = fragment.getWebView();
        // A successful getSerialList before any test shows that the bridge and SDK answer at all.
        assertOk(call("getSerialList", "{}"));
    }

    @After
    public void tearDown() {
        host.destroy();
        Constants.netType = "1";
        server.stop();
    }

    JSONObject call(String method, String params) throws Exception {
        // The pre-increment gives cb1, cb2 and so on; a unique id is what lets the wait loop tell
        // this answer from earlier ones.
        String id = "cb" + (++seq);
        webView.getBridgeInterface().call(MobileshieldNewApi.RegisterName, method, params, id);
        // The answer arrives as window.EJSBridge&&EJSBridge.onCallback("cbN",{json}); cutting the
        // prefix and the final ")" leaves the JSON, e.g. ...onCallback("cb3",{"code":1}) gives
        // {"code":1}.
        String prefix = "window.EJSBridge&&EJSBridge.onCallback(\"" + id + "\",";
        // Waits up to 30 seconds, idling the looper and reading the last evaluated script every 20
        // ms.
        long end = System.currentTimeMillis() + 30000;
        String js = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            js = shadowOf(webView).getLastEvaluatedJavascript();
            // Only the last evaluated script is visible, so an answer followed by another script
            // before the next check would not be seen.
            if (js != null && js.startsWith(prefix)) {
                return new JSONObject(js.substring(prefix.length(), js.length() - 1));
            }
            Thread.sleep(20);
        }
        // On timeout the message carries the last script and the server log, to show where the job
        // stopped.
        throw new AssertionError(method + " not answered: " + js + "\n" + String.join("\n", server.log()));
    }

    static void assertOk(JSONObject answer) throws Exception {
        // Code 1 means success; the whole answer becomes the failure message.
        assertEquals(answer.toString(), 1, answer.getInt("code"));
    }

    void certOper(String certApplyNo, String algorithm, String keyLength, String isDouble) throws Exception {
        // Opens a cert operation instance for an apply number, algorithm, key length and isDouble
        // flag; the flag is "1" only in the test where an encryption certificate is issued as
        // well.
        assertOk(call("getCertOperInstance", "{\"certApplyNO\":\"" + certApplyNo + "\",\"userCN\":\"Tester\",\"algorithm\":\"" + algorithm
                + "\",\"algKeyLen\":\"" + keyLength + "\",\"isDouble\":\"" + isDouble + "\"}"));
    }

    /** The certificate the device holds, checked to be issued by the stand-in CA. */
    X509CertificateHolder exported(String method) throws Exception {
        JSONObject answer = call(method, "{}");
        assertOk(answer);
        // The device returns the certificate in result.Cert as Base64 without line breaks.
        X509CertificateHolder cert = new X509CertificateHolder(Base64.decode(answer.getJSONObject("result").getString("Cert"), Base64.NO_WRAP));
        // The CA certificate comes from the server's caCert operation, and the device certificate
        // must verify under its key.
        X509CertificateHolder ca = new X509CertificateHolder(java.util.Base64.getDecoder().decode(
                post("caCert", "{}").getJSONObject("custom").getString("caCert")));
        assertTrue(cert.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider()).build(ca)));
        return cert;
    }

    JSONObject post(String operation, String json) throws Exception {
        // Posts straight to the server's mkey endpoint, outside the app, to act as the CA side.
        HttpURLConnection c = (HttpURLConnection) new URL(server.businessUrl() + "mkey/" + operation).openConnection();
        c.setDoOutput(true);
        // The JSON is sent URL-encoded as one form field named "params".
        c.getOutputStream().write(("params=" + java.net.URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        // Server answers are JSON with a status object and, for data, a custom object.
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    static String cn(X509CertificateHolder cert) {
        // Reads the first CN of the subject as a string.
        return IETFUtils.valueToString(cert.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue());
    }

    X509CertificateHolder applyPerson() throws Exception {
        // Personal applications use apply number "A0001" with single 256-bit SM2_1 keys.
        certOper("A0001", "SM2_1", "256", "0");
        assertOk(call("applyUserCert", "{\"pin\":\"" + PIN + "\",\"month\":\"12\"," + PERSON + "}"));
        return exported("exportUserCert");
    }

    X509CertificateHolder applyOrganisation(String algorithm) throws Exception {
        // Organisation applications always use "E0001" with the algorithm the caller gives.
        certOper("E0001", algorithm, "256", "0");
        assertOk(call("applyEnterpriseCert", "{\"pin\":\"" + PIN + "\",\"month\":\"24\",\"entName\":\"测试科技有限公司\","
                + "\"entCreditCode\":\"91110108MA00000001\",\"city\":\"北京\"}"));
        return exported("exportUserCert");
    }

    @Test
    public void appliesForPersonalCertificate() throws Exception {
        X509CertificateHolder cert = applyPerson();
        assertEquals("张三", cn(cert));
    }

    @Test
    public void appliesForOrganisationCertificateAndChangesItsSubject() throws Exception {
        X509CertificateHolder cert = applyOrganisation("SM2_1");
        assertEquals("测试科技有限公司", cn(cert));
        // updateEntInfo changes the subject name but must keep the key, which is why the public
        // key info is compared below.
        assertOk(call("updateEntInfo", "{\"pin\":\"" + PIN + "\",\"entName\":\"新名称科技有限公司\",\"entCreditCode\":\"91110108MA00000001\"}"));
        X509CertificateHolder changed = exported("exportUserCert");
        assertEquals("新名称科技有限公司", cn(changed));
        assertEquals(cert.getSubjectPublicKeyInfo(), changed.getSubjectPublicKeyInfo());
    }

    @Test
    public void refusedApplicationIsReportedToThePage() throws Exception {
        certOper("A0001", "SM2_1", "256", "0");
        // The person here differs from PERSON (another name and card number, no mobile), and the
        // bridge reports code 0.
        JSONObject refused = call("applyUserCert", "{\"pin\":\"" + PIN + "\",\"month\":\"12\",\"userName\":\"李四\",\"cardType\":\"1\","
                + "\"cardNo\":\"110101199001010000\"}");
        assertEquals(0, refused.getInt("code"));
        assertTrue(call("exportUserCert", "{}").getJSONObject("result").isNull("Cert"));
        assertEquals("", ConfigStore.INSTANCE.getString("temporary_cache")); // the PIN is not written to storage
    }

    @Test
    public void csrIssuedByTheCaIsSavedWithItsEncryptionKeyPair() throws Exception {
        // isDouble "1" asks for both a signing and an encryption certificate; the CSR is issued by
        // posting it to the server directly, as a CA would.
        certOper("A0002", "SM2_1", "256", "1");
        JSONObject csr = call("genUserCSR", "{\"pin\":\"" + PIN + "\"," + PERSON + "}");
        assertOk(csr);
        JSONObject issued = post("issueCert", new JSONObject().put("csr", csr.getJSONObject("result").getString("csr")).toString())
                .getJSONObject("custom");
        // saveCert receives both certificates plus the protected encryption key, its protection
        // type and symmetric algorithm, each copied from the issue answer.
        assertOk(call("saveCert", new JSONObject().put("pin", PIN).put("signCert", issued.getString("signCert"))
                .put("encCert", issued.getString("encCert")).put("encKey", issued.getString("encKey"))
                .put("encKeyType", issued.getString("protectedType")).put("symAlg", issued.getString("symAlg")).toString()));
        assertEquals("张三", cn(exported("exportUserCert")));
        // The exported exchange certificate must equal the issued encryption certificate in its
        // Base64 form.
        assertEquals(issued.getString("encCert"), Base64.encodeToString(exported("exportExChangeUserCert").getEncoded(), Base64.NO_WRAP));
        assertOk(call("getAsymmetricInstance", "{\"certApplyNO\":\"A0002\",\"userCN\":\"Tester\",\"algorithm\":\"SM2_1\"}"));
        // Encrypting with the encryption certificate and decrypting with the PIN must return the
        // original text.
        JSONObject enc = call("pubKeyEncrypt", new JSONObject().put("inputData", "机密").put("cert", issued.getString("encCert")).toString());
        JSONObject dec = call("priKeyDecrypt", new JSONObject().put("encData", enc.getJSONObject("result").getString("encData"))
                .put("pin", PIN).toString());
        assertEquals("机密", dec.getJSONObject("result").getString("outData"));
    }

    @Test
    public void organisationCsrAndABadCsr() throws Exception {
        certOper("E0002", "SM2_1", "256", "0");
        JSONObject csr = call("genEnterpriseUserCSR", "{\"pin\":\"" + PIN + "\",\"entName\":\"测试科技有限公司\"}");
        assertOk(csr);
        byte[] der = Base64.decode(csr.getJSONObject("result").getString("csr"), Base64.NO_WRAP);
        // Status code 1 means the CA accepted the CSR unchanged.
        assertEquals(1, post("issueCert", new JSONObject().put("csr", Base64.encodeToString(der, Base64.NO_WRAP)).toString())
                .getJSONObject("status").getInt("code"));
        der[der.length - 5] ^= 1; // the signature no longer verifies
        JSONObject refused = post("issueCert", new JSONObject().put("csr", Base64.encodeToString(der, Base64.NO_WRAP)).toString());
        // Status code 0 means the CA refused the altered CSR.
        assertEquals(0, refused.getJSONObject("status").getInt("code"));
    }

    @Test
    public void renewsAndExtends() throws Exception {
        X509CertificateHolder cert = applyPerson();
        // updateCert issues a new certificate with a new key, so its public key must differ from
        // the first one.
        assertOk(call("updateCert", "{\"pin\":\"" + PIN + "\",\"month\":\"12\"}"));
        X509CertificateHolder renewed = exported("exportUserCert");
        assertEquals("张三", cn(renewed));
        assertTrue(!cert.getSubjectPublicKeyInfo().equals(renewed.getSubjectPublicKeyInfo()));
        // delayCert keeps the key but moves the end of validity later.
        assertOk(call("delayCert", "{\"month\":\"6\"}"));
        X509CertificateHolder extended = exported("exportUserCert");
        assertEquals(renewed.getSubjectPublicKeyInfo(), extended.getSubjectPublicKeyInfo());
        assertTrue(extended.getNotAfter().after(renewed.getNotAfter()));
    }

    /** Re-apply after a lost key: a new key in the device, a new certificate for it from the CA (person, then organisation). */
    @Test
    public void reappliesForPersonAndOrganisation() throws Exception {
        certOper("R0001", "SM2_1", "256", "0");
        // certSerial names the earlier certificate; the device generates a new key, and the CA
        // certifies it under the same person.
        assertOk(call("reApplyUserCert", "{\"pin\":\"" + PIN + "\",\"certSerial\":\"1000\"," + PERSON + "}"));
        assertEquals("张三", cn(exported("exportUserCert")));
        certOper("R0002", "SM2_1", "256", "0");
        assertOk(call("reApplyEnterpriseCert", "{\"pin\":\"" + PIN + "\",\"certSerial\":\"1001\",\"entName\":\"测试科技有限公司\","
                + "\"entCreditCode\":\"91110108MA00000001\"}"));
        assertEquals("测试科技有限公司", cn(exported("exportUserCert")));
    }

    /** A threshold key: the CA's share comes with the CSR (P1), and each signature takes the CA's half (S2, S3, R). */
    @Test
    public void thresholdKeyCertificateSigns() throws Exception {
        // A threshold key gets only a signing certificate, so saveCert below carries signCert
        // alone.
        certOper("A0003", "THRESHOLD", "256", "0");
        JSONObject csr = call("genUserCSR", "{\"pin\":\"" + PIN + "\"," + PERSON + "}");
        assertOk(csr);
        JSONObject issued = post("issueCert", new JSONObject().put("csr", csr.getJSONObject("result").getString("csr")).toString())
                .getJSONObject("custom");
        assertOk(call("saveCert", new JSONObject().put("pin", PIN).put("signCert", issued.getString("signCert")).toString()));
        X509CertificateHolder cert = exported("exportUserCert");
        assertSigns(cert, "A0003");

        assertOk(call("getAsymmetricInstance", "{\"certApplyNO\":\"A0003\",\"userCN\":\"Tester\",\"algorithm\":\"THRESHOLD\"}"));
        // Encrypts with the signing certificate, the only one issued for this key.
        JSONObject enc = call("pubKeyEncrypt", new JSONObject().put("inputData", "机密").put("cert", issued.getString("signCert")).toString());
        JSONObject dec = call("priKeyDecrypt", new JSONObject().put("encData", enc.getJSONObject("result").getString("encData"))
                .put("pin", PIN).toString());
        assertEquals(dec.toString(), "机密", dec.getJSONObject("result").getString("outData"));
    }

    /** Apply with a threshold key (the CA's share P1, then the two-party public key to the CA), person and organisation. */
    @Test
    public void thresholdApplyForPersonAndOrganisation() throws Exception {
        certOper("A0004", "THRESHOLD", "256", "0");
        assertOk(call("applyUserCert", "{\"pin\":\"" + PIN + "\",\"month\":\"12\"," + PERSON + "}"));
        X509CertificateHolder cert = exported("exportUserCert");
        assertEquals("张三", cn(cert));
        // assertSigns must be given the apply number the certificate was made under.
        assertSigns(cert, "A0004");
        cert = applyOrganisation("THRESHOLD");
        assertEquals("测试科技有限公司", cn(cert));
        // applyOrganisation always uses "E0001", so that number opens the signature instance.
        assertSigns(cert, "E0001");
    }

    /** A signature through the page's signData with the threshold key of the container verifies with the certificate. */
    void assertSigns(X509CertificateHolder cert, String certApplyNo) throws Exception {
        // Opens a signature instance for the threshold key with SM3withSM2.
        assertOk(call("getSignatureInstance", "{\"certApplyNO\":\"" + certApplyNo + "\",\"userCN\":\"Tester\",\"algorithm\":\"THRESHOLD\","
                + "\"signAlg\":\"SM3withSM2\"}"));
        byte[] data = "pay 100".getBytes(StandardCharsets.UTF_8);
        JSONObject signed = call("signData", new JSONObject().put("inputData", Base64.encodeToString(data, Base64.NO_WRAP))
                .put("pin", PIN).toString());
        assertOk(signed);
        // signData returns r and s joined, 32 bytes each, in 64 bytes: bytes 0–31 are r and bytes
        // 32–63 are s. The JCA verifier expects a DER SEQUENCE of two INTEGERs, so they are
        // wrapped, with BigInteger(1, …) reading each one as unsigned.
        byte[] rs = Base64.decode(signed.getJSONObject("result").getString("signData"), Base64.NO_WRAP);
        java.security.Signature verifier = java.security.Signature.getInstance("SM3withSM2", new BouncyCastleProvider());
        verifier.initVerify(new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().setProvider(new BouncyCastleProvider())
                .getCertificate(cert).getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(new org.bouncycastle.asn1.DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
                new org.bouncycastle.asn1.ASN1Integer(new java.math.BigInteger(1, java.util.Arrays.copyOf(rs, 32))),
                new org.bouncycastle.asn1.ASN1Integer(new java.math.BigInteger(1, java.util.Arrays.copyOfRange(rs, 32, 64)))}).getEncoded()));
    }
}
