/*
 * Test double for the PKCS#7 service that ignores every input and never calls native code. The two
 * package builders return the Base64 of fixed ASCII text, and the two parse methods each build a
 * new P7SignDataInfo with a fixed algorithm, certificate and signature. No method returns null, so
 * the failure paths seen with the real signer never come up here.
 */
package app.cert.asn1;

import android.util.Base64;

import com.renlelio.mkey.sof.entity.P7SignDataInfo;

import app.mkey.sof.P7SignService;
import app.sof.params.Base64Util;

public class StubPkcs7Signer implements P7SignService {
    @Override
    public String signP7(byte[] signdata, byte[] certdata, String plaintext, int algorithm) {
        // NO_WRAP keeps the result on one line with no line breaks.
        return Base64.encodeToString("encap_p7_detached_signature_data".getBytes(), Base64.NO_WRAP);
    }

    @Override
    public P7SignDataInfo parseP7(byte[] p7data) {
        P7SignDataInfo p7SignDataInfo = new P7SignDataInfo();
        // Same fixed algorithm value as in verifyP7, whatever p7data holds.
        Integer algorithmType= 65538;
        p7SignDataInfo.setAlgorithm(algorithmType);

        byte[] cert = "cert".getBytes();
        String cectStr = Base64Util.encodeBase64(cert);
        p7SignDataInfo.setCert(cectStr);
        // CertLen is the raw byte count, not the Base64 length, matching how the real parser fills
        // it.
        p7SignDataInfo.setCertLen(cert.length);

        byte[] bytes ="bare_signature_value".getBytes();
        byte[] signBlob = bytes;
        String signBlobStr = Base64Util.encodeBase64(signBlob);
        p7SignDataInfo.setSignBlob(signBlobStr);
        p7SignDataInfo.setSignBlobLen(signBlob.length);
        return p7SignDataInfo;
    }

    @Override
    public P7SignDataInfo verifyP7(byte[] p7data) {
        P7SignDataInfo p7SignDataInfo = new P7SignDataInfo();
        Integer algorithmType= 65538;
        p7SignDataInfo.setAlgorithm(algorithmType);

        byte[] cert = "cert".getBytes();
        String cectStr = Base64Util.encodeBase64(cert);
        p7SignDataInfo.setCert(cectStr);
        p7SignDataInfo.setCertLen(cert.length);

        // This Chinese text is encoded with the platform charset and then Base64, so PlainData
        // holds Base64 here, while Pkcs7SignerImpl.verifyP7 stores the decoded text.
        byte[] originaldata = "你好".getBytes();
        String plainDataStr = Base64Util.encodeBase64(originaldata);
        p7SignDataInfo.setPlainData(plainDataStr);

        byte[] bytes ="bare_signature_value".getBytes();
        byte[] signBlob = bytes;
        String signBlobStr = Base64Util.encodeBase64(signBlob);
        p7SignDataInfo.setSignBlob(signBlobStr);
        p7SignDataInfo.setSignBlobLen(signBlob.length);
        return p7SignDataInfo;
    }

    @Override
    public String encryptP7(byte[] signdata, Integer signLen, byte[] certdata, String originaldata, int algorithm) {
        // Returns fixed Base64 text, whatever signLen says.
        return Base64.encodeToString("encap_p7_attached_signature_data".getBytes(), Base64.NO_WRAP);
    }

    @Override
    public void finalize() throws Throwable {
    }
}
