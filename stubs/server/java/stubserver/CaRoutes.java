// Stand-in for the CA server behind the soft key SDK (NetworkService, client app.cert.asn1.NetApiImpl): device
// and application registration, certificate requests, issuing real X.509 certificates (SM3withSM2, signed by a
// test CA made at start) from the app's CSRs and public keys, with a CA-made encryption key pair sent as a
// PKCS#7 envelope; renewal, extension, subject change, reissue, status change; the server's share of a
// two-party SM2 key (threshold), computed in the plain published two-party scheme. The vendor's SM1 envelope
// conversion is not public: getSm4Envelope refuses and says so. Data: stubs/server/ca.json.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** The stand-in server's endpoints of one area (see StubServer.routes()): the CA, under business base + "mkey/". */
final class CaRoutes {
    static final String CA = StubServer.BUSINESS + "mkey/";
    private static final Provider BC = new org.bouncycastle.jce.provider.BouncyCastleProvider();
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, CURVE);
    /** Certificate status as loadPfxCertConfig sets it: action 10 revokes, 20 freezes, 30 unfreezes. */
    static final String VALID = "valid", REVOKED = "revoked", FROZEN = "frozen";

    private final StubServer s;
    private final JsonObject data;
    private final KeyPair caKey;
    private final X509CertificateHolder caCert;
    /**
     * Devices, applications, requests, certificate records and threshold shares live only in these
     * in-memory maps, so a restart forgets every registration, certificate status and share,
     * whereas a production CA keeps such records durably.
     */
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, JsonObject> applications = new HashMap<>();
    private final Map<String, JsonObject> requests = new HashMap<>();
    private final Map<Long, JsonObject> certificates = new HashMap<>();
    private final Map<String, BigInteger> shares = new HashMap<>();
    private long nextCertNo = 1000;
    private long nextSerial = 0x1000;
    private long nextNo = 1;

    private CaRoutes(StubServer s) {
        this.s = s;
        this.data = StubServer.seedFile("ca.json");
        try {
            // The CA key pair and its self-signed root are made anew whenever this class is built,
            // unlike a production CA whose root key persists, so certificates the app kept from an
            // earlier run no longer chain to the certificate that the caCert route returns.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("EC", BC);
            kpg.initialize(new ECGenParameterSpec("sm2p256v1"), s.random);
            caKey = kpg.generateKeyPair();
            X500Name name = new X500Name(StubServer.str(data, "caSubject"));
            Date from = new Date(System.currentTimeMillis() - 60_000L);
            caCert = new X509v3CertificateBuilder(name, BigInteger.ONE, from, plusMonths(from, 12 * data.get("caValidityYears").getAsInt()),
                    name, SubjectPublicKeyInfo.getInstance(caKey.getPublic().getEncoded()))
                    .addExtension(Extension.basicConstraints, true, new BasicConstraints(true))
                    .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.keyCertSign | KeyUsage.cRLSign))
                    .build(signer());
        } catch (Exception e) {
            throw new IllegalStateException("test CA", e);
        }
    }

    private CaRoutes() {
        throw new AssertionError();
    }

    static void add(StubServer s) {
        CaRoutes ca = new CaRoutes(s);
        Map<String, StubServer.Route> r = new HashMap<>();
        r.put(CA + "caCert", q -> StubServer.ok(StubServer.with("caCert", b64(ca.encoded(ca.caCert)))));
        r.put(CA + "checkStatusError", ca::registerDevice);
        r.put(CA + "queryMkeyState", ca::deviceState);
        r.put(CA + "acknowledgeSimple", ca::newApplication);
        r.put(CA + "setPubKeyType", ca::newRequest);
        r.put(CA + "loadCertConfigWithPin", q -> ca.apply(q, true));
        r.put(CA + "loadEntCertInfo", q -> ca.apply(q, false));
        r.put(CA + "issueCert", ca::issueForPage);
        r.put(CA + "loadCertConfig", ca::renew);
        r.put(CA + "loadShortCertConfig", ca::extend);
        r.put(CA + "registerUser", q -> ca.changeSubject(q, true));
        r.put(CA + "loadEntCertConfig", q -> ca.changeSubject(q, false));
        r.put(CA + "loadUserCertConfig", q -> ca.reissue(q, true));
        r.put(CA + "loadEntPfxConfig", q -> ca.reissue(q, false));
        r.put(CA + "loadPfxCertConfig", ca::setStatus);
        r.put(CA + "clearCache", ca::cloudCertificate);
        r.put(CA + "getPublicKeyPart", ca::thresholdShare);
        r.put(CA + "queryInfoSync", ca::thresholdSign);
        r.put(CA + "queryCertSync", ca::thresholdDecrypt);
        r.put(CA + "acknowledgeUser", q -> ca.newApplication(q));
        r.put(CA + "acknowledgeEnterprise", q -> ca.newApplication(q));
        r.put(CA + "getSm4Envelope", q -> StubServer.refuse(
                "测试CA不支持SM1数字信封转换：SM1算法未公开，只有厂商的CA能把SM1信封转成SM4信封"));
        r.forEach((path, route) -> s.routes.put(path, q -> {
            StubServer.Reply reply = route.handle(q);
            String request = q.params.toString();
            s.log("CA " + path.substring(CA.length()) + " -> " + StubServer.str(reply.body.getAsJsonObject(), "status") + " "
                    + (request.length() > 300 ? request.substring(0, 300) + "…" : request));
            return reply;
        }));
    }

    // ---- devices, applications, requests ----

    private StubServer.Reply registerDevice(StubServer.Req q) {
        String mkeyId = StubServer.str(q.params, "mkeyId");
        if (mkeyId.isEmpty() || StubServer.str(q.params, "busiNo").isEmpty()) {
            return StubServer.refuse("设备标识或业务号为空");
        }
        JsonObject device = q.params.deepCopy();
        device.addProperty("state", "1");
        devices.put(mkeyId, device);
        s.log("CA: soft key device " + mkeyId + " registered for business " + StubServer.str(q.params, "busiNo"));
        return StubServer.ok(new JsonObject());
    }

    private StubServer.Reply deviceState(StubServer.Req q) {
        JsonObject device = devices.get(StubServer.str(q.params, "mkeyId"));
        return device == null ? StubServer.refuse("软密码设备未注册") : StubServer.ok(StubServer.with("mkeyState", StubServer.str(device, "state")));
    }

    private String number(String prefix) {
        return prefix + String.format("%08d", nextNo++);
    }

    /** acknowledgeSimple / acknowledgeUser / acknowledgeEnterprise: a new application number. */
    private StubServer.Reply newApplication(StubServer.Req q) {
        String no = number("AP");
        JsonObject application = q.params.deepCopy();
        application.addProperty("state", "open");
        applications.put(no, application);
        s.log("CA: application " + no + " opened for app " + StubServer.str(q.params, "appName"));
        JsonObject o = new JsonObject();
        o.addProperty("applicationNo", no);
        o.addProperty("applicationState", "1");
        return StubServer.ok(o);
    }

    /** setPubKeyType: a request for a key of one algorithm (1 RSA, 2 SM2, 3 SM2 threshold); its number comes back. */
    private StubServer.Reply newRequest(StubServer.Req q) {
        int algorithm = q.params.has("algorithm") ? q.params.get("algorithm").getAsInt() : 0;
        if (algorithm < 1 || algorithm > 3) {
            return StubServer.refuse("不支持的密钥算法：" + algorithm);
        }
        String no = number("RQ");
        requests.put(no, q.params.deepCopy());
        JsonObject o = new JsonObject();
        o.addProperty("applicationNo", no);
        o.addProperty("pubKeyBlobType", "1");
        return StubServer.ok(o);
    }

    /**
     * clearCache: the certificate kept in the cloud for the application (fetchUserCertificate), to be downloaded
     * to the device. This CA keeps none for download (its requests do not name the application), so the reply
     * has no signCert and the app goes on to apply.
     */
    private StubServer.Reply cloudCertificate(StubServer.Req q) {
        return StubServer.ok(StubServer.with("applicationNo", StubServer.str(q.params, "applicationNo")));
    }

    // ---- issuing ----

    /** loadCertConfigWithPin (person) / loadEntCertInfo (organisation): the certificate for the request's CSR. */
    private StubServer.Reply apply(StubServer.Req q, boolean person) {
        JsonObject request = requests.remove(StubServer.str(q.params, "applicationNo"));
        if (request == null) {
            return StubServer.refuse("申请单号不存在或已使用");
        }
        JsonObject subject = q.params.getAsJsonObject(person ? "user" : "enterprise");
        String refusal = checkSubject(subject, person);
        if (refusal != null) {
            s.log("CA: application refused: " + refusal);
            return StubServer.refuse(refusal);
        }
        SubjectPublicKeyInfo key = publicKey(StubServer.str(q.params, "csr"));
        if (key == null) {
            s.log("CA: application refused: bad CSR / public key");
            return StubServer.refuse("证书请求(CSR)或公钥格式错误、签名无效");
        }
        int algorithm = request.get("algorithm").getAsInt();
        boolean rsaKey = key.getAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption);
        if (rsaKey != (algorithm == 1)) {
            return StubServer.refuse("公钥算法与申请的算法不符");
        }
        JsonObject cert = issue(subject, person, key, months(q.params), null, null);
        return StubServer.ok(reply(cert));
    }

    /** A page's own CA call: a certificate pair for a CSR from genUserCSR / genEnterpriseUserCSR, to be saved with saveCert. */
    private StubServer.Reply issueForPage(StubServer.Req q) {
        PKCS10CertificationRequest csr = csr(StubServer.str(q.params, "csr"));
        if (csr == null) {
            return StubServer.refuse("证书请求(CSR)格式错误或签名无效");
        }
        JsonObject subject = new JsonObject();
        subject.addProperty("x500", csr.getSubject().toString());
        JsonObject cert = issue(subject, true, csr.getSubjectPublicKeyInfo(), months(q.params), null, null);
        return StubServer.ok(reply(cert));
    }

    /** loadCertConfig: renewal, a new certificate for the new public key, same subject, under the same certNo. */
    private StubServer.Reply renew(StubServer.Req q) {
        JsonObject old = valid(q.params);
        if (old.has("refusal")) {
            return StubServer.refuse(StubServer.str(old, "refusal"));
        }
        SubjectPublicKeyInfo key = publicKey(StubServer.str(q.params, "publicKey"));
        if (key == null) {
            return StubServer.refuse("公钥格式错误");
        }
        JsonObject cert = issue(old.getAsJsonObject("subject"), old.get("person").getAsBoolean(), key, months(q.params), null, number(old));
        s.log("CA: certificate " + StubServer.str(old, "certNo") + " renewed with a new key");
        return StubServer.ok(reply(cert));
    }

    /** loadShortCertConfig: extension, the same key and subject valid for more months past the old end date (the encryption pair stays). */
    private StubServer.Reply extend(StubServer.Req q) {
        JsonObject old = valid(q.params);
        if (old.has("refusal")) {
            return StubServer.refuse(StubServer.str(old, "refusal"));
        }
        X509CertificateHolder holder = holder(StubServer.str(old, "signCert"));
        JsonObject cert = issue(old.getAsJsonObject("subject"), old.get("person").getAsBoolean(), holder.getSubjectPublicKeyInfo(),
                months(q.params), holder.getNotAfter(), number(old));
        cert.addProperty("encCert", StubServer.str(old, "encCert"));
        cert.addProperty("encKey", StubServer.str(old, "encKey"));
        s.log("CA: certificate " + StubServer.str(old, "certNo") + " extended to " + holder(StubServer.str(cert, "signCert")).getNotAfter());
        return StubServer.ok(reply(cert));
    }

    /** registerUser / loadEntCertConfig: the subject changed to the new person / organisation data, same key. */
    private StubServer.Reply changeSubject(StubServer.Req q, boolean person) {
        JsonObject old = valid(q.params);
        if (old.has("refusal")) {
            return StubServer.refuse(StubServer.str(old, "refusal"));
        }
        JsonObject subject = q.params.getAsJsonObject(person ? "user" : "enterprise");
        String refusal = checkSubject(subject, person);
        if (refusal != null) {
            return StubServer.refuse(refusal);
        }
        SubjectPublicKeyInfo key = publicKey(StubServer.str(q.params, "publicKey"));
        if (key == null) {
            key = holder(StubServer.str(old, "signCert")).getSubjectPublicKeyInfo();
        }
        JsonObject cert = issue(subject, person, key, months(old), null, number(old));
        s.log("CA: subject of certificate " + StubServer.str(old, "certNo") + " changed");
        return StubServer.ok(reply(cert));
    }

    /** loadUserCertConfig / loadEntPfxConfig: reissue for a lost key, a new certificate for the key sent (signCert holds it). */
    private StubServer.Reply reissue(StubServer.Req q, boolean person) {
        JsonObject subject = q.params.getAsJsonObject(person ? "user" : "enterprise");
        String refusal = checkSubject(subject, person);
        if (refusal != null) {
            return StubServer.refuse(refusal);
        }
        String sent = StubServer.str(q.params, "signCert");
        PKCS10CertificationRequest csr = csr(sent);
        SubjectPublicKeyInfo key = csr != null ? csr.getSubjectPublicKeyInfo() : publicKey(sent);
        if (key == null) {
            return StubServer.refuse("证书请求(CSR)格式错误或签名无效");
        }
        for (JsonObject c : certificates.values()) {
            if (VALID.equals(StubServer.str(c, "status")) && c.getAsJsonObject("subject").equals(subject)) {
                c.addProperty("status", REVOKED);
            }
        }
        JsonObject cert = issue(subject, person, key, data.get("defaultMonths").getAsInt(), null, null);
        s.log("CA: certificate reissued as " + StubServer.str(cert, "certNo"));
        return StubServer.ok(reply(cert));
    }

    /** loadPfxCertConfig: action 10 revokes, 20 freezes, 30 unfreezes. */
    private StubServer.Reply setStatus(StubServer.Req q) {
        JsonObject cert = certificates.get(q.params.get("certNo").getAsLong());
        if (cert == null || REVOKED.equals(StubServer.str(cert, "status"))) {
            return StubServer.refuse("证书不存在或已注销");
        }
        int action = q.params.get("action").getAsInt();
        cert.addProperty("status", action == 10 ? REVOKED : action == 20 ? FROZEN : VALID);
        s.log("CA: certificate " + StubServer.str(cert, "certNo") + " now " + StubServer.str(cert, "status"));
        return StubServer.ok(new JsonObject());
    }

    private static long number(JsonObject cert) {
        return Long.parseLong(StubServer.str(cert, "certNo"));
    }

    /** The stored certificate named by certNo, when valid; else an object holding the refusal. */
    private JsonObject valid(JsonObject params) {
        JsonObject cert = params.has("certNo") ? certificates.get(params.get("certNo").getAsLong()) : null;
        if (cert == null) {
            return StubServer.with("refusal", "证书不存在");
        }
        if (!VALID.equals(StubServer.str(cert, "status"))) {
            return StubServer.with("refusal", "证书状态不正常：" + StubServer.str(cert, "status"));
        }
        return cert;
    }

    private String checkSubject(JsonObject subject, boolean person) {
        if (subject == null) {
            return person ? "缺少个人信息" : "缺少企业信息";
        }
        String name = StubServer.str(subject, person ? "userName" : "entName");
        if (name.isEmpty()) {
            return person ? "姓名不能为空" : "企业名称不能为空";
        }
        String id = StubServer.str(subject, person ? "cardNo" : "entCreditCode");
        for (JsonElement refused : data.getAsJsonArray(person ? "refusedCardNos" : "refusedCreditCodes")) {
            if (refused.getAsString().equals(id)) {
                return person ? "该证件号码不允许申请证书" : "该统一社会信用代码不允许申请证书";
            }
        }
        return null;
    }

    private int months(JsonObject params) {
        int months = params.has("months") ? params.get("months").getAsInt() : 0;
        int max = data.get("maxMonths").getAsInt();
        return months <= 0 ? data.get("defaultMonths").getAsInt() : Math.min(months, max);
    }

    /**
     * Issues the signing certificate for key and a CA-made encryption pair (certificate + envelope to key), as a new
     * certificate record, or as the new state of an existing record (renewal, extension, subject change keep certNo).
     */
    private JsonObject issue(JsonObject subject, boolean person, SubjectPublicKeyInfo key, int months, Date after, Long record) {
        try {
            long certNo = record != null ? record : nextCertNo++;
            Date from = new Date(System.currentTimeMillis() - 60_000L);
            Date to = plusMonths(after != null ? after : new Date(), months);
            X500Name dn = dn(subject, person);
            X509CertificateHolder sign = certificate(nextSerial++, dn, key, from, to, KeyUsage.digitalSignature | KeyUsage.nonRepudiation);
            boolean rsa = key.getAlgorithm().getAlgorithm().equals(PKCSObjectIdentifiers.rsaEncryption);
            AsymmetricCipherKeyPair encPair = rsa ? rsaPair(BigIntegers.asUnsignedByteArray(((RSAKeyParameters) PublicKeyFactory.createKey(key)).getModulus()).length * 8)
                    : sm2Pair();
            X509CertificateHolder enc = certificate(nextSerial++, dn, SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(encPair.getPublic()),
                    from, to, KeyUsage.keyEncipherment | KeyUsage.dataEncipherment | KeyUsage.keyAgreement);
            JsonObject cert = new JsonObject();
            cert.addProperty("certNo", String.valueOf(certNo));
            cert.addProperty("signCert", b64(encoded(sign)));
            cert.addProperty("encCert", b64(encoded(enc)));
            cert.addProperty("encKey", b64(envelope(key, encPair.getPrivate(), rsa)));
            cert.addProperty("status", VALID);
            cert.addProperty("person", person);
            cert.addProperty("months", months);
            cert.add("subject", subject.deepCopy());
            certificates.put(certNo, cert);
            s.log("CA: issued certificate " + certNo + " to " + dn + " until " + to);
            return cert;
        } catch (Exception e) {
            throw new IllegalStateException("issuing failed", e);
        }
    }

    private JsonObject reply(JsonObject cert) {
        JsonObject o = new JsonObject();
        for (String name : new String[]{"certNo", "signCert", "encCert", "encKey"}) {
            o.addProperty(name, StubServer.str(cert, name));
        }
        o.addProperty("protectedType", "ENC_P7");
        o.addProperty("symAlg", StubServer.str(data, "encKeySymAlg"));
        o.addProperty("scsn", holder(StubServer.str(cert, "signCert")).getSerialNumber().toString(16));
        o.addProperty("ecsn", holder(StubServer.str(cert, "encCert")).getSerialNumber().toString(16));
        o.addProperty("parameter", "");
        return o;
    }

    private X509CertificateHolder certificate(long serial, X500Name dn, SubjectPublicKeyInfo key, Date from, Date to, int usage) throws Exception {
        return new X509v3CertificateBuilder(caCert.getSubject(), BigInteger.valueOf(serial), from, to, dn, key)
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
                .addExtension(Extension.keyUsage, true, new KeyUsage(usage))
                .build(signer());
    }

    private ContentSigner signer() throws Exception {
        return new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey.getPrivate());
    }

    /** The subject as the app builds it (buildSubject): CN, OU, O, L, ST, C (CN when absent). */
    private static X500Name dn(JsonObject subject, boolean person) {
        if (subject.has("x500")) {
            return new X500Name(StubServer.str(subject, "x500"));
        }
        X500NameBuilder b = new X500NameBuilder(BCStyle.INSTANCE);
        b.addRDN(BCStyle.CN, StubServer.str(subject, person ? "userName" : "entName"));
        if (person && !StubServer.str(subject, "unit").isEmpty()) {
            b.addRDN(BCStyle.OU, StubServer.str(subject, "unit"));
        }
        if (person && !StubServer.str(subject, "org").isEmpty()) {
            b.addRDN(BCStyle.O, StubServer.str(subject, "org"));
        }
        if (!StubServer.str(subject, "city").isEmpty()) {
            b.addRDN(BCStyle.L, StubServer.str(subject, "city"));
        }
        if (!StubServer.str(subject, "province").isEmpty()) {
            b.addRDN(BCStyle.ST, StubServer.str(subject, "province"));
        }
        String country = StubServer.str(subject, "country");
        b.addRDN(BCStyle.C, country.isEmpty() ? "CN" : country);
        return b.build();
    }

    /**
     * The encryption private key as a PKCS#7 EnvelopedData to the signing key (key transport SM2 C1C3C2 or RSA
     * PKCS#1), the content (raw SM2 scalar, or PKCS#8 RSA key) SM4-ECB with PKCS#7 padding: encKeyType ENC_P7.
     */
    private byte[] envelope(SubjectPublicKeyInfo recipient, AsymmetricKeyParameter privateKey, boolean rsa) throws Exception {
        byte[] sessionKey = new byte[16];
        s.random.nextBytes(sessionKey);
        byte[] content = rsa ? PrivateKeyInfoFactory.createPrivateKeyInfo(privateKey).getEncoded()
                : BigIntegers.asUnsignedByteArray(32, ((ECPrivateKeyParameters) privateKey).getD());
        PaddedBufferedBlockCipher sm4 = new PaddedBufferedBlockCipher(new SM4Engine());
        sm4.init(true, new KeyParameter(sessionKey));
        byte[] out = new byte[sm4.getOutputSize(content.length)];
        int n = sm4.processBytes(content, 0, content.length, out, 0);
        n += sm4.doFinal(out, n);
        byte[] encrypted = Arrays.copyOf(out, n);
        AsymmetricKeyParameter pub = PublicKeyFactory.createKey(recipient);
        byte[] wrapped;
        ASN1ObjectIdentifier transport;
        if (rsa) {
            PKCS1Encoding engine = new PKCS1Encoding(new RSABlindedEngine());
            engine.init(true, new ParametersWithRandom(pub, s.random));
            wrapped = engine.processBlock(sessionKey, 0, sessionKey.length);
            transport = PKCSObjectIdentifiers.rsaEncryption;
        } else {
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(pub, s.random));
            wrapped = engine.processBlock(sessionKey, 0, sessionKey.length);
            transport = GMObjectIdentifiers.sm2encrypt;
        }
        ASN1EncodableVector issuerAndSerial = new ASN1EncodableVector();
        issuerAndSerial.add(caCert.getSubject());
        issuerAndSerial.add(new ASN1Integer(0));
        ASN1EncodableVector ktri = new ASN1EncodableVector();
        ktri.add(new ASN1Integer(0));
        ktri.add(new DERSequence(issuerAndSerial));
        ktri.add(new AlgorithmIdentifier(transport));
        ktri.add(new DEROctetString(wrapped));
        ASN1EncodableVector eci = new ASN1EncodableVector();
        eci.add(PKCSObjectIdentifiers.data);
        eci.add(new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb));
        eci.add(new DERTaggedObject(false, 0, new DEROctetString(encrypted)));
        ASN1EncodableVector env = new ASN1EncodableVector();
        env.add(new ASN1Integer(0));
        env.add(new DERSet(new DERSequence(ktri)));
        env.add(new DERSequence(eci));
        ASN1EncodableVector contentInfo = new ASN1EncodableVector();
        contentInfo.add(PKCSObjectIdentifiers.envelopedData);
        contentInfo.add(new DERTaggedObject(true, 0, new DERSequence(env)));
        return new DERSequence(contentInfo).getEncoded();
    }

    private AsymmetricCipherKeyPair sm2Pair() {
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(DOMAIN, s.random));
        return g.generateKeyPair();
    }

    private AsymmetricCipherKeyPair rsaPair(int bits) {
        RSAKeyPairGenerator g = new RSAKeyPairGenerator();
        g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), s.random, bits < 1024 ? 2048 : bits, 80));
        return g.generateKeyPair();
    }

    // ---- threshold SM2 (two-party): the server's share d2 ----

    /**
     * getPublicKeyPart: a new share d2 kept under the session id (the thresholdNo of later calls), and under the app's
     * container and the device's app for calls that come without it; P1 = d2^-1 * G as X||Y.
     */
    private StubServer.Reply thresholdShare(StubServer.Req q) {
        String id = StubServer.str(q.params, "sessionId");
        if (id.isEmpty()) {
            return StubServer.refuse("缺少门限密钥标识");
        }
        BigInteger d2 = BigIntegers.createRandomInRange(BigInteger.ONE, CURVE.getN().subtract(BigInteger.ONE), s.random);
        shares.put(id, d2);
        shares.put(StubServer.str(q.params, "appName") + "/" + StubServer.str(q.params, "containerName"), d2);
        shares.put(StubServer.str(q.params, "mkeyId") + "/" + StubServer.str(q.params, "appName"), d2);
        return StubServer.ok(StubServer.with("P1", b64(xy(CURVE.getG().multiply(d2.modInverse(CURVE.getN())).normalize()))));
    }

    /**
     * queryInfoSync: the server's half of a signature. With the client's Q1 (64 bytes) and digest e:
     * k2, k3 random, (x1, y1) = k3 * Q1 + k2 * G, r = (e + x1) mod n, s2 = d2 * k3, s3 = d2 * (r + k2) mod n.
     */
    private StubServer.Reply thresholdSign(StubServer.Req q) {
        BigInteger d2 = shares.get(StubServer.str(q.params, "thresholdNo"));
        if (d2 == null) {
            d2 = shares.get(StubServer.str(q.params, "appName") + "/" + StubServer.str(q.params, "containerName"));
        }
        if (d2 == null) {
            return StubServer.refuse("门限密钥不存在");
        }
        try {
            BigInteger n = CURVE.getN();
            ECPoint q1 = point(Base64.getDecoder().decode(StubServer.str(q.params, "q1")));
            BigInteger e = new BigInteger(1, Base64.getDecoder().decode(StubServer.str(q.params, "digest")));
            BigInteger r;
            BigInteger k2;
            BigInteger k3;
            do {
                k2 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), s.random);
                k3 = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), s.random);
                r = e.add(q1.multiply(k3).add(CURVE.getG().multiply(k2)).normalize().getAffineXCoord().toBigInteger()).mod(n);
            } while (r.signum() == 0);
            JsonObject o = new JsonObject();
            o.addProperty("r", b64(BigIntegers.asUnsignedByteArray(32, r)));
            o.addProperty("s2", b64(BigIntegers.asUnsignedByteArray(32, d2.multiply(k3).mod(n))));
            o.addProperty("s3", b64(BigIntegers.asUnsignedByteArray(32, d2.multiply(r.add(k2)).mod(n))));
            return StubServer.ok(o);
        } catch (RuntimeException ex) {
            return StubServer.refuse("门限签名数据错误");
        }
    }

    /** queryCertSync: the server's half of a decryption, T2 = d2^-1 * T1 (T1 a point from the client). */
    private StubServer.Reply thresholdDecrypt(StubServer.Req q) {
        BigInteger d2 = shares.get(StubServer.str(q.params, "thresholdNo"));
        if (d2 == null) { // without a key id: the device app's latest threshold key
            d2 = shares.get(StubServer.str(q.params, "mkeyId") + "/" + StubServer.str(q.params, "appName"));
        }
        if (d2 == null) {
            return StubServer.refuse("门限密钥不存在");
        }
        try {
            ECPoint t1 = point(Base64.getDecoder().decode(StubServer.str(q.params, "t1")));
            return StubServer.ok(StubServer.with("T2", b64(xy(t1.multiply(d2.modInverse(CURVE.getN())).normalize()))));
        } catch (RuntimeException ex) {
            return StubServer.refuse("门限解密数据错误");
        }
    }

    // ---- encodings ----

    private static ECPoint point(byte[] b) {
        byte[] x;
        byte[] y;
        if (b.length >= 128) { // ECCCIPHERBLOB / ECCPUBLICKEYBLOB halves: X[64] Y[64], 32 bytes right-aligned
            x = Arrays.copyOfRange(b, 32, 64);
            y = Arrays.copyOfRange(b, 96, 128);
        } else if (b.length == 65 && b[0] == 4) {
            x = Arrays.copyOfRange(b, 1, 33);
            y = Arrays.copyOfRange(b, 33, 65);
        } else {
            x = Arrays.copyOfRange(b, 0, 32);
            y = Arrays.copyOfRange(b, 32, 64);
        }
        return CURVE.getCurve().validatePoint(new BigInteger(1, x), new BigInteger(1, y));
    }

    private static byte[] xy(ECPoint p) {
        return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, p.getAffineXCoord().toBigInteger()),
                BigIntegers.asUnsignedByteArray(32, p.getAffineYCoord().toBigInteger()));
    }

    /** A CSR whose signature verifies, else null. */
    private static PKCS10CertificationRequest csr(String base64) {
        try {
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getMimeDecoder().decode(base64));
            return csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo())) ? csr : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A public key as the app sends it: a CSR, a DER SubjectPublicKeyInfo, an SM2 point (X||Y, 04||X||Y, or the
     * 132-byte ECCPUBLICKEYBLOB) or an RSAPUBLICKEYBLOB (AlgID, BitLen, Modulus[256], Exponent[4]); else null.
     */
    private static SubjectPublicKeyInfo publicKey(String base64) {
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(base64);
        } catch (RuntimeException e) {
            return null;
        }
        try {
            PKCS10CertificationRequest csr = new PKCS10CertificationRequest(b);
            return csr(base64) == null ? null : csr.getSubjectPublicKeyInfo();
        } catch (Exception notCsr) {
            // another form
        }
        try {
            SubjectPublicKeyInfo info = SubjectPublicKeyInfo.getInstance(b);
            PublicKeyFactory.createKey(info);
            return info;
        } catch (Exception ignored) {
            // not DER
        }
        try {
            if (b.length == 264) {
                int bits = (b[4] & 0xff) | (b[5] & 0xff) << 8 | (b[6] & 0xff) << 16;
                byte[] modulus = Arrays.copyOfRange(b, 8 + 256 - bits / 8, 8 + 256);
                return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(new RSAKeyParameters(false,
                        new BigInteger(1, modulus), new BigInteger(1, Arrays.copyOfRange(b, 260, 264))));
            }
            byte[] p = b.length == 132 ? Arrays.copyOfRange(b, 4, 132) : b;
            return SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(new ECPublicKeyParameters(point(p), DOMAIN));
        } catch (Exception e) {
            return null;
        }
    }

    private X509CertificateHolder holder(String base64) {
        try {
            return new X509CertificateHolder(Base64.getMimeDecoder().decode(base64));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] encoded(X509CertificateHolder h) {
        try {
            return h.getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    private static Date plusMonths(Date from, int months) {
        Calendar c = Calendar.getInstance();
        c.setTime(from);
        c.add(Calendar.MONTH, months);
        return c.getTime();
    }
}
