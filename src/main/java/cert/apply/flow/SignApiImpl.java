/*
 * Signs data with the key in the configured container and verifies signatures made that way. Every
 * signing call goes through sign. There the PIN engine checks the PIN, the digest is built for the
 * key type that AlgorithmUtil reports, and the device signs with the device PIN from that check.
 * The P7 forms wrap the raw signature with the container's signing certificate through the P7
 * service. The callback forms first get the PIN from the dialog or the cache. Failures in signRaw
 * and signP7 are also kept in LastResult.
 */
package cert.apply.flow;

import android.content.Context;

import com.renlelio.mkey.sof.entity.CertInfo;
import com.renlelio.mkey.sof.entity.NetResultVo;
import com.renlelio.mkey.sof.entity.P7SignDataInfo;
import com.renlelio.mkey.sof.entity.PinResultVo;
import com.renlelio.mkey.sof.entity.SignDataResultVo;
import com.renlelio.mkey.sof.entity.SignResultVo;
import com.renlelio.mkey.sof.interfaces.CheckPinResultCallBack;
import com.renlelio.mkey.sof.interfaces.SignDataCallBack;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import app.auth.token2.LastResult;
import app.mkey.provider.KeyServiceProvider;
import app.mkey.sof.SofCryptoApi;
import app.sof.common.AlgorithmUtil;
import app.sof.common.ContainerErrorCode;
import app.sof.common.NetErrorCode;
import app.sof.common.ResultCode;
import app.sof.params.Base64Util;
import app.sof.params.LogUtil;
import app.sof.params.ParamUtil;
import crypto.provider.CryptoProvider;
import mkey.api.SignApi;

/**
 * Signature engine over the container LocalMKeyService opened (configureSignature): raw
 * signatures (SM2: SM3 with the Z value and user ID 1234567812345678, r||s; RSA: SHA-256 PKCS#1
 * v1.5; threshold SM2 with the CA server's share), PKCS#7 packages around them with the signing
 * certificate, and their verification. The PIN is checked on the device first.
 */
public class SignApiImpl implements SignApi {

    /**
     * The ASCII bytes of the 16-character default ID, fed to digestInit with the public key.
     * Signing and verifying share it, so both compute the same digest.
     */
    public static final byte[] SM2_USER_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    /**
     * Set by configureSignature. A null containerHandle makes sign fail with SAR_NOT_INITIALIZE. A
     * null appHandle reaches the PIN session as 0.
     */
    public Context context;
    public String mKeyId;
    public String appName;
    public String businessUserName;
    public Long appHandle;
    public String containerName;
    public Long containerHandle;
    public String algorithm;
    public String signAlg;

    public SignApiImpl(Context context) {
        this.context = context;
    }

    @Override
    public void setContext(Context ctx) {
        this.context = ctx;
    }

    /**
     * Must run before any signing call. The values stay until the next call, and setAppHandle
     * replaces only the application handle.
     */
    @Override
    public void configureSignature(String mKeyId, String appName, String businessUserName, Long appHandle, String containerName,
                                   Long containerHandle, String algorithm, String signAlg) {
        this.mKeyId = mKeyId;
        this.appName = appName;
        this.businessUserName = businessUserName;
        this.appHandle = appHandle;
        this.containerName = containerName;
        this.containerHandle = containerHandle;
        this.algorithm = algorithm;
        this.signAlg = signAlg;
    }

    @Override
    public void setAppHandle(Long appHandle) {
        this.appHandle = appHandle;
    }

    /**
     * Fetched from KeyServiceProvider on every call, so this class holds no engine references.
     */
    private CryptoProvider services() {
        return KeyServiceProvider.getServiceFactory();
    }

    /**
     * The detail is joined to the code's description with a colon: description "X" and detail "Y"
     * give "X:Y", and a null detail gives "X".
     */
    private static void fail(SignResultVo vo, ResultCode code, String detail) {
        vo.setResultCode(code.getCode());
        vo.setResultDesc(detail == null ? code.getDesc() : code.getDesc() + ":" + detail);
    }

    /** Raw signature of data with the container's signing key; null (and vo holding the error) on failure. */
    public byte[] sign(byte[] data, String pin, SignResultVo vo) {
        // The checks run in order: empty data, then an unconfigured container, then the PIN. Only
        // then does the device sign.
        if (data == null || data.length == 0) {
            fail(vo, ResultCode.SAR_IN_DATA_ERR, null);
            return null;
        }
        if (containerHandle == null) {
            fail(vo, ResultCode.SAR_NOT_INITIALIZE, null);
            return null;
        }
        // The session must be set before verifyPin, so the device check uses this container's
        // application handle and a cache lookup uses appName.
        services().getPinApi().initSession(appHandle == null ? 0 : appHandle, appName, businessUserName, algorithm, containerName);
        PinResultVo pinResult = services().getPinApi().verifyPin(pin, 0);
        if (pinResult.getResultCode() != ResultCode.SAR_OK.getCode()) {
            vo.setResultCode(pinResult.getResultCode());
            vo.setResultDesc(pinResult.getResultDesc());
            return null;
        }
        // The key operations take the device PIN from the check, not the caller's pin, which may
        // be the cache marker.
        String keyPin = pinResult.getSetPin();
        SofCryptoApi sofApi = services().getSofCryptoApi();
        String type = AlgorithmUtil.getKeyType(algorithm);
        byte[] sig = new byte[1024];
        Integer sigLen = 1024;
        int result;
        try {
            if ("RSA".equals(type)) {
                // The device signs the DigestInfo: the 19-byte fixed prefix plus the 32-byte
                // SHA-256 hash, 51 bytes in all.
                byte[] digestInfo = sha256DigestInfo(data);
                result = sofApi.rsaSignData(containerHandle, keyPin, digestInfo, digestInfo.length, sig, sigLen);
            } else if ("SM2".equals(type)) {
                // The public key is exported first because the SM2 digest needs it for Z. Only the
                // pubLen bytes reported by the export are passed on.
                byte[] pub = new byte[200];
                Integer pubLen = 200;
                result = sofApi.exportEccPublicKey(containerHandle, true, pub, pubLen);
                if (result != ContainerErrorCode.SAR_OK.getCode()) {
                    fail(vo, ResultCode.SAR_CERT_NOT_EXIST, "导出签名公钥失败");
                    return null;
                }
                byte[] e = sm2Digest(sofApi, Arrays.copyOf(pub, pubLen), data);
                if (e == null) {
                    fail(vo, ResultCode.SAR_UNKNOWN_ERR, "摘要失败");
                    return null;
                }
                result = sofApi.signEccData(containerHandle, keyPin, e, e.length, sig, sigLen);
            } else if ("THRESHOLD".equals(type)) {
                result = thresholdSign(sofApi, keyPin, data, sig, sigLen, vo);
                // A negative value means thresholdSign has already written the error into vo.
                if (result < 0) {
                    return null;
                }
            } else {
                // Any other key type is rejected, with the algorithm name as the detail.
                fail(vo, ResultCode.SAR_ALGO_TYPE_ERR, algorithm);
                return null;
            }
        } catch (Exception e) {
            fail(vo, ResultCode.SAR_UNKNOWN_ERR, e.getMessage());
            return null;
        }
        // A device code other than success becomes SAR_SIGN_FAILED, with the code in hex as the
        // detail.
        if (result != ContainerErrorCode.SAR_OK.getCode()) {
            LogUtil.logError("SignApiImpl", "签名失败:" + Integer.toHexString(result));
            fail(vo, ResultCode.SAR_SIGN_FAILED, Integer.toHexString(result));
            return null;
        }
        return Arrays.copyOf(sig, sigLen);
    }

    /** SM3(Z || data) on the device, Z from the public key and the default user ID. */
    public static byte[] sm2Digest(SofCryptoApi sofApi, byte[] publicKey, byte[] data) {
        // digestInit receives the public key and the user ID, so the device hashes Z together with
        // the data. A null return is treated by callers as failure: sign reports it as a digest
        // error and verify returns false.
        Long hashHandle = 0x7fff0000L;
        int result = sofApi.digestInit(1, publicKey, publicKey.length, SM2_USER_ID, SM2_USER_ID.length, hashHandle);
        if (result != ContainerErrorCode.SAR_OK.getCode()) {
            return null;
        }
        byte[] e = new byte[64];
        Integer eLen = 300;
        result = sofApi.digest(hashHandle, data, data.length, e, eLen);
        // The handle is closed before the result is checked, so it is released on both paths.
        sofApi.closeHandle(hashHandle);
        return result == ContainerErrorCode.SAR_OK.getCode() ? Arrays.copyOf(e, eLen) : null;
    }

    /**
     * sign and verify both build this value, so RSA signing and RSA verification hash the same
     * bytes.
     */
    public static byte[] sha256DigestInfo(byte[] data) throws Exception {
        byte[] prefix = {0x30, 0x31, 0x30, 0x0d, 0x06, 0x09, 0x60, (byte) 0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00, 0x04, 0x20};
        byte[] h = MessageDigest.getInstance("SHA-256").digest(data);
        byte[] out = Arrays.copyOf(prefix, prefix.length + h.length);
        System.arraycopy(h, 0, out, prefix.length, h.length);
        return out;
    }

    /** Partial signature on the device, the CA server's share (S2, S3, R), then the full signature. */
    private int thresholdSign(SofCryptoApi sofApi, String pin, byte[] data, byte[] sig, Integer sigLen, SignResultVo vo) throws Exception {
        // The device makes a partial signature. Its first 96 bytes go to the server as two Base64
        // values, with bytes 0 to 63 as hash and bytes 64 to 95 as digest. The server's S2, S3 and
        // R then let the device build the full signature.
        byte[] part = new byte[1024];
        Integer partLen = 1024;
        int result = sofApi.thresholdSignDataPart(containerHandle, pin, data, data.length, part, partLen);
        if (result != ContainerErrorCode.SAR_OK.getCode()) {
            fail(vo, ResultCode.SAR_SIGN_FAILED, "生成部分门限签名值失败");
            return -1;
        }
        String hash = Base64Util.encodeBase64Range(part, 0, 64);
        String digest = Base64Util.encodeBase64Range(part, 64, 32);
        // The threshold number is stored per container and read for each signature.
        String thresholdNo = services().getMKeyManager().getContainerInfo(appName, containerName).getThresholdNo();
        NetResultVo net = services().getNetworkService().queryInfoSync(containerName, appName, mKeyId, hash, digest, pin, thresholdNo);
        // A server failure is mapped through NetErrorCode into vo, and -1 stops sign.
        if (!NetErrorCode.NET_SUCCESS.getCode().equals(net.getResultCode())) {
            vo.setResultCode(NetErrorCode.toResultVo(net).getResultCode());
            vo.setResultDesc(NetErrorCode.toResultVo(net).getResultDesc());
            return -1;
        }
        byte[] s2 = Base64Util.decodeBase64(net.getS2());
        byte[] s3 = Base64Util.decodeBase64(net.getS3());
        byte[] r = Base64Util.decodeBase64(net.getR());
        // The device's return code goes back to sign, which checks it like the other key types.
        return sofApi.thresholdSignDataFull(containerHandle, pin, s2, s2.length, s3, s3.length, r, r.length, sig, sigLen);
    }

    /** The signing certificate in the container (DER), or null. */
    public byte[] signCert() {
        // Uses a 4096-byte buffer and returns null on any device failure. signP7 reports that as
        // SAR_CERT_NOT_EXIST, and verify returns false.
        byte[] cert = new byte[4096];
        Integer certLen = 4096;
        int result = services().getSofCryptoApi().exportCert(containerHandle, true, cert, certLen);
        return result == ContainerErrorCode.SAR_OK.getCode() ? Arrays.copyOf(cert, certLen) : null;
    }

    /**
     * The key length from AlgorithmUtil is what the P7 service receives as its algorithm argument.
     */
    private int p7Algorithm() {
        return AlgorithmUtil.getKeyLength(algorithm);
    }

    /** A failure is also kept as the SDK's last result (getLastError). */
    private static SignResultVo reported(SignResultVo vo) {
        // Only failures are written to the static LastResult, so a success leaves the previous
        // failure in place.
        if (vo.getResultCode() != ResultCode.SAR_OK.getCode()) {
            LastResult.code = vo.getResultCode();
            LastResult.desc = vo.getResultDesc();
        }
        return vo;
    }

    /**
     * On failure vo already holds the error written by sign. On success the signature is returned
     * in Base64.
     */
    private SignResultVo signRaw(byte[] data, String pin) {
        SignResultVo vo = new SignResultVo();
        byte[] sig = sign(data, pin, vo);
        if (sig != null) {
            vo.setResultCode(ResultCode.SAR_OK.getCode());
            vo.setResultDesc(ResultCode.SAR_OK.getDesc());
            vo.setSignData(Base64Util.encodeBase64(sig));
        }
        return reported(vo);
    }

    /**
     * The certificate is checked first, so a missing certificate is reported before any data or
     * PIN error. An attached package signs the UTF-8 bytes of the decoded text it embeds. A
     * detached package signs the original bytes.
     */
    private SignResultVo signP7(byte[] data, String pin, boolean attached) {
        SignResultVo vo = new SignResultVo();
        byte[] cert = containerHandle == null ? null : signCert();
        if (cert == null) {
            fail(vo, ResultCode.SAR_CERT_NOT_EXIST, null);
            return reported(vo);
        }
        String plain = data == null ? null : new String(data, StandardCharsets.UTF_8);
        byte[] sig = sign(attached ? bytes(plain) : data, pin, vo);
        if (sig == null) {
            return reported(vo);
        }
        // Attached packages go through encryptP7 with the signature length, detached ones through
        // signP7. A null package becomes SAR_SIGN_FAILED with detail "P7".
        String p7 = attached
                ? services().getP7SignService().encryptP7(sig, sig.length, cert, plain, p7Algorithm())
                : services().getP7SignService().signP7(sig, cert, plain, p7Algorithm());
        if (p7 == null) {
            fail(vo, ResultCode.SAR_SIGN_FAILED, "P7");
        } else {
            vo.setResultCode(ResultCode.SAR_OK.getCode());
            vo.setResultDesc(ResultCode.SAR_OK.getDesc());
            vo.setSignData(p7);
        }
        return reported(vo);
    }

    /**
     * Null stays null, so a null string input ends in SAR_IN_DATA_ERR inside sign.
     */
    private static byte[] bytes(String s) {
        return s == null ? null : s.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The string forms take (password, inData) and the byte forms take (inData, password). P7
     * forms pass attached true and P7De forms pass false.
     */
    @Override
    public SignResultVo signData(String password, String inData) {
        return signRaw(bytes(inData), password);
    }

    @Override
    public SignResultVo signDataWithByte(byte[] inData, String password) {
        return signRaw(inData, password);
    }

    @Override
    public SignResultVo signDataByP7(String password, String inData) {
        return signP7(bytes(inData), password, true);
    }

    @Override
    public SignResultVo signDataByP7WithByte(byte[] inData, String password) {
        return signP7(inData, password, true);
    }

    @Override
    public SignResultVo signDataByP7De(String password, String inData) {
        return signP7(bytes(inData), password, false);
    }

    @Override
    public SignResultVo signDataByP7DeWithByte(byte[] inData, String password) {
        return signP7(inData, password, false);
    }

    // ------------------------------------------------------------------ verification

    /** Verifies a raw signature (Base64) over data with the certificate's key (Base64 DER; the container's signing certificate when null). */
    public boolean verify(byte[] data, String signData, String certBase64) {
        // The certificate is the given Base64 DER, or the container's own when none is given. A
        // public key over 64 bytes takes the RSA path with the DigestInfo. Otherwise the SM2
        // digest is built from the key, so a 64-byte key goes to eccVerify. Any exception is
        // logged and returns false.
        try {
            byte[] cert = ParamUtil.isEmpty2(certBase64) ? signCert() : Base64Util.decodeBase64(certBase64);
            if (cert == null || data == null || ParamUtil.isEmpty2(signData)) {
                return false;
            }
            byte[] sig = Base64Util.decodeBase64(signData);
            CertInfo info = services().getCertCrypto().parseCert(cert);
            byte[] pub = Base64Util.decodeBase64(info.getPublicKey());
            SofCryptoApi sofApi = services().getSofCryptoApi();
            if (pub.length > 64) {
                byte[] digestInfo = sha256DigestInfo(data);
                return sofApi.rsaVerify(pub, pub.length, digestInfo, digestInfo.length, sig, sig.length) == ContainerErrorCode.SAR_OK.getCode();
            }
            byte[] e = sm2Digest(sofApi, pub, data);
            return e != null && sofApi.eccVerify(pub, pub.length, e, e.length, sig, sig.length) == ContainerErrorCode.SAR_OK.getCode();
        } catch (Exception e) {
            LogUtil.logError("SignApiImpl", "验签失败:" + e.getMessage());
            return false;
        }
    }

    @Override
    public boolean verifySignedData(String inData, String signData, String p7cert) {
        return verify(bytes(inData), signData, p7cert);
    }

    @Override
    public boolean verifySignedDataWithByte(String signData, byte[] inData, String p1cert) {
        return verify(inData, signData, p1cert);
    }

    /**
     * verifyP7 yields the embedded text, signature and certificate, and the text is verified as
     * UTF-8 bytes. A null parse or any exception returns false.
     */
    @Override
    public boolean verifySignedDataByP7(String signData) {
        try {
            P7SignDataInfo info = services().getP7SignService().verifyP7(Base64Util.decodeBase64(signData));
            return info != null && verify(bytes(info.getPlainData()), info.getSignBlob(), info.getCert());
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean verifySignedDataByP7De(String inData, String signData) {
        return verifySignedDataByP7DeWithByte(signData, bytes(inData));
    }

    /**
     * parseP7 yields only the signature and certificate; the caller supplies the signed data.
     */
    @Override
    public boolean verifySignedDataByP7DeWithByte(String signData, byte[] inData) {
        try {
            P7SignDataInfo info = services().getP7SignService().parseP7(Base64Util.decodeBase64(signData));
            return info != null && verify(inData, info.getSignBlob(), info.getCert());
        } catch (Exception e) {
            return false;
        }
    }

    // ------------------------------------------------------------------ PIN from the dialog or the cache

    /** PIN through the dialog (NoCache) or the cache (Cached), then the signature, reported to callBack. */
    private void signWithPinFrom(final boolean cached, final byte[] data, final int form, final SignDataCallBack callBack) {
        // form 0 signs raw, 1 builds an attached P7 and 2 a detached P7. A failed PIN step keeps
        // its own code, and an OK result with an empty PIN becomes SAR_IN_DATA_ERR with the PIN
        // result's description.
        CheckPinResultCallBack onPin = new CheckPinResultCallBack() {
            @Override
            public void checkPinResultCallBack(Context ctx, PinResultVo pinResultVo) {
                SignDataResultVo out = new SignDataResultVo();
                if (pinResultVo.getResultCode() != ResultCode.SAR_OK.getCode() || ParamUtil.isEmpty2(pinResultVo.getSetPin())) {
                    out.setResultCode(pinResultVo.getResultCode() != ResultCode.SAR_OK.getCode() ? pinResultVo.getResultCode() : ResultCode.SAR_IN_DATA_ERR.getCode());
                    out.setResultDesc(pinResultVo.getResultDesc());
                } else {
                    SignResultVo vo = form == 0 ? signRaw(data, pinResultVo.getSetPin()) : signP7(data, pinResultVo.getSetPin(), form == 1);
                    out.setResultCode(vo.getResultCode());
                    out.setResultDesc(vo.getResultDesc());
                    out.setSignData(vo.getSignData());
                }
                callBack.signDataCallBack(out);
            }
        };
        // The session is set before the PIN is asked for, so the cache lookup and device check use
        // this container's application.
        services().getPinApi().initSession(appHandle == null ? 0 : appHandle, appName, businessUserName, algorithm, containerName);
        // The cached path may call onPin at once on a cache hit. Otherwise it opens the dialog,
        // and onPin runs when the dialog returns.
        if (cached) {
            services().getPinApi().showCachedPin(onPin);
        } else {
            services().getPinApi().showInputPin(onPin);
        }
    }

    /**
     * The twelve callback entry points vary three things: dialog or cache, string or bytes, and
     * form 0, 1 or 2. All of them pass through signWithPinFrom.
     */
    @Override
    public void signDataNoCache(String inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(false, bytes(inData), 0, signDataCallBack);
    }

    @Override
    public void signDataByP7NoCache(String inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(false, bytes(inData), 1, signDataCallBack);
    }

    @Override
    public void signDataByP7DeNoCache(String inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(false, bytes(inData), 2, signDataCallBack);
    }

    @Override
    public void signDataCached(String inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(true, bytes(inData), 0, signDataCallBack);
    }

    @Override
    public void signDataByP7Cached(String inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(true, bytes(inData), 1, signDataCallBack);
    }

    @Override
    public void signDataByP7DeCached(String inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(true, bytes(inData), 2, signDataCallBack);
    }

    @Override
    public void signDataWithByteNoCache(byte[] inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(false, inData, 0, signDataCallBack);
    }

    @Override
    public void signDataByP7WithByteNoCache(byte[] inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(false, inData, 1, signDataCallBack);
    }

    @Override
    public void signDataByP7DeWithByteNoCache(byte[] inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(false, inData, 2, signDataCallBack);
    }

    /**
     * The byte forms pass the caller's array as given. Only the string forms go through UTF-8
     * encoding first.
     */
    @Override
    public void signDataWithByteCached(byte[] inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(true, inData, 0, signDataCallBack);
    }

    @Override
    public void signDataByP7WithByteCached(byte[] inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(true, inData, 1, signDataCallBack);
    }

    @Override
    public void signDataByP7DeWithByteCached(byte[] inData, SignDataCallBack signDataCallBack) {
        signWithPinFrom(true, inData, 2, signDataCallBack);
    }
}
