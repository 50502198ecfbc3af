package com.renlelio.SecureCredential.CoreComponent;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.crypto.util.PrivateKeyInfoFactory;
import org.bouncycastle.crypto.util.PublicKeyFactory;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.BigIntegers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stands in for the native soft-token library (JNI class SoftMethods of the vendor's
 * SecureCredential SDK, not on any registry): a software cryptographic device in the manner of the
 * SKF interface (GM/T 0016). Applications hold one PIN with a retry counter and containers; a
 * container holds a signing and an encryption key pair (RSA or SM2) and their certificates.
 * Private keys are kept encrypted under the application PIN (SM3-derived SM4 key) and every private
 * key operation checks the PIN. The work is done with BouncyCastle.
 *
 * Blob layouts: ECC public key = X||Y (32 bytes each; input also accepts 04||X||Y, the 132-byte
 * ECCPUBLICKEYBLOB and a DER SubjectPublicKeyInfo); ECC signature = r||s (32 bytes each);
 * ECC cipher = ECCCIPHERBLOB X[64] Y[64] HASH[32] len[4, little endian] C[len] (input also accepts
 * C1C3C2); RSA public key = RSAPUBLICKEYBLOB AlgID[4] BitLen[4] Modulus[256] Exponent[4].
 * Out lengths and new handles are written into the Integer / Long objects passed, as JNI does.
 *
 * The SM2 two-party threshold protocol of the vendor is not public: the threshold calls use a full
 * local SM2 key and ignore the server's shares. SM1 is not public either: SM1ExportKey refuses.
 */
public class SoftMethods {

    public static final int SAR_OK = 0;
    public static final int SAR_FAIL = 0x0A000001;
    public static final int SAR_NOTSUPPORTYETERR = 0x0A000003;
    public static final int SAR_INVALIDHANDLEERR = 0x0A000005;
    public static final int SAR_INVALIDPARAMERR = 0x0A000006;
    public static final int SAR_BUFFER_TOO_SMALL = 0x0A000020;
    public static final int SAR_KEYNOTFOUNDERR = 0x0A00001B;
    public static final int SAR_CERTNOTFOUNDERR = 0x0A00001C;
    public static final int SAR_PIN_INCORRECT = 0x0A000024;
    public static final int SAR_PIN_LOCKED = 0x0A000025;
    public static final int SAR_APPLICATION_EXISTS = 0x0A00002C;
    public static final int SAR_APPLICATION_NOT_EXISTS = 0x0A00002E;
    public static final int SAR_CONTAINER_EXISTS = 0x0A000030;
    public static final int SAR_CONTAINER_NOT_EXISTS = 0x0A000031;
    public static final int SAR_DECRYPT_ERR = 0x0A000023;
    public static final int SAR_VERIFY_ERR = 0x0A00000C;

    public static final int SGD_SM3 = 1;
    public static final int SGD_SHA1 = 2;
    public static final int SGD_SHA256 = 4;
    public static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN(), SM2.getH());
    static final SecureRandom RANDOM = new SecureRandom();

    private static SoftMethods instance;

    public static synchronized SoftMethods getInstance() {
        if (instance == null) {
            instance = new SoftMethods();
        }
        return instance;
    }

    static final class KeyPairData implements Serializable {
        private static final long serialVersionUID = 1L;
        String alg;
        byte[] publicKey;
        byte[] sealedPrivateKey;
    }

    static final class ContainerData implements Serializable {
        private static final long serialVersionUID = 1L;
        String name;
        KeyPairData signKey;
        KeyPairData encKey;
        byte[] signCert;
        byte[] encCert;
        transient byte[] pendingThreshold;
    }

    static final class AppData implements Serializable {
        private static final long serialVersionUID = 1L;
        String name;
        byte[] salt;
        byte[] pinCheck;
        int maxRetry;
        int remainRetry;
        Map<String, ContainerData> containers = new LinkedHashMap<>();
    }

    private Map<String, AppData> apps = new LinkedHashMap<>();
    private final Map<Long, Object> handles = new HashMap<>();
    private long nextHandle = 0x10000;
    private File storeFile;

    private static final class AppRef {
        final String app;
        AppRef(String app) { this.app = app; }
    }

    private static final class ContainerRef {
        final String app;
        final String container;
        ContainerRef(String app, String container) { this.app = app; this.container = container; }
    }

    private static final class HashState {
        final org.bouncycastle.crypto.Digest digest;
        HashState(org.bouncycastle.crypto.Digest digest) { this.digest = digest; }
    }

    // ------------------------------------------------------------------ device and store

    /** The argument is the app's data directory; the key store is kept in a file there. */
    public synchronized int SKFInitDevice(String dataDir) {
        if (dataDir == null || dataDir.isEmpty()) {
            return SAR_INVALIDPARAMERR;
        }
        File dir = new File(dataDir);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return SAR_FAIL;
        }
        File file = new File(dir, "softkey.store");
        if (!file.equals(storeFile)) {
            storeFile = file;
            apps = new LinkedHashMap<>();
            handles.clear();
            if (file.isFile()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                    @SuppressWarnings("unchecked")
                    Map<String, AppData> read = (Map<String, AppData>) in.readObject();
                    apps = read;
                } catch (Exception e) {
                    return SAR_FAIL;
                }
            }
        }
        return SAR_OK;
    }

    private void save() {
        if (storeFile == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(storeFile))) {
            out.writeObject(apps);
        } catch (Exception e) {
            throw new IllegalStateException("soft key store not writable: " + storeFile, e);
        }
    }

    private long bind(Long box, Object target) {
        long h = nextHandle++;
        if (!Boxes.set(box, h)) {
            h = box == null ? h : box.longValue();
        }
        handles.put(h, target);
        return h;
    }

    private AppData app(Long handle) {
        Object o = handle == null ? null : handles.get(handle);
        if (o instanceof AppRef) {
            return apps.get(((AppRef) o).app);
        }
        return null;
    }

    private ContainerData container(Long handle) {
        Object o = handle == null ? null : handles.get(handle);
        if (o instanceof ContainerRef) {
            AppData a = apps.get(((ContainerRef) o).app);
            return a == null ? null : a.containers.get(((ContainerRef) o).container);
        }
        return null;
    }

    private AppData appOfContainer(Long handle) {
        Object o = handle == null ? null : handles.get(handle);
        return o instanceof ContainerRef ? apps.get(((ContainerRef) o).app) : null;
    }

    private static int out(byte[] data, byte[] buf, Integer len) {
        if (buf == null || buf.length < data.length) {
            Boxes.set(len, data.length);
            return SAR_BUFFER_TOO_SMALL;
        }
        System.arraycopy(data, 0, buf, 0, data.length);
        Boxes.set(len, data.length);
        return SAR_OK;
    }

    private static byte[] in(byte[] data, int len) {
        if (data == null) {
            return new byte[0];
        }
        return Arrays.copyOf(data, Math.max(0, Math.min(len, data.length)));
    }

    // ------------------------------------------------------------------ applications and PIN

    public synchronized int SKFCreateApplication(String name, String pin, int maxRetry, int rights, Long appHandle) {
        if (name == null || pin == null) {
            return SAR_INVALIDPARAMERR;
        }
        if (apps.containsKey(name)) {
            return SAR_APPLICATION_EXISTS;
        }
        AppData a = new AppData();
        a.name = name;
        a.salt = new byte[16];
        RANDOM.nextBytes(a.salt);
        a.pinCheck = pinCheck(a.salt, pin);
        a.maxRetry = maxRetry > 0 ? maxRetry : 10;
        a.remainRetry = a.maxRetry;
        apps.put(name, a);
        save();
        bind(appHandle, new AppRef(name));
        return SAR_OK;
    }

    public synchronized int SKFOpenApplication(String name, Long appHandle) {
        if (name == null || !apps.containsKey(name)) {
            return SAR_APPLICATION_NOT_EXISTS;
        }
        bind(appHandle, new AppRef(name));
        return SAR_OK;
    }

    public synchronized int SKFDeleteApplication(String name) {
        if (apps.remove(name) == null) {
            return SAR_APPLICATION_NOT_EXISTS;
        }
        save();
        return SAR_OK;
    }

    public synchronized int SKFEnumApplication(String[] names) {
        int i = 0;
        for (String n : apps.keySet()) {
            if (names == null || i >= names.length) {
                break;
            }
            names[i++] = n;
        }
        return SAR_OK;
    }

    public synchronized int SKFVerifyPIN(Long handle, String pin, Integer remainRetryCount) {
        AppData a = app(handle);
        if (a == null) {
            a = appOfContainer(handle);
        }
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        return checkPin(a, pin, remainRetryCount);
    }

    public synchronized int SKFChangePIN(Long appHandle, String oldPin, String newPin, Integer remainRetryCount) {
        AppData a = app(appHandle);
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (newPin == null || newPin.isEmpty()) {
            return SAR_INVALIDPARAMERR;
        }
        int r = checkPin(a, oldPin, remainRetryCount);
        if (r != SAR_OK) {
            return r;
        }
        byte[] newSalt = new byte[16];
        RANDOM.nextBytes(newSalt);
        try {
            for (ContainerData c : a.containers.values()) {
                reseal(c.signKey, a.salt, oldPin, newSalt, newPin);
                reseal(c.encKey, a.salt, oldPin, newSalt, newPin);
            }
        } catch (Exception e) {
            return SAR_FAIL;
        }
        a.salt = newSalt;
        a.pinCheck = pinCheck(newSalt, newPin);
        save();
        return SAR_OK;
    }

    public synchronized int SKFGetRemainRetryCount(Long appHandle, Integer maxCount, Integer remainCount) {
        AppData a = app(appHandle);
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        Boxes.set(maxCount, a.maxRetry);
        Boxes.set(remainCount, a.remainRetry);
        return SAR_OK;
    }

    /** Clears a locked PIN's retry counter. */
    public synchronized int SKFUnlockPIN(Long appHandle, Integer remainRetryCount) {
        AppData a = app(appHandle);
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        a.remainRetry = a.maxRetry;
        Boxes.set(remainRetryCount, a.remainRetry);
        save();
        return SAR_OK;
    }

    private int checkPin(AppData a, String pin, Integer remain) {
        if (a.remainRetry <= 0) {
            Boxes.set(remain, 0);
            return SAR_PIN_LOCKED;
        }
        if (pin == null || !Arrays.constantTimeAreEqual(a.pinCheck, pinCheck(a.salt, pin))) {
            a.remainRetry--;
            save();
            Boxes.set(remain, a.remainRetry);
            return a.remainRetry <= 0 ? SAR_PIN_LOCKED : SAR_PIN_INCORRECT;
        }
        if (a.remainRetry != a.maxRetry) {
            a.remainRetry = a.maxRetry;
            save();
        }
        Boxes.set(remain, a.remainRetry);
        return SAR_OK;
    }

    private static byte[] sm3(byte[]... parts) {
        SM3Digest d = new SM3Digest();
        for (byte[] p : parts) {
            d.update(p, 0, p.length);
        }
        byte[] out = new byte[32];
        d.doFinal(out, 0);
        return out;
    }

    private static byte[] pinCheck(byte[] salt, String pin) {
        return sm3(salt, "check".getBytes(StandardCharsets.US_ASCII), pin.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] pinCipher(boolean encrypt, byte[] salt, String pin, byte[] data) throws Exception {
        byte[] k = sm3(salt, "seal".getBytes(StandardCharsets.US_ASCII), pin.getBytes(StandardCharsets.UTF_8));
        return block(new SM4Engine(), encrypt, Arrays.copyOf(k, 16), Arrays.copyOfRange(k, 16, 32), data, true);
    }

    static byte[] block(BlockCipher engine, boolean encrypt, byte[] key, byte[] iv, byte[] data, boolean pad) throws Exception {
        BlockCipher mode = iv == null ? engine : CBCBlockCipher.newInstance(engine);
        BufferedBlockCipher c = pad ? new PaddedBufferedBlockCipher(mode) : new BufferedBlockCipher(mode);
        c.init(encrypt, iv == null ? new KeyParameter(key) : new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[c.getOutputSize(data.length)];
        int n = c.processBytes(data, 0, data.length, out, 0);
        n += c.doFinal(out, n);
        return Arrays.copyOf(out, n);
    }

    private static void reseal(KeyPairData k, byte[] oldSalt, String oldPin, byte[] newSalt, String newPin) throws Exception {
        if (k != null) {
            k.sealedPrivateKey = pinCipher(true, newSalt, newPin, pinCipher(false, oldSalt, oldPin, k.sealedPrivateKey));
        }
    }

    // ------------------------------------------------------------------ containers

    public synchronized int SKFCreateContainer(Long appHandle, String name, Long containerHandle) {
        AppData a = app(appHandle);
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (name == null || name.isEmpty()) {
            return SAR_INVALIDPARAMERR;
        }
        if (a.containers.containsKey(name)) {
            return SAR_CONTAINER_EXISTS;
        }
        ContainerData c = new ContainerData();
        c.name = name;
        a.containers.put(name, c);
        save();
        bind(containerHandle, new ContainerRef(a.name, name));
        return SAR_OK;
    }

    public synchronized int SKFOpenContainer(Long appHandle, String name, Long containerHandle) {
        AppData a = app(appHandle);
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (!a.containers.containsKey(name)) {
            return SAR_CONTAINER_NOT_EXISTS;
        }
        bind(containerHandle, new ContainerRef(a.name, name));
        return SAR_OK;
    }

    public synchronized int SKFDeleteContainer(Long appHandle, String name) {
        AppData a = app(appHandle);
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (a.containers.remove(name) == null) {
            return SAR_CONTAINER_NOT_EXISTS;
        }
        save();
        return SAR_OK;
    }

    public synchronized int SKFEnumContainer(Long appHandle, String[] names) {
        AppData a = app(appHandle);
        if (a == null) {
            return SAR_INVALIDHANDLEERR;
        }
        int i = 0;
        for (String n : a.containers.keySet()) {
            if (names == null || i >= names.length) {
                break;
            }
            names[i++] = n;
        }
        return SAR_OK;
    }

    public synchronized int SKFCloseHandle(Long handle) {
        if (handle == null || handles.remove(handle) == null) {
            return SAR_INVALIDHANDLEERR;
        }
        return SAR_OK;
    }

    // ------------------------------------------------------------------ key generation and import

    public synchronized int SKFGenRSAKeyPair(Long containerHandle, String pin, int bits, byte[] blob, Integer blobLen) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        if (bits != 1024 && bits != 2048) {
            return SAR_INVALIDPARAMERR;
        }
        AppData a = appOfContainer(containerHandle);
        int r = checkPin(a, pin, null);
        if (r != SAR_OK) {
            return r;
        }
        RSAKeyPairGenerator g = new RSAKeyPairGenerator();
        g.init(new RSAKeyGenerationParameters(BigInteger.valueOf(65537), RANDOM, bits, 100));
        return storeSignKey(a, c, pin, g.generateKeyPair(), "RSA", blob, blobLen);
    }

    public synchronized int SKFGenECCKeyPair(Long containerHandle, String pin, byte[] blob, Integer blobLen) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        AppData a = appOfContainer(containerHandle);
        int r = checkPin(a, pin, null);
        if (r != SAR_OK) {
            return r;
        }
        return storeSignKey(a, c, pin, sm2KeyPair(), "SM2", blob, blobLen);
    }

    /**
     * Threshold key: the server's partial public key (p1) is taken as given, the container holds a
     * full local SM2 key (the two-party protocol is not public). Output: the public key X||Y.
     */
    public synchronized int SKFGenThresholdKeyPair(Long containerHandle, String pin, byte[] p1, Integer p1Len, byte[] blob, Integer blobLen) {
        return SKFGenECCKeyPair(containerHandle, pin, blob, blobLen);
    }

    static AsymmetricCipherKeyPair sm2KeyPair() {
        ECKeyPairGenerator g = new ECKeyPairGenerator();
        g.init(new ECKeyGenerationParameters(SM2_DOMAIN, RANDOM));
        return g.generateKeyPair();
    }

    private int storeSignKey(AppData a, ContainerData c, String pin, AsymmetricCipherKeyPair kp, String alg, byte[] blob, Integer blobLen) {
        try {
            KeyPairData k = seal(a, pin, kp, alg);
            byte[] pub = publicBlob(kp.getPublic());
            int r = out(pub, blob, blobLen);
            if (r != SAR_OK) {
                return r;
            }
            c.signKey = k;
            c.signCert = null;
            save();
            return SAR_OK;
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    private static KeyPairData seal(AppData a, String pin, AsymmetricCipherKeyPair kp, String alg) throws Exception {
        KeyPairData k = new KeyPairData();
        k.alg = alg;
        k.publicKey = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(kp.getPublic()).getEncoded();
        k.sealedPrivateKey = pinCipher(true, a.salt, pin, PrivateKeyInfoFactory.createPrivateKeyInfo(kp.getPrivate()).getEncoded());
        return k;
    }

    /**
     * Imports an encryption key pair sent as a GM/T 0016 ENVELOPEDKEYBLOB: Version[4] SymAlgID[4]
     * Bits[4] EncryptedPriKey[64] PubKey(ECCPUBLICKEYBLOB 132) ECCCIPHERBLOB(session key), the
     * session key encrypted to the signing key, the private key SM4-ECB encrypted under it.
     */
    public synchronized int SKFImportECCKeyPair(Long containerHandle, String pin, byte[] blob, int len) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        AppData a = appOfContainer(containerHandle);
        int r = checkPin(a, pin, null);
        if (r != SAR_OK) {
            return r;
        }
        if (c.signKey == null || !"SM2".equals(c.signKey.alg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            byte[] b = in(blob, len);
            int symAlg = le32(b, 4);
            byte[] encPri = Arrays.copyOfRange(b, 12, 76);
            byte[] pubBlob = Arrays.copyOfRange(b, 76, 208);
            byte[] cipher = Arrays.copyOfRange(b, 208, b.length);
            byte[] sessionKey = sm2Decrypt((ECPrivateKeyParameters) privateKey(a, pin, c.signKey), cipher);
            byte[] d = block(symmetricEngine(symAlg), false, Arrays.copyOf(sessionKey, 16), null, encPri, false);
            ECPrivateKeyParameters priv = new ECPrivateKeyParameters(new BigInteger(1, Arrays.copyOfRange(d, 32, 64)), SM2_DOMAIN);
            ECPublicKeyParameters pub = (ECPublicKeyParameters) parsePublicBlob(pubBlob);
            c.encKey = seal(a, pin, new AsymmetricCipherKeyPair(pub, priv), "SM2");
            save();
            return SAR_OK;
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /**
     * Imports an encryption key pair sent as a PKCS#7 / CMS EnvelopedData addressed to the signing
     * key (key transport RSA PKCS#1 v1.5 or SM2), the content a PKCS#8 private key (or the raw SM2
     * scalar) encrypted with symAlg (SM4 / AES / 3DES / DES, CBC with the IV from the envelope, or
     * ECB). The public half is taken from the encryption certificate (cert).
     */
    public synchronized int SKFImportEncryptKeyPair(Long containerHandle, String pin, byte[] cert, int certLen, byte[] envelope, int envelopeLen, int symAlg) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        AppData a = appOfContainer(containerHandle);
        int r = checkPin(a, pin, null);
        if (r != SAR_OK) {
            return r;
        }
        if (c.signKey == null) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            ASN1Sequence ci = ASN1Sequence.getInstance(in(envelope, envelopeLen));
            ASN1Sequence env = ASN1Sequence.getInstance(ASN1TaggedObject.getInstance(ci.getObjectAt(1)).getExplicitBaseObject());
            ASN1Set recipients = ASN1Set.getInstance(env.getObjectAt(1));
            ASN1Sequence ktri = ASN1Sequence.getInstance(recipients.getObjectAt(0));
            byte[] wrapped = ASN1OctetString.getInstance(ktri.getObjectAt(3)).getOctets();
            ASN1Sequence eci = ASN1Sequence.getInstance(env.getObjectAt(2));
            ASN1Sequence contentAlg = ASN1Sequence.getInstance(eci.getObjectAt(1));
            byte[] iv = null;
            if (contentAlg.size() > 1 && contentAlg.getObjectAt(1).toASN1Primitive() instanceof ASN1OctetString) {
                iv = ASN1OctetString.getInstance(contentAlg.getObjectAt(1)).getOctets();
            }
            byte[] encContent = ASN1OctetString.getInstance(ASN1TaggedObject.getInstance(eci.getObjectAt(2)).getBaseObject()).getOctets();
            AsymmetricKeyParameter signPriv = privateKey(a, pin, c.signKey);
            byte[] sessionKey;
            if (signPriv instanceof RSAKeyParameters) {
                PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
                rsa.init(false, signPriv);
                sessionKey = rsa.processBlock(wrapped, 0, wrapped.length);
            } else {
                sessionKey = sm2Decrypt((ECPrivateKeyParameters) signPriv, wrapped);
            }
            BlockCipher engine = symmetricEngine(symAlg);
            byte[] key = Arrays.copyOf(sessionKey, engine instanceof DESedeEngine ? 24 : engine instanceof DESEngine ? 8 : 16);
            byte[] plain = block(engine, false, key, iv, encContent, true);
            AsymmetricKeyParameter priv;
            if (plain.length == 32 && !"RSA".equals(c.signKey.alg)) {
                priv = new ECPrivateKeyParameters(new BigInteger(1, plain), SM2_DOMAIN);
            } else {
                priv = PrivateKeyFactory.createKey(plain);
            }
            AsymmetricKeyParameter pub = PublicKeyFactory.createKey(Certificate.getInstance(in(cert, certLen)).getSubjectPublicKeyInfo());
            c.encKey = seal(a, pin, new AsymmetricCipherKeyPair(pub, priv), priv instanceof RSAKeyParameters ? "RSA" : "SM2");
            save();
            return SAR_OK;
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    static BlockCipher symmetricEngine(int symAlg) {
        int family = symAlg & 0xFFFFFF00;
        switch (family) {
            case 0x00000400: // SGD_SM4
                return new SM4Engine();
            case 0x00002000: // AES (vendor id)
                return AESEngine.newInstance();
            case 0x00001000: // 3DES (vendor id)
                return new DESedeEngine();
            case 0x00000800: // DES (vendor id)
                return new DESEngine();
            default:
                return new SM4Engine();
        }
    }

    /** The SM1 cipher is not published, so nothing can do this in software. */
    public int SM1ExportKey(Long containerHandle, String pin, int keyIndex, byte[] in, int bits, byte[] encKey, byte[] key, Integer keyLen) {
        return SAR_NOTSUPPORTYETERR;
    }

    // ------------------------------------------------------------------ certificates and public keys

    public synchronized int SKFImportCertificate(Long containerHandle, boolean sign, byte[] cert, int len) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        byte[] der = in(cert, len);
        try {
            Certificate.getInstance(der);
        } catch (Exception e) {
            return SAR_INVALIDPARAMERR;
        }
        if (sign) {
            c.signCert = der;
        } else {
            c.encCert = der;
        }
        save();
        return SAR_OK;
    }

    public synchronized int SKFExportCertificate(Long containerHandle, boolean sign, byte[] buf, Integer len) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        byte[] cert = sign ? c.signCert : c.encCert;
        if (cert == null) {
            return SAR_CERTNOTFOUNDERR;
        }
        return out(cert, buf, len);
    }

    public synchronized int SKFExportECCPublicKey(Long containerHandle, boolean sign, byte[] buf, Integer len) {
        return exportPublic(containerHandle, sign, "SM2", buf, len);
    }

    public synchronized int SKFExportRSAPublicKey(Long containerHandle, boolean sign, byte[] buf, Integer len) {
        return exportPublic(containerHandle, sign, "RSA", buf, len);
    }

    private int exportPublic(Long containerHandle, boolean sign, String alg, byte[] buf, Integer len) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            return SAR_INVALIDHANDLEERR;
        }
        KeyPairData k = keyFor(c, sign);
        if (k == null || !alg.equals(k.alg)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            return out(publicBlob(PublicKeyFactory.createKey(k.publicKey)), buf, len);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    /** The encryption pair where there is one, else the signing pair (single-certificate mode). */
    private static KeyPairData keyFor(ContainerData c, boolean sign) {
        if (sign) {
            return c.signKey;
        }
        return c.encKey != null ? c.encKey : c.signKey;
    }

    static byte[] publicBlob(AsymmetricKeyParameter pub) {
        if (pub instanceof ECPublicKeyParameters) {
            ECPoint q = ((ECPublicKeyParameters) pub).getQ().normalize();
            return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, q.getAffineXCoord().toBigInteger()),
                    BigIntegers.asUnsignedByteArray(32, q.getAffineYCoord().toBigInteger()));
        }
        RSAKeyParameters rsa = (RSAKeyParameters) pub;
        byte[] b = new byte[268];
        putLe32(b, 0, 0x00010000);
        putLe32(b, 4, rsa.getModulus().bitLength());
        byte[] m = BigIntegers.asUnsignedByteArray(rsa.getModulus());
        System.arraycopy(m, 0, b, 8 + 256 - m.length, m.length);
        byte[] e = BigIntegers.asUnsignedByteArray(4, rsa.getExponent());
        System.arraycopy(e, 0, b, 264, 4);
        return b;
    }

    /** Reads any of the public key forms described at the top of this class. */
    static AsymmetricKeyParameter parsePublicBlob(byte[] b) throws Exception {
        if (b.length > 0 && b[0] == 0x30) {
            return PublicKeyFactory.createKey(SubjectPublicKeyInfo.getInstance(b));
        }
        if (b.length == 64 || b.length == 65 || b.length == 132) {
            int off = b.length == 65 ? 1 : 0;
            byte[] x = b.length == 132 ? Arrays.copyOfRange(b, 36, 68) : Arrays.copyOfRange(b, off, off + 32);
            byte[] y = b.length == 132 ? Arrays.copyOfRange(b, 100, 132) : Arrays.copyOfRange(b, off + 32, off + 64);
            ECPoint q = SM2.getCurve().createPoint(new BigInteger(1, x), new BigInteger(1, y));
            return new ECPublicKeyParameters(q, SM2_DOMAIN);
        }
        if (b.length >= 268) {
            int bits = le32(b, 4);
            int n = (bits + 7) / 8;
            BigInteger mod = new BigInteger(1, Arrays.copyOfRange(b, 8 + 256 - n, 264));
            BigInteger exp = new BigInteger(1, Arrays.copyOfRange(b, 264, 268));
            return new RSAKeyParameters(false, mod, exp);
        }
        throw new IllegalArgumentException("unknown public key blob");
    }

    static int le32(byte[] b, int off) {
        return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
    }

    static void putLe32(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }

    private static AsymmetricKeyParameter privateKey(AppData a, String pin, KeyPairData k) throws Exception {
        return PrivateKeyFactory.createKey(PrivateKeyInfo.getInstance(pinCipher(false, a.salt, pin, k.sealedPrivateKey)));
    }

    /** Checks the PIN and unseals the container's key; result[0] is the error code when it fails. */
    synchronized AsymmetricKeyParameter unlock(Long containerHandle, String pin, boolean sign, int[] result) {
        ContainerData c = container(containerHandle);
        if (c == null) {
            result[0] = SAR_INVALIDHANDLEERR;
            return null;
        }
        AppData a = appOfContainer(containerHandle);
        result[0] = checkPin(a, pin, null);
        if (result[0] != SAR_OK) {
            return null;
        }
        KeyPairData k = keyFor(c, sign);
        if (k == null) {
            result[0] = SAR_KEYNOTFOUNDERR;
            return null;
        }
        try {
            return privateKey(a, pin, k);
        } catch (Exception e) {
            result[0] = SAR_FAIL;
            return null;
        }
    }

    synchronized AsymmetricKeyParameter signPublicKey(Long containerHandle) {
        ContainerData c = container(containerHandle);
        try {
            return c == null || c.signKey == null ? null : PublicKeyFactory.createKey(c.signKey.publicKey);
        } catch (Exception e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ digest

    /**
     * SGD_SM3 with a public key and an ID starts the digest with the SM2 Z value (GM/T 0009), as a
     * signature over SM3withSM2 needs.
     */
    public synchronized int SKFDigestInit(int alg, byte[] publicKey, int publicKeyLen, byte[] id, int idLen, Long hashHandle) {
        org.bouncycastle.crypto.Digest d;
        switch (alg) {
            case SGD_SM3:
                d = new SM3Digest();
                break;
            case SGD_SHA1:
                d = new SHA1Digest();
                break;
            case SGD_SHA256:
                d = new SHA256Digest();
                break;
            default:
                return SAR_NOTSUPPORTYETERR;
        }
        if (alg == SGD_SM3 && publicKey != null && publicKeyLen > 0) {
            try {
                byte[] z = sm2Z((ECPublicKeyParameters) parsePublicBlob(in(publicKey, publicKeyLen)),
                        idLen > 0 ? in(id, idLen) : DEFAULT_ID);
                d.update(z, 0, z.length);
            } catch (Exception e) {
                return SAR_INVALIDPARAMERR;
            }
        }
        bind(hashHandle, new HashState(d));
        return SAR_OK;
    }

    public synchronized int SKFDigest(Long hashHandle, byte[] data, int len, byte[] hash, Integer hashLen) {
        Object o = hashHandle == null ? null : handles.get(hashHandle);
        if (!(o instanceof HashState)) {
            return SAR_INVALIDHANDLEERR;
        }
        org.bouncycastle.crypto.Digest d = ((HashState) o).digest;
        byte[] m = in(data, len);
        d.update(m, 0, m.length);
        byte[] h = new byte[d.getDigestSize()];
        d.doFinal(h, 0);
        return out(h, hash, hashLen);
    }

    static byte[] sm2Z(ECPublicKeyParameters pub, byte[] id) {
        SM3Digest d = new SM3Digest();
        int bits = id.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(id, 0, id.length);
        for (BigInteger v : new BigInteger[]{SM2.getCurve().getA().toBigInteger(), SM2.getCurve().getB().toBigInteger(),
                SM2.getG().getAffineXCoord().toBigInteger(), SM2.getG().getAffineYCoord().toBigInteger(),
                pub.getQ().normalize().getAffineXCoord().toBigInteger(), pub.getQ().normalize().getAffineYCoord().toBigInteger()}) {
            byte[] b = BigIntegers.asUnsignedByteArray(32, v);
            d.update(b, 0, 32);
        }
        byte[] z = new byte[32];
        d.doFinal(z, 0);
        return z;
    }

    // ------------------------------------------------------------------ signatures

    /** Signs a 32-byte digest e (already over Z||M) with the container's SM2 signing key: r||s. */
    public int SKFECCSignData(Long containerHandle, String pin, byte[] data, int len, byte[] sig, Integer sigLen) {
        int[] r = new int[1];
        AsymmetricKeyParameter k = unlock(containerHandle, pin, true, r);
        if (k == null) {
            return r[0];
        }
        if (!(k instanceof ECPrivateKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        return out(sm2SignDigest((ECPrivateKeyParameters) k, in(data, len)), sig, sigLen);
    }

    static byte[] sm2SignDigest(ECPrivateKeyParameters key, byte[] e) {
        BigInteger n = SM2_DOMAIN.getN();
        BigInteger d = key.getD();
        BigInteger ev = new BigInteger(1, e);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger x1 = SM2.getG().multiply(k).normalize().getAffineXCoord().toBigInteger();
            BigInteger r = ev.add(x1).mod(n);
            if (r.signum() == 0 || r.add(k).equals(n)) {
                continue;
            }
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (s.signum() != 0) {
                return Arrays.concatenate(BigIntegers.asUnsignedByteArray(32, r), BigIntegers.asUnsignedByteArray(32, s));
            }
        }
    }

    static boolean sm2VerifyDigest(ECPublicKeyParameters pub, byte[] e, BigInteger r, BigInteger s) {
        BigInteger n = SM2_DOMAIN.getN();
        if (r.signum() <= 0 || r.compareTo(n) >= 0 || s.signum() <= 0 || s.compareTo(n) >= 0) {
            return false;
        }
        BigInteger t = r.add(s).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint p = SM2.getG().multiply(s).add(pub.getQ().multiply(t)).normalize();
        return new BigInteger(1, e).add(p.getAffineXCoord().toBigInteger()).mod(n).equals(r);
    }

    /** Accepts r||s (64 bytes), ECCSIGNATUREBLOB (128 bytes) or DER. */
    static BigInteger[] parseSignature(byte[] sig) {
        if (sig.length == 64) {
            return new BigInteger[]{new BigInteger(1, Arrays.copyOf(sig, 32)), new BigInteger(1, Arrays.copyOfRange(sig, 32, 64))};
        }
        if (sig.length == 128) {
            return new BigInteger[]{new BigInteger(1, Arrays.copyOf(sig, 64)), new BigInteger(1, Arrays.copyOfRange(sig, 64, 128))};
        }
        ASN1Sequence seq = ASN1Sequence.getInstance(sig);
        return new BigInteger[]{ASN1Integer.getInstance(seq.getObjectAt(0)).getValue(), ASN1Integer.getInstance(seq.getObjectAt(1)).getValue()};
    }

    public int SKFECCVerify(byte[] publicKey, int publicKeyLen, byte[] data, int len, byte[] sig, int sigLen) {
        try {
            BigInteger[] rs = parseSignature(in(sig, sigLen));
            ECPublicKeyParameters pub = (ECPublicKeyParameters) parsePublicBlob(in(publicKey, publicKeyLen));
            return sm2VerifyDigest(pub, in(data, len), rs[0], rs[1]) ? SAR_OK : SAR_VERIFY_ERR;
        } catch (Exception e) {
            return SAR_INVALIDPARAMERR;
        }
    }

    /** PKCS#1 v1.5 signature over the given data (a digest or DigestInfo), as SKF_RSASignData. */
    public int SKFRSASignData(Long containerHandle, String pin, byte[] data, int len, byte[] sig, Integer sigLen) {
        int[] r = new int[1];
        AsymmetricKeyParameter k = unlock(containerHandle, pin, true, r);
        if (k == null) {
            return r[0];
        }
        if (!(k instanceof RSAKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
            rsa.init(true, new ParametersWithRandom(k, RANDOM));
            byte[] m = in(data, len);
            return out(rsa.processBlock(m, 0, m.length), sig, sigLen);
        } catch (Exception e) {
            return SAR_FAIL;
        }
    }

    public int SKFRSAVerify(byte[] publicKey, int publicKeyLen, byte[] data, int len, byte[] sig, int sigLen) {
        try {
            PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
            rsa.init(false, parsePublicBlob(in(publicKey, publicKeyLen)));
            byte[] s = in(sig, sigLen);
            return Arrays.constantTimeAreEqual(rsa.processBlock(s, 0, s.length), in(data, len)) ? SAR_OK : SAR_VERIFY_ERR;
        } catch (Exception e) {
            return SAR_VERIFY_ERR;
        }
    }

    // ------------------------------------------------------------------ encryption

    public int SKFExtECCEncrypt(byte[] publicKey, int publicKeyLen, byte[] plain, int plainLen, byte[] cipher, Integer cipherLen) {
        try {
            ECPublicKeyParameters pub = (ECPublicKeyParameters) parsePublicBlob(in(publicKey, publicKeyLen));
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(pub, RANDOM));
            byte[] m = in(plain, plainLen);
            byte[] c = engine.processBlock(m, 0, m.length);
            // C1 = 04||x||y (65), C3 (32), C2
            byte[] blob = new byte[64 + 64 + 32 + 4 + m.length];
            System.arraycopy(c, 1, blob, 32, 32);
            System.arraycopy(c, 33, blob, 96, 32);
            System.arraycopy(c, 65, blob, 128, 32);
            putLe32(blob, 160, m.length);
            System.arraycopy(c, 97, blob, 164, m.length);
            return out(blob, cipher, cipherLen);
        } catch (Exception e) {
            return SAR_INVALIDPARAMERR;
        }
    }

    static byte[] sm2Decrypt(ECPrivateKeyParameters key, byte[] blob) throws Exception {
        byte[] c1c3c2;
        if (blob.length >= 164 && le32(blob, 160) == blob.length - 164) {
            int n = blob.length - 164;
            c1c3c2 = new byte[97 + n];
            c1c3c2[0] = 0x04;
            System.arraycopy(blob, 32, c1c3c2, 1, 32);
            System.arraycopy(blob, 96, c1c3c2, 33, 32);
            System.arraycopy(blob, 128, c1c3c2, 65, 32);
            System.arraycopy(blob, 164, c1c3c2, 97, n);
        } else {
            c1c3c2 = blob;
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, key);
        return engine.processBlock(c1c3c2, 0, c1c3c2.length);
    }

    public int SKFECCPriKeyOperation(Long containerHandle, String pin, byte[] cipher, int cipherLen, byte[] plain, Integer plainLen) {
        int[] r = new int[1];
        AsymmetricKeyParameter k = unlock(containerHandle, pin, false, r);
        if (k == null) {
            return r[0];
        }
        if (!(k instanceof ECPrivateKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            return out(sm2Decrypt((ECPrivateKeyParameters) k, in(cipher, cipherLen)), plain, plainLen);
        } catch (Exception e) {
            return SAR_DECRYPT_ERR;
        }
    }

    /** PKCS#1 v1.5 public-key encryption. */
    public int SKFExtRSAPubKeyOperation(byte[] publicKey, int publicKeyLen, byte[] data, int len, byte[] out, Integer outLen) {
        try {
            PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
            rsa.init(true, new ParametersWithRandom(parsePublicBlob(in(publicKey, publicKeyLen)), RANDOM));
            byte[] m = in(data, len);
            return out(rsa.processBlock(m, 0, m.length), out, outLen);
        } catch (Exception e) {
            return SAR_INVALIDPARAMERR;
        }
    }

    public int SKFRSAPriKeyOperation(Long containerHandle, String pin, byte[] cipher, int cipherLen, byte[] plain, Integer plainLen) {
        int[] r = new int[1];
        AsymmetricKeyParameter k = unlock(containerHandle, pin, false, r);
        if (k == null) {
            return r[0];
        }
        if (!(k instanceof RSAKeyParameters)) {
            return SAR_KEYNOTFOUNDERR;
        }
        try {
            PKCS1Encoding rsa = new PKCS1Encoding(new RSABlindedEngine());
            rsa.init(false, k);
            byte[] c = in(cipher, cipherLen);
            return out(rsa.processBlock(c, 0, c.length), plain, plainLen);
        } catch (Exception e) {
            return SAR_DECRYPT_ERR;
        }
    }

    // ------------------------------------------------------------------ threshold (emulated)

    /**
     * First half of a threshold signature over data (SM3 with the signing key's Z value): part holds
     * the party's share (here the public key X||Y, 64 bytes) followed by the digest (32 bytes).
     */
    public synchronized int SKFThresholdSignDataPart(Long containerHandle, String pin, byte[] data, int len, byte[] part, Integer partLen) {
        int[] r = new int[1];
        if (unlock(containerHandle, pin, true, r) == null) {
            return r[0];
        }
        ECPublicKeyParameters pub = (ECPublicKeyParameters) signPublicKey(containerHandle);
        if (pub == null) {
            return SAR_KEYNOTFOUNDERR;
        }
        SM3Digest d = new SM3Digest();
        byte[] z = sm2Z(pub, DEFAULT_ID);
        d.update(z, 0, z.length);
        byte[] m = in(data, len);
        d.update(m, 0, m.length);
        byte[] e = new byte[32];
        d.doFinal(e, 0);
        container(containerHandle).pendingThreshold = e;
        return out(Arrays.concatenate(publicBlob(pub), e), part, partLen);
    }

    /** Completes the threshold signature with the local key; the server's S2, S3 and R are not needed. */
    public int SKFThresholdSignDataFull(Long containerHandle, String pin, byte[] s2, int s2Len, byte[] s3, int s3Len,
                                        byte[] rPart, int rLen, byte[] sig, Integer sigLen) {
        ContainerData c;
        synchronized (this) {
            c = container(containerHandle);
        }
        if (c == null || c.pendingThreshold == null) {
            return SAR_INVALIDPARAMERR;
        }
        byte[] e = c.pendingThreshold;
        c.pendingThreshold = null;
        return SKFECCSignData(containerHandle, pin, e, e.length, sig, sigLen);
    }

    /** First half of a threshold decryption: keeps the cipher and hands out C1 as T1. */
    public synchronized int SKFThresholdDecryptPart(Long containerHandle, String pin, byte[] cipher, int cipherLen, byte[] t1, Integer t1Len) {
        int[] r = new int[1];
        if (unlock(containerHandle, pin, false, r) == null) {
            return r[0];
        }
        byte[] c = in(cipher, cipherLen);
        container(containerHandle).pendingThreshold = c;
        return out(Arrays.copyOf(c, Math.min(128, c.length)), t1, t1Len);
    }

    public int SKFThresholdDecryptPartBysign(Long containerHandle, String pin, byte[] cipher, int cipherLen, byte[] t1, Integer t1Len) {
        return SKFThresholdDecryptPart(containerHandle, pin, cipher, cipherLen, t1, t1Len);
    }

    /** Completes a threshold decryption with the local key; the server's T2 is not needed. */
    public int SKFThresholdDecryptFull(Long containerHandle, String pin, byte[] cipher, int cipherLen, byte[] t2, int t2Len,
                                       byte[] plain, Integer plainLen) {
        return SKFECCPriKeyOperation(containerHandle, pin, cipher, cipherLen, plain, plainLen);
    }

    public int SKFThresholdDecryptFullBysign(Long containerHandle, String pin, byte[] cipher, int cipherLen, byte[] t2, int t2Len,
                                             byte[] plain, Integer plainLen) {
        return SKFECCPriKeyOperation(containerHandle, pin, cipher, cipherLen, plain, plainLen);
    }

    static ASN1ObjectIdentifier oid(String s) {
        return new ASN1ObjectIdentifier(s);
    }

    static ASN1Primitive der(ASN1Encodable e) {
        return e.toASN1Primitive();
    }
}
