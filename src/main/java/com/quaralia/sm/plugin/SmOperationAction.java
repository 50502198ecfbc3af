/*
 * Dispatches on the "method" param, checks the required input, resolves the key, runs Bouncy
 * Castle's SM2 engine and answers through the callback. Success goes to onResponse with
 * {"result"}, and failure goes to onFailure with code -1 and a message. Method names are matched
 * without regard to case, and an unknown method goes to dataError. Any exception from key lookup,
 * hex decoding or the cipher is caught and reported as a failure.
 */
package com.quaralia.sm.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Map;

import app.base.ConfigStore;
import app.core.plugin.BaseAction;
import app.net.ResponseCallback;

/**
 * SM2 (curve sm2p256v1, cipher laid out C1C3C2, all values hex) on Bouncy Castle.
 * method=encryptSM2 {plaintext[, pubk]} and method=decryptSM2 {ciphertext[, prik]} answer {"result": ...};
 * without a key in the params the keys of the app settings "sm2-public-key" / "sm2-private-key" are used.
 */
public class SmOperationAction extends BaseAction {
    /**
     * The curve and domain are built once, hold no per-call state, and are shared by encryption
     * and decryption.
     */
    private static final X9ECParameters CURVE = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN =
            new ECDomainParameters(CURVE.getCurve(), CURVE.getG(), CURVE.getN(), CURVE.getH());

    @Override
    public void invoke(Context context, Map<String, String> params, ResponseCallback<JsonObject> callback) {
        if (!checkNotNull(params, callback)) return;
        String method = params.get("method");
        try {
            String result;
            if ("encryptSM2".equalsIgnoreCase(method)) {
                if (!checkNotNull(params.get("plaintext"), callback)) return;
                result = encrypt(params.get("plaintext"), keyOf(params.get("pubk"), "sm2-public-key"));
            } else if ("decryptSM2".equalsIgnoreCase(method)) {
                if (!checkNotNull(params.get("ciphertext"), callback)) return;
                result = decrypt(params.get("ciphertext"), keyOf(params.get("prik"), "sm2-private-key"));
            } else {
                dataError(callback);
                return;
            }
            JsonObject data = new JsonObject();
            data.addProperty("result", result);
            // The callback may be null, in which case the result is dropped.
            if (callback != null) callback.onResponse(data);
        } catch (Exception e) {
            if (callback != null) callback.onFailure(-1, "SM2 " + method + " failed: " + e.getMessage(), null);
        }
    }

    private static String keyOf(String given, String settingKey) {
        // TextUtils.isEmpty treats null and "" alike, so an empty param also falls back to the
        // setting. A key missing from both places throws, which the caller reports as a failure.
        String key = TextUtils.isEmpty(given) ? ConfigStore.INSTANCE.getString(settingKey) : given;
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no key (" + settingKey + ")");
        }
        return key;
    }

    static String encrypt(String plaintext, String publicKeyHex) throws Exception {
        // A public key given as x||y (128 hex digits) lacks the uncompressed-point marker 04.
        String pub = publicKeyHex.length() == 128 ? "04" + publicKeyHex : publicKeyHex;
        ECPublicKeyParameters key = new ECPublicKeyParameters(CURVE.getCurve().decodePoint(Hex.decode(pub)), DOMAIN);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        // The SecureRandom supplies the ephemeral point C1, so encrypting the same plaintext twice
        // gives different hex.
        engine.init(true, new ParametersWithRandom(key, new SecureRandom()));
        byte[] in = plaintext.getBytes(StandardCharsets.UTF_8);
        return Hex.toHexString(engine.processBlock(in, 0, in.length));
    }

    static String decrypt(String ciphertextHex, String privateKeyHex) throws Exception {
        // The private key is parsed as a base-16 integer, so a non-hex digit throws
        // NumberFormatException and is reported as a failure.
        ECPrivateKeyParameters key = new ECPrivateKeyParameters(new BigInteger(privateKeyHex, 16), DOMAIN);
        // Ciphers made without the 04 marker in front of C1 get it back.
        String hex = hasMarker(ciphertextHex) ? ciphertextHex : "04" + ciphertextHex;
        byte[] in = Hex.decode(hex);
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, key);
        // The plaintext bytes are decoded as UTF-8, the same charset encrypt uses.
        return new String(engine.processBlock(in, 0, in.length), StandardCharsets.UTF_8);
    }

    private static boolean hasMarker(String hex) {
        // A leading 04 alone is not enough: the first 130 digits, the 65-byte uncompressed C1,
        // must also decode as a curve point. Input shorter than 130 digits throws in substring and
        // counts as unmarked, so 04 gets prepended.
        if (!hex.startsWith("04")) return false;
        try {
            CURVE.getCurve().decodePoint(Hex.decode(hex.substring(0, 130)));
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
