// Stand-in for the app's REST server (stubs/server): the SM2 key pair that the server holds so that it can read
// passwords the app sends SM2-encrypted ("sm.provider" encryptSM2 with ConfigStore "sm2-public-key").
package stubserver;

import java.security.SecureRandom;
import java.util.Base64;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

/** An SM2 (sm2p256v1) key pair made at server start. */
public final class Sm2Key {
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    private final ECPrivateKeyParameters privateKey;
    private final ECPublicKeyParameters publicKey;

    Sm2Key(SecureRandom random) {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(new ECKeyGenerationParameters(DOMAIN, random));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        privateKey = (ECPrivateKeyParameters) pair.getPrivate();
        publicKey = (ECPublicKeyParameters) pair.getPublic();
    }

    /** Uncompressed public point as hex, "04" + X + Y (130 hex digits). */
    public String publicKeyHex() {
        return Hex.toHexString(publicKey.getQ().getEncoded(false));
    }

    /** Private scalar as 64 hex digits. */
    public String privateKeyHex() {
        return String.format("%064x", privateKey.getD());
    }

    /**
     * Decrypts a cipher text given as hex or Base64, in C1C3C2 or C1C2C3 order, with or without the
     * leading 04 of C1. Returns null when the text is no SM2 cipher of this key.
     */
    public String decrypt(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        byte[] data;
        try {
            data = text.matches("(?i)[0-9a-f]+") && text.length() % 2 == 0 ? Hex.decode(text) : Base64.getDecoder().decode(text.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (data.length < 97) {
            return null;
        }
        if (data[0] != 0x04) {
            byte[] withPrefix = new byte[data.length + 1];
            withPrefix[0] = 0x04;
            System.arraycopy(data, 0, withPrefix, 1, data.length);
            data = withPrefix;
        }
        for (SM2Engine.Mode mode : new SM2Engine.Mode[]{SM2Engine.Mode.C1C3C2, SM2Engine.Mode.C1C2C3}) {
            try {
                SM2Engine engine = new SM2Engine(mode);
                engine.init(false, privateKey);
                return new String(engine.processBlock(data, 0, data.length), java.nio.charset.StandardCharsets.UTF_8);
            } catch (Exception ignored) {
                // the C3 digest did not match in this order: try the other one
            }
        }
        return null;
    }

    /** Encrypts as the app's sm provider is expected to: C1C3C2, hex, with the leading 04. */
    public static String encrypt(String publicKeyHex, String plain) throws Exception {
        ECPublicKeyParameters key = new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(publicKeyHex)), DOMAIN);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
        byte[] in = plain.getBytes(java.nio.charset.StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(in, 0, in.length));
    }
}
