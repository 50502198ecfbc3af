/*
 * Exercises the key SDK directly, without the bridge, on the local key device selected by netType
 * "0". Each test resets the SDK's static services, creates the Host activity as Context and
 * callback receiver, and initialises MKeyWithPin, which reports through Host.initializeCallBack.
 * Helpers make a CSR, have a freshly generated SM2 CA issue a certificate, save it, and open
 * signature and cipher objects, each given setContext(host) before use. BouncyCastle checks the
 * results: CSR signatures, raw and PKCS#7 signatures, encryption round trips, PIN changes and
 * errors when no certificate exists.
 */
package cert.apply.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.util.Base64;

import com.renlelio.mkey.sof.certoper.CertOperWithPin;
import com.renlelio.mkey.sof.entity.GenCSRResultVo;
import com.renlelio.mkey.sof.entity.ResultVo;
import com.renlelio.mkey.sof.entity.User;
import com.renlelio.mkey.sof.factory.MKeyFactory;
import com.renlelio.mkey.sof.interfaces.GenUserCSRCallBack;
import com.renlelio.mkey.sof.interfaces.InitializeCallBack;
import com.renlelio.mkey.sof.mkey.MKeyWithPin;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.mkey.config.Constants;
import app.mkey.provider.KeyServiceProvider;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.renlelio.mkey.sof.entity.EncKeyInfo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.SaveCertCallBack;
import com.renlelio.mkey.sof.signature.SignatureWithPin;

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
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Date;

import app.sof.common.ResultCode;
import crypto.api.ContextCipher;

/**
 * The page's local key jobs as BztCertBridge reaches them through the SDK (MKeyWithPin and the
 * objects it opens), on the soft key device, with the offline CA-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalKeyJobsTest {

    /** The SDK host: the Context given to the SDK doubles as its result callbacks. */
    public static class Host extends Activity implements InitializeCallBack, GenUserCSRCallBack, SaveCertCallBack {
        /**
         * Each field stays null until its callback runs, which is what the await conditions test.
         */
        ResultVo init;
        GenCSRResultVo csr;
        ResultVo saved;

        @Override
        public void saveCertCallBack(ResultVo resultVo) {
            saved = resultVo;
        }

        @Override
        public void initializeCallBack(ResultVo resultVo) {
            init = resultVo;
        }

        @Override
        public void genUserCSRCallBack(GenCSRResultVo resultVo) {
            csr = resultVo;
        }
    }

    /** Key generation runs in an AsyncTask: lets it finish and its result reach the main thread. */
    static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Waits up to 20 seconds and returns quietly on timeout, leaving the assertion after it to
        // fail.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idles the main looper first, so results posted there are delivered before the next
            // check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * One BouncyCastle provider is passed explicitly to every JCA call, so no call depends on
     * installed providers.
     */
    static final Provider BC = new BouncyCastleProvider();

    Host host;
    MKeyWithPin mKey;

    /** The SDK keeps its services in static fields for the process; each test starts a new process's worth. */
    static void resetSdk() throws IllegalAccessException {
        // Sets each static, non-final field of both classes to null, leaving primitive and array
        // fields as they are.
        for (Class<?> c : new Class<?>[]{KeyServiceProvider.class, LocalMKeyService.class}) {
            for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && !f.getType().isArray()) {
                    f.set(null, null);
                }
            }
        }
        // The loop skips primitive fields, so this flag is cleared here.
        LocalMKeyService.initialized = false;
    }

    @Before
    public void initSdk() throws Exception {
        resetSdk();
        // Network type "0" selects the local key device instead of the network CA client.
        Constants.netType = "0";
        host = Robolectric.buildActivity(Host.class).setup().get();
        // setContext returns the same MKeyWithPin, which allows the chained call.
        mKey = MKeyFactory.getMKeyWithPinInstance().setContext(host);
        mKey.initialize("c4ca4238a0b923820dcc509a6f75849b", "BZT0001", "token");
        // Idling delivers the initialise result to Host before host.init is read; code 0 is
        // success, and the description serves as the failure message.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(host.init);
        assertEquals(host.init.getResultDesc(), 0, host.init.getResultCode());
    }

    static final String PIN = "123456";

    /** getCertOperInstance + genUserCSR as the page calls them; the CSR from the device. */
    PKCS10CertificationRequest csr() throws Exception {
        return csr("SM2_1", 256);
    }

    PKCS10CertificationRequest csr(String algorithm, int keyLength) throws Exception {
        // The apply number "A0001" and user "Tester" are the same for CSR, save, signature and
        // cipher calls, so they all reach the same key.
        CertOperWithPin certOper = mKey.setContext(host).getCertOperInstance("A0001", "Tester", algorithm, keyLength, false);
        // When the instance is null, the SDK's last error description becomes the failure message.
        assertNotNull(mKey.getLastError().getResultDesc(), certOper);
        User user = new User();
        user.setUserName("Tester");
        user.setCardType(1);
        user.setCardNo("110101199001011234");
        user.setMobile("13800000000");
        // Key generation runs asynchronously, and the result arrives through genUserCSRCallBack.
        certOper.setContext(host).genUserCSR(user, PIN);
        await(() -> host.csr != null);
        assertEquals(host.csr.getResultDesc(), 0, host.csr.getResultCode());
        // The CSR comes back as Base64 DER without line breaks.
        return new PKCS10CertificationRequest(Base64.decode(host.csr.getCsr(), Base64.NO_WRAP));
    }

    /** A test CA issues the certificate for the CSR; saveCert puts it into the container. */
    X509CertificateHolder issueAndSave() throws Exception {
        return issueAndSave("SM2_1", 256);
    }

    X509CertificateHolder issueAndSave(String algorithm, int keyLength) throws Exception {
        PKCS10CertificationRequest p10 = csr(algorithm, keyLength);
        // A new sm2p256v1 key pair serves as CA for each call, and it is not kept anywhere.
        KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
        kpg.initialize(new ECGenParameterSpec("sm2p256v1"));
        KeyPair ca = kpg.generateKeyPair();
        // Serial from nanoTime, validity from one minute ago to one day ahead, and subject and
        // public key copied from the CSR; signed with SM3withSM2 by the CA key.
        X509CertificateHolder cert = new X509v3CertificateBuilder(new X500Name("CN=Test CA"), BigInteger.valueOf(System.nanoTime()),
                new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L), p10.getSubject(),
                p10.getSubjectPublicKeyInfo()).build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(ca.getPrivate()));
        String der = Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP);
        // A new cert operation instance with the same apply number and algorithm as the CSR saves
        // the certificate; besides the certificate and PIN, only empty strings and a new
        // EncKeyInfo are passed.
        mKey.setContext(host).getCertOperInstance("A0001", "Tester", algorithm, keyLength, false).setContext(host)
                .saveCert(der, "", new EncKeyInfo(), "", PIN);
        await(() -> host.saved != null);
        assertEquals(host.saved.getResultDesc(), 0, host.saved.getResultCode());
        return cert;
    }

    SignatureWithPin signature() {
        // Returns null when no certificate has been saved, as the last test shows.
        SignatureWithPin signature = mKey.setContext(host).getSignatureInstance("A0001", "Tester", "SM2_1", "SM3withSM2");
        assertNotNull(mKey.getLastError().getResultDesc(), signature);
        return signature.setContext(host);
    }

    @Test
    public void generatesKeyAndCsr() throws Exception {
        PKCS10CertificationRequest p10 = csr();
        assertTrue(p10.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(p10.getSubjectPublicKeyInfo())));
    }

    @Test
    public void signsRawAndPkcs7ThatVerify() throws Exception {
        X509CertificateHolder cert = issueAndSave();
        byte[] data = "pay 100".getBytes(StandardCharsets.UTF_8);
        SignResultVo raw = signature().signDataWithByte(data, PIN);
        assertEquals(raw.getResultDesc(), 0, raw.getResultCode());
        // The raw SM2 signature is r and s of 32 bytes each; they are wrapped into a DER SEQUENCE
        // of unsigned INTEGERs, the form the JCA verifier expects.
        byte[] rs = Base64.decode(raw.getSignData(), Base64.NO_WRAP);
        byte[] der = new DERSequence(new ASN1Encodable[]{new ASN1Integer(new BigInteger(1, Arrays.copyOf(rs, 32))),
                new ASN1Integer(new BigInteger(1, Arrays.copyOfRange(rs, 32, 64)))}).getEncoded();
        Signature verifier = Signature.getInstance("SM3withSM2", BC);
        verifier.initVerify(new JcaX509CertificateConverter().setProvider(BC).getCertificate(cert).getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(der));

        // The PKCS#7 result is Base64 CMS with the content attached, so the signed content can be
        // compared with the input.
        String p7 = signature().signDataByP7WithByte(data, PIN);
        CMSSignedData cms = new CMSSignedData(Base64.decode(p7, Base64.NO_WRAP));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert)));
        assertTrue(Arrays.equals(data, (byte[]) cms.getSignedContent().getContent()));
    }

    @Test
    public void pkcs7OfBytesThatAreNotUtf8Verifies() throws Exception {
        X509CertificateHolder cert = issueAndSave();
        // 0xff, 0xfe, a zero byte and a lone 0x80 are not valid UTF-8 and would change if passed
        // through a String; the signature must still cover the raw bytes.
        byte[] data = {(byte) 0xff, (byte) 0xfe, 0x00, (byte) 0x80, 0x41};
        CMSSignedData cms = new CMSSignedData(Base64.decode(signature().signDataByP7WithByte(data, PIN), Base64.NO_WRAP));
        SignerInformation signer = cms.getSignerInfos().getSigners().iterator().next();
        assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(BC).build(cert)));
        // The De variants of sign and verify must handle the same bytes.
        assertTrue(signature().verifySignedDataByP7DeWithByte(signature().signDataByP7DeWithByte(data, PIN), data));
    }

    @Test
    public void rsaEncryptionThatFailsGivesNoCiphertext() throws Exception {
        X509CertificateHolder cert = issueAndSave("RSA", 2048);
        ContextCipher cipher = mKey.setContext(host).getAsymmetricInstance("A0001", "Tester", "RSA").setContext(host);
        // 300 characters are more than the 256 bytes of one RSA-2048 block, so encryption cannot
        // succeed and null is expected.
        char[] text = new char[300];
        Arrays.fill(text, 'a');
        assertNull(cipher.publicEncrypt(Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP), new String(text)));
    }

    @Test
    public void encryptsWithCertificateAndDecryptsWithKey() throws Exception {
        X509CertificateHolder cert = issueAndSave();
        ContextCipher cipher = mKey.setContext(host).getAsymmetricInstance("A0001", "Tester", "SM2_1");
        assertNotNull(mKey.getLastError().getResultDesc(), cipher);
        // The certificate goes in as Base64 DER, and the text mixes non-ASCII and ASCII characters
        // to check the round trip of both.
        String enc = cipher.setContext(host).publicEncrypt(Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP), "机密 secret");
        assertNotNull(enc);
        assertEquals("机密 secret", cipher.setContext(host).privateDecrypt(enc, PIN));
    }

    @Test
    public void rsaKeySignsAndDecrypts() throws Exception {
        X509CertificateHolder cert = issueAndSave("RSA", 2048);
        byte[] data = "pay 100".getBytes(StandardCharsets.UTF_8);
        SignatureWithPin signature = mKey.setContext(host).getSignatureInstance("A0001", "Tester", "RSA", "SHA256withRSA");
        SignResultVo raw = signature.setContext(host).signDataWithByte(data, PIN);
        // RSA signatures come back as plain signature bytes and are verified unchanged, unlike the
        // SM2 r‖s form.
        Signature verifier = Signature.getInstance("SHA256withRSA", BC);
        verifier.initVerify(new JcaX509CertificateConverter().setProvider(BC).getCertificate(cert).getPublicKey());
        verifier.update(data);
        assertTrue(verifier.verify(Base64.decode(raw.getSignData(), Base64.NO_WRAP)));
        ContextCipher cipher = mKey.setContext(host).getAsymmetricInstance("A0001", "Tester", "RSA").setContext(host);
        String enc = cipher.publicEncrypt(Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP), "secret");
        assertEquals("secret", cipher.privateDecrypt(enc, PIN));
    }

    @Test
    public void changesPinAndRefusesTheWrongOne() throws Exception {
        issueAndSave();
        // modifyPIN returns true on success; on failure the last error description is the message.
        assertTrue(mKey.getLastError().getResultDesc(), mKey.setContext(host).modifyPIN(PIN, "654321"));
        SignResultVo refused = signature().signDataWithByte(new byte[]{1, 2, 3}, PIN);
        // After the change, the old PIN is refused with SAR_PIN_INCORRECT while the new one gives
        // code 0.
        assertEquals(ResultCode.SAR_PIN_INCORRECT.getCode(), refused.getResultCode());
        assertEquals(0, signature().signDataWithByte(new byte[]{1, 2, 3}, "654321").getResultCode());
        // The old PIN no longer works, so a second change from it fails.
        assertFalse(mKey.setContext(host).modifyPIN(PIN, "111111"));
    }

    @Test
    public void withoutCertificateThereIsNothingToExportOrSignWith() throws Exception {
        // Only a key and a CSR exist at this point; no certificate has been saved.
        csr();
        CertOperWithPin certOper = mKey.setContext(host).getCertOperInstance("A0001", "Tester", "SM2_1", 256, false);
        assertNull(certOper.setContext(host).exportUserCert());
        // With no certificate, getSignatureInstance returns null and leaves SAR_CERT_NOT_EXIST as
        // the last error.
        assertNull(mKey.setContext(host).getSignatureInstance("A0001", "Tester", "SM2_1", "SM3withSM2"));
        assertEquals(ResultCode.SAR_CERT_NOT_EXIST.getCode(), mKey.getLastError().getResultCode());
    }
}
